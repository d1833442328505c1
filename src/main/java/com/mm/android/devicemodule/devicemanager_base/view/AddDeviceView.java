/*
 * Callbacks through which AddDevicePresenter reports the add flow's outcome; isSyncRequired
 * decides how an already bound device is reported.
 */
package com.mm.android.devicemodule.devicemanager_base.view;

import java.util.List;

public interface AddDeviceView {

    void onLoginFailed(int errorCode, int retryTimes);
    void onSyncBinding(List<String> users, String sn);
    void onAddSucceeded(String sn);
    void onError(int errorCode, Object error);
    void onAddCancelled();

    boolean isSyncRequired();
}
