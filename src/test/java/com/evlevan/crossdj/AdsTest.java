/*
 * Drives the rewarded-video and interstitial ad screens under Robolectric and checks what the user
 * sees and what is saved. The rewarded-video tests read the record_rewarded_date preference
 * through rewardDate, which stays -1 until a reward is saved. They steer the ad network by calling
 * the rewarded video listener the activity registered. The interstitial tests open
 * CrossInterstitialAdsActivity with a layout extra and check prices, result codes and the started
 * store intent.
 */
package com.evlevan.crossdj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.evlevan.crossdj.app.CrossInterstitialAdsActivity;
import com.evlevan.crossdj.app.RewardedVideoActivity;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Reads a TextView's text by id; the cast fails if the view is of another type.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static long rewardDate() {
        // -1 is returned when no reward date was ever saved, so any value above 0 means one was.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getLong("record_rewarded_date", -1);
    }

    @Test
    public void firstRewardedVideoPlaysAndSavesTheReward() {
        // setup() creates, starts, resumes and shows the activity, so the dialog's texts and
        // buttons exist before the checks.
        Activity activity = Robolectric.buildActivity(RewardedVideoActivity.class).setup().get();
        assertEquals(activity.getString(R.string.first_rewarded_video_msg), text(activity, android.R.id.message));
        // On a first offer the value-pack button is not shown.
        assertFalse(activity.findViewById(R.id.buy_value_pack_btn).isShown());

        activity.findViewById(R.id.watch_video_btn).performClick();
        // The single click is enough here for a saved reward date, the success toast and a
        // finishing screen.
        assertTrue(rewardDate() > 0);
        assertEquals(activity.getString(R.string.success_record_unlock), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void repeatDialogBuysTheValuePack() {
        // Saving a reward date first makes the screen treat this as a repeat offer, with the other
        // message and the buy button.
        CrossDJApplication.iabManager.saveRecordRewardedDate();
        Activity activity = Robolectric.buildActivity(RewardedVideoActivity.class).setup().get();
        assertEquals(activity.getString(R.string.other_rewarded_video_msg), text(activity, android.R.id.message));
        activity.findViewById(R.id.buy_value_pack_btn).performClick();
        // The buy click ends the dialog with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adNetworkFailuresAreReported() {
        // No video is loaded when the user taps (one left by another dialog is used up): the user waits.
        MoPubRewardedVideos.setRewardedVideoListener(null);
        MoPubRewardedVideos.showRewardedVideo(RuntimeEnvironment.getApplication().getString(R.string.rewarded_video_unit_id));
        // The controller is kept so the activity can be paused, stopped and destroyed at the end.
        ActivityController<RewardedVideoActivity> controller = Robolectric.buildActivity(RewardedVideoActivity.class)
                .create().start().resume();
        Activity activity = controller.get();
        activity.findViewById(R.id.watch_video_btn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ads_loading).getVisibility());
        // The test calls the activity's registered listener the way the ad network would.
        MoPubRewardedVideoListener listener = MoPubRewardedVideos.getRewardedVideoListener();

        // A playback error keeps the screen open and switches it to the repeat offer: the buy
        // button is shown and the other title is used.
        listener.onRewardedVideoPlaybackError("unit", MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
        assertEquals(activity.getString(R.string.issue_rewarded_video_playback), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buy_value_pack_btn).getVisibility());
        assertEquals(activity.getString(R.string.other_rewarded_video_title), text(activity, android.R.id.title));

        // A completion with a failed reward shows the not-watched message and saves nothing, so
        // the date stays -1.
        listener.onRewardedVideoCompleted(Collections.singleton("unit"), MoPubReward.failure());
        assertEquals(activity.getString(R.string.issue_rewarde_video_not_watched_end), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, rewardDate());

        // isFinishing is checked false first, so the finish seen next is known to come from the
        // load failure alone.
        assertFalse(activity.isFinishing());
        listener.onRewardedVideoLoadFailure("unit", MoPubErrorCode.NETWORK_NO_FILL);
        assertEquals(activity.getString(R.string.issue_load_rewarded_video), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // Destroying the activity must unregister its listener, so later ad events no longer reach
        // it.
        controller.pause().stop().destroy();
        assertNull(MoPubRewardedVideos.getRewardedVideoListener());
    }

    private static Activity interstitial(int layout) {
        shadowOf(Looper.getMainLooper()).idle();
        // The layout extra chooses which interstitial is shown.
        Intent intent = new Intent().putExtra(CrossInterstitialAdsActivity.ADS_LAYOUT_KEY, layout);
        return Robolectric.buildActivity(CrossInterstitialAdsActivity.class, intent).setup().get();
    }

    @Test
    public void valuePackInterstitialShowsBothPrices() {
        Activity activity = interstitial(R.layout.activity_valuepack_interstitial);
        TextView total = activity.findViewById(R.id.vp_total_price);
        // The total is shown struck through, set against the pack price of $4.99.
        assertEquals("$7.97", total.getText().toString());
        assertTrue((total.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("$4.99", text(activity, R.id.vp_price));
        activity.findViewById(R.id.ads_cta_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // A fresh activity checks the dismiss path, since the first one has already set RESULT_OK.
        Activity dismissed = interstitial(R.layout.activity_valuepack_interstitial);
        dismissed.findViewById(R.id.dismiss_btn).performClick();
        assertTrue(dismissed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dismissed).getResultCode());
    }

    @Test
    public void otherAppInterstitialOpensItsStorePage() {
        Activity activity = interstitial(R.layout.activity_rl_interstitial);
        activity.findViewById(R.id.ads_cta_btn).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The other app's store page is opened through a market: URI, and the interstitial then
        // finishes.
        assertEquals("market", started.getData().getScheme());
        assertTrue(activity.isFinishing());

        // Without the layout extra the activity finishes during create, so create() alone is
        // enough.
        Activity noLayout = Robolectric.buildActivity(CrossInterstitialAdsActivity.class).create().get();
        assertTrue(noLayout.isFinishing());
    }
}
