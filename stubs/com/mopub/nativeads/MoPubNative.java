/*
 * Stand-in for the ad SDK's native ad request, an ad service that is not rebuilt: every request
 * answers onNativeFail with NETWORK_NO_FILL.
 */
package com.mopub.nativeads;

import android.content.Context;

public class MoPubNative {

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final MoPubNativeNetworkListener listener;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) {
    }

    public void makeRequest(RequestParameters requestParameters) {
        listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
    }
}
