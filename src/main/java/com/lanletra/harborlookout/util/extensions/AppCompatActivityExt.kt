/*
 * Extension helpers for AppCompatActivity. They install a toolbar as the action bar and configure
 * it, and they add or replace fragments through one private helper that opens, fills and commits a
 * transaction.
 */
package com.lanletra.harborlookout.util.extensions

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar

fun AppCompatActivity.setupActionBar(toolbarId: Int, action: ActionBar.() -> Unit) {
    setSupportActionBar(findViewById<Toolbar>(toolbarId))
    // The configuration block is skipped when no support action bar exists after the toolbar is
    // set.
    supportActionBar?.run {
        action()
    }
}

// Runs the block on a new transaction and commits it.
private inline fun FragmentManager.transact(action: FragmentTransaction.() -> Unit) {
    beginTransaction().apply {
        action()
    }.commit()
}

fun AppCompatActivity.replaceFragmentInActivity(fragment: Fragment, frameId: Int) {
    supportFragmentManager.transact {
        replace(frameId, fragment)
        // Back-stack entry, so pressing Back undoes the replacement.
        addToBackStack(null)
    }
}

fun AppCompatActivity.replaceFragmentInActivityNoStack(fragment: Fragment, frameId: Int) {
    supportFragmentManager.transact {
        // No back-stack entry, so Back does not restore the previous fragment.
        replace(frameId, fragment)
    }
}

fun AppCompatActivity.addFragmentToActivity(fragment: Fragment, tag: String) {
    supportFragmentManager.transact {
        // Added without a container view, so the fragment is found again only by its tag.
        add(fragment, tag)
    }
}
