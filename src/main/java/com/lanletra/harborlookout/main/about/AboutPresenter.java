/*
 * Loads Info items from InfoRepository for the about view and maps the repository's two callback
 * outcomes onto view calls. The constructor registers the presenter with its view, so constructing
 * it is what wires the screen. start performs a load that does not force an update.
 */
package com.lanletra.harborlookout.main.about;

import android.support.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

import com.lanletra.harborlookout.data.source.InfoRepository;
import com.lanletra.harborlookout.data.source.base.DataSource;

import java.util.List;

public final class AboutPresenter implements AboutContract.Presenter {
    private final InfoRepository infoRepository;
    private final AboutContract.View aboutView;

    public AboutPresenter(@NonNull InfoRepository infoRepository, @NonNull AboutContract.View aboutView) {
        Intrinsics.checkParameterIsNotNull(infoRepository, "infoRepository");
        Intrinsics.checkParameterIsNotNull(aboutView, "aboutView");

        this.infoRepository = infoRepository;
        this.aboutView = aboutView;

        this.aboutView.setPresenter(this);
    }

    @NonNull
    public final AboutContract.View getAboutView() {
        return this.aboutView;
    }

    @Override
    public void loadAboutInfo(boolean forceUpdate) {
        this.aboutView.setLoadingIndicator(true);

        if (forceUpdate) {
            // A forced update invalidates the repository cache before the read.
            this.infoRepository.invalidateCache();
        }

        infoRepository.getItems(new DataSource.DataCallback() {
            @Override
            public void onDataLoaded(@NonNull List items) {
                Intrinsics.checkParameterIsNotNull(items, "items");
                // Each outcome updates the view first and then hides the spinner.
                getAboutView().showInfo(items);
                getAboutView().setLoadingIndicator(false);
            }

            @Override
            public void onDataNotAvailable() {
                getAboutView().showInfoNotAvailable();
                getAboutView().setLoadingIndicator(false);
            }
        });
        // The spinner is also hidden as soon as getItems returns. With an asynchronous source,
        // this runs before either callback does.
        aboutView.setLoadingIndicator(false);
    }

    @Override
    public void start() {
        this.loadAboutInfo(false);
    }
}
