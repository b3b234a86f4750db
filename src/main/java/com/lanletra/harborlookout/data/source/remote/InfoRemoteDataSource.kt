/*
 * Loads the info entries from a remote JSON endpoint and attaches a thumbnail bitmap to each
 * before returning them. getItems does all the work on the network executor: one request for the
 * list, then one request per entry for its image, then the callback on the main thread.
 * getInstance keeps one instance per process; destroyInstance drops it so that the next call
 * builds a new one with fresh arguments.
 */
package com.lanletra.harborlookout.data.source.remote

import android.graphics.BitmapFactory
import com.google.gson.Gson
import com.lanletra.harborlookout.data.Info
import com.lanletra.harborlookout.data.source.base.DataSource
import com.lanletra.harborlookout.util.AppExecutors
import com.lanletra.harborlookout.util.ResourceProvider
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL
import javax.net.ssl.HttpsURLConnection

class InfoRemoteDataSource private constructor(
    private val appExecutors: AppExecutors,
    private val resourceProvider: ResourceProvider) : DataSource<Info> {

    /**
     * The URL is built once per instance, so a different endpoint from ResourceProvider takes
     * effect only after destroyInstance.
     */
    private val api = URL(resourceProvider.infoApiEndpoint())

    override fun getItems(callback: DataSource.DataCallback<in Info>) {
        appExecutors.networkIO.execute {
            // Load items from network
            val connection = api.openConnection() as HttpsURLConnection
            // Only HTTP 200 is parsed; any other status, or no answer, ends in onDataNotAvailable.
            val responseCode = try { connection.responseCode } catch (e: IOException) { -1 }
            val infos = if (responseCode == 200) {
                // Gson reads the whole body as a JSON array; if the body does not parse, the
                // exception leaves the task and no callback runs.
                Gson()
                    .fromJson(InputStreamReader(connection.inputStream, Charsets.UTF_8), Array<Info>::class.java)
                    .toList()
            }
            else null
            connection.disconnect()

            infos?.forEach() {
                // Each image URL is the base content endpoint, then the entry's smallImageUrl,
                // then the size parameter for 300; the requests run one after another, so the wait
                // grows with the number of entries.
                val connection = URL(resourceProvider.baseContentEndpoint() + it.smallImageUrl +
                        resourceProvider.getImageSizeParam(300)).openConnection() as HttpsURLConnection
                val responseCode = try { connection.responseCode } catch (e: IOException) { -1 }
                // A failed image request leaves that entry's image unset, but the entry is still
                // returned.
                if (responseCode == 200) {
                    it.image = BitmapFactory.decodeStream(connection.inputStream)
                }
                connection.disconnect()
            }
            // Execute callback on main thread
            appExecutors.mainThread.execute {
                if (infos != null) callback.onDataLoaded(infos)
                else callback.onDataNotAvailable()
            }
        }
    }

    companion object {

        @Volatile
        private var INSTANCE: InfoRemoteDataSource? = null

        @JvmStatic
        fun getInstance(appExecutors: AppExecutors,
                        resourceProvider: ResourceProvider): InfoRemoteDataSource {
            // Once an instance exists, the arguments of later calls are ignored.
            return INSTANCE ?: synchronized(InfoRemoteDataSource::class) {
                InfoRemoteDataSource(appExecutors, resourceProvider).also { INSTANCE = it }
            }
        }

        fun destroyInstance() {
            INSTANCE = null
        }
    }
}
