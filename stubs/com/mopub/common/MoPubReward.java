/*
 * Stand-in for the ad service's SDK (no ad network here): the reward a rewarded video gives.
 */
package com.mopub.common;

public final class MoPubReward {

    private final boolean mSuccessful;

    private MoPubReward(boolean successful) {
        mSuccessful = successful;
    }

    public static MoPubReward success() {
        return new MoPubReward(true);
    }

    public static MoPubReward failure() {
        return new MoPubReward(false);
    }

    public boolean isSuccessful() {
        return mSuccessful;
    }
}
