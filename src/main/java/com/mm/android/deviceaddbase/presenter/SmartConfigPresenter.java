/*
 * Drives a Wi-Fi provisioning flow for one device. handleBundle supplies the network name,
 * password and device serial, and it must run before scan(). scan() starts LCSmartConfig, which is
 * given a WAV path under cacheDir, plays that file through FeedbackPlayer, and starts a
 * once-a-second runnable that restarts NetSDK device search every five ticks. The tick count lives
 * in the view's image view tag. When the search callback reports the expected serial, a handler
 * message calls generate() to stop audio, config and search, then shows loading.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.velvara.mobile.utility.feedback.FeedbackPlayer;
import com.velvara.mobile.utility.network.DHWifiUtil;
import com.lorreno.common.configwifi.LCSmartConfig;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.QrCodeContract;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.StorageUtils;
import com.mm.android.session.ProviderLocator;
import com.mm.logic.utility.BitMaskUtils;

import java.io.File;

public class SmartConfigPresenter<T extends QrCodeContract.View2> extends BasePresenter<T> implements CB_fSearchDevicesCB, QrCodeContract.Presenter {
    private static final String cacheDir;
    private Context context;
    private FeedbackPlayer audioPair;
    /**
     * Zero means no search is running; otherwise it holds the handle from StartSearchDevices.
     */
    private long searchHandle = 0;
    private String ssid;
    private String ssidPassword;
    private String deviceSn;

    static {
        cacheDir = StorageUtils.getExternalStorageDir() + File.separator + "snapshot/" + File.separator + "cache/";
    }

    public SmartConfigPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    /**
     * Builds the player at most once, and only if the WAV already exists at that path; otherwise
     * audioPair stays null and playback calls do nothing.
     */
    private void initAudioPair() {
        if (audioPair == null) {
            File file = new File(cacheDir);
            boolean isDirOk = false;
            if (file.exists()) {
                isDirOk = true;
            } else if (file.mkdirs()) {
                isDirOk = true;
            }
            if (isDirOk) {
                // 建好目录后，使用目录下的WAV文件
                file = new File(file, "Audiopair.wav");
                if (file.exists() && !TextUtils.isEmpty(file.getAbsolutePath())) {
                    audioPair = new FeedbackPlayer(ProviderLocator.getAppProvider().getAppContext(), false, file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * 结束smartconfig配网
     */
    @Override
    public void generate() {
        // 重置显示 时间失效
        this.viewRef.get().getImageView().setTag(0);
        this.viewRef.get().hideLoading();
        stopAudio();
        LCSmartConfig.stopConfig();
        // Removing the pending runnable ends the per-second loop, so it cannot start a new search
        // after this teardown.
        uiHandler.removeCallbacks(searchRunnable);
        // The handle is reset to zero so the runnable and later calls treat search as stopped.
        if (searchHandle != 0) {
            INetSDK.StopSearchDevices(searchHandle);
            searchHandle = 0L;
        }
    }

    @Override
    public void handleBundle(Bundle bundle) {
        super.handleBundle(bundle);
        if (bundle != null) {
            ssid = bundle.getString("ssid");
            ssidPassword = bundle.getString("ssidPassword");
            // The serial comes from DeviceAddManager rather than the bundle, and invoke compares
            // found devices against it.
            deviceSn = DeviceAddManager.getAddDeviceInfo().getDeviceSn();
        }
    }

    @Override
    public void setFlashlight(boolean sw) {
        if (audioPair != null) {
            audioPair.play(true);
        }
    }

    @Override
    public void scan() {
        // Posting the runnable first starts device search at once, since a tick of 0 passes the
        // every-fifth-tick check.
        uiHandler.post(searchRunnable);
        DHWifiUtil wifiUtil = new DHWifiUtil(ProviderLocator.getAppProvider().getAppContext());
        // The key is the current network's capabilities string, or empty when there is no scan
        // result or it has no capabilities.
        String key = "";
        ScanResult result = wifiUtil.getCurrentWifiScanResult();
        if (result != null) {
            key += result.capabilities != null ? result.capabilities : "";
        }
        File file = new File(cacheDir);
        boolean isOk = false;
        if (file.exists()) {
            isOk = true;
        } else if (file.mkdirs()) {
            isOk = true;
        }
        if (isOk) {
            file = new File(file, "Audiopair.wav");
            if (file.exists()) {
                // The old WAV is removed before startConfig is given this path.
                file.delete();
            }
            LCSmartConfig.startConfig(this.deviceSn, this.ssid, this.ssidPassword, key, LCSmartConfig.ConfigType.LCConfigWifi_Type_ALL, file.getAbsolutePath(), true, 11000, 1);
            // Runs after startConfig so initAudioPair checks for the file at the path just passed
            // to it.
            initAudioPair();
            setFlashlight(true);
        }
    }


    @Override
    public void stop() {
        if (this.audioPair != null) {
            this.audioPair.stop();
        }

    }

    @Override
    public void release() {
        if (this.audioPair != null) {
            this.audioPair.release();
        }
    }


    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by invoke when the wanted device is found.
                case 0x01:
                    generate();
                    SmartConfigPresenter.this.viewRef.get().showLoading();
                    break;
                case 0x02:
                    generate();
                    SmartConfigPresenter.this.viewRef.get().showQrCode();
                    break;
            }
        }
    };

    public void stopAudio() {
        if (audioPair != null)
            audioPair.stop();
    }

    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // A null tag counts as tick 0; generate() resets it to 0.
            int usedTime = 0;
            if (SmartConfigPresenter.this.viewRef.get().getImageView().getTag() != null) {
                usedTime = (int) SmartConfigPresenter.this.viewRef.get().getImageView().getTag();
            }
            // Ticks 0, 5, 10 and so on stop any running search and start a fresh one.
            if (usedTime % 5 == 0) {
                if (searchHandle != 0) {
                    INetSDK.StopSearchDevices(searchHandle);
                    searchHandle = 0L;
                }
                searchHandle = INetSDK.StartSearchDevices(SmartConfigPresenter.this);
            }

            // Each run raises the tag by one and reschedules a second later; the run that sees 120
            // stops, so the loop lasts about two minutes.
            if (usedTime != 120) {
                SmartConfigPresenter.this.viewRef.get().getImageView().setTag(usedTime + 1);
                uiHandler.postDelayed(this, DateUtils.SECOND_IN_MILLIS);
            }
        }
    };



    @Override
    public void invoke(DEVICE_NET_INFO_EX info) {
        // The raw serial bytes are turned into a string before comparing with deviceSn.
        String serialNo = BitMaskUtils.bytesToString(info.szSerialNo);
        if (serialNo != null) {
            LogHelper.d("blue", "sn: " + serialNo, null);
        }
        if (deviceSn.equals(serialNo)) {
            // The match is handed to uiHandler as a message rather than handled inside the search
            // callback.
            uiHandler.obtainMessage(0x01).sendToTarget();
        }
    }
}
