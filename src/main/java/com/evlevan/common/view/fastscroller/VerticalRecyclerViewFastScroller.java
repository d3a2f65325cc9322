package com.evlevan.common.view.fastscroller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A vertical bar beside a list: its handle follows the list's scroll position, and dragging along
 * the bar scrolls the list to the same fraction.
 */
public class VerticalRecyclerViewFastScroller extends FrameLayout {

    private final View mHandle;
    private RecyclerView mRecyclerView;
    private boolean mDragging;

    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (mDragging) {
                return;
            }
            int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
            moveHandleTo(range <= 0 ? 0f : recyclerView.computeVerticalScrollOffset() / (float) range);
        }
    };

    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandle = new View(context);
        mHandle.setBackgroundColor(0xFF0076FF);
        int width = (int) (8 * getResources().getDisplayMetrics().density);
        addView(mHandle, new LayoutParams(width, width * 6));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public RecyclerView.OnScrollListener getOnScrollListener() {
        return mOnScrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRecyclerView == null || mRecyclerView.getAdapter() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mDragging = true;
                float fraction = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
                moveHandleTo(fraction);
                int last = mRecyclerView.getAdapter().getItemCount() - 1;
                mRecyclerView.scrollToPosition(Math.round(fraction * last));
                return true;
            default:
                mDragging = false;
                return true;
        }
    }

    private void moveHandleTo(float fraction) {
        mHandle.setTranslationY(fraction * (getHeight() - mHandle.getHeight()));
    }
}
