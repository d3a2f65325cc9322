package com.evlevan.common.media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.evlevan.common.db.PlaylistManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tracks to play, in order. The application creates it once with init.
 */
public final class MediaQueue {

    /** One queued track of the media library. */
    public static final class Track {
        public final long id;
        public final String title;

        Track(long id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    private static MediaQueue sInstance;

    private final Context mContext;
    private final List<Track> mTracks = new ArrayList<>();

    private MediaQueue(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        sInstance = new MediaQueue(context);
    }

    public static MediaQueue getInstance() {
        return sInstance;
    }

    /**
     * Appends the tracks the parameter's query selects, in its order.
     */
    public void add(PlaylistManager.AddPlaylistParameter parameter) {
        Cursor c = parameter.query.query(mContext.getContentResolver(),
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE});
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                mTracks.add(new Track(c.getLong(0), c.getString(1)));
            }
        } finally {
            c.close();
        }
    }

    public void clear() {
        mTracks.clear();
    }

    public List<Track> getTracks() {
        return Collections.unmodifiableList(mTracks);
    }
}
