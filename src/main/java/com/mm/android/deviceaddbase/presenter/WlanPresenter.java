/*
 * Lists the Wi-Fi networks a device can see and connects it to one. In wireless mode it uses
 * access-point data from WlanApQueryTask; otherwise it uses a WlanInfo list from WlanScanTask.
 * Results, the login handle and the chosen network are stored in the shared add-device record, so
 * WlanPasswordPresenter can pick up a secured network after showPasswordInput(). startScan() only
 * inspects cached results, while stopScan() actually launches the query. connectWlan() depends on
 * a list already being cached.
 */
package com.mm.android.deviceaddbase.presenter;


import com.mm.android.deviceaddphone.R;
import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.WlanContract;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.buss.commonmodule.device.WlanApQueryTask;
import com.mm.buss.commonmodule.device.WlanConfigTask;
import com.mm.buss.commonmodule.device.WlanConnectTask;
import com.mm.buss.commonmodule.device.WlanInfo;
import com.mm.buss.commonmodule.device.WlanScanTask;

import java.util.List;

public class WlanPresenter<T extends WlanContract.View2> extends BasePresenter<T>
        implements WlanContract.Presenter,
        WlanScanTask.ScanCallback,
        WlanApQueryTask.ApQueryCallback,
        WlanConfigTask.ConfigCallback,
        WlanConnectTask.ConnectCallback {

    public WlanPresenter(T view) {
        super(view);
    }

    @Override
    public void startScan() {
        if (DeviceAddManager.getAddDeviceInfo().getDeviceType() == null)
            return;
        if (DeviceAddManager.getAddDeviceInfo().isWirelessMode()) {
            if (getAccessPoint() != null && getAccessPoint().nCount > 0) {
                viewRef.get().showWifiSwitch(false);
            }
            if (getAccessPoint() != null && getAccessPoint().nCount == 0) {
                if (DeviceAddManager.getAddDeviceInfo().isAutoAddMode()) {
                    stopScan();
                } else {
                    viewRef.get().showProgress();
                }
            }
        } else {
            if (getWlanList() != null && getWlanList().size() > 0) {
                viewRef.get().showWifiSwitch(true);
            }
            if (getWlanList() != null && getWlanList().size() <= 0) {
                if (DeviceAddManager.getAddDeviceInfo().isAutoAddMode()) {
                    stopScan();
                } else {
                    viewRef.get().showProgress();
                }
            }
        }
    }

    @Override
    public void onApInfo(int result, NET_OUT_WLAN_ACCESSPOINT accesspoint, long loginHandle) {
        LogHelper.d("blue", "onGetDeviceSSIDResult =" + result, null);
        LogHelper.d("blue", "setSoftap_loginhandle = " + loginHandle, null);
        viewRef.get().hideProgress();
        DeviceAddManager.getAddDeviceInfo().setLoginHandle(loginHandle);
        if (result == 0) {
            DeviceAddManager.getAddDeviceInfo().setApInfo(accesspoint);
            viewRef.get().showWifiSwitch(false);
        } else {
            viewRef.get().showMessageRes(R.string.solar_getdata_error);
        }
    }

    @Override
    public void onScanResult(int result, List<WlanInfo> list, long loginHandle) {
        LogHelper.d("blue", "onGetDeviceSSIDBySupportResult =" + result, null);
        LogHelper.d("blue", "setSoftap_loginhandle = " + loginHandle, null);
        viewRef.get().hideProgress();
        DeviceAddManager.getAddDeviceInfo().setLoginHandle(loginHandle);
        if (result == 0) {
            DeviceAddManager.getAddDeviceInfo().setWlanList(list);
            viewRef.get().showWifiSwitch(true);
        } else {
            viewRef.get().showMessageRes(R.string.solar_getdata_error);
        }
    }

    @Override
    public NET_OUT_WLAN_ACCESSPOINT getAccessPoint() {
        return DeviceAddManager.getAddDeviceInfo().getApInfo();
    }


    @Override
    public void onConnectResult(int result) {
        viewRef.get().hideProgress();
        if (result == 1) {
            viewRef.get().showToastRes(R.string.emap_save_success, 20000);
            viewRef.get().showEmpty();
        } else {
            viewRef.get().showToastRes(R.string.emap_save_failed, 0);
        }
    }

    @Override
    public List<WlanInfo> getWlanList() {
        return DeviceAddManager.getAddDeviceInfo().getWlanList();
    }

    @Override
    public void connectWlan(int index) {
        if (DeviceAddManager.getAddDeviceInfo().isWirelessMode()) {
            if (getAccessPoint().stuInfo[index].nAuthMode == 0
                    && getAccessPoint().stuInfo[index].nEncrAlgr == 0) {
                viewRef.get().showProgress(R.string.common_msg_wait, false);
                String ip = DeviceAddManager.getAddDeviceInfo().getDeviceIp();
                String username = DeviceAddManager.getAddDeviceInfo().getUsername();
                String password = DeviceAddManager.getAddDeviceInfo().getPassword();
                new WlanConnectTask(this, ip, username, password,
                        getAccessPoint().stuInfo[index], "").execute();
            } else {
                // Stored here so WlanPasswordPresenter can read it back with getSelectedApInfo.
                DeviceAddManager.getAddDeviceInfo().setSelectedApInfo(getAccessPoint().stuInfo[index]);
                viewRef.get().showPasswordInput();
            }
        } else {
            if (getWlanList().get(index).getWlanAuthMode() == 0
                    && getWlanList().get(index).getWlanEncrAlgr() == 0) {
                viewRef.get().showProgress(R.string.common_msg_wait, false);
                String ip = DeviceAddManager.getAddDeviceInfo().getDeviceIp();
                String username = DeviceAddManager.getAddDeviceInfo().getUsername();
                String password = DeviceAddManager.getAddDeviceInfo().getPassword();
                new WlanConfigTask(DeviceAddManager.getAddDeviceInfo().getLoginHandle(), this, ip, username, password,
                        getWlanList().get(index), "", !DeviceAddManager.getAddDeviceInfo().isWirelessMode()).execute();
            } else {
                DeviceAddManager.getAddDeviceInfo().setSelectedWlan(getWlanList().get(index));
                viewRef.get().showPasswordInput();
            }
        }
    }

    /**
     * Success is result 1, as in onConnectResult; any other value is shown as a failure.
     */
    @Override
    public void onConfigResult(int result) {
        viewRef.get().hideProgress();
        if (result == 1) {
            viewRef.get().showToastRes(R.string.emap_save_success, 20000);
            viewRef.get().showEmpty();
        } else {
            viewRef.get().showToastRes(R.string.emap_save_failed, 0);
        }
    }

    @Override
    public boolean isWifiEnabled() {
        return DeviceAddManager.getAddDeviceInfo().isAutoAddMode();
    }

    @Override
    public void stopScan() {
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        if (DeviceAddManager.getAddDeviceInfo().isWirelessMode()) {
            new WlanApQueryTask(this,
                    DeviceAddManager.getAddDeviceInfo().getDeviceIp(),
                    DeviceAddManager.getAddDeviceInfo().getUsername(),
                    DeviceAddManager.getAddDeviceInfo().getPassword()).execute();
        } else {
            new WlanScanTask(this,
                    DeviceAddManager.getAddDeviceInfo().getDeviceIp(),
                    DeviceAddManager.getAddDeviceInfo().getUsername(),
                    DeviceAddManager.getAddDeviceInfo().getPassword(),
                    !DeviceAddManager.getAddDeviceInfo().isWirelessMode()).execute();
        }
    }
}
