/*
 * Loads notes for one ship within the sinceId and maxId bounds, answering through a DataCallback.
 */
package com.lanletra.harborlookout.data.source.base;

import android.support.annotation.NonNull;

import com.lanletra.harborlookout.data.ShipNote;

public interface ShipNoteDataSource  {

    public void getShipNotes(final int shipId, final int sinceId, final int maxId, @NonNull DataSource.DataCallback<? super ShipNote> callback);
}
