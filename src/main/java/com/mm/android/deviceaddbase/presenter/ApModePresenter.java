package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mm.android.deviceaddbase.contract.ApModeContract;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.deviceaddphone.R;
import com.mm.android.dhqrscanner.util.DisplayUtil;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.session.ProviderLocator;

import java.io.InputStream;
import java.util.List;

/**
 * First step of adding a device by its serial number: the number comes from a scanned device
 * label (connect), from a picture of one (handleIntent2) or is typed in (connectWithContext).
 *
 * A scanned code is read as a device label ("SN:&lt;serial&gt;", optionally "DT:&lt;type&gt;", fields
 * separated by other characters) or as a bare serial number; a device card protected by a password
 * ("DMSS:...") goes to the card import (showFailure). A readable label goes on to the serial
 * number page (showSsid).
 *
 * A typed serial number is checked (not empty, letters and digits only, not added yet), checked
 * with the cloud when an account is signed in (bound by another account: showWarning), and the
 * flow then goes on by the device type, when known: wireless camera to smart config
 * (canShowProgress), doorbell / alarm box / L26 / C26 to the soft-AP guide
 * (registerActionReceiver), the other types to the wired steps (showEmpty); with the type not
 * known yet, to the type list (showConnecting).
 */
public class ApModePresenter<T extends ApModeContract.View2> extends BasePresenter<T> implements ApModeContract.Presenter {

    /** Result of a cloud device check that answered; its user list names the accounts the device is bound to. */
    private static final int CHECK_OK = 20000;

    private final Context context;
    private final DeviceAddManager deviceAddManager = new DeviceAddManager();
    private boolean busy = false;

    private final Handler checkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            busy = false;
            T view = viewRef.get();
            if (view == null) {
                return;
            }
            view.hideProgress();
            List<String> users = msg.obj instanceof List ? (List<String>) msg.obj : null;
            if (msg.what == CHECK_OK && users != null && !users.isEmpty()) {
                view.showWarning(view.getContext2().getString(R.string.device_add_bound_by_other,
                        TextUtils.join(", ", users)));
                return;
            }
            goOn(view);
        }
    };

    public ApModePresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    /**
     * The serial number of a device label, or null when the text holds none. "SN:" is followed by
     * the serial (letters and digits); text without "SN:" is taken whole when it is a serial.
     */
    public static String parseSerialNumber(String text) {
        if (text == null) {
            return null;
        }
        String content = text.trim();
        int index = content.indexOf("SN:");
        if (index != -1) {
            int start = index + 3;
            int end = start;
            while (end < content.length() && Character.isLetterOrDigit(content.charAt(end))) {
                end++;
            }
            content = content.substring(start, end);
        }
        return isSerialNumber(content) ? content.toUpperCase() : null;
    }

    /**
     * The device type of a label ("DT:&lt;type&gt;"), or null when it names none.
     */
    public static String parseDeviceType(String text) {
        if (text == null) {
            return null;
        }
        int index = text.indexOf("DT:");
        if (index == -1) {
            return null;
        }
        int start = index + 3;
        int end = start;
        while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '-')) {
            end++;
        }
        return end > start ? text.substring(start, end) : null;
    }

    static boolean isSerialNumber(String sn) {
        if (TextUtils.isEmpty(sn) || sn.length() > 30) {
            return false;
        }
        for (int i = 0; i < sn.length(); i++) {
            if (!Character.isLetterOrDigit(sn.charAt(i)) || sn.charAt(i) > 127) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void connect(String ssid) {
        T view = viewRef.get();
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(ssid)) {
            view.onFinish();
            return;
        }
        // no more frames while this one is handled
        view.onCancel();
        if (ssid.contains("DMSS:")) {
            view.showFailure(ssid);
            return;
        }
        String sn = parseSerialNumber(ssid);
        if (sn == null) {
            view.showToastRes(R.string.device_add_qrcode_not_device, 0);
            view.requestPermission();
            return;
        }
        DeviceAddManager.getAddDeviceInfo().setSn(sn);
        DeviceAddManager.getAddDeviceInfo().setManualInput(false);
        String type = parseDeviceType(ssid);
        if (type != null) {
            DeviceAddManager.getAddDeviceInfo().setDeviceType(type);
        }
        view.showSsid(sn);
    }

    @Override
    public void connectWithContext(String ssid, Context context) {
        T view = viewRef.get();
        if (view == null || busy) {
            return;
        }
        String sn = ssid == null ? "" : ssid.trim().toUpperCase();
        if (sn.length() == 0) {
            view.showToastRes(R.string.dev_msg_sn_null, 0);
            return;
        }
        if (!isSerialNumber(sn)) {
            view.showToastRes(R.string.device_add_sn_invalid, 0);
            return;
        }
        if (deviceAddManager.isDeviceAdded(sn)) {
            view.showToastRes(R.string.dev_msg_dev_exsit, 0);
            return;
        }
        DeviceAddManager.getAddDeviceInfo().setSn(sn);
        if (!TextUtils.isEmpty(ProviderLocator.getAccountProvider().getToken())) {
            busy = true;
            view.showProgress(R.string.common_msg_wait, false);
            deviceAddManager.checkDeviceInfo(sn, checkHandler);
        } else {
            goOn(view);
        }
    }

    private void goOn(T view) {
        String type = DeviceAddManager.getAddDeviceInfo().getDeviceType();
        if (TextUtils.isEmpty(type)) {
            view.showConnecting();
        } else if (type.equalsIgnoreCase(DeviceAddManager.WIRELESS_CAMERA_TYPE)) {
            view.canShowProgress();
        } else if (type.equalsIgnoreCase(DeviceAddManager.DOORBELL_TYPE)
                || type.equalsIgnoreCase(DeviceAddManager.ALARM_BOX_TYPE)
                || type.contains(DeviceAddManager.MODEL_L26)
                || type.contains(DeviceAddManager.MODEL_C26)) {
            view.registerActionReceiver();
        } else {
            view.showEmpty();
        }
    }

    /**
     * A picture picked from the gallery: its code is read and handled like a scanned one.
     */
    @Override
    public void handleIntent2(Intent intent) {
        T view = viewRef.get();
        if (view == null || intent == null || intent.getData() == null) {
            return;
        }
        String text = decodePicture(intent.getData());
        if (text == null) {
            view.showToastRes(R.string.device_add_qrcode_not_device, 0);
            view.requestPermission();
            return;
        }
        connect(text);
    }

    private String decodePicture(Uri uri) {
        Context ctx = context != null ? context : viewRef.get().getContext2();
        InputStream in = null;
        try {
            in = ctx.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            MultiFormatReader reader = new MultiFormatReader();
            reader.setHints(DisplayUtil.DECODE_HINTS);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            return result.getText();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * True while the cloud check of a typed serial number runs.
     */
    @Override
    public boolean isConnected() {
        return busy;
    }
}
