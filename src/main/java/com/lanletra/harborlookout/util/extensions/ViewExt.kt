/*
 * Shows a Snackbar anchored to this view with the given message and duration.
 */
package com.lanletra.harborlookout.util.extensions

import android.support.design.widget.Snackbar
import android.view.View

fun View.showSnackBar(message: String, duration: Int) {
    Snackbar.make(this, message, duration).show()
}
