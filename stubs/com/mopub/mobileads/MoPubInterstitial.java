/*
 * Stand-in for the ad SDK's interstitial, an ad service that is not rebuilt: it never has an ad,
 * so it is never ready and show does nothing.
 */
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubInterstitial {

    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public void load() {
    }

    public boolean isReady() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
