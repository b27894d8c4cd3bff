/*
 * Stand-in for the ad SDK's error codes, an ad service that is not rebuilt.
 */
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL
}
