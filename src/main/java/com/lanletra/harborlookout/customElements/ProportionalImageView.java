/*
 * Image view whose height is its width times the drawable's height-to-width ratio, falling back to
 * normal measuring when no drawable is set.
 */
package com.lanletra.harborlookout.customElements;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

/**
 * An ImageView that scales its height to keep the drawable's aspect ratio.
 */
public final class ProportionalImageView extends ImageView {

    public ProportionalImageView(@NonNull Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public ProportionalImageView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
    }

    public ProportionalImageView(@NonNull Context context, @NonNull AttributeSet attrs, int style) {
        super(context, attrs, style);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = this.getDrawable();
        // Without a drawable there is no ratio, so ImageView's own measuring decides the size.
        if (d == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Takes the width spec's size whatever its mode and ignores the height spec. For example,
        // width 1080 with a 400 by 300 drawable gives 1080 * 300 / 400 = 810, and integer division
        // drops any fraction.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
        this.setMeasuredDimension(width, height);
    }
}
