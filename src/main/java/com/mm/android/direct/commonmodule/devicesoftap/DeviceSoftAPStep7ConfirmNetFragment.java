/*
 * Final check after the device has been given Wi-Fi settings: the user either confirms, which logs
 * in to the device and routes to an edit step, or starts over at the guide. confirmAndLogin builds
 * a Device for the activity's module and logs in on a worker thread through LoginModule. For a
 * live handle it also reads the device type to set isDb. It then posts back to the UI thread to
 * delete the stored record for deviceId, and either shows an alert on failure or replaces this
 * fragment with the door or alarm edit step. The isDb result is passed on under "isDB", for door
 * devices only.
 */
package com.mm.android.direct.commonmodule.devicesoftap;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.AlarmBoxDevice;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.DoorDevice;
import com.mm.logic.utility.BitMaskUtils;

import java.util.UUID;

public class DeviceSoftAPStep7ConfirmNetFragment extends BaseFragment implements View.OnClickListener {

    private Bundle arguments;
    /**
     * Passed to DeviceDbManager.deleteDevice on the UI thread after every login attempt, whether
     * it succeeded or not.
     */
    private int deviceId;
    /**
     * Set on the worker thread when the device type contains "DB" or "DS". It stays false when the
     * login or the state query fails, and it is read on the UI thread for the door route.
     */
    private boolean isDb = false;

    /**
     * The back image is hidden, so from this step the user can only confirm, restart or close,
     * with no way back to the connect steps.
     */
    private void initViews(View rootView) {
        View titleView = rootView.findViewById(R.id.deivce_soft_ap_step7_confirm_net_title);
        TextView titleTextView = (TextView) titleView.findViewById(R.id.title_center);
        titleTextView.setText(R.string.add_devices_wifi);
        ImageView backButton = (ImageView) titleView.findViewById(R.id.title_left_image);
        backButton.setVisibility(View.INVISIBLE);

        ImageView closeButton = (ImageView) titleView.findViewById(R.id.title_right_image);
        closeButton.setBackgroundResource(R.drawable.common_title_close);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(this);

        View yesBtn = rootView.findViewById(R.id.deivce_soft_ap_step7_confirm_net_yes);
        View readdBtn = rootView.findViewById(R.id.deivce_soft_ap_step7_confirm_net_readd);

        yesBtn.setOnClickListener(this);
        readdBtn.setOnClickListener(this);
    }

