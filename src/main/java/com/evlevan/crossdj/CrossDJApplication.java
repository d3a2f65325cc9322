package com.evlevan.crossdj;

import android.app.Application;

import com.evlevan.common.djmix.DjMixSession;
import com.evlevan.common.media.AutomixEngine;
import com.evlevan.common.media.MediaQueue;

/**
 * Starts what the whole app shares: billing, the play queue with its automix, the remote media
 * session.
 */
public class CrossDJApplication extends Application {

    public static InAppBillingManager iabManager;

    public AutomixEngine automixEngine;

    @Override
    public void onCreate() {
        super.onCreate();
        iabManager = new InAppBillingManager(this);
        MediaQueue.init(this);
        automixEngine = new AutomixEngine(MediaQueue.getInstance());
        DjMixSession.start();
    }
}
