/*
 * Persists Info records through InfoDao and caches each record's image as a JPEG file in
 * app-private internal storage. Each file is named after the last path segment of the record's
 * small image URL. Every operation runs on the disk IO executor. getItems reads the records,
 * reattaches their images from those files, and posts the outcome through the main thread
 * executor, so callbacks do not run on the disk thread. insertItems writes an item's image file
 * before inserting that item, so a later getItems can find it.
 */
package com.lanletra.harborlookout.data.source.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

import com.lanletra.harborlookout.data.Info;
import com.lanletra.harborlookout.data.source.base.DataSource;
import com.lanletra.harborlookout.data.source.base.LocalDataSource;
import com.lanletra.harborlookout.util.AppExecutors;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public final class InfoLocalDataSource implements LocalDataSource {
    final AppExecutors appExecutors;
    final InfoDao infoDao;
    final Context context;

    public InfoLocalDataSource (
            AppExecutors appExecutors,
            InfoDao infoDao,
            Context context
    ) {
        Intrinsics.checkParameterIsNotNull(appExecutors, "appExecutors");
        Intrinsics.checkParameterIsNotNull(infoDao, "infoDao");
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.appExecutors = appExecutors;
        this.infoDao = infoDao;
        this.context = context;
    }

    @Override
    public void clearItems() {
        // Runs on the disk thread and deletes only the database rows; the image files are not
        // touched here.
        appExecutors.getDiskIO().execute(() -> {
            infoDao.deleteAll();
        });
    }

    @Override
    public void getItems(@NonNull final DataSource.DataCallback callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        appExecutors.getDiskIO().execute(() -> {
            final List<Info> infos = infoDao.getInfo();

            // Each record's file name comes from its URL. For example, a URL ending in
            // "/img/logo.jpg" reads the file "logo.jpg".
            for (Info item : infos) {
                Uri uri = Uri.parse(
                        item.getSmallImageUrl()
                );
                String fileName = uri != null ? uri.getLastPathSegment() : null;

                try (FileInputStream imageFile = context.openFileInput(fileName)) {
                    item.setImage(BitmapFactory.decodeStream(imageFile));
                } catch (IOException e) {
                    appExecutors.getMainThread().execute(() -> {
                        callback.onDataNotAvailable();
                    });
                    return;
                }
            }

            appExecutors.getMainThread().execute(() -> {
                // An empty table is also reported as not available, so a successful read ends in
                // exactly one of the two callbacks.
                if (!infos.isEmpty()) {
                    callback.onDataLoaded(infos);
                } else {
                    callback.onDataNotAvailable();
                }
            });

        });
    }

    @Override
    public void insertItems(final @NonNull List items) {
        Intrinsics.checkParameterIsNotNull(items, "items");
        appExecutors.getDiskIO().execute(() -> {
            try {
                for (final Info item : (List<Info>) items) {
                    // A record without an image is stored without writing any file.
                    if (item.getImage() != null) {
                        Uri uri = Uri.parse(
                                item.getSmallImageUrl()
                        );
                        String fileName = uri != null ? uri.getLastPathSegment() : null;

                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        Bitmap image = item.getImage();
                        if (image != null) {
                            // Quality 85 is on a 0 to 100 scale. The compressed bytes are buffered
                            // in memory before the file is opened.
                            image.compress(Bitmap.CompressFormat.JPEG, 85, bytes);
                        }

                        // MODE_PRIVATE replaces any existing file of that name, so two items whose
                        // URLs end in the same segment share one file.
                        FileOutputStream fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);

                        fileOutputStream.write(bytes.toByteArray());
                        fileOutputStream.close();
                    }

                    // Items are inserted one at a time after their files are written. An exception
                    // stops the loop, and items already inserted stay stored.
                    infoDao.insertInfo(item);
                }
            } catch (Throwable thrown) {
                // Any failure, including a checked IOException, is rethrown unchanged on the
                // executor thread rather than wrapped.
                throw rethrow(thrown);
            }
        });
    }

    /**
     * Rethrows the given throwable unchanged, without declaring checked exceptions.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates while the
        // compiler sees no checked exception. The RuntimeException return type lets callers write
        // "throw rethrow(...)".
        throw (T) thrown;
    }
}
