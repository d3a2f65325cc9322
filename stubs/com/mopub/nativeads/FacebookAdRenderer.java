/*
 * Stand-in for the ad service's SDK (no ad network here): renders a partner network's native ads.
 */
package com.mopub.nativeads;

/**
 * Keeps no binder and draws no ad, unlike the SDK's renderer, which fills the bound views.
 */
public final class FacebookAdRenderer implements MoPubAdRenderer {

    public FacebookAdRenderer(FacebookViewBinder viewBinder) {
    }

    public static final class FacebookViewBinder {

        private FacebookViewBinder() {
        }

        public static final class Builder {
            public Builder(int layoutId) {
            }

            public Builder adIconViewId(int id) {
                return this;
            }

            public Builder titleId(int id) {
                return this;
            }

            public Builder textId(int id) {
                return this;
            }

            public Builder adChoicesRelativeLayoutId(int id) {
                return this;
            }

            public Builder callToActionId(int id) {
                return this;
            }

            public FacebookViewBinder build() {
                return new FacebookViewBinder();
            }
        }
    }
}
