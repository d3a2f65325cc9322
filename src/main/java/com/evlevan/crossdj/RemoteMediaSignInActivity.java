package com.evlevan.crossdj;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.evlevan.common.djmix.DjMixSession;

/**
 * A screen that offers the remote media's sign-in and takes back the link the sign-in page
 * returns to (through CrossDeepLinkActivity, which finds it by its sign-in activity id).
 */
public abstract class RemoteMediaSignInActivity extends AppCompatActivity {

    protected abstract int getSignInActivityId();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.action_sign_in, Menu.CATEGORY_SECONDARY, R.string.sign_in);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_sign_in) {
            DjMixSession.getInstance().remoteMedia().startSignIn(this, getSignInActivityId());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        DjMixSession.getInstance().remoteMedia().onSignInLink(intent.getData());
    }
}
