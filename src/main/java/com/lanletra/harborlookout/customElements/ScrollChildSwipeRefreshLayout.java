/*
 * Swipe-to-refresh container that can take its "can scroll up" answer from a chosen child view
 * instead of the default check, so a refresh starts only when that view is at its top.
 */
package com.lanletra.harborlookout.customElements;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ScrollChildSwipeRefreshLayout extends SwipeRefreshLayout {

    @Nullable
    private View scrollUpChild;

    @Nullable
    public final View getScrollUpChild() { return this.scrollUpChild; }

    public final void setScrollUpChild(@Nullable View scrollUpChild) { this.scrollUpChild = scrollUpChild; }

    public ScrollChildSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public ScrollChildSwipeRefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    /**
     * The value 2 in mask drops attrs to null, leaving only the context.
     */
    public ScrollChildSwipeRefreshLayout(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker constructorMarker) {
        this(context, (mask & 2) != 0 ? null : attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        // Direction -1 asks about scrolling up; with no child set, the superclass check is used.
        return scrollUpChild != null ? scrollUpChild.canScrollVertically(-1) : super.canChildScrollUp();
    }
}
