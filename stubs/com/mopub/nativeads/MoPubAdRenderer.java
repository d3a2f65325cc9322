/*
 * Stand-in for the ad service's SDK (no ad network here): draws one kind of native ad.
 */
package com.mopub.nativeads;

public interface MoPubAdRenderer {
}
