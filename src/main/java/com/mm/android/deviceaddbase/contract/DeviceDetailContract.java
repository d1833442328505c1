/*
 * Declares the calls between a device detail presenter and its screen. Presenter takes an Android
 * Context in bind and init; View2 receives a DEVICE_NET_INFO_EX or a message String and answers
 * isDeviceOnline.
 */
package com.mm.android.deviceaddbase.contract;

import android.content.Context;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public interface DeviceDetailContract {

    interface Presenter extends PresenterLifecycle {

        void bind(Context context);

        void init(Context context);

        void loadDetail();

        void refresh();

    }

    interface View2 extends MvpView {

        boolean isDeviceOnline();

        void canShowProgress();

        void showDeviceDetail(DEVICE_NET_INFO_EX exInfo);

        void showLoading();

        void showMessage4(String message);

    }

}
