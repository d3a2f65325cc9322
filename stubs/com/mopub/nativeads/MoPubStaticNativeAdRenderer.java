/*
 * Stand-in for the ad service's SDK (no ad network here): renders the service's own native ads.
 */
package com.mopub.nativeads;

public final class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {
    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
