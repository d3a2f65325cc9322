/*
 * Lists the media library's artists from MediaStore's artists table with name, album count and
 * track count, searchable by name and sortable by any of those three columns. The cursor-loading
 * base class builds and runs the query from getProjection, getFilterColumn, getSortColumns and
 * getDefaultContentUri, and ArtistsAdapter draws the rows. A click reads the artist's id and name
 * from the row under the cursor. It then hands a SongsFragment for that artist to the
 * fragment-change listener, together with this fragment's saved state.
 */
package com.evlevan.crossdj.fragments.concrete;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evlevan.common.adapters.RecyclerViewAdapter;
import com.evlevan.crossdj.R;
import com.evlevan.crossdj.adapters.ArtistsAdapter;
import com.evlevan.crossdj.fragments.generic.AbstractCursorSongsFragment;

/**
 * The artists of the media library. An artist opens the list of its tracks; Back comes back here.
 */
public class ArtistsFragment extends AbstractCursorSongsFragment {

    /**
     * Analysis and automix options are switched off for the artist list. SongsFragment does not
     * switch them off, so a single artist's tracks keep them.
     */
    public ArtistsFragment() {
        setHasAnalysisOptions(false);
        setHasAutomixOptions(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set here rather than in the constructor because getString needs the
        // fragment attached to a context, which it is by onCreate.
        mTitle = getString(R.string.artists);
    }

    @Override
    protected String[] getProjection() {
        // The click handler finds ARTIST and _ID with getColumnIndex, so adding or reordering
        // columns here does not break it.
        return new String[]{MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST,
                MediaStore.Audio.Artists.NUMBER_OF_ALBUMS, MediaStore.Audio.Artists.NUMBER_OF_TRACKS};
    }

    @Override
    protected String getFilterColumn() {
        return MediaStore.Audio.Artists.ARTIST;
    }

    @Override
    protected int getDefaultSearchHintRes() {
        return R.string.search_artists;
    }

    @Override
    protected String getSortOrientationPrefName() {
        return "artists_sort_orientation";
    }

    @Override
    protected String getSortColumnIndexPrefName() {
        return "artists_sort_column";
    }

    @Override
    protected SortColumnItem[] getSortColumns() {
        // The order of this array is what the saved artists_sort_column index points into. For
        // example, index 0 sorts by name, and reordering the entries changes which column a stored
        // preference selects.
        return new SortColumnItem[]{
                sortColumn(getString(R.string.sort_name), MediaStore.Audio.Artists.ARTIST),
                sortColumn(getString(R.string.sort_albums), MediaStore.Audio.Artists.NUMBER_OF_ALBUMS),
                sortColumn(getString(R.string.sort_tracks), MediaStore.Audio.Artists.NUMBER_OF_TRACKS)};
    }

    @Override
    protected Uri getDefaultContentUri() {
        return MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected RecyclerViewAdapter<?> onCreateRecyclerViewAdapter() {
        // The adapter starts without a cursor; onLoadFinished in the base class swaps the loaded
        // one in, and onLoaderReset swaps it out again.
        return new ArtistsAdapter(getActivity(), null);
    }

    @Override
    public void onRecyclerItemClick(RecyclerView.ViewHolder holder, int position, View view) {
        Cursor c = getCursorAt(position);
        // getCursorAt gives null when no cursor is loaded or the position is outside it. Without a
        // listener there is nowhere to show the songs, so the click is dropped.
        if (c == null || mChangeFragmentListener == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("titleName", c.getString(c.getColumnIndex(MediaStore.Audio.Artists.ARTIST)));
        args.putLong(SongsFragment.ARTIST_ID_KEY, c.getLong(c.getColumnIndex(MediaStore.Audio.Artists._ID)));
        // The parent's class name and its saved instance state travel with the songs fragment, so
        // this list can be rebuilt as it was when Back returns here.
        args.putString(PARENT_CLASS_NAME, ArtistsFragment.class.getName());
        args.putParcelable(PARENT_SAVED_STATE_KEY, getFragmentManager().saveFragmentInstanceState(this));
        SongsFragment songsFragment = new SongsFragment();
        songsFragment.setArguments(args);
        mChangeFragmentListener.onNeedToChangeFragment(this, songsFragment, null);
    }
}
