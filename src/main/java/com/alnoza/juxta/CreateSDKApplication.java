package com.alnoza.juxta;

import android.app.Application;

import com.mopub.mobileads.MoPubInterstitial;

/**
 * Holds, for the whole app, the interstitial to show next and whether the Home key was pressed
 * while the eraser was open.
 */
public class CreateSDKApplication extends Application {
    private MoPubInterstitial moPubInterstitial;
    private boolean homePressed;

    public MoPubInterstitial getMoPubInterstitial() {
        return moPubInterstitial;
    }

    public void setMoPubInterstitial(MoPubInterstitial moPubInterstitial) {
        this.moPubInterstitial = moPubInterstitial;
    }

    public boolean isHomePressed() {
        return homePressed;
    }

    public void setHomePressed(boolean homePressed) {
        this.homePressed = homePressed;
    }
}
