package com.evlevan.crossdj;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.evlevan.common.djmix.DjMixSession;

/**
 * Shares mixes on the remote media service, which it signs in to first.
 */
public class ShareActivity extends AppCompatActivity {

    /** Tells the deep link which screen started the remote media's sign-in. */
    public static final int SIGN_IN_ACTIVITY_ID = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.share);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.action_sign_in, Menu.NONE, R.string.sign_in);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_sign_in) {
            DjMixSession.getInstance().remoteMedia().startSignIn(this, SIGN_IN_ACTIVITY_ID);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The sign-in link comes back here through CrossDeepLinkActivity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        DjMixSession.getInstance().remoteMedia().onSignInLink(intent.getData());
    }
}
