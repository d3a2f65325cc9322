/*
 * Binds rows of a media-store artists cursor to list items, showing each artist's name, an album
 * count and a cover picture. The text comes straight from the current cursor row, but the picture
 * needs a second lookup. A background task asks the media store for the artist's albums, takes the
 * first album ID and hands the matching album-art URI to Picasso. Each view holder keeps its
 * running task, so rebinding the holder cancels the old lookup before a new one starts.
 */
package com.evlevan.crossdj.adapters;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evlevan.common.adapters.RecyclerViewCursorAdapter;
import com.evlevan.common.adapters.holders.ClickableViewHolder;
import com.evlevan.crossdj.R;
import com.evlevan.crossdj.adapters.holders.ItemViewHolder;
import com.squareup.picasso.Picasso;

public class ArtistsAdapter extends RecyclerViewCursorAdapter<ClickableViewHolder> {

    protected LayoutInflater mInflater;

    public ArtistsAdapter(Context context, Cursor c) {
        super(context, c);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ArtistsAdapter(Context context, Cursor c, int[] flags) {
        super(context, c, flags);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onBindCursorToViewHolder(ClickableViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only ItemViewHolder instances.
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;

        //cancel previous request
        if (itemHolder.currentTask != null) {
            // cancel(false) lets a running query finish, but a cancelled AsyncTask never reaches
            // onPostExecute, so the old artist's cover cannot be loaded into this recycled view.
            itemHolder.currentTask.cancel(false);
        }

        // The artist ID passed to execute is read from the cursor on the calling thread, so the
        // background work never touches mCursor.
        itemHolder.currentTask = new AsyncTask<Long, Void, Long>() {
            @Override
            protected Long doInBackground(Long... params) {

                // A negative artist ID or a missing context yields null, which onPostExecute
                // treats as no cover, leaving the placeholder in place.
                if (mContext == null || params[0] < 0) {
                    return null;
                }

                Long aid = null;

                Uri artUri = MediaStore.Audio.Artists.Albums.getContentUri("external", params[0]);

                Cursor c = mContext.getContentResolver().query(artUri, new String[]{
                        MediaStore.Audio.Albums._ID
                }, null, null, null);

                if (c == null) {
                    return null;
                }

                // This check comes after the query so that a lookup for a row rebound in the
                // meantime releases its cursor and stops early.
                if (isCancelled()) {
                    c.close();
                    return null;
                }

                // An artist with no albums gives an empty cursor, so aid stays null.
                if (c.moveToFirst()) {
                    aid =
                            c.getLong(0);
                }

                c.close();

                return aid;
            }

            @Override
            protected void onPostExecute(Long aid) {

                if (aid != null && mContext != null) {
                    Uri uri = ContentUris.withAppendedId(
                            Uri.parse("content://media/external/audio/albumart"), aid);

                    Picasso.get()
                            .load(uri)
                            .resizeDimen(R.dimen.cover_size_big, R.dimen.cover_size_big)
                            .centerCrop()
                            .placeholder(R.drawable.artwork_default)
                            .into(itemHolder.artworkImageView);
                }

            }
        }.execute(mCursor.getLong(mCursor.getColumnIndex(MediaStore.Audio.Artists._ID)));

        // This runs before onPostExecute can, so a recycled row shows the placeholder rather than
        // the previous artist's cover while the lookup runs. A cover load still in flight for
        // the row's previous artist is cancelled first, so it cannot land afterwards.
        Picasso.get().cancelRequest(itemHolder.artworkImageView);
        itemHolder.artworkImageView.setImageResource(R.drawable.artwork_default);

        try{
            String name = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST));
            final int albumsCount = mCursor
                    .getInt(mCursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS));

            // Update the text box values.
            final String albumString;
            // A count of zero or less uses the fixed no_albums text. Otherwise the count both
            // picks the plural form and fills its placeholder; for example, 3 selects the form for
            // 3 and formats 3 into it.
            if (albumsCount <= 0) {
                albumString = mContext.getResources().getString(R.string.no_albums);
            } else {
                albumString = mContext.getResources().getQuantityString(
                        R.plurals.number_of_albums, albumsCount, albumsCount);
            }

            itemHolder.titleTextView.setText(name);
            itemHolder.subtitleTextView.setText(albumString);
        } catch (Exception e) {
            // If a column is missing or a read fails, only a log entry is written, and the text
            // views keep whatever the holder showed before.
            Log.e("AlbumParser", "Cannot retrieve Album data");
        }
    }

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType, RecyclerView.LayoutManager layoutManager) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        ViewGroup layout = (ViewGroup) mInflater.inflate(R.layout.case_media_item, parent, false);

        return new ItemViewHolder(layout, this);
    }
}
