/*
 * Stand-in for the ad service's SDK (no ad network here): why a video could not load or play.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NETWORK_NO_FILL,
    VIDEO_PLAYBACK_ERROR
}
