/*
 * Declares a presenter whose one addition is load() and a View2 handed a DEVICE_NET_INFO_EX
 * through showDevice, with two more void calls.
 */
package com.mm.android.deviceaddbase.contract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public interface DeviceReadyContract {

    interface Presenter extends PresenterLifecycle {

        void load();

    }

    interface View2 extends MvpView {

        void canShowProgress();

        void showDevice(DEVICE_NET_INFO_EX summary);

        void showLoading();

    }

}
