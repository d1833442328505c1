/*
 * Declares a presenter with loadNetInfo and saveNetInfo calls and a screen handed a NetSDK
 * DEVICE_NET_INFO_EX, plus two further void calls.
 */
package com.mm.android.deviceaddbase.contract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public interface DeviceNetInfoContract {

    interface Presenter extends PresenterLifecycle {

        void loadNetInfo();

        void saveNetInfo();

    }

    interface View2 extends MvpView {

        void canShowProgress();

        void showLoading();

        void showNetInfo(DEVICE_NET_INFO_EX info);
    }
}
