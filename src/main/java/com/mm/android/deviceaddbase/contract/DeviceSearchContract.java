/*
 * Declares the calls for a device search: Presenter starts and stops it and takes a chosen
 * DeviceSearchInfo, while View2 is handed a List of DeviceSearchInfo, an int count and loading
 * calls.
 */
package com.mm.android.deviceaddbase.contract;

import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

import java.util.List;

public interface DeviceSearchContract {

    interface Presenter extends PresenterLifecycle {

        void selectDevice(DeviceSearchInfo deviceSearchInfo);

        void startSearch();

        void stopSearch();

    }

    interface View2 extends MvpView {

        void hideLoading();

        void showCount(int count);

        void showLoading();

        void showResults(List<DeviceSearchInfo> deviceSearchInfoList);

    }

}
