package com.mm.android.deviceaddbase.contract;

import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;
import com.mm.buss.commonmodule.device.WlanInfo;

/**
 * Contract for joining one selected Wi-Fi network with a password.
 */
public interface WlanDetailContract {

    interface Presenter extends PresenterLifecycle {

        void connect();

        NET_WLAN_ACCESSPOINT_INFO getAccessPointInfo();

        WlanInfo getWlanInfo();

    }

    interface View2 extends MvpView {

        void canShowProgress();

        /**
         * Supplies the password that connect is expected to use.
         */
        String getPassword();

        /** On to the step that confirms the device joined the network. */
        void showEmpty();

    }


    /** The name the screens implement; the presenters take View2. */
    interface View extends View2 {
    }
}
