/*
 * Presenter that fetches Wi-Fi information from a device. load() stores the phone's gateway IP in
 * the shared add-device record, then runs one of two async tasks with the record's IP,
 * restoreDeviceInfo() value and password: an access-point query for VTO devices, a Wi-Fi scan
 * otherwise. Each task reports to its callback here. The callback stores the login handle, and on
 * error code 0 it saves the result into the record and calls showLoading(); otherwise it passes
 * the error code to showItem().
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.ItemListContract;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.buss.commonmodule.device.WlanApQueryTask;
import com.mm.buss.commonmodule.device.WlanInfo;
import com.mm.buss.commonmodule.device.WlanScanTask;

import java.util.List;

public class WlanSearchPresenter<T extends ItemListContract.View2> extends BasePresenter<T> implements ItemListContract.Presenter,
        WlanScanTask.ScanCallback, WlanApQueryTask.ApQueryCallback {

    private Context context;

    public WlanSearchPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    private String getGatewayIp() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ip = "";
        if (null == wifiManager.getDhcpInfo()) {
            return "";
        }
        long dhcpIp = wifiManager.getDhcpInfo().gateway;
        ip = new StringBuffer().append(String.valueOf((int) (dhcpIp & 0xFF))).append('.')
                .append(String.valueOf((int) ((dhcpIp >> 8) & 0xFF))).append('.')
                .append(String.valueOf((int) ((dhcpIp >> 16) & 0xFF))).append('.')
                .append(String.valueOf((int) ((dhcpIp >> 24) & 0xFF))).toString();
        return ip;

    }

    @Override
    public void load() {

        DeviceAddManager.getAddDeviceInfo().setGatewayIp(getGatewayIp());
        LogHelper.d("blue", "current ip = " + DeviceAddManager.getAddDeviceInfo().getIp(), null);
        // The tasks get whatever getIp() returns after setGatewayIp has run, and the same value is
        // logged just above.
        if (DeviceAddManager.getAddDeviceInfo().isVto()) {
            new WlanApQueryTask(this, DeviceAddManager.getAddDeviceInfo().getIp(),
                    DeviceAddManager.getAddDeviceInfo().restoreDeviceInfo(),
                    DeviceAddManager.getAddDeviceInfo().getPassword()).execute();
        } else {
            // This branch runs only when isVto() is false, so the last constructor argument is
            // always true.
            new WlanScanTask(this, DeviceAddManager.getAddDeviceInfo().getIp(),
                    DeviceAddManager.getAddDeviceInfo().restoreDeviceInfo(),
                    DeviceAddManager.getAddDeviceInfo().getPassword(),
                    !DeviceAddManager.getAddDeviceInfo().isVto()).execute();
        }


    }

    @Override
    public void onApInfo(int errid, NET_OUT_WLAN_ACCESSPOINT ap, long loginHandle) {
        LogHelper.d("blue", "onGetDeviceSSIDResult =" + errid, null);
        LogHelper.d("blue", "setSoftap_loginhandle = " + loginHandle, null);
        // The login handle is stored before errid is checked, so it is kept on failure too.
        DeviceAddManager.getAddDeviceInfo().setLoginHandle(loginHandle);
        if (errid == 0) {
            // The access point is saved only when errid is 0; any other value is passed to
            // showItem() unchanged.
            DeviceAddManager.getAddDeviceInfo().setAccessPoint(ap);
            viewRef.get().showLoading();
        } else {
            viewRef.get().showItem(errid);
        }
    }

    @Override
    public void onScanResult(int errid, List<WlanInfo> wiFiInfos, long loginHandle) {
        LogHelper.d("blue", "onGetDeviceSSIDBySupportResult =" + errid, null);
        LogHelper.d("blue", "setSoftap_loginhandle = " + loginHandle, null);
        DeviceAddManager.getAddDeviceInfo().setLoginHandle(loginHandle);
        if (errid == 0) {
            // The scan list is saved only on success, so a failed scan leaves the record's earlier
            // list in place.
            DeviceAddManager.getAddDeviceInfo().setWlanInfos(wiFiInfos);
            viewRef.get().showLoading();
        } else {
            viewRef.get().showItem(errid);
        }
    }

    @Override
    public boolean isEmpty() {
        // Reads the shared record rather than any state in this presenter.
        return DeviceAddManager.getAddDeviceInfo().isWlanEmpty();
    }
}
