/*
 * Declares a detail view that receives a raw data List plus a bind result code, and a presenter
 * that loads the detail and exposes the Device.
 */
package com.mm.android.direct.cctv.devicemanager.contract;

import com.lorvirio.db.Device;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

import java.util.List;

public class DeviceDetailContract {

    // Detail View Information Interface.
    public interface DeviceDetailView extends MvpView {
        void showDetail(List dataList, int bindRet);
    }

    // Detail Information Control Interface.
    public interface DeviceDetailPresenter extends PresenterLifecycle {
        void loadDetail();

        Device getDevice();
    }
}
