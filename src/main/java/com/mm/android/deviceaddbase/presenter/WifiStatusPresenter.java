/*
 * Presenter for a device-add step. It shows the phone's current Wi-Fi name, maps the device model
 * to a name key for the view, and after a cancel waits two seconds before searching for the
 * device. The search runs only if the phone is on the device's own hotspot: it records the gateway
 * IP, binds to that network and starts the search. Results come back to handler, which ends the
 * search and shows the device, a failure toast or the editor. Network changes re-run the Wi-Fi
 * check.
 */
package com.mm.android.deviceaddbase.presenter;


import com.mm.android.deviceaddphone.R;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.DeviceEditContract;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.deviceaddbase.dispatcher.PreInitDeviceSearcher;
import com.mm.android.deviceaddbase.helper.WifiConnectHelper;
import com.mm.android.mobilecommon.broadcast.NetworkChangeReceiver;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class WifiStatusPresenter<T extends DeviceEditContract.View2> extends BasePresenter<T> implements DeviceEditContract.Presenter,
        NetworkChangeReceiver.NetworkChangeListener {
    private Context context;
    private String ssid;
    private PreInitDeviceSearcher dispatcher;

    public WifiStatusPresenter(T view, Context context) {
        super(view);
        this.context = context;
        // Instance field initializers run after super(view) and before this line, so handler is
        // already set when the searcher is given it.
        dispatcher = new PreInitDeviceSearcher(handler);
    }

    /**
     * Each message first hides the progress and stops the search, then acts on its what code.
     * Codes outside 1 to 3 do nothing else.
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
                    // For code 1, msg.obj must be a DEVICE_NET_INFO_EX or this cast throws.
                    viewRef.get().showDevice((DEVICE_NET_INFO_EX) msg.obj);
                    break;
                case 2:
                    viewRef.get().showToastRes(R.string.device_init_search_failed, 0);
                    break;
                case 3:
                    LogHelper.d("blue", "not need init", null);
                    DeviceAddManager.getAddDeviceInfo().setNeedInit(false);
                    viewRef.get().showEditor();
                    break;

            }
        }
    };

    @Override
    public void save() {

        // Checks run in order and the first match wins, so a model containing both the DB11 and
        // L26 constants yields "DB". VTO is decided by the isVto flag, not the model string, and
        // is tested before the alarm box and DS checks.
        String model = DeviceAddManager.getAddDeviceInfo().getModel();
        if (model.contains(DeviceAddManager.MODEL_DB11) || model.contains(DeviceAddManager.DOORBELL_TYPE)) {
            viewRef.get().showName("DB");
        } else if (model.contains(DeviceAddManager.MODEL_L26) || model.contains(DeviceAddManager.MODEL_IPC_L26)) {
            viewRef.get().showName("L26");
        } else if (model.contains(DeviceAddManager.MODEL_C26) || model.contains(DeviceAddManager.MODEL_IPC_C26E)
                || model.contains(DeviceAddManager.MODEL_ADC2W)) {
            viewRef.get().showName("C26");
        } else if (DeviceAddManager.getAddDeviceInfo().isVto()) {
            viewRef.get().showName("VTO");
        }
        else if (model.contains(DeviceAddManager.ALARM_BOX_TYPE)) {
            viewRef.get().showName("ALARMBOX");
        }
        else if (model.contains(DeviceAddManager.MODEL_DS11)) {
            viewRef.get().showName("DS");
        } else {
            viewRef.get().showName("Other");
        }
    }

    @Override
    public void cancel() {
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        // The new Handler posts to the calling thread's looper. After 2000 ms, if the phone is not
        // on the device hotspot, only the progress is hidden and no search starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewRef.get().hideProgress();
                if (isConnectedToDeviceWifi()) {
                    // The gateway IP is stored before binding and searching.
                    DeviceAddManager.getAddDeviceInfo().setGatewayIp(getGatewayIp());
                    WifiConnectHelper.bindToWifiNetwork(context);
                    dispatcher.startSearch();
                }
            }
        }, 2 * 1000L);
    }

    /**
     * 热点模式 下判断是否连接到设备热点
     */
    private boolean isConnectedToDeviceWifi() {

        WifiInfo wifiInfo = WifiConnectHelper.getCurrentWifiInfo();
        if (wifiInfo == null)
            return false;

        String ssid = wifiInfo.getSSID();

        // This is a substring match, so any quotes the platform puts around the SSID do not stop a
        // match.
        if (ssid.contains(DeviceAddManager.getAddDeviceInfo().getSerialNumber()))
            return true;
        else
            return false;
    }

    public void checkWifiState() {
        // On API 27 and above this only warns when GPS is off. The Wi-Fi check still goes on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean isProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!(isProviderEnabled)) {
                viewRef.get().showToastRes(R.string.add_device_gps_tips, 0);
            }
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // On this early return the ssid field keeps its previous value.
        if (info.getState() != NetworkInfo.State.CONNECTED) {
            viewRef.get().showSaved(context.getString(R.string.device_soft_ap_step2_no_wifi_state));
            return;
        }

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        ssid = "";
        if (wifiInfo != null && wifiInfo.getSSID() != null) {
            ssid = wifiInfo.getSSID();
            // Quotes are removed, and the placeholder "<unknown ssid>" is treated like no SSID, so
            // both show the no-Wi-Fi text.
            ssid = ssid.replaceAll("\"", "");
        }
        if (ssid.equals("<unknown ssid>")) {
            ssid = "";
        }
        if ("".equals(ssid)) {
            viewRef.get().showSaved(context.getString(R.string.device_soft_ap_step2_no_wifi_state));
        } else {
            viewRef.get().showSaved(ssid);
        }
    }

    public String getGatewayIp() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ip = "";
        // When there is no DHCP info, an empty string is returned rather than an address.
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
    public void onNetworkChange() {
        // A network change shows the same result as a fresh checkWifiState call, including the GPS
        // warning.
        checkWifiState();
    }

}
