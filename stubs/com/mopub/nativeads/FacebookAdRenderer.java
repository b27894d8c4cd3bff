/*
 * Stand-in for one of the ad SDK's renderers, an ad service that is not rebuilt: it renders
 * nothing, since no ad ever loads.
 */
package com.mopub.nativeads;

public class FacebookAdRenderer implements MoPubAdRenderer {

    public FacebookAdRenderer(ViewBinder viewBinder) {
    }
}
