/*
 * Robolectric tests of in-app billing through the application's shared billing manager. A purchase
 * is started, the purchase intent it launches is taken from the activity's shadow, and a result is
 * fed back as the store would send it. The helpers purchase, buy and answerPurchase build that
 * round trip. The tests then check which items the manager records as owned, whether ads are
 * shown, the prices after the main looper has run, and how the rewarded-video dialog changes once
 * a reward date is saved.
 */
package com.evlevan.crossdj;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.evlevan.crossdj.app.AutomixQueueActivity;
import com.evlevan.crossdj.app.CrossInterstitialAdsActivity;
import com.evlevan.crossdj.app.RewardedVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * Builds a result whose purchase-data extra is a JSON object naming the product; for example,
     * purchase("automix") carries {"productId":"automix"}. The sku is concatenated as is, so it
     * must not contain a quote.
     */
    static Intent purchase(String sku) {
        return new Intent().putExtra(InAppBillingService.RESPONSE_INAPP_PURCHASE_DATA, "{\"productId\":\"" + sku + "\"}");
    }

    /** Starts the purchase of sku from the activity and answers it with the result. */
    static void buy(Activity activity, String sku, int resultCode, Intent data) {
        // buyInapp must run first, because answerPurchase reads the intent that this call starts
        // for a result.
        CrossDJApplication.iabManager.buyInapp(sku, activity);
        answerPurchase(activity, resultCode, data);
    }

    static void answerPurchase(Activity activity, int resultCode, Intent data) {
        ShadowActivity shadow = shadowOf(activity);
        // Peeking leaves the started intent in the shadow's queue. The assertion makes sure the
        // pending request is the purchase action and not some other screen.
        Intent started = shadow.peekNextStartedActivityForResult().intent;
        assertEquals(InAppBillingService.ACTION_PURCHASE, started.getAction());
        // receiveResult sends the result back through the activity, paired with the started
        // intent. That is how the manager's result handling is reached.
        shadow.receiveResult(started, resultCode, data);
    }

    @Test
    public void purchaseIsRecordedOnlyOnSuccess() {
        Activity activity = Robolectric.buildActivity(AutomixQueueActivity.class).setup().get();
        // A cancelled result with no data must record nothing and must leave ads on.
        buy(activity, "automix", Activity.RESULT_CANCELED, null);
        assertFalse(InAppBillingManager.isInAppPurchased("automix"));
        assertTrue(InAppBillingManager.shouldDisplayAds());

        buy(activity, "automix", Activity.RESULT_OK, purchase("automix"));
        assertTrue(InAppBillingManager.isInAppPurchased("automix"));
        assertFalse(InAppBillingManager.shouldDisplayAds());
    }

    @Test
    public void resultsNotNamingThePurchaseAreRefused() {
        InAppBillingManager manager = CrossDJApplication.iabManager;
        // Request code 1 is handed to the manager directly rather than coming from buyInapp, and
        // the manager refuses it even though the data names the product.
        assertFalse(manager.handleActivityResult(1, Activity.RESULT_OK, purchase("automix")));
        Activity activity = Robolectric.buildActivity(AutomixQueueActivity.class).setup().get();
        // These three results are all OK, but one names another product, one carries no data and
        // one has data that cannot be parsed. None may mark automix or the foreign "record"
        // product as owned.
        buy(activity, "automix", Activity.RESULT_OK, purchase("record"));
        buy(activity, "automix", Activity.RESULT_OK, null);
        buy(activity, "automix", Activity.RESULT_OK, new Intent().putExtra(
                InAppBillingService.RESPONSE_INAPP_PURCHASE_DATA, "not json"));
        assertFalse(InAppBillingManager.isInAppPurchased("automix"));
        assertFalse(InAppBillingManager.isInAppPurchased("record"));
    }

    @Test
    public void valuePackOwnsItsItems() {
        Activity activity = Robolectric.buildActivity(AutomixQueueActivity.class).setup().get();
        // Buying the pack marks automix as owned, while pack_house stays unowned.
        buy(activity, "feature_pack", Activity.RESULT_OK, purchase("feature_pack"));
        assertTrue(InAppBillingManager.isInAppPurchased("automix"));
        assertFalse(InAppBillingManager.isInAppPurchased("pack_house"));
    }

    @Test
    public void pricesComeOnceTheStoreAnswers() {
        Intent intent = new Intent().putExtra(CrossInterstitialAdsActivity.ADS_LAYOUT_KEY,
                R.layout.activity_valuepack_interstitial);
        // Before the main looper runs, no currency is known and the price view is empty.
        assertNull(CrossDJApplication.iabManager.getCurrency());
        Activity early = Robolectric.buildActivity(CrossInterstitialAdsActivity.class, intent).create().get();
        assertEquals("", ((TextView) early.findViewById(R.id.vp_price)).getText().toString());

        // Running the queued main-looper work lets the store's answer arrive. Currency and total
        // price are set only after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("USD", CrossDJApplication.iabManager.getCurrency());
        assertEquals(7.97, CrossDJApplication.iabManager.getTotalPrice(), 1e-9);
    }

    @Test
    public void rewardDateSwitchesTheDialogToRepeat() {
        RewardedVideoActivity first = Robolectric.buildActivity(RewardedVideoActivity.class).setup().get();
        assertEquals(first.getString(R.string.first_rewarded_video_title),
                ((TextView) first.findViewById(android.R.id.title)).getText().toString());

        // Once a reward date is saved, the next dialog shows the repeat title and the value-pack
        // button.
        CrossDJApplication.iabManager.saveRecordRewardedDate();
        RewardedVideoActivity again = Robolectric.buildActivity(RewardedVideoActivity.class).setup().get();
        assertEquals(again.getString(R.string.other_rewarded_video_title),
                ((TextView) again.findViewById(android.R.id.title)).getText().toString());
        assertTrue(((Button) again.findViewById(R.id.buy_value_pack_btn)).isShown());
    }
}
