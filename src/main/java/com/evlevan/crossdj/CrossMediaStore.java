package com.evlevan.crossdj;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * Where the app finds the user's music.
 */
public final class CrossMediaStore {

    private CrossMediaStore() {
    }

    /** The whole collection: every track of the device's media library. */
    public static final class Collection {
        public static final Uri CONTENT_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        private Collection() {
        }
    }
}
