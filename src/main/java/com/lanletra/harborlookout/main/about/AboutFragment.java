/*
 * Shows the about screen: a swipe-to-refresh list of Info cards, the app version line and a
 * tappable logo that opens a website. The view stays passive. Its presenter is injected through
 * setPresenter, started on each resume, and calls showInfo, showInfoNotAvailable and
 * setLoadingIndicator back. Card data lives in the shared InfoCardAdapter singleton. showInfo
 * replaces that adapter's list and refreshes the RecyclerView created in onCreateView, so
 * onCreateView must run before showInfo. A pull down forces a reload.
 */
package com.lanletra.harborlookout.main.about;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.lanletra.harborlookout.R;
import com.lanletra.harborlookout.customElements.ScrollChildSwipeRefreshLayout;
import com.lanletra.harborlookout.data.Info;
import com.lanletra.harborlookout.util.extensions.ViewExtKt;

import java.util.List;

/**
 * Displays the about page with App Version and App Info.
 */
public final class AboutFragment extends Fragment implements AboutContract.View {

    private boolean isActive;

    /**
     * Public so it can be assigned directly. getPresenter throws while it is still null.
     */
    public AboutContract.Presenter presenter;

    private RecyclerView recyclerView;

    /**
     * Static holder shaped like a Kotlin companion object. newInstance creates a fresh fragment
     * with no arguments.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    public static final AboutFragment newInstance() {
        return Companion.newInstance();
    }

    @NonNull
    @Override
    public AboutContract.Presenter getPresenter() {
        // Reading before setPresenter has run throws an UninitializedPropertyAccessException
        // instead of returning null.
        AboutContract.Presenter presenter = this.presenter;
        if (presenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        } else {
            return presenter;
        }
    }

    @Override
    public boolean isActive() {
        // True while the fragment is attached to its activity.
        return isAdded();
    }

    @Override
    public void setActive(boolean active) {
        isActive = active;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        View root = inflater.inflate(R.layout.about_frag, container, false);

        RecyclerView cardRecycler = root.findViewById(R.id.card_recycler);
        cardRecycler.setNestedScrollingEnabled(false);
        // The layout manager is chosen once, from the screen shape at creation time. The adapter
        // is the shared singleton, so its list outlives this fragment.
        cardRecycler.setLayoutManager(this.getLayoutManager());
        cardRecycler.setAdapter(InfoCardAdapter.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(cardRecycler, "root.findViewById<Recycl…InfoCardAdapter\n        }");
        this.recyclerView = cardRecycler;

        ScrollChildSwipeRefreshLayout swipeRefreshLayout = root.findViewById(R.id.refresh_layout);
        RecyclerView scrollChild = this.recyclerView;
        if (scrollChild == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        } else {
            swipeRefreshLayout.setScrollUpChild(scrollChild);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    // A pull invalidates the cache and reloads. The spinner is then cleared right
                    // away instead of waiting for the data.
                    getPresenter().loadAboutInfo(true);
                    setLoadingIndicator(false);
                }
            });
            String versionAbbreviationString = this.getString(R.string.version_abbreviation);
            String versionNumber = "1.0.0-246-g4b548b0";
            // The abbreviation string is followed directly by the version text, with no separator
            // added between them.
            String versionNumberWithAbbreviation = versionAbbreviationString + versionNumber;
            TextView versionTextView = root.findViewById(R.id.version_number);
            Intrinsics.checkExpressionValueIsNotNull(versionTextView, "root.findViewById<TextView>(R.id.version_number)");
            versionTextView.setText(versionNumberWithAbbreviation);
            this.setHasOptionsMenu(true);

            Intrinsics.checkExpressionValueIsNotNull(root, "root");
            ImageView logo = root.findViewById(R.id.about_page_saturn_logo);
            // The logo view may be absent from the layout; in that case no click handler is set.
            if (logo != null) {
                logo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        attributionClick();
                    }
                });
            }

            return root;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Guards against a resume before a presenter is injected. start then loads without forcing
        // an update.
        if(presenter != null) {
            getPresenter().start();
        }
    }

    @Override
    public void setPresenter(@NonNull AboutContract.Presenter presenter) {
        Intrinsics.checkParameterIsNotNull(presenter, "<set-?>");
        this.presenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // Looks the refresh layout up on every call. Before onCreateView, or once the view is
        // gone, getView() is null and the call does nothing.
        View view = this.getView();
        SwipeRefreshLayout sl;

        if (view != null) {
            sl = view.findViewById(R.id.refresh_layout);
        } else {
            sl = null;
        }

        if (sl != null) {
            sl.setRefreshing(active);
        }
    }

    @Override
    public void showInfo(@NonNull List<Info> info) {
        Intrinsics.checkParameterIsNotNull(info, "info");

        // The list is stored in the static adapter, so every AboutFragment instance shares it.
        InfoCardAdapter.INSTANCE.setInfoList(info);
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        if (adapter != null) {
            // A full notify is used because the whole list was swapped.
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void showInfoNotAvailable() {
        // Shown as a long snackbar, and only while the fragment has a view.
        this.showMessage("Info Not Available.");
    }

    /**
     * Opens the attribution website for the logo.
     */
    private final void attributionClick() {
        String website = this.getString(R.string.rba_website);
        Intrinsics.checkExpressionValueIsNotNull(website, "getString(R.string.rba_website)");
        this.openWebsite(website);
    }


    private final void openWebsite(String url) {
            // startActivity throws ActivityNotFoundException if no app handles the URL.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
    }

    private final void showMessage(String message) {
        View view = this.getView();
        if (view != null) {
            ViewExtKt.showSnackBar(view, message, Snackbar.LENGTH_LONG);
        }

    }

    /**
     * If the Device is in landscape mode, then display a grid instead of a single column list.
     * If the Device is in Portrait mode then display a list.
     */
    private final RecyclerView.LayoutManager getLayoutManager() {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.densityDpi = 1;
        Activity activity = getActivity();
        WindowManager windowManager = activity != null ? activity.getWindowManager() : null;
        Display display = windowManager != null ? windowManager.getDefaultDisplay() : null;
        if (display != null) {
            display.getMetrics(metrics);
        }

        // Landscape means the pixel width exceeds the height. If no display can be reached, the
        // metrics stay 0, so 0 > 0 is false and the single-column list is used.
        boolean isLandscape = metrics.widthPixels > metrics.heightPixels;
            if (isLandscape) {
            // Two spans, laid out vertically.
            return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        } else {


        // The list layout manager takes the activity as its context.
        return new LinearLayoutManager(this.getActivity());
        }
    }

    public static final class Companion {
        @NonNull
        public final AboutFragment newInstance() {
            return new AboutFragment();
        }

        private Companion() {
        }

        /**
         * The marker argument is ignored; it only provides a distinct public constructor that
         * delegates to the private one.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
