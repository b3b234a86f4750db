/*
 * Preference screen built from the R.xml.preferences resource. A static Companion creates
 * instances. Each time the fragment is attached, it finds any preference dialog already open under
 * a fixed tag and points that dialog back at this instance.
 */
package com.lanletra.harborlookout.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.lanletra.harborlookout.R;

public final class SettingsFragment extends PreferenceFragmentCompat {
    /**
     * Single shared factory object; the static newInstance below only forwards to it.
     */
    public static final SettingsFragment.Companion Companion = new SettingsFragment.Companion((kotlin.jvm.internal.DefaultConstructorMarker)null);

    public static final SettingsFragment newInstance() {
        return Companion.newInstance();
    }

    // After re-attachment, point an open preference dialog back at this fragment.
    private final void updateListPreferenceTarget() {
        FragmentManager fm = this.getFragmentManager();
        Fragment dialogFragment = fm != null ? fm.findFragmentByTag("android.support.v14.preference.PreferenceFragment.DIALOG") : null;
        Fragment targetFragment = dialogFragment != null ? dialogFragment.getTargetFragment() : null;
        // The dialog is retargeted only if it already has a target; a dialog with no target, or no
        // dialog at all, is left alone.
        if (targetFragment != null) {
            dialogFragment.setTargetFragment(this, 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs after super.onAttach on every attach, so the fragment manager is available for the
        // lookup.
        this.updateListPreferenceTarget();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // A null rootKey inflates the whole hierarchy; a key roots the screen at that nested
        // preference.
        this.setPreferencesFromResource(R.xml.preferences, rootKey);
    }

    public static final class Companion {
        public final SettingsFragment newInstance() {
            return new SettingsFragment();
        }

        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
