package com.evlevan.common.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * Shows the rows of a cursor. Subclasses bind the row mCursor is moved to.
 */
public abstract class RecyclerViewCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerViewAdapter<VH> {

    protected Context mContext;
    protected Cursor mCursor;

    public RecyclerViewCursorAdapter(Context context, Cursor c) {
        mContext = context;
        mCursor = c;
    }

    /**
     * No flag is defined yet: the flags are accepted and the adapter behaves as without them.
     */
    public RecyclerViewCursorAdapter(Context context, Cursor c, int[] flags) {
        this(context, c);
    }

    public abstract void onBindCursorToViewHolder(VH holder, int position);

    /**
     * Shows the new cursor and returns the old one, left open for its owner (a loader) to close.
     */
    public Cursor swapCursor(Cursor newCursor) {
        Cursor old = mCursor;
        mCursor = newCursor;
        notifyDataSetChanged();
        return old;
    }

    public Cursor getCursor() {
        return mCursor;
    }

    @Override
    public int getItemCount() {
        return mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (mCursor.moveToPosition(position)) {
            onBindCursorToViewHolder(holder, position);
        }
    }
}
