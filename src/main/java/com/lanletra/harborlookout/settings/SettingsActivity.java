/*
 * Settings screen on top of UpNavigationActivity: the action bar shows the activity's own title,
 * and the content area gets a new SettingsFragment.
 */
package com.lanletra.harborlookout.settings;

import android.support.v4.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

import com.lanletra.harborlookout.UpNavigationActivity;

public final class SettingsActivity extends UpNavigationActivity {
    @Override
    protected CharSequence getActionBarTitle() {
        CharSequence title = this.getTitle();
        Intrinsics.checkExpressionValueIsNotNull(title, "title");
        return title;
    }

    @Override
    protected Fragment getContentFragment() {
        return SettingsFragment.Companion.newInstance();
    }
}
