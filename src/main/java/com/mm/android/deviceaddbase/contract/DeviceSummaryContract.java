/*
 * Declares a presenter whose one addition is load() and a screen given a NetSDK DEVICE_NET_INFO_EX
 * through showSummary, besides showLoading.
 */
package com.mm.android.deviceaddbase.contract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public interface DeviceSummaryContract {

    interface Presenter extends PresenterLifecycle {

        void load();
    }

    interface View2 extends MvpView {

        void showLoading();

        void showSummary(DEVICE_NET_INFO_EX summary);

    }

}
