package com.mm.android.deviceaddbase.contract;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;
import com.mm.buss.commonmodule.device.WlanInfo;

import java.util.List;

/**
 * Contract for scanning and choosing a Wi-Fi access point.
 */
public interface WlanContract {

    interface Presenter extends PresenterLifecycle {

        /**
         * position indexes the list returned by getWlanList.
         */
        void connectWlan(int position);

        NET_OUT_WLAN_ACCESSPOINT getAccessPoint();

        List<WlanInfo> getWlanList();

        boolean isWifiEnabled();

        void startScan();

        void stopScan();
    }

    interface View2 extends MvpView {

        /** On to the page where the chosen network's password is typed. */
        void showPasswordInput();

        void showMessageRes(int resId);

        void showEmpty();

        void showProgress();

        void showWifiSwitch(boolean state);

    }


    /** The name the screens implement; the presenters take View2. */
    interface View extends View2 {
    }
}
