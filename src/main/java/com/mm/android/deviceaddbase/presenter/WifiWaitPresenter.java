/*
 * Presenter for the waiting step after the phone joins the device hotspot. load() shows progress
 * and waits three seconds. It then either starts a PreInitDeviceSearcher or hides progress and
 * calls canShowProgress() on the view. Search results come back through the handler, which hides
 * progress, stops the search, sets the shared record's need-init flag for codes 1 and 3, and
 * routes the view. The hotspot check and gateway decoding work as in WifiStatusPresenter.
 */
package com.mm.android.deviceaddbase.presenter;


import com.mm.android.deviceaddphone.R;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.DeviceReadyContract;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.deviceaddbase.dispatcher.PreInitDeviceSearcher;
import com.mm.android.deviceaddbase.helper.WifiConnectHelper;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class WifiWaitPresenter<T extends DeviceReadyContract.View2> extends BasePresenter<T> implements DeviceReadyContract.Presenter {
    private Context context;
    private PreInitDeviceSearcher dispatcher;

    public WifiWaitPresenter(T view, Context context) {
        super(view);
        this.context = context;
        dispatcher = new PreInitDeviceSearcher(handler);
    }

    /**
     * Declared after the constructor but set before its body runs, so the searcher receives a
     * non-null handler bound to the creating thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewRef.get().hideProgress();
            dispatcher.stopSearch();

            switch (msg.what) {
                case 1:
                    LogHelper.d("blue", "need init", null);
                    DeviceAddManager.getAddDeviceInfo().setNeedInit(true);
                    viewRef.get().showDevice((DEVICE_NET_INFO_EX) msg.obj);
                    break;
                case 2:
                    viewRef.get().showToastRes(R.string.device_init_search_failed, 0);
                    break;
                case 3:
                    LogHelper.d("blue", "not need init", null);
                    DeviceAddManager.getAddDeviceInfo().setNeedInit(false);
                    // Here code 3 calls showLoading(), whereas the status screen opens an editor.
                    viewRef.get().showLoading();
                    break;

            }
        }
    };

    @Override
    public void load() {
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // On the search branch, progress stays visible until the handler gets a result and
                // hides it. Only the not-connected branch hides it here.
                if (isConnectedToDeviceWifi()) {
                    DeviceAddManager.getAddDeviceInfo().setGatewayIp(getGatewayIp());
                    WifiConnectHelper.bindToWifiNetwork(context);

                    dispatcher.startSearch();

                } else {
                    viewRef.get().hideProgress();
                    viewRef.get().canShowProgress();
                }
            }
        }, 3 * 1000L);
    }

    /**
     * 热点模式 下判断是否连接到设备热点
     */
    private boolean isConnectedToDeviceWifi() {

        WifiInfo wifiInfo = WifiConnectHelper.getCurrentWifiInfo();
        if (wifiInfo == null)
            return false;

        String ssid = wifiInfo.getSSID();

        // Connected means the current SSID contains the stored serial number; a null WifiInfo
        // counts as not connected.
        if (ssid.contains(DeviceAddManager.getAddDeviceInfo().getSerialNumber()))
            return true;
        else
            return false;
    }

    public String getGatewayIp() {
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
}
