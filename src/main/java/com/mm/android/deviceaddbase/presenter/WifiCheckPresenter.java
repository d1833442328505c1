/*
 * Reports whether the phone is connected over Wi-Fi and tells the user with a toast when it is
 * not.
 */
package com.mm.android.deviceaddbase.presenter;


import com.mm.android.deviceaddphone.R;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mm.android.deviceaddbase.contract.SupportCheckContract;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class WifiCheckPresenter<T extends SupportCheckContract.View2> extends BasePresenter<T> implements SupportCheckContract.Presenter {
  public WifiCheckPresenter(T view) {
    super(view);
  }

  @Override
  public boolean isSupported(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Only CONNECTED passes; CONNECTING, DISCONNECTED and the other states return false and show
    // the no-Wi-Fi toast.
    NetworkInfo.State state = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
    if (state != NetworkInfo.State.CONNECTED) {
      viewRef.get().showToastRes(R.string.smartconfig_msg_no_wifi, 0);
      return false;
    }
    return true;
  }
}
