package com.evlevan.common.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.evlevan.common.R;
import com.evlevan.common.adapters.RecyclerViewAdapter;

/**
 * A fragment whose view holds a RecyclerView with the id recycler_view, fed by mAdapter.
 */
public class RecyclerViewFragment extends Fragment {

    protected RecyclerViewAdapter<?> mAdapter;

    private RecyclerView mRecyclerView;

    public void setRecyclerAdapter(RecyclerViewAdapter<?> adapter) {
        mAdapter = adapter;
        if (adapter != null) {
            adapter.setFragment(this);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(adapter);
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setAdapter(mAdapter);
        onRecyclerViewCreated(mRecyclerView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRecyclerView = null;
    }

    /**
     * Called once the view holds the list, with the adapter already set.
     */
    protected void onRecyclerViewCreated(RecyclerView recyclerView) {
    }

    public void setRecyclerViewShown(boolean shown) {
        setShown(shown, true);
    }

    public void setRecyclerViewShownNoAnimation(boolean shown) {
        setShown(shown, false);
    }

    private void setShown(boolean shown, boolean animate) {
        int visibility = shown ? View.VISIBLE : View.GONE;
        if (mRecyclerView == null || mRecyclerView.getVisibility() == visibility) {
            return;
        }
        if (animate) {
            mRecyclerView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    shown ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
        mRecyclerView.setVisibility(visibility);
    }

    /**
     * A click on a row of mAdapter, whose holder position counts the rows of the adapter the list
     * shows.
     */
    public void onItemClick(RecyclerView.ViewHolder holder, View view) {
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            onRecyclerItemClick(holder, getAdjustedPositionFromWrapperIfNeeded(position), view);
        }
    }

    /**
     * Maps a position of the list's own adapter back to mAdapter's. Without a wrapper they match.
     */
    protected int getAdjustedPositionFromWrapperIfNeeded(int position) {
        return position;
    }

    public void onRecyclerItemClick(RecyclerView.ViewHolder holder, int position, View view) {
    }
}
