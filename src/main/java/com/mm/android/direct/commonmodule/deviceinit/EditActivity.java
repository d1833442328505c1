/*
 * Lets the user confirm or type a device serial number and then sends them down one of three setup
 * paths: an AP-mode screen, a Wi-Fi configuration screen, or a local network search through
 * INetSDK. The search path posts the activity itself as a Runnable on the handler once per second,
 * restarts the SDK search every fifth tick and gives up after 60 ticks. Each device the SDK
 * reports comes back through invoke, which compares its serial with the input and posts a result
 * code. handleMessage stops the search before acting, so the progress dialog, pending ticks and
 * SDK handle are cleared on a match, a timeout or a failed status check.
 */
package com.mm.android.direct.commonmodule.deviceinit;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils2;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.logic.utility.BitMaskUtils;
import com.mm.logic.utility.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class EditActivity extends BaseActivity implements CB_fSearchDevicesCB, Runnable {

    /**
     * Set when a matching device starts navigation; run() checks it first and stops rescheduling
     * itself.
     */
    private boolean navigating = false;
    /**
     * Counts the one-second ticks of the search loop; the value 60 marks the timeout.
     */
    private int searchTicks;
    /**
     * True after the first device whose serial matches, so later callbacks in the same search are
     * ignored.
     */
    private boolean matched;
    private ClearPasswordEditText snInput;
    /**
     * Handle returned by INetSDK.StartSearchDevices; 0 means no search is active, and both stop
     * paths reset it to 0.
     */
    private long searchHandle = 0;
    /**
     * Kept by invoke for the code-1 branch, which passes it to DeviceInitActivity as the
     * devicNetInfo extra.
     */
    private DEVICE_NET_INFO_EX foundDevice;

    /**
     * Uppercases with Locale.US so the comparison in invoke does not change with the device
     * language.
     */
    private String getInputSerial() {
        return snInput.getText().toString().toUpperCase(Locale.US);
    }

    /**
     * Receives the result codes posted by invoke and run: 1 means a match ready for
     * initialisation, 2 means timeout, 3 means a matched device that failed the status check.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Every code ends the search, so this runs before the switch whatever the code is.
            stopSearch();

            switch (msg.what) {
                case 1:
                    // Set before the next screen starts so that any run() still queued returns
                    // without starting a new search.
                    navigating = true;
                    Intent intent = new Intent(EditActivity.this, DeviceInitActivity.class);
                    intent.putExtra("devicNetInfo", foundDevice);
                    intent.putExtra("fromAlarmBox", getIntent().getBooleanExtra("fromAlarmBox", false));
                    EditActivity.this.startActivityForResult(intent, 100);
                    break;
                case 2:
                    EditActivity.this.showErrorToast(getResources().getString(R.string.device_init_search_failed), 0);
                    break;
                case 3:
                    EditActivity.this.showErrorToast(getResources().getString(R.string.device_init_not_init), 0);
                    break;
            }
        }
    };

    private void stopSearch() {
        dismissProgressDialog();
        // Drops the next scheduled run(); without this the loop would start a fresh SDK search
        // after this stop.
        handler.removeCallbacks(this);
        if (searchHandle != 0) {
            INetSDK.StopSearchDevices(searchHandle);
            this.searchHandle = 0;
        }

    }

    /**
     * Called by INetSDK for each device the search reports; it only reads the input and flags here
     * and leaves the UI work to the handler.
     */
    @Override
    public void invoke(DEVICE_NET_INFO_EX pDevNetInfo) {

        try {
            // The MAC is decoded only for logging; an encoding failure is printed and the match
            // check still runs.
            String mac = new String(pDevNetInfo.szMac, "UTF-8").trim();
            LogHelper.i("info", "mm=" + mac, null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (matched)
            return;

        String sn = BitMaskUtils.bytesToString(pDevNetInfo.szSerialNo);
        String inputSerialNo = getInputSerial();
        // The SDK serial is uppercased too, so the input ab12cd34 matches a reported AB12cd34.
        if (inputSerialNo.equals(sn.toUpperCase())) {
            matched = true;
            // Only the last entry of the bit array decides: 1 sends the device to initialisation,
            // and any other value posts code 3 with that value as obj.
            byte[] bitmask = CommonUtils2.byteToBits(pDevNetInfo.byInitStatus);
            if (bitmask[bitmask.length - 1] != 1) {

                Message msg = handler.obtainMessage(3, bitmask[bitmask.length - 1]); //设备不是uninit设备
                handler.sendMessage(msg);
            } else {
                foundDevice = pDevNetInfo;
                handler.obtainMessage(1).sendToTarget();
            }
        }


    }

    /**
     * Result code 40004 from a screen started with request 100 is passed up and closes this one;
     * WifiCaptureActivity does the same, so that code unwinds both screens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 100 && resultCode ==40004)
        {
            this.setResult(40004);
            this.finish();
            return;
        }
    }

    @Override
    protected void onDestroy() {
        stopSearch();
        // Removing all queued messages as well keeps an outcome that is already queued from
        // opening a screen or a toast after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_init_sn_edit);

        TextView titleView = (TextView) findViewById(R.id.title_center);
        ImageView titleLeftView = (ImageView) this.findViewById(R.id.title_left_image);

        titleView.setText(getResources().getString(R.string.device_sn));
        titleLeftView.setBackgroundResource(R.drawable.title_manage_back_btn);

        titleLeftView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditActivity.this.finish();
            }
        });


        TextView enterCodeNextButton = (TextView) findViewById(R.id.enter_code_next);
        // Read through getExtras() with no null check, so this screen must be started with extras;
        // WifiCaptureActivity's launchEditActivity puts its extras on the intent.
        final boolean isAp = getIntent().getExtras().getBoolean("isAP");
        if(isAp){
            this.findViewById(R.id.device_init_tag).setVisibility(View.INVISIBLE);
        }
        enterCodeNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String devSN = getInputSerial();
                // Checks run in order: empty input, fewer than 8 characters, then a Wi-Fi
                // connection, and each failure stops with its own toast.
                if (devSN.length() == 0) {
                    EditActivity.this.showErrorToast(getResources().getString(R.string.dev_msg_sn_null), 0);
                } else if (devSN.length() < 8) {
                    EditActivity.this.showErrorToast(getResources().getString(R.string.device_sn_not_exist), 0);
                } else {
                    if (!NetworkUtils.isWifiConnected(EditActivity.this)) {
                        EditActivity.this.showErrorToast(getResources().getString(R.string.smartconfig_msg_no_wifi), 0);
                        return;
                    }
                    boolean isWifi = getIntent().getExtras().getBoolean("isWifi", false);
                    if (isAp) {
                        Intent intent = new Intent(EditActivity.this, DeviceInitAPActivity.class);
                        // Writes the serial into this screen's own intent and then copies all of
                        // its extras, so the AP screen gets every extra this screen was started
                        // with, plus result.
                        EditActivity.this.getIntent().putExtra("result", devSN);
                        intent.putExtras(EditActivity.this.getIntent());
                        EditActivity.this.startActivityForResult(intent, 100);
                    } else if (isWifi) {
                        // On API 27 and above the Wi-Fi screen opens only from onGuarantee, after
                        // the location permission is granted; deny and close leave the user on
                        // this screen.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                            HiPermission.create(EditActivity.this).checkSinglePermission("android.permission.ACCESS_FINE_LOCATION", new PermissionCallback() {
                                @Override
                                public void onClose() {

                                }

                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public void onDeny(String permission, int position) {

                                }

                                @Override
                                public void onGuarantee(String permission, int position) {
                                    Intent intent = new Intent(EditActivity.this, WifiConfigActivity.class);
                                    intent.putExtra("devSN", devSN);
                                    EditActivity.this.startActivityForResult(intent, 100);
                                }
                            });
                        }else {
                            Intent intent = new Intent(EditActivity.this, WifiConfigActivity.class);
                            intent.putExtra("devSN", devSN);
                            EditActivity.this.startActivityForResult(intent, 100);
                        }
                    } else {
                        EditActivity.this.showProgressDialog(getResources().getString(R.string.device_init_searching), false);
                        // Resets the tick counter, the match flag and the navigation flag so a
                        // second tap starts a fresh 60-second search.
                        searchTicks = 0;
                        matched = false;
                        navigating = false;

                        // Runs the first tick right away; because searchTicks is 0, it starts the
                        // SDK search at once.
                        handler.post(EditActivity.this);
                    }

                }


            }
        });
        snInput = (ClearPasswordEditText) findViewById(R.id.enter_code);
        snInput.setNeedEye(false);
        // A scanned serial of 1 to 30 characters is shown and locked. The manual-entry path passes
        // an empty string, which leaves the field editable.
        String devSN = this.getIntent().getExtras().getString("result");
        if (devSN != null && devSN.length() > 0 && devSN.length() <= 30) {
            snInput.setText(devSN);
            snInput.setSelection(devSN.length());
            snInput.setEnabled(false);
        }

    }

    @Override
    public void run() {
        // Returns once navigation has begun, so a tick that was already queued does not restart
        // the search.
        if (navigating)
            return;

        // On every fifth tick (0, 5, 10, ...) the current search is stopped and a new one is
        // started, so the SDK search is renewed about every five seconds.
        if (searchTicks % 5 == 0) {

            if (searchHandle != 0) {
                INetSDK.StopSearchDevices(searchHandle);
                this.searchHandle = 0;
            }

            searchHandle = INetSDK.StartSearchDevices(EditActivity.this);
        }
        // Ticks run one second apart, so the sixty-first run, with searchTicks at 60, sends code 2
        // about a minute after the tap instead of scheduling another tick.
        if (searchTicks == 60) { //不超过1分钟
            handler.obtainMessage(2).sendToTarget();
        } else {
            searchTicks++;
            handler.postDelayed(this, 1000);
        }

    }

}
