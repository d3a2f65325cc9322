package com.evlevan.common.djmix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.evlevan.common.R;

/**
 * The remote media service. Its sign-in page, opened in the browser, comes back to the app by a
 * link that the screen which started the sign-in takes.
 */
public final class RemoteMedia {

    /**
     * Which screen started the pending sign-in (0 collection, 1 share); -1 when none is pending.
     */
    public int handleUrlFromActivityId = -1;

    private Uri mSignInLink;

    public void startSignIn(Activity from, int activityId) {
        handleUrlFromActivityId = activityId;
        from.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(from.getString(R.string.remote_media_sign_in_url))));
    }

    /**
     * Keeps the link the sign-in page came back with; it carries the service's answer.
     */
    public void onSignInLink(Uri link) {
        mSignInLink = link;
    }

    public Uri getSignInLink() {
        return mSignInLink;
    }
}