    /**
     * Same swap as the earlier steps: replaces device_soft_ap_content without a back stack entry,
     * even after the activity has saved its state.
     */
    private void replaceFragment(BaseFragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.device_soft_ap_content, fragment);
        transaction.commitAllowingStateLoss();
    }

    private void initArguments() {
        if (getActivity() != null) {
            ((DeviceSoftAPActivity) getActivity()).setCurrentFragment(this);
        }

        arguments = getArguments();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.device_soft_ap_step7_confirm_net, container, false);

        initViews(mRootView);

        return mRootView;
    }

    @Override
    public void handleMessage2(Message msg) {

    }

    /**
     * Starts the flow over at step 1 with no arguments, so none of the values gathered so far
     * reach it.
     */
    private void backToGuide() {
        DeviceSoftAPStep1GuideFragment fragment = new DeviceSoftAPStep1GuideFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.device_soft_ap_content, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The login and the device-state query run on a new thread, and all view and fragment work is
     * posted back through runOnUiThread.
     */
    private void confirmAndLogin() {
        showProgressDialog(getString(R.string.common_msg_wait), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Device device;
                // getModule picks the device class: "DOOR" and "ALARM" get prepared devices, and
                // any other value gets a bare Device.
                if (((DeviceSoftAPActivity) getActivity()).getModule().equals("DOOR")) {
                    device = createDoorDevice();
                } else if (((DeviceSoftAPActivity) getActivity()).getModule().equals("ALARM")) {
                    device = createAlarmBoxDevice();
                } else {
                    device = createDefaultDevice();
                }
                // A handle of 0 is treated as a failed login both here and on the UI thread; any
                // other value counts as logged in.
                final LoginHandle loginHandle = LoginModule.getInstance().login(device);

                if (loginHandle.handle != 0) {
                    StringBuffer display = new StringBuffer();
                    SDKDEV_VERSION_INFO version_info = new SDKDEV_VERSION_INFO();

                    // Queries with code 15 and a 5000 wait into version_info. Only when the call
                    // returns true is szDevType turned into a string and checked.
                    if (INetSDK.QueryDevState(loginHandle.handle, 15, version_info, 5000)) {
                        // display starts empty, so deviceType is just the decoded type string.
                        String deviceType = String.valueOf(display.append(BitMaskUtils.bytesToString(version_info.szDevType)));

                        // Door bell / door station models
                        if (deviceType.contains("DB") || deviceType.contains("DS")) {
                            isDb = true;
                        }
                    }
                }

                // The fragment may have been detached while the worker thread ran; nothing is
                // posted then.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // The record is deleted before the login result is checked, so it happens
                        // after both failed and successful logins.
                        DeviceDbManager.getInstance().deleteDevice(deviceId);
                        // On failure the alert is shown only while the fragment is still attached,
                        // and the user stays on this step and can tap yes again.
                        if (loginHandle.handle == 0) {
                            if (getActivity() != null) {
                                new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.device_soft_ap_step7_confirm_error_tips2).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            }

                            return;
                        }

                        // Door devices pass isDb on under "isDB", while alarm devices go to the
                        // general edit step without it. For any other module nothing is replaced
                        // and this step stays on screen.
                        if (((DeviceSoftAPActivity) getActivity()).getModule().equals("DOOR")) {
                            arguments.putBoolean("isDB", isDb);
                            DeviceSoftAPStep8EditDeviceDoorFragment fragment = new DeviceSoftAPStep8EditDeviceDoorFragment();
                            fragment.setArguments(arguments);
                            replaceFragment(fragment);
                        } else if (((DeviceSoftAPActivity) getActivity()).getModule().equals("ALARM")) {
                            DeviceSoftAPStep8EditDeviceFragment fragment = new DeviceSoftAPStep8EditDeviceFragment();
                            fragment.setArguments(arguments);
                            replaceFragment(fragment);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Builds an alarm-box Device with a fresh random UUID, the name "Default" and the user name
     * and password from the arguments. Its IP field is filled from the "deviceSN" argument.
     */
    public Device createAlarmBoxDevice() {
        Device device;
        device = new AlarmBoxDevice();
        device.setUid(UUID.randomUUID().toString().trim());
        device.setType(2);
        device.setDeviceName("Default");
        device.setIp(arguments.getString("deviceSN"));
        device.setDeviceType(0);
        device.setUserName(arguments.getString("userName"));
        device.setPassWord(arguments.getString("password"));
        device.setId(999);

        return device;
    }

    /**
     * Door variant of the same record, differing in its type value and an explicit port string. It
     * also takes its IP field from "deviceSN".
     */
    public Device createDoorDevice() {
        Device device;
        device = new DoorDevice();
        device.setType(1);
        device.setUid(UUID.randomUUID().toString().trim());
        device.setDeviceType(0);
        device.setDeviceName("Default");
        device.setPort("37777");
        device.setIp(arguments.getString("deviceSN"));
        device.setUserName(arguments.getString("userName"));
        device.setPassWord(arguments.getString("password"));
        device.setId(999);
        return device;
    }

    /**
     * Returns a Device with no fields set by this code; it is used for modules other than DOOR and
     * ALARM.
     */
    public Device createDefaultDevice() {
        Device device;
        device = new Device();
        return device;
    }

    /**
     * Rapid repeat taps are dropped, so a double tap on yes does not start two login threads.
     */
    @Override
    public void onClick(View v) {
        if (CommonUtils3.isRapidClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.title_right_image:
                if (getActivity() != null) {
                    ((DeviceSoftAPActivity) getActivity()).dismissExitDialog();
                }
                break;
            case R.id.deivce_soft_ap_step7_confirm_net_yes:
                confirmAndLogin();
                break;
            case R.id.deivce_soft_ap_step7_confirm_net_readd:
                backToGuide();
                break;
            default:
                break;
        }
    }
}
