package com.evlevan.crossdj.fragments.generic;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlevan.common.adapters.RecyclerViewCursorAdapter;
import com.evlevan.common.objects.LocalQueryMediaInfo;
import com.evlevan.crossdj.R;

import java.util.Arrays;

/**
 * A collection list loaded from the media library: the rows of mContentUri that the base
 * selection keeps and whose filter column contains the search text, in the chosen sort order.
 */
public abstract class AbstractCursorSongsFragment extends AbstractSongsFragment<Cursor> {

    protected abstract String[] getProjection();

    /**
     * The column the search text is looked for in.
     */
    protected abstract String getFilterColumn();

    protected String getBaseSelection() {
        return null;
    }

    protected String[] getBaseSelectionArgs() {
        return new String[0];
    }

    protected static SortColumnItem sortColumn(String presentableName, String dbName) {
        SortColumnItem item = new SortColumnItem();
        item.columnPresentableName = presentableName;
        item.columnDBName = dbName;
        return item;
    }

    /**
     * The query of the listed rows, with the filter and sort order in force.
     */
    protected LocalQueryMediaInfo getListQuery() {
        String selection = getBaseSelection();
        String[] args = getBaseSelectionArgs();
        if (!TextUtils.isEmpty(mFilterText)) {
            String filter = getFilterColumn() + " LIKE ?";
            selection = selection == null ? filter : "(" + selection + ") AND " + filter;
            args = Arrays.copyOf(args, args.length + 1);
            args[args.length - 1] = "%" + mFilterText + "%";
        }
        String sortOrder = mSortColumns[mSortColumnIndex].columnDBName + (mAscendantOrder ? " ASC" : " DESC");
        return new LocalQueryMediaInfo(mContentUri, selection, args, sortOrder);
    }

    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_songs, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Each list keeps its own search text: AppCompat would otherwise put the previous menu's
        // text back into this one after its own query is set, and filter this list with it.
        if (mSearchView != null) {
            mSearchView.findViewById(android.support.v7.appcompat.R.id.search_src_text).setSaveEnabled(false);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        LocalQueryMediaInfo query = getListQuery();
        return new CursorLoader(getActivity(), query.uri, getProjection(), query.selection, query.selectionArgs,
                query.sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
        ((RecyclerViewCursorAdapter<?>) mAdapter).swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        ((RecyclerViewCursorAdapter<?>) mAdapter).swapCursor(null);
    }

    /**
     * The row at an adapter position, or null.
     */
    protected Cursor getCursorAt(int position) {
        Cursor c = ((RecyclerViewCursorAdapter<?>) mAdapter).getCursor();
        return c != null && c.moveToPosition(position) ? c : null;
    }
}
