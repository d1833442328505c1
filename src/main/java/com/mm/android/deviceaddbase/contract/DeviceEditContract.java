/*
 * Declares a presenter with cancel and save calls and a screen that is handed a DEVICE_NET_INFO_EX
 * or a name String, plus a no-argument showEditor.
 */
package com.mm.android.deviceaddbase.contract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public interface DeviceEditContract {

    interface Presenter extends PresenterLifecycle {

        void cancel();

        void save();
    }

    interface View2 extends MvpView {

        void showEditor();

        void showDevice(DEVICE_NET_INFO_EX summary);

        void showName(String name);

        void showSaved(String name);

    }

}
