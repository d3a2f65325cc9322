/*
 * Shows the store as two tabs inside an immersive full-screen window, switched by a bottom
 * navigation bar: features and effects in-app items, and packs. The chosen category is held in
 * currentStoreType, seeded from the saved state or from the launching intent's store_category
 * extra, and turned into a menu selection in onResume. Selecting a menu item goes through the
 * listener to displayFragmentFor. That method builds each tab's fragment once, caches it by menu
 * id and swaps it into the container under a tag that encodes that id. After recreation,
 * onRestoreInstanceState reads those tags back to refill the cache before onResume selects a tab.
 */
package com.evlevan.crossdj.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import com.evlevan.common.utils.Utils;
import com.evlevan.crossdj.CrossDJApplication;
import com.evlevan.crossdj.InAppBillingManager;
import com.evlevan.crossdj.R;
import com.evlevan.crossdj.fragments.concrete.CrossDJStoreInAppsFragment;
import com.evlevan.crossdj.fragments.concrete.CrossDJStorePackFragment;

import java.util.List;

public final class CrossDJStoreBottomBarActivity extends AppCompatActivity {

    public static final int STORE_CATEGORY_FEATURES_FX = 0;
    public static final int STORE_CATEGORY_PACKS = 1;

    public static final String STORE_CATEGORY_KEY = "store_category";

    /**
     * Holds one of the two STORE_CATEGORY values; it picks the tab selected in onResume and is
     * written to saved state.
     */
    private int currentStoreType = STORE_CATEGORY_FEATURES_FX;

    private BottomNavigationView navigationView;
    private Toolbar toolbar;

    /**
     * Holds the fragments built so far, keyed by navigation menu item id, so returning to a tab
     * reuses its instance instead of making a new one.
     */
    private final SparseArray<Fragment> navigationFragments = new SparseArray<>();

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            int itemId = item.getItemId();
            // Returning true marks the tapped item as selected in the bar.
            displayFragmentFor(itemId);
            return true;
        }
    };

    private void displayFragmentFor(int itemId) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Committing a transaction after state has been saved throws, so a selection arriving then
        // is dropped.
        if ( fragmentManager.isStateSaved() ) {
            return;
        }

        Fragment fragmentToDisplay = navigationFragments.get(itemId);
        if ( fragmentToDisplay == null ) {

            // Only the features tab takes arguments: an inapp_type telling the in-app list which
            // kind of item to show.
            Bundle args = new Bundle();
            switch (itemId) {
                case R.id.navigation_features:
                    fragmentToDisplay = new CrossDJStoreInAppsFragment();

                    args.putInt("inapp_type", InAppBillingManager.TYPE_FEATURES_FX);
                    fragmentToDisplay.setArguments(args);
                    break;
                case R.id.navigation_packs:
                    fragmentToDisplay = new CrossDJStorePackFragment();
                    break;
            }
            navigationFragments.append(itemId, fragmentToDisplay);
        }
        // A cached tab chosen again is the current category too.
        currentStoreType = itemId == R.id.navigation_packs ? STORE_CATEGORY_PACKS : STORE_CATEGORY_FEATURES_FX;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tag carries the menu id, e.g. id 42 gives NAVIGATION_FRAGMENT_42, which
        // onRestoreInstanceState parses back into the cache.
        transaction.replace(R.id.fragment_container, fragmentToDisplay, "NAVIGATION_FRAGMENT_" + itemId);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Holds the enter transition until the first pre-draw pass below, once the view tree has
        // been laid out.
        ActivityCompat.postponeEnterTransition(this);

        final View decor = getWindow().getDecorView();
        int uiSystemVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decor.setSystemUiVisibility(uiSystemVisibility);
        ViewTreeObserver viewTreeObserver = decor.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener limits the transition start to a single call; returning
                // true lets this frame draw.
                decor.getViewTreeObserver().removeOnPreDrawListener(this);
                ActivityCompat.startPostponedEnterTransition(CrossDJStoreBottomBarActivity.this);
                return true;
            }
        });

        setContentView(R.layout.activity_store_bottom_bar);

        navigationView = findViewById(R.id.navigation);
        navigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.store);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A saved category wins over the intent extra; both default to the features tab.
        if ( savedInstanceState != null ) {
            currentStoreType = savedInstanceState.getInt(STORE_CATEGORY_KEY, STORE_CATEGORY_FEATURES_FX);
        }
        else {
            currentStoreType = getIntent().getIntExtra(STORE_CATEGORY_KEY, STORE_CATEGORY_FEATURES_FX);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(STORE_CATEGORY_KEY, currentStoreType);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // setSelectedItemId fires the selection listener, which shows the matching fragment; an
        // unknown category falls back to the packs tab.
        int itemMenuId = R.id.navigation_packs;
        switch (currentStoreType) {
            case STORE_CATEGORY_FEATURES_FX:
                itemMenuId = R.id.navigation_features;
                break;
            case STORE_CATEGORY_PACKS:
                itemMenuId = R.id.navigation_packs;
                break;
        }

        navigationView.setSelectedItemId(itemMenuId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow just closes this screen.
        if ( menuItem.getItemId() == android.R.id.home ) {
            finish();

            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if ( fragments == null ) return;

        for (Fragment fragment : fragments) {

            // Fragments without a tag cannot be matched to a menu item.
            if ( fragment == null || TextUtils.isEmpty(fragment.getTag()) ) {

                continue;
            }

            String fragmentTag = fragment.getTag();
            if ( fragmentTag.contains("NAVIGATION_FRAGMENT") ) {
                // The id follows the last underscore: for NAVIGATION_FRAGMENT_42 the index points
                // at the underscore before 42, and the substring parses to 42.
                int separationTagIndex = fragmentTag.lastIndexOf("_");
                if ( separationTagIndex > 0 && separationTagIndex < fragmentTag.length() ) {

                    String sIdNavigationItem = fragmentTag.substring(separationTagIndex+1, fragmentTag.length());
                    int idNavigationItem = Integer.parseInt(sIdNavigationItem);
                    navigationFragments.append(idNavigationItem, fragment);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The shared manager consumes billing results; anything it declines goes to the
        // superclass.
        if ( !CrossDJApplication.iabManager.handleActivityResult(requestCode, resultCode, data) ) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the full-screen flags whenever the window regains focus and Utils.hasKitKat()
        // is true; unlike onCreate, this set leaves out LAYOUT_STABLE.
        if (hasFocus && Utils.hasKitKat()) {
            final View decor = getWindow().getDecorView();
            int uiSystemVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decor.setSystemUiVisibility(uiSystemVisibility);
        }
    }
}
