/*
 * Contract for a party that processes ship lists and keeps or returns a ShipService.ShipBinder.
 */
package com.lanletra.harborlookout.data.service;

import com.lanletra.harborlookout.data.Ship;

import java.util.List;

public interface ShipsServiceClient {

    public void processShips(List<Ship> ships);

    public ShipService.ShipBinder getBinder();
    public void setBinder(ShipService.ShipBinder binder);
}
