/*
 * Shows a two-level tree of remote device settings read from a raw XML resource, removes rows for
 * features the device reports it lacks, and opens a settings page once that page's current config
 * has been fetched. onCreate reads the device id, builds the list view and calls loadDevice, which
 * parses the tree and starts a RemoteConfigTask whose onCapsLoaded result prunes rows and builds
 * alarm input names. Tapping a root expands or collapses it, and tapping a leaf either opens a
 * chooser with the leaf's id as request code or starts a fetch directly. onActivityResult stores
 * the picked index in chooseChannel, channelId or alarmBoxChannel and starts the query for that
 * code, and the matching callback hides the progress dialog and either shows an error or launches
 * the next page. Singleton managers get this activity as listener in onResume and have it cleared
 * in onDestroy.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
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
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.ListElement;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.account.ModifyPasswordActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmboxin.AlarmboxInActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmmotion.AlarmMotionActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmnet.AlarmNetActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmoutline.AlarmIpcOutlineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmoutside.AlarmIpcOutsideActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.blinddetect.BlindDetectConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.blinddetect.BlindDetectManager;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.encode.ChannelConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.encode.EncodeConfigManager;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.flashlight.FlashlightConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect.MotionDetectConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect.MotionDetectConfigurator;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.pir.LightConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan.RecordPlanConfigActivity;
import com.mm.android.mobilecommon.base.BaseListActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.cctv.alarm.AlarmManager2;
import com.mm.buss.cctv.coaxial.CoaxialManager;
import com.mm.buss.cctv.exalarm.ExAlarmManager;
import com.mm.buss.cctv.localalarm.LocalAlarmDispatcher;
import com.mm.buss.cctv.motion.MotionQueryTask;
import com.mm.buss.cctv.netmonitorabort.NetMonitorAbortDispatcher;
import com.mm.buss.cctv.netalarm.NetAlarmManager;
import com.mm.buss.cctv.record.GetRecordTask;
import com.mm.buss.cctv.record.RecordTaskManager;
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
 * One listener interface per config source; each fetch started from onActivityResult or
 * onListItemClick reports back through one of the overrides below.
 */
