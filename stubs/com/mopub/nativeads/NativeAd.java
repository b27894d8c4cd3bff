/*
 * Stand-in for the ad SDK's loaded native ad, an ad service that is not rebuilt; no request ever
 * yields one.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NativeAd {

    public View createAdView(Context context, ViewGroup parent) {
        return new View(context);
    }

    public void renderAdView(View view) {
    }

    public void prepare(View view) {
    }
}
