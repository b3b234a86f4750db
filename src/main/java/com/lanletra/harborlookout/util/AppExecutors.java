/*
 * Holds three executors for disk work, network work and the main thread, which callers pick by
 * getter. The no-argument constructor fills all three with defaults: a single background thread
 * for disk, a scheduled pool of THREAD_COUNT threads for network, and a handler on the main
 * looper.
 */
package com.lanletra.harborlookout.util;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class AppExecutors {
    public static final AppExecutors.Companion Companion = new AppExecutors.Companion((DefaultConstructorMarker)null);
    private final Executor diskIO;
    private final Executor networkIO;
    private final Executor mainThread;
    /**
     * Core thread count of the default network pool.
     */
    public static final int THREAD_COUNT = 3;

    public final Executor getDiskIO() {
        return this.diskIO;
    }

    public final Executor getMainThread() {
        return this.mainThread;
    }

    public final Executor getNetworkIO() {
        return this.networkIO;
    }

    public AppExecutors(Executor diskIO, Executor networkIO, Executor mainThread) {
        super();
        // Each executor must be non-null; a null here throws at construction.
        Intrinsics.checkParameterIsNotNull(diskIO, "diskIO");
        Intrinsics.checkParameterIsNotNull(networkIO, "networkIO");
        Intrinsics.checkParameterIsNotNull(mainThread, "mainThread");
        this.diskIO = diskIO;
        this.networkIO = networkIO;
        this.mainThread = mainThread;
    }

    public AppExecutors() {
        // Mask 7 is bits 1, 2 and 4, so all three defaults are built and the null arguments are
        // never used.
        this(null, null, null, 7, null);
    }

    // Default-argument constructor: each set bit in mask replaces that executor with its default.
    public AppExecutors(Executor diskIO, Executor networkIO, Executor mainThread, int mask, DefaultConstructorMarker marker) {
        // Example: mask 2 replaces only networkIO with a 3-thread pool and passes diskIO and
        // mainThread through unchanged. An unmasked null still fails the non-null checks.
        this((mask & 1) != 0 ? new DiskIOThreadExecutor() : diskIO,
                (mask & 2) != 0 ? new ScheduledThreadPoolExecutor(THREAD_COUNT) : networkIO,
                (mask & 4) != 0 ? new MainThreadExecutor() : mainThread);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    private static final class DiskIOThreadExecutor implements Executor {
        /**
         * A single thread runs disk tasks one at a time, in submission order.
         */
        private final ExecutorService diskIO = Executors.newSingleThreadExecutor();

        @Override
        public void execute(Runnable command) {
            Intrinsics.checkParameterIsNotNull(command, "command");
            this.diskIO.execute(command);
        }
    }

    private static final class MainThreadExecutor implements Executor {
        private final Handler mainThreadHandler;

        @Override
        public void execute(Runnable command) {
            Intrinsics.checkParameterIsNotNull(command, "command");
            // Posting queues the task on the main looper, so it runs later even when called from
            // the main thread.
            this.mainThreadHandler.post(command);
        }

        public MainThreadExecutor() {
            this.mainThreadHandler = new Handler(Looper.getMainLooper());
        }
    }
}
