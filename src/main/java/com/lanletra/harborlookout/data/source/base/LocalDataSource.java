/*
 * A DataSource that can also be emptied and refilled with items.
 */
package com.lanletra.harborlookout.data.source.base;

import java.util.List;

public interface LocalDataSource <T> extends DataSource<T> {
    public void clearItems();
    public void insertItems(List<? extends T> items);
}
