/*
 * Shows the details of one store pack under a toolbar titled Store. The pack Parcelable from the
 * launching intent's pack_desc_key extra is copied into the arguments of a details fragment, which
 * is added to the root view on a fresh start. Billing results are offered to the shared in-app
 * billing manager first.
 */
package com.evlevan.crossdj.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.evlevan.crossdj.CrossDJApplication;
import com.evlevan.crossdj.R;
import com.evlevan.crossdj.fragments.concrete.CrossDJStorePackDetailsFragment;

public final class CrossDJStorePackDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store_pack_details);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.store);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();

        Bundle args = new Bundle();
        // The same key is used on both sides, so the fragment reads the pack under the key the
        // caller used; a missing extra passes null through.
        Parcelable packToDisplay = intent.getParcelableExtra("pack_desc_key");
        args.putParcelable("pack_desc_key", packToDisplay);

        CrossDJStorePackDetailsFragment packFragment = new CrossDJStorePackDetailsFragment();
        packFragment.setArguments(args);
        // On recreation the restored fragment keeps its own arguments, so the newly built one is
        // not added.
        if ( savedInstanceState == null ) {
            final FragmentManager supportFragmentManager = getSupportFragmentManager();
            final FragmentTransaction ft = supportFragmentManager.beginTransaction();
            ft.add(R.id.root_view, packFragment, "pack_details_fragment");
            ft.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ( !CrossDJApplication.iabManager.handleActivityResult(requestCode, resultCode, data) ) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
