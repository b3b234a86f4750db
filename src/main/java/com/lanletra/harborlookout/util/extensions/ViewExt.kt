package com.lanletra.harborlookout.util.extensions;

import android.support.design.widget.Snackbar;
import android.view.View;

import c.k.d.i;

public final class ViewExtKt {
    /**
     * duration goes straight to Snackbar.make, so pass Snackbar's LENGTH_ constants.
     */
    public static final void showSnackBar(View $receiver, String message, int duration) {
        i.d($receiver, "$this$showSnackBar");
        i.d(message, "message");
        Snackbar.make($receiver, message, duration).r();
    }
}
