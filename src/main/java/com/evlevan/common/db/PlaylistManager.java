package com.evlevan.common.db;

import com.evlevan.common.objects.LocalQueryMediaInfo;

/**
 * Lists of tracks to play.
 */
public final class PlaylistManager {

    private PlaylistManager() {
    }

    /**
     * The tracks of a list to add, as the query that selects them in order.
     */
    public static final class AddPlaylistParameter {
        public final LocalQueryMediaInfo query;

        public AddPlaylistParameter(LocalQueryMediaInfo query) {
            this.query = query;
        }
    }
}
