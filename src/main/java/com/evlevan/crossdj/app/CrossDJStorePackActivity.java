/*
 * Shows the packs store on its own, in an immersive full-screen window with a toolbar titled Store
 * and the up arrow enabled. onCreate postpones the enter transition until the first pre-draw and
 * sets the system UI flags. On a fresh start it also adds one pack fragment under the tag
 * packs_fragment. Focus changes reapply the flags, and billing results go to the shared in-app
 * billing manager first.
 */
package com.evlevan.crossdj.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.evlevan.common.utils.Utils;
import com.evlevan.crossdj.CrossDJApplication;
import com.evlevan.crossdj.R;
import com.evlevan.crossdj.fragments.concrete.CrossDJStorePackFragment;

public final class CrossDJStorePackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store_pack);

        // The transition waits until the view tree is about to draw for the first time; see the
        // listener below.
        ActivityCompat.postponeEnterTransition(this);

        final View decor = getWindow().getDecorView();
        int uiSystemVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decor.setSystemUiVisibility(uiSystemVisibility);
        ViewTreeObserver viewTreeObserver = decor.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Self-removal makes this run only once; returning true lets the frame proceed.
                decor.getViewTreeObserver().removeOnPreDrawListener(this);
                ActivityCompat.startPostponedEnterTransition(CrossDJStorePackActivity.this);
                return true;
            }
        });

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.store);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CrossDJStorePackFragment packFragment = new CrossDJStorePackFragment();
        // After recreation the fragment manager brings back the fragment added earlier, so it is
        // only added on a fresh start.
        if ( savedInstanceState == null ) {
            final FragmentManager supportFragmentManager = getSupportFragmentManager();
            final FragmentTransaction ft = supportFragmentManager.beginTransaction();
            ft.add(R.id.root_view, packFragment, "packs_fragment");
            ft.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unhandled results fall through to the superclass so fragments still get theirs.
        if ( !CrossDJApplication.iabManager.handleActivityResult(requestCode, resultCode, data) ) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // When focus returns and Utils.hasKitKat() holds, the full-screen flags are set again,
        // this time without LAYOUT_STABLE.
        if (hasFocus && Utils.hasKitKat()) {
            final View decor = getWindow().getDecorView();
            int uiSystemVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decor.setSystemUiVisibility(uiSystemVisibility);
        }
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
    }
}
