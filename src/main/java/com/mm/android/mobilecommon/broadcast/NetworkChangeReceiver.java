/*
 * Forwards each received broadcast to a single settable listener and ignores the intent's
 * contents.
 */
package com.mm.android.mobilecommon.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络状态变化广播接收者
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private NetworkChangeListener listener;

    /**
     * Each call replaces the previous listener; listeners are not added to one another.
     */
    public void setListener(NetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, broadcasts are dropped.
        if (listener != null) {
            listener.onNetworkChange();
        }
    }

    public interface NetworkChangeListener {
        void onNetworkChange();
    }
}
