/*
 * Callback-based loading contract: getItems answers through DataCallback with either a non-null
 * list or a no-data signal.
 */
package com.lanletra.harborlookout.data.source.base;

import android.support.annotation.NonNull;

import java.util.List;

public interface DataSource<T> {

    public interface DataCallback<T> {
        void onDataLoaded(@NonNull List<? extends T> data);
        void onDataNotAvailable();
    }

    void getItems(@NonNull DataCallback<? super T> callback);
}
