/*
 * Checks the automix queue, the purchase gate on queue actions, and analysis from the collection
 * screen under Robolectric, using CollectionTest's helpers to open the collection, click rows and
 * read them. songsOf opens an artist's songs after buying automix or not, and choose fires a bar
 * menu item. queueScreen opens AutomixQueueActivity, recreates it and reads the rows of its list.
 * The artist at row 0 has the three AURORA songs, and the one at row 2 has two.
 */
package com.evlevan.crossdj;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingService;
import com.evlevan.common.media.MediaQueue;
import com.evlevan.crossdj.app.AutomixQueueActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evlevan.crossdj.CollectionTest.assertRows;
import static com.evlevan.crossdj.CollectionTest.bar;
import static com.evlevan.crossdj.CollectionTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutomixTest {

    /**
     * The songs of the artist at row 0, in the order the list shows them.
     */
    private static final String[] AURORA = {"City Lights", "Night Drive", "Sunrise"};

    /** Opens the collection, with automix bought or not, on the songs of the artist at row. */
    private static CollectionActivity songsOf(boolean automixBought, int row, String... songs) throws Exception {
        CollectionActivity activity = CollectionTest.open().get();
        if (automixBought) {
            // The purchase result is fed back as if the store had returned OK with an automix
            // purchase.
            BillingTest.buy(activity, "automix", Activity.RESULT_OK, BillingTest.purchase("automix"));
        }
        // Clicking the child at row opens that artist's songs; assertRows then checks the titles
        // listed.
        list(activity).getChildAt(row).performClick();
        assertRows(activity, songs);
        return activity;
    }

    private static void choose(Activity activity, int itemId) {
        // performIdentifierAction runs the item as a tap on it would.
        bar(activity).getMenu().performIdentifierAction(itemId, 0);
    }

    private static List<String> listed(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is taken to be a single TextView, as simple_list_item_1 gives.
            rows.add(((android.widget.TextView) adapter.getView(i, null, list)).getText().toString());
        }
        return rows;
    }

    private static List<String> queueScreen() {
        ActivityController<AutomixQueueActivity> controller = Robolectric.buildActivity(AutomixQueueActivity.class).setup();
        // After recreate the manager must still hold exactly one fragment, so a configuration
        // change does not add a second queue list.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        ListFragment queue = (ListFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return listed(queue.getListView());
    }

    @Test
    public void queueOptionsAskForTheAutomixPurchase() throws Exception {
        CollectionActivity activity = songsOf(false, 0, AURORA);
        // Without automix bought, each queue action starts the purchase flow for the automix sku
        // and leaves the queue empty.
        for (int item : new int[]{R.id.action_add_to_queue, R.id.action_start_automixing}) {
            choose(activity, item);
            Intent purchase = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals("automix", purchase.getStringExtra(InAppBillingService.EXTRA_SKU));
        }
        assertTrue(MediaQueue.getInstance().getTracks().isEmpty());
    }

    @Test
    public void addToQueueAppendsInOrder() throws Exception {
        CollectionActivity activity = songsOf(true, 0, AURORA);
        choose(activity, R.id.action_add_to_queue);
        // Back returns to the artists list, and waitForRows waits for its rows before one is
        // clicked.
        activity.onBackPressed();
        CollectionTest.waitForRows(activity);
        list(activity).getChildAt(2).performClick();
        assertRows(activity, "Loose Cut", "Rewind");
        choose(activity, R.id.action_add_to_queue);
        // Adding appends: the second artist's two songs follow the first's three. No row carries
        // the now-playing form, so the engine's current index matches none of them.
        assertEquals(Arrays.asList("City Lights", "Night Drive", "Sunrise", "Loose Cut", "Rewind"), queueScreen());
    }

    @Test
    public void startAutomixingReplacesTheQueue() throws Exception {
        CollectionActivity activity = songsOf(true, 2, "Loose Cut", "Rewind");
        choose(activity, R.id.action_add_to_queue);
        activity.onBackPressed();
        CollectionTest.waitForRows(activity);
        list(activity).getChildAt(0).performClick();
        assertRows(activity, AURORA);
        choose(activity, R.id.action_start_automixing);
        // Starting automix replaces the queue with the listed songs, so the earlier Loose Cut and
        // Rewind are gone, and it marks the first song as playing.
        assertEquals(Arrays.asList("▶ City Lights", "Night Drive", "Sunrise"), queueScreen());
    }

    @Test
    public void analysisShowsTheListedTracks() throws Exception {
        CollectionActivity activity = songsOf(false, 0, AURORA);
        // setQuery without submit still filters the list: "ight" keeps City Lights and Night Drive
        // through title LIKE "%ight%".
        CollectionTest.search(activity).setQuery("ight", false);
        assertRows(activity, "City Lights", "Night Drive");
        choose(activity, R.id.action_analysis);
        Intent analysis = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnalysisActivity.class.getName(), analysis.getComponent().getClassName());
        Activity analysisActivity = Robolectric.buildActivity(AnalysisActivity.class, analysis).setup().get();
        // The analysis screen's first content child is its track list.
        ListView tracks = (ListView) ((android.view.ViewGroup) analysisActivity.findViewById(android.R.id.content)).getChildAt(0);
        // Analysis received the filtered query, so Sunrise is absent.
        assertEquals(Arrays.asList("City Lights", "Night Drive"), listed(tracks));
    }
}
