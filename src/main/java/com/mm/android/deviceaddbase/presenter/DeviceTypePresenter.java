/*
 * Returns the device type from DeviceAddManager as the name. saveName shows the alarm-host type
 * label only when the type contains it, and leaves the view untouched for any other type.
 */
package com.mm.android.deviceaddbase.presenter;

import com.mm.android.deviceaddbase.contract.NameContract;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class DeviceTypePresenter<T extends NameContract.View2> extends BasePresenter<T> implements NameContract.Presenter {

    public DeviceTypePresenter(T view) {
        super(view);
    }

    @Override
    public void saveName() {
        if (DeviceAddManager.getAddDeviceInfo().getDeviceType().contains(DeviceAddManager.ALARM_HOST_TYPE))
            viewRef.get().showName(DeviceAddManager.ALARM_HOST_TYPE);
    }

    @Override
    public String getName() {
        return DeviceAddManager.getAddDeviceInfo().getDeviceType();
    }
}
