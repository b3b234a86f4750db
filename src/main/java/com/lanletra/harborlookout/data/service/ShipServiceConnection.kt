/*
 * Links a client to ShipService: on connect it casts the IBinder to ShipBinder, subscribes the
 * client and hands it the binder; on disconnect it clears the client's binder and leaves the
 * subscription in place.
 */
package com.lanletra.harborlookout.data.service

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

class ShipServiceConnection(private val client: ShipsServiceClient) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        client.apply {
            val binder = service as ShipService.ShipBinder
            binder.subscribe(this)
            setBinder(binder)
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        client.setBinder(null)
    }
}
