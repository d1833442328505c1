package com.mm.android.deviceaddbase.presenter;

import android.content.Context;

import com.mm.android.deviceaddbase.contract.ConnectivityContract;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.NetworkUtils;

/**
 * Tells the add-device screen whether the phone has a network, which the LAN search needs.
 */
public class ConnectivityPresenter<T extends ConnectivityContract.View2> extends BasePresenter<T> implements ConnectivityContract.Presenter {

    public ConnectivityPresenter(T view) {
        super(view);
    }

    @Override
    public boolean checkNetwork(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
