package com.evlevan.crossdj;

import android.os.Bundle;

/**
 * Shares mixes on the remote media service, which it signs in to first.
 */
public class ShareActivity extends RemoteMediaSignInActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.share);
    }

    @Override
    protected int getSignInActivityId() {
        return 1;
    }
}
