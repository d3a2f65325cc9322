/*
 * Robolectric tests of the store screens: a bottom-bar activity that swaps list fragments for
 * features and packs, a packs activity, and a pack-details screen that starts a purchase. The main
 * looper is idled before each test so that the store's answer, with prices, is already in place.
 * Row helpers build row views straight from the list adapter and click through performItemClick,
 * so no layout pass is needed. Purchases are checked through the started intent's sku extra, and
 * BillingTest's answerPurchase supplies results.
 */
package com.evlevan.crossdj;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.evlevan.crossdj.app.CrossDJStoreBottomBarActivity;
import com.evlevan.crossdj.app.CrossDJStorePackActivity;
import com.evlevan.crossdj.app.CrossDJStorePackDetailsActivity;
import com.evlevan.crossdj.fragments.concrete.CrossDJStoreInAppsFragment;
import com.evlevan.crossdj.fragments.concrete.CrossDJStorePackFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Before
    public void storeAnswers() {
        // Running the queued main-looper work first lets the store's answer arrive before any
        // screen reads prices.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListFragment shown(AppCompatActivity activity, int containerId) {
        return (ListFragment) activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the tap lets the fragment change finish before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String row(ListFragment list, int position, int textId) {
        ListView view = list.getListView();
        // The row view is built unattached from the adapter, so the position does not need to be
        // on screen.
        return ((TextView) view.getAdapter().getView(position, null, view).findViewById(textId)).getText().toString();
    }

    private static void click(ListFragment list, int position) {
        ListView view = list.getListView();
        // The position is passed as both position and id.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
    }

    @Test
    public void tabsShowTheirItemsAndKeepTheChosenOne() {
        ActivityController<CrossDJStoreBottomBarActivity> controller =
                Robolectric.buildActivity(CrossDJStoreBottomBarActivity.class).setup();
        CrossDJStoreBottomBarActivity activity = controller.get();
        ListFragment features = shown(activity, R.id.fragment_container);
        assertEquals(CrossDJStoreInAppsFragment.class, features.getClass());
        // The features tab lists four items, and the first is Automix at $2.99.
        assertEquals(4, features.getListAdapter().getCount());
        assertEquals("Automix", row(features, 0, android.R.id.text1));
        assertEquals("$2.99", row(features, 0, android.R.id.text2));

        tap(activity, R.id.navigation_packs);
        ListFragment packs = shown(activity, R.id.fragment_container);
        assertTrue(packs instanceof CrossDJStorePackFragment);
        assertEquals("House pack", row(packs, 0, android.R.id.text1));

        tap(activity, R.id.navigation_features);
        // Switching back returns the same fragment instance rather than a new one, and that
        // instance survives a stop and restart.
        assertSame(features, shown(activity, R.id.fragment_container));
        controller.pause().stop().restart().resume();
        assertSame(features, shown(activity, R.id.fragment_container));

        // Choosing home in the options menu finishes the store.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreationFindsTheRestoredTab() {
        // The category extra opens the store on the packs tab.
        Intent intent = new Intent().putExtra(CrossDJStoreBottomBarActivity.STORE_CATEGORY_KEY,
                CrossDJStoreBottomBarActivity.STORE_CATEGORY_PACKS);
        ActivityController<CrossDJStoreBottomBarActivity> controller =
                Robolectric.buildActivity(CrossDJStoreBottomBarActivity.class, intent).setup();
        Fragment packs = shown(controller.get(), R.id.fragment_container);
        assertTrue(packs instanceof CrossDJStorePackFragment);
        tap(controller.get(), R.id.navigation_features);
        tap(controller.get(), R.id.navigation_packs);
        // Marks the tab's instance, so that its restored copy can be told from a new one.
        packs.setArguments(new android.os.Bundle());
        // The marker is set on the pre-recreation instance, so finding it afterwards proves the
        // restored fragment was reused.
        packs.getArguments().putBoolean("before_recreation", true);

        controller.recreate();
        Fragment restored = shown(controller.get(), R.id.fragment_container);
        // The restored fragment carries the tag "NAVIGATION_FRAGMENT_" followed by the tab id, and
        // it is the only fragment. The activity therefore reuses the restored tab instead of
        // adding another.
        assertEquals("NAVIGATION_FRAGMENT_" + R.id.navigation_packs, restored.getTag());
        assertTrue(restored.getArguments().getBoolean("before_recreation"));
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void tappingAnItemStartsItsPurchase() {
        CrossDJStoreBottomBarActivity activity = Robolectric.buildActivity(CrossDJStoreBottomBarActivity.class).setup().get();
        // Row 0 of the default tab is automix, and clicking it starts the purchase for that sku.
        click(shown(activity, R.id.fragment_container), 0);
        Intent purchase = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals("automix", purchase.getStringExtra(InAppBillingService.EXTRA_SKU));
        // A cancelled answer leaves automix unowned.
        BillingTest.answerPurchase(activity, Activity.RESULT_CANCELED, null);
        assertFalse(InAppBillingManager.isInAppPurchased("automix"));
    }

    @Test
    public void packsScreenOpensThePackDetails() {
        ActivityController<CrossDJStorePackActivity> controller = Robolectric.buildActivity(CrossDJStorePackActivity.class).setup();
        ListFragment packs = shown(controller.get(), R.id.root_view);
        // The packs screen lists two packs under the store title.
        assertEquals(2, packs.getListAdapter().getCount());
        assertEquals(controller.get().getString(R.string.store), controller.get().getSupportActionBar().getTitle());

        // Row 1 is the hip-hop pack. Its details screen shows the title, description and price,
        // and its buy button starts a purchase for pack_hiphop.
        click(packs, 1);
        Intent details = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CrossDJStorePackDetailsActivity.class.getName(), details.getComponent().getClassName());
        Activity detailsActivity = Robolectric.buildActivity(CrossDJStorePackDetailsActivity.class, details).setup().get();
        assertEquals("Hip-hop pack", ((TextView) detailsActivity.findViewById(R.id.pack_title)).getText().toString());
        assertEquals("Sixty hip-hop loops and one-shots.",
                ((TextView) detailsActivity.findViewById(R.id.pack_description)).getText().toString());
        assertEquals("$0.99", ((TextView) detailsActivity.findViewById(R.id.pack_price)).getText().toString());
        detailsActivity.findViewById(R.id.pack_buy_btn).performClick();
        assertEquals("pack_hiphop", shadowOf(detailsActivity).peekNextStartedActivityForResult().intent
                .getStringExtra(InAppBillingService.EXTRA_SKU));

        // Recreating the packs screen must not add a second fragment.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }
}
