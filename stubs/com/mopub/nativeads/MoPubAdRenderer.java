/*
 * Stand-in for the ad SDK's renderer type, an ad service that is not rebuilt.
 */
package com.mopub.nativeads;

public interface MoPubAdRenderer {
}
