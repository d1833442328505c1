package com.mm.android.deviceaddbase.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.mm.android.deviceaddbase.contract.LaunchContract;
import com.mm.android.mobilecommon.mvp.BasePresenter;

/**
 * Behind the "connect to Wi-Fi" page of the smart-config pairing: it watches the network and, as
 * soon as the phone is on Wi-Fi, lets the view go on to the next step (once). onCreate starts
 * watching, onResume (called when the page goes away) stops it.
 */
public class LaunchPresenter<T extends LaunchContract.View2> extends BasePresenter<T> implements LaunchContract.Presenter {

    private final Context context;
    private boolean registered = false;
    private boolean reported = false;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkWifi(context);
        }
    };

    public LaunchPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    private void checkWifi(Context context) {
        if (!reported && InitPresenter.isWifiConnected(context) && viewRef.get() != null) {
            reported = true;
            viewRef.get().showLoading();
        }
    }

    @Override
    public void onCreate(Context context) {
        Context ctx = context != null ? context : this.context;
        if (ctx == null || registered) {
            return;
        }
        ctx.getApplicationContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }

    @Override
    public void onResume(Context context) {
        Context ctx = context != null ? context : this.context;
        if (ctx == null || !registered) {
            return;
        }
        ctx.getApplicationContext().unregisterReceiver(networkReceiver);
        registered = false;
    }
}
