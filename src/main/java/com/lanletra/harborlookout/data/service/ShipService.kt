/*
 * Polls the ship repository on a schedule and pushes every result to each subscribed client of
 * this bound service. onCreate gets the repository and schedules a task on the network executor
 * that starts at once and repeats 60 seconds after each run returns. Clients register through the
 * companion binder, usually via ShipServiceConnection. The subscriber map lives in the companion
 * object, so it is shared beyond any one service instance; unbinding clears it and destroying the
 * service cancels polling.
 */
package com.lanletra.harborlookout.data.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.lanletra.harborlookout.Injection
import com.lanletra.harborlookout.data.Ship
import com.lanletra.harborlookout.data.source.ShipRepository
import com.lanletra.harborlookout.data.source.base.DataSource
import com.lanletra.harborlookout.util.AppExecutors
import java.util.HashMap
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ShipService : Service() {

    private lateinit var repository: ShipRepository
    private var scheduledFuture: ScheduledFuture<*>? = null
    /**
     * A delay of 0 starts the first fetch right away in onCreate.
     */
    private var INITIAL_DELAY = 0L
    private val REFRESH_INTERVAL = 60L

    override fun onBind(intent: Intent?): IBinder {
        // ShipBinder is the companion object itself, so every bind returns the same binder.
        return ShipBinder
    }

    override fun onCreate() {
        super.onCreate()
        repository = Injection.INSTANCE.provideShipRepository(applicationContext)
        val appExecutors = AppExecutors()
        // onCreate throws ClassCastException unless networkIO is a ScheduledThreadPoolExecutor.
        scheduledFuture = (appExecutors.networkIO as ScheduledThreadPoolExecutor)
            .scheduleWithFixedDelay({
                repository.getItems(object : DataSource.DataCallback<Ship> {
                    override fun onDataLoaded(items: List<Ship>) {
                        val iterator = subscribedViews.entries.iterator()
                        while (iterator.hasNext()) {
                            val (_, view) = iterator.next()
                            view.processShips(items)
                        }
                    }
                    override fun onDataNotAvailable() {
                        val iterator = subscribedViews.entries.iterator()
                        while (iterator.hasNext()) {
                            val (_, view) = iterator.next()
                            // A failed load is sent as an empty list, so clients cannot tell it
                            // apart from a load with no ships.
                            view.processShips(emptyList())
                        }
                    }
                })},INITIAL_DELAY, REFRESH_INTERVAL, TimeUnit.SECONDS)
    }

    override fun onDestroy() {
        super.onDestroy()
        // cancel(true) stops later runs and interrupts a run in progress.
        if (scheduledFuture != null) scheduledFuture!!.cancel(true)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        // This clears every subscriber, not just one; Android calls onUnbind only after all
        // clients have unbound.
        subscribedViews.clear()
        return super.onUnbind(intent)
    }

    // The single binder handed to every bound client; keeps the subscribed clients by class name
    companion object ShipBinder : Binder() {
        internal val subscribedViews: MutableMap<String, ShipsServiceClient> = HashMap(3)

        fun subscribe(client: ShipsServiceClient) {
            // The key is the client's class name, so a second instance of the same class is
            // ignored until the first unsubscribes.
            val key = client.javaClass.name

            if (!subscribedViews.containsKey(key)) {
                subscribedViews[key] = client
            }
        }

        fun unsubscribe(client: ShipsServiceClient) {
            // Removes whatever instance is stored under the class name, even if it is a different
            // object from client.
            subscribedViews.remove(client.javaClass.name)
        }
    }
}
