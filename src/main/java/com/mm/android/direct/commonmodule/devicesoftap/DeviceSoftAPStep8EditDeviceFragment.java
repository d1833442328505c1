/*
 * Runs one step of a soft-AP device setup flow hosted by DeviceSoftAPActivity. It collects a
 * device name, checks it, and saves an alarm-box device record built from the fragment arguments.
 * It then logs in on a background thread, stores the alarm parts it reads, pushes an NTP config
 * with the phone's time zone, and opens the main screen. onCreate must run first, because it reads
 * the arguments and device type that the view setup and buildDevice rely on. buildDevice writes
 * deviceId, which loginAndBind and gotoMain read afterwards. skipAndFinish is a shorter path that
 * only saves the record and closes the host.
 */
package com.mm.android.direct.commonmodule.devicesoftap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.CFG_NTP_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.buss.commonmodule.config.ConfigEventDispatcher;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.AlarmBoxDevice;
import com.lorvirio.db.AlarmPart;
import com.lorvirio.db.AlarmPartDao;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.params.IndexParam;
import com.mm.params.NamedCount;
import com.mm.params.TaggedValue;
import com.mm.params.TypedValue;

import java.util.ArrayList;
import java.util.TimeZone;
import java.util.UUID;

/**
 * A single onClick serves the close image, check image, preview button and sound-only image,
 * dispatching on the clicked view's id.
 */
