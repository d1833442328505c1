/*
 * Shows a two-level list of remote-configuration entries for one stored device and sends each
 * tapped entry to the screen that edits it. The entries come from the raw tele_config XML, are
 * pruned to what the device supports once DeviceConfigTask calls onAlarmCapsLoaded, and are
 * expanded or collapsed in place by onListItemClick. Most leaf entries first open
 * ChannelChooseActivity with the entry id as request code. onActivityResult then stores the picked
 * channel in chooseChannel, channelId or chooseAlarmChannel and starts a query on a manager. The
 * manager's callback here reads that same field, opens the editor and usually resets it to 0.
 * onResume registers this activity with the managers as their listener, and onDestroy clears them.
 */
package com.mm.android.direct.cctv.remoteconfig;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.company.NetSDK.CFG_FLASH_LIGHT;
import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.remoteconfig.account.ModifyPasswordActivity;
import com.mm.android.direct.cctv.remoteconfig.alarmboxin.AlarmboxInActivity;
import com.mm.android.direct.cctv.remoteconfig.alarmmotion.AlarmMotionActivity;
import com.mm.android.direct.cctv.remoteconfig.alarmnet.AlarmNetActivity;
import com.mm.android.direct.cctv.remoteconfig.alarmoutline.AlarmIpcOutlineActivity;
import com.mm.android.direct.cctv.remoteconfig.alarmoutside.AlarmIpcOutsideActivity;
import com.mm.android.direct.cctv.remoteconfig.blinddetect.BlindDetectConfigActivity;
import com.mm.android.direct.cctv.remoteconfig.blinddetect.BlindDetectManager;
import com.mm.android.direct.cctv.remoteconfig.encode.ChannelConfigActivity;
import com.mm.android.direct.cctv.remoteconfig.encode.EncodeConfigManager;
import com.mm.android.direct.cctv.remoteconfig.flashlight.FlashlightConfigActivity;
import com.mm.android.direct.cctv.remoteconfig.motiondetect.MotionDetectConfig;
import com.mm.android.direct.cctv.remoteconfig.motiondetect.MotionDetectConfigActivity;
import com.mm.android.direct.cctv.remoteconfig.pir.LightConfigActivity;
import com.mm.android.direct.cctv.remoteconfig.recordplan.RecordPlanConfigActivity;
import com.mm.buss.cctv.record.RecordTaskManager;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.direct.gdmssphone.ListElement;
import com.mm.android.direct.gdmssphone.baseclass.BaseListActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.buss.cctv.alarm.AlarmManager2;
import com.mm.buss.cctv.coaxial.CoaxialManager;
import com.mm.buss.cctv.exalarm.ExAlarmManager;
import com.mm.buss.cctv.localalarm.LocalAlarmDispatcher;
import com.mm.buss.cctv.motion.MotionQueryTask;
import com.mm.buss.cctv.netalarm.NetAlarmManager;
import com.mm.buss.cctv.netmonitorabort.NetMonitorAbortDispatcher;
import com.mm.buss.cctv.record.GetRecordTask;
import com.mm.buss.cctv.shelter.ShelterQueryTask;
import com.mm.buss.commonmodule.config.ConfigEventDispatcher;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.params.EncodeCapabilities;
import com.mm.params.VideoStandar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements one listener interface per manager it queries, so a single instance receives every
 * result. Several interfaces share method names such as onResult, onQueryResult and
 * onQueryFinished, and these are told apart only by their parameter types.
 */
