/*
 * Runs a QR-scanning screen and returns the decoded text to the caller through setResult. Codes
 * arrive either live from DHScannerView through onDecodeResult, or from a gallery image (request
 * 111) that ZXing decodes on a worker thread. In "deviceScan" mode the text is first checked by
 * DeviceListCodec: a rejected code schedules a camera restart (message 101), and a -99 result
 * opens DeviceManagerDeviceCardDePwdActivity (message 103, request 99). messageHandler moves these
 * steps onto the main thread, and onPause and onResume pair the camera release with its restart.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;


import com.mm.android.devicemodule.R;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mm.android.session.ProviderLocator;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.dhqrscanner.BaseScannerView;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.buss.commonmodule.device.DeviceListCodec;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * 设备添加扫描MVP类
 */

public class CaptureActivity extends BaseMvpActivity implements View.OnClickListener, BaseScannerView.DecodeResultListener {

    private DHScannerView scannerView;
    private int scanModuleType ;
    private ImageView backImage;
    private String scanType ;
    boolean flashlightOn = false;
    /**
     * Built on the main thread with no Looper argument, so it is bound to the main looper; the
     * worker thread in onActivityResult relies on this to reach the UI. Message 101 restarts the
     * camera, 102 finishes with only the "result" extra (no "isDB"), and 103 opens the password
     * screen with the scanned text.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    if (scannerView != null) {
                        scannerView.restartCamera();
                    }
                    break;
                case 102:
                    String str = (String) msg.obj;
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("result", str);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 103:
                    intent = new Intent();
                    intent.setClass(CaptureActivity.this, DeviceManagerDeviceCardDePwdActivity.class);
                    intent.putExtra("resultString", (String) msg.obj);
                    startActivityForResult(intent, 99);
                    break;
            }
        }
    };

    /**
     * Decodes one QR code from the whole bitmap and returns null when the reader throws NotFound,
     * Checksum or Format exceptions. It recycles the bitmap, so the caller must not draw from it
     * afterwards. The pixel copy holds width*height ints; a 4000x3000 photo needs 12,000,000 ints,
     * about 48 MB.
     */
    private Result decodeQrCode(Bitmap bitmap) {

        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        // QRCodeReader checks only that this key is present. It then takes the image to be a bare
        // code rather than searching it for one, so a photo with much background around the code
        // may fail to decode.
        hints.put(DecodeHintType.PURE_BARCODE, "true");

        int width = bitmap.getWidth(), height = bitmap.getHeight();

        int[] pixelData = new int[width * height];
        bitmap.getPixels(pixelData, 0, width, 0, 0, width, height);
        RGBLuminanceSource rgbLuminanceSource = new RGBLuminanceSource(width, height, pixelData);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(rgbLuminanceSource));
        Result result = null;
        QRCodeReader reader = new QRCodeReader();
        try {
            result = reader.decode(binaryBitmap, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
        return result;
    }


    /**
     * Returns null for an empty path or a file BitmapFactory cannot read. An inSampleSize of 1
     * loads the image at full resolution.
     */
    private Result decodeQrCodeFromFile(String picPath) {
        if (TextUtils.isEmpty(picPath)) {
            return null;
        }
        Result result = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        Bitmap decodeFile = BitmapFactory.decodeFile(picPath, options);
        if (decodeFile == null) {
            return null;
        }
        result = decodeQrCode(decodeFile);
        decodeFile.recycle();
        return result;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {

    }

    /** The base's onCreate sets this layout, then runs initView. */
    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_camera);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {

    }

    /**
     * Run once while the activity is being created, and needed before onResume, which uses
     * scannerView and backImage. The intent extras chosen here set scanType and scanModuleType,
     * which steer every later result path.
     */
    protected void initView() {
        TextView titleView = (TextView) findViewById(R.id.title_center);
        TextView contentTextView = (TextView) findViewById(R.id.dev_qrcode_tips);
        scannerView = (DHScannerView) findViewById(R.id.dh_scanview);
        scannerView.setHandleDecodeResuleListener(this);
        final ImageView flashlightImage = (ImageView) findViewById(R.id.title_right_image);
        if (ProviderLocator.getDMSSCompatibleProvider().isFlashlightHidden()) {
            flashlightImage.setVisibility(View.GONE);
        } else {
            flashlightImage.setVisibility(View.VISIBLE);
        }
        flashlightImage.setBackgroundResource(R.drawable.common_nav_flashlight_close_selector);
        flashlightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state lives in flashlightOn so that onResume can restore it after the camera
                // reopens.
                flashlightOn = !flashlightOn;
                scannerView.setFlashlight(flashlightOn);
                int resId = R.drawable.common_nav_flashlight_close_selector;
                if (flashlightOn) {
                    resId = R.drawable.common_nav_lighting_h;
                }
                flashlightImage.setBackgroundResource(resId);
            }
        });
        final ImageView imageView2 = (ImageView) findViewById(R.id.title_right_image2);
        imageView2.setBackgroundResource(R.drawable.common_nav_picture_selector);
        imageView2.setOnClickListener(this);
        final ImageView imageView = (ImageView) findViewById(R.id.scanningarea_tip_img);
        // Defaults to -1 when the caller passes no "scanModuleType"; the value is only forwarded
        // to importDevices.
        this.scanModuleType = getIntent().getIntExtra("scanModuleType", -1);
        this.scanType = getIntent().getStringExtra("type");
        // "deviceScan" is tested before "resetPwd", so a type containing both is treated as a
        // device-list scan. A null type falls to the add-device branch. Only device-list mode
        // shows the gallery button.
        if (scanType != null && scanType.contains("deviceScan")) {//设备列表扫描
            titleView.setText(R.string.dev_import_device_list);
            imageView2.setVisibility(View.VISIBLE);

        } else if (scanType != null && scanType.contains("resetPwd")) {//扫描重置密码
            titleView.setText(R.string.more_reset_pwd);
            contentTextView.setText(R.string.more_reset_pwd_tips2);
            imageView2.setVisibility(View.GONE);

        } else {//添加设备扫描
            imageView.setVisibility(View.VISIBLE);
            titleView.setText(R.string.dev_scan);
            contentTextView.setText(R.string.add_devices_capture_tips);
            imageView2.setVisibility(View.GONE);
        }

        backImage = findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_btn_back);

    }

    /**
     * Trims the live camera text and returns it. The device-list checks may return early and keep
     * the activity open; every other path ends in finish().
     */
    public void handleScanResult(String text) {
        // Empty text shows a toast and finishes without setResult, so the caller receives the
        // default RESULT_CANCELED.
        if (text.equals("")) {
            Toast.makeText(CaptureActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
            String result = text;
            // Computed from the untrimmed text, before the SN and comma trimming below can remove
            // the marker.
            boolean isDB = result.contains("DT:DB");
            // Keeps the letters and digits that follow the first "SN:". For example, "DT:IPC
            // SN:AB12C3,X" stops at the comma and gives "AB12C3"; if no other character follows,
            // the rest of the string is kept.
            if (result.indexOf("SN:") != -1) {
                int directIndex = result.length();
                for (int index = result.indexOf("SN:") + 3; index < result.length(); index++) {        //3为 SN:标识长度
                    if (!Character.isDigit(result.charAt(index)) && !Character.isLetter(result.charAt(index))) {
                        directIndex = index;
                        break;
                    }
                }
                result = result.substring(result.indexOf("SN:") + 3, directIndex);
            }
            // Validates the SN-trimmed text as a device list. Each rejection below returns and
            // keeps the activity open.
            if (scanType != null && scanType.contains("deviceScan")) {//设备列表扫描
                HashMap<Integer, List<Integer>> hashMap = DeviceListCodec.getInstance().importDevices(result, scanModuleType);
                // Checked before -99 on this path: the module-error toast shows, and the camera
                // restarts 2 s later.
                if (hashMap.containsKey(Integer.valueOf(-11))) {
                    showToastRes(R.string.capture_module_error, Toast.LENGTH_SHORT);
                    Message msg = new Message();
                    msg.what = 101;
                    messageHandler.sendMessageDelayed(msg, 2000);
                    return;
                }

                if (hashMap.containsKey(Integer.valueOf(-99))) {
                    Message msg = new Message();
                    msg.what = 103;
                    msg.obj = result;
                    messageHandler.sendMessageDelayed(msg, 200);
                    return;
                }
                // Reads the lists under keys 0 and -1. When both are empty, the code shows a
                // wrong-list toast and restarts scanning after 2 s.
                List<Integer> noAutoAddList = hashMap.get(0);
                List<Integer> errorList = hashMap.get(-1);
                if (noAutoAddList.isEmpty() && errorList.isEmpty()) {
                    LogHelper.i("info", "empty", null);
                    showToastRes(R.string.dev_qrcode_wrong_list, Toast.LENGTH_SHORT);
                    Message msg = new Message();
                    msg.what = 101;
                    messageHandler.sendMessageDelayed(msg, 2000);
                    return;
                }
                // Detaching the listener stops further decode callbacks while the activity is
                // finishing.
                if (scannerView != null) {
                    scannerView.setHandleDecodeResuleListener(null);
                }

            }
            // Text that splits into exactly four comma fields is returned whole; otherwise only
            // the text after the last comma is kept. For example, "a,b,c" becomes "c".
            // String.split drops trailing empty fields, so "a,b,c," counts 3 and becomes "".
            if (result.contains(",")) {
                String[] seeds = result.split(",");
                if (seeds.length != 4) {
                    result = result.substring(result.lastIndexOf(",") + 1);
                }
            }

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("result", result);
            bundle.putBoolean("isDB", isDB);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }

        finish();
    }

    @Override
    public void onDecodeResult(String text, byte[] rawResult, int barcodeWidth, int barcodeHeight) {
        handleScanResult(text);
    }

    @Override
    public void onCameraError() {
        Toast.makeText(CaptureActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
    }


    /**
     * Request 111 is the gallery pick from onClick. Request 99 with result code 99 comes back from
     * the password screen and closes this one as well.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 111 && resultCode == RESULT_OK && intent != null) {
            showProgress(R.string.common_msg_wait, false);
            // The cursor query and the full-size decode run on a worker thread; results reach the
            // UI through messageHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Uri originalUri = intent.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);
                    // Stays empty when there is no cursor, no row or no DATA column;
                    // decodeQrCodeFromFile then returns null and the decode-error toast shows.
                    String picPath = "";
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                int wight = cursor.getColumnIndex(proj[0]);
                                if (wight >= 0) {
                                    picPath = cursor.getString(wight);
                                }
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                    String res = null;
                    // The second call decodes the file again in order to read its text.
                    if (decodeQrCodeFromFile(picPath) != null) {
                        res = decodeQrCodeFromFile(picPath).getText();
                    }
                    hideProgress();
                    // Gallery text skips the SN and comma trimming and is returned raw through
                    // message 102, so "isDB" is never set on this path.
                    if (null != res) {
                        if (scanType != null && scanType.contains("deviceScan")) {//设备列表扫描
                            HashMap<Integer, List<Integer>> hashMap = DeviceListCodec.getInstance().importDevices(res, scanModuleType);
                            // Here -99 is tested before -11, the reverse of handleScanResult, so a
                            // result holding both keys opens the password screen.
                            if (hashMap.containsKey(Integer.valueOf(-99))) {
                                Message msg = new Message();
                                msg.what = 103;
                                msg.obj = res;
                                messageHandler.sendMessageDelayed(msg, 200);
                                return;
                            }
                            if (hashMap.containsKey(Integer.valueOf(-11))) {
                                showToastRes(R.string.capture_module_error, Toast.LENGTH_SHORT);
                                Message msg = new Message();
                                msg.what = 101;
                                messageHandler.sendMessageDelayed(msg, 2000);
                                return;
                            }
                            List<Integer> noAutoAddList = hashMap.get(0);
                            List<Integer> errorList = hashMap.get(-1);
                            if (noAutoAddList.isEmpty() && errorList.isEmpty()) {
                                LogHelper.i("info", "empty", null);
                                showToastRes(R.string.dev_qrcode_wrong_list, Toast.LENGTH_SHORT);
                                Message msg = new Message();
                                msg.what = 101;
                                messageHandler.sendMessageDelayed(msg, 2000);
                                return;
                            }
                            if (scannerView != null) {
                                scannerView.setHandleDecodeResuleListener(null);
                            }
                        }
                        Message msg = new Message();
                        msg.what = 102;
                        msg.obj = res;
                        messageHandler.sendMessage(msg);
                    } else {
                        showToastRes(R.string.decode_qr_error, Toast.LENGTH_SHORT);
                    }
                }
            }).start();

        } else if (requestCode == 99 && resultCode == 99) {
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right_image2) {
            // Opens the system image picker on external media; the chosen Uri comes back in
            // onActivityResult under request 111.
            Intent innerIntent = new Intent(Intent.ACTION_PICK);
            innerIntent.setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(innerIntent, 111);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the scanner's decode thread before the base teardown.
        scannerView.quitDecodeThread();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera that onPause released.
        scannerView.restartCamera();
        // The reopened camera's light is off; a light left on comes back on.
        scannerView.setFlashlight(flashlightOn);
        // The listener is reassigned on every resume; backImage must already have been found in
        // initView.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Drops any pending 101 so a delayed restart cannot reopen the camera while paused;
        // onResume restarts it anyway.
        messageHandler.removeMessages(101);
        // Releases the camera, which must be reopened through restartCamera in onResume.
        scannerView.release();
    }
}
