/*
 * Loads the ship list from an HTTPS endpoint and hands it to a DataSource callback, with one
 * shared instance made through the companion object. getItems does the request and Gson parsing on
 * the network executor. It then switches to the main-thread executor, reformats each ship's first
 * history destination and reports either onDataLoaded or onDataNotAvailable.
 */
package com.lanletra.harborlookout.data.source.remote

import com.lanletra.harborlookout.data.Ship
import com.lanletra.harborlookout.data.source.base.DataSource
import com.lanletra.harborlookout.util.AppExecutors
import com.lanletra.harborlookout.util.DisplayFormatters
import com.lanletra.harborlookout.util.ResourceProvider

import java.io.IOException
import java.io.InputStreamReader
import java.net.URL

import javax.net.ssl.HttpsURLConnection

/**
 * Concrete response implementation of a remote data source.
 */
class ShipRemoteDataSource private constructor(
        private val appExecutors: AppExecutors,
        private val resourceProvider: ResourceProvider
) : DataSource<Ship> {
    /**
     * Built once from the resource provider's endpoint when the instance is created; every
     * getItems call opens a new connection on this same URL.
     */
    private val api: URL = URL(resourceProvider.shipApiEndpoint())

    companion object {
        // Volatile = every update immediately visible to all threads
        @Volatile
        private var INSTANCE: ShipRemoteDataSource? = null

        fun destroyInstance() = { INSTANCE = null }()

        @JvmStatic
        fun getInstance(appExecutors: AppExecutors, resourceProvider: ResourceProvider): ShipRemoteDataSource {
            var instance = INSTANCE

            if (instance == null) {
                synchronized(InfoRemoteDataSource::class) {
                    instance = ShipRemoteDataSource(appExecutors, resourceProvider)
                    INSTANCE = instance
                }
            }

            // Non-null here, since it was either read from INSTANCE as non-null or just created
            // and assigned.
            return instance!!
        }
    }

    override fun getItems(callback: DataSource.DataCallback<in Ship>) {
        appExecutors.networkIO.execute {
            val urlConnection = api.openConnection() as HttpsURLConnection
            // An IOException while reading the status becomes -1, so a failed connection takes the
            // same not-200 path as an error status.
            val responseCode = try { urlConnection.responseCode } catch (e: IOException) { -1 }
            var items: List<Ship>? = null

            // Any status other than 200, or no answer, leaves items null, which reaches the caller
            // as onDataNotAvailable.
            if (responseCode == 200) {
                val gson = com.google.gson.Gson()
                val inputStream = urlConnection.inputStream
                val reader = InputStreamReader(inputStream, Charsets.UTF_8)
                val lookoutResponse = gson.
                        fromJson(reader, Array<Ship>::class.java)
                items = lookoutResponse.toList()
            }

            urlConnection.disconnect()

            // Both outcomes are delivered on the main-thread executor, so the callback never runs
            // on the network thread.
            appExecutors.mainThread.execute {
                if (items != null) {
                    val df = DisplayFormatters(resourceProvider)

                    for (item in items) {
                        // Only entry 0 of each ship's shipHistory is reformatted; every parsed
                        // ship must have at least one history entry, or this indexing throws.
                        item.shipHistory[0].destination = df.formatDestination(item.shipHistory[0].destination)
                    }

                    callback.onDataLoaded(items)
                } else {
                    callback.onDataNotAvailable()
                }
            }
        }
    }
}
