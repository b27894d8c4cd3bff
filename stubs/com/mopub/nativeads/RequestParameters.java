/*
 * Stand-in for the ad SDK's request parameters, an ad service that is not rebuilt: it only
 * collects what the request is built with.
 */
package com.mopub.nativeads;

import android.location.Location;

import java.util.EnumSet;

public class RequestParameters {

    public enum NativeAdAsset {
        TITLE, TEXT, MAIN_IMAGE, ICON_IMAGE
    }

    public static class Builder {
        public Builder keywords(String keywords) {
            return this;
        }

        public Builder location(Location location) {
            return this;
        }

        public Builder desiredAssets(EnumSet<NativeAdAsset> assets) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
