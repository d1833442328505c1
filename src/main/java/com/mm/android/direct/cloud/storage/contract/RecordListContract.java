/*
 * MVP contract for the record list screen: View2 is an empty MvpView extension, and the Presenter
 * hands out the DeviceWithChannels list it has already gathered.
 */
package com.mm.android.direct.cloud.storage.contract;

import com.mm.android.direct.cloud.storage.bean.DeviceWithChannels;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

import java.util.List;

public interface RecordListContract {


    interface View2 extends MvpView {


    }

    interface Presenter extends PresenterLifecycle {
        List<DeviceWithChannels> getRecordBeans();
    }
}
