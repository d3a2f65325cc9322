/*
 * Stand-in for the ad service's SDK (no ad network here): renders a partner network's native ads.
 */
package com.mopub.nativeads;

public final class GooglePlayServicesAdRenderer implements MoPubAdRenderer {
    public GooglePlayServicesAdRenderer(MediaViewBinder viewBinder) {
    }
}
