package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mm.android.deviceaddbase.contract.InitContract;
import com.mm.android.mobilecommon.mvp.BasePresenter;

/**
 * First step of the smart-config pairing: the phone must be on a Wi-Fi network, whose name and
 * password are then sent to the device. On Wi-Fi the view goes on (hideLoading); otherwise it
 * shows the "connect to Wi-Fi" page (showLoading).
 */
public class InitPresenter<T extends InitContract.View2> extends BasePresenter<T> implements InitContract.Presenter {

    public InitPresenter(T view) {
        super(view);
    }

    static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public void start(Context context) {
        if (viewRef.get() == null) {
            return;
        }
        if (isWifiConnected(context)) {
            viewRef.get().hideLoading();
        } else {
            viewRef.get().showLoading();
        }
    }
}
