/*
 * Base screen that shows a subclass-supplied fragment under a toolbar with an up arrow and a
 * bottom navigation bar. onCreate inflates the layout and places getContentFragment() into
 * contentFrame. It titles the toolbar from getActionBarTitle() and hooks the bottom bar to a
 * listener that reopens MainActivity on the map or ships tab. Pressing up returns to the activity
 * that started this one for a result.
 */
package com.lanletra.harborlookout;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import com.lanletra.harborlookout.main.MainActivity;
import com.lanletra.harborlookout.util.extensions.AppCompatActivityExtKt;

/**
 * A common activity which allows the up navigation.
 */
public abstract class UpNavigationActivity extends AppCompatActivity {

    private BottomNavigationView navigation;

    /**
     * Both handled tabs launch MainActivity and differ only in the StartFragment extra, MAP or
     * SHIPS. Any other item returns false, so the bar does not mark it as selected.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            Class destActivityClass;
            String startFragment;

            Intrinsics.checkParameterIsNotNull(item, "item");
            switch (item.getItemId()) {
                case R.id.map_tab_item: {
                    destActivityClass = MainActivity.class;
                    startFragment = "MAP";
                    break;
                }
                case R.id.ships_tab_item: {
                    destActivityClass = MainActivity.class;
                    startFragment = "SHIPS";
                    break;
                }
                default: return false;
            }

            Intent intent = new Intent(UpNavigationActivity.this, destActivityClass);
            intent.putExtra("StartFragment", startFragment);
            startActivity(intent);
            return true;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.up_navigation_act);

        // This runs inside a subclass's call to super.onCreate, so getContentFragment must not
        // rely on fields the subclass sets after that call.
        AppCompatActivityExtKt.replaceFragmentInActivity(this, getContentFragment(), R.id.contentFrame);

        // The block sets the title from getActionBarTitle and turns on the up arrow; taps on that
        // arrow arrive as the android.R.id.home item handled in onOptionsItemSelected.
        AppCompatActivityExtKt.setupActionBar(this, R.id.toolbar, new kotlin.jvm.functions.Function1<android.support.v7.app.ActionBar, Unit>() {
            @Override
            public Unit invoke(@NonNull android.support.v7.app.ActionBar actionBar) {
                Intrinsics.checkParameterIsNotNull(actionBar, "$receiver");
                actionBar.setTitle(getActionBarTitle());
                actionBar.setDisplayHomeAsUpEnabled(true);
                return Unit.INSTANCE;
            }
        });

        BottomNavigationView bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        Intrinsics.checkExpressionValueIsNotNull(bottomNavigation, "findViewById<BottomNavig\u2026lectedListener)\n        }");
        navigation = bottomNavigation;
    }

    /**
     * A fragment for the main content.
     */
    @NonNull
    protected abstract Fragment getContentFragment();

    /**
     * A local method to get the title for the action bar.
     */
    @NonNull
    protected abstract CharSequence getActionBarTitle();

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        switch (item.getItemId()) {
            case android.R.id.home: {
                // getCallingActivity is non-null only when this activity was started with
                // startActivityForResult; otherwise the up button ends in an exception here.
                ComponentName parentActivity = this.getCallingActivity();
                if (parentActivity == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                Intent parentIntent = new Intent();
                parentIntent.setComponent(parentActivity);
                // With no break, control falls through to the default case, and the superclass
                // result is still returned.
                navigateUpTo(parentIntent);
            }
            default:
        }

        return super.onOptionsItemSelected(item);
    }
}
