/*
 * Moves the phone onto the hotspot of the device being added, binds to it, searches for the device
 * and reports whether it needs initialising. init() registers a network receiver whose callbacks
 * reach onNetworkChange(). refresh() enables Wi-Fi and either uses an existing hotspot connection
 * or disconnects and joins the SSID built from the model, arming a 15-second timeout. Whichever of
 * refresh(), onNetworkChange() or the timeout first sees the hotspot calls onDeviceConnected(),
 * which starts the search once; deviceHandler ends the search and clears the connected flag.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.DeviceDetailContract;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.deviceaddbase.dispatcher.PreInitDeviceSearcher;
import com.mm.android.deviceaddbase.helper.WifiConnectHelper;
import com.mm.android.deviceaddphone.R;
import com.mm.android.mobilecommon.broadcast.NetworkChangeReceiver;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.NetworkUtils;

public class WifiConnectPresenter<T extends DeviceDetailContract.View2> extends BasePresenter<T> implements DeviceDetailContract.Presenter, NetworkChangeReceiver.NetworkChangeListener {
    private Context context;
    private PreInitDeviceSearcher dispatcher;
    private NetworkChangeReceiver networkReceiver;
    /**
     * Set when a search starts and cleared when a search result arrives, so repeated network
     * events start at most one search in between.
     */
    private boolean connected;

    public WifiConnectPresenter(T view, Context context) {
        super(view);
        this.context = context;
        // deviceHandler is a field initialiser, so it already exists when passed here.
        dispatcher = new PreInitDeviceSearcher(deviceHandler);
    }

    private boolean isConnectedToDevice() {
        WifiInfo wifiInfo = WifiConnectHelper.getCurrentWifiInfo();
        if (wifiInfo == null) {
            return false;
        }
        String serial = DeviceAddManager.getAddDeviceInfo().getDeviceSn();
        // Matches when the serial appears anywhere in the SSID, which covers the "Doorbell-" and
        // "Camera_" prefixes from buildApSsid and the quotes WifiInfo puts round the name.
        if (wifiInfo.getSSID().contains(serial)) {
            return true;
        } else {
            return false;
        }
    }

    private String buildApSsid() {
        // 根据型号拼接连接wifi热点名称
        String ssid = DeviceAddManager.getAddDeviceInfo().getDeviceSn();
        String model = DeviceAddManager.getAddDeviceInfo().getDeviceModel();
        // Example: serial ABC123 with a model containing MODEL_L26 gives "Camera_ABC123"; DB11 and
        // every unmatched model give "Doorbell-ABC123".
        if (model.contains(DeviceAddManager.MODEL_DB11)) {
            return "Doorbell-" + ssid;
        } else if (model.contains(DeviceAddManager.MODEL_L26) ||
                model.contains(DeviceAddManager.MODEL_C26) ||
                model.contains(DeviceAddManager.MODEL_IPC_C26E) ||
                model.contains(DeviceAddManager.MODEL_IPC_L26)||
                model.contains(DeviceAddManager.MODEL_ADC2W)) {
            return "Camera_" + ssid;
        } else {
            return "Doorbell-" + ssid;
        }
    }

    private void onDeviceConnected() {
        if (!connected) {
            LogHelper.d("blue", "已连上设备热点", null);
            // Cancelling connectTimeout keeps it from reporting failure after the hotspot has been
            // joined.
            wifiHandler.removeCallbacks(connectTimeout);
            WifiConnectHelper.bindToWifiNetwork(context);
            connected = true;
            dispatcher.startSearch();   //开启搜索回调
        }
    }

    @Override
    public void loadDetail() {
        String model = DeviceAddManager.getAddDeviceInfo().getDeviceModel();
        // First match wins in this order; VTO is taken from the isVto flag, not the model text.
        if (model.contains(DeviceAddManager.MODEL_DB11) || model.contains(DeviceAddManager.DOORBELL_TYPE)) {
            viewRef.get().showMessage4("DB");
        } else if (model.contains(DeviceAddManager.MODEL_L26) || model.contains(DeviceAddManager.MODEL_IPC_L26)) {
            viewRef.get().showMessage4("L26");
        } else if (model.contains(DeviceAddManager.MODEL_C26) || model.contains(DeviceAddManager.MODEL_IPC_C26E) || model.contains(DeviceAddManager.MODEL_ADC2W)) {
            viewRef.get().showMessage4("C26");
        } else if (DeviceAddManager.getAddDeviceInfo().isVto()) {
            viewRef.get().showMessage4("VTO");
        } else if (model.contains(DeviceAddManager.ALARM_BOX_TYPE)) {
            viewRef.get().showMessage4("ALARMBOX");
        } else {
            viewRef.get().showMessage4("Other");
        }
    }

    @Override
    public void init(Context context) {
        networkReceiver = new NetworkChangeReceiver();   //网络监听回调
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // bind() with a non-null Context undoes this registration and clears the listener; called
        // with null it leaves both in place.
        context.registerReceiver(networkReceiver, intentFilter);
        networkReceiver.setListener(this);
    }

    @Override
    public void refresh() {
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        LogHelper.d("blue", "openWifi", null);
        WifiConnectHelper.enableWifi();
        if (isConnectedToDevice()) {
            onDeviceConnected();
        } else {
            LogHelper.d("blue", "未连上设备热点 断开当前wifi", null);
            // The current Wi-Fi is dropped first and the hotspot join runs 200 ms later on
            // wifiHandler, with an empty password.
            WifiConnectHelper.disconnectWifi();
            wifiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WifiConnectHelper.connectToWifi(buildApSsid(), "");
                }
            }, 200);
            //device connect timeout
            wifiHandler.postDelayed(connectTimeout, 15 * DateUtils.SECOND_IN_MILLIS);
        }
    }

    @Override
    public void bind(Context context) {
        if (context != null) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver.setListener(null);
        }
    }

    /**
     * Wifi热点监听回调
     */
    @Override
    public void onNetworkChange() {
        // Events are ignored unless the view reports the device online; the logging changes
        // nothing, and only the isConnectedToDevice check decides whether to proceed.
        if (viewRef.get().isDeviceOnline()) {
            boolean isWifiConnected = NetworkUtils.isWifiOrNoNetwork(context);
            WifiInfo wifiInfo = WifiConnectHelper.getCurrentWifiInfo();
            if (wifiInfo != null && isWifiConnected) {
                LogHelper.d("blue", "当前热点2：" + wifiInfo.getSSID(), null);
            } else {
                if (!isWifiConnected) {
                    LogHelper.d("blue", "isWifiConnected：" + isWifiConnected + ", wifiInfo是否为空:" + (wifiInfo == null ? "空" : "不为空"), null);
                }
                if (wifiInfo != null)
                    LogHelper.d("blue", "当前热点1：" + wifiInfo.getSSID(), null);
            }
            if (isConnectedToDevice()) {
                onDeviceConnected();
            }
        }
    }

    private Handler deviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each result stops the search and clears connected, so a later refresh() or network
            // change can search again; code 1 marks init needed and shows details, 2 toasts and
            // lets the view show progress again, 3 clears the init flag and shows loading.
            viewRef.get().hideProgress();
            dispatcher.stopSearch();
            connected = false;
            switch (msg.what) {
                case 1:
                    LogHelper.d("blue", "need init", null);
                    DeviceAddManager.getAddDeviceInfo().setNeedInit(true);
                    viewRef.get().showDeviceDetail(((DEVICE_NET_INFO_EX)msg.obj));
                    break;
                case 2:
                    viewRef.get().showToastRes(R.string.device_init_search_failed, Toast.LENGTH_SHORT);
                    viewRef.get().canShowProgress();
                    break;
                case 3:
                    LogHelper.d("blue", "not need init", null);
                    DeviceAddManager.getAddDeviceInfo().setNeedInit(false);
                    viewRef.get().showLoading();
                    break;
            }
        }
    };

    private Handler wifiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message hides progress and cancels a pending timeout; only code 0, sent by
            // connectTimeout, also calls canShowProgress.
            viewRef.get().hideProgress();
            wifiHandler.removeCallbacks(connectTimeout);
            switch (msg.what) {
                case 0:
                    viewRef.get().canShowProgress();
                    break;
            }
        }
    };

    private Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            // Runs 15 seconds after refresh() asked to join the hotspot; this last check still
            // accepts a late connection before sending failure message 0.
            if (isConnectedToDevice()) {
                onDeviceConnected();
            } else {
                wifiHandler.obtainMessage(0).sendToTarget();
            }
        }
    };
}
