/*
 * Lists one artist's tracks from MediaStore's media table: only rows whose ARTIST_ID equals the id
 * passed under ARTIST_ID_KEY, searchable by title and sortable by title, album or duration. The
 * base class joins getBaseSelection and getBaseSelectionArgs with the search filter into one
 * query. That same query feeds analysis and the playlist parameter, so all three see exactly the
 * listed rows. A click returns the track's content URI as the activity result and finishes the
 * activity.
 */
package com.evlevan.crossdj.fragments.concrete;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlevan.common.adapters.RecyclerViewAdapter;
import com.evlevan.common.adapters.RecyclerViewCursorAdapter;
import com.evlevan.common.db.PlaylistManager;
import com.evlevan.common.objects.LocalQueryMediaInfo;
import com.evlevan.crossdj.R;
import com.evlevan.crossdj.adapters.holders.ItemViewHolder;
import com.evlevan.crossdj.fragments.generic.AbstractCursorSongsFragment;

/**
 * The tracks of one artist (ARTIST_ID_KEY). A track is handed back to whoever opened the
 * collection.
 */
public class SongsFragment extends AbstractCursorSongsFragment {

    /**
     * Key of a long argument; ArtistsFragment puts the artist's _ID under it.
     */
    public static final String ARTIST_ID_KEY = "artist_id";

    @Override
    protected String[] getProjection() {
        // SongsAdapter and the click handler read columns by position: 0 is _ID, 1 is TITLE and 2
        // is ALBUM. Reordering this array changes what both of them read.
        return new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM};
    }

    @Override
    protected String getFilterColumn() {
        return MediaStore.Audio.Media.TITLE;
    }

    @Override
    protected String getBaseSelection() {
        // With a search text, getListQuery turns this into "(artist_id=?) AND title LIKE ?" with
        // arguments such as ["42", "%ight%"].
        return MediaStore.Audio.Media.ARTIST_ID + "=?";
    }

    @Override
    protected String[] getBaseSelectionArgs() {
        // The artist id is bound as text; a missing key reads as 0.
        return new String[]{String.valueOf(getArguments().getLong(ARTIST_ID_KEY))};
    }

    @Override
    protected int getDefaultSearchHintRes() {
        return R.string.search_songs;
    }

    @Override
    protected String getSortOrientationPrefName() {
        return "songs_sort_orientation";
    }

    @Override
    protected String getSortColumnIndexPrefName() {
        return "songs_sort_column";
    }

    @Override
    protected SortColumnItem[] getSortColumns() {
        return new SortColumnItem[]{
                sortColumn(getString(R.string.sort_title), MediaStore.Audio.Media.TITLE),
                sortColumn(getString(R.string.sort_album), MediaStore.Audio.Media.ALBUM),
                sortColumn(getString(R.string.sort_duration), MediaStore.Audio.Media.DURATION)};
    }

    @Override
    protected Uri getDefaultContentUri() {
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected RecyclerViewAdapter<?> onCreateRecyclerViewAdapter() {
        return new SongsAdapter(getActivity());
    }

    @Override
    protected LocalQueryMediaInfo computeAnalysisQuery() {
        // Analysis gets the query of the rows shown, so a search narrows it. With "ight", two of
        // three tracks are analysed.
        return getListQuery();
    }

    @Override
    protected PlaylistManager.AddPlaylistParameter getCurrentPlaylistParameter() {
        // A playlist made from this screen uses the same filtered and sorted query as the list.
        return new PlaylistManager.AddPlaylistParameter(getListQuery());
    }

    @Override
    public void onRecyclerItemClick(RecyclerView.ViewHolder holder, int position, View view) {
        Cursor c = getCursorAt(position);
        if (c == null) {
            return;
        }
        // Column 0 is _ID; appended to mContentUri, an id of 42 gives the media URI ending in /42.
        Uri track = ContentUris.withAppendedId(mContentUri, c.getLong(0));
        // The activity that opened the collection for a result receives the track URI, and finish
        // closes the collection.
        getActivity().setResult(Activity.RESULT_OK, new Intent().setData(track));
        getActivity().finish();
    }

    /**
     * Rows of title and album.
     */
    private static final class SongsAdapter extends RecyclerViewCursorAdapter<ItemViewHolder> {

        /**
         * Starts without a cursor; the fragment swaps the loaded one in.
         */
        SongsAdapter(Context context) {
            super(context, null);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType, RecyclerView.LayoutManager layoutManager) {
            // Each row is a case_media_item, and its holder is given this adapter.
            return new ItemViewHolder((ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.case_media_item, parent, false), this);
        }

        @Override
        public void onBindCursorToViewHolder(ItemViewHolder holder, int position) {
            // Columns 1 and 2 are TITLE and ALBUM, as the projection lists them.
            holder.titleTextView.setText(mCursor.getString(1));
            holder.subtitleTextView.setText(mCursor.getString(2));
            // No artwork lookup is started here, so every row shows the default picture.
            holder.artworkImageView.setImageResource(R.drawable.artwork_default);
        }
    }
}
