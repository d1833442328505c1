/*
 * Lets the user edit one external alarm input's settings on a device and send them back. The
 * settings come in as a CFG_EXALARMINPUT_INFO intent extra. onCreate reads the extras, builds the
 * display names and posts handler messages that fill the views from alarmInfo. Taps on rows open
 * chooser, delay or schedule screens with startActivityForResult, and onActivityResult writes each
 * result straight into alarmInfo's event handler. save copies the toggle states from the view tags
 * and passes alarmInfo to ExAlarmManager, which reports back through the listener methods
 * registered in onResume and cleared in exit. A "disconnect" broadcast that arrives while the
 * activity is paused is held in a flag until onResume.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmoutside;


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
import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DelaySettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DetectShowActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.cctv.exalarm.ExAlarmManager;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.logic.utility.BitMaskUtils;

import java.util.ArrayList;
import java.util.Locale;

public class AlarmIpcOutsideActivity extends BaseMvpActivity implements ExAlarmManager.Listener {

    /**
     * The two lifecycle states the disconnect logic tells apart; activityState is read and written
     * only inside synchronized (lock).
     */
    private enum ActivityState {
        Pause, Resume
    }

    private DisconnectReceiver disconnectReceiver = null;
    private boolean disconnected = false; // 在 onpause 时接收广播。
    private byte lock[] = new byte[1]; // 同步 onResume,onPause 和广播处理的状态
    private ActivityState activityState; // 和 disconnected 一起使用,
    private TextView channelText;
    private View channelLayout;

    private ImageView startupImage;
    private View startupLayout;
    private ImageView detailImage;
    private View detailLayout;
    private View detailParent;

    private TextView alarmInText;
    private View alarmInLayout;
    private TextView detectText;
    private View detectLayout;
    private TextView dejitterText;
    private View alarmInLayoutDejitter;

    private ImageView sensorImage;
    private View sensorLayout;
    private ImageView flashlightImage;
    private View flashlightLayout;
    private TextView flashlightDelayText;
    private View flashlightDelayLayout;
    private ImageView recordImage;
    private View recordLayout;
    private TextView recordDelayText;
    private View recordDelayLayout;
    private TextView recordChannelText;
    private View recordChannelLayout;
    private ImageView alarmoutImage;
    private View alarmoutLayout;
    private TextView alarmoutDelayText;
    private View alarmoutDelayLayout;
    private TextView alarmoutChannelText;
    private View alarmoutChannelLayout;

    private ImageView snapImage;
    private TextView snapChannelText;
    private View snapChannelLayout;
    private View snapLayout;

    private String[] channelNames;
    private String[] alarmInNames;
    private String[] alarmOutNames;

    private Animation animIn;
    private Animation animOut;

    /**
     * Device-side channel of the alarm input, which indexes channelNames; -1 is turned into 0
     * before the views are refreshed.
     */
    private int alarmInChannel = 0;// 报警输入端口
    /**
     * Position of the selected alarm input in alarmInNames, shown 1-based in the label, so index 0
     * reads " 01".
     */
    private int alarmInIndex = 0; // 操作的 index 下标

    private int deviceId;
    private Integer alarmInCount = 0; // 设备的报警输入口数量
    private Integer alarmOutCount = 0; // 设备的报警输出口数量
    // 是否显示闪光灯设置,默认值 true
    private boolean flashLightEnabled = true;
    /**
     * The config being edited; the views, onActivityResult and save all read or change this one
     * object until onQueryFinished replaces it.
     */
    private CFG_EXALARMINPUT_INFO alarmInfo;

    private DBHelper dbHelper;
    private Device device;

    /**
     * Set in initDeviceState to true only when the device has more than one alarm input; when
     * false, hideUnusedChannels removes the channel rows.
     */
    private boolean showAlarmInChannel = true;

    /**
     * The base class hooks are left empty; all setup runs from onCreate in its own order.
     */
    @Override
    protected void initViews() {
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {

    }

    /**
     * Must run before anything that reads alarmInfo or device. A missing "alamrNetInfo" extra
     * makes the next dereference throw, because nothing checks it for null.
     */
    private void readIntent() {
        ProviderLocator.getMainProvider().init();
        dbHelper = new DBHelper();
        flashLightEnabled = getIntent().getBooleanExtra("flashLightInfo", true);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType", 0);

        alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
        alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);

        alarmInfo = (CFG_EXALARMINPUT_INFO) getIntent().getSerializableExtra("alamrNetInfo");
        // The channel that was passed in becomes the starting selection for the channel row and
        // for later queries.
        alarmInChannel = alarmInfo.stuAlarmIn.nChannelID;

        device = DeviceDbManager.getInstance().getDeviceById3(deviceId);

        animIn = AnimationUtils.loadAnimation(this, R.anim.push_top_in2);
        animOut = AnimationUtils.loadAnimation(this, R.anim.push_top_out2);
        // Hiding detailParent is left to the end of the slide-out animation, so the panel stays
        // visible while it animates away.
        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                detailParent.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Builds 1-based labels, so number 3 gives the resource text plus " 01", " 02" and " 03";
     * number 0 gives an empty array.
     */
    private void initAlarmInNames(int number) {
        String remoteAlarmIn = getString(R.string.remote_alarm_in);

        alarmInNames = new String[number];
        for (int i = 0; i < number; i++) {
            String alarmInName = remoteAlarmIn + String.format(Locale.US, " %02d", i + 1);
            alarmInNames[i] = alarmInName;
        }
    }

    /**
     * Renders every row from alarmInfo. channelIndex picks the channel name and alarmInIndex only
     * changes the input label. setImageState writes the "on"/"off" tags that save later reads
     * back.
     */
    private void updateViews(int channelIndex, int alarmInIndex) {
        CFG_ALARM_MSG_HANDLE stuEventHandler = alarmInfo.stuAlarmIn.stuEventHandler;

        this.channelText.setText(channelNames[channelIndex]);

        setImageState(startupImage, this.alarmInfo.stuAlarmIn.bEnable);

        String alarmInDesc = getString(R.string.remote_alarm_in) + String.format(Locale.US, " %02d", alarmInIndex + 1);
        this.alarmInText.setText(alarmInDesc);
        String secondDesc = getString(R.string.remote_second);
        // The schedule row shows no summary text; its content is edited on the DetectShowActivity
        // screen.
        this.detectText.setText("");
        this.dejitterText.setText(String.valueOf(stuEventHandler.nEventLatch) + secondDesc);

        // nAlarmType 1 shows the sensor switch as on; save writes 1 or 0 back from that switch.
        boolean testAlarmType = this.alarmInfo.stuAlarmIn.nAlarmType == 1;

        setImageState(sensorImage, testAlarmType);
        if (flashLightEnabled) {
            setImageState(flashlightImage, stuEventHandler.bFlashEnable);
            flashlightDelayText.setText(stuEventHandler.nFlashLatch + secondDesc);
        } else {
            // 不支持闪光灯时隐藏闪光灯设置
            flashlightLayout.setVisibility(View.GONE);
            flashlightDelayLayout.setVisibility(View.GONE);
        }
        setImageState(recordImage, stuEventHandler.bRecordEnable);
        recordDelayText.setText(stuEventHandler.nRecordLatch + secondDesc);
        // Each mask is expanded to channel indices and then shown as names, so the text always
        // follows the stored masks rather than earlier selections.
        int[] usefulChannels = BitMaskUtils.maskToChannels(stuEventHandler.dwRecordMask);
        setRecordChannelText(usefulChannels);

        setImageState(alarmoutImage, stuEventHandler.bAlarmOutEn);
        alarmoutDelayText.setText(stuEventHandler.nAlarmOutLatch + secondDesc);

        int[] outMask = BitMaskUtils.maskToChannels(stuEventHandler.dwAlarmOutMask);
        setAlarmOutChannelText(outMask);

        int[] snapMask = BitMaskUtils.maskToChannels(stuEventHandler.dwSnapshot);
        setSnapChannelText(snapMask);
        setImageState(snapImage, stuEventHandler.bSnapshotEn);
    }

    /**
     * Opens the shared delay editor with the current value and allowed range. The result comes
     * back under requestCode in onActivityResult, where the value is stored in the matching latch
     * field.
     */
    private void startDelaySetting(int requestCode, int delay, int min, int max, String title) {
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", delay);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("configTitle", title);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * With refresh false the device is queried for channelIndex and the progress stays up until
     * onQueryFinished. With refresh true the current alarmInfo is rendered directly through
     * handler message 100, and alarmInIndex is passed through unchanged.
     */
    private void refreshAlarmIn(int channelIndex, int alarmInIndex, boolean refresh) {
        if (!refresh) {
            showProgress(R.string.common_msg_wait, false);
            ExAlarmManager.getInstance().queryIoState(device, channelIndex);
        } else {
            if (!alarmInfo.stuAlarmIn.stuEventHandler.abFlashEn) {
                flashLightEnabled = false;
            }
            Message message = new Message();
            if (channelIndex == -1) {
                channelIndex = 0;
            }
            message.what = 100;
            message.arg1 = channelIndex;
            message.arg2 = alarmInIndex;
            handler.sendMessage(message);
        }
    }

    /**
     * Flips the on/off state kept in the view tag. The tag must already be set, because getTag()
     * is compared with equals and a null tag would throw.
     */
    private void toggleImage(ImageView imageView) {
        if (imageView.getTag().equals("off")) {
            imageView.setTag("on");
            imageView.setSelected(true);
        } else {
            imageView.setTag("off");
            imageView.setSelected(false);
        }
    }

    /**
     * Keeps the tag and the selected look in step; save reads the tag, not the selected state.
     */
    private void setImageState(ImageView imageView, boolean on) {
        if (on) {
            imageView.setTag("on");
            imageView.setSelected(true);
        } else {
            imageView.setTag("off");
            imageView.setSelected(false);
        }
    }

    /**
     * Read from the intent extras; it only selects the dejitter maximum in bindViews.
     */
    private int dvrType;

    // 格式: 掩码 开始时:分:秒-结束时:分:秒
    private void parseTimeSection(String str, CFG_TIME_SECTION timeSection) {
        String[] arr = str.split(" ");
        timeSection.dwRecordMask = Integer.parseInt(arr[0]);
        String[] times = arr[1].split("-");
        String[] s1 = times[0].split(":");
        String[] s2 = times[1].split(":");

        timeSection.nBeginHour = Integer.parseInt(s1[0]);
        timeSection.nBeginMin = Integer.parseInt(s1[1]);
        timeSection.nBeginSec = Integer.parseInt(s1[2]);

        timeSection.nEndHour = Integer.parseInt(s2[0]);
        timeSection.nEndMin = Integer.parseInt(s2[1]);
        timeSection.nEndSec = Integer.parseInt(s2[2]);
    }

    // 更新撤防布防信息
    private void applyTimeSections(ArrayList<String> formatedTimes) {
        CFG_TIME_SECTION[][] extraSection =
                alarmInfo.stuAlarmIn.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                // Row-major index, so day 2, section 3 reads entry 2 * 6 + 3 = 15.
                int pos = i * 6 + j;
                parseTimeSection(formatedTimes.get(pos), extraSection[i][j]);
            }
        }
    }

    /**
     * Indices beyond channelNames are skipped. Names are joined with a trailing space, so {0, 2}
     * shows the first and third names followed by spaces.
     */
    private void setRecordChannelText(int[] usefulChannels) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < usefulChannels.length; i++) {
            int channel = usefulChannels[i];
            if (channel < channelNames.length) {
                stringBuffer.append(channelNames[channel] + " ");
            }
        }
        recordChannelText.setText(stringBuffer.toString());
    }

    /**
     * Request codes 108 and 110 send a single current value with type 100. Codes 109, 111 and 112
     * send every channel set in the matching mask. Any other code sends null extras.
     */
    private void openChannelChooser(int requestCode) {
        Intent intent = new Intent();
        int[] usefulChannels;
        String[] displayNames;
        CFG_ALARM_MSG_HANDLE stuEventHandler = alarmInfo.stuAlarmIn.stuEventHandler;
        switch (requestCode) {
            case 108:
                // 选择报警输入通道
                intent.putExtra("type", 100);
                // Single selection of the current channel, so the chooser opens with it marked.
                usefulChannels = new int[]{alarmInChannel};
                displayNames = channelNames;
                break;
            case 109:
                // 录像通道
                usefulChannels = BitMaskUtils.maskToChannels(stuEventHandler.dwRecordMask);
                displayNames = channelNames;
                break;
            case 110:
                // 选择报警输入口
                intent.putExtra("type", 100);
                usefulChannels = new int[]{alarmInIndex};
                displayNames = alarmInNames;
                break;
            case 111:
                // 报警输出通道
                usefulChannels = BitMaskUtils.maskToChannels(stuEventHandler.dwAlarmOutMask);
                displayNames = alarmOutNames;
                break;
            case 112:
                usefulChannels = BitMaskUtils.maskToChannels(stuEventHandler.dwSnapshot);
                displayNames = channelNames;
                break;
            default:
                usefulChannels = null;
                displayNames = null;
                break;
        }
        intent.putExtra("usefulChannel", usefulChannels);
        intent.putExtra("channelNames", displayNames);
        intent.setClass(this, ChannelChooseActivity.class);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Goes through runOnUiThread because it is also called from the broadcast receiver. When
     * finished is true, confirming the dialog leaves the screen through exit.
     */
    private void showDialog(final int messageId, final boolean finished) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Nothing is shown once the activity is finishing; any exception from building or
                // showing the dialog is only printed.
                if (!isFinishing()) {
                    try {
                        new CommonAlertDialog.Builder(AlarmIpcOutsideActivity.this).setMessage(messageId)
                                .setCancelable(false)
                                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                        if (finished) {
                                            exit();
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

    private void setSnapChannelText(int[] snapMask) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < snapMask.length; i++) {
            int channel = snapMask[i];
            if (channel < channelNames.length) {
                stringBuffer.append(channelNames[channel] + " ");
            }
        }
        snapChannelText.setText(stringBuffer.toString());
    }

    /**
     * Builds the output names lazily from this mask when none exist yet. An empty mask leaves
     * alarmOutNames null, and then the text is not updated at all.
     */
    private void setAlarmOutChannelText(int[] outMask) {
        if (alarmOutNames == null) {
            initAlarmOutNames(outMask);
        }
        if (alarmOutNames == null) {
            return;
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < outMask.length; i++) {
            int channel = outMask[i];
            // Looks up names by the channel value, while initAlarmOutNames labels entry i with
            // outMask[i].
            if (channel < alarmOutNames.length) {
                stringBuffer.append(alarmOutNames[channel] + " ");
            }
        }
        alarmoutChannelText.setText(stringBuffer.toString());
    }

    /**
     * Example: outMask {1, 3} gives two entries ending in " 01" and " 03". An empty mask leaves
     * alarmOutNames unchanged.
     */
    private void initAlarmOutNames(int[] outMask) {
        int alarmOutCount = outMask.length;

        if (alarmOutCount > 0) {
            String remoteAlarmOut = getString(R.string.fun_alarm_out);
            alarmOutNames = new String[alarmOutCount];
            for (int i = 0; i < alarmOutCount; i++) {
                String alarmOutName = remoteAlarmOut + String.format(Locale.US, " %02d", outMask[i]);
                alarmOutNames[i] = alarmOutName;
            }
        }
    }

    /**
     * Runs after initDeviceState, so channelNames is already filled for the snapshot check at the
     * end. The messages initDeviceState posted run only after onCreate returns, once these fields
     * are bound.
     */
    private void bindViews() {
        TextView textView = (TextView) findViewById(R.id.title_center);
        textView.setText(R.string.remote_type_alarm_ipc_outside);
        ImageView imageView = (ImageView) findViewById(R.id.title_left_image);
        imageView.setBackgroundResource(R.drawable.title_btn_back);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exit();
            }
        });

        ImageView saveImage = (ImageView) findViewById(R.id.title_right_image);
        saveImage.setBackgroundResource(R.drawable.title_save_btn);
        saveImage.setVisibility(View.VISIBLE);
        saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        this.channelText = (TextView) findViewById(R.id.alarm_channel);
        this.channelLayout = findViewById(R.id.alarm_channel_layout);
        channelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(108);
            }
        });

        this.startupImage = (ImageView) findViewById(R.id.alarm_startup);
        this.startupLayout = findViewById(R.id.alarm_startup_layout);
        this.startupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleImage(startupImage);
            }
        });

        this.detailImage = (ImageView) findViewById(R.id.alarm_detail);
        this.detailLayout = findViewById(R.id.alarm_detail_layout);
        this.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDetail();
            }
        });
        this.detailParent = findViewById(R.id.alarm_detail_parent);

        this.alarmInText = (TextView) findViewById(R.id.alarm_in);
        this.alarmInLayout = findViewById(R.id.alarm_in_layout);
        this.alarmInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(110);
            }
        });
        this.detectText = (TextView) findViewById(R.id.alarm_detect);
        this.detectLayout = findViewById(R.id.alarm_detect_layout);
        this.detectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetectTimes();
            }
        });
        this.dejitterText = (TextView) findViewById(R.id.alarm_dejitter);
        this.alarmInLayoutDejitter = findViewById(R.id.alarm_dejitter_layout);
        this.alarmInLayoutDejitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dejitter range is 0 to 100 when dvrType is 20 and 0 to 600 otherwise; the result
                // returns under code 103.
                int max;
                if (20 == dvrType) {
                    max = 100;
                } else {
                    max = 600;
                }
                int delay = alarmInfo.stuAlarmIn.stuEventHandler.nEventLatch;
                startDelaySetting(103, delay, 0, max, getString(R.string.remote_dejitter));
            }
        });

        this.sensorImage = (ImageView) findViewById(R.id.alarm_sensor);
        this.sensorLayout = findViewById(R.id.alarm_sensor_layout);
        this.sensorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleImage(sensorImage);
            }
        });

        this.flashlightImage = (ImageView) findViewById(R.id.alarm_flash_light);
        this.flashlightLayout = findViewById(R.id.alarm_flashlight_layout);
        this.flashlightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleImage(flashlightImage);
            }
        });
        this.flashlightDelayText = (TextView) findViewById(R.id.alarm_flashlight_delay);
        this.flashlightDelayLayout = findViewById(R.id.alarm_flashlight_delay_layout);
        this.flashlightDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int delay = alarmInfo.stuAlarmIn.stuEventHandler.nFlashLatch;
                // Flash and record delays use a range of 10 to 300 (codes 104 and 105); the
                // alarm-out delay starts at 0 (code 106).
                startDelaySetting(104, delay, 10, 300, getString(R.string.remote_delay));
            }
        });

        this.recordImage = (ImageView) findViewById(R.id.alarm_record);
        this.recordLayout = findViewById(R.id.alarm_record_layout);
        this.recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleImage(recordImage);
            }
        });

        this.recordDelayText = (TextView) findViewById(R.id.alarm_record_delay);
        this.recordDelayLayout = findViewById(R.id.alarm_record_delay_layout);
        this.recordDelayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int delay = alarmInfo.stuAlarmIn.stuEventHandler.nRecordLatch;
                startDelaySetting(105, delay, 10, 300, getString(R.string.remote_delay));
            }
        });

        this.recordChannelText = (TextView) findViewById(R.id.alarm_record_channel);
        this.recordChannelLayout = findViewById(R.id.alarm_record_channel_layout);
        this.recordChannelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openChannelChooser(109);
            }
        });

        this.alarmoutImage = (ImageView) findViewById(R.id.alarm_alarmout);
        this.alarmoutLayout = findViewById(R.id.alarm_alarmout_layout);
        this.alarmoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleImage(alarmoutImage);
            }
        });

        this.alarmoutDelayText = (TextView) findViewById(R.id.alarm_alarmout_delay);
        this.alarmoutDelayLayout = findViewById(R.id.alarm_alarmout_delay_layout);
        this.alarmoutDelayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int delay = alarmInfo.stuAlarmIn.stuEventHandler.nAlarmOutLatch;
                startDelaySetting(106, delay, 0, 300, getString(R.string.remote_delay));
            }
        });
        this.alarmoutChannelText = (TextView) findViewById(R.id.alarm_alarmout_channel);
        this.alarmoutChannelLayout = findViewById(R.id.alarm_alarmout_channel_layout);
        alarmoutChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(111);
            }
        });

        this.snapImage = (ImageView) findViewById(R.id.alarm_alarmout_snap);
        this.snapChannelText = (TextView) findViewById(R.id.snap_channel);
        this.snapLayout = findViewById(R.id.alarm_alarmout_snap_layout);
        this.snapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleImage(snapImage);
            }
        });
        this.snapChannelLayout = findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
        this.snapChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelChooser(112);
            }
        });
        // With exactly one channel there is nothing to choose, so the snapshot channel row is
        // hidden; a null array counts as zero channels.
        if (1 == ((channelNames == null) ? 0 : channelNames.length)) {
            snapChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from handler message 101. It gives the record delay row the last-item background
     * because the channel row below it is hidden.
     */
    private void hideUnusedChannels() {
        if (!showAlarmInChannel) {
            channelLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
            alarmoutChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Showing is immediate and is followed by the slide-in. Hiding only starts animOut, and the
     * panel turns GONE in animOut's end callback set in readIntent.
     */
    private void toggleDetail() {
        if (detailImage.getTag().equals("off")) {
            detailImage.setTag("on");
            detailImage.setSelected(true);
            detailParent.setVisibility(View.VISIBLE);
            detailParent.startAnimation(animIn);
        } else {
            detailImage.setTag("off");
            detailImage.setSelected(false);
            detailParent.startAnimation(animOut);
        }
    }

    /**
     * Flattens the 7 x 6 time sections into strings in the form "mask HH:MM:SS-HH:MM:SS", row by
     * row. applyTimeSections parses the list back in the same order when request 102 returns.
     */
    private void openDetectTimes() {
        ArrayList<String> originTimes = new ArrayList<>();
        CFG_TIME_SECTION[][] extraTimes =
                alarmInfo.stuAlarmIn.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                String formatedStr = String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d", extraTimes[i][j].dwRecordMask,
                        extraTimes[i][j].nBeginHour, extraTimes[i][j].nBeginMin, extraTimes[i][j].nBeginSec,
                        extraTimes[i][j].nEndHour, extraTimes[i][j].nEndMin, extraTimes[i][j].nEndSec);
                originTimes.add(formatedStr);
            }
        }

        Intent intent = new Intent();
        intent.setClass(this, DetectShowActivity.class);
        intent.putStringArrayListExtra("time", originTimes);
        startActivityForResult(intent, 102);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * With no device in the database it shows a timeout toast and returns early, which leaves the
     * name arrays null and posts no view messages.
     */
    private void initDeviceState() {
        if (null == device) {
            showToastRes(R.string.common_msg_connect_timeout, 0);
            return;
        }

        if (alarmInCount > 1) {
            showAlarmInChannel = true;
        } else {
            showAlarmInChannel = false;
        }
        // Queued on the main looper, so it runs after onCreate has bound the views.
        handler.sendEmptyMessage(101);

        // Outputs are numbered from 1, so a count of 3 gives {1, 2, 3} and labels " 01" to " 03".
        int[] outputs = new int[alarmOutCount];
        for (int i = 0; i < alarmOutCount; i++) {
            outputs[i] = i + 1;
        }

        initAlarmInNames(alarmInCount);
        initAlarmOutNames(outputs);
        channelNames = ChannelManager.getInstance().getChannelNames(deviceId).toArray(new String[0]);
        // Renders the configuration passed in by the intent without querying the device, starting
        // with the first alarm input.
        refreshAlarmIn(alarmInChannel, 0, true);
    }

    /**
     * Only the switch states are gathered here. Delays, masks and schedules were already written
     * into alarmInfo by onActivityResult. The progress is hidden in onSetFinished2.
     */
    private void save() {
        showProgress(R.string.common_msg_wait, false);

        CFG_ALARM_MSG_HANDLE stuEventHandler = alarmInfo.stuAlarmIn.stuEventHandler;

        alarmInfo.stuAlarmIn.bEnable = startupImage.getTag().equals("on");

        alarmInfo.stuAlarmIn.nAlarmType = sensorImage.getTag().equals("on") ? 1 : 0;

        stuEventHandler.bFlashEnable = flashlightImage.getTag().equals("on");

        stuEventHandler.bRecordEnable = recordImage.getTag().equals("on");

        stuEventHandler.bAlarmOutEn = alarmoutImage.getTag().equals("on");

        stuEventHandler.bSnapshotEn = snapImage.getTag().equals("on");

        ExAlarmManager.getInstance().setIoState(device, alarmInChannel, alarmInfo);
    }

    private void resetState() {

    }

    /**
     * Called from both exit and onDestroy; the null check in unregisterDisconnectReceiver makes
     * the second unregister do nothing.
     */
    private void releaseResources() {
        dbHelper.close();
        resetState();
        unregisterDisconnectReceiver();
    }

    private void exit() {
        // Clears the listener so query and set results stop reaching this activity before it
        // finishes.
        ExAlarmManager.getInstance().setListener(null);
        releaseResources();
        AlarmIpcOutsideActivity.this.finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    private void unregisterDisconnectReceiver() {
        if (disconnectReceiver != null) {
            unregisterReceiver(disconnectReceiver);
            disconnectReceiver = null;
        }
    }

    /**
     * Created on the main thread, so its messages run there. 100 renders the views with arg1 as
     * channel and arg2 as input index; 101 hides the unused channel rows. Messages arriving after
     * the activity starts finishing are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                switch (msg.what) {
                    case 100:
                        int channelIndex = msg.arg1;
                        int alarmInIndex = msg.arg2;
                        updateViews(channelIndex, alarmInIndex);
                        break;
                    case 101:
                        hideUnusedChannels();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onQueryFinished(int errorCode, LoginHandle handle, Integer pMsg, Integer id, CFG_EXALARMINPUT_INFO alarmInfo) {
        hideProgress();
        if (errorCode == 0) {
            this.alarmInfo = alarmInfo;
            if (!this.alarmInfo.stuAlarmIn.stuEventHandler.abFlashEn) {
                flashLightEnabled = false;
            }

            Message message = new Message();
            if (alarmInChannel == -1) {
                alarmInChannel = 0;
            }
            message.what = 100;
            message.arg1 = alarmInChannel;
            message.arg2 = alarmInIndex;
            handler.sendMessage(message);

        } else {
            showToastRes(R.string.common_msg_get_cfg_failed, 0);
        }
    }

    @Override
    public void onSetFinished2(int errorCode) {
        hideProgress();
        if (errorCode == 0) {
            showToastRes(R.string.common_msg_save_cfg_success, 20000);
        } else {
            showToastRes(R.string.common_msg_save_cfg_failed, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen changes nothing. A delay result without data still stores 0
        // under codes 103 to 106.
        if (resultCode != RESULT_OK) {
            return;
        }
        String second = getString(R.string.remote_second);
        int delayValue = 0;
        if (data != null ) {
            delayValue = data.getIntExtra("delay", 0);
        }
        CFG_ALARM_MSG_HANDLE stuEventHandler = alarmInfo.stuAlarmIn.stuEventHandler;
        int[] usefulChannels;
        switch (requestCode) {
            case 108:
                if (data != null) {
                    // Choosing another channel queries the device again, and the views refresh
                    // when onQueryFinished arrives.
                    alarmInChannel = data.getIntExtra("channelNum", 0);
                    refreshAlarmIn(alarmInChannel, alarmInIndex, false);
                }
                break;
            case 110:
                if (data != null) {
                    int channelNum = data.getIntExtra("channelNum", 0);
                    // Choosing another input only changes the label and re-renders the current
                    // alarmInfo; no query is made.
                    alarmInText.setText(alarmInNames[channelNum]);
                    alarmInIndex = channelNum;
                    updateViews(alarmInChannel, alarmInIndex);
                }
                break;
            case 102:
                if (data != null) {
                    ArrayList<String> originTimes = data.getStringArrayListExtra("time");
                    applyTimeSections(originTimes);
                }
                break;
            case 103:
                this.dejitterText.setText(delayValue + second);
                stuEventHandler.nEventLatch = delayValue;
                break;
            case 104:
                this.flashlightDelayText.setText(delayValue + second);
                stuEventHandler.nFlashLatch = delayValue;
                break;
            case 105:
                this.recordDelayText.setText(delayValue + second);
                stuEventHandler.nRecordLatch = delayValue;
                break;
            case 106:
                this.alarmoutDelayText.setText(delayValue + second);
                stuEventHandler.nAlarmOutLatch = delayValue;
                break;
            case 109:
                if (data != null) {
                    usefulChannels = data.getIntArrayExtra("usefulChannel");
                    // The chosen channels are folded into the mask by channelsToMask, which also
                    // receives the current mask. The ab flag is set only for a non-empty
                    // selection.
                    stuEventHandler.dwRecordMask = BitMaskUtils.channelsToMask(usefulChannels, stuEventHandler.dwRecordMask);
                    if (usefulChannels.length > 0) {

                        stuEventHandler.abRecordMask = true;
                    }
                    setRecordChannelText(usefulChannels);
                }
                break;
            case 111:
                if (data != null) {
                    usefulChannels = data.getIntArrayExtra("usefulChannel");
                    stuEventHandler.dwAlarmOutMask = BitMaskUtils.channelsToMask(usefulChannels, stuEventHandler.dwAlarmOutMask);

                    if (usefulChannels.length > 0) {
                        stuEventHandler.abAlarmOutMask = true;
                    }
                    setAlarmOutChannelText(usefulChannels);
                }
                break;
            case 112:
                if (data != null) {
                    usefulChannels = data.getIntArrayExtra("usefulChannel");
                    stuEventHandler.dwSnapshot = BitMaskUtils.channelsToMask(usefulChannels, stuEventHandler.dwSnapshot);

                    if (usefulChannels.length > 0) {
                        stuEventHandler.abSnapshot = true;
                    }
                    setSnapChannelText(usefulChannels);
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
        setContentView(R.layout.device_module_alarm_motion_config);
        initDeviceState();
        bindViews();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("disconnect");
        disconnectReceiver = new DisconnectReceiver();
        registerReceiver(disconnectReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        synchronized (lock) {
            activityState = ActivityState.Pause;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        synchronized (lock) {
            activityState = ActivityState.Resume;
            if (disconnected) {
                disconnected = false;
                showDialog(R.string.dev_state_disconnected, true);
            }
        }
        ExAlarmManager.getInstance().setListener(this);

        super.onResume();
    }

    /**
     * Handles at most one disconnect, because it unregisters itself after the first one. When
     * paused it only sets the flag that onResume checks; otherwise it shows the dialog, which
     * leaves the screen on confirm.
     */
    private class DisconnectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("disconnect")) {
                synchronized (lock) {
                    if (activityState == ActivityState.Pause) {
                        disconnected = true;
                    } else {
                        showDialog(R.string.dev_state_disconnected, true);
                    }
                }
                unregisterDisconnectReceiver();
            }
        }
    }
}
