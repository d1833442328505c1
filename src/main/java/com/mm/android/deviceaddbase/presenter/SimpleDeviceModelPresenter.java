/*
 * Maps the add-device model to a family label and hands it to the view's showResult on each
 * retry().
 */
package com.mm.android.deviceaddbase.presenter;

import com.mm.android.deviceaddbase.contract.ResultContract;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class SimpleDeviceModelPresenter<T extends ResultContract.View2> extends BasePresenter<T> implements ResultContract.Presenter {
    public SimpleDeviceModelPresenter(T view) {
        super(view);
    }

    @Override
    public void retry() {
        String model = DeviceAddManager.getAddDeviceInfo().getDeviceModel();
        // Checks run in order and the first match wins; there is no DS branch, so a model
        // containing only MODEL_DS11 ends as "Other", and VTO comes from the isVto flag rather
        // than the model text.
        if (model.contains(DeviceAddManager.MODEL_DB11) || model.contains(DeviceAddManager.DOORBELL_TYPE)) {
            viewRef.get().showResult("DB");
        } else if (model.contains(DeviceAddManager.MODEL_L26) || model.contains(DeviceAddManager.MODEL_IPC_L26)) {
            viewRef.get().showResult("L26");
        } else if (model.contains(DeviceAddManager.MODEL_C26) || model.contains(DeviceAddManager.MODEL_IPC_C26E) || model.contains(DeviceAddManager.MODEL_ADC2W)) {
            viewRef.get().showResult("C26");
        } else if (DeviceAddManager.getAddDeviceInfo().isVto()) {
            viewRef.get().showResult("VTO");
        } else if (model.contains(DeviceAddManager.ALARM_BOX_TYPE)) {
            viewRef.get().showResult("ALARMBOX");
        } else {
            viewRef.get().showResult("Other");
        }
    }
}
