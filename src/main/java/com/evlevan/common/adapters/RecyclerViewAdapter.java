package com.evlevan.common.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evlevan.common.fragments.RecyclerViewFragment;

/**
 * An adapter that creates its rows knowing the list's layout manager, and hands row clicks on to
 * the fragment that shows it.
 */
public abstract class RecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private RecyclerViewFragment mFragment;

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, RecyclerView.LayoutManager layoutManager);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType, ((RecyclerView) parent).getLayoutManager());
    }

    public void setFragment(RecyclerViewFragment fragment) {
        mFragment = fragment;
    }

    public void onItemClick(RecyclerView.ViewHolder holder, View view) {
        if (mFragment != null) {
            mFragment.onItemClick(holder, view);
        }
    }
}
