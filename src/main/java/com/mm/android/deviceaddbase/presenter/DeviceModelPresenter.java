/*
 * Maps the model string of the device being added to a family label for the view, and decides
 * which families isUpdating() reports as updating.
 */
package com.mm.android.deviceaddbase.presenter;

import com.mm.android.deviceaddbase.contract.UpdateContract;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class DeviceModelPresenter<T extends UpdateContract.View2> extends BasePresenter<T> implements UpdateContract.Presenter {
    public DeviceModelPresenter(T view) {
        super(view);
    }

    @Override
    public void checkUpdate() {
        String model = DeviceAddManager.getAddDeviceInfo().getDeviceModel();
        // Checks run in order and the first match wins, so a model containing both a DB11 and an
        // L26 marker is shown as "DB"; the VTO branch tests a flag on the add-device info rather
        // than the model string, and DS is only reached after VTO and alarm box fail.
        if (model.contains(DeviceAddManager.MODEL_DB11) || model.contains(DeviceAddManager.DOORBELL_TYPE)) {
            viewRef.get().showVersion("DB");
        } else if (model.contains(DeviceAddManager.MODEL_L26) || model.contains(DeviceAddManager.MODEL_IPC_L26)) {
            viewRef.get().showVersion("L26");
        } else if (model.contains(DeviceAddManager.MODEL_C26) || model.contains(DeviceAddManager.MODEL_IPC_C26E) || model.contains(DeviceAddManager.MODEL_ADC2W)) {
            viewRef.get().showVersion("C26");
        } else if (DeviceAddManager.getAddDeviceInfo().isVto()) {
            viewRef.get().showVersion("VTO");
        } else if (model.contains(DeviceAddManager.ALARM_BOX_TYPE)) {
            viewRef.get().showVersion("ALARMBOX");
        } else if (model.contains(DeviceAddManager.MODEL_DS11)) {
            viewRef.get().showVersion("DS");
        } else {
            viewRef.get().showVersion("Other");
        }
    }


    @Override
    public boolean isUpdating() {
        // Returns true for the DB, L26, C26 and DS families and false for VTO, alarm boxes and
        // anything else; the model must be non-null, since contains is called on it directly.
        String model = DeviceAddManager.getAddDeviceInfo().getDeviceModel();
        if (model.contains(DeviceAddManager.MODEL_DB11) ||
                model.contains(DeviceAddManager.DOORBELL_TYPE) ||
                model.contains(DeviceAddManager.MODEL_L26) ||
                model.contains(DeviceAddManager.MODEL_IPC_L26) ||
                model.contains(DeviceAddManager.MODEL_C26) ||
                model.contains(DeviceAddManager.MODEL_IPC_C26E) ||
                model.contains(DeviceAddManager.MODEL_ADC2W) ||
                model.contains(DeviceAddManager.MODEL_DS11)) {
            return true;
        }
        return false;
    }
}
