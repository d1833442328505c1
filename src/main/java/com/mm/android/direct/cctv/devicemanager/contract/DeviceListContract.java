/*
 * The presenter holds the DeviceEntity list and deletes devices by string IDs; onListLoaded
 * carries no data, and the list itself is exposed by getDeviceList.
 */
package com.mm.android.direct.cctv.devicemanager.contract;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

import java.util.List;

public interface DeviceListContract {
    interface DeviceListView extends MvpView {
        void onListLoaded();
    }

    interface DeviceListPresenter extends PresenterLifecycle {
        void deleteDevices(List<String> selectedDeviceList);

        List<DeviceEntity> getDeviceList();
    }
}
