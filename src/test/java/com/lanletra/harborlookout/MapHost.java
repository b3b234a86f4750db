package com.lanletra.harborlookout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

/** The host's part for the map under Robolectric. */
public final class MapHost {
    private MapHost() {}

    /** Font metrics, 0 in Robolectric's legacy graphics, for osmdroid's text labels. */
    @Implements(Paint.class)
    public static class TextMetrics extends ShadowPaint {
        @Implementation
        protected float ascent() {
            return -getTextSize();
        }

        @Implementation
        protected float descent() {
            return getTextSize() / 4;
        }
    }

    /** Draws the map, as a frame would, and gives it a confirmed single tap at the point. */
    public static void tap(MapView map, double latitude, double longitude) {
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
        Point at = map.getProjection().toPixels(new GeoPoint(latitude, longitude), null);
        map.getOverlayManager().onSingleTapConfirmed(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, at.y, 0), map);
    }
}
