package com.alnoza.juxta.utils;

/**
 * Told by HomeWatcher when the Home key or the recent-apps key is pressed.
 */
public interface OnHomePressedListener {
    void onHomePressed();

    void onHomeLongPressed();
}
