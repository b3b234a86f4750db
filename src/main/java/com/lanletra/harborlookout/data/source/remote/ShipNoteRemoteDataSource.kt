/*
 * Fetches one page of notes for a ship from a remote JSON endpoint. getShipNotes builds the query
 * URL from the start index, the page size and the ship id, and runs the request on the network
 * executor. A 200 reply is parsed into a list, and the result is reported on the main thread.
 * getInstance keeps one instance per process, and destroyInstance clears it.
 */
package com.lanletra.harborlookout.data.source.remote

import com.google.gson.Gson
import com.lanletra.harborlookout.data.ShipNote
import com.lanletra.harborlookout.data.source.base.DataSource
import com.lanletra.harborlookout.data.source.base.ShipNoteDataSource
import com.lanletra.harborlookout.util.AppExecutors
import com.lanletra.harborlookout.util.ResourceProvider
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL
import javax.net.ssl.HttpsURLConnection

class ShipNoteRemoteDataSource private constructor(
    private val appExecutors: AppExecutors,
    private val resourceProvider: ResourceProvider) : ShipNoteDataSource {

	override fun getShipNotes(shipId: Int, startIndex: Int, batchSize: Int, callback: DataSource.DataCallback<in ShipNote>) {
        appExecutors.networkIO.execute {
            // Load items from network
            val url = URL(resourceProvider.shipNoteApiEndpoint()
                    + resourceProvider.getIndexParam(startIndex)
                    + resourceProvider.getMaxResultsParam(batchSize)
                    + resourceProvider.getShipIdParam(shipId))
            val connection = url.openConnection() as HttpsURLConnection
            // Only 200 is parsed. An empty JSON array still arrives through onDataLoaded as an
            // empty list; other statuses, or no answer, go to onDataNotAvailable.
            val responseCode = try { connection.responseCode } catch (e: IOException) { -1 }
            val shipNotes = if (responseCode == 200) {
                Gson()
                    .fromJson(InputStreamReader(connection.inputStream, Charsets.UTF_8), Array<ShipNote>::class.java)
                    .toList()
            }
            else null
            // The connection is closed after the body is read and before the callback, so it is
            // not held while the main thread handles the result.
            connection.disconnect()
            // Execute callback on main thread
            appExecutors.mainThread.execute {
                if (shipNotes != null) {
                    callback.onDataLoaded(shipNotes)
                }
                else callback.onDataNotAvailable()
            }
        }
    }

    companion object {

        @Volatile
        private var INSTANCE: ShipNoteRemoteDataSource? = null

        @JvmStatic
        fun getInstance(appExecutors: AppExecutors,
                        resourceProvider: ResourceProvider): ShipNoteRemoteDataSource {
            // This locks on InfoRemoteDataSource's class object, the same lock its getInstance
            // uses, so the two factories wait for each other; once an instance exists, later
            // arguments are ignored.
            return INSTANCE ?: synchronized(InfoRemoteDataSource::class) {
                ShipNoteRemoteDataSource(appExecutors, resourceProvider).also { INSTANCE = it }
            }
        }

        fun destroyInstance() {
            // After this, the next getInstance builds a new source with whatever executors and
            // provider it is given.
            INSTANCE = null
        }
    }
}
