/*
 * Checks three custom views under Robolectric by measuring each with exact specs and reading back
 * the result. NonScrollListView is expected to grow to the height of all its rows, whatever height
 * it is given. ProportionalImageView is expected to take its height from its width and its
 * drawable's ratio. ScrollChildSwipeRefreshLayout is expected to ask the chosen child, or the
 * child it holds when none is chosen, whether it can scroll up.
 */
package com.lanletra.harborlookout.customElements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aNonScrollListTakesTheHeightOfAllItsRows() {
        NonScrollListView list = new NonScrollListView(context);
        // The layout params start at 10 high, so the later assertion on them shows the list
        // writing its measured height back into them.
        list.setLayoutParams(new ViewGroup.LayoutParams(100, 10));
        // With no divider, the expected height is only the rows: 5 rows × 30 px = 150.
        list.setDivider(null);
        list.setAdapter(new ArrayAdapter<String>(context, 0, new String[]{"a", "b", "c", "d", "e"}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each row is a plain 100 by 30 view, so the adapter's resource id of 0 is never
                // inflated.
                View row = new View(context);
                row.setLayoutParams(new AbsListView.LayoutParams(100, 30));
                return row;
            }
        });
        // An ordinary list would keep this exact 10 px height; 150 shows the view measures past
        // it.
        list.measure(makeMeasureSpec(100, EXACTLY), makeMeasureSpec(10, EXACTLY));
        assertEquals(150, list.getMeasuredHeight());
        assertEquals(150, list.getLayoutParams().height);
    }

    @Test
    public void aProportionalImageKeepsItsDrawablesRatio() {
        ProportionalImageView image = new ProportionalImageView(context);
        // With no drawable set yet, the view is expected to keep the exact 20 px height it was
        // given.
        image.measure(makeMeasureSpec(300, EXACTLY), makeMeasureSpec(20, EXACTLY));
        assertEquals(20, image.getMeasuredHeight());
        // A 200 by 100 bitmap is a 2:1 ratio, so at 300 px wide the height is 300 × 100 / 200 =
        // 150, above the exact 20 px spec.
        image.setImageDrawable(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        image.measure(makeMeasureSpec(300, EXACTLY), makeMeasureSpec(20, EXACTLY));
        assertEquals(300, image.getMeasuredWidth());
        assertEquals(150, image.getMeasuredHeight());
    }

    @Test
    public void refreshWaitsForTheChosenChildToBeAtItsTop() {
        ScrollChildSwipeRefreshLayout layout = new ScrollChildSwipeRefreshLayout(context);
        // This view reports it can scroll only for negative, that is upward, directions, like a
        // list that is not at its top.
        View scrolled = new View(context) {
            @Override
            public boolean canScrollVertically(int direction) {
                return direction < 0;
            }
        };
        layout.addView(scrolled);
        layout.measure(makeMeasureSpec(100, EXACTLY), makeMeasureSpec(100, EXACTLY));
        // No child is chosen yet, so the answer follows the one child the layout holds.
        assertTrue(layout.canChildScrollUp());
        // A fresh view can't scroll, so once it is chosen the layout reports false although the
        // added child still can.
        layout.setScrollUpChild(new View(context));
        assertFalse(layout.canChildScrollUp());
        layout.setScrollUpChild(scrolled);
        assertTrue(layout.canChildScrollUp());
    }
}
