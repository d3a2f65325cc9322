/*
 * Stand-in for the ad service's SDK (no ad network here): where ads go among a list's rows.
 */
package com.mopub.nativeads;

public final class MoPubNativeAdPositioning {

    private MoPubNativeAdPositioning() {
    }

    public static final class MoPubClientPositioning {
        public MoPubClientPositioning addFixedPosition(int position) {
            return this;
        }

        public MoPubClientPositioning enableRepeatingPositions(int interval) {
            return this;
        }
    }
}
