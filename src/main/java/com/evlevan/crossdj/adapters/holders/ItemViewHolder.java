package com.evlevan.crossdj.adapters.holders;

import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevan.common.adapters.RecyclerViewAdapter;
import com.evlevan.common.adapters.holders.ClickableViewHolder;
import com.evlevan.crossdj.R;

/**
 * A case_media_item row: artwork, title and subtitle. currentTask is the artwork lookup running
 * for the row, if any.
 */
public class ItemViewHolder extends ClickableViewHolder {

    public AsyncTask<?, ?, ?> currentTask;
    public final ImageView artworkImageView;
    public final TextView titleTextView;
    public final TextView subtitleTextView;

    public ItemViewHolder(ViewGroup itemView, RecyclerViewAdapter<?> adapter) {
        super(itemView, adapter);
        artworkImageView = itemView.findViewById(R.id.artwork);
        titleTextView = itemView.findViewById(R.id.title);
        subtitleTextView = itemView.findViewById(R.id.subtitle);
    }
}
