package com.evlevan.common.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A list whose focused row can be moved by one row at a time from outside (keys, controllers).
 */
public class ContextMenuReyclerView extends RecyclerView {

    public ContextMenuReyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Focuses the row after (down) or before the focused one, or the first row when none is
     * focused, scrolling it into view.
     */
    public void moveControlledSelection(boolean down) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || getAdapter() == null || getAdapter().getItemCount() == 0) {
            return;
        }
        View focused = layoutManager.getFocusedChild();
        final int target = Math.max(0, Math.min(getAdapter().getItemCount() - 1,
                focused == null ? 0 : layoutManager.getPosition(focused) + (down ? 1 : -1)));
        if (!focusRow(target)) {
            // The row is not laid out yet: bring it in, then focus it once the list has laid out.
            scrollToPosition(target);
            post(new Runnable() {
                @Override
                public void run() {
                    focusRow(target);
                }
            });
        }
    }

    private boolean focusRow(int position) {
        View row = getLayoutManager() == null ? null : getLayoutManager().findViewByPosition(position);
        return row != null && row.requestFocus();
    }
}
