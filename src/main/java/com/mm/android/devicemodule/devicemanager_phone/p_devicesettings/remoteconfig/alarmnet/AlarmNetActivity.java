/*
 * Edits one network alarm input's configuration, a CFG_NETALARMIN_INFO passed in the launching
 * Intent. It shows that configuration on switch rows and text rows, and sends the user to child
 * screens for delays, the weekly schedule and channel lists. Their results come back through
 * onActivityResult and are written straight into the held configuration. onCreate reads the
 * extras, then loadData builds the name arrays and posts handler messages, then bindViews finds
 * the views; because the messages are posted, updateViews only runs after the views exist. Each
 * switch's state is kept in its ImageView tag ("on"/"off"), and saveConfig copies those tags into
 * the configuration before NetAlarmManager.applyConfig. Device answers arrive through
 * onQueryResult and onSetResult, and a "disconnect" broadcast raises an alert that closes the
 * screen, deferred under stateLock while paused.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmnet;


import com.mm.android.devicemodule.R;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DelaySettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DetectShowActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.cctv.netalarm.NetAlarmManager;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.logic.utility.BitMaskUtils;

import java.util.ArrayList;
import java.util.Locale;

public class AlarmNetActivity extends BaseMvpActivity implements NetAlarmManager.NetAlarmListener {
    /**
     * Looked up by deviceId in initArguments. When it is null, loadData shows a timeout toast and
     * posts no redraw.
     */
    private Device device;
    private Animation showAnim;
    private Animation hideAnim;
    private DBHelper dbHelper;
    /**
     * Set from alarmInCount in loadData. When false, hideExtraViews hides the pickers that only
     * matter for several alarm inputs.
     */
    private boolean multiAlarmIn = true;

    private View alarmChannelLayout;
    private TextView alarmChannelText;

    private View startupLayout;
    private ImageView startupSwitch;

    private View detailLayout;
    private ImageView detailSwitch;
    private View detailParent;

    private View alarmInLayout;
    private TextView alarmInText;

    private View detectLayout;
    private TextView detectText;

    private View dejitterLayout;
    private TextView dejitterText;

    private View sensorLayout;
    private ImageView sensorSwitch;

    private View flashLayout;
    private ImageView flashSwitch;

    private View flashDelayLayout;
    private TextView flashDelayText;

    private View recordLayout;
    private ImageView recordSwitch;

    private View recordDelayLayout;
    private TextView recordDelayText;

    private View recordChannelLayout;
    private TextView recordChannelText;

    private View alarmOutLayout;
    private ImageView alarmOutSwitch;

    private View alarmOutDelayLayout;
    private TextView alarmOutDelayText;

    private View alarmOutChannelLayout;
    private TextView alarmOutChannelText;

    private View snapLayout;
    private ImageView snapSwitch;
    private TextView snapChannelText;
    private View snapChooseLayout;

    /**
     * Starts as the configuration's nChannelID. It can be -1, and every redraw maps that to 0
     * before indexing alarmInNames.
     */
    private int channelId = 0;
    /**
     * Zero-based alarm input index. It is shown one-based, so index 0 is displayed as "01".
     */
    private int alarmInIndex = 0;
    private int deviceId;
    /**
     * The configuration being edited. It is replaced on every successful query, and each delay,
     * mask and schedule edit writes into its stuEventHandler and stuTimeSection in place.
     */
    private CFG_NETALARMIN_INFO netAlarmInfo;

    private DisconnectReceiver disconnectReceiver;
    private int dvrType;
    private String[] alarmInNames;
    private String[] alarmOutNames;
    /**
     * Number of alarm inputs taken from the Intent. It sizes alarmInNames, and a value above 1
     * turns on multiAlarmIn.
     */
    private Integer alarmInCount = 0;
    private Integer alarmOutCount = 0;
    /**
     * Once it becomes false, no code here turns it back on, so the flash rows stay hidden for the
     * life of the screen.
     */
    private boolean showFlashLight = true;
    private String[] channelNames;
    /**
     * Marks a disconnect that arrived while paused, so that onResume can show the alert. Both it
     * and activityState are only touched inside stateLock.
     */
    private boolean disconnected = false;

    private enum ActivityState {
        Pause, Resume
    }

    /**
     * Lock object shared by the receiver, onPause and onResume. It makes the pause check and the
     * deferral flag change together.
     */
    private byte[] stateLock = new byte[1];
    private ActivityState activityState;

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen changes nothing. Edits made here only reach the device when the
        // user presses save.
        if (resultCode == RESULT_OK) {
            String sec = getString(R.string.remote_second);
            int delay = 0;
            if (data != null) {
                // Delay children return their value under "delay". A missing extra gives 0.
                delay = data.getIntExtra("delay", 0);
            }
            // Fetched once before the switch. Every case writes into the configuration that is
            // held right now.
            CFG_ALARM_MSG_HANDLE handle = netAlarmInfo.stuEventHandler;
            switch (requestCode) {
                // Request codes 103 to 106 come from openDelaySetting: dejitter, flash delay,
                // record delay and alarm out delay. Each one updates both the label and the
                // matching latch field.
                case 103:
                    dejitterText.setText(delay + sec);
                    handle.nEventLatch = delay;
                    break;
                case 104:
                    flashDelayText.setText(delay + sec);
                    handle.nFlashLatch = delay;
                    break;
                case 105:
                    recordDelayText.setText(delay + sec);
                    handle.nRecordLatch = delay;
                    break;
                case 106:
                    alarmOutDelayText.setText(delay + sec);
                    handle.nAlarmOutLatch = delay;
                    break;

                // The schedule screen returns the list that openDetectShow built, in the same
                // string format.
                case 102:
                    if (data != null) {
                        ArrayList<String> list = data.getStringArrayListExtra("time");
                        applyTimeSections(list);
                    }
                    break;

                // Picking another alarm channel needs that channel's configuration from the
                // device. The views are redrawn later by onQueryResult.
                case 108:
                    if (data != null) {
                        channelId = data.getIntExtra("channelNum", 0);
                        requestConfig(channelId, alarmInIndex, false);
                    }
                    break;

                // Picking another alarm input index only redraws from the configuration already
                // held, without querying the device.
                case 110:
                    if (data != null) {
                        int index = data.getIntExtra("channelNum", 0);
                        alarmInText.setText(alarmInNames[index]);
                        alarmInIndex = index;
                        updateViews(channelId, alarmInIndex);
                    }
                    break;

                // Requests 109, 111 and 112 come back from ChannelChooseActivity as a
                // "usefulChannel" index array. The old mask is passed to BitMaskUtils together
                // with the new list. The matching ab* flag is set only when at least one channel
                // was picked, so an empty selection leaves it as it was.
                case 109:
                    if (data != null) {
                        int[] channels = data.getIntArrayExtra("usefulChannel");
                        handle.dwRecordMask = BitMaskUtils.channelsToMask(channels, handle.dwRecordMask);
                        if (channels.length > 0) {
                            handle.abRecordMask = true;
                        }
                        buildRecordNames(channels);
                    }
                    break;

                case 111:
                    if (data != null) {
                        int[] channels = data.getIntArrayExtra("usefulChannel");
                        handle.dwAlarmOutMask = BitMaskUtils.channelsToMask(channels, handle.dwAlarmOutMask);
                        if (channels.length > 0) {
                            handle.abAlarmOutMask = true;
                        }
                        showAlarmOutChannels(channels);
                    }
                    break;

                case 112:
                    if (data != null) {
                        int[] channels = data.getIntArrayExtra("usefulChannel");
                        handle.dwSnapshot = BitMaskUtils.channelsToMask(channels, handle.dwSnapshot);
                        if (channels.length > 0) {
                            handle.abSnapshot = true;
                        }
                        showSnapChannels(channels);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because it loads netAlarmInfo and device, which loadData and the views
        // need.
        initArguments();
        setContentView(R.layout.device_module_alarm_motion_config);
        // Runs before bindViews but only posts messages, and it fills channelNames, which
        // bindViews checks for the snapshot chooser.
        loadData();
        bindViews();

        // Listens for the "disconnect" action until the first one arrives or the screen is cleaned
        // up.
        IntentFilter filter = new IntentFilter();
        filter.addAction("disconnect");
        disconnectReceiver = new DisconnectReceiver();
        registerReceiver(disconnectReceiver, filter);
    }

    private void initArguments() {
        ProviderLocator.getMainProvider().prepare();
        dbHelper = new DBHelper();

        // The "alamrNetInfo" extra is required. Its nChannelID is read right away, so a missing
        // extra stops onCreate.
        showFlashLight = getIntent().getBooleanExtra("flashLightInfo", true);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType", 0);
        alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
        alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
        netAlarmInfo = (CFG_NETALARMIN_INFO) getIntent().getSerializableExtra("alamrNetInfo");
        channelId = netAlarmInfo.nChannelID;
        device = DeviceDbManager.getInstance().getDeviceById3(deviceId);

        showAnim = AnimationUtils.loadAnimation(this, R.anim.push_top_in2);
        hideAnim = AnimationUtils.loadAnimation(this, R.anim.push_top_out2);
        // Hiding the detail panel waits for the slide-out animation to end. Setting GONE at once
        // would remove the panel before it could animate.
        hideAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                detailParent.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds labels numbered from 1 with two digits. For size 3 the array is label+" 01", label+"
     * 02" and label+" 03" at indexes 0 to 2. Locale.US keeps the digits ASCII.
     */
    private void buildAlarmInNames(int size) {
        String alarmIn = getString(R.string.remote_alarm_in);
        alarmInNames = new String[size];
        for (int i = 0; i < size; i++) {
            String name = alarmIn + String.format(Locale.US, " %02d", i + 1);
            alarmInNames[i] = name;
        }
    }


    /**
     * Redraws every row from netAlarmInfo, using ch as an index into alarmInNames and alarmin as
     * the displayed input number. Switch tags are set here, and toggleSwitch and saveConfig later
     * read them.
     */
    private void updateViews(int ch, int alarmin) {
        CFG_ALARM_MSG_HANDLE handle = netAlarmInfo.stuEventHandler;

        // The channel index is looked up among the alarm input names, so ch must be less than
        // alarmInCount.
        alarmChannelText.setText(alarmInNames[ch]);
        setSwitch(startupSwitch, netAlarmInfo.bEnable);

        String alarmIn = getString(R.string.remote_alarm_in);
        String name = alarmIn + String.format(Locale.US, " %02d", alarmin + 1);
        alarmInText.setText(name);

        String sec = getString(R.string.remote_second);
        detectText.setText("");
        dejitterText.setText(String.valueOf(handle.nEventLatch) + sec);

        // Only nAlarmType 1 counts as the sensor being on. saveConfig writes back 1 or 0.
        boolean sensor = netAlarmInfo.nAlarmType == 1 ? true : false;
        setSwitch(sensorSwitch, sensor);

        // When flash is not supported, both flash rows are hidden, and the flash fields of the
        // handle are left as they are.
        if (showFlashLight) {
            setSwitch(flashSwitch, handle.bFlashEnable);
            flashDelayText.setText(handle.nFlashLatch + sec);
        } else {
            flashLayout.setVisibility(View.GONE);
            flashDelayLayout.setVisibility(View.GONE);
        }

        setSwitch(recordSwitch, handle.bRecordEnable);
        recordDelayText.setText(handle.nRecordLatch + sec);
        int[] record = BitMaskUtils.maskToChannels(handle.dwRecordMask);
        buildRecordNames(record);

        setSwitch(alarmOutSwitch, handle.bAlarmOutEn);
        alarmOutDelayText.setText(handle.nAlarmOutLatch + sec);
        int[] alarmOut = BitMaskUtils.maskToChannels(handle.dwAlarmOutMask);
        showAlarmOutChannels(alarmOut);

        int[] snap = BitMaskUtils.maskToChannels(handle.dwSnapshot);
        showSnapChannels(snap);
        setSwitch(snapSwitch, handle.bSnapshotEn);
    }

    /**
     * Opens the shared delay editor with the current value and its allowed range. The edited value
     * comes back to onActivityResult under requestCode.
     */
    private void openDelaySetting(int requestCode, int delay, int min, int max,
                                  String title) {
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", delay);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("configTitle", title);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_right,
                R.anim.activity_left);
    }

    // Either queries the device for the channel's config or redraws from the config already held.
    private void requestConfig(final int channelId, final int alarmIn,
                               boolean useCached) {

        // A live query only shows a wait dialog. The redraw happens when NetAlarmManager calls
        // onQueryResult.
        if (!useCached) {
            showProgress(R.string.common_msg_wait, false);
            NetAlarmManager.getInstance().queryState(device, channelId);
        } else {
            // A configuration that does not report flash support hides the flash rows before they
            // are drawn.
            if (!netAlarmInfo.stuEventHandler.abFlashEn) {
                showFlashLight = false;
            }
            Message msg = new Message();
            // Only the message argument is mapped from -1 to 0. The channelId parameter itself is
            // left unchanged.
            int ch = channelId == -1 ? 0 : channelId;
            msg.what = 100;
            msg.arg1 = ch;
            msg.arg2 = alarmIn;
            // Posted rather than drawn directly, so that a call from loadData during onCreate
            // reaches updateViews after bindViews has found the views.
            handler.sendMessage(msg);
        }

    }

    /**
     * Any tag other than "off" counts as on and flips to off. The tag is expected to have been set
     * already, as setSwitch does in updateViews.
     */
    private void toggleSwitch(ImageView imageView) {
        if (imageView.getTag().equals("off")) {
            imageView.setTag("on");
            imageView.setSelected(true);
        } else {
            imageView.setTag("off");
            imageView.setSelected(false);
        }
    }

    /**
     * The tag is what saveConfig reads. setSelected mirrors the same state onto the view.
     */
    private void setSwitch(ImageView imageView, boolean on) {
        if (on) {
            imageView.setTag("on");
            imageView.setSelected(true);
        } else {
            imageView.setTag("off");
            imageView.setSelected(false);
        }
    }

    // Parses "mask HH:mm:ss-HH:mm:ss" into the given section.
    private void parseTimeSection(String timeSection, CFG_TIME_SECTION section) {
        // Example: "3 08:00:00-17:30:00" gives mask 3, begin 8:0:0 and end 17:30:0. It reads
        // exactly the format written by openDetectShow, and a malformed string throws on split
        // indexing or parseInt.
        String[] arr = timeSection.split(" ");
        section.dwRecordMask = Integer.parseInt(arr[0]);
        String[] times = arr[1].split("-");
        String[] begin = times[0].split(":");
        String[] end = times[1].split(":");
        section.nBeginHour = Integer.parseInt(begin[0]);
        section.nBeginMin = Integer.parseInt(begin[1]);
        section.nBeginSec = Integer.parseInt(begin[2]);
        section.nEndHour = Integer.parseInt(end[0]);
        section.nEndMin = Integer.parseInt(end[1]);
        section.nEndSec = Integer.parseInt(end[2]);
    }

    // 7 days with 6 time sections each.
    private void applyTimeSections(ArrayList<String> times) {
        // The list is laid out day by day, so day i, section j sits at i*6+j. Day 2, section 3 is
        // entry 15. The list needs at least 42 entries, and the existing section objects are
        // overwritten in place.
        CFG_TIME_SECTION[][] stuTimeSection = netAlarmInfo.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                parseTimeSection(times.get(i * 6 + j), stuTimeSection[i][j]);
            }
        }
    }

    /**
     * Joins the channel names for the given indices, each followed by a space. Indices at or
     * beyond channelNames are skipped, so record {0,2} with names [A,B] gives "A ".
     */
    private void buildRecordNames(int[] record) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < record.length; i++) {
            int num = record[i];
            if (num < channelNames.length) {
                String name = channelNames[num] + " ";
                sb.append(name);
            }
        }
        recordChannelText.setText(sb.toString());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back goes through exitActivity so that cleanup and the back transition run. Returning
        // true stops the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    private class DisconnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the first disconnect is handled. The receiver then unregisters itself, so
            // repeated broadcasts do not stack alerts.
            if (intent.getAction().equals("disconnect")) {
                synchronized (stateLock) {
                    // While paused, the alert is deferred until onResume.
                    if (activityState == ActivityState.Pause) {
                        disconnected = true;
                    } else {
                        showAlertDialog(R.string.dev_state_disconnected, true);
                    }
                }

                unregisterDisconnectReceiver();
            }
        }
    }

    @Override
    protected void onPause() {
        // Set before super so that a broadcast arriving during the pause is deferred rather than
        // shown.
        synchronized (stateLock) {
            activityState = ActivityState.Pause;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        synchronized (stateLock) {

            activityState = ActivityState.Resume;
            // This shows the alert that was deferred while the screen was paused. The flag is
            // cleared here, so later resumes do not show the alert again.
            if (disconnected) {
                disconnected = false;
                showAlertDialog(R.string.dev_state_disconnected, true);
            }
        }
        // Registered on every resume so that query and save callbacks reach this screen.
        NetAlarmManager.getInstance().setListener(this);
        super.onResume();
    }

    private void showAlertDialog(final int stringId, final boolean exitOnConfirm) {
        // Posted to the UI thread so it can be called from the receiver or from manager callbacks.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A screen that is already finishing gets no dialog. Any exception from building
                // or showing it is only printed.
                if (!isFinishing()) {
                    try {
                        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(AlarmNetActivity.this);
                        // Not cancelable, so the confirm button is the only way out. With
                        // exitOnConfirm it also closes the screen.
                        builder.setMessage(stringId)
                                .setCancelable(false)
                                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int whichButton) {
                                        if (exitOnConfirm) {
                                            exitActivity();
                                        }
                                    }
                                }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Clearing the field makes repeat calls do nothing, because cleanup runs from both
     * exitActivity and onDestroy. Unregistering an Android receiver twice throws
     * IllegalArgumentException.
     */
    private void unregisterDisconnectReceiver() {
        if (disconnectReceiver != null) {
            unregisterReceiver(disconnectReceiver);
            disconnectReceiver = null;
        }
    }

    /**
     * Same joining rule as buildRecordNames, written to the snapshot channel label.
     */
    private void showSnapChannels(int[] snap) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < snap.length; i++) {
            int num = snap[i];
            if (num < channelNames.length) {
                String name = channelNames[num] + " ";
                sb.append(name);
            }
        }
        snapChannelText.setText(sb.toString());
    }

    /**
     * Fills the chooser with the current selection and the names that match the request code. The
     * pick comes back to onActivityResult under the same code. An unknown code sends null channels
     * and names.
     */
    private void openChannelChooser(int requestCode) {
        Intent intent = new Intent();
        String[] names = null;
        int[] channels = null;
        CFG_ALARM_MSG_HANDLE handle = netAlarmInfo.stuEventHandler;
        switch (requestCode) {
            // Both single-choice pickers add the "type" extra and pass only the current index. The
            // mask pickers leave it out.
            case 108:
                intent.putExtra("type", 0X64);
                channels = new int[]{channelId};
                names = alarmInNames;
                break;
            case 110:
                intent.putExtra("type", 0X64);
                channels = new int[]{alarmInIndex};
                names = alarmInNames;
                break;

            // Mask pickers start from the channels already set in the matching mask.
            case 109:
                channels = BitMaskUtils.maskToChannels(handle.dwRecordMask);
                names = channelNames;
                break;

            case 111:
                channels = BitMaskUtils.maskToChannels(handle.dwAlarmOutMask);
                names = alarmOutNames;
                break;
            case 112:
                channels = BitMaskUtils.maskToChannels(handle.dwSnapshot);
                names = channelNames;
                break;
        }
        intent.putExtra("usefulChannel", channels);
        intent.putExtra("channelNames", names);
        intent.setClass(this, ChannelChooseActivity.class);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_right,
                R.anim.activity_left);

    }

    /**
     * Builds the alarm-out names on first use from the given list. When that list is empty the
     * names stay null and the label is not updated.
     */
    private void showAlarmOutChannels(int[] alarmOut) {
        if (alarmOutNames == null) {
            buildAlarmOutNames(alarmOut);
        }
        if (alarmOutNames != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < alarmOut.length; i++) {
                int num = alarmOut[i];
                if (num < alarmOutNames.length) {
                    String name = alarmOutNames[num] + " ";
                    sb.append(name);
                }
            }
            alarmOutChannelText.setText(sb.toString());
        }
    }

    /**
     * Labels use each channel's own value rather than its position, so {1,2} gives " 01" and " 02"
     * at indexes 0 and 1. An empty array leaves alarmOutNames unchanged.
     */
    private void buildAlarmOutNames(int[] alarmOut) {
        int len = alarmOut.length;
        if (len > 0) {
            String alarm_out = getString(R.string.fun_alarm_out);
            alarmOutNames = new String[len];
            for (int i = 0; i < len; i++) {
                String name = alarm_out + String.format(Locale.US, " %02d", alarmOut[i]);
                alarmOutNames[i] = name;
            }
        }
    }

    private void bindViews() {
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.remote_type_alarm_network);

        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });
        ImageView save = (ImageView) findViewById(R.id.title_right_image);
        save.setBackgroundResource(R.drawable.title_save_btn);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveConfig();
            }
        });

        alarmChannelText = (TextView) findViewById(R.id.alarm_channel);
        alarmChannelLayout = findViewById(R.id.alarm_channel_layout);
        alarmChannelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openChannelChooser(108);
            }
        });

        startupSwitch = (ImageView) findViewById(R.id.alarm_startup);
        startupLayout = findViewById(R.id.alarm_startup_layout);
        startupLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(startupSwitch);
            }
        });

        detailSwitch = (ImageView) findViewById(R.id.alarm_detail);
        detailLayout = findViewById(R.id.alarm_detail_layout);
        detailLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleDetail();
            }
        });
        detailParent = findViewById(R.id.alarm_detail_parent);

        alarmInText = (TextView) findViewById(R.id.alarm_in);
        alarmInLayout = findViewById(R.id.alarm_in_layout);
        alarmInLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openChannelChooser(110);
            }
        });

        detectText = (TextView) findViewById(R.id.alarm_detect);
        detectLayout = findViewById(R.id.alarm_detect_layout);
        detectLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openDetectShow();
            }
        });

        dejitterText = (TextView) findViewById(R.id.alarm_dejitter);
        dejitterLayout = findViewById(R.id.alarm_dejitter_layout);
        dejitterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dejitter upper limit is 100 seconds when dvrType is 20 and 600 otherwise,
                // with 0 as the lower limit.
                int max = 20 == dvrType ? 100 : 600;
                int delay = netAlarmInfo.stuEventHandler.nEventLatch;
                openDelaySetting(103, delay, 0, max,
                        getString(R.string.remote_dejitter));
            }
        });
        // The dejitter and sensor rows are wired up but always hidden. Their values still go
        // through updateViews and saveConfig.
        dejitterLayout.setVisibility(View.GONE);

        sensorSwitch = (ImageView) findViewById(R.id.alarm_sensor);
        sensorLayout = findViewById(R.id.alarm_sensor_layout);
        sensorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(sensorSwitch);
            }
        });
        sensorLayout.setVisibility(View.GONE);

        flashSwitch = (ImageView) findViewById(R.id.alarm_flash_light);
        flashLayout = findViewById(R.id.alarm_flashlight_layout);
        flashLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(flashSwitch);
            }
        });

        flashDelayText = (TextView) findViewById(R.id.alarm_flashlight_delay);
        flashDelayLayout = findViewById(R.id.alarm_flashlight_delay_layout);
        flashDelayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int delay = netAlarmInfo.stuEventHandler.nFlashLatch;
                // Flash and record delays allow 10 to 300, while the alarm-out delay allows 0 to
                // 300.
                openDelaySetting(104, delay, 10, 300,
                        getString(R.string.remote_delay));
            }
        });

        recordSwitch = (ImageView) findViewById(R.id.alarm_record);
        recordLayout = findViewById(R.id.alarm_record_layout);
        recordLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(recordSwitch);
            }
        });

        recordDelayText = (TextView) findViewById(R.id.alarm_record_delay);
        recordDelayLayout = findViewById(R.id.alarm_record_delay_layout);
        recordDelayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int delay = netAlarmInfo.stuEventHandler.nRecordLatch;
                openDelaySetting(105, delay, 10, 300,
                        getString(R.string.remote_delay));
            }
        });

        recordChannelText = (TextView) findViewById(R.id.alarm_record_channel);
        recordChannelLayout = findViewById(R.id.alarm_record_channel_layout);
        recordChannelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openChannelChooser(109);
            }
        });

        alarmOutSwitch = (ImageView) findViewById(R.id.alarm_alarmout);
        alarmOutLayout = findViewById(R.id.alarm_alarmout_layout);
        alarmOutLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(alarmOutSwitch);
            }
        });

        alarmOutDelayText = (TextView) findViewById(R.id.alarm_alarmout_delay);
        alarmOutDelayLayout = findViewById(R.id.alarm_alarmout_delay_layout);
        alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int delay = netAlarmInfo.stuEventHandler.nAlarmOutLatch;
                openDelaySetting(106, delay, 0, 300,
                        getString(R.string.remote_delay));
            }
        });

        alarmOutChannelText = (TextView) findViewById(R.id.alarm_alarmout_channel);
        alarmOutChannelLayout = findViewById(R.id.alarm_alarmout_channel_layout);
        alarmOutChannelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openChannelChooser(111);
            }
        });

        snapSwitch = (ImageView) findViewById(R.id.alarm_alarmout_snap);
        snapChannelText = (TextView) findViewById(R.id.snap_channel);
        snapLayout = findViewById(R.id.alarm_alarmout_snap_layout);
        snapLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(snapSwitch);
            }
        });

        snapChooseLayout = findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
        snapChooseLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openChannelChooser(112);
            }
        });
        // A device with one channel has nothing to choose, so the snapshot chooser is hidden. This
        // relies on loadData having filled channelNames before bindViews.
        if (channelNames != null && channelNames.length == 1) {
            snapChooseLayout.setVisibility(View.GONE);
        }

    }

    private void hideExtraViews() {
        // With a single alarm input, the channel pickers and the alarm-out channel row are hidden.
        // The record delay row takes the last-item background.
        if (!multiAlarmIn) {
            alarmChannelLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
            alarmOutChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opening makes the panel visible before animating it in. Closing only animates, and the
     * hideAnim listener then sets it to GONE.
     */
    private void toggleDetail() {
        if (detailSwitch.getTag().equals("off")) {
            detailSwitch.setTag("on");
            detailSwitch.setSelected(true);
            detailParent.setVisibility(View.VISIBLE);
            detailParent.startAnimation(showAnim);
        } else {
            detailSwitch.setTag("off");
            detailSwitch.setSelected(false);
            detailParent.startAnimation(hideAnim);
        }
    }

    /**
     * Flattens the 7 x 6 schedule day by day into strings such as "3 08:00:00-17:30:00", the form
     * parseTimeSection reads back when request 102 returns.
     */
    private void openDetectShow() {
        ArrayList<String> times = new ArrayList<String>();
        CFG_TIME_SECTION[][] stuTimeSection = netAlarmInfo.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                String formatString = "%d %02d:%02d:%02d-%02d:%02d:%02d";
                String time = String.format(Locale.US, formatString, stuTimeSection[i][j].dwRecordMask,
                        stuTimeSection[i][j].nBeginHour, stuTimeSection[i][j].nBeginMin, stuTimeSection[i][j].nBeginSec,
                        stuTimeSection[i][j].nEndHour, stuTimeSection[i][j].nEndMin, stuTimeSection[i][j].nEndSec);
                times.add(time);
            }
        }
        Intent intent = new Intent();
        intent.setClass(this, DetectShowActivity.class);

        intent.putStringArrayListExtra("time", times);
        startActivityForResult(intent, 102);
        overridePendingTransition(R.anim.activity_right,
                R.anim.activity_left);
    }

    private void loadData() {

        // Without a device, nothing is posted, so the views keep their layout defaults.
        if (device == null) {
            showToastRes(R.string.common_msg_connect_timeout, 0);
        } else {
            if (alarmInCount > 1) {
                multiAlarmIn = true;
            } else {
                multiAlarmIn = false;
            }

            // Posted before message 100, so the single-input rows are hidden before the first
            // redraw.
            handler.sendEmptyMessage(101);

            // Alarm outputs are numbered from 1.
            int[] alarmOut = new int[alarmOutCount];
            for (int i = 0; i < alarmOutCount; i++) {
                alarmOut[i] = i + 1;
            }
            buildAlarmInNames(alarmInCount);
            buildAlarmOutNames(alarmOut);

            channelNames = ChannelManager.getInstance().getChannelNames(deviceId).toArray(new String[0]);

            // Draws from the Intent's configuration with alarm input 0, without querying the
            // device.
            requestConfig(channelId, 0, true);
        }
    }

    /**
     * Delays, masks and the schedule were already written by onActivityResult, so only the switch
     * tags are copied here. The outcome arrives in onSetResult.
     */
    private void saveConfig() {

        showProgress(R.string.common_msg_wait, false);
        CFG_ALARM_MSG_HANDLE handle = netAlarmInfo.stuEventHandler;

        netAlarmInfo.bEnable = startupSwitch.getTag().equals("on") ? true : false;
        netAlarmInfo.nAlarmType = sensorSwitch.getTag().equals("on") ? 1 : 0;

        handle.bFlashEnable = flashSwitch.getTag().equals("on") ? true : false;
        handle.bRecordEnable = recordSwitch.getTag().equals("on") ? true : false;
        handle.bAlarmOutEn = alarmOutSwitch.getTag().equals("on") ? true : false;
        handle.bSnapshotEn = snapSwitch.getTag().equals("on") ? true : false;

        NetAlarmManager.getInstance().applyConfig(device, channelId, netAlarmInfo);
    }

    /**
     * Intentionally empty; cleanup still calls it between closing dbHelper and unregistering the
     * receiver.
     */
    private void releaseResources() {

    }

    private void cleanup() {
        // Runs on every exit path and again in onDestroy, and unregisterDisconnectReceiver
        // tolerates the second call.
        dbHelper.close();
        releaseResources();
        unregisterDisconnectReceiver();
    }

    /**
     * Cleans up before finish, then plays the reverse slide used for leaving this screen.
     */
    private void exitActivity() {
        cleanup();
        finish();
        overridePendingTransition(R.anim.activity_right_back,
                R.anim.activity_left_back);
    }

    @Override
    protected void onDestroy() {
        cleanup();
        super.onDestroy();
    }

    // 100: redraw the views for a channel, 101: hide views not needed for a single alarm input.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the screen starts finishing are dropped, so nothing is
            // drawn into a closing activity.
            if (!isFinishing()) {
                switch (msg.what) {
                    case 100:

                        int ch = msg.arg1;
                        int alarmIn = msg.arg2;
                        updateViews(ch, alarmIn);
                        break;
                    case 101:
                        hideExtraViews();
                        break;
                    default:
                        break;
                }
            }
        }


    };

    @Override
    public void onQueryResult(int errorCode, LoginHandle loginHandle,
                              Integer channelIndex, Integer retLen, CFG_NETALARMIN_INFO config) {
        hideProgress();
        if (errorCode == 0) {
            // On success the whole held configuration is swapped for the device's copy, and any
            // unsaved edits to the old one are dropped.
            netAlarmInfo = config;
            if (!netAlarmInfo.stuEventHandler.abFlashEn) {
                showFlashLight = false;
            }
            Message msg = new Message();
            // Unlike requestConfig, this stores the mapped 0 back into the field, so later saves
            // and queries use channel 0.
            if (channelId == -1) {
                channelId = 0;
            }
            msg.what = 100;
            msg.arg1 = channelId;
            msg.arg2 = alarmInIndex;
            // Redrawing goes through the handler, so it runs on the looper the handler was created
            // on, whatever thread delivered this callback.
            handler.sendMessage(msg);
        } else {
            // A failed query keeps the previous configuration and views, and only shows a toast.
            showToastRes(R.string.common_msg_get_cfg_failed, 0);
        }
    }

    @Override
    public void onSetResult(int errorCode) {
        // The wait dialog from saveConfig is closed whether or not the save worked.
        hideProgress();
        if (errorCode == 0) {
            showToastRes(R.string.common_msg_save_cfg_success, 20000);
        } else {
            showToastRes(R.string.common_msg_save_cfg_failed, 0);
        }
    }

}
