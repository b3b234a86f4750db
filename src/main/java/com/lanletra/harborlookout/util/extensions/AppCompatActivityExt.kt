package com.lanletra.harborlookout.util.extensions;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import c.g;
import c.k.c.a_2;
import c.k.d.i;

public final class AppCompatActivityExtKt {
    public static final void setupActionBar(AppCompatActivity $receiver, int toolbarId, a_2<? super ActionBar, g> action) {
        i.d($receiver, "$this$setupActionBar");
        i.d(action, "action");
        // toolbarId must name a Toolbar view, or this cast fails.
        $receiver.setSupportActionBar((Toolbar)$receiver.findViewById(toolbarId));
        ActionBar supportActionBar = $receiver.getSupportActionBar();
        // The action runs only when an action bar exists after the toolbar is set. Otherwise it is
        // silently skipped.
        if (supportActionBar != null) {
            ActionBar it = supportActionBar;
            action.invoke(it);
        }

    }

    // Runs the block on a new transaction and commits it.
    private static final void transact(FragmentManager $receiver, a_2<? super FragmentTransaction, g> block) {
        FragmentTransaction transaction = $receiver.a();
        block.invoke(transaction);
        transaction.d();
    }

    public static final void replaceFragmentInActivity(AppCompatActivity $receiver, Fragment fragment, int frameId) {
        i.d($receiver, "$this$replaceFragmentInActivity");
        i.d(fragment, "fragment");
        FragmentManager fragmentManager = $receiver.getSupportFragmentManager();
        i.c(fragmentManager, "supportFragmentManager");
        FragmentTransaction transaction = fragmentManager.a();
        transaction.g(frameId, fragment);
        // This call with null is the only difference from replaceFragmentInActivityNoStack.
        transaction.c(null);
        transaction.d();
    }

    public static final void replaceFragmentInActivityNoStack(AppCompatActivity $receiver, Fragment fragment, int frameId) {
        i.d($receiver, "$this$replaceFragmentInActivityNoStack");
        i.d(fragment, "fragment");
        FragmentManager fragmentManager = $receiver.getSupportFragmentManager();
        i.c(fragmentManager, "supportFragmentManager");
        FragmentTransaction transaction = fragmentManager.a();
        transaction.g(frameId, fragment);
        transaction.d();
    }

    public static final void addFragmentToActivity(AppCompatActivity $receiver, Fragment fragment, String tag) {
        i.d($receiver, "$this$addFragmentToActivity");
        i.d(fragment, "fragment");
        i.d(tag, "tag");
        FragmentManager fragmentManager = $receiver.getSupportFragmentManager();
        i.c(fragmentManager, "supportFragmentManager");
        FragmentTransaction transaction = fragmentManager.a();
        // The fragment is added with no container id, so it gets no view slot. Look it up later by
        // tag.
        transaction.add(fragment, tag);
        transaction.d();
    }
}
