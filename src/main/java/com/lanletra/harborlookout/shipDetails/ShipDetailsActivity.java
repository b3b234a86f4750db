/*
 * Ship detail screen. It reads a ship sent as a JSON string in the intent extra SHIP_JSON and
 * turns it back into a Ship with Converters. It then builds the detail fragment, gets a note
 * repository from Injection, and connects the ship, repository and fragment by constructing a
 * ShipDetailsPresenter. Only the fragment is returned to UpNavigationActivity.
 */
package com.lanletra.harborlookout.shipDetails;

import android.content.Context;
import android.support.v4.app.Fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.lanletra.harborlookout.Injection;
import com.lanletra.harborlookout.UpNavigationActivity;
import com.lanletra.harborlookout.data.Ship;
import com.lanletra.harborlookout.data.source.ShipNoteRepository;
import com.lanletra.harborlookout.util.Converters;

public final class ShipDetailsActivity extends UpNavigationActivity {
    /**
     * Intent extra key; its value must be JSON that Converters.shipFromJsonString can parse into a
     * Ship.
     */
    public static final String SHIP_JSON = "SHIP_JSON";
    public static final ShipDetailsActivity.Companion Companion = new ShipDetailsActivity.Companion((DefaultConstructorMarker)null);

    @Override
    protected CharSequence getActionBarTitle() {
        CharSequence title = this.getTitle();
        Intrinsics.checkExpressionValueIsNotNull(title, "title");
        return title;
    }

    @Override
    protected Fragment getContentFragment() {
        String shipJson = this.getIntent().getStringExtra(SHIP_JSON);
        // Starting this activity without the extra throws a NullPointerException here instead of
        // showing an empty screen.
        if (shipJson == null) {
            Intrinsics.throwNpe();
            throw null;
        } else {
            Intrinsics.checkExpressionValueIsNotNull(shipJson, "intent.getStringExtra(SHIP_JSON)!!");
            Ship ship = Converters.INSTANCE.shipFromJsonString(shipJson);
            ShipDetailsFragment fragment = ShipDetailsFragment.Companion.newInstance("Blue");
            // The application context is passed so the repository gets a context that outlives
            // this activity.
            Context applicationContext = this.getApplicationContext();
            Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
            ShipNoteRepository rep = Injection.INSTANCE.provideShipNoteRepository(applicationContext);
            // Result discarded: this method keeps no reference to the presenter it builds from the
            // ship, repository and fragment.
            new ShipDetailsPresenter(ship, rep, fragment);
            return fragment;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
