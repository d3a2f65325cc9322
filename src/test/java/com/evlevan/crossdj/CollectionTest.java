/*
 * Robolectric tests of the collection screen: an artists list loaded from providers that
 * CollectionStart fills with test tracks, with sorting, search, drill-down into songs, menu
 * actions, D-pad keys and a fast scroller. Loading is asynchronous, so assertRows polls with
 * CollectionStart.idleUntil until the titles match and only then asserts. open fills the
 * providers, launches the screen and waits for rows. rows reads one text view from each attached
 * row. sortBy drives the toolbar's sort popup, and key sends one key and returns the focused
 * adapter position.
 */
package com.evlevan.crossdj;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevan.crossdj.app.AutomixQueueActivity;
import com.evlevan.crossdj.app.CrossDJStoreBottomBarActivity;
import com.evlevan.crossdj.drawable.ArrowPopupDrawable;
import com.evlevan.crossdj.fragments.concrete.ArtistsFragment;
import com.evlevan.crossdj.fragments.concrete.SongsFragment;
import com.mopub.nativeads.MoPubRecyclerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    /**
     * Artist names from the test tracks, used to state the expected row order.
     */
    static final String A = "Aurora Lane", D = "Deep Current", T = "Tape Loop";

    /** Launches the collection on the start's tracks and waits for its first rows. */
    static ActivityController<CollectionActivity> open() throws Exception {
        // The providers must be filled before launch, because the screen loads its rows from them.
        CollectionStart.startProviders(CollectionStart.TRACKS);
        ActivityController<CollectionActivity> controller = CollectionStart.launch();
        waitForRows(controller.get());
        return controller;
    }

    static void waitForRows(final Activity activity) throws Exception {
        CollectionStart.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !rows(activity, R.id.title).isEmpty();
            }
        });
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /** The text of one view of each shown row, in order. */
    static List<String> rows(Activity activity, int textId) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = list(activity);
        // The null check lets a poll run before the recycler view exists. Only attached children
        // are read, so rows scrolled off screen are not included.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return rows;
    }

    /** Waits until the shown row titles are these, then checks them. */
    static void assertRows(final Activity activity, String... expected) throws Exception {
        final List<String> want = Arrays.asList(expected);
        CollectionStart.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(activity, R.id.title).equals(want);
            }
        });
        // The whole ordered list is compared. If the poll ends without a match, this assertion
        // fails and shows the titles actually on screen.
        assertEquals(want, rows(activity, R.id.title));
    }

    static Fragment shown(CollectionActivity activity) {
        // The shown fragment sits in the content container. Tests use it to tell the artists view
        // from the songs view and to reach its loader.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static Toolbar bar(Activity activity) {
        return activity.findViewById(R.id.action_bar);
    }

    static TextView sortLabel(Activity activity) {
        // The sort label is the action view of the sort menu item, and clicking it opens the
        // popup.
        return (TextView) bar(activity).getMenu().findItem(R.id.sort_item).getActionView();
    }

    static SearchView search(Activity activity) {
        return (SearchView) bar(activity).getMenu().findItem(R.id.action_search).getActionView();
    }

    /** Opens the sort popup from the toolbar's label and picks a column. */
    static void sortBy(Activity activity, int column) {
        sortLabel(activity).performClick();
        // The popup is taken as the latest shown dialog, so the click must be what opened it.
        Dialog popup = ShadowDialog.getLatestDialog();
        ListView choices = popup.findViewById(R.id.sortChoice);
        // Checks that the choice list is framed by the arrow popup background.
        assertTrue(((View) choices.getParent()).getBackground() instanceof ArrowPopupDrawable);
        // performItemClick needs a row view, so an unattached one is built from the adapter. The
        // column index serves as both position and id.
        choices.performItemClick(choices.getAdapter().getView(column, null, choices), column, column);
        popup.dismiss();
        // Idling lets the re-sort and the label update finish before the caller checks rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void artistsListShowsNamesAndAlbumCounts() throws Exception {
        CollectionStart.startProviders(CollectionStart.TRACKS);
        ActivityController<CollectionActivity> controller =
                Robolectric.buildActivity(CollectionActivity.class).create().start();
        // After create and start the list is still hidden. It becomes visible once rows have
        // loaded after resume.
        assertEquals(View.GONE, list(controller.get()).getVisibility());
        controller.resume().visible();
        assertRows(controller.get(), A, D, T);
        assertEquals(View.VISIBLE, list(controller.get()).getVisibility());
        // Subtitles count albums per artist: Aurora Lane has 2, Deep Current none and Tape Loop 1.
        assertEquals(Arrays.asList("2 albums", "No album", "1 album"), rows(controller.get(), R.id.subtitle));
        // The list's adapter is the MoPub recycler adapter used for native ads.
        assertTrue(list(controller.get()).getAdapter() instanceof MoPubRecyclerAdapter);
        assertEquals("Artists", controller.get().getSupportActionBar().getTitle());
    }

    @Test
    public void sortColumnAndDirectionPersist() throws Exception {
        CollectionActivity activity = open().get();
        assertEquals("Name ↑", sortLabel(activity).getText().toString());
        // Column 1 sorts by album count. The first pick is ascending, giving D (0), T (1), A (2);
        // picking it again flips to descending, giving A, T, D.
        sortBy(activity, 1);
        assertRows(activity, D, T, A);
        assertEquals("Albums ↑", sortLabel(activity).getText().toString());
        sortBy(activity, 1);
        assertRows(activity, A, T, D);

        // A fresh launch still shows the albums-descending order and label, so the choice is
        // stored beyond the activity instance.
        CollectionActivity restarted = CollectionStart.<CollectionActivity>launch().get();
        assertRows(restarted, A, T, D);
        assertEquals("Albums ↓", sortLabel(restarted).getText().toString());
    }

    @Test
    public void searchFiltersByNameAndSurvivesRecreation() throws Exception {
        ActivityController<CollectionActivity> controller = open();
        CollectionActivity activity = controller.get();
        // Only Deep Current contains "ep".
        search(activity).setQuery("ep", false);
        assertRows(activity, D);
        Object loader = shown(activity).getLoaderManager().getLoader(R.id.loader_content);
        // Setting the same query again must keep the same loader object rather than create a new
        // one.
        search(activity).setQuery("ep", false);
        assertTrue(loader == shown(activity).getLoaderManager().getLoader(R.id.loader_content));

        // Recreation keeps both the filter and the query text in the search view. Clearing the
        // query brings back all three artists.
        controller.recreate();
        assertRows(controller.get(), D);
        assertEquals("ep", search(controller.get()).getQuery().toString());
        search(controller.get()).setQuery("", false);
        assertRows(controller.get(), A, D, T);
    }

    @Test
    public void artistOpensItsSongsAndBackReturns() throws Exception {
        CollectionActivity activity = open().get();
        // Aurora Lane and Tape Loop contain "a", and Deep Current does not.
        search(activity).setQuery("a", false);
        assertRows(activity, A, T);
        // Clicking the first row opens that artist's songs in a SongsFragment and makes the artist
        // name the title.
        list(activity).getChildAt(0).performClick();
        assertRows(activity, "City Lights", "Night Drive", "Sunrise");
        assertTrue(shown(activity) instanceof SongsFragment);
        assertEquals(A, activity.getSupportActionBar().getTitle());

        // The first back returns to artists with the filter still applied. The second back
        // finishes the activity.
        activity.onBackPressed();
        assertRows(activity, A, T);
        assertTrue(shown(activity) instanceof ArtistsFragment);
        assertEquals("Artists", activity.getSupportActionBar().getTitle());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuOpensStoreQueueAndShare() throws Exception {
        CollectionActivity activity = open().get();
        // items and screens are parallel arrays. Each menu item must start the class at the same
        // index, and that screen must set up without finishing.
        int[] items = {R.id.action_store, R.id.action_automix_queue, R.id.action_share};
        Class<?>[] screens = {CrossDJStoreBottomBarActivity.class, AutomixQueueActivity.class, ShareActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(bar(activity).getMenu().performIdentifierAction(items[i], 0));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertFalse(Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get().isFinishing());
        }
    }

    private static int key(CollectionActivity activity, int keyCode) {
        // The key goes straight to onKeyDown, and idling lets any focus change settle before the
        // position is read.
        activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.LayoutManager layoutManager = list(activity).getLayoutManager();
        View focused = layoutManager.getFocusedChild();
        // -1 means no row holds focus.
        return focused == null ? -1 : layoutManager.getPosition(focused);
    }

    @Test
    public void keysMoveTheFocusAndOpenRows() throws Exception {
        CollectionActivity activity = open().get();
        // With the first row focused, up stays on row 0. Down moves to rows 1 and 2, and up goes
        // back to 1, so focus is kept inside the list.
        assertEquals(0, key(activity, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(1, key(activity, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(2, key(activity, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(1, key(activity, KeyEvent.KEYCODE_DPAD_UP));
        // Left on row 1 (Deep Current) opens its single song, Bassline. Center on row 0 opens
        // Aurora Lane's songs, and right on row 2 opens Tape Loop's.
        key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertRows(activity, "Bassline");
        activity.onBackPressed();
        waitForRows(activity);

        assertEquals(0, key(activity, KeyEvent.KEYCODE_DPAD_UP));
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertRows(activity, "City Lights", "Night Drive", "Sunrise");
        activity.onBackPressed();
        waitForRows(activity);

        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(2, key(activity, KeyEvent.KEYCODE_DPAD_DOWN));
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertRows(activity, "Loose Cut", "Rewind");
        // Clicking the second song ends the screen with an OK result whose data is the media-store
        // audio URI with id 6.
        list(activity).getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 6),
                shadowOf(activity).getResultIntent().getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fastScrollerDrivesAndFollowsTheList() throws Exception {
        // Forty one-track artists, Artist 00 to Artist 39, so the list overflows the screen and
        // the scroller has room to move.
        Object[][] tracks = new Object[40][];
        for (int i = 0; i < tracks.length; i++) {
            tracks[i] = new Object[]{"Track", String.format("Artist %02d", i), i + 1, null, null, 1000};
        }
        CollectionStart.startProviders(tracks);
        CollectionActivity activity = CollectionStart.<CollectionActivity>launch().get();
        waitForRows(activity);
        ViewGroup scroller = activity.findViewById(R.id.recycler_fast_scroll);
        View handle = scroller.getChildAt(0);
        // A press and release at the scroller's bottom edge jumps the list to its end. The last
        // visible position becomes 39, and the handle's translation becomes the scroller height
        // minus the handle height.
        scroller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, scroller.getHeight(), 0));
        scroller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, scroller.getHeight(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(39, ((LinearLayoutManager) list(activity).getLayoutManager()).findLastVisibleItemPosition());
        assertEquals(scroller.getHeight() - handle.getHeight(), handle.getTranslationY(), 0.5);

        // Scrolling the list far up brings the handle back to 0, and a 300-pixel scroll moves it
        // down again, so the handle also follows the list.
        list(activity).scrollBy(0, -100000);
        assertEquals(0, handle.getTranslationY(), 0.5);
        list(activity).scrollBy(0, 300);
        assertTrue(handle.getTranslationY() > 0);
    }
}
