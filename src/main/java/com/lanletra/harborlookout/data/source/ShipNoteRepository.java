/*
 * Passes ship-note requests for a ship and an id range straight to one remote ShipNoteDataSource,
 * with no caching; a Companion keeps a lazily created shared instance.
 */
package com.lanletra.harborlookout.data.source;

import android.support.annotation.NonNull;

import com.lanletra.harborlookout.data.ShipNote;
import com.lanletra.harborlookout.data.source.base.DataSource;
import com.lanletra.harborlookout.data.source.base.ShipNoteDataSource;

public final class ShipNoteRepository {

    private static ShipNoteRepository INSTANCE = null;
    private final ShipNoteDataSource remoteDataSource;

    /**
     * Public, unlike the other repositories' constructors, so instances can also be made outside
     * getInstance and are then not the shared one.
     */
    public ShipNoteRepository(@NonNull ShipNoteDataSource remoteDataSource) {
        this.remoteDataSource = remoteDataSource;
    }

    public static final Companion Companion = new Companion();

    public static void destroyInstance() {
        Companion.destroyInstance();
    }

    public static ShipNoteRepository getInstance(@NonNull ShipNoteDataSource dataSource) {
        return Companion.getInstance(dataSource);
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Later calls return the first instance and ignore the argument until destroyInstance
         * clears it.
         */
        public ShipNoteRepository getInstance(@NonNull ShipNoteDataSource dataSource) {
            if (INSTANCE == null) {
                INSTANCE = new ShipNoteRepository(dataSource);
            }
            return INSTANCE;
        }

        public void destroyInstance() {
            INSTANCE = null;
        }
    }

    public void getShipNotes(int shipId, int sinceId, int maxId, @NonNull DataSource.DataCallback<? super ShipNote> callback) {
        remoteDataSource.getShipNotes(shipId, sinceId, maxId, callback);
    }

}
