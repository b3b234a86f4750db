/*
 * Builds the repositories the app uses from a Context, through one shared INSTANCE, since the
 * constructor is private. Each provide method first rejects a null context with an exception. It
 * then wraps a remote data source in the matching repository's getInstance; that source is made
 * from a new AppExecutors and a ResourceProvider over the context. The info repository also gets a
 * local data source backed by the info DAO from AppDatabase. Whether repeated calls return the
 * same repository depends on those getInstance methods.
 */
package com.lanletra.harborlookout;

import android.content.Context;
import android.support.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

import com.lanletra.harborlookout.data.source.InfoRepository;
import com.lanletra.harborlookout.data.source.ShipNoteRepository;
import com.lanletra.harborlookout.data.source.ShipRepository;
import com.lanletra.harborlookout.data.source.local.AppDatabase;
import com.lanletra.harborlookout.data.source.local.InfoLocalDataSource;
import com.lanletra.harborlookout.data.source.remote.InfoRemoteDataSource;
import com.lanletra.harborlookout.data.source.remote.ShipNoteRemoteDataSource;
import com.lanletra.harborlookout.data.source.remote.ShipRemoteDataSource;
import com.lanletra.harborlookout.util.AppExecutors;
import com.lanletra.harborlookout.util.ResourceProvider;

public final class Injection {

    public final static Injection INSTANCE = new Injection();

    private Injection() {}

    public final ShipRepository provideShipRepository(@NonNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return ShipRepository.Companion.getInstance(
                ShipRemoteDataSource.Companion.getInstance(new AppExecutors(), new ResourceProvider(context)));
    }

    public final ShipNoteRepository provideShipNoteRepository(@NonNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return ShipNoteRepository.Companion.getInstance(
                ShipNoteRemoteDataSource.Companion.getInstance(new AppExecutors(), new ResourceProvider(context)));
    }

    public final InfoRepository provideInfoRepository(@NonNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // The remote and local sources each get their own new AppExecutors, and the local one also
        // keeps the raw context.
        return InfoRepository.Companion.getInstance(
                InfoRemoteDataSource.Companion.getInstance(new AppExecutors(), new ResourceProvider(context)),
                new InfoLocalDataSource(new AppExecutors(),
                        AppDatabase.Companion.getInstance(context).getInfoDao(), context));
    }
}