public class TeleConfigListActivity extends BaseListActivity implements DeviceConfigTask.DeviceConfigListener,
        EncodeConfigManager.EncodeListener,
        LocalAlarmDispatcher.AlarmListener, NetMonitorAbortDispatcher.AbortListener, ExAlarmManager.Listener, AlarmManager2.Listener, NetAlarmManager.NetAlarmListener,
        CoaxialManager.CoaxialListener, ShelterQueryTask.Callback, MotionQueryTask.MotionQueryListener, GetRecordTask.GetRecordListener, ConfigEventDispatcher.ConfigEventListener {
    /**
     * Device row id taken from the launching intent; -1 when the extra is absent.
     */
    private int deviceId;
    /**
     * Set in loadDevice and null when the id matches no stored device. Every manager query
     * receives this object as it is.
     */
    private Device device;
    /**
     * Channel picked for the flows started by rows 11, 12, 25, 26, 31 and 41. onActivityResult
     * sets it and the matching callback reads it, most of them resetting it to 0 afterwards.
     */
    private int chooseChannel;
    /**
     * Channel picked for rows 23, 24 and 27. onIoCaps also uses it as an index into channelNames
     * to name the channel in its toast.
     */
    private int channelId;
    /**
     * Channel picked for row 61, kept apart from chooseChannel; onConfigLoaded forwards it and
     * resets it to 0.
     */
    private int chooseAlarmChannel;
    /**
     * Row last tapped: a leaf's id selects the action, and a group's expanded flag decides whether
     * the tap expands or collapses.
     */
    private ListElement selectedElement;
    /**
     * Labels for the alarm-input chooser. They are built only when onAlarmCapsLoaded reports at
     * least one alarm-in channel, and stay null before that.
     */
    private String[] alarmInNames;
    /**
     * Labels for the alarm-box chooser, built from the alarm input count when the device reports a
     * non-empty input list.
     */
    private String[] alarmBoxInNames;
    /**
     * Channel names from ChannelManager, refreshed on every startChannelChoose.
     */
    private String[] channelNames;
    /**
     * Rows on screen, in display order. Parsing seeds it with the top-level rows, expanding
     * inserts children taken from allElements, and collapsing removes them. The adapter reads this
     * list directly on every call.
     */
    private List<ListElement> visibleElements = new ArrayList<ListElement>();
    /**
     * Every parsed row, groups and children in file order, minus the rows onAlarmCapsLoaded
     * removes. Expansion looks up children here by parent id.
     */
    private List<ListElement> allElements = new ArrayList<ListElement>();
    /**
     * Created in initViews, which runs before anything calls notifyDataSetChanged.
     */
    private ChannelListAdapter adapter = null;
    /**
     * Derived from the alarm-in channel count; it stays true until capabilities arrive.
     */
    private boolean alarmInEnabled = true;
    /**
     * Flash-light support reported by the device. Several editors also receive it under
     * "flashLightInfo".
     */
    private boolean flashLightEnabled = true;
    /**
     * Read only in onAlarmCapsLoaded; while it is false, the row with id 21 is dropped from
     * allElements.
     */
    private boolean primaryEnabled = false;
    /**
     * True when the device reports a non-empty alarm input list. It decides whether the alarm-box
     * row stays.
     */
    private boolean alarmOutEnabled = false;
    /**
     * Rows that loadDevice caches by id so onAlarmCapsLoaded can remove them; any of the four may
     * be null.
     */
    private ListElement motionItem = null;
    private ListElement blindItem = null;
    private ListElement alarmInItem = null;
    private ListElement alarmOutItem = null;
    /**
     * Alarm-box input and output counts from onAlarmCapsLoaded, forwarded by onConfigLoaded. Both
     * stay 0 when the device reports no alarm-box inputs.
     */
    private int alarmInCount = 0;
    private int alarmOutCount = 0;
    /**
     * Input and output lists copied from the device's capability report. The input list doubles as
     * the chooser's "showlist".
     */
    private ArrayList<Integer> alarmBoxInList = new ArrayList<Integer>();
    private ArrayList<Integer> alarmBoxOutList = new ArrayList<Integer>();

    /**
     * Posts the dialog to the UI thread, so worker-thread callers can use it. Nothing appears once
     * the activity is finishing. Otherwise the progress dialog is closed first, and a dialog that
     * cannot be cancelled waits for confirm, which finishes the screen when exitOnConfirm is true.
     */
    private void showErrorDialog(final String message, final boolean exitOnConfirm) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    try {
                        dismissProgress();
                        new CommonAlertDialog.Builder(TeleConfigListActivity.this)
                                .setMessage(message)
                                .setCancelable4(false)
                                .setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                        if (exitOnConfirm) {
                                            exitActivity();
                                        }
                                    }
                                }).show();
                    } catch (Exception e) {
                        // Any exception while building or showing the dialog is only printed,
                        // which leaves the screen open with no message.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Parses the tree again into allElements and clears the cached rows before the capability
     * query starts, so onAlarmCapsLoaded prunes rows from this parse and not from an older one.
     */
    private void loadDevice() {
        showProgressById(R.string.common_msg_connecting, false);
        device = DeviceDbManager.getInstance().getDeviceById3(deviceId);
        // When no device matches the id, nothing is parsed, so the list stays empty.
        if (device != null) {
            allElements.clear();
            allElements.addAll(loadTeleConfigItems());
            motionItem = null;
            blindItem = null;
            alarmInItem = null;
            alarmOutItem = null;
            // Caches the rows that onAlarmCapsLoaded may later remove. Ids 21, 22, 2 and 6 are
            // item ids from tele_config. Any item not found here stays null, and removing null
            // from a list leaves it unchanged.
            for (ListElement elem : allElements) {
                if (elem.getId() == 21) {
                    motionItem = elem;
                }
                if (elem.getId() == 22) {
                    blindItem = elem;
                }
                if (elem.getId() == 21) {
                    motionItem = elem;
                }
                if (elem.getId() == 2) {
                    alarmInItem = elem;
                }
                if (elem.getId() == 6) {
                    alarmOutItem = elem;
                }
            }
            // The task reports back through onAlarmCapsLoaded, which prunes the tree. The progress
            // dialog shown above stays up until that callback arrives. If the device is missing,
            // no task starts and the dialog is never dismissed here.
            new DeviceConfigTask(device, this).execute();
        }
    }

    private void hideWaitDialog() {
        dismissProgress();
    }

    /**
     * Shared by the title back button, the hardware back key and the error dialog. It closes any
     * progress dialog, finishes, and then sets the slide-back animation, which must come right
     * after finish() to apply to this exit.
     */
    private void exitActivity() {
        hideWaitDialog();
        // 关闭当前Activity
        this.finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    /**
     * Runs in onCreate after the "deviceId" extra has already been read. The value kept is
     * therefore the "id" extra, or -1 when that extra is absent, and every later step uses it.
     */
    private void readDeviceId() {
        deviceId = getIntent().getIntExtra("id", -1);
    }

    /**
     * Must run before loadDevice, because it creates the adapter that onAlarmCapsLoaded notifies.
     * The title shows the name of the device looked up by deviceId.
     */
    private void initViews() {
        ImageView imageView = (ImageView) findViewById(R.id.title_left_image);
        imageView.setBackgroundResource(R.drawable.title_btn_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });

        TextView textView = (TextView) findViewById(R.id.title_center);
        textView.setText(DeviceDbManager.getInstance().getDeviceById3(deviceId).getDeviceName());

        // The adapter keeps no copy of the rows and reads visibleElements on every call, so rows
        // appended while parsing show up on the next layout pass.
        adapter = new ChannelListAdapter(this);
        setListAdapter(adapter);
    }


    /**
     * Builds the rows from R.raw.tele_config with SAX listeners. A single mutable element collects
     * the child values of each <item> and is copied when the item ends, so a field an item omits
     * keeps the previous item's value. Top-level rows are also appended to visibleElements. Any
     * parse, number or resource error is rethrown unchecked.
     */
    private List<ListElement> loadTeleConfigItems() {
        final List<ListElement> items = new ArrayList<ListElement>();

        RootElement root = new RootElement("items");
        Element item = root.getChild("item");

        // Scratch holder reused for every item. It starts with zeros, empty strings and false,
        // except the two has-flags, which start true.
        final ListElement current = new ListElement(0, 0, "", true, true, 0, "", 0, false, 0, 0, 0);

        item.setEndElementListener(new EndElementListener() {
            public void end() {
                // The copy is needed because current is reused; adding current itself would make
                // every row share the last item's values.
                ListElement newItem = new ListElement(current.getId(), current.getNum(), current.getName(), current.isMhasParent(), current.isMhasChild(), current.getParent(),
                        current.getParentName(), current.getLevel(), current.isExpanded(), current.getIsOnline(),
                        current.getIsFavorite(), current.getGroupId());
                // Only rows marked as having children start visible, and the parent listener marks
                // exactly the rows whose parent text is -1.
                if (newItem.isMhasChild()) {
                    visibleElements.add(newItem);
                }
                items.add(newItem);
            }
        });


        item.getChild("id").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                current.setId(Integer.parseInt(s));
            }
        });

        item.getChild("num").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                current.setNum(Integer.parseInt(s));
            }
        });

        item.getChild("parent").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                // Parent -1 makes an expandable top-level group at level 0. Any other value makes
                // a level-1 leaf under the group with that id: for example, parent 2 gives a child
                // that appears when the row with id 2 is expanded.
                if (Integer.parseInt(s) == -1) {
                    current.setMhasParent(false);
                    current.setMhasChild(true);
                    current.setLevel(0);
                } else {
                    current.setMhasParent(true);
                    current.setMhasChild(false);
                    current.setLevel(1);
                }
                current.setParent(Integer.parseInt(s));
            }
        });

        item.getChild("title").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                // The text is a resource name resolved at run time. With a null type the name must
                // include its type, as in type/entry. A name that resolves to 0 makes getString
                // throw, which aborts the whole parse.
                int resId = getResources().getIdentifier(s, null, getPackageName());
                String name = getString(resId);
                current.setName(name);
            }
        });

        InputStream in = getResources().openRawResource(R.raw.tele_config);
        try {
            // Listeners fire in document order, so an item's id, num, parent and title are set on
            // current before its end listener copies it.
            Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            // Wraps checked SAX and I/O errors, as well as number or resource errors thrown inside
            // a listener. A bad resource therefore makes onCreate fail.
            throw new RuntimeException(e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }

        return items;
    }

    /**
     * Opens the channel chooser with the device's channel names. The tapped row's id is the
     * request code that onActivityResult switches on. channelNames is refreshed here, so onIoCaps
     * later names the channel from the same list the user chose from.
     */
    private void startChannelChoose(int key) {
        Intent intent = new Intent();
        int[] usefulChannel = new int[]{0};
        int type = 100;
        List<String> nameList = ChannelManager.getInstance().getChannelNames(deviceId);
        // toArray with a zero-length array returns a new array sized to the list.
        channelNames = nameList.toArray(new String[0]);
        intent.putExtra("type", type);
        intent.putExtra("usefulChannel", usefulChannel);
        intent.putExtra("channelNames", channelNames);
        intent.putExtra("key", 1);
        intent.setClass(this, ChannelChooseActivity.class);
        startActivityForResult(intent, key);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Same chooser as startChannelChoose, labelled with alarmInNames from onAlarmCapsLoaded; rows
     * 23 and 24 use it, and their picked index lands in channelId.
     */
    private void startAlarmInChoose(int key) {
        Intent intent = new Intent();
        int[] usefulChannel = new int[]{0};
        int type = 100;
        intent.putExtra("type", type);
        intent.putExtra("usefulChannel", usefulChannel);
        intent.putExtra("channelNames", alarmInNames);
        intent.putExtra("key", 1);
        intent.setClass(this, ChannelChooseActivity.class);
        startActivityForResult(intent, key);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Besides the alarm-box input names, this passes alarmBoxInList as "showlist", which
     * onAlarmCapsLoaded filled from the device's input list.
     */
    private void startAlarmBoxChoose(int key) {
        Intent intent = new Intent();
        int[] usefulChannel = new int[]{0};
        int type = 100;
        intent.putExtra("type", type);
        intent.putExtra("usefulChannel", usefulChannel);
        intent.putExtra("channelNames", alarmBoxInNames);
        intent.putIntegerArrayListExtra("showlist", alarmBoxInList);
        intent.putExtra("key", 1);
        intent.setClass(this, ChannelChooseActivity.class);
        startActivityForResult(intent, key);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Labels each input as the localized prefix plus a two-digit, 1-based number: count 3 gives
     * prefix + " 01", " 02" and " 03", and from 100 on the number has three digits. Locale.US
     * keeps the digits ASCII whatever the device locale is.
     */
    private void buildAlarmInNames(int count) {
        String prefix = getString(R.string.remote_alarm_in);
        alarmInNames = new String[count];
        for (int i = 0; i < count; ++i) {
            String name = prefix + String.format(Locale.US, " %02d", i + 1);
            alarmInNames[i] = name;
        }
    }

    /**
     * Same numbering for alarm-box inputs under their own prefix; a count of 0 yields an empty
     * array.
     */
    private void buildAlarmBoxInNames(int count) {
        String prefix = getString(R.string.remote_type_alarmbox_alarm_in);
        alarmBoxInNames = new String[count];
        for (int i = 0; i < count; ++i) {
            String name = prefix + String.format(Locale.US, " %02d", i + 1);
            alarmBoxInNames[i] = name;
        }
    }

    /**
     * Left empty, so this form of result has no effect on the screen.
     */
    @Override
    public void onResult(int resultCode) {
    }

    /**
     * Step of the row-27 chain that follows onIoCaps. A count of 1 asks for the coaxial light
     * info, answered in onLightInfo; a count of 2 asks for PIR parameters, answered in onPirParam;
     * any other count sends nothing. The progress dialog closes as soon as the follow-up query is
     * sent, not when its answer arrives.
     */
    @Override
    public void onChannelCount(int ret, int count) {
        if (ret == 0) {
            if (count == 1) {
                CoaxialManager.getInstance().queryLight(device, channelId);
            } else if (count == 2) {
                CoaxialManager.getInstance().queryPir(device, channelId);
            }
            dismissProgress();
        } else {
            dismissProgress();
            showToastWithCode(ErrorMessages.getErrorMessage(ret, this), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Answers the FlashLight query started by row 22. Only a CFG_FLASH_LIGHT value opens the
     * flash-light editor. A failure shows the message for the fixed code 20003 rather than the one
     * for resultCode.
     */
    @Override
    public void onResultWithValue(int resultCode, int interfaceId, Object value) {
        dismissProgress();
        if (isFinishing()) {
            return;
        }
        if (resultCode != 0) {
            showToastWithCode(
                    ErrorMessages.getErrorMessage(
                            20003,
                            this), Toast.LENGTH_SHORT);
            return;
        } else {
            if (value instanceof CFG_FLASH_LIGHT) {
                Intent intent = new Intent();
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("flashLightInfo", (CFG_FLASH_LIGHT) value);
                intent.setClass(this, FlashlightConfigActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
            }
        }
    }

    /**
     * DeviceConfigTask result that prunes the tree to what the device supports; on failure,
     * confirming the error dialog closes the screen. Removing a row from allElements stops
     * expansion from inserting it; removing it from visibleElements as well hides it if it is
     * already on screen.
     */
    @Override
    public void onAlarmCapsLoaded(int resultCode, int alarmInChannelCount, boolean supportFlashLight, int alarmInputCount, int alarmOutputCount, ArrayList<Integer> inputList, ArrayList<Integer> outputList) {
        dismissProgress();
        if (resultCode != 0) {
            showErrorDialog(ErrorMessages.getErrorMessage(resultCode, this), true);
            return;
        }
        alarmInEnabled = alarmInChannelCount > 0;
        // The alarm-box row depends on the input list, not on alarmOutputCount. For example, an
        // empty inputList drops row 6 even when outputs are reported.
        alarmOutEnabled = inputList.size() > 0;
        flashLightEnabled = supportFlashLight;
        if (!alarmOutEnabled) {
            allElements.remove(alarmOutItem);
            visibleElements.remove(alarmOutItem);
        } else {
            // Counts, labels and lists are stored only in this branch; otherwise they keep their
            // earlier values.
            buildAlarmBoxInNames(alarmInputCount);
            alarmInCount = alarmInputCount;
            alarmOutCount = alarmOutputCount;
            alarmBoxInList.clear();
            alarmBoxOutList.clear();
            alarmBoxInList.addAll(inputList);
            alarmBoxOutList.addAll(outputList);
        }
        if (!this.primaryEnabled) {
            allElements.remove(motionItem);
        }
        // Row 22 is the one that opens the flash-light editor, so it is removed when the device
        // lacks flash-light support.
        if (!flashLightEnabled) {
            allElements.remove(blindItem);
        }
        if (!alarmInEnabled) {
            allElements.remove(alarmInItem);
            visibleElements.remove(alarmInItem);
        } else {
            // One label per alarm-in channel: 4 channels give four entries for the choosers of
            // rows 23 and 24.
            buildAlarmInNames(alarmInChannelCount);
        }
        // Redraws from visibleElements. A row removed only from allElements changes nothing here,
        // but a later expansion no longer inserts it.
        adapter.notifyDataSetChanged();
    }

    /**
     * EncodeConfigManager result without channel names. On success it opens ChannelConfigActivity
     * with only the device id, and it leaves chooseChannel unchanged.
     */
    @Override
    public void onConfigReady(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandar) {
        if (isFinishing()) {
            dismissProgress();
            return;
        }
        if (result != 0) {
            // This code is treated as a missing-permission result. Every failure returns before
            // ChannelConfigActivity is opened.
            if (result == -2147483623) {
                showToastWithCode(this.getString(R.string.common_msg_no_permission),
                        Toast.LENGTH_SHORT);
                dismissProgress();
            } else {
                dismissProgress();
                showToastWithCode(ErrorMessages.getErrorMessage(
                        20003, this), Toast.LENGTH_SHORT);
            }
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.setClass(this, ChannelConfigActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        dismissProgress();
    }

    /**
     * Result for row 31 that carries the device's channel names; these go to the editor along with
     * the picked channel. The no-permission code gets its own toast, any other failure shows the
     * code-20003 message, and chooseChannel is reset only after the editor starts.
     */
    @Override
    public void onConfigReadyWithList(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandar, ArrayList<String> chnNames) {
        dismissProgress();
        if (isFinishing()) {
            return;
        }
        if (result == -2147483623) {
            showToastWithCode(this.getString(R.string.common_msg_no_permission),
                    Toast.LENGTH_SHORT);
            return;
        } else if (result != 0) {
            showToastWithCode(ErrorMessages.getErrorMessage(
                    20003, this), Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putStringArrayListExtra("channelNames", chnNames);
        intent.putExtra("chooseChannel", chooseChannel);
        intent.setClass(this, ChannelConfigActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        chooseChannel = 0;
    }

    /**
     * Answers the record query for row 41. The no-permission code stops here, but any other
     * failure shows a toast and still opens the record-plan editor, with a null plan.
     */
    @Override
    public void onResult(int errorCode, CFG_RECORD_INFO record) {
        dismissProgress();
        if (isFinishing()) {
            return;
        }
        if (errorCode == -2147483623) {
            showToastWithCode(this.getString(R.string.common_msg_no_permission),
                    Toast.LENGTH_SHORT);
            return;
        } else if (errorCode != 0) {
            record = null;
            showToastWithCode(ErrorMessages.getErrorMessage(
                    20003, this), Toast.LENGTH_SHORT);
        }
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("recordPlan", record);
        intent.putExtra("chooseChannel", chooseChannel);
        intent.setClass(this, RecordPlanConfigActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        chooseChannel = 0;
    }

    /**
     * This and the following set, complete and finish callbacks are empty, so whatever they report
     * has no effect on this screen.
     */
    @Override
    public void onSetResult(int errorCode) {
    }

    @Override
    public void onSetResult3(int result) {
    }

    @Override
    public void onSetResult2(int result) {
    }

    @Override
    public void onSetFinished2(int result) {
    }

    @Override
    public void onSetFinished(int result) {
    }

    @Override
    public void onSetComplete(int result) {
    }

    @Override
    public void onGetComplete(int result) {
    }

    /**
     * Last step of the row-27 chain when the channel count was 1. It opens LightConfigActivity in
     * coaxial mode, with isCVI set to true and the light info for channelId.
     */
    @Override
    public void onLightInfo(int resultCode, NET_CFG_COAXIAL_LIGHT_INFO lightInfo) {
        dismissProgress();
        if (resultCode == 0) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", device.getId());
            intent.putExtra("channelID", channelId);
            intent.putExtra("isCVI", true);
            intent.putExtra("LightPara", lightInfo);
            intent.setClass(this, LightConfigActivity.class);
            startActivity(intent);
        } else {
            showToastWithCode(ErrorMessages.getErrorMessage(resultCode, this), Toast.LENGTH_SHORT);
        }
    }

    /**
     * First answer in the row-27 chain. Only a channel that reports light control goes on to the
     * channel-count query. For any other channel, the toast names it through channelNames, which
     * startChannelChoose filled when the chooser opened.
     */
    @Override
    public void onIoCaps(int result, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS ioCaps) {
        if (result == 0) {
            if (ioCaps.bSupportControlLight) {
                CoaxialManager.getInstance().queryChannelCount(device, channelId);
            } else {
                dismissProgress();
                showToastWithCode(channelNames[channelId] + " " + getString(R.string.pir_light_not_support), Toast.LENGTH_SHORT);
            }
        } else {
            dismissProgress();
            showToastWithCode(ErrorMessages.getErrorMessage(result, this), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onLightSetResult(int result) {
    }

    /**
     * Counterpart of onLightInfo for a channel count of 2: it opens the same editor with isCVI
     * false and the PIR parameters under the same "LightPara" key.
     */
    @Override
    public void onPirParam(int result, NET_OUT_GET_PIR_ALARM_PARAM param) {
        dismissProgress();
        if (result == 0) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", device.getId());
            intent.putExtra("channelID", channelId);
            intent.putExtra("isCVI", false);
            intent.putExtra("LightPara", param);
            intent.setClass(this, LightConfigActivity.class);
            startActivity(intent);
        } else {
            showToastWithCode(ErrorMessages.getErrorMessage(result, this), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onPirSetResult(int result) {
    }

    /**
     * Answers the motion-detect query for row 11. The picked channel is written into the config
     * before the config is passed on, which is how the editor learns its channel. The
     * alarmOutCount parameter hides the field of the same name.
     */
    @Override
    public void onResult(final int resultCode, final LoginHandle loginHandle, final int alarmOutCount, CFG_MOTION_INFO motionConfig) {
        dismissProgress();
        // A result that arrives after the screen started finishing is dropped, so no editor opens
        // over a closing screen.
        if (isFinishing()) {
            return;
        }
        if (resultCode == -2147483623) {
            showToastWithCode(this.getString(R.string.common_msg_no_permission),
                    Toast.LENGTH_SHORT);
            return;
        } else if (resultCode != 0) {
            showToastWithCode(ErrorMessages.getErrorMessage(
                    20003, this), Toast.LENGTH_SHORT);
            return;
        }
        motionConfig.nChannelID = chooseChannel;
        chooseChannel = 0;
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("dvrType", loginHandle.dvrType);
        intent.putExtra("flashLightInfo", flashLightEnabled);
        intent.putExtra("motionDetect", motionConfig);
        intent.putExtra("alarmout_channel", alarmOutCount);
        intent.setClass(this, MotionDetectConfigActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Answers the blind-detect query for row 12 and mirrors the motion handler. It sends the
     * shelter config under the "motionDetect" key to BlindDetectConfigActivity and passes no
     * flash-light flag.
     */
    @Override
    public void onQueryResult(final int resultCode, final LoginHandle loginHandle, final int alarmOutCount, CFG_SHELTER_INFO shelterConfig) {
        dismissProgress();
        if (isFinishing()) {
            return;
        }
        if (resultCode == -2147483623) {
            showToastWithCode(this.getString(R.string.common_msg_no_permission),
                    Toast.LENGTH_SHORT);
            return;
        } else if (resultCode != 0) {
            showToastWithCode(ErrorMessages.getErrorMessage(
                    20003, this), Toast.LENGTH_SHORT);
            return;
        }
        shelterConfig.nChannelID = chooseChannel;
        chooseChannel = 0;
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("dvrType", loginHandle.dvrType);
        intent.putExtra("motionDetect", shelterConfig);
        intent.putExtra("alarmout_channel", alarmOutCount);
        intent.setClass(this, BlindDetectConfigActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Answers the local extended-alarm query for row 61. On success the editor receives the
     * alarm-box counts and lists saved by onAlarmCapsLoaded, plus chooseAlarmChannel. Failures use
     * a plain toast: the no-permission code shows its own message, and every other code shows the
     * code-20003 message.
     */
    @Override
    public void onConfigLoaded(final int result, final LoginHandle loginHandle, final CFG_LOCAL_EXT_ALARME_INFO alarmNetInfo) {
        if (isFinishing()) {
            dismissProgress();
            return;
        }
        dismissProgress();
        if (result != 0) {
            if (result == -2147483623) {
                showToast(ErrorMessages.getErrorMessage(result, this));
            } else {
                showToast(ErrorMessages.getErrorMessage(
                        20003, this));
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("dvrType", loginHandle.dvrType);
            intent.putExtra("alarmInCount", alarmInCount);
            intent.putExtra("alarmOutCount", alarmOutCount);
            intent.putExtra("alarmboxin", alarmBoxInList);
            intent.putExtra("alarmboxout", alarmBoxOutList);
            intent.putExtra("alamrNetInfo", alarmNetInfo);
            intent.putExtra("chooseChannel", chooseAlarmChannel);
            intent.putExtra("flashLightInfo", flashLightEnabled);
            intent.setClass(this, AlarmboxInActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
            chooseAlarmChannel = 0;
        }
    }

    /**
     * Answers the alarm-input query for row 23. The picked input in channelId is written into the
     * config, and channelId is then reset. This overload and the next one differ only in the type
     * of their last parameter. The counts sent on come from the callback, not from the fields.
     */
    @Override
    public void onQueryFinished(final int result, final LoginHandle loginHandle, final Integer alarmInCount, final Integer alarmOutCount, CFG_ALARMIN_INFO alarmIpcConfig) {
        if (isFinishing()) {
            dismissProgress();
            return;
        }
        dismissProgress();
        if (result != 0) {
            if (result == -2147483623) {
                showToastWithCode(ErrorMessages.getErrorMessage(result, this),
                        Toast.LENGTH_SHORT);
            } else {
                showToastWithCode(ErrorMessages.getErrorMessage(
                        20003, this), Toast.LENGTH_SHORT);
            }
        } else {
            alarmIpcConfig.nChannelID = channelId;
            channelId = 0;
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("dvrType", loginHandle.dvrType);
            intent.putExtra("alarmInCount", alarmInCount.intValue());
            intent.putExtra("alarmOutCount", alarmOutCount.intValue());
            intent.putExtra("alarmMotionInfo", alarmIpcConfig);
            intent.putExtra("flashLightInfo", flashLightEnabled);
            intent.setClass(this, AlarmMotionActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        }
    }

    /**
     * Answers the external-alarm query for row 25. Here the channel goes into the nested
     * stuAlarmIn part of the config rather than its top level.
     */
    @Override
    public void onQueryFinished(final int result, final LoginHandle loginHandle, final Integer alarmInCount, final Integer alarmOutCount, CFG_EXALARMINPUT_INFO alarmExternalConfig) {
        if (isFinishing()) {
            dismissProgress();
            return;
        }
        dismissProgress();
        if (result != 0) {
            if (result == -2147483623) {
                showToastWithCode(ErrorMessages.getErrorMessage(result, this),
                        Toast.LENGTH_SHORT);
            } else {
                showToastWithCode(ErrorMessages.getErrorMessage(
                        20003, this), Toast.LENGTH_SHORT);
            }
        } else {
            alarmExternalConfig.stuAlarmIn.nChannelID = chooseChannel;
            chooseChannel = 0;
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("dvrType", loginHandle.dvrType);
            intent.putExtra("alarmInCount", alarmInCount.intValue());
            intent.putExtra("alarmOutCount", alarmOutCount.intValue());
            intent.putExtra("alamrNetInfo", alarmExternalConfig);
            intent.putExtra("flashLightInfo", flashLightEnabled);
            intent.setClass(this, AlarmIpcOutsideActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        }
    }

    /**
     * Answers the network-alarm query for row 24 with the same steps as the alarm-input handler,
     * but opens AlarmNetActivity.
     */
    @Override
    public void onQueryResult(final int result, final LoginHandle loginHandle, final Integer alarmInCount, final Integer alarmOutCount, CFG_NETALARMIN_INFO alarmNetConfig) {
        if (isFinishing()) {
            dismissProgress();
            return;
        }
        dismissProgress();
        if (result != 0) {
            if (result == -2147483623) {
                showToastWithCode(ErrorMessages.getErrorMessage(result, this),
                        Toast.LENGTH_SHORT);
            } else {
                showToastWithCode(ErrorMessages.getErrorMessage(
                        20003, this), Toast.LENGTH_SHORT);
            }
        } else {
            alarmNetConfig.nChannelID = channelId;
            channelId = 0;
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("dvrType", loginHandle.dvrType);
            intent.putExtra("alarmInCount", alarmInCount.intValue());
            intent.putExtra("alarmOutCount", alarmOutCount.intValue());
            intent.putExtra("alamrNetInfo", alarmNetConfig);
            intent.putExtra("flashLightInfo", flashLightEnabled);
            intent.setClass(this, AlarmNetActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        }
    }

    /**
     * Answers the monitor-abort query for row 26. Unlike the handlers above, it sends the channel
     * as a separate "chooseChannel" extra instead of writing it into the config.
     */
    @Override
    public void onAbortInfo(final int result, final LoginHandle loginHandle, final Integer alarmInCount, final Integer alarmOutCount, CFG_NET_MONITOR_ABORT_INFO alarmAbortConfig) {
        if (isFinishing()) {
            dismissProgress();
            return;
        }
        dismissProgress();
        if (result != 0) {
            if (result == -2147483623) {
                showToastWithCode(ErrorMessages.getErrorMessage(result, this),
                        Toast.LENGTH_SHORT);
            } else {
                showToastWithCode(ErrorMessages.getErrorMessage(
                        20003, this), Toast.LENGTH_SHORT);
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("dvrType", loginHandle.dvrType);
            intent.putExtra("alarmInCount", alarmInCount.intValue());
            intent.putExtra("alarmOutCount", alarmOutCount.intValue());
            intent.putExtra("alamrNetInfo", alarmAbortConfig);
            intent.putExtra("chooseChannel", chooseChannel);
            intent.putExtra("flashLightInfo", flashLightEnabled);
            intent.setClass(this, AlarmIpcOutlineActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
            chooseChannel = 0;
        }
    }

    /**
     * Second half of every chooser flow; a cancelled chooser does nothing. The request code is the
     * row id. Each case stores the picked channel in the field its callback reads, shows progress,
     * and starts the query whose answer arrives in one of the listener methods above.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The chooser returns the picked index under "channelNum"; 0 is used when it is
            // missing.
            int channel = data.getIntExtra("channelNum", 0);
            switch (requestCode) {
                case 11:
                    chooseChannel = channel;
                    showProgressById(R.string.common_msg_wait, false);
                    // The motion, blind-detect and record managers take the listener with each
                    // call. The other managers report to the listener registered in onResume.
                    MotionDetectConfig.getInstance().requestMotionConfig(device, chooseChannel, this);
                    break;
                case 12:
                    chooseChannel = channel;
                    showProgressById(R.string.common_msg_wait, false);
                    BlindDetectManager.getInstance().queryConfig(device, chooseChannel, this);
                    break;
                // The alarm-input and light flows keep their channel in channelId, which their
                // callbacks read.
                case 23:
                    channelId = channel;
                    showProgressById(R.string.common_msg_wait, false);
                    AlarmManager2.getInstance().queryIoState(device, channelId);
                    break;
                case 24:
                    channelId = channel;
                    showProgressById(R.string.common_msg_wait, false);
                    NetAlarmManager.getInstance().queryState(device, channelId);
                    break;
                case 25:
                    // 处理所选的设备通道
                    chooseChannel = channel;
                    showProgressById(R.string.common_msg_wait, false);
                    ExAlarmManager.getInstance().queryIoState(device, chooseChannel);
                    break;
                case 26:
                    // 处理所选的设备通道
                    chooseChannel = channel;
                    showProgressById(R.string.common_msg_wait, false);
                    NetMonitorAbortDispatcher.getInstance().queryAndAbort(device, chooseChannel);
                    break;
                case 27:
                    channelId = channel;
                    showProgressById(R.string.common_msg_wait, false);
                    if (device != null) {
                        CoaxialManager.getInstance().queryIoCaps(device, channelId);
                    }
                    break;
                // 处理时间表
                case 41:
                    // 处理所选的设备通道
                    chooseChannel = channel;
                    showProgressById(R.string.common_msg_wait, false);
                    RecordTaskManager.getInstance().getRecord(device, chooseChannel, this);
                    break;

                // The alarm-box flow uses its own field, so a pending value in chooseChannel is
                // left untouched.
                case 61:
                    // 处理所选的设备通道
                    chooseAlarmChannel = channel;
                    showProgressById(R.string.common_msg_wait, false);
                    if (device != null) {
                        LocalAlarmDispatcher.getInstance().queryLocalExtAlarm(device, chooseAlarmChannel);
                    }
                    break;

                // 处理码流设置
                case 31:
                    chooseChannel = channel;
                    showProgressById(R.string.common_msg_wait, false);
                    EncodeConfigManager.getInstance().fetchConfig(device, chooseChannel);
                    break;

                default:
                    break;

            }

        }

    }

    /**
     * Renders visibleElements as a two-level list: group rows are bold with an expand arrow, and
     * leaf rows are plain indented text.
     */
    private class ChannelListAdapter extends BaseAdapter {
        /**
         * 打开图标id
         */
        private int rightOpenIcon = R.drawable.cameralist_rightopen_select;
        private int downOpenIcon = R.drawable.cameralist_downopen_select;
        private LayoutInflater inflater;

        public ChannelListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return visibleElements == null ? 0 : visibleElements.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the row; click handling reads visibleElements itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled through a ViewHolder, so each call first resets the styles
            // its branches change: text size, typeface, icon visibility and background.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.changel_item, null);
                holder = new ViewHolder();
                holder.expandIcon = (ImageView) convertView.findViewById(R.id.changel_id);
                holder.itemIcon = (ImageView) convertView.findViewById(R.id.changel_icon);
                holder.deviceNameView = (TextView) convertView.findViewById(R.id.changel_item_dname);
                holder.channelNameView = (TextView) convertView.findViewById(R.id.changel_item_cname);
                holder.changeIcon = (ImageView) convertView.findViewById(R.id.change_item_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            convertView.setVisibility(View.VISIBLE);

            int level = visibleElements.get(position).getLevel();
            // Indent is 35 px per level, so a level-0 group gets none.
            holder.expandIcon.setPadding(35 * level,
                    holder.expandIcon.getPaddingTop(), 0,
                    holder.expandIcon.getPaddingBottom());
            // 显示数据
            ListElement l = visibleElements.get(position);
            holder.changeIcon.setVisibility(View.GONE);

            holder.channelNameView.setTextSize(13);
            holder.channelNameView.setTypeface(null, Typeface.NORMAL);
            holder.itemIcon.setVisibility(View.GONE);
            convertView.setBackgroundResource(0);
            // A row with no parent is a group: large bold name, and an arrow that points down when
            // expanded and right when collapsed.
            if (!l.isMhasParent()) {
                convertView
                        .setBackgroundResource(R.drawable.cameralist_list_bg_selector);

                holder.channelNameView.setVisibility(View.VISIBLE);
                holder.channelNameView.setText(l.getName());
                holder.channelNameView.setTextSize(18);
                holder.channelNameView.setTypeface(null, Typeface.BOLD);
                holder.deviceNameView.setVisibility(View.GONE);
                holder.expandIcon.setVisibility(View.VISIBLE);
                holder.expandIcon.setImageResource(l.isExpanded() ? downOpenIcon
                        : rightOpenIcon);
            } else {
                // 第二级目录
                if (!l.isMhasChild()) {
                    convertView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);

                    // For a level-1 leaf this is 35 * 0 = 0. INVISIBLE rather than GONE keeps the
                    // arrow's width in the row.
                    holder.expandIcon.setPadding(35 * (level - 1),
                            holder.expandIcon.getPaddingTop(), 0,
                            holder.expandIcon.getPaddingBottom());
                    holder.expandIcon.setVisibility(View.INVISIBLE);

                    holder.itemIcon.setVisibility(View.GONE);
                    holder.itemIcon.setImageResource(R.drawable.common_list_channel_n);
                    holder.deviceNameView.setVisibility(View.VISIBLE);
                    holder.deviceNameView.setText(l.getName());
                    holder.channelNameView.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        class ViewHolder {
            ImageView expandIcon;
            ImageView itemIcon;
            TextView deviceNameView;
            TextView channelNameView;
            ImageView changeIcon;
        }
    }

    /**
     * Order matters: the content view must exist before initViews looks up the title views, and
     * the adapter it creates must exist before loadDevice's task reports back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        setContentView(R.layout.listtree);

        // 读取设备信息
        readDeviceId();

        // 初始化视图
        initViews();

        loadDevice();
    }

    /**
     * Clears the listener on each of the eight managers that onResume registered this activity
     * with.
     */
    @Override
    protected void onDestroy() {
        hideWaitDialog();
        EncodeConfigManager.getInstance().setListener(null);
        AlarmManager2.getInstance().setListener(null);
        ConfigEventDispatcher.getInstance().setListener(null);
        NetAlarmManager.getInstance().setListener(null);
        CoaxialManager.getInstance().setListener(null);
        ExAlarmManager.getInstance().setListener(null);
        NetMonitorAbortDispatcher.getInstance().setListener(null);
        LocalAlarmDispatcher.getInstance().setListener(null);
        super.onDestroy();
    }

    /**
     * Back goes through exitActivity, so the progress dialog closes and the slide-back animation
     * plays; the event is consumed. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitActivity();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    /**
     * Leaf rows act according to their id, and group rows toggle open or closed. Quick repeated
     * taps are dropped by isRapidTap, so one burst of taps cannot start two flows.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if (CommonUtils3.isRapidTap()) {
            return;
        }
        selectedElement = visibleElements.get(position);

        if (!selectedElement.isMhasChild()) {
            int key = selectedElement.getId();
            // Ids not listed here do nothing. Rows 22 and 51 act at once. Every other listed id
            // opens a chooser with the id as its request code: 23 and 24 use the alarm-input
            // labels, and 61 uses the alarm-box labels.
            switch (key) {
                case 25:
                    startChannelChoose(key);
                    break;

                case 27:
                    startChannelChoose(key);
                    break;

                case 41:
                    startChannelChoose(key);
                    break;

                case 31:
                    startChannelChoose(31);
                    break;

                case 11:
                    startChannelChoose(key);
                    break;

                case 12:
                    startChannelChoose(key);
                    break;

                case 22:
                    showProgressById(R.string.common_msg_wait, false);
                    // Queries the FlashLight config on channel 0 without a chooser; the answer
                    // arrives in onResultWithValue.
                    ConfigEventDispatcher.getInstance().startStringTask(device, 0, "FlashLight", new CFG_FLASH_LIGHT());
                    break;

                case 61:
                    startAlarmBoxChoose(key);
                    break;

                case 23:
                    startAlarmInChoose(key);
                    break;

                case 24:
                    startAlarmInChoose(key);
                    break;

                case 26:
                    startChannelChoose(key);
                    break;

                case 51:
                    Intent intent = new Intent();
                    intent.putExtra("deviceId", deviceId);
                    intent.setClass(this, ModifyPasswordActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
                    break;
            }

        } else {
            // Expanding a top-level group inserts, right after it, every allElements row whose
            // parent is this row's id, each shown collapsed.
            if (!selectedElement.isExpanded()) {
                selectedElement.setExpanded(true);
                if (!selectedElement.isMhasParent()) {
                    // Walking backwards and inserting each match at position + 1 keeps file order:
                    // children at indices 3, 4 and 5 go in as 5, then 4 above it, then 3, which
                    // gives 3, 4, 5. Index 0 is not examined.
                    for (int i = allElements.size() - 1; i > 0; i--) {
                        if (selectedElement.getId() == allElements.get(i).getParent()) {
                            allElements.get(i).setExpanded(false);
                            visibleElements.add(position + 1, allElements.get(i));
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                // Collapsing removes the run of following rows that are deeper than this one. For
                // example, a group at position 2 with leaves at 3 and 4 and another group at 5
                // loses rows 3 and 4.
                selectedElement.setExpanded(false);
                List<ListElement> removecList = new ArrayList<ListElement>();
                int k = position + 1;
                while (k < visibleElements.size()) {
                    if (selectedElement.getLevel() < visibleElements.get(k).getLevel()) {
                        removecList.add(visibleElements.get(k));
                    } else {
                        break;
                    }
                    k++;
                }
                visibleElements.removeAll(removecList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Registration is redone on every resume. DeviceConfigTask and the three managers that take a
     * listener with each call get theirs elsewhere.
     */
    @Override
    protected void onResume() {
        EncodeConfigManager.getInstance().setListener(this);
        AlarmManager2.getInstance().setListener(this);
        ConfigEventDispatcher.getInstance().setListener(this);
        NetAlarmManager.getInstance().setListener(this);
        CoaxialManager.getInstance().setListener(this);
        ExAlarmManager.getInstance().setListener(this);
        NetMonitorAbortDispatcher.getInstance().setListener(this);
        LocalAlarmDispatcher.getInstance().setListener(this);
        super.onResume();
    }
}
