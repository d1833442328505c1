/*
 * Lets a user choose, for one device, which alarm event types are pushed to the phone and on which
 * channels, then submits that choice along one of three paths picked by the device's platform
 * value. onCreate loads the device and its channels through the DAOs, builds a list of
 * channel-level nodes for each event type, checks those already stored, and shows one row per
 * type. Tapping a row opens a multi-select spinner whose result rewrites that row's checks. Saving
 * first makes sure a Firebase push token exists and has been registered, then submitPushConfig
 * sends the checked items. Each success callback writes the per-channel alarm types and the device
 * subscription flag to the database on a worker thread, then finishes with RESULT_OK.
 */
package com.mm.android.direct.cctv.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.buss.ability.DeviceAbilityTaskServer;
import com.cloud.buss.ability.SetChannelListAbilityStatusTask;
import com.cloud.buss.task.AlarmCloudPushTask;
import com.cloud.buss.task.AlarmDevicePushTask;
import com.cloud.buss.task.SendPushIdTask;
import com.cloud.buss.task.SetAlarmServerConfigTask;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.cloud.utils.JsonUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cloud.CloudConfig;
import com.mm.android.direct.commonmodule.commonSpinner.CommonSpinnerActivity;
import com.mm.android.direct.commonmodule.commonSpinner.CommonSpinnerItem;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.session.ProviderLocator;
import com.mm.logic.utility.HashUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