public class TeleConfigListActivity extends BaseListActivity implements RemoteConfigTask.RemoteConfigListener, EncodeConfigManager.EncodeConfigListener
        , LocalAlarmDispatcher.AlarmListener
        , NetMonitorAbortDispatcher.AbortListener
        , ExAlarmManager.Listener
        , AlarmManager2.Listener
        , NetAlarmManager.NetAlarmListener
        , CoaxialManager.CoaxialListener
        , ShelterQueryTask.Callback
        , MotionQueryTask.MotionQueryListener
        , GetRecordTask.GetRecordListener
        , ConfigEventDispatcher.ConfigEventListener {

    /**
     * Looked up in loadDevice and passed to every config query made by this page.
     */
    private Device device;
    /**
     * Set for request codes 23, 24 and 27; the alarm-in and net-alarm callbacks write it into the
     * returned info and then reset it to 0, while the light flow only reads it.
     */
    private int channelId;//通道id
    /**
     * Set only for request code 61, forwarded as "chooseChannel" to AlarmboxInActivity and reset
     * to 0 after that launch.
     */
    private int alarmBoxChannel;

    /**
     * Stays -1 when the intent carries no matching extra.
     */
    private int deviceId;                   // 设备id
    /**
     * Refilled from ChannelManager on each openChannelChooser call; onIoCaps indexes it with
     * channelId, so it is filled by the time the code 27 flow reaches there.
     */
    private String[] channelNames;    // 通道名列表
    /**
     * Filled by buildAlarmInNames in onCapsLoaded only when the device reports at least one alarm
     * input; null before that.
     */
    private String[] alarmInNames;    // 报警输入列表
    /**
     * Filled only when onCapsLoaded sees a non-empty alarm box input list.
     */
    private String[] alarmBoxInNames;    // 报警输入列表

    /**
     * Rows the adapter draws, in display order: starts with the roots added by parseElements and
     * grows or shrinks as roots are expanded or collapsed.
     */
    private List<ListElement> visibleElements = new ArrayList<>(); // 可见
    /**
     * Every parsed row in XML order; expanding a root copies its children from here, so a row
     * removed from this list by onCapsLoaded is not inserted again on expand.
     */
    private List<ListElement> allElements = new ArrayList<>();    // 所有
    private ElementAdapter adapter = null;        // 适配器
    /**
     * Last row tapped in onListItemClick.
     */
    private ListElement selectedElement;    // 选中的节点

    /**
     * Set from alarmInNum > 0 in onCapsLoaded; when false the row held in channelElement is
     * removed.
     */
    private boolean hasAlarmIn = true;

    /**
     * Set from alarmSafe in onCapsLoaded and passed as "flashLightInfo" to the motion, alarm and
     * alarm box pages.
     */
    private boolean hasFlashLight = true;

    /**
     * Only assigned at this declaration, so the check in onCapsLoaded always sees false.
     */
    private boolean hasSelectedAlarm = false;

    /**
     * True when onCapsLoaded receives a non-empty alarm box input list.
     */
    private boolean hasAlarmBox = false;
    /**
     * References to the rows with ids 21, 22, 2 and 6, captured in loadDevice so onCapsLoaded can
     * remove them by identity; if the XML has no such id the field stays null and removing it
     * changes nothing.
     */
    private ListElement alarmElement = null;
    private ListElement alarmBoxElement = null;
    private ListElement channelElement = null;
    private ListElement recordElement = null;

    /**
     * Alarm box input and output counts saved by onCapsLoaded and forwarded to AlarmboxInActivity
     * from onConfigLoaded.
     */
    private int alarmInCount = 0;
    private int alarmOutCount = 0;
    /**
     * Copies of the alarm box input and output lists from onCapsLoaded; the input list also goes
     * to the chooser as "showlist".
     */
    private ArrayList<Integer> alarmBoxInList = new ArrayList<>();
    private ArrayList<Integer> alarmBoxOutList = new ArrayList<>();

    /**
     * Message提示框
     *
     * @param msg         提示文字
     * @param isFinish    是否结束Activity
     */
    private void showMessage(final String msg, final boolean isFinish) {
        // Posts to the UI thread so any callback can call it, and does nothing once the activity
        // is finishing; exceptions while building or showing the dialog are only printed.
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (!TeleConfigListActivity.this.isFinishing()) {
                    try {
                        hideProgress();
                        new CommonAlertDialog.Builder(TeleConfigListActivity.this).setMessage(msg).
                                setCancelable4(false).
                                setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                // onCapsLoaded passes true on failure, so confirming the error
                                // closes this page.
                                if (isFinish) {
                                    closeActivity();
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
     * 装载设备配置项
     */
    private void loadDevice() {
        // This dialog stays up until onCapsLoaded hides it.
        showProgressRes(R.string.common_msg_connecting, false);
        device = DeviceDbManager.getInstance().getDeviceById3(deviceId);
        if (device != null) {
            // Clearing first and resetting the four row references means a repeated call rebuilds
            // the rows instead of appending duplicates or keeping stale references.
            allElements.clear();
            allElements.addAll(parseElements());
            alarmElement = null;
            alarmBoxElement = null;
            channelElement = null;
            recordElement = null;
            // Captures the rows onCapsLoaded may remove later, matched by their XML id.
            for (ListElement element : allElements) {
                if(element.getId() == 21){
                    alarmElement = element;
                }

                if(element.getId() == 22){
                    alarmBoxElement = element;
                }
                if(element.getId() == 21){
                    alarmElement = element;
                }
                if(element.getId() == 2){
                    channelElement = element;
                }
                if(element.getId() == 6){
                    recordElement = element;
                }
            }
            // Runs on the shared thread pool instead of AsyncTask's serial default executor; this
            // activity is passed as its listener.
            new RemoteConfigTask(device, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * 结束Activity
     */
    private void closeActivity() {
        // Hides any progress dialog before finishing; the transition call comes after finish so
        // the page slides back out.
        dismissDialog();
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    private void dismissDialog() {
        hideProgress();
    }

    /**
     * 读取设备编号
     */
    private void readDeviceId() {
        // Replaces the value onCreate read from the "deviceId" extra with the "id" extra,
        // defaulting to -1; later steps use this value.
        deviceId = getIntent().getIntExtra("id", -1);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The back image closes the page with the same animation as the hardware back key.
        ImageView backView = (ImageView) findViewById(R.id.title_left_image);
        backView.setBackgroundResource(R.drawable.title_btn_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        // This menu saves nothing: the shared title bar's right (Save) button stays hidden.
        ImageView rightImage = (ImageView) findViewById(R.id.title_right_image);
        rightImage.setVisibility(View.INVISIBLE);
        TextView nameView = (TextView) findViewById(R.id.title_center);
        // Title shows the stored device name looked up again by deviceId.
        nameView.setText(DeviceDbManager.getInstance().getDeviceById3(deviceId).getDeviceName());
        // The adapter reads visibleElements directly, so callers change that list and then call
        // notifyDataSetChanged.
        adapter = new ElementAdapter(this);
        setListAdapter(adapter);
    }

    /**
     * 列表项数据适配器
     *
     */
    private class ElementAdapter extends BaseAdapter {
        /**
         * Draws visibleElements: roots bold at 18sp with an expand arrow, leaves as plain names;
         * rows are inflated without a parent and reused through a ViewHolder tag.
         */
        private LayoutInflater inflater;    // 布局填充
        /**
         * Arrow for a collapsed root; the next icon is used once the root is expanded.
         */
        private int selectedOpenIcon = R.drawable.cameralist_rightopen_select;
        private int expandedOpenIcon = R.drawable.cameralist_downopen_select;

        public ElementAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Null check yields an empty list instead of a crash.
            return visibleElements == null ? 0 : visibleElements.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row; callers read visibleElements.get(position)
            // instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            ImageView idIcon;
            ImageView itemIcon;
            ImageView typeIcon;
            TextView deviceNameView;
            TextView channelNameView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New rows find their views once and store the holder as the tag; recycled rows reuse
            // it.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.device_module_changel_item, null);
                holder = new ViewHolder();
                //缩进标识
                holder.idIcon = (ImageView) convertView.findViewById(R.id.changel_id);
                //设备类型标识
                holder.typeIcon = (ImageView) convertView.findViewById(R.id.changel_icon);
                //设备名称
                holder.deviceNameView = (TextView) convertView.findViewById(R.id.changel_item_dname);
                //通道名称
                holder.channelNameView = (TextView) convertView.findViewById(R.id.changel_item_cname);
                //点控开关
                holder.itemIcon = (ImageView) convertView.findViewById(R.id.change_item_icon);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            convertView.setVisibility(View.VISIBLE);//防止view的重用，隐藏的view也随之被重用，避免把隐藏的view给重用了
            int level = visibleElements.get(position).getLevel();
            // Indents 35 px per level, so a root at level 0 gets no left padding; the leaf branch
            // recomputes this.
            holder.idIcon.setPadding(35 * level, holder.idIcon.getPaddingTop(), 0, holder.idIcon.getPaddingBottom());

            ListElement element = visibleElements.get(position);
            // Resets every style the branches below may change, because a recycled row may last
            // have been drawn as the other kind.
            holder.itemIcon.setVisibility(View.GONE);
            holder.channelNameView.setTextSize(13);
            holder.channelNameView.setTypeface(null, Typeface.NORMAL);
            holder.typeIcon.setVisibility(View.GONE);
            convertView.setBackgroundResource(0);
            // Roots are the only rows without a parent, as parseElements sets it.
            if (!element.hasParent()) {
                // 节点
                convertView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
                holder.channelNameView.setVisibility(View.VISIBLE);
                holder.channelNameView.setText(element.getName());
                holder.channelNameView.setTextSize(18);
                holder.channelNameView.setTypeface(null, Typeface.BOLD);
                holder.deviceNameView.setVisibility(View.GONE);
                holder.idIcon.setVisibility(View.VISIBLE);
                holder.idIcon.setImageResource(element.isExpanded() ? expandedOpenIcon : selectedOpenIcon);
            } else if (!element.hasChild()) {
                // 叶子
                convertView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
                // Leaves are level 1, so the padding becomes 35 * 0 = 0; the arrow is INVISIBLE
                // rather than GONE so it still takes its space and the name sits one icon right of
                // the roots.
                holder.idIcon.setPadding(35 * (level - 1), holder.idIcon.getPaddingTop(), 0, holder.idIcon.getPaddingBottom());
                holder.idIcon.setVisibility(View.INVISIBLE);
                holder.typeIcon.setVisibility(View.GONE);
                holder.deviceNameView.setVisibility(View.VISIBLE);
                holder.deviceNameView.setText(element.getName());
                holder.channelNameView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * 解析xml节点
     *
     * @return 设备配置项列表
     */
    private List<ListElement> parseElements() {
        // 装载项目列表
        final List<ListElement> elements = new ArrayList<>();
        // SAX listeners fill one shared template per item and the item end listener copies it into
        // a new ListElement, so a tag missing from an item keeps the value left by the previous
        // item.
        RootElement root = new RootElement("items");
        Element item = root.getChild("item");
        // Template defaults apply only to the first item; later items inherit the previous item's
        // values.
        final ListElement element = new ListElement(0, 0, "", true, true, 0, "", 0, false, 0, 0, 0);
        item.setEndElementListener(new EndElementListener() {
            public void end() {
                ListElement e = new ListElement(element.getId(), element.getNum(), element.getName(),
                        element.hasParent(), element.hasChild(), element.getParent(), element.getParentName()
                        , element.getLevel(), element.isExpanded(), element.getOnline(), element.getFavorite(), element.getGroupId());
                // Only roots have hasChild set, so only they start visible; leaves appear when
                // their root is expanded.
                if (e.hasChild()) {
                    visibleElements.add(e);
                }
                elements.add(e);
            }
        });
        // A non-numeric body throws NumberFormatException, which the catch below rethrows as
        // RuntimeException.
        item.getChild("id").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                element.setId(Integer.parseInt(body));
            }
        });
        item.getChild("num").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                element.setNum(Integer.parseInt(body));
            }
        });
        // A parent of -1 makes a root at level 0 that can expand; any other value makes a leaf at
        // level 1, so the tree has just two levels.
        item.getChild("parent").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                if (Integer.parseInt(body) == -1) {
                    element.setHasParent(false);
                    element.setHasChild(true);
                    element.setLevel(0);
                } else {
                    element.setHasParent(true);
                    element.setHasChild(false);
                    element.setLevel(1);
                }
                element.setParent(Integer.parseInt(body));
            }
        });
        item.getChild("title").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                // With a null type, getIdentifier needs the body to name the type too, in the form
                // type/name; an unknown name yields 0 and getString(0) then throws
                // Resources.NotFoundException.
                int id = getResources().getIdentifier(body, null, getPackageName());
                element.setName(getString(id));
            }
        });
        // Reads the tree definition from the app's raw resources in UTF-8.
        InputStream in = getResources().openRawResource(R.raw.tele_config);
        try {
            Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
            return elements;
        } catch (Exception e) {
            // Any parse failure aborts loadDevice with an unchecked exception.
            throw new RuntimeException(e);
        } finally {
            // The stream is closed on success and on failure, and a close error is ignored.
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    private int chooseChannel;

    /**
     * 打开通道配置
     */
    private void openChannelChooser(int requestCode) {
        //展现通道选择页面
        Intent intent = new Intent();
        // The fixed usefulChannel, type and key values go to ChannelChooseActivity unchanged; it
        // returns the picked index as "channelNum", read in onActivityResult.
        int[] usefulChannel = {0};
        // Names are reloaded each time so the chooser and onIoCaps see the current channel list.
        channelNames = ChannelManager.getInstance().getChannelNames(deviceId).toArray(new String[0]);
        intent.putExtra("type", 100);
        intent.putExtra("usefulChannel", usefulChannel);
        intent.putExtra("channelNames", channelNames);
        intent.putExtra("key", 1);
        intent.setClass(TeleConfigListActivity.this, ChannelChooseActivity.class);
        // The request code is the tapped row's id, which onActivityResult switches on to pick the
        // query.
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    private void openAlarmInChooser(int requestCode) {
        // 展现报警输入选择页面
        Intent intent = new Intent();
        int[] usefulChannel = {0};
        intent.putExtra("type", 100);
        intent.putExtra("usefulChannel", usefulChannel);
        // Uses the names built in onCapsLoaded; null if that has not run with any alarm inputs.
        intent.putExtra("channelNames", alarmInNames);
        intent.putExtra("key", 1);
        intent.setClass(TeleConfigListActivity.this, ChannelChooseActivity.class);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    private void openAlarmBoxChooser(int requestCode) {
        // 展现报警输入选择页面
        Intent intent = new Intent();
        int[] usefulChannel = {0};
        intent.putExtra("type", 100);
        intent.putExtra("usefulChannel", usefulChannel);
        intent.putExtra("channelNames", alarmBoxInNames);
        // Also passes the alarm box input list from onCapsLoaded as "showlist".
        intent.putIntegerArrayListExtra("showlist", alarmBoxInList);
        intent.putExtra("key", 1);
        intent.setClass(TeleConfigListActivity.this, ChannelChooseActivity.class);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * 构建报警通道名
     *
     * @param count 报警通道数
     */
    private void buildAlarmInNames(int count) {
        // Appends a two-digit 1-based index: count 3 gives the label followed by " 01", " 02" and
        // " 03"; index 100 prints as " 100" since %02d is only a minimum width.
        String src = getString(R.string.remote_alarm_in);
        alarmInNames = new String[count];
        for (int i = 0; i < count; i++) {
            String name = src + String.format(Locale.US, " %02d", (i + 1));
            alarmInNames[i] = name;
        }
    }

    /**
     * Same numbering as buildAlarmInNames, with the alarm box input label.
     */
    private void buildAlarmBoxInNames(int count) {
        String src = getString(R.string.remote_type_alarmbox_alarm_in);
        alarmBoxInNames = new String[count];
        for (int i = 0; i < count; i++) {
            String name = src + String.format(Locale.US, " %02d", (i + 1));
            alarmBoxInNames[i] = name;
        }
    }

    /**
     * 选择通道回调
     *
     * @param requestCode 回调代码
     * @param resultCode  结果代码
     * @param data        携带的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK starts a query; a cancelled chooser leaves the channel fields unchanged
        // and no dialog is shown.
        switch (resultCode) {
            case Activity.RESULT_OK: {
                // The picked index defaults to 0 when the extra is absent.
                int channel = data.getIntExtra("channelNum", 0);
                switch (requestCode) {
                    // Each case stores the index in the field its callback reads later, shows a
                    // wait dialog that callback hides, and starts one query.
                    case 11: {// 运动侦测

                        chooseChannel = channel;
                        showProgressRes(R.string.common_msg_wait, false);
                        MotionDetectConfigurator.getInstance().queryMotionConfig(device, chooseChannel, this);
                    }
                    break;
                    case 12: {// 遮挡侦测
                        chooseChannel = channel;
                        showProgressRes(R.string.common_msg_wait, false);
                        BlindDetectManager.getInstance().requestConfig(device, chooseChannel, this);
                    }
                    break;
                    case 31: {// 编码设置
                        chooseChannel = channel;
                        showProgressRes(R.string.common_msg_wait, false);
                        EncodeConfigManager.getInstance().fetchConfig(device, chooseChannel);
                    }
                    break;
                    // Starts the light chain: onIoCaps, then onChannelCount, then onLightInfo or
                    // onPirParam.
                    case 27:// 查询灯光控制能力
                        channelId = channel;
                        showProgressRes(R.string.common_msg_wait, false);
                        // The query starts only when loadDevice found a device.
                        if (device != null)
                            CoaxialManager.getInstance().queryIoCaps(device, channelId);
                        break;
                    case 41: {//录像设置
                        chooseChannel = channel;
                        showProgressRes(R.string.common_msg_wait, false);
                        RecordTaskManager.getInstance().getRecord(device, chooseChannel, this);
                    }
                    break;
                    // Stores into alarmBoxChannel, which onConfigLoaded forwards and resets.
                    case 61: {//报警输入
                        alarmBoxChannel = channel;
                        showProgressRes(R.string.common_msg_wait, false);
                        if (device != null)
                            LocalAlarmDispatcher.getInstance().queryLocalExtAlarm(device, alarmBoxChannel);
                    }
                    break;
                    case 23: {
                        channelId = channel;
                        showProgressRes(R.string.common_msg_wait, false);
                        AlarmManager2.getInstance().queryIoState(device, channelId);
                    }
                    break;
                    case 24: {//网络报警
                        channelId = channel;
                        showProgressRes(R.string.common_msg_wait, false);
                        NetAlarmManager.getInstance().queryState(device, channelId);
                    }
                    break;
                    // The selected index goes to chooseChannel, which onQueryFinished for the
                    // external alarm info writes into the returned config.
                    case 25://外部报警输入
                        chooseChannel = channel;
                        showProgressRes(R.string.common_msg_wait, false);
                        ExAlarmManager.getInstance().queryIoState(device, chooseChannel);
                        break;
                    // Result comes back in onAbortInfo, which forwards chooseChannel as an extra.
                    case 26:
                        chooseChannel = channel;
                        showProgressRes(R.string.common_msg_wait, false);
                        NetMonitorAbortDispatcher.getInstance().queryAndAbort(device, chooseChannel);
                        break;
                }
            }
            break;
        }
    }

    /**
     * Empty overrides like this one exist for the implemented listener interfaces; this page
     * starts no set calls, so their results are not used here.
     */
    @Override
    public void onResult(int ret) {
    }

    /**
     * Middle step of the light chain: 1 queries coaxial light info, 2 queries PIR parameters, and
     * any other value queries nothing, ending the flow without a message.
     */
    @Override
    public void onChannelCount(int ret, int parameter) {
        if (ret == 0) {
            // 灯光配置
            if (parameter == 1) {
                CoaxialManager.getInstance().queryLight(device, channelId);
            } else if (parameter == 2) {
                CoaxialManager.getInstance().queryPir(device, channelId);
            }
            // The dialog is hidden as soon as the next query is sent, so no spinner shows while
            // waiting for onLightInfo or onPirParam.
            hideProgress();
        } else {
            hideProgress();
            showToastOnUi(ProviderLocator.getDMSSMainProvider().getErrorMessage(this, ret, ""), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Result of the flash light fetch started by tapping row 22; only a CFG_FLASH_LIGHT result
     * opens a page, and any other object type on success does nothing beyond hiding the dialog.
     */
    @Override
    public void onResultWithValue(int ret, int id, Object object) {
        hideProgress();
        if (isFinishing()) return;
        if (ret == 0) {
            Intent intent;
            if (object instanceof CFG_FLASH_LIGHT) {
                intent = new Intent();
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("flashLightInfo", (CFG_FLASH_LIGHT) object);
                intent.setClass(this, FlashlightConfigActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
            }
        }else {
            // The error text is looked up with the fixed code 60004, not ret.
            showToastOnUi(ProviderLocator.getDMSSMainProvider().getErrorMessage(this, 60004, ""), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Prunes the tree from the reported capabilities: for example alarmInNum 0 removes the
     * channelElement row from both lists, while alarmInNum 4 keeps it and builds four alarm input
     * names.
     */
    @Override
    public void onCapsLoaded(final int ret, int alarmInNum, boolean alarmSafe,
                                    int alarmBoxinNum
            ,int alarmBoxoutNum
            ,ArrayList<Integer> alarmBoxinArray
            ,ArrayList<Integer> alarmBoxoutArray) {
        this.hideProgress();
        if (ret != 0) {
            showMessage(ProviderLocator.getDMSSMainProvider().getErrorMessage(this, ret, ""), true);
        } else {
            hasAlarmIn = alarmInNum > 0;
            hasAlarmBox = alarmBoxinArray.size() > 0;
            hasFlashLight = alarmSafe;
            /*
             *如果没有报警输入,则不显示报警输入
             */
            if (!hasAlarmBox) {
                // With no alarm box inputs, the row held in recordElement (id 6) is removed from
                // both lists; otherwise names, counts and lists for the alarm box flow are saved.
                allElements.remove(recordElement);
                visibleElements.remove(recordElement);
            }else {
                buildAlarmBoxInNames(alarmBoxinNum);
                alarmInCount = alarmBoxinNum;
                alarmOutCount = alarmBoxoutNum;
                alarmBoxInList.clear();
                alarmBoxOutList.clear();
                alarmBoxInList.addAll(alarmBoxinArray);
                alarmBoxOutList.addAll(alarmBoxoutArray);
            }
            // Removing only from allElements affects what expanding a root inserts; a copy already
            // in visibleElements stays until its root is collapsed.
            if(!hasSelectedAlarm){
                allElements.remove(alarmElement);
            }
            // Without alarmSafe, the row held in alarmBoxElement (id 22) is removed from
            // allElements only.
            if(!hasFlashLight){
                allElements.remove(alarmBoxElement);
            }
            if (!hasAlarmIn) {
                allElements.remove(channelElement);
                visibleElements.remove(channelElement);
            } else {
                // 构建报警输入名列表
                buildAlarmInNames(alarmInNum);
            }
            // Redraws after the removals, which matter for rows already visible.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Forwards only deviceId to ChannelConfigActivity; the selected channel is neither passed nor
     * reset here.
     */
    @Override
    public void onEncodeInfoLoaded(int ret, CFG_ENCODE_INFO info, EncodeCapabilities caps, VideoStandar vs) {
        if (this.isFinishing()) {
            this.hideProgress();
            return;
        }
        if (ret != 0) {
            // This code is reported as missing permission. Every error returns before
            // ChannelConfigActivity is opened.
            if (ret == -2147483623) {
                showToastOnUi(this.getString(R.string.common_msg_no_permission), Toast.LENGTH_SHORT);
                hideProgress();
            } else {
                // Any other failure shows text for the fixed code 60004, not ret.
                hideProgress();
                showToastOnUi(ProviderLocator.getDMSSMainProvider().getErrorMessage(this, 60004, ""), Toast.LENGTH_SHORT);
            }
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.setClass(this, ChannelConfigActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        this.hideProgress();
    }

    /**
     * Variant that also forwards the channel names and chooseChannel, then resets chooseChannel to
     * 0; the dialog is hidden before the finishing check.
     */
    @Override
    public void onEncodeInfoLoadedWithList(int ret, CFG_ENCODE_INFO info, EncodeCapabilities caps, VideoStandar vs, ArrayList<String> channelList) {
        hideProgress();
        if (isFinishing()) return;
        if (ret == -2147483623) {
            showToastOnUi(this.getString(R.string.common_msg_no_permission), Toast.LENGTH_SHORT);
        } else if (ret != 0) {
            showToastOnUi(ProviderLocator.getDMSSMainProvider().getErrorMessage(this, 60004, ""), Toast.LENGTH_SHORT);
        } else {
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putStringArrayListExtra("channelNames", channelList);
            intent.putExtra("chooseChannel", chooseChannel);
            intent.setClass(this, ChannelConfigActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
            chooseChannel = 0;
        }
    }

    /**
     * Record plan result: the permission code only shows a toast; any other non-zero ret shows an
     * error and still opens RecordPlanConfigActivity with a null plan; 0 opens it with the fetched
     * plan.
     */
    @Override
    public void onResult(int ret, CFG_RECORD_INFO info) {
        hideProgress();
        if (this.isFinishing()) return;

        if (ret == -2147483623) {
            showToastOnUi(this.getString(R.string.common_msg_no_permission), Toast.LENGTH_SHORT);
        } else {
            if (ret != 0) {
                info = null;
                showToastOnUi(ProviderLocator.getDMSSMainProvider().getErrorMessage(this, 60004, ""), Toast.LENGTH_SHORT);
            }
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("recordPlan", info);
            intent.putExtra("chooseChannel", chooseChannel);
            intent.setClass(this, RecordPlanConfigActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
            chooseChannel = 0;
        }
    }

    @Override
    public void onSetResult(int ret) {
    }

    @Override
    public void onSetResult3(int ret) {
    }

    @Override
    public void onSetResult2(int ret) {
    }

    @Override
    public void onSetFinished2(int ret) {
    }

    @Override
    public void onSetFinished(int ret) {
    }

    @Override
    public void onStreamChanged(int ret) {
    }

    @Override
    public void onStreamSwitched(int ret) {
    }

    /**
     * Coaxial light result; the page is opened with isCVI true and the channel from channelId.
     */
    @Override
    public void onLightInfo(int ret, NET_CFG_COAXIAL_LIGHT_INFO info) {
        hideProgress();
        if (ret == 0) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", device.getId());
            intent.putExtra("channelID", channelId);
            intent.putExtra("isCVI", true);
            intent.putExtra("LightPara", info);
            intent.setClass(this, LightConfigActivity.class);
            startActivity(intent);
        } else {
            showToastOnUi(ProviderLocator.getDMSSMainProvider().getErrorMessage(this, ret, ""), Toast.LENGTH_SHORT);
        }
    }

    /**
     * First step of the light chain: only a channel whose caps report light control moves on to
     * queryChannelCount.
     */
    @Override
    public void onIoCaps(int ret, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS caps) {
        if (ret == 0) {
            // 设备支持灯光控制
            if (caps.bSupportControlLight) {
                CoaxialManager.getInstance().queryChannelCount(device, channelId);
            } else {// 不支持灯光控制
                hideProgress();
                // For example channelId 2 shows the third chooser name followed by the
                // not-supported text; the names come from the openChannelChooser call that started
                // this flow.
                showToastOnUi(channelNames[channelId] + " " + getString(R.string.pir_light_not_support), Toast.LENGTH_SHORT);
            }
        } else {
            hideProgress();
            showToastOnUi(ProviderLocator.getDMSSMainProvider().getErrorMessage(this, ret, ""), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onLightSetResult(int ret) {
    }

    /**
     * PIR result; the same LightConfigActivity is opened with isCVI false.
     */
    @Override
    public void onPirParam(int ret, NET_OUT_GET_PIR_ALARM_PARAM param) {
        this.hideProgress();
        if (ret == 0) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", device.getId());
            intent.putExtra("channelID", channelId);
            intent.putExtra("isCVI", false);
            intent.putExtra("LightPara", param);
            intent.setClass(this, LightConfigActivity.class);
            startActivity(intent);
        } else {
            showToastOnUi(ProviderLocator.getDMSSMainProvider().getErrorMessage(this, ret, ""), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onPirSetResult(int ret) {
    }

    /**
     * Motion config result: the chosen channel is written into info.nChannelID before it is passed
     * on; alarmOutCount here is the parameter, which hides the field of the same name.
     */
    @Override
    public void onResult(int ret, LoginHandle handle, int alarmOutCount, CFG_MOTION_INFO info) {
        hideProgress();
        if (isFinishing()) return;
        if (ret == -2147483623) {
            showToastOnUi(getString(R.string.common_msg_no_permission), Toast.LENGTH_SHORT);
        } else if (ret != 0) {
            showToastOnUi(ProviderLocator.getDMSSMainProvider().getErrorMessage(this, 60004, ""), Toast.LENGTH_SHORT);
        } else {
            info.nChannelID = chooseChannel;
            chooseChannel = 0;
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("dvrType", handle.dvrType);
            intent.putExtra("flashLightInfo", hasFlashLight);
            intent.putExtra("motionDetect", info);
            intent.putExtra("alarmout_channel", alarmOutCount);
            intent.setClass(this, MotionDetectConfigActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        }
    }

    /**
     * Blind detect result, handled like the motion one with the chosen channel written into the
     * returned info; the parameter alarmOutCount again hides the field.
     */
    @Override
    public void onQueryResult(int ret, LoginHandle handle, int alarmOutCount, CFG_SHELTER_INFO info) {
        hideProgress();
        if (isFinishing()) return;
        if (ret == -2147483623) {
            showToastOnUi(getString(R.string.common_msg_no_permission), Toast.LENGTH_SHORT);
        } else if (ret != 0) {
            showToastOnUi(ProviderLocator.getDMSSMainProvider().getErrorMessage(this, 60004, ""), Toast.LENGTH_SHORT);
        } else {
            info.nChannelID = chooseChannel;
            chooseChannel = 0;
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("dvrType", handle.dvrType);
            intent.putExtra("motionDetect", info);
            intent.putExtra("alarmout_channel", alarmOutCount);
            intent.setClass(this, BlindDetectConfigActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        }
    }

    /**
     * Alarm box input result: the page gets the counts and lists saved in onCapsLoaded, so it
     * depends on caps having loaded with alarm box data.
     */
    @Override
    public void onConfigLoaded(int ret, LoginHandle handle, CFG_LOCAL_EXT_ALARME_INFO info) {
        if (isFinishing()) {
            this.hideProgress();
            return;
        }
        hideProgress();
        if (ret == 0) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("dvrType", handle.dvrType);
            intent.putExtra("alarmInCount", alarmInCount);
            intent.putExtra("alarmOutCount", alarmOutCount);
            intent.putExtra("alarmboxin", alarmBoxInList);
            intent.putExtra("alarmboxout", alarmBoxOutList);
            intent.putExtra("alamrNetInfo", info);
            intent.putExtra("chooseChannel", alarmBoxChannel);
            intent.putExtra("flashLightInfo", hasFlashLight);
            intent.setClass(this, AlarmboxInActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
            alarmBoxChannel = 0;
        } else if (ret == -2147483623) {
            showToast(com.mm.android.session.ProviderLocator.getDMSSMainProvider().getErrorMessage(this, ret, ""));
        } else {
            showToast(com.mm.android.session.ProviderLocator.getDMSSMainProvider().getErrorMessage(this, 60004, ""));
        }
    }

    /**
     * Overload for CFG_ALARMIN_INFO; writes channelId, set by request code 23, into the info and
     * resets it; the Integer counts are the callback's values, not the fields.
     */
    @Override
    public void onQueryFinished(int ret, LoginHandle handle, Integer alarmInCount, Integer alarmOutCount, CFG_ALARMIN_INFO info) {
        if (isFinishing()) {
            this.hideProgress();
            return;
        }
        hideProgress();
        if (ret != 0) {
            if (ret == -2147483623) {
                showToastOnUi(com.mm.android.session.ProviderLocator.getDMSSMainProvider().getErrorMessage(this, ret, ""), Toast.LENGTH_SHORT);
            } else {
                showToastOnUi(com.mm.android.session.ProviderLocator.getDMSSMainProvider().getErrorMessage(this, 60004, ""), Toast.LENGTH_SHORT);
            }
        } else {
            info.nChannelID = channelId;
            channelId = 0;
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("dvrType", handle.dvrType);
            intent.putExtra("alarmInCount", alarmInCount.intValue());
            intent.putExtra("alarmOutCount", alarmOutCount.intValue());
            intent.putExtra("alarmMotionInfo", info);
            intent.putExtra("flashLightInfo", hasFlashLight);
            intent.setClass(this, AlarmMotionActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        }
    }

    /**
     * Overload for CFG_EXALARMINPUT_INFO; the channel goes into the nested stuAlarmIn config, not
     * the top level.
     */
    @Override
    public void onQueryFinished(int ret, LoginHandle handle, Integer alarmInCount, Integer alarmOutCount, CFG_EXALARMINPUT_INFO info) {
        if (isFinishing()) {
            this.hideProgress();
            return;
        }
        hideProgress();
        if (ret != 0) {
            if (ret == -2147483623) {
                showToastOnUi(com.mm.android.session.ProviderLocator.getDMSSMainProvider().getErrorMessage(this, ret, ""), Toast.LENGTH_SHORT);
            } else {
                showToastOnUi(com.mm.android.session.ProviderLocator.getDMSSMainProvider().getErrorMessage(this, 60004, ""), Toast.LENGTH_SHORT);
            }
        } else {
            info.stuAlarmIn.nChannelID = chooseChannel;
            chooseChannel = 0;
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("dvrType", handle.dvrType);
            intent.putExtra("alarmInCount", alarmInCount.intValue());
            intent.putExtra("alarmOutCount", alarmOutCount.intValue());
            intent.putExtra("alamrNetInfo", info);
            intent.putExtra("flashLightInfo", hasFlashLight);
            intent.setClass(this, AlarmIpcOutsideActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        }
    }

    /**
     * Net alarm result: channelId, set by request code 24, is written into the info and then
     * reset.
     */
    @Override
    public void onQueryResult(int ret, LoginHandle handle, Integer alarmInCount, Integer alarmOutCount, CFG_NETALARMIN_INFO info) {
        if (isFinishing()) {
            this.hideProgress();
            return;
        }
        hideProgress();
        if (ret != 0) {
            if (ret == -2147483623) {
                showToastOnUi(com.mm.android.session.ProviderLocator.getDMSSMainProvider().getErrorMessage(this, ret, ""), Toast.LENGTH_SHORT);
            } else {
                showToastOnUi(com.mm.android.session.ProviderLocator.getDMSSMainProvider().getErrorMessage(this, 60004, ""), Toast.LENGTH_SHORT);
            }
        } else {
            info.nChannelID = channelId;
            channelId = 0;
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("dvrType", handle.dvrType);
            intent.putExtra("alarmInCount", alarmInCount.intValue());
            intent.putExtra("alarmOutCount", alarmOutCount.intValue());
            intent.putExtra("alamrNetInfo", info);
            intent.putExtra("flashLightInfo", hasFlashLight);
            intent.setClass(this, AlarmNetActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        }
    }

    /**
     * Abort config result: unlike the other handlers the channel is not written into the info but
     * passed as the "chooseChannel" extra, then reset.
     */
    @Override
    public void onAbortInfo(int ret, LoginHandle handle, Integer alarmInCount, Integer alarmOutCount, CFG_NET_MONITOR_ABORT_INFO info) {
        if (isFinishing()) {
            this.hideProgress();
            return;
        }
        hideProgress();
        if (ret != 0) {
            if (ret == -2147483623) {
                showToastOnUi(com.mm.android.session.ProviderLocator.getDMSSMainProvider().getErrorMessage(this, ret, ""), Toast.LENGTH_SHORT);
            } else {
                showToastOnUi(com.mm.android.session.ProviderLocator.getDMSSMainProvider().getErrorMessage(this, 60004, ""), Toast.LENGTH_SHORT);
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("dvrType", handle.dvrType);
            intent.putExtra("alarmInCount", alarmInCount.intValue());
            intent.putExtra("alarmOutCount", alarmOutCount.intValue());
            intent.putExtra("alamrNetInfo", info);
            intent.putExtra("chooseChannel", chooseChannel);
            intent.putExtra("flashLightInfo", hasFlashLight);
            intent.setClass(this, AlarmIpcOutlineActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
            chooseChannel = 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 初始化基础数据
        super.onCreate(savedInstanceState);
        // Read first from the "deviceId" extra; readDeviceId below replaces it.
        deviceId = getIntent().getIntExtra("deviceId", -1);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.device_module_listtree);
        // deviceId must be read before initView and loadDevice, both of which look the device up
        // by it.
        readDeviceId();
        // 初始化视图
        initView();
        // 装载设备
        loadDevice();
    }

    @Override
    protected void onDestroy() {
        // Clears the listener of each of the eight managers registered in onResume.
        dismissDialog();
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

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Registered on every resume, not once in onCreate, so the registration is renewed
        // whenever this page returns to the front.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按返回键关闭选择页面
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back closes through closeActivity so the dialog is hidden and the slide-back
            // animation plays.
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // 单击项进行展开/合闭
        if (!ClickUtils.checkInterval(500L)) {
            selectedElement = visibleElements.get(position);
            // Leaves are the rows without children; their id picks the action and, for the
            // choosers, is reused as the request code.
            if (!selectedElement.hasChild()) {
                int type = selectedElement.getId();
                switch (type) {
                    case 11:// 运动侦测
                    case 12:// 遮挡侦测
                    case 25:// 外部报警输入
                    case 26:
                    case 27:
                    case 41:
                        openChannelChooser(type);
                        break;
                    case 31:// 编码设置
                        // Same as the grouped cases above, with the code written out.
                        openChannelChooser(31);
                        break;
                    // These open the alarm input chooser built from alarmInNames rather than the
                    // channel list.
                    case 23:
                    case 24:
                        openAlarmInChooser(type);
                        break;
                    case 61: { //报警输入
                        openAlarmBoxChooser(type);
                    }
                    break;
                    case 51: {
                        Intent intent = new Intent();
                        intent.putExtra("deviceId", deviceId);
                        intent.setClass(this, ModifyPasswordActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
                    }
                    break;
                    case 22://电筒设置
                        // No chooser here: channel 0 is always queried and the result arrives in
                        // onResultWithValue.
                        showProgressRes(R.string.common_msg_wait, false);
                        CFG_FLASH_LIGHT flashLight = new CFG_FLASH_LIGHT();
                        ConfigEventDispatcher.getInstance().startStringTask(device, 0, "FlashLight", flashLight);
                        break;
                    default:
                        break;
                }
            } else {
                // Collapse removes following rows with a deeper level until a row at the same or
                // higher level: with root R at position 0 followed by A, B and root S, A and B are
                // removed and S stays.
                if (selectedElement.isExpanded()) {
                    selectedElement.setExpanded(false);
                    ArrayList<ListElement> tobeRemove = new ArrayList<ListElement>();
                    for (int i = position + 1; i < visibleElements.size(); i++) {
                        if (selectedElement.getLevel() < visibleElements.get(i).getLevel()) {
                            tobeRemove.add(visibleElements.get(i));
                        } else {
                            break;
                        }
                    }
                    visibleElements.removeAll(tobeRemove);
                    adapter.notifyDataSetChanged();
                } else {
                    selectedElement.setExpanded(true);
                    if (!selectedElement.hasParent()) {
                        // Walking allElements backwards while always inserting at position + 1
                        // keeps XML order: for children A then B, B goes in first and A then lands
                        // above it, giving R, A, B; the loop stops before index 0.
                        for (int i = allElements.size() - 1; i > 0; i--) {
                            if (selectedElement.getId() == allElements.get(i).getParent()) {
                                // Children start collapsed each time they are inserted.
                                allElements.get(i).setExpanded(false);
                                visibleElements.add(position + 1, allElements.get(i));
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }
}
