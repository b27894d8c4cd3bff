/*
 * Turns the system's close-dialogs broadcast into listener calls. startWatch registers one
 * receiver on the given context, each broadcast that arrives while it is registered is read for
 * its reason, and stopWatch unregisters the receiver again.
 */
package com.alnoza.juxta.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the system's close-dialogs broadcast, whose reason tells the Home key ("homekey") from
 * the recent-apps key ("recentapps"), between startWatch and stopWatch.
 */
public class HomeWatcher {
    private final Context context;
    private final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener listener;
    /**
     * The listener is read when each broadcast arrives, so it may be set or replaced after
     * startWatch. A broadcast is dropped when there is no listener, no reason extra, or any other
     * reason.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            if (listener == null || reason == null) {
                return;
            }
            if (reason.equals("homekey")) {
                listener.onHomePressed();
            } else if (reason.equals("recentapps")) {
                listener.onHomeLongPressed();
            }
        }
    };
    /**
     * True only from a startWatch to the next stopWatch. It stops a repeated startWatch from
     * registering twice, and stops a stopWatch with no start from unregistering a receiver that
     * was never registered.
     */
    private boolean watching;

    public HomeWatcher(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        if (!watching) {
            context.registerReceiver(receiver, filter);
            watching = true;
        }
    }

    public void stopWatch() {
        if (watching) {
            context.unregisterReceiver(receiver);
            watching = false;
        }
    }
}
