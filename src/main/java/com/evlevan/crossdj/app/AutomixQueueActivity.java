/*
 * Hosts the automix queue screen: the layout supplies a container, the activity places one queue
 * fragment in it, and activity results go to the shared in-app billing manager before the default
 * handling.
 */
package com.evlevan.crossdj.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.evlevan.crossdj.CrossDJApplication;
import com.evlevan.crossdj.R;
import com.evlevan.crossdj.fragments.concrete.AutomixQueueFragment;

public final class AutomixQueueActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_automix_queue);
        // On recreation the fragment manager restores the fragment already in the container, so
        // adding it again would stack a second copy.
        if ( savedInstanceState == null ) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container,  new AutomixQueueFragment());
            transaction.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results the billing manager consumes stop here; the rest go to the superclass so
        // fragments still receive theirs.
        if ( !CrossDJApplication.iabManager.handleActivityResult(requestCode, resultCode, data) ) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d("cross", "onActivityResult handled by IABUtil.");
        }
    }
}
