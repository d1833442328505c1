/*
 * Declares a presenter whose only addition is load() and a screen given a NetSDK
 * DEVICE_NET_INFO_EX, with boolean isReady and cancel and confirm calls.
 */
package com.mm.android.deviceaddbase.contract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public interface DeviceConfirmContract {

    interface Presenter extends PresenterLifecycle {

        void load();

    }

    interface View2 extends MvpView {

        boolean isReady();

        void onCancel();

        void onConfirm();

        void showDeviceInfo(DEVICE_NET_INFO_EX netInfoEx);

    }

}
