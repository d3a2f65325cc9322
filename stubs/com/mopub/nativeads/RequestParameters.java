/*
 * Stand-in for the ad service's SDK (no ad network here): targeting of an ad request.
 */
package com.mopub.nativeads;

public final class RequestParameters {

    private RequestParameters() {
    }

    public static final class Builder {
        public Builder keywords(String keywords) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
