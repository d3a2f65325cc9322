/*
 * Stand-in for the ad service's SDK (no ad network here). A unit loads as soon as the main thread
 * is free, as an answer from the network would come; showing it plays it through to a successful
 * reward at once. Events go to the one listener set.
 */
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class MoPubRewardedVideos {

    private static MoPubRewardedVideoListener sListener;
    private static final Set<String> sLoaded = new HashSet<>();

    private MoPubRewardedVideos() {
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        sListener = listener;
    }

    /** The listener set, as a test reports the ad network's events to it. */
    public static MoPubRewardedVideoListener getRewardedVideoListener() {
        return sListener;
    }

    public static void loadRewardedVideo(final String adUnitId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sLoaded.add(adUnitId);
                if (sListener != null) {
                    sListener.onRewardedVideoLoadSuccess(adUnitId);
                }
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return sLoaded.contains(adUnitId);
    }

    public static void showRewardedVideo(String adUnitId) {
        if (!sLoaded.remove(adUnitId) || sListener == null) {
            return;
        }
        MoPubRewardedVideoListener listener = sListener;
        listener.onRewardedVideoStarted(adUnitId);
        listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), MoPubReward.success());
        listener.onRewardedVideoClosed(adUnitId);
    }
}
