/*
 * Exposes Ship lists by forwarding each request to one remote DataSource, without caching or a
 * local copy; a Companion holds a lazily created shared instance that destroyInstance discards.
 */
package com.lanletra.harborlookout.data.source;

import android.support.annotation.NonNull;

import com.lanletra.harborlookout.data.Ship;
import com.lanletra.harborlookout.data.source.base.DataSource;

public final class ShipRepository implements DataSource<Ship> {

    private static ShipRepository INSTANCE = null;
    private final DataSource<Ship> remoteDataSource;

    private ShipRepository(@NonNull DataSource<Ship> remoteDataSource) {
        this.remoteDataSource = remoteDataSource;
    }

    public static final Companion Companion = new Companion();

    public static void destroyInstance() {
        Companion.destroyInstance();
    }

    public static ShipRepository getInstance(@NonNull DataSource<Ship> remoteDataSource) {
        return Companion.getInstance(remoteDataSource);
    }

    public final static class Companion {
        private Companion() {}

        /**
         * The argument matters only when no instance exists; otherwise it is ignored.
         */
        public ShipRepository getInstance(@NonNull DataSource<Ship> remoteDataSource) {
            if (INSTANCE == null) {
                INSTANCE = new ShipRepository(remoteDataSource);
            }
            return INSTANCE;
        }

        public void destroyInstance() {
            INSTANCE = null;
        }
    }

    @Override
    public void getItems(@NonNull DataCallback<? super Ship> callback) {
        // The caller's callback goes to the remote source unwrapped, so results and failures
        // arrive exactly as that source reports them.
        remoteDataSource.getItems(callback);
    }
}
