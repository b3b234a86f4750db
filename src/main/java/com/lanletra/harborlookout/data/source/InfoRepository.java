/*
 * Serves Info lists from an in-memory list, the local source or the remote source, in that order
 * of preference. Cached items are returned directly when there are some and the cache is still
 * valid. Otherwise the local source is asked, or the remote one once invalidateCache has been
 * called. A remote result overwrites both the cache and the local source before it reaches the
 * caller, and any successful load clears the invalid flag. A Companion holds the lazily built
 * shared instance.
 */
package com.lanletra.harborlookout.data.source;

import android.support.annotation.NonNull;

import com.google.common.collect.Lists;

import com.lanletra.harborlookout.data.Info;
import com.lanletra.harborlookout.data.source.base.DataSource;
import com.lanletra.harborlookout.data.source.base.LocalDataSource;

import java.util.LinkedList;
import java.util.List;

public final class InfoRepository implements DataSource<Info> {

    private static InfoRepository INSTANCE = null;
    private final DataSource<Info> remoteDataSource;
    private final LocalDataSource<Info> localDataSource;
    /**
     * Set only by invalidateCache and cleared only by refreshCache, so after invalidation every
     * read goes remote until a remote load succeeds.
     */
    private boolean cacheInvalid;
    private final LinkedList<Info> cachedItems;


    private InfoRepository(@NonNull DataSource<Info> remoteDataSource,
                               @NonNull LocalDataSource<Info>localDataSource) {
        this.remoteDataSource = remoteDataSource;
        this.cacheInvalid = false;
        this.localDataSource = localDataSource;
        cachedItems = Lists.newLinkedList();
    }

    public static final Companion Companion = new Companion();

    public static InfoRepository getInstance(@NonNull DataSource<Info> remoteDataSource, @NonNull LocalDataSource<Info> localDataSource) {
        return Companion.getInstance(remoteDataSource, localDataSource);
    }

    public final static class Companion {
        private Companion() {}

        /**
         * Arguments are used only on the first call or after destroyInstance; later calls return
         * the existing instance and ignore them.
         */
        public InfoRepository getInstance(@NonNull DataSource<Info> remoteDataSource, @NonNull LocalDataSource<Info> localDataSource){
            if (INSTANCE == null){
                INSTANCE = new InfoRepository(remoteDataSource, localDataSource);
            }
            return INSTANCE;
        }


        /**
         * Builds a fresh repository on each call without storing it in INSTANCE, so getInstance
         * never returns it; when initialCache has items, the first getItems answers from them.
         */
        public InfoRepository getInstanceWithInitialCache(@NonNull DataSource<Info> remoteDataSource, @NonNull LocalDataSource<Info> localDataSource, @NonNull List<Info> initialCache){
            InfoRepository infoRepository = new InfoRepository(remoteDataSource, localDataSource);
            infoRepository.cachedItems.clear();
            infoRepository.cachedItems.addAll(initialCache);
            return infoRepository;
        }

        public void destroyInstance() {
            INSTANCE = null;
        }
    }


    @Override
    public void getItems(@NonNull final DataCallback<? super Info> callback) {
        // With cached items and no invalidation, the caller gets the cache list object itself. If
        // the local source loads an empty list, the cache stays empty and the next call asks it
        // again.
        if (!cachedItems.isEmpty() && !cacheInvalid) {
            callback.onDataLoaded(cachedItems);
            return;
        }

        if (cacheInvalid) {
            getItemsFromRemoteDataSource(callback);
        } else {
            // Local results fill the cache before they reach the caller.
            localDataSource.getItems(new DataCallback<Info>() {
                @Override
                public void onDataLoaded(List<? extends Info> items) {
                    refreshCache((List<Info>) items);
                    //noinspection unchecked
                    callback.onDataLoaded((List<Info>) items);
                }

                @Override
                public void onDataNotAvailable() {
                    getItemsFromRemoteDataSource(callback);
                }
            });
        }
    }

    private void getItemsFromRemoteDataSource(@NonNull final DataCallback<? super Info> callback) {
        remoteDataSource.getItems(new DataCallback<Info>() {
            @Override
            public void onDataLoaded(@NonNull List<? extends Info> items) {

                refreshLocalData((List<Info>) items);
                callback.onDataLoaded(items);
            }

            @Override
            public void onDataNotAvailable() {
                // On remote failure nothing changes, so an invalid cache stays invalid and the
                // next read retries remote.
                callback.onDataNotAvailable();
            }
        });
    }


    public void invalidateCache(){
        cacheInvalid = true;
    }

    private void refreshCache(List<Info> items) {
        cachedItems.clear();
        cachedItems.addAll(items);
        cacheInvalid = false;
    }


    private void refreshLocalData(List<Info> items) {
        refreshCache(items);
        refreshLocalDataSource(items);
    }

    private void refreshLocalDataSource(List<Info> items) {
        localDataSource.clearItems();
        localDataSource.insertItems(items);
    }
}
