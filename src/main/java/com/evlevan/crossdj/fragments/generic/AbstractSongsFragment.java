/*
 * Base fragment for screens that list tracks in a RecyclerView fed by a loader of type D, with
 * optional search, sort popup, analysis and automix menu actions, and native ads mixed into the
 * list. onCreate sets the content URI from the default, then saved state, then arguments, reads
 * the sort choice from preferences and builds the list adapter, wrapping it in a
 * MoPubRecyclerAdapter when ads are shown. onActivityCreated enables the menu, refreshes the title
 * and starts the loader R.id.loader_content; a search text change or a sort change restarts that
 * same loader, so mFilterText, mSortColumnIndex and mAscendantOrder must be updated before each
 * restart. Positions coming from the ad wrapper are mapped back to content positions before item
 * clicks are handled. Back navigation rebuilds the parent fragment from its stored class name and
 * saved state through ChangeFragmentListener.
 */
package com.evlevan.crossdj.fragments.generic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.evlevan.common.adapters.RecyclerViewAdapter;
import com.evlevan.common.db.PlaylistManager;
import com.evlevan.common.fragments.RecyclerViewFragment;
import com.evlevan.common.media.MediaQueue;
import com.evlevan.common.objects.LocalQueryMediaInfo;
import com.evlevan.common.view.fastscroller.VerticalRecyclerViewFastScroller;
import com.evlevan.common.widgets.ContextMenuReyclerView;
import com.evlevan.crossdj.AnalysisActivity;
import com.evlevan.crossdj.CrossDJApplication;
import com.evlevan.crossdj.CrossFragmentInterface;
import com.evlevan.crossdj.CrossMediaStore;
import com.evlevan.crossdj.InAppBillingManager;
import com.evlevan.crossdj.R;
import com.evlevan.crossdj.drawable.ArrowPopupDrawable;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

/**
 * An abstract class that should be derived to make a class that displays track information. <br/>
 * Its child classes will have a choice of common features : sorting, filtering, analysis, automix <br/>
 * It has also a change fragment listener to ask for a fragment change if needed.
 */
