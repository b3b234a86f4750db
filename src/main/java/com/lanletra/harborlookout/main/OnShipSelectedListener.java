/*
 * Callback that passes a selected Ship to whatever handles the choice.
 */
package com.lanletra.harborlookout.main;

import com.lanletra.harborlookout.data.Ship;

public interface OnShipSelectedListener {
    void onShipSelected(Ship ship);
}
