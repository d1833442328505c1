/*
 * Checks whether the phone has joined the hotspot of the device being added and, if so, searches
 * that network for the device and reports whether it needs initialising. load() shows progress,
 * waits three seconds, then compares the current SSID with the serial number held by
 * DeviceAddManager. On a match it records the gateway address, binds to the Wi-Fi network and
 * starts the PreInitDeviceSearcher, which reports back through deviceHandler.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.DeviceSummaryContract;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.deviceaddbase.dispatcher.PreInitDeviceSearcher;
import com.mm.android.deviceaddbase.helper.WifiConnectHelper;
import com.mm.android.deviceaddphone.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class ApConnectPresenter<T extends DeviceSummaryContract.View2> extends BasePresenter<T> implements DeviceSummaryContract.Presenter {

    private Context appContext;
    private PreInitDeviceSearcher dispatcher;

    public ApConnectPresenter(T view, Context appContext) {
        super(view);
        this.appContext = appContext;
        // deviceHandler is a field initialiser, so it is already built when this constructor body
        // runs and the searcher receives a non-null handler.
        dispatcher = new PreInitDeviceSearcher(deviceHandler);   //设备初始化查询回调
    }

    private boolean isConnectedToDevice() {
        WifiInfo wifiInfo = WifiConnectHelper.getCurrentWifiInfo();
        if (wifiInfo == null) {
            return false;
        }
        String serial = DeviceAddManager.getAddDeviceInfo().getDeviceSn();
        // contains is used rather than equals, so an SSID that wraps the serial in a prefix or in
        // the quotes WifiInfo adds still matches.
        if (wifiInfo.getSSID().contains(serial)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void load() {
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        //等待3s 让手机更新完当前wifi状态
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isConnectedToDevice()) {
                    DeviceAddManager.getAddDeviceInfo().setGatewayIp(getGatewayIp());
                    //绑定热点
                    WifiConnectHelper.bindToWifiNetwork(appContext);
                    dispatcher.startSearch();   //开启当前wifi下设备搜索回调
                } else {
                    viewRef.get().hideProgress();
                }
            }
        }, 3000);
    }

    public String getGatewayIp() {
        WifiManager wifimanager = (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ip = "";
        // Without DHCP information the empty string is returned, and load() stores that empty
        // string as the gateway IP.
        if (wifimanager.getDhcpInfo() == null) {
            return ip;
        }
        // 取得网关地址
        int gateway = wifimanager.getDhcpInfo().gateway;
        int i = 0;
        StringBuffer ipsbf = new StringBuffer();
        i = (gateway & 0xff);
        ipsbf.append(String.valueOf(i)).append('.');
        i = (gateway >> 8 & 0xff);
        ipsbf.append(String.valueOf(i)).append('.');
        i = (gateway >> 16 & 0xff);
        ipsbf.append(String.valueOf(i)).append('.');
        i = (gateway >> 24 & 0xff);
        ipsbf.append(String.valueOf(i));
        ip = ipsbf.toString();
        return ip;
    }


    private Handler deviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each result hides the progress and stops the search before the switch, so the search
            // ends whatever the code, including codes no case handles.
            viewRef.get().hideProgress();
            dispatcher.stopSearch();
            switch (msg.what) {
                case 1:
                    LogHelper.d("blue", "need init", null);
                    // Code 1 marks the device as needing initialisation and passes the found
                    // DEVICE_NET_INFO_EX to the summary view; code 3 clears that flag and shows
                    // loading instead.
                    DeviceAddManager.getAddDeviceInfo().setNeedInit(true);
                    viewRef.get().showSummary((DEVICE_NET_INFO_EX)msg.obj);
                    break;
                case 2:
                    viewRef.get().showToastRes(R.string.device_init_search_failed, Toast.LENGTH_SHORT);
                    break;
                case 3:
                    LogHelper.d("blue", "not need init", null);
                    DeviceAddManager.getAddDeviceInfo().setNeedInit(false);

                    viewRef.get().showLoading();
                    break;
            }
        }
    };
}