public class DeviceSoftAPStep8EditDeviceFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Set from the host activity in readArguments and compared with "DOOR" in initSoundOnlyView,
     * so it must be non-null by onViewCreated.
     */
    private String deviceType;
    /**
     * Fragment argument bundle; buildDevice reads the "deviceSN", "userName" and "password" keys
     * from it.
     */
    private Bundle arguments;

    private ClearPasswordEditText nameEditText;
    private ImageView checkView;
    private ImageView soundOnlyView;

    /**
     * Database id of the record saved by buildDevice; it stays zero until then. loginAndBind
     * reloads the device by this id, and gotoMain sends it as "box_id".
     */
    private int deviceId;

    private void initViews(View view)
    {
        View titleView = view.findViewById(R.id.deivce_soft_ap_step8_edit_device_title);
        ((TextView) titleView.findViewById(R.id.title_center)).setText(R.string.smartconfig_step2);
        ((ImageView) titleView.findViewById(R.id.title_left_image)).setVisibility(View.GONE);
        // The close image is hidden but keeps its listener, so onClick's close case only fires
        // once it is made visible.
        ImageView rightImageView = (ImageView) titleView.findViewById(R.id.title_right_image);
        rightImageView.setBackgroundResource(R.drawable.common_title_close);
        rightImageView.setVisibility(View.GONE);
        rightImageView.setOnClickListener(this);

        nameEditText = (ClearPasswordEditText) view.findViewById(R.id.deivce_soft_ap_step8_edit_device_edit_name);
        nameEditText.setNeedEye(false);
        checkView = (ImageView) view.findViewById(R.id.deivce_soft_ap_step8_edit_device_check);
        checkView.setOnClickListener(this);
        View previewBtn = view.findViewById(R.id.deivce_soft_ap_step8_edit_device_preview_btn);
        previewBtn.setOnClickListener(this);
    }

    /**
     * Makes blocking config calls, so it is only called from loginAndBind's worker thread. It
     * reads the device's NTP config, enables it, sets the time zone index when one is mapped, and
     * writes the config back. Failures are only logged with the SDK's last error: "error1" for the
     * read and "error2" for the write.
     */
    private void syncNtp(LoginHandle handle)
    {
        CFG_NTP_INFO info = new CFG_NTP_INFO();
        NamedCount param = new NamedCount();
        param.count = -1;
        param.name = "NTP";
        TaggedValue getConfig = new TaggedValue();
        getConfig.value = info;
        if (ConfigEventDispatcher.getInstance().getNewDevConfig(handle.handle, param, getConfig))
        {
            info.bEnable = true;
            int timeZoneIndex = getTimeZoneIndex();
            // With an unmapped offset (-1), the time zone already stored on the device is left as
            // it was.
            if (timeZoneIndex != -1)
            {
                info.emTimeZoneType = timeZoneIndex;
            }

            TypedValue setConfig = new TypedValue();
            setConfig.type = -1;
            setConfig.key = "NTP";
            setConfig.data = info;
            IndexParam outParam = new IndexParam();
            if (ConfigEventDispatcher.getInstance().setNewDevConfig(handle.handle, setConfig, outParam))
            {
                LogHelper.i("info", "ntp ok", null);
            }
            else
            {
                LogHelper.i("info", "error2:" + INetSDK.GetLastError(), null);
            }
        }
        else
        {
            LogHelper.i("info", "error1:" + INetSDK.GetLastError(), null);
        }
    }

    private void initSoundOnlyView(View view)
    {
        //如果是门口机  添加仅声音选择项
        if (deviceType.equals("DOOR")) {
            view.findViewById(R.id.door_soundOnly).setVisibility(View.VISIBLE);
            soundOnlyView=(ImageView) view.findViewById(R.id.soundOnlyImage);
            soundOnlyView.setOnClickListener(this);
        }
    }

    private void readArguments()
    {
        // Registers this fragment with the host activity; the device type is read from the same
        // host just below.
        if (getActivity()!=null)
        {
            ((DeviceSoftAPActivity)getActivity()).setCurrentFragment(this);
        }
        arguments = getArguments();
        deviceType=((DeviceSoftAPActivity)getActivity()).getDeviceType();
    }

    private void selectCheck()
    {
        // The check option starts selected each time the view is built, and the check image's
        // click toggles it.
        checkView.setSelected(true);
    }

    private void loginAndBind()
    {
        // The dialog is shown on the calling thread before the worker starts, and the worker
        // dismisses it on every path.
        showProgressDialog(getString(R.string.common_msg_wait), false);
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                // buildDevice must run first so deviceId points at the saved record before the
                // reload below.
                buildDevice();
                AlarmBoxDevice device = (AlarmBoxDevice) DeviceDbManager.getInstance().getDeviceById3(deviceId);
                LoginHandle handle = LoginModule.getInstance().login(device);
                // A zero handle means login failed. The error code is turned into a toast, and the
                // flow still goes on to the main screen.
                if (handle.handle == 0)
                {
                    showErrorToast(ErrorMessages.getErrorMessage(handle.errorCode, getActivity()), 0);
                }
                else
                {
                    ArrayList<AlarmPart> parts = AlarmBoxHelper.loadAlarmParts(getActivity(), handle, device);
                    // Only a non-empty parts list is saved; a null or empty result leaves stored
                    // parts untouched.
                    if (parts != null && parts.size() > 0)
                    {
                        AlarmPartDao.getInstance().savePartsPreservingState(parts);
                    }
                    syncNtp(handle);
                }

                // Whichever branch is taken, the dialog is dismissed and the main screen opened.
                if (checkView.isSelected() && !DeviceDbManager.getInstance().getDeviceById3(deviceId).isAlarm())
                {
                    dismissProgressDialog();
                    gotoMain();
                }
                else
                {
                    dismissProgressDialog();
                    gotoMain();
                }
            }
        };
        thread.start();
    }

    /**
     * Converts the phone's raw UTC offset from milliseconds to seconds and maps it to an index.
     * The raw offset excludes daylight saving, and offsets not listed give -1. Example: UTC+8
     * gives 28800000 / 1000 = 28800, which maps to 13, while UTC+5:45 gives 20700, which maps to
     * 9.
     */
    private int getTimeZoneIndex()
    {
        int timeZoneoffset = -1;
        switch (TimeZone.getDefault().getRawOffset() / 1000) {
            case -43200:
                timeZoneoffset = 32; break;
            case -39600:
                timeZoneoffset = 31; break;
            case -36000:
                timeZoneoffset = 30; break;
            case -32400:
                timeZoneoffset = 29; break;
            case -28800:
                timeZoneoffset = 28; break;
            case -25200:
                timeZoneoffset = 27; break;
            case -21600:
                timeZoneoffset = 26; break;
            case -18000:
                timeZoneoffset = 25; break;
            case -14400:
                timeZoneoffset = 24; break;
            case -12600:
                timeZoneoffset = 23; break;
            case -10800:
                timeZoneoffset = 22; break;
            case -7200:
                timeZoneoffset = 21; break;
            case -3600:
                timeZoneoffset = 20; break;
            case 0:
                timeZoneoffset = 0; break;
            case 3600:
                timeZoneoffset = 1; break;
            case 7200:
                timeZoneoffset = 2; break;
            case 10800:
                timeZoneoffset = 3; break;
            case 12600:
                timeZoneoffset = 4; break;
            case 14400:
                timeZoneoffset = 5; break;
            case 16200:
                timeZoneoffset = 6; break;
            case 18000:
                timeZoneoffset = 7; break;
            case 19800:
                timeZoneoffset = 8; break;
            case 20700:
                timeZoneoffset = 9; break;
            case 21600:
                timeZoneoffset = 10; break;
            case 23400:
                timeZoneoffset = 11; break;
            case 25200:
                timeZoneoffset = 12; break;
            case 28800:
                timeZoneoffset = 13; break;
            case 32400:
                timeZoneoffset = 14; break;
            case 34200:
                timeZoneoffset = 15; break;
            case 36000:
                timeZoneoffset = 16; break;
            case 39600:
                timeZoneoffset = 17; break;
            case 43200:
                timeZoneoffset = 18; break;
            case 46800:
                timeZoneoffset = 19; break;
        }
        return timeZoneoffset;
    }

    /**
     * Returns without navigating if the fragment is detached. Otherwise it starts the main
     * activity and finishes the host activity.
     */
    private void gotoMain()
    {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("source", 11);
        intent.putExtra("box_id", deviceId);
        Activity activity = getActivity();
        if (activity == null)
        {
            return;
        }
        intent.setClass(activity, CCTVMainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The trimmed text feeds every name check in onClick; buildDevice trims the same text again.
     */
    public String getDeviceName()
    {
        return nameEditText.getText().toString().trim();
    }

    @Override
    public void onClick(View v)
    {
        // Ignores clicks that come too soon after the last one, so a double tap cannot start two
        // bind threads.
        if (CommonUtils3.isRapidClick())
        {
            return;
        }

        switch (v.getId())
        {
            case R.id.title_right_image:
                // Closing is refused while the name is empty.
                if ("".equals(getDeviceName()))
                {
                    showErrorToastById(R.string.device_soft_ap_step8_device_name_null, 0);
                }
                else
                {
                    if (getActivity() != null)
                    {
                        ((DeviceSoftAPActivity)getActivity()).onCloseClick();
                    }
                }
                break;
            case R.id.deivce_soft_ap_step8_edit_device_check:
                checkView.setSelected(!checkView.isSelected());
                break;
            case R.id.deivce_soft_ap_step8_edit_device_preview_btn:
                // Checks run in order: empty name, invalid name, then a name already used by a
                // type 2 device. Only a name passing all three starts loginAndBind. Type 2 matches
                // the type buildDevice stores.
                if ("".equals(getDeviceName()))
                {
                    showErrorToastById(R.string.device_soft_ap_step8_device_name_null, 0);
                }
                else if (!CommonUtils3.isValidName(getDeviceName()))
                {
                    showErrorToastById(R.string.common_name_invalid, 0);
                }
                else
                {
                    if (DeviceDbManager.getInstance().existsByNameAndType(getDeviceName(), 2))
                    {
                        showErrorToastById(R.string.device_name_exist, 0);
                    }
                    else
                    {
                        loginAndBind();
                    }
                }
                break;
            case R.id.soundOnlyImage:
                // Toggles the sound-only selection, then reaches the default break.
                soundOnlyView.setSelected(!soundOnlyView.isSelected());
            default:
                break;
        }
    }

    /**
     * Saves the record on a worker thread without logging in, then finishes the host activity.
     */
    public void skipAndFinish()
    {
        showProgressDialog(getString(R.string.common_msg_wait), false);
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                buildDevice();
                dismissProgressDialog();
                getActivity().finish();
            }
        };
        thread.start();
    }

    /**
     * Builds a record with a fresh UUID, the serial number as its IP and a fixed port. If a record
     * with the same IP, port and type exists, it is overwritten under that record's id, keeping
     * one record per serial. Otherwise the record is inserted. It runs on worker threads yet reads
     * nameEditText.
     */
    public Device buildDevice()
    {
        AlarmBoxDevice device = new AlarmBoxDevice();
        device.setUid(UUID.randomUUID().toString().trim());
        device.setType(2);
        device.setDeviceName(nameEditText.getText().toString().trim());
        device.setIp(arguments.getString("deviceSN"));
        device.setDeviceType(0);
        device.setUserName(arguments.getString("userName"));
        device.setPassWord(arguments.getString("password"));
        device.setPort("37777");

        if (DeviceDbManager.getInstance().existsByIpPortType(device.getIp(), device.getPort(), device.getType()))
        {
            // The lookup uses the IP alone. If it returns null, nothing is saved and deviceId
            // keeps its previous value.
            Device device2 = DeviceDbManager.getInstance().getDeviceByIp(device.getIp());
            if (device2 != null)
            {
                deviceId = device2.getId();
                device.setId(device2.getId());
                DeviceDbManager.getInstance().updateDevice(device);
            }
        }
        else
        {
            DeviceDbManager.getInstance().insertDevice(device);
            // After the insert, the new id is read back from the "devices" table sequence and
            // copied onto the returned object.
            deviceId = DBHelper.getInstance().getSequenceValue("devices");
            device.setId(deviceId);
        }
        return device;
    }

    /**
     * This fragment handles no messages.
     */
    @Override
    public void handleMessage2(Message message)
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // initViews must run before selectCheck, because it assigns checkView.
        View view = inflater.inflate(R.layout.device_soft_ap_step8_edit_device, container, false);
        initViews(view);
        selectCheck();
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreate, so deviceType is already set when the sound-only option is decided.
        initSoundOnlyView(view);
        
    }
}
