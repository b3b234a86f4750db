package com.lanletra.harborlookout;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.h;
import android.support.v7.app.d_2;
import android.view.MenuItem;

import c.g;
import c.k.d.i;

import com.lanletra.harborlookout.main.MainActivity;
import com.lanletra.harborlookout.util.extensions.AppCompatActivityExtKt;

/**
 * A common activity which allows the up navigation.
 */
public abstract class UpNavigationActivity extends d_2 {

    private BottomNavigationView navigation;

    /**
     * Both known tabs open MainActivity and differ only in the "StartFragment" extra. Any other
     * item returns false, so the navigation view does not mark it as selected.
     */
    private final BottomNavigationView.c_2 mOnNavigationItemSelectedListener
            = new BottomNavigationView.c_2() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            Class destActivityClass;
            String startFragment;

            i.d(item, "item");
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
            // The extra name and its "MAP"/"SHIPS" values form the contract with the activity that
            // receives them.
            intent.putExtra("StartFragment", startFragment);
            startActivity(intent);
            return true;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated first, because contentFrame and toolbar exist only after
        // this call.
        setContentView(R.layout.up_navigation_act);

        // Subclasses choose the fragment, and it fills the content frame.
        AppCompatActivityExtKt.replaceFragmentInActivity(this, getContentFragment(), R.id.contentFrame);

        // The action bar title comes from getActionBarTitle() on each create.
        AppCompatActivityExtKt.setupActionBar(this, R.id.toolbar, new c.k.c.a_2<android.support.v7.app.a_2, g>() {
            @Override
            public g invoke(@NonNull android.support.v7.app.a_2 actionBar) {
                i.d(actionBar, "$receiver");
                actionBar.u(getActionBarTitle());
                actionBar.s(true);
                return g.a;
            }
        });

        BottomNavigationView bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        i.c(bottomNavigation, "findViewById<BottomNavig\u2026lectedListener)\n        }");
        navigation = bottomNavigation;
    }

    /**
     * A fragment for the main content.
     */
    @NonNull
    protected abstract h getContentFragment();

    /**
     * A local method to get the title for the action bar.
     */
    @NonNull
    protected abstract CharSequence getActionBarTitle();

    /**
     * Home goes up to whichever activity started this one. Every item, home included, is then
     * passed to super.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        i.d(item, "item");
        switch (item.getItemId()) {
            case android.R.id.home: {
                ComponentName parentActivity = this.getCallingActivity();
                // getCallingActivity() is null unless this activity was started for a result, and
                // here that case throws a NullPointerException. Callers must therefore start it
                // with startActivityForResult.
                if (parentActivity == null) {
                    i.g();
                    throw null;
                }
                Intent parentIntent = new Intent();
                parentIntent.setComponent(parentActivity);
                navigateUpTo(parentIntent);
            }
            // The home case has no break and falls through here.
            default:
        }

        return super.onOptionsItemSelected(item);
    }
}
