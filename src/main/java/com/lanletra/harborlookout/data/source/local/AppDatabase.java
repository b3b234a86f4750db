/*
 * Room database holding the Info table at schema version 1, with a process-wide instance built
 * lazily under a class lock and a single getInfoDao accessor.
 */
package com.lanletra.harborlookout.data.source.local;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.support.annotation.NonNull;

import com.lanletra.harborlookout.data.Info;

@Database(entities = Info.class, version = 1)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase INSTANCE;

    public abstract InfoDao getInfoDao();

    public final static Companion Companion = new Companion();

    public static void destroyInstance() {
        Companion.destroyInstance();
    }

    public static AppDatabase getInstance(@NonNull Context context) {
        return Companion.getInstance(context);
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Locking on the class makes concurrent first calls build one database; the context only
         * matters for the call that builds it.
         */
        public AppDatabase getInstance(@NonNull Context context) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {

                    INSTANCE = Room.databaseBuilder(context,
                            AppDatabase.class, "harborlookout.db")
                            .build();
                }

                return INSTANCE;
            }
        }

        /**
         * Drops only the reference, so the next getInstance builds a new database object.
         */
        public void destroyInstance() {
            INSTANCE = null;
        }
    }
}
