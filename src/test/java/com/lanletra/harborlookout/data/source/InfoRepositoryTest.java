/*
 * Tests the order in which InfoRepository consults its cache, a local source and a remote source,
 * using counting sources that answer synchronously. A new repository is built for each case so
 * every case starts from an empty cache, and load checks that each request yields one callback.
 * Remote items are expected to be written into the local source, and invalidating the cache sends
 * reads to the remote source until one succeeds.
 */
package com.lanletra.harborlookout.data.source;

import com.lanletra.harborlookout.data.Info;
import com.lanletra.harborlookout.data.source.base.DataSource;
import com.lanletra.harborlookout.data.source.base.LocalDataSource;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class InfoRepositoryTest {

    /** A source that answers at once with its items, or not available when it has none. */
    static class Source implements LocalDataSource<Info> {
        List<Info> items;
        int reads;

        Source(Info... items) {
            // An empty argument list leaves items null, which getItems answers with
            // onDataNotAvailable; the constructor never stores an empty list.
            this.items = items.length == 0 ? null : Arrays.asList(items);
        }

        @Override
        public void getItems(DataCallback<? super Info> callback) {
            // Every call is counted, including those answered with no data, so tests can tell
            // which source was asked.
            reads++;
            if (items == null) callback.onDataNotAvailable();
            else callback.onDataLoaded(items);
        }

        @Override
        public void clearItems() {
            items = null;
        }

        @Override
        public void insertItems(List<? extends Info> items) {
            // The copy keeps later changes to the caller's list out of this source's items.
            this.items = new ArrayList<>(items);
        }
    }

    static final Info HARBOR = new Info("/images/harbor.png", "The harbor", "One harbor.", 1);
    static final Info BRIDGE = new Info("/images/lift_bridge.png", "The lift bridge", "Under the bridge.", 2);

    static InfoRepository repository(Source remote, Source local) {
        // destroyInstance runs first so each case gets a repository on the sources passed in.
        InfoRepository.Companion.destroyInstance();
        return InfoRepository.Companion.getInstance(remote, local);
    }

    /** The loaded titles, or null when no data was available. */
    static List<String> load(InfoRepository repository) {
        List<List<String>> got = new ArrayList<>();
        repository.getItems(new DataSource.DataCallback<Info>() {
            @Override
            public void onDataLoaded(List<? extends Info> data) {
                List<String> titles = new ArrayList<>();
                for (Info info : data) titles.add(info.getTitle());
                got.add(titles);
            }

            @Override
            public void onDataNotAvailable() {
                got.add(null);
            }
        });
        // The sources answer synchronously, so exactly one callback must have arrived by now; a
        // null entry means no data.
        assertEquals(1, got.size());
        return got.get(0);
    }

    @Test
    public void cacheThenLocalThenRemoteWhichIsStored() {
        Source remote = new Source(HARBOR, BRIDGE);
        Source local = new Source();
        InfoRepository repository = repository(remote, local);
        assertEquals(Arrays.asList("The harbor", "The lift bridge"), load(repository));
        assertEquals(Arrays.asList(HARBOR, BRIDGE), local.items);
        // The second load comes from the cache, so each source has been read once.
        assertEquals(Arrays.asList("The harbor", "The lift bridge"), load(repository));
        assertEquals(1, local.reads);
        assertEquals(1, remote.reads);

        // The local source answers before the remote one, and its items are cached.
        remote = new Source(BRIDGE);
        local = new Source(HARBOR);
        repository = repository(remote, local);
        assertEquals(Arrays.asList("The harbor"), load(repository));
        assertEquals(Arrays.asList("The harbor"), load(repository));
        assertEquals(1, local.reads);
        // The local answer ends the lookup, so the remote source is never read.
        assertEquals(0, remote.reads);

        // Nothing anywhere.
        assertNull(load(repository(new Source(), new Source())));
    }

    @Test
    public void invalidatedCacheGoesStraightToRemoteUntilItLoads() {
        Source remote = new Source(BRIDGE);
        Source local = new Source(HARBOR);
        InfoRepository repository = repository(remote, local);
        assertEquals(Arrays.asList("The harbor"), load(repository));

        // After invalidation the local source is skipped (its reads stay at 1) and the remote
        // answer replaces the local items.
        repository.invalidateCache();
        assertEquals(Arrays.asList("The lift bridge"), load(repository));
        assertEquals(1, local.reads);
        assertEquals(Arrays.asList(BRIDGE), local.items);

        remote.items = null;
        repository.invalidateCache();
        // Remote reads go from 1 to 2 and 3 over these two failed loads; the cache stays invalid,
        // so the local source is not read either time.
        assertNull(load(repository));
        assertNull(load(repository));
        assertEquals(3, remote.reads);
        assertEquals(1, local.reads);

        remote.items = Arrays.asList(HARBOR);
        // Once the remote source answers, its items are cached, so the second load reads no source
        // and remote reads stop at 4.
        assertEquals(Arrays.asList("The harbor"), load(repository));
        assertEquals(Arrays.asList("The harbor"), load(repository));
        assertEquals(4, remote.reads);
    }
}
