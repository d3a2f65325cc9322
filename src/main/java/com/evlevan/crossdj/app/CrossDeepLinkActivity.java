/*
 * Routes an incoming link to one of two screens, chosen by the handleUrlFromActivityId field on
 * the shared mix session's remote media, and passes the link's data URI along. Without a session,
 * without remote media or without a known target, it just closes.
 */
package com.evlevan.crossdj.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.evlevan.common.djmix.DjMixSession;
import com.evlevan.crossdj.CollectionActivity;
import com.evlevan.crossdj.ShareActivity;

public final class CrossDeepLinkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ( DjMixSession.getInstance() == null || DjMixSession.getInstance().remoteMedia() == null ) {
            finish();
            return;
        }

        Class targetClass;
        // 0 selects the collection screen and 1 the share screen; any other value, including the
        // -1 set below, finishes without routing.
        switch (DjMixSession.getInstance().remoteMedia().handleUrlFromActivityId) {
            case 0:
                targetClass = CollectionActivity.class;
                break;

            case 1:
                targetClass = ShareActivity.class;
                break;

            default:
                finish();
                return;
        }

        // Resetting consumes the routing choice so it applies to one link only.
        DjMixSession.getInstance().remoteMedia().handleUrlFromActivityId = -1;
        Intent i = new Intent(this, targetClass);
        i.setData(getIntent().getData());
        // These flags bring an existing instance forward rather than stacking a new one, and an
        // instance already on top receives the intent through onNewIntent.
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        finish();
        startActivity(i);
    }
}
