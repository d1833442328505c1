package com.mm.android.deviceaddbase.presenter;

import android.content.Context;

import com.mm.android.deviceaddbase.contract.PermissionContract;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.NetworkUtils;

/**
 * Behind the "no network" page of the LAN search: the search may be tried again once the phone
 * has a network.
 */
public class NoWifiPresenter<T extends PermissionContract.View2> extends BasePresenter<T> implements PermissionContract.Presenter {

    public NoWifiPresenter(T view) {
        super(view);
    }

    @Override
    public boolean checkPermission(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
