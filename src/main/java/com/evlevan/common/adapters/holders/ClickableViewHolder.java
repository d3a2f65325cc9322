package com.evlevan.common.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evlevan.common.adapters.RecyclerViewAdapter;

/**
 * A row that reports its clicks to the adapter that created it.
 */
public class ClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final RecyclerViewAdapter<?> mAdapter;

    public ClickableViewHolder(View itemView, RecyclerViewAdapter<?> adapter) {
        super(itemView);
        mAdapter = adapter;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        mAdapter.onItemClick(this, v);
    }
}
