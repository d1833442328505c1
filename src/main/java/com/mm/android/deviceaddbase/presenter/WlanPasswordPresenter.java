/*
 * Sends a Wi-Fi password for a network that was chosen on the list screen handled by
 * WlanPresenter, which stores the selection in the shared add-device record. In wireless mode it
 * connects to the stored access point with WlanConnectTask. Otherwise it configures the stored
 * network with WlanConfigTask, using the login handle saved by the earlier scan. Both tasks report
 * back through the callbacks here, which hide the progress and either finish or let the user try
 * again.
 */
package com.mm.android.deviceaddbase.presenter;


import com.mm.android.deviceaddphone.R;
import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.mm.android.deviceaddbase.contract.WlanDetailContract;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.buss.commonmodule.device.WlanConfigTask;
import com.mm.buss.commonmodule.device.WlanConnectTask;
import com.mm.buss.commonmodule.device.WlanInfo;

public class WlanPasswordPresenter<T extends WlanDetailContract.View2> extends BasePresenter<T>
        implements WlanDetailContract.Presenter,
        WlanConfigTask.ConfigCallback,
        WlanConnectTask.ConnectCallback {

    public WlanPasswordPresenter(T view) {
        super(view);
    }

    @Override
    public NET_WLAN_ACCESSPOINT_INFO getAccessPointInfo() {
        return DeviceAddManager.getAddDeviceInfo().getSelectedApInfo();
    }

    @Override
    public WlanInfo getWlanInfo() {
       return DeviceAddManager.getAddDeviceInfo().getSelectedWlan();
    }

    @Override
    public void onConnectResult(int result) {
        viewRef.get().hideProgress();
        if (result == 1) {
            viewRef.get().showToastRes(R.string.emap_save_success, 20000);
            viewRef.get().showEmpty();
        } else {
            viewRef.get().showToastRes(R.string.emap_save_failed, 0);
            viewRef.get().canShowProgress();
        }
    }

    @Override
    public void connect() {
        // An empty password is refused before any task starts. The credentials passed to the tasks
        // are the device login from the add-device record, while the view's password is the one
        // for the Wi-Fi network.
        if ("".equals(viewRef.get().getPassword())) {
            viewRef.get().showToastRes(R.string.common_msg_pwd_modify_pwd_not_null, 0);
        } else {
            viewRef.get().showProgress(R.string.common_msg_wait, false);
            String ip = DeviceAddManager.getAddDeviceInfo().getDeviceIp();
            String username = DeviceAddManager.getAddDeviceInfo().getUsername();
            String password = DeviceAddManager.getAddDeviceInfo().getPassword();
            if (DeviceAddManager.getAddDeviceInfo().isWirelessMode()) {
                new WlanConnectTask(this, ip, username, password,
                        getAccessPointInfo(), viewRef.get().getPassword()).execute();
            } else {
                new WlanConfigTask(DeviceAddManager.getAddDeviceInfo().getLoginHandle(), this, ip, username, password,
                        getWlanInfo(), viewRef.get().getPassword(), !DeviceAddManager.getAddDeviceInfo().isWirelessMode()).execute();
            }
        }
    }

    /**
     * Success is result 1, as in onConnectResult; a failure returns to the list for a retry.
     */
    @Override
    public void onConfigResult(int result) {
        viewRef.get().hideProgress();
        if (result == 1) {
            viewRef.get().showEmpty();
        } else {
            viewRef.get().showToastRes(R.string.emap_save_failed, 0);
            viewRef.get().canShowProgress();
        }
    }
}