public abstract class AbstractSongsFragment<D> extends RecyclerViewFragment implements LoaderManager.LoaderCallbacks<D>,
        CrossFragmentInterface {

    /**
     * Ad unit id handed to moPubAdAdapter.loadAds on every resume while ads are shown.
     */
    private static final String MOPUB_AD_UNIT_ID = "YOUR_MOPUB_AD_UNIT_ID";
    /**
     * Wraps mAdapter and inserts native ads between rows; stays null unless onCreate decided to
     * show ads, and is destroyed in onDestroy.
     */
    private MoPubRecyclerAdapter moPubAdAdapter = null;

    /**
     * Bundle keys read by retrieveInfoFromBundle from both fragment arguments and saved state, so
     * one bundle format serves both.
     */
    public static final String CONTENT_URI_KEY = "content_uri";
    public static final String PARENT_CONTENT_URI_KEY = "parent_content_uri";
    public static final String PARENT_CLASS_NAME = "parent_class_name";

    /**
     * The parent's saved state and class name are written only as a pair, because
     * performBackOperation needs both.
     */
    public static final String PARENT_SAVED_STATE_KEY = "parent_saved_state";
    public static final String QUERY = "search_query";

    /**
     * Pushed to the action bar by generateTitleAndSubtitle; mTitle can come from the "titleName"
     * bundle key, mSubtitle is not set in this class.
     */
    protected String mTitle = "";
    protected String mSubtitle = "";

    protected VerticalRecyclerViewFastScroller mFastScroller = null;

    /**
     * Feature switches flipped by subclasses through the setters below; they are read when the
     * menu is built, when an item is chosen and when the recycler view is created, so they must be
     * set before those run.
     */
    protected boolean mHasAutomixOptions = true;
    protected boolean mHasAnalysisOptions = true;
    protected boolean mHasSortOrderOptions = true;
    protected boolean mHasSearchOptions = true;
    protected boolean mHasFastScrollerOptions = true;

    /**
     * Sort state: the column list is fetched lazily from getSortColumns, the index points into it
     * and is reset to 0 when out of range, and index and direction are persisted to preferences.
     */
    protected SortColumnItem[] mSortColumns = null;
    protected int mSortColumnIndex = 0;
    protected boolean mAscendantOrder = true;

    /**
     * Optional; when null, the title is set directly and back navigation is not handled here.
     */
    protected ChangeFragmentListener mChangeFragmentListener;

    /**
     * Overwritten in onCreate by getDefaultContentUri and then by any URI found in saved state or
     * arguments.
     */
    protected Uri mContentUri = CrossMediaStore.Collection.CONTENT_URI;

    protected String mParentClassName;
    protected SavedState mParentSavedState;

    protected SearchView mSearchView;
    /**
     * Current search text; null and empty both mean no filter and are treated as equal by
     * manageTextChange.
     */
    protected String mFilterText = null;

    /**
     * Kept so a second tap does not stack a new popup over a showing one, and so onDestroyView can
     * dismiss it.
     */
    protected Dialog mSortPopupDialog;
    protected AdView mAdView;

    /**
     * onNeedToChangeFragment is called by performBackOperation with the rebuilt parent;
     * refreshTitleIfNeeded is called by onActionBarTitleChanged so the host decides how the title
     * is shown.
     */
    public interface ChangeFragmentListener {
        void onNeedToChangeFragment(Fragment fragment, Fragment newFragment, SavedState savedState);

        void refreshTitleIfNeeded(AbstractSongsFragment<?> fragmentLoaded);
    }

    /**
     * One entry of the sort popup; toString returns the display name, which is what ArrayAdapter
     * renders in each row.
     */
    public static class SortColumnItem {
        public String columnPresentableName;

        public String columnDBName;

        @Override
        public String toString() {
            return columnPresentableName;
        }
    }

    /**
     * Forwards scroll state changes to the overridable onRecyclerViewScrollStateChanged hook; held
     * in a field so onDestroyView can remove the same instance it added.
     */
    private class RecyclerScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            onRecyclerViewScrollStateChanged(recyclerView, newState);
        }
    }

    private RecyclerScrollListener mRecyclerScrollListener = new RecyclerScrollListener();

    /**
     * Submit and each keystroke go through the same check, so a submit of unchanged text does not
     * reload.
     */
    protected SearchView.OnQueryTextListener mOnQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return manageTextChange(query);
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return manageTextChange(newText);
        }
    };

    /**
     * Returns true only when the loader was restarted. Example: mFilterText null and newText ""
     * count as both empty, so nothing reloads; "ab" to "abc" stores "abc" and restarts. The
     * activity check guards getLoaderManager on a detached fragment.
     */
    private boolean manageTextChange(String newText) {
        if (getActivity() == null) return false;
        boolean bothNullOrEmpty = TextUtils.isEmpty(mFilterText) && TextUtils.isEmpty(newText);
        if (!TextUtils.equals(newText, mFilterText) && !bothNullOrEmpty) {

            mFilterText = newText;
            getLoaderManager().restartLoader(R.id.loader_content, null, AbstractSongsFragment.this);
            return true;
        }
        return false;
    }

    public void setChangeFragmentListener(ChangeFragmentListener listener) {
        mChangeFragmentListener = listener;
    }

    @Override
    public void onDestroy() {
        // The ad wrapper is released here, with the fragment, because it is created in onCreate
        // rather than with the view.
        if (moPubAdAdapter != null) {
            moPubAdAdapter.destroy();
        }
        super.onDestroy();
    }

    /**
     * Undoes what onRecyclerViewCreated and handleSectionIndexer attached to the recycler view,
     * releases the banner, detaches the search listener and closes any open sort popup.
     */
    @Override
    public void onDestroyView() {
        getRecyclerView().removeOnScrollListener(mRecyclerScrollListener);
        if (mFastScroller != null) {
            getRecyclerView().removeOnScrollListener(mFastScroller.getOnScrollListener());
        }
        super.onDestroyView();
        // The banner is stopped, detached from the layout and dropped, so a later view starts
        // without one.
        if (mAdView != null) {
            mAdView.removeAllViews();
            mAdView.setAdListener(null);
            mAdView.destroy();
            removeAdViewFromRootView(getView());
            mAdView = null;
        }

        if (mSearchView != null) {
            mSearchView.setOnQueryTextListener(null);
        }

        if (mSortPopupDialog != null && mSortPopupDialog.isShowing()) {
            mSortPopupDialog.dismiss();
        }
    }

    /**
     * Puts the banner first in the inner linear layout when the layout has one, otherwise first in
     * the root, which must then be a ViewGroup.
     */
    protected void addAdViewToRootView(View rootView) {
        ViewGroup viewGroup = rootView.findViewById(R.id.linear_songs_fragment_layout);
        if (viewGroup == null) {
            ((ViewGroup) rootView).addView(mAdView, 0);
        } else {
            viewGroup.addView(mAdView, 0);
        }
    }

    /**
     * Mirrors addAdViewToRootView, looking in the same container so the banner is removed from
     * where it was added.
     */
    protected void removeAdViewFromRootView(View rootView) {
        ViewGroup viewGroup = rootView.findViewById(R.id.linear_songs_fragment_layout);
        if (viewGroup == null) {
            ((ViewGroup) rootView).removeView(mAdView);
        } else {
            viewGroup.removeView(mAdView);
        }
    }

    /**
     * Each setter only stores its flag; it takes effect the next time the menu or recycler view is
     * built.
     */
    protected void setHasAnalysisOptions(boolean hasAnalysisOptions) {
        mHasAnalysisOptions = hasAnalysisOptions;
    }

    protected void setHasAutomixOptions(boolean hasAutomixOptions) {
        mHasAutomixOptions = hasAutomixOptions;
    }

    protected void setHasSortOrderOptions(boolean hasSortOrderOptions) {
        mHasSortOrderOptions = hasSortOrderOptions;
    }

    protected void setHasSearchOptions(boolean hasSearchOptions) {
        mHasSearchOptions = hasSearchOptions;
    }

    protected void setHasFastScrollerOptions(boolean hasFastScrollerOptions) {
        mHasFastScrollerOptions = hasFastScrollerOptions;
    }

    /**
     * String resource used as the search field hint.
     */
    protected abstract int getDefaultSearchHintRes();

    /**
     * Default returns null, so the analysis screen gets a null extra unless a subclass builds a
     * query.
     */
    protected LocalQueryMediaInfo computeAnalysisQuery() {
        return null;
    }

    /**
     * Preference key for the sort direction; a null or empty key turns off both reading and saving
     * it.
     */
    protected abstract String getSortOrientationPrefName();

    /**
     * Preference key for the sort column index; a null or empty key turns off both reading and
     * saving it.
     */
    protected abstract String getSortColumnIndexPrefName();

    protected abstract SortColumnItem[] getSortColumns();

    protected abstract View createMainView(LayoutInflater inflater, ViewGroup container);

    protected abstract Uri getDefaultContentUri();

    /**
     * Shows the sort column list in a dialog placed under the toolbar label, with an arrow on its
     * background pointing at the label's center.
     */
    private void displaySortOrderPopupWindow(final View anchor) {
        boolean shown = mSortPopupDialog != null && mSortPopupDialog.isShowing();
        if (shown) {
            return;
        }


        // Inflated with the fragment view as parent only for layout params; it is not attached to
        // it.
        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popUpView = layoutInflater.inflate(R.layout.menu_sort_view, (ViewGroup) getView(), false);
        final ListView sortListView = popUpView.findViewById(R.id.sortChoice);

        // Takes the theme's primary color for the selected row, falling back to white; the
        // TypedArray is recycled once read.
        int[] attrs = {R.attr.colorPrimary};
        TypedArray a = getActivity().obtainStyledAttributes(attrs);
        final int colorSelected = a.getColor(0, Color.WHITE);
        a.recycle();

        final ArrayAdapter<SortColumnItem> sortColumnAdapter = new ArrayAdapter<SortColumnItem>(getActivity(),
                R.layout.centered_list, R.id.itemName, mSortColumns) {

            // The selected row gets the primary color and an arrow for the current direction;
            // other rows are set back to white because row views are recycled.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view = super.getView(position, convertView, parent);
                ViewGroup groupView = (ViewGroup) view;
                TextView textView = (TextView) groupView.getChildAt(0);

                if (position == mSortColumnIndex) {
                    textView.setTextColor(colorSelected);
                    String ascOrDesc = (mAscendantOrder) ? " ↑" : " ↓";
                    textView.setText(mSortColumns[position] + ascOrDesc);
                } else {
                    textView.setTextColor(Color.WHITE);
                }

                return view;
            }
        };
        sortListView.setAdapter(sortColumnAdapter);

        ViewGroup.LayoutParams sortListParams = sortListView.getLayoutParams();
        Resources crossResource = getActivity().getResources();
        int sortOrderPopupSize = crossResource.getDimensionPixelSize(R.dimen.sort_order_popup_size);
        // With five or more columns the list height is capped at the popup size so it scrolls;
        // fewer columns keep their own height.
        if (mSortColumns.length >= 5) {
            sortListParams.height = sortOrderPopupSize;
        }

        mSortPopupDialog = new Dialog(getActivity(), R.style.CrossDJDialog_SortPopup);
        mSortPopupDialog.setContentView(popUpView);

        int margin = getResources().getDimensionPixelSize(R.dimen.sort_order_popup_x_offset);

        // endOfPopupX is the distance from the label's center to the parent's right edge; the
        // popup extends right of the center by that distance or by margin, whichever is smaller,
        // so xOffset is where the arrow tip lands inside the popup.
        View anchorParent = (View) anchor.getParent();
        int endOfPopupX = anchorParent.getWidth() - (anchor.getRight() - anchor.getWidth() / 2);
        // Example: parent 1080 wide, label right 1000 and width 200 gives center 900 and
        // endOfPopupX 180; with margin 40 and popup 600, xOffset is 560, the window starts at 340,
        // ends at 940, and its arrow sits at 900.
        int xOffset = sortOrderPopupSize - ((endOfPopupX < margin) ? endOfPopupX : margin);
        popUpView.setBackground(getPopupBackground(xOffset));

        // TOP and START gravity make wlp.x and wlp.y offsets from the top left corner of the
        // screen.
        mSortPopupDialog.getWindow().setGravity(Gravity.TOP | Gravity.START);
        mSortPopupDialog.setCanceledOnTouchOutside(true);

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping the column already in use flips the direction; tapping another column
                // keeps the current direction.
                boolean newAscendantOrder = (position == mSortColumnIndex) ? !mAscendantOrder : mAscendantOrder;

                onSortChanged(position, newAscendantOrder);

                // Redraws the rows so the highlight and arrow follow the new choice; the dialog
                // stays open.
                sortColumnAdapter.notifyDataSetChanged();
            }
        });

        WindowManager.LayoutParams wlp = mSortPopupDialog.getWindow().getAttributes();

        // The popup's top edge is placed at the label's bottom edge.
        wlp.y = (int) (anchor.getY() + anchor.getHeight());
        wlp.x = (int) (anchorParent.getX() + anchor.getLeft() + anchor.getWidth() / 2 - xOffset);

        wlp.width = sortOrderPopupSize;
        wlp.format = PixelFormat.TRANSLUCENT;
        wlp.windowAnimations = android.R.style.Animation_Dialog;

        mSortPopupDialog.show();
    }

    /**
     * Stores the new sort, saves it as "ASC" or "DESC" (the same strings onCreate reads back),
     * rebuilds the menu so the toolbar label changes and restarts the loader. Needs an attached
     * activity.
     */
    public void onSortChanged(int newIndex, boolean newAscendantOrder) {

        mAscendantOrder = newAscendantOrder;
        mSortColumnIndex = newIndex;

        String orientationOrder = (mAscendantOrder) ? "ASC" : "DESC";
        saveOrientationOrder(orientationOrder);
        saveSortColumnIndex(mSortColumnIndex);

        getActivity().invalidateOptionsMenu();
        getLoaderManager().restartLoader(
                R.id.loader_content, null,
                AbstractSongsFragment.this);
    }

    /**
     * The content URI is always saved; the parent pair only when both parts exist; the query only
     * when not empty.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(CONTENT_URI_KEY, mContentUri);
        if (!TextUtils.isEmpty(mParentClassName) && mParentSavedState != null) {
            outState.putString(PARENT_CLASS_NAME, mParentClassName);
            outState.putParcelable(PARENT_SAVED_STATE_KEY, mParentSavedState);
        }

        if (!TextUtils.isEmpty(mFilterText)) {
            outState.putString(QUERY, mFilterText);
        }
    }

    /**
     * Requires the host to be an AppCompatActivity; the cast fails otherwise.
     */
    protected ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Does nothing without an activity and action bar; with a listener, the listener decides how
     * the title is shown, otherwise mTitle and mSubtitle are set directly.
     */
    protected void onActionBarTitleChanged() {
        if (getActivity() != null && getActionBar() != null) {
            if (mChangeFragmentListener != null) {
                mChangeFragmentListener.refreshTitleIfNeeded(this);
            } else {
                generateTitleAndSubtitle(getActionBar());
            }
        }
    }

    /**
     * Background drawn with an arrow on its top edge whose tip sits arrowTipX pixels from the
     * left, matching xOffset from the sort popup.
     */
    protected Drawable getPopupBackground(int arrowTipX) {

        ArrowPopupDrawable popupBackground = new ArrowPopupDrawable();
        popupBackground.setArrowGravity(Gravity.TOP);

        Resources crossResource = getResources();
        int arrowSize = crossResource.getDimensionPixelSize(R.dimen.popup_arrow_size);
        int roundedCorners = crossResource.getDimensionPixelSize(R.dimen.popup_rounded_corners);
        int backgroundColor = getActivity().getResources().getColor(R.color.background_material_dark);

        popupBackground.setArrowHeight(arrowSize);
        popupBackground.setArrowCenter(arrowTipX);
        popupBackground.setRoundedCorners(roundedCorners);
        popupBackground.setBackgroundColor(backgroundColor);
        return popupBackground;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * initLoader with the same id used by the restarts, so an existing loader is reused rather
     * than started again.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        onActionBarTitleChanged();

        getLoaderManager()
                .initLoader(R.id.loader_content, null, this);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu can be rebuilt after the fragment is detached; without an activity getString
        // and the inflated views would fail.
        if (!isAdded() || getActivity() == null) return;


        super.onCreateOptionsMenu(menu, inflater);
        if (mHasSearchOptions) {
            inflater.inflate(R.menu.search_menu, menu);

            mSearchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

            mSearchView.setQueryHint(getString(getDefaultSearchHintRes()));
            // A saved query reopens the search field with its text; the listener is attached
            // afterward, so restoring the text does not go through manageTextChange.
            if (!TextUtils.isEmpty(mFilterText)) {
                menu.findItem(R.id.action_search).expandActionView();
                mSearchView.setQuery(mFilterText, false);
            }
            mSearchView.setOnQueryTextListener(mOnQueryTextListener);
        }

        if (mHasSortOrderOptions) {
            // Fetched here as well as in onCreate; if still null the method returns early, so the
            // analysis and automix items are not added either.
            if (mSortColumns == null) {
                mSortColumns = getSortColumns();
            }

            if (mSortColumns == null) {
                Log.e("CrossDJ", "Cannot have sortOrderOptions without sort columns !");
                return;
            }
            // The stored index can point past the current list, for example 7 with five columns,
            // in which case it falls back to the first column.
            if (mSortColumnIndex >= mSortColumns.length) mSortColumnIndex = 0;

            inflater.inflate(R.menu.sort_order_menu, menu);

            MenuItem sortMenuItem = menu.findItem(R.id.sort_item);
            TextView toolbarTextView = (TextView) sortMenuItem.getActionView();
            // Label such as the column name followed by ↑ for ascending or ↓ for descending;
            // tapping it opens the sort popup.
            SortColumnItem currentSortColumnItem = mSortColumns[mSortColumnIndex];
            String ascOrDesc = (mAscendantOrder) ? " ↑" : " ↓";
            toolbarTextView
                    .setText(currentSortColumnItem.columnPresentableName + ascOrDesc);
            toolbarTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displaySortOrderPopupWindow(v);
                }
            });

        }

        if (mHasAnalysisOptions) {
            inflater.inflate(R.menu.analysis_action_menu, menu);
        }

        if (mHasAutomixOptions) {
            inflater.inflate(R.menu.add_and_start_queue_menu, menu);
        }
    }

    /**
     * Analysis opens AnalysisActivity with the subclass query as an extra; the automix items are
     * only handled when that feature is on, and the result of the superclass call is returned in
     * both cases.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_analysis && mHasAnalysisOptions) {
            Intent analysisIntent = new Intent(getActivity(), AnalysisActivity.class);
            analysisIntent.putExtra("analysis_info_key", computeAnalysisQuery());
            startActivity(analysisIntent);
            return true;
        }
        if (mHasAutomixOptions) {
            if (id == R.id.action_add_to_queue) {
                onAddToQueue();
            } else if (id == R.id.action_start_automixing) {
                onSetToQueueAndStart();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Ads are requested again on every resume, before the superclass resume, while ads are
        // allowed and a wrapper exists.
        if (InAppBillingManager.shouldDisplayAds() && moPubAdAdapter != null) {

            RequestParameters requestParameters = new RequestParameters.Builder()
                    .keywords("my targeting keywords")
                    .build();

            moPubAdAdapter.loadAds(MOPUB_AD_UNIT_ID, requestParameters);

        }
        super.onResume();
        // The banner is resumed after super.onResume and paused after super.onPause.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    /**
     * Final so every subclass shows the title through mTitle and mSubtitle.
     */
    @Override
    public final void generateTitleAndSubtitle(ActionBar actionBar) {
        actionBar.setTitle(mTitle);
        actionBar.setSubtitle(mSubtitle);
    }

    /**
     * Only keys present in the bundle overwrite a field, so missing keys keep earlier values.
     */
    private void retrieveInfoFromBundle(Bundle arguments) {
        if (arguments.containsKey("titleName"))
            mTitle = arguments.getString("titleName");

        if (arguments.containsKey(CONTENT_URI_KEY)) {
            mContentUri = arguments.getParcelable(CONTENT_URI_KEY);
        }

        if (arguments.containsKey(PARENT_SAVED_STATE_KEY)) {
            mParentSavedState = arguments.getParcelable(PARENT_SAVED_STATE_KEY);
        }

        if (arguments.containsKey(PARENT_CLASS_NAME)) {
            mParentClassName = arguments.getString(PARENT_CLASS_NAME);
        }

        if (arguments.containsKey(QUERY)) {
            mFilterText = arguments.getString(QUERY);
        }
    }

    protected abstract RecyclerViewAdapter<?> onCreateRecyclerViewAdapter();

    /**
     * Order matters: default URI first, then saved state, then arguments, so arguments win where
     * both hold a key, for example a URI; sort preferences are read after, then the adapter is
     * created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContentUri = getDefaultContentUri();

        if (savedInstanceState != null) {
            retrieveInfoFromBundle(savedInstanceState);
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            retrieveInfoFromBundle(arguments);
        }
        if (mSortColumns == null) {
            mSortColumns = getSortColumns();
        }
        String prefSortIndexKey = getSortColumnIndexPrefName();
        if (!TextUtils.isEmpty(prefSortIndexKey)) {
            mSortColumnIndex = PreferenceManager
                    .getDefaultSharedPreferences(getActivity())
                    .getInt(prefSortIndexKey, 0);
        }

        String prefSortOrientationKey = getSortOrientationPrefName();
        if (!TextUtils.isEmpty(prefSortOrientationKey)) {
            String orientationOrder = PreferenceManager
                    .getDefaultSharedPreferences(getActivity())
                    .getString(prefSortOrientationKey, "ASC");

            mAscendantOrder = TextUtils.equals("ASC", orientationOrder);
        }

        // mAdapter is the superclass field; the ad wrapper built below wraps this same instance.
        mAdapter = onCreateRecyclerViewAdapter();
        setRecyclerAdapter(mAdapter);


        // Ads need both the billing check and the subclass hook to agree.
        if (InAppBillingManager.shouldDisplayAds() && isIntendedToDisplayAds()) {


            // Generate the settings for each of the ad formats we want to render
            // We just need to associate each view in our custom layout with a well-defined "id" in
            // the ViewBinder

            ViewBinder moPubViewBinder = new ViewBinder.Builder(R.layout.mopub_native_ads_layout)
                    .iconImageId(R.id.native_ad_icon_image)
                    .titleId(R.id.native_ad_title)
                    .textId(R.id.native_ad_text)
                    .privacyInformationIconImageId(R.id.native_ad_opt_out_icon)
                    .callToActionId(R.id.native_ad_cta)
                    .build();

            MediaViewBinder googleViewBinder = new MediaViewBinder.Builder(R.layout.mopub_native_ads_layout)
                    .iconImageId(R.id.native_ad_icon_image)
                    .titleId(R.id.native_ad_title)
                    .textId(R.id.native_ad_text)
                    .privacyInformationIconImageId(R.id.native_ad_opt_out_icon)
                    .callToActionId(R.id.native_ad_cta)
                    .build();

            FacebookAdRenderer.FacebookViewBinder facebookViewBinder = new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.mopub_fb_native_ads_layout)
                    .adIconViewId(R.id.native_ad_icon_image)
                    .titleId(R.id.native_ad_title)
                    .textId(R.id.native_ad_text)
                    .adChoicesRelativeLayoutId(R.id.native_ad_choices_relative_layout)
                    .callToActionId(R.id.native_ad_cta)
                    .build();

            // MoPub
            MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer
                    = new MoPubStaticNativeAdRenderer(moPubViewBinder);

            // Facebook
            FacebookAdRenderer facebookAdRenderer
                    = new FacebookAdRenderer(facebookViewBinder);

            // Google
            GooglePlayServicesAdRenderer googlePlayServicesAdRenderer = new GooglePlayServicesAdRenderer(googleViewBinder);


            // One positioning shared by all ad formats: a first ad at position 1,
            // then one repeating every ads_interval items.
            MoPubNativeAdPositioning.MoPubClientPositioning positioning = new MoPubNativeAdPositioning.MoPubClientPositioning();
            // First ad at wrapper position 1, then one more every ads_interval rows.
            positioning.addFixedPosition(1);
            positioning.enableRepeatingPositions(getResources().getInteger(R.integer.ads_interval));

            moPubAdAdapter = new MoPubRecyclerAdapter(
                    getActivity(),
                    mAdapter,
                    positioning
            );

            // The recycler view may not exist yet during onCreate; onRecyclerViewCreated installs
            // the wrapper once it does.
            if (getRecyclerView() != null) {
                getRecyclerView().setAdapter(moPubAdAdapter);
            }


            moPubAdAdapter.registerAdRenderer(facebookAdRenderer);
            moPubAdAdapter.registerAdRenderer(googlePlayServicesAdRenderer);
            moPubAdAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);

        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createMainView(inflater, container);
    }

    protected boolean isIntendedToDisplayAds() {
        return true;
    }

    /**
     * Does not hand data to the adapter; it only recreates the adapter if it is missing,
     * reinstalls the ad wrapper around it, and reveals the list hidden in onRecyclerViewCreated.
     */
    @Override
    public void onLoadFinished(Loader<D> loader, D data) {

        if (mAdapter == null) {
            mAdapter = onCreateRecyclerViewAdapter();
            setRecyclerAdapter(mAdapter);
            if (moPubAdAdapter != null && getRecyclerView() != null) {
                getRecyclerView().setAdapter(moPubAdAdapter);
            }
        }

        if (getRecyclerView() != null) {
            setRecyclerViewShown(true);
        }

    }

    /**
     * Default null; the queue and automix actions pass this value on as is.
     */
    protected PlaylistManager.AddPlaylistParameter getCurrentPlaylistParameter() {
        return null;
    }

    /**
     * apply writes in the background, so no result is reported; a null or empty key skips the
     * write.
     */
    protected void saveOrientationOrder(String orderName) {
        String prefSortOrientationKey = getSortOrientationPrefName();
        if (TextUtils.isEmpty(prefSortOrientationKey)) return;

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        editor.putString(prefSortOrientationKey, orderName);
        editor.apply();
    }

    /**
     * Same rule as saveOrientationOrder, for the column index.
     */
    protected void saveSortColumnIndex(int sortColumnIndex) {
        String prefSortIndexKey = getSortColumnIndexPrefName();
        if (TextUtils.isEmpty(prefSortIndexKey)) return;

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        editor.putInt(prefSortIndexKey, sortColumnIndex);
        editor.apply();
    }

    /**
     * Consumes back only when a parent state, its class name and a listener all exist; the parent
     * is rebuilt by class name and handed its saved state, otherwise false lets the caller handle
     * back.
     */
    @Override
    public boolean performBackOperation() {
        if (mParentSavedState != null && mChangeFragmentListener != null && !TextUtils.isEmpty(mParentClassName)) {
            Fragment parentFragment = Fragment.instantiate(getActivity(), mParentClassName);
            mChangeFragmentListener.onNeedToChangeFragment(this, parentFragment, mParentSavedState);
            return true;
        }
        return false;
    }

    /**
     * Without the "automix" purchase it starts the purchase flow and returns without queueing
     * anything.
     */
    protected void onAddToQueue() {

        if (mContentUri == null || getActivity() == null) {
            return;
        }
        if (!InAppBillingManager.isInAppPurchased("automix")) {
            CrossDJApplication.iabManager.buyInapp("automix", getActivity());
            return;
        }

        MediaQueue queue = MediaQueue.getInstance();

        PlaylistManager.AddPlaylistParameter addPlaylistParameter = getCurrentPlaylistParameter();
        queue.add(addPlaylistParameter);

    }


    /**
     * Same purchase gate, then restarts automix with the current list parameter.
     */
    protected void onSetToQueueAndStart() {

        if (getActivity() == null) {
            return;
        }
        if (!InAppBillingManager.isInAppPurchased("automix")) {
            CrossDJApplication.iabManager.buyInapp("automix", getActivity());
            return;
        }

        ((CrossDJApplication) getActivity().getApplicationContext()).automixEngine
                .restartAutomixWithListParameter(getCurrentPlaylistParameter());

    }

    /**
     * Acts on the focused row, if any, as a click; the position is mapped through the ad wrapper
     * so the click handler gets a content position.
     */
    @Override
    public void performLoadInDeck(int deckIndex) {
        if (getRecyclerView() == null || getRecyclerView().getLayoutManager() == null) {
            return;
        }

        View focused = getRecyclerView().getLayoutManager().getFocusedChild();

        if (focused != null) {

            onRecyclerItemClick(
                    getRecyclerView().getChildViewHolder(focused),
                    getAdjustedPositionFromWrapperIfNeeded(getRecyclerView().getLayoutManager().getPosition(focused)),
                    focused);
        }

    }

    /**
     * Same as performLoadInDeck: the focused row, if any, is treated as a click.
     */
    @Override
    public void performSelection(int direction) {
        if (getRecyclerView() == null || getRecyclerView().getLayoutManager() == null) {
            return;
        }

        View focused = getRecyclerView().getLayoutManager().getFocusedChild();

        if (focused != null) {

            onRecyclerItemClick(
                    getRecyclerView().getChildViewHolder(focused),
                    getAdjustedPositionFromWrapperIfNeeded(getRecyclerView().getLayoutManager().getPosition(focused)),
                    focused);
        }
    }

    /**
     * Zero means no move; any positive value moves the selection one way and any negative the
     * other, only on a ContextMenuReyclerView.
     */
    @Override
    public void performNavigation(int direction) {
        if (!isAdded()) {
            return;
        }

        if (direction == 0)
            return;

        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView instanceof ContextMenuReyclerView) {
            ((ContextMenuReyclerView) recyclerView).moveControlledSelection(direction > 0);
        }
    }

    /**
     * Needs the fragment view, where the scroller is looked up; when fast scrolling is off the
     * scroller is removed from its parent instead of being linked to the list.
     */
    protected void handleSectionIndexer(RecyclerView view) {
        mFastScroller = getView().findViewById(R.id.recycler_fast_scroll);
        if (mHasFastScrollerOptions) {
            if (mFastScroller != null) {
                mFastScroller.setRecyclerView(view);
                view.addOnScrollListener(mFastScroller.getOnScrollListener());
            }
        } else {
            if (mFastScroller != null && mFastScroller.getParent() != null) {
                ((ViewGroup) mFastScroller.getParent()).removeView(mFastScroller);
            }
        }
    }

    /**
     * Installs the ad wrapper if another adapter is set, hides the list until onLoadFinished shows
     * it, and adds the listeners that onDestroyView removes.
     */
    @Override
    protected void onRecyclerViewCreated(RecyclerView recyclerView) {
        super.onRecyclerViewCreated(recyclerView);

        if (InAppBillingManager.shouldDisplayAds() && moPubAdAdapter != null && moPubAdAdapter != recyclerView.getAdapter()) {
            recyclerView.setAdapter(moPubAdAdapter);
        }

        setRecyclerViewShownNoAnimation(false);
        handleSectionIndexer(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(mRecyclerScrollListener);
    }

    /**
     * Empty hook for subclasses, called on each scroll state change.
     */
    protected void onRecyclerViewScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    @Override
    public int getFirstVisibleIndex() {

        return 0;
    }

    /**
     * With ads, wrapper positions include ad rows. Example: with an ad at position 1 and none
     * other before it, wrapper position 3 is content position 2.
     */
    @Override
    protected int getAdjustedPositionFromWrapperIfNeeded(int position) {
        if (InAppBillingManager.shouldDisplayAds() && moPubAdAdapter != null) {
            return moPubAdAdapter.getOriginalPosition(position);
        } else {
            return super.getAdjustedPositionFromWrapperIfNeeded(position);
        }
    }
}
