/*
 * Forwards every broadcast it receives to an optional callback without looking at the intent.
 * Which broadcasts arrive depends on the filter used when it is registered.
 */
package com.mm.android.direct.gdmssphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private Callback listener;

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onNetworkChanged();
        }
    }

    public interface Callback {
        void onNetworkChanged();
    }

}
