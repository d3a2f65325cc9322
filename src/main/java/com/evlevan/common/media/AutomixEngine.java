package com.evlevan.common.media;

import com.evlevan.common.db.PlaylistManager;

/**
 * Mixes the queue's tracks one into the next. It keeps which queued track is playing; -1 while
 * it is stopped.
 */
public final class AutomixEngine {

    private final MediaQueue mQueue;
    private int mCurrentIndex = -1;

    public AutomixEngine(MediaQueue queue) {
        mQueue = queue;
    }

    /**
     * Makes the queue the given list and starts from its first track.
     */
    public void restartAutomixWithListParameter(PlaylistManager.AddPlaylistParameter parameter) {
        mQueue.clear();
        mQueue.add(parameter);
        mCurrentIndex = mQueue.getTracks().isEmpty() ? -1 : 0;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }
}
