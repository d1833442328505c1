/*
 * Reads and writes the add mode (addType) held in DeviceAddManager's shared add-device info,
 * exposing it as the step of a step view. Each change posts an ACTION_DEVICE_ADD_MODE event after
 * the store, so listeners read the new mode.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;

import com.mm.android.deviceaddbase.contract.StepContract;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.deviceaddbase.event.DeviceAddEvent;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class DeviceConfigPresenter<T extends StepContract.View2> extends BasePresenter<T> implements StepContract.Presenter {

    private Context context;

    public DeviceConfigPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public int getStep() {
        return DeviceAddManager.getAddDeviceInfo().getAddType();
    }

    @Override
    public void setStep(int step) {
        DeviceAddManager.getAddDeviceInfo().setAddType(step);
        DeviceAddEvent event = new DeviceAddEvent(DeviceAddEvent.ACTION_DEVICE_ADD_MODE);
        event.postEvent();
    }
}