public class PushCloudConfigActivity extends BaseActivity
        implements SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener,
        AlarmCloudPushTask.AlarmCloudPushListener, AlarmDevicePushTask.AlarmDevicePushListener,
        SendPushIdTask.SendPushIdListener {

    /**
     * Request code for every spinner launch; onActivityResult matches results against this value.
     */
    private final static int REQUEST_CODE_SPINNER = 118;
    /**
     * onActivityResult handles this code by replacing a row's children with the list serialized
     * under "data".
     */
    private final static int REQUEST_CODE_EDITOR = 148;
    /**
     * Sent to the spinner as the "eventId" extra for row taps, not used as the request code
     * itself.
     */
    private final static int REQUEST_SELECT0 = 10;
    /**
     * Top-level rows, one per push type, each holding its own channel-level children. An index
     * into this list is both the adapter position and the position stored in selection.
     */
    private ArrayList<PushNode> nodes;
    /**
     * Children of the motion row: one node per channel, with num set to the channel number.
     */
    private ArrayList<PushNode> videoMotionItems;
    private ArrayList<PushNode> faceDetectionItems;
    /**
     * Children of the alarm-input row: one node per alarm input, with num set to the 0-based input
     * index.
     */
    private ArrayList<PushNode> alarmLocalItems;
    private List<ChannelEntity> channels;
    private DeviceEntity device;
    private int deviceId;
    private Integer alarmInCount;
    private View switchLayout;
    private TextView deviceNameView;
    private ImageView enableImage;
    private ImageView saveButton;
    private View pushTypeLayout;
    private ListView listView;
    /**
     * Remembers which row opened the spinner (type 1 plus the row position) so that
     * onActivityResult can send the result to that row.
     */
    private PushSelection selection;
    /**
     * Firebase token. When it is null or empty, the save button must fetch one before anything is
     * sent.
     */
    private String pushToken = null;
    private PushNodeAdapter adapter = null;
    /**
     * Created only for platform 2, where it holds each ability key mapped to false.
     * submitPushConfig copies it as the per-channel template. On other platforms it stays null, so
     * the puts in buildPushNodes are skipped.
     */
    private HashMap<String, Boolean> abilityStatus;
    /**
     * Packs the spinner extras. The boolean argument is stored under "isMutSelect" exactly as
     * passed, and "from" is always 0.
     */
    private Bundle setSpinnerArgs(ArrayList<CommonSpinnerItem> spinneritems, String title, boolean single, int requestCode) {
        Bundle args = new Bundle();
        args.putSerializable("items", spinneritems);
        args.putBoolean("isMutSelect", single);
        args.putInt("eventId", requestCode);
        args.putInt("from", 0);
        args.putString("title", title);
        return args;
    }

    /**
     * Copies each node's title, id and checked state into spinner items in the same order, so the
     * spinner opens with the row's current checks already shown.
     */
    private ArrayList<CommonSpinnerItem> buildSpinnerItems(ArrayList<PushNode> source) {

        ArrayList<CommonSpinnerItem> target = new ArrayList<CommonSpinnerItem>();
        for (PushNode item : source) {
            CommonSpinnerItem citem = new CommonSpinnerItem(item.getTitle(), item.getId());
            citem.isChecked = item.isChecked();// 选中效果
            target.add(citem);
        }
        return target;
    }

    /**
     * Precondition: the intent must carry extras. Without them, device stays null and the platform
     * check below throws.
     */
    private void loadIntentData() {

        Intent fromIntent = getIntent();
        Bundle bundle = fromIntent.getExtras();
        if (bundle != null) {
            deviceId = bundle.getInt("deviceId", -1);
            alarmInCount = bundle.getInt("alarmInCount", 0);
            String userId = ProviderLocator.getAccountCustomProvider().getUsername(3);
            DeviceDao dDao = DeviceDao.getInstance(this, userId);
            // The DAO id is the "deviceId" extra minus 1000000; for example, an extra of 1000005
            // loads device 5. The channels are then loaded by that device's serial number.
            device = dDao.getDeviceById(deviceId - 1000000);
            ChannelDao cDao = ChannelDao.getInstance(this, userId);
            channels = cDao.getChannelListBySN(device.getSN());
        }
        // Starts with no row chosen (type 0, position 0), so a spinner result that arrives before
        // any row tap is ignored by the switch in onActivityResult.
        this.selection = new PushSelection(0, 0);
        // This can still return null. The save handler then falls through to
        // fetchPushTokenAndSend.
        this.pushToken = FirebaseInstanceId.getInstance().getToken();

        if (device.getDevPlatform() == 2) {
            abilityStatus = new HashMap<String, Boolean>();
        }
    }

    /**
     * Unchecks every node first, so any node not in ids ends up cleared. Each returned id is then
     * used as a list index. For example, ids [0, 2] on three nodes leaves 0 and 2 checked and 1
     * unchecked. An id outside the list's range throws.
     */
    private void applySelection(ArrayList<PushNode> nodes, ArrayList<Integer> ids) {


        for (int i = 0; i < nodes.size(); i++) {
            nodes.get(i).setChecked(false);
        }
        for (Integer nodeIndex : ids) {// 设置选中效果
            nodes.get(nodeIndex).setChecked(true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Always starts the spinner with REQUEST_CODE_SPINNER; the code argument only travels inside
     * the extras as eventId.
     */
    private void openSpinner(ArrayList<CommonSpinnerItem> spinnerItems, boolean isMutiSelect, String title, int code) {


        Bundle bundle = setSpinnerArgs(spinnerItems, title, isMutiSelect, code);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, CommonSpinnerActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SPINNER);
    }

    /**
     * Uses substring matching, first on the device's ability text and then on each channel's, and
     * returns true on the first hit. Null ability strings are skipped.
     */
    private boolean hasAbility(String ability) {


        if (device.getAbility() != null && device.getAbility().contains(ability)) {
            return true;
        } else {
            for (ChannelEntity ce : channels) {
                if (ce.getAbility() != null && ce.getAbility().contains(ability)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * initTitleBar runs first because it reads device. The child lists and rows must be built
     * before the adapter is set, because the adapter reads nodes directly.
     */
    private void initViews() {


        initTitleBar();

        switchLayout = findViewById(R.id.switch_open_layout);

        deviceNameView = (TextView) this.findViewById(R.id.push_config_device_name);
        deviceNameView.setText(device.getDeviceName());

        pushTypeLayout = this.findViewById(R.id.push_config_pushtype_layout);
        pushTypeLayout.setVisibility(View.GONE);

        enableImage = (ImageView) this.findViewById(R.id.push_config_enable_img);

        switchLayout = findViewById(R.id.switch_open_layout);
        // The initial switch state comes from the stored subscription flag: only "1" counts as on,
        // and any other value, including null, starts it off.
        if ("1".equals(this.device.getAlarmSunscription())) {
            enableImage.setSelected(true);
            switchLayout.setVisibility(View.VISIBLE);
        } else {
            enableImage.setSelected(false);
            switchLayout.setVisibility(View.GONE);
        }


        // Toggling only changes the UI. submitPushConfig later reads enableImage.isSelected() to
        // decide whether any checked items are sent at all.
        enableImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                enableImage.setSelected(!enableImage.isSelected());
                switchLayout.setVisibility(enableImage.isSelected() ? View.VISIBLE : View.GONE);

            }
        });

        // The three child lists must exist before buildPushNodes, which attaches them to rows and
        // then checks stored entries by index.
        buildVideoMotionNodes();
        buildFaceDetectionNodes();
        buildAlarmLocalNodes();
        buildPushNodes();

        listView = (ListView) this.findViewById(R.id.common_list);
        adapter = new PushNodeAdapter(PushCloudConfigActivity.this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Records the tapped row so that the spinner result later lands on that row's
                // children.
                selection.set(1, position);

                openSpinner(buildSpinnerItems(nodes.get(position).getPushItems()), true, nodes.get(position).getTitle(), REQUEST_SELECT0);

            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // Returning false leaves the long press unconsumed, so it triggers nothing here.
                return false;

            }
        });
    }

    /**
     * Sets up the back button, which finishes with a slide animation, and the save button, which
     * shows a blocking wait dialog before choosing how to submit.
     */
    private void initTitleBar() {

        View titleView = findViewById(R.id.title_layout);
        TextView title = (TextView) titleView.findViewById(R.id.title_center);
        title.setText(device.getDeviceName());
        ImageView imageView = (ImageView) titleView.findViewById(R.id.title_left_image);
        imageView.setVisibility(View.VISIBLE);
        imageView.setBackgroundResource(R.drawable.title_btn_back);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            }
        });
        saveButton = (ImageView) titleView.findViewById(R.id.title_right_image);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setBackgroundResource(R.drawable.title_save_btn);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showProgressDialog(PushCloudConfigActivity.this.getString(R.string.common_msg_wait), false);
                // Three cases. If a token exists and has already been registered, submit directly.
                // If a token exists but was not registered, register it first; onSendPushIdResult
                // then submits. If there is no token, fetch one on a worker thread and register
                // it.
                if (pushToken != null && !pushToken.equals("")) {
                    if (CloudConfig.CloudPushState.isPushIdSent()) {
                        //推送已经打开，发送设置信息
                        submitPushConfig();
                    }else{
                        //发送pushId
                        sendPushId();
                    }
                }else{
                    //申请推送ID
                    fetchPushTokenAndSend();
                }
            }
        });
    }

    /**
     * Registers the token with the OEM sender id, client type and time zone. The outcome arrives
     * in onSendPushIdResult, which calls submitPushConfig on success.
     */
    private void sendPushId() {
        SendPushIdTask task = new SendPushIdTask(OEMMoudle.instance().getSenderID(), pushToken, ProviderLocator
                .getAppProvider().getClientType(), TimeUtils
                .getTimeZone(), PushCloudConfigActivity.this);
        task.execute("");
    }

    /**
     * Retries getToken on a new thread. If the token is still null or empty, it reports failure
     * and dismisses the dialog; otherwise it continues to sendPushId.
     */
    private void fetchPushTokenAndSend() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (pushToken == null || pushToken.equals("")) {
                    pushToken = FirebaseInstanceId.getInstance().getToken();
                    if(pushToken == null || pushToken.equals("")){
                        onItemMoved(R.string.push_subscribe_failed, 0);
                        dismissProgressDialog();
                    }else {
                        sendPushId();
                    }
                }
            }
        }).start();
    }

    /**
     * 提交配置信息，根据设备所处不同平台进行对应的逻辑处理。并在完成后处理本地数据，返回结果
     */
    private void submitPushConfig() {

        // Left empty when the switch is off, so saving with the switch off sends no event types.
        // The callbacks then store empty lists and a subscription flag of "0".
        HashMap<String, ArrayList<Integer>> setDatas = new HashMap<String, ArrayList<Integer>>();
        if (enableImage.isSelected()) {

            setDatas.putAll(collectCheckedItems());
        }

        // On platform 2, each channel number gets a copy of the all-false template, and each
        // checked type is then set to true. Example: template {motionDetect:false,
        // headerDetect:false}, setDatas {"motionDetect":[0,2]}, channels 0 to 2. Channels 0 and 2
        // get motionDetect true; channel 1 stays all false. The reply comes to
        // setChannelAbilityStatusResult.
        if (device.getDevPlatform() == 2) {
            HashMap<Integer, HashMap<String, Boolean>> set = new HashMap<Integer, HashMap<String, Boolean>>();
            for (ChannelEntity ce : channels) {
                HashMap<String, Boolean> items = new HashMap<String, Boolean>();
                items.putAll(abilityStatus);
                set.put(ce.getNum(), items);
            }

            for (Map.Entry<String, ArrayList<Integer>> e : setDatas.entrySet()) {
                for (Integer i : e.getValue()) {
                    // Looks up by channel number, the same key used in set.put above. The numbers
                    // come from each checked child's num.
                    set.get(i).put(e.getKey(), true);
                }
            }
            DeviceAbilityTaskServer.instance()
                    .setChannelListAblityStatus(this,device.getSN(),
                            set);
        } else if (device.getDevPlatform() == 1) {
            //云设备
            try {
                // Platform 1 builds a JSON request from the device and setDatas. The task carries
                // setDatas through to alarmCloudPushResult. Any exception here dismisses the
                // dialog and reports failure.
                String body = JsonUtil.makeAlarmCloudPushRequest(device, setDatas, 0);
                AlarmCloudPushTask task = new AlarmCloudPushTask(this, 0, setDatas);
                task.execute(body, device.getSN());
            } catch (Exception e) {

                dismissProgressDialog();
                onItemMoved(R.string.push_push_failed, 0);
            }

        } else {
            // Other platforms send the uppercased account name, encoded by HashUtils, along with
            // the serial number and device name. The reply comes to alarmDevicePushResult with the
            // same setDatas.
            try {
                String account = ProviderLocator.getAccountCustomProvider().getUsername(3);
                String base64 = HashUtils.encode(account.toUpperCase());

                AlarmDevicePushTask task = new AlarmDevicePushTask(device.toDevice(), this, 0, setDatas);
                task.execute(base64, device.getSN(), device.getDeviceName());
            } catch (Exception e) {

                dismissProgressDialog();
                onItemMoved(R.string.push_push_failed, 0);
            }

        }
    }

    /**
     * Builds one node per channel in channel-list order. buildPushNodes later indexes this list by
     * channel number.
     */
    private void buildVideoMotionNodes() {

        videoMotionItems = new ArrayList<PushNode>();
        for (int i = 0; i < channels.size(); i++) {
            ChannelEntity ce = channels.get(i);
            PushNode item = new PushNode(ce.getId(), ce.getName(), "VideoMotion", ce.getNum());
            videoMotionItems.add(item);
        }
    }

    private void buildFaceDetectionNodes() {

        faceDetectionItems = new ArrayList<PushNode>();
        for (int i = 0; i < channels.size(); i++) {
            ChannelEntity ce = channels.get(i);
            PushNode item = new PushNode(ce.getId(), ce.getName(), "FaceDetection", ce.getNum());
            faceDetectionItems.add(item);
        }
    }

    /**
     * Builds one node per alarm input. Titles are numbered from 1 with two digits; for example, i
     * = 0 gives the localized label followed by " 01". Inputs beyond the channel count reuse the
     * last channel's id, so at least one channel is needed when alarmInCount is positive.
     */
    private void buildAlarmLocalNodes() {

        alarmLocalItems = new ArrayList<PushNode>();
        for (int i = 0; i < alarmInCount; i++) {
            ChannelEntity ce;
            if (i >= channels.size()) {
                ce = channels.get(channels.size() - 1);
            } else {
                ce = channels.get(i);
            }
            String name = getString(R.string.remote_type_alarm_local)
                    + " " + String.format(Locale.US, "%02d", i + 1);

            PushNode item = new PushNode(ce
                    .getId(), name, "AlarmLocal", i);
            alarmLocalItems.add(item);
        }
    }

    /**
     * Builds rows in this order: motion (id 0) always; face (id 1) only with the matching ability;
     * alarm input (id 2) only off platform 2 with a nonzero input count. Each row's type string
     * becomes the key sent by collectCheckedItems and the substring matched against stored alarm
     * types.
     */
    private void buildPushNodes() {


        nodes = new ArrayList<PushNode>();
        PushNode motion = new PushNode();
        motion.setTitle(getString(R.string.push_type_vedio_motion));
        // Platforms other than 2 use "VideoMotion". On platform 2, device type 8 with the
        // MobileDetect ability uses "mobileDetect", and everything else uses "motionDetect".
        if (device.getDevPlatform() != 2) {
            motion.setType("VideoMotion");
        } else {
            if (device.getDeviceType() == 8 && hasAbility("MobileDetect")) {

                motion.setType("mobileDetect");
                if (abilityStatus != null) {
                    abilityStatus.put("mobileDetect", false);
                }
            } else {

                motion.setType("motionDetect");
                if (abilityStatus != null) {
                    abilityStatus.put("motionDetect", false);
                }
            }
        }
        motion.setId(0);
        motion.setPushItems(videoMotionItems);

        nodes.add(motion);
        // && binds tighter than ||, so this reads as (platform 2 and HeaderDetect) or (platform 1
        // and HumanDetect).
        if (device.getDevPlatform() == 2 && hasAbility("HeaderDetect") || device
                .getDevPlatform() == 1 && hasAbility
                ("HumanDetect")) {
            PushNode face = new PushNode();
            face.setTitle(getString(R.string.device_alarm_type_header_motion));
            if (device.getDevPlatform() == 2) {
                face.setType("headerDetect");
            } else {
                face.setType("humanDetect");
            }
            face.setId(1);
            face.setPushItems(faceDetectionItems);
            nodes.add(face);
            if (abilityStatus != null) {
                abilityStatus.put("headerDetect", false);
            }
        }
        // The template always gains a "motionDetect" key, so a platform-2 device on the
        // mobileDetect path carries both motion keys.
        if (abilityStatus != null) {
            abilityStatus.put("motionDetect", false);
        }

        // alarmInCount is an Integer, and comparing it with 0 unboxes it.
        if (device.getDevPlatform() != 2 && alarmInCount != 0) {
            PushNode alarmLocal = new PushNode();
            alarmLocal.setTitle(getString(R.string.remote_type_alarm_local));
            alarmLocal.setType("alarmLocal");
            alarmLocal.setId(2);
            alarmLocal.setPushItems(alarmLocalItems);
            nodes.add(alarmLocal);
        }

        // Restores stored checks. When a channel's alarm type string contains a row's type, the
        // child at the index equal to that channel's number is checked. For example, channel
        // number 1 containing "VideoMotion" checks videoMotionItems.get(1).
        for (ChannelEntity ce : channels) {
            for (PushNode node : nodes) {
                if (ce.getAlarmTypeString() != null && ce.getAlarmTypeString().contains(node.getType())) {

                    node.getPushItems().get(ce.getNum()).setChecked(true);
                }
            }
        }
    }

    /**
     * 取出Items中选中的节点，以推送类型为key，返回每个选中子节点的通道号。
     */
    private HashMap<String, ArrayList<Integer>> collectCheckedItems() {

        HashMap<String, ArrayList<Integer>> items = new HashMap<String, ArrayList<Integer>>();
        for (PushNode pn : nodes) {
            ArrayList<PushNode> checkedItems = pn.getPushItems();
            ArrayList<Integer> itemIndex = new ArrayList<Integer>();
            for (PushNode node : checkedItems) {
                if (node.isChecked()) {
                    itemIndex.add(node.getNum());
                }
            }
            // Rows with nothing checked are left out. For example, motion children 0 and 2 checked
            // and the face row empty gives {"VideoMotion":[0,2]}.
            if (itemIndex.size() > 0) {
                items.put(pn.getType(), itemIndex);
            }
        }
        return items;
    }

    /**
     * 设备报警推送设置结果回调
     */
    @Override
    public void alarmCloudPushResult(int resultCode, int nvalue, final HashMap<String, ArrayList<Integer>> items) {

        // The dialog is dismissed before the result code is checked, so both outcomes clear it.
        // The code treats 20000 as success.
        dismissProgressDialog();
        if (resultCode == 20000) {
            onItemMoved(R.string.push_push_success, 20000);
            // Database writes run off the UI thread. Each channel gets the list of type keys whose
            // channel numbers include it. An empty list is stored when there are none, which
            // replaces any earlier types.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    boolean checked = false;//标记设备是否被选中，若被选中，则设置设备为被调整过
                    for (ChannelEntity channel : channels) {
                        List<String> nodes = new ArrayList<String>();
                        for (Map.Entry<String, ArrayList<Integer>> node : items.entrySet()) {
                            // contains compares Integer values, so the channel number is autoboxed
                            // and matched by value.
                            if (node.getValue().contains(channel.getNum())) {
                                nodes.add(node.getKey());
                            }
                        }
                        // The flag becomes true once any channel has a type. For example, items
                        // {"VideoMotion":[1]} with channels 0 and 1 stores [] and ["VideoMotion"]
                        // and sets the subscription to "1".
                        if (nodes.size() != 0 && !checked) {
                            checked = true;
                        }
                        ChannelDao.getInstance(PushCloudConfigActivity.this, ProviderLocator
                                .getAccountCustomProvider().getUsername(3)).updateChannelAlarm
                                (device.getSN(), channel.getNum(), nodes);
                    }
                    /**存储设备推送设置*/
                    device.setAlarmSunscription(checked ? "1" : "0");
                    DeviceDao deviceDao = DeviceDao.getInstance(PushCloudConfigActivity.this, ProviderLocator
                            .getAccountCustomProvider().getUsername(3));
                    deviceDao.updateDevice(device);

                    // Returns the "deviceId" extra exactly as it was received, including the
                    // 1000000 offset, so the caller gets back the id it sent.
                    Intent data = new Intent();
                    data.putExtra("deviceId", deviceId);
                    setResult(Activity.RESULT_OK, data);
                    PushCloudConfigActivity.this.finish();
                }
            }).start();
        } else {

            // On failure the activity stays open with the user's choices intact, so they can save
            // again.
            onItemMoved(R.string.push_push_failed, 0);
        }
    }

    @Override
    public void alarmDevicePushResult(int resultCode, int errorCode, final HashMap<String,
            ArrayList<Integer>> items) {

        // Dismissed first, as in the cloud callback; only the 20000 result continues to storing.
        dismissProgressDialog();
        if (resultCode == 20000) {
            try {
                onItemMoved(R.string.push_push_success, 20000);
                // After the device accepts the settings, the same checked items are also sent as
                // an alarm server config.
                SetAlarmServerConfigTask pushTask = new SetAlarmServerConfigTask(null, 0);
                String body = JsonUtil.makeAlarmServerConfigBody(items, device
                        .getSN());
                pushTask.execute("1", body);
                // As in the cloud and ability callbacks, this one stores the result, then sets a
                // result and finishes the activity.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        boolean checked = false;
                        for (ChannelEntity channel : channels) {
                            List<String> nodes = new ArrayList<String>();
                            for (Map.Entry<String, ArrayList<Integer>> node : items.entrySet()) {
                                if (node.getValue().contains(channel.getNum())) {
                                    nodes.add(node.getKey());
                                }
                            }
                            if (nodes.size() != 0 && !checked) {
                                checked = true;
                            }
                            ChannelDao.getInstance(PushCloudConfigActivity.this, ProviderLocator
                                    .getAccountCustomProvider().getUsername(3)).updateChannelAlarm
                                    (device.getSN(), channel.getNum(), nodes);
                        }
                        /**存储设备推送设置*/
                        device.setAlarmSunscription(checked ? "1" : "0");
                        // Keyed by the same username(3) account used when the DAOs were first
                        // opened in loadIntentData.
                        String userId = ProviderLocator.getAccountCustomProvider().getUsername(3);
                        DeviceDao deviceDao = DeviceDao.getInstance(PushCloudConfigActivity.this, userId);
                        deviceDao.updateDevice(device);

                        Intent data = new Intent();
                        data.putExtra("deviceId", deviceId);
                        setResult(Activity.RESULT_OK, data);
                        PushCloudConfigActivity.this.finish();
                    }
                }).start();
            } catch (JSONException e) {
                onItemMoved(R.string.push_push_failed, 0);
            }
        } else {
            // A result other than 20000 leaves the screen open and stores nothing.
            onItemMoved(R.string.push_push_failed, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds the rows if they are missing, because both result branches below index into
        // nodes.
        if (nodes == null || nodes.size() == 0) {
            buildPushNodes();
        }
        if (requestCode == REQUEST_CODE_SPINNER && resultCode == Activity.RESULT_OK) {
            // The returned ids are applied only when selection holds type 1, which is set by a row
            // tap; otherwise the result is dropped.
            ArrayList<Integer> selectedIds = data.getIntegerArrayListExtra("item_selected_ids");
            switch (this.selection.getType()) {
                case 1:
                    applySelection(nodes.get(selection.getPosition()).getPushItems(), selectedIds);
                    break;
                default:
                    break;
            }
        } else if (requestCode == REQUEST_CODE_EDITOR && resultCode == Activity.RESULT_OK) {
            // Replaces the selected row's children wholesale with the list serialized under
            // "data", rather than merging checks.
            ArrayList<PushNode> channels = (ArrayList<PushNode>) data.getSerializableExtra
                    ("data");
            nodes.get(this.selection.getPosition()).setPushItems(channels);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // loadIntentData must run before initViews, because the views read device, channels and
        // alarmInCount.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_config_layout);

        loadIntentData();
        initViews();

    }


    /**
     * Reads the outer nodes list on every call, so notifyDataSetChanged after changing checks is
     * enough to redraw.
     */
    private class PushNodeAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public PushNodeAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public PushNode getNode(int position) {
            return nodes.get(position);
        }

        @Override
        public int getCount() {
            // Returns 0 until buildPushNodes has created the list.
            return nodes == null ? 0 : nodes.size();
        }

        @Override
        public Object getItem(int position) {
            return getNode(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, which matches how the click listener indexes nodes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row's cached views through the tag set when the row was first
            // inflated.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.device_item, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = ((ImageView) convertView.findViewById(R.id.device_icon));
                viewHolder.descView = (TextView) convertView
                        .findViewById(R.id.device_item_desc);
                viewHolder.stateView = (TextView) convertView
                        .findViewById(R.id.device_state);
                viewHolder.arrowView = (ImageView) convertView
                        .findViewById(R.id.device_arrow);
                viewHolder.lineView = convertView.findViewById(R.id.line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            PushNode node = nodes.get(position);
            // Hides the divider on the last row only; the visibility is reset each time because
            // rows are recycled.
            if (position == getCount() - 1) {
                viewHolder.lineView.setVisibility(View.GONE);
            } else {
                viewHolder.lineView.setVisibility(View.VISIBLE);
            }

            viewHolder.icon.setVisibility(View.GONE);
            viewHolder.stateView.setVisibility(View.VISIBLE);
            // Cleared each time so that a recycled row never shows the previous row's selections.
            viewHolder.stateView.setText("");

            viewHolder.arrowView.setVisibility(View.VISIBLE);
            viewHolder.arrowView.setImageResource(R.drawable.devicemanager_arrow_select);
            viewHolder.arrowView.setContentDescription("Open");
            viewHolder.descView.setText(node.getTitle());

            // Lists the titles of checked children joined by two spaces, with no trailing
            // separator. For example, checked "Cam1" and "Cam3" show as "Cam1  Cam3".
            ArrayList<String> selectItems = new ArrayList<String>();
            for (PushNode item : node.getPushItems()) {
                if (item.isChecked()) {
                    selectItems.add(item.getTitle());
                }
            }
            if (selectItems.size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < selectItems.size(); i++) {
                    sb.append(selectItems.get(i));
                    if (i == selectItems.size() - 1) {
                        break;
                    }
                    sb.append("  ");
                }
                viewHolder.stateView.setText(sb.toString());
            }
            return convertView;
        }

        /**
         * Caches a row's child views so getView skips findViewById on recycled rows.
         */
        class ViewHolder {

            ImageView icon;
            TextView descView;
            TextView stateView;
            ImageView arrowView;
            View lineView;
        }
    }

    @Override
    public void onSendPushIdResult(int errorCode) {

        // An errorCode of 1 is treated as success. It sets the global sent flag so later saves
        // skip registration, then submits the configuration. Any other code dismisses the dialog
        // and reports failure.
        if (errorCode == 1) {
            CloudConfig.CloudPushState.setPushIdSent(true);
            submitPushConfig();

        } else {
            dismissProgressDialog();
            onItemMoved(R.string.push_push_failed, 0);
        }
    }

    @Override
    public void setChannelAbilityStatusResult(int resultCode, String deviceId,
                                              final HashMap<Integer, HashMap<String, Boolean>> abilityMap) {

        // Dismisses the dialog whatever the outcome; only 20000 goes on to store the per-channel
        // results.
        dismissProgressDialog();
        if (resultCode == 20000) {
            onItemMoved(R.string.push_push_success, 20000);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    boolean checked = false;//标记设备是否被选中，若被选中，则设置设备为被调整过
                    // The map is keyed by channel number, as built in submitPushConfig. Each
                    // channel stores the keys marked true. Example: {0:{motionDetect:true},
                    // 1:{motionDetect:false}} stores ["motionDetect"] and [] and sets the flag to
                    // "1".
                    for (Map.Entry<Integer, HashMap<String, Boolean>> node : abilityMap.entrySet()) {
                        List<String> n = new ArrayList<String>();
                        for (Map.Entry<String, Boolean> item : node.getValue().entrySet()) {
                            if (item.getValue()) {
                                checked = true;
                                n.add(item.getKey());
                            }
                        }
                        ChannelDao.getInstance(PushCloudConfigActivity.this, ProviderLocator
                                .getAccountCustomProvider().getUsername(3)).updateChannelAlarm
                                (device.getSN(), node.getKey(), n);
                    }
            /**存储设备推送设置*/
                    device.setAlarmSunscription(checked ? "1" : "0");
                    String userId = ProviderLocator.getAccountCustomProvider().getUsername(3);
                    DeviceDao deviceDao = DeviceDao.getInstance(PushCloudConfigActivity.this, userId);
                    deviceDao.updateDevice(device);

                    Intent data = new Intent();
                    // Qualified with the activity because the String parameter deviceId shadows
                    // the int field.
                    data.putExtra("deviceId", PushCloudConfigActivity.this.deviceId);
                    setResult(Activity.RESULT_OK, data);
                    PushCloudConfigActivity.this.finish();
                }
            }).start();
        } else {
            // On failure nothing is stored, and the activity stays open for another save.
            onItemMoved(R.string.push_push_failed, 0);
        }
    }
}
