/*
 * List view that measures itself tall enough to show every row at once, so its rows need no
 * scrolling of their own. onMeasure replaces the height spec with a very large AT_MOST bound and
 * lets ListView measure its rows against it. It then writes the measured height into the layout
 * params.
 */
package com.lanletra.harborlookout.customElements;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

import kotlin.jvm.internal.Intrinsics;

/**
 * This class is used inside a ScrollView tag to non-scroll the list contents.
 */
public final class NonScrollListView extends ListView {

    public NonScrollListView(@NonNull Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public NonScrollListView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
    }

    public NonScrollListView(@NonNull Context context, @NonNull AttributeSet attrs, int style) {
        super(context, attrs, style);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is 536870911, the largest size that fits beside the two mode bits
        // of a MeasureSpec; under AT_MOST, ListView sums its rows' heights up to that bound.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = getMeasuredHeight();
    }
}
