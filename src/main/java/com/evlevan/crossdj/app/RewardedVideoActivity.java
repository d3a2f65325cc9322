/*
 * Offers a reward for watching a MoPub rewarded video ad, plus a second button that returns
 * RESULT_OK so the caller can sell the value pack instead. onCreate picks first-time or repeat
 * texts from the record_rewarded_date preference, registers one listener and starts loading the ad
 * at once. Two flags coordinate taps with load callbacks: userIsWaitingForVideoAds records that
 * the user asked for a video that was not ready, and loadingHasBeenHandled records that the last
 * load has reported back. A successful, completed view saves the reward date through the billing
 * manager. Closing the ad finishes the activity, and onDestroy unregisters the listener.
 */
package com.evlevan.crossdj.app;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evlevan.common.utils.Utils;
import com.evlevan.crossdj.CrossDJApplication;
import com.evlevan.crossdj.R;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.Set;

public final class RewardedVideoActivity extends AppCompatActivity {

    /**
     * Kept so onDestroy can drop it; the same object is handed to the static MoPubRewardedVideos
     * setter.
     */
    private MoPubRewardedVideoListener moPubRewardedVideoListener = null;

    /**
     * True from a tap on watch with no ad ready until the video starts; the load callbacks show
     * the ad or give up only while it is set.
     */
    boolean userIsWaitingForVideoAds = false;
    /**
     * Starts false because onCreate already has a load in flight; either load callback sets it,
     * which lets the next tap request a fresh load.
     */
    boolean loadingHasBeenHandled = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_rewarded_video);

        final TextView titleTv = findViewById(android.R.id.title);
        final TextView msgTv = findViewById(android.R.id.message);
        final Button watchVideoBtn = findViewById(R.id.watch_video_btn);
        final Button buyValuePackBtn = findViewById(R.id.buy_value_pack_btn);
        final ProgressBar adsLoading = findViewById(R.id.ads_loading);
        ImageButton dismissBtn = findViewById(R.id.dismiss_btn);

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Text title is not bold so let's fix that for pre Lollipop Version.
        if ( !Utils.hasLollipop() ) {
            titleTv.setTypeface(Typeface.DEFAULT_BOLD);
        }

        buyValuePackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity only reports the choice; the caller acts on RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });

        watchVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rewardVideoUnit = getString(R.string.rewarded_video_unit_id);
                // An ad loaded earlier is shown straight away, with no progress state.
                if ( MoPubRewardedVideos.hasRewardedVideo(rewardVideoUnit) ) {
                    MoPubRewardedVideos.showRewardedVideo(rewardVideoUnit);
                }
                else {
                    userIsWaitingForVideoAds = true;
                    // Hide buttons/display progress bar
                    watchVideoBtn.setVisibility(View.INVISIBLE);
                    buyValuePackBtn.setVisibility(View.GONE);
                    adsLoading.setVisibility(View.VISIBLE);
                    // Load again only if there is no loading pending.
                    if ( loadingHasBeenHandled ) {
                        loadingHasBeenHandled = false;
                        MoPubRewardedVideos.loadRewardedVideo(rewardVideoUnit);
                    }
                }
            }
        });

        Drawable[] compoundDrawablesRelative = watchVideoBtn.getCompoundDrawablesRelative();
        if ( compoundDrawablesRelative.length > 0 ) {
            // mutate gives this button its own drawable state, so the tint does not spread to
            // other users of the same resource; the color is a fixed opaque ARGB value.
            Drawable videoIcon = compoundDrawablesRelative[0].mutate();
            videoIcon = DrawableCompat.wrap(videoIcon);
            DrawableCompat.setTint(videoIcon, 0xFF0076FF);
            watchVideoBtn.setCompoundDrawablesRelative(videoIcon, null, null, null);
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // -1 stands for no stored date: a missing key gives the first-time layout with only the
        // watch button, while any stored value switches to the repeat texts and shows the buy
        // button.
        long recordRewardedDate = preferences.getLong("record_rewarded_date", -1);
        if ( recordRewardedDate >= 0 ) {

            buyValuePackBtn.setVisibility(View.VISIBLE);
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.other_rewarded_ad_title_size));
            msgTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.other_rewarded_ad_msg_size));
            watchVideoBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.other_rewarded_ad_btn_size));
            titleTv.setText(R.string.other_rewarded_video_title);
            msgTv.setText(R.string.other_rewarded_video_msg);
        }
        else {
            buyValuePackBtn.setVisibility(View.GONE);
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.first_rewarded_ad_title_size));
            msgTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.first_rewarded_ad_msg_size));
            watchVideoBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.first_rewarded_ad_btn_size));
            titleTv.setText(R.string.first_rewarded_video_title);
            msgTv.setText(R.string.first_rewarded_video_msg);
        }

        moPubRewardedVideoListener = new MoPubRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
                // Set before the check so a later tap knows no load is pending, even if nobody was
                // waiting this time.
                loadingHasBeenHandled = true;

                if ( userIsWaitingForVideoAds ) {
                    MoPubRewardedVideos.showRewardedVideo(adUnitId);
                }
            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                loadingHasBeenHandled = true;

                // Only a waiting user gets the error and a closed screen; a silent failure just
                // lets the next tap retry the load.
                if ( userIsWaitingForVideoAds ) {
                    String message = getString(R.string.issue_load_rewarded_video);
                    Toast.makeText(RewardedVideoActivity.this, message, Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onRewardedVideoStarted(@NonNull String adUnitId) {
                // Cleared so a later load callback does not show or abort anything for this
                // request.
                userIsWaitingForVideoAds = false;
            }

            @Override
            public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                String message = getString(R.string.issue_rewarded_video_playback);
                Toast.makeText(RewardedVideoActivity.this, message, Toast.LENGTH_LONG).show();

                // Puts the screen back with both choices and the repeat texts, whichever layout
                // was shown first.
                adsLoading.setVisibility(View.GONE);
                watchVideoBtn.setVisibility(View.VISIBLE);
                buyValuePackBtn.setVisibility(View.VISIBLE);
                titleTv.setText(R.string.other_rewarded_video_title);
                msgTv.setText(R.string.other_rewarded_video_msg);
            }

            @Override
            public void onRewardedVideoClicked(@NonNull String adUnitId) {
            }

            @Override
            public void onRewardedVideoClosed(@NonNull String adUnitId) {
                // Closing the ad ends this screen whether or not the reward was earned.
                finish();
            }

            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
                // An unsuccessful reward means the video was not watched to the end; only a
                // successful one is saved.
                if ( !reward.isSuccessful() ) {
                    Toast.makeText(RewardedVideoActivity.this, R.string.issue_rewarde_video_not_watched_end, Toast.LENGTH_SHORT).show();
                }
                else {

                    CrossDJApplication.iabManager.saveRecordRewardedDate();

                    String message = getString(R.string.success_record_unlock);
                    Toast.makeText(RewardedVideoActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        };
        MoPubRewardedVideos.setRewardedVideoListener(moPubRewardedVideoListener);
        MoPubRewardedVideos.loadRewardedVideo(getString(R.string.rewarded_video_unit_id));
    }

    @Override
    protected void onDestroy() {

        // The static listener slot would otherwise keep pointing at this activity and deliver
        // callbacks after it is gone.
        moPubRewardedVideoListener = null;
        MoPubRewardedVideos.setRewardedVideoListener(null);

        super.onDestroy();
    }
}
