/*
 * MVP contract for loading devices with their channels: View2 adds nothing beyond MvpView, and the
 * Presenter builds a list of DeviceWithChannels for a given type string.
 */
package com.mm.android.direct.cloud.storage.contract;

import com.mm.android.direct.cloud.storage.bean.DeviceWithChannels;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

import java.util.ArrayList;

public interface DeviceBeanContract {


    interface View2 extends MvpView {


    }

    interface Presenter extends PresenterLifecycle {
        ArrayList<DeviceWithChannels> loadRecordBeans(String type);
    }
}
