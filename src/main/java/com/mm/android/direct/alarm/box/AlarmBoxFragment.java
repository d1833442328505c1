/*
 * Shows one alarm device, either a wireless alarm box or a wired alarm device. It fetches that
 * device's "CommGlobal" configuration and then fills in the scene indicator, the status icons and
 * the list of parts. Loading is a chain: loadDeviceState asks ConfigEventDispatcher for the
 * config, and onResultWithValue stores it. A background thread then logs in, saves the parts and
 * posts status messages to messageHandler, and finally starts QueryWirelessDevicesTask, whose
 * onResult merges live wireless data with the stored parts into both adapters. Wired devices use
 * bottom tabs that swap child pages. Scene changes go from BoxModeChangeFragment through
 * onModeSelected and then reload the state.
 */
package com.mm.android.direct.alarm.box;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.CFG_SCENE_INFO;
import com.company.NetSDK.CTRL_ARM_DISARM_PARAM_EX;
import com.company.NetSDK.CTRL_ARM_DISARM_PARAM_EX_IN;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_WIRELESS_DEVICE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.session.ProviderLocator;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.alarm.boxmanager.AddAlarmBoxActivity;
import com.mm.android.direct.alarm.boxmanager.AlarmboxListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.PartDetailActivity;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxDetailActivity;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.alarm.wired.fragment.PGMFragment;
import com.mm.android.direct.alarm.wired.fragment.SecurityFragment;
import com.mm.android.direct.cctv.preview.LivePreviewFragment;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.buss.devicecontrol.QueryWirelessDevicesTask;
import com.mm.buss.commonmodule.config.ConfigEventDispatcher;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.AlarmBoxDevice;
import com.lorvirio.db.AlarmPart;
import com.lorvirio.db.AlarmPartDao;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.ArrayUtils;

public class AlarmBoxFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BoxModeChangeFragment.OnModeSelectedListener, QueryWirelessDevicesTask.WirelessQueryListener, ConfigEventDispatcher.ConfigEventListener {

    /**
     * Parts currently on screen. The wireless onResult rebuilds this list, and the same instance
     * is handed to both the grid adapter and the list adapter.
     */
    private List<AlarmPart> partList = new ArrayList<>();
    /**
     * State of each part, in the order the background load returned them. It is only refreshed
     * when that load returns at least one part.
     */
    private List<Boolean> stateList = new ArrayList<>();
    /**
     * Part state keyed by the part's serial name (getSnName). The background load fills it, and
     * the wireless onResult uses it to restore each shown part's state.
     */
    private HashMap<String, Boolean> stateMap = new HashMap<>();
    /**
     * Empty-state panel with the add button. It is shown when no stored device exists and hidden
     * at the start of onActivityCreated and onActivityResult.
     */
    private View addLayout;
    private LinearLayout alarmBoxLayout;
    private LinearLayout wiredAlarmLayout;

    private ImageView contactImage;

    /**
     * Grid/list toggle bar. It is made visible only when the last wireless refresh produced at
     * least one part.
     */
    private View changeModeLayout;

    private RecyclerView gridRecycler;
    private View gridModeView;
    private View listModeView;
    /**
     * This class only ever hides mode1View and mode2View; they are hidden on errors, on refresh
     * and when switching to list mode.
     */
    private View mode1View;
    private View mode2View;
    private RecyclerView listRecycler;
    private View rootView;
    private TextView titleText;
    private View noPartView;
    private View usernameErrorView;
    private AlarmPartAdapter gridAdapter;
    private AlarmPartAdapter listAdapter;
    private SwipeRefreshLayout refreshLayout;
    private ImageView simStateImage;
    private ImageView wifiStateImage;
    private ImageView powerStateImage;
    private View titleView;
    private SecurityFragment securityFragment;
    /**
     * Candidate devices, with wired devices (type 3) added before boxes (type 2).
     */
    public List<Device> deviceList = new ArrayList<>();

    /**
     * Device being shown. It can come from the arguments, from the first stored device, from an
     * activity result, from setDevice or from openLivePreview. Several paths cast it to
     * AlarmBoxDevice.
     */
    private Device device;
    /**
     * 0 shows the grid recycler and 1 shows the list recycler. The default 0 matches gridModeView
     * being marked selected in initLists.
     */
    private int viewMode;
    /**
     * Set from partList.size() after each wireless refresh; it decides between the no-part view
     * and the toggle bar.
     */
    private int partCount;//防区数量

    //有线设备
    private RadioGroup bottomRadioGroup;

    private RadioButton securityRadio;
    private RadioButton cameraRadio;
    private RadioButton pgmRadio;
    private FrameLayout contentLayout;

    /**
     * Built by loadZoneChannels from the per-device preferences. Keys are preference names and
     * values are channel ids, with -1 entries dropped.
     */
    private Map<String, Integer> zoneChannelMap;


    /**
     * Last configuration received. It stays null until the first successful reply, and
     * updateSceneState does nothing while it is null.
     */
    private CFG_COMMGLOBAL_INFO commGlobalInfo;
    /**
     * Page ids are compared in the switches below. They also travel in fragment arguments under
     * "alarm_page" and are read back in onCreate.
     */
    private final int PAGE_SECURITY = 111;
    private final int PAGE_CAMERA = 222;
    private final int PAGE_PGM = 333;

    private final int MODE_COUNT = 4;

    /**
     * Page shown on the wired device tabs. switchPage updates it for the security and PGM pages
     * but not for the camera page.
     */
    private int currentPage = PAGE_SECURITY;

    /**
     * Scene chosen by updateSceneState from stuScense. It is null when the configuration is not
     * enabled, which makes onResult use an empty alarm-in channel array.
     */
    private CFG_SCENE_INFO sceneInfo;

    private ImageView stateImage;

    /**
     * Distinct msg.what codes for messageHandler. The three status codes carry a Boolean in
     * msg.obj, and MSG_TOAST carries a string resource id.
     */
    private final int MSG_WIFI = 1111;
    private final int MSG_SIGNAL = 2222;
    private final int MSG_BATTERY = 3333;

    private final int MSG_TOAST = 2234343;

    /**
     * Created during field initialisation, so it is tied to the looper of the thread that builds
     * the fragment. Background threads use it to touch views. Each status message must carry a
     * non-null Boolean, because unboxing null here would throw.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WIFI:
                    if ((Boolean) msg.obj) {
                        wifiStateImage.setVisibility(View.INVISIBLE);
                        wifiStateImage.setImageResource(R.drawable.alarmbox_body_wifi_n);
                    } else {
                        wifiStateImage.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MSG_SIGNAL:
                    if ((Boolean) msg.obj) {
                        // The signal icon is shown only when the helper's stored SIM state has
                        // emMode 2. A successful query with any other mode still hides it.
                        if (AlarmBoxHelper.simState.emMode == 2) {
                            simStateImage.setVisibility(View.VISIBLE);
                            simStateImage.setImageResource(R.drawable.alarmbox_body_signal_n);
                        } else {
                            simStateImage.setVisibility(View.GONE);
                        }
                    } else {
                        simStateImage.setVisibility(View.GONE);
                    }
                    break;

                case MSG_BATTERY:
                    if ((Boolean) msg.obj) {
                        powerStateImage.setVisibility(View.VISIBLE);
                        // Reads the first battery of the power state stored by
                        // AlarmBoxHelper.queryPowerStatus. For example, 60 falls in 50..74 and
                        // picks electricity_n2. Values outside 0..100 leave whatever image was set
                        // before while making the icon visible.
                        int power = AlarmBoxHelper.powerState.stuBatteries[0].nPercent;
                        if (power >= 0 && power < 25) {
                            powerStateImage.setImageResource(R.drawable.alarm_body_electricity_n4);
                        } else if (power >= 25 && power < 50) {
                            powerStateImage.setImageResource(R.drawable.alarm_body_electricity_n3);
                        } else if (power >= 50 && power < 75) {
                            powerStateImage.setImageResource(R.drawable.alarm_body_electricity_n2);
                        } else if (power >= 75 && power <= 100) {
                            powerStateImage.setImageResource(R.drawable.alarm_body_electricity_n1);
                        }
                    } else {
                        powerStateImage.setVisibility(View.INVISIBLE);
                    }
                    break;

                case MSG_TOAST:
                    // Shows a short toast using the resource id carried in msg.obj.
                    int textId = (Integer) msg.obj;
                    Toast.makeText(getActivity(), textId, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Reads the SharedPreferences file named after the device IP and keeps keys containing the
     * channel prefix whose value is not -1. It returns null when the fragment has no activity.
     * Stored values must be Integers, or the cast throws. It needs device to be non-null.
     */
    private Map<String, Integer> loadZoneChannels() {
        zoneChannelMap = new TreeMap<String, Integer>();
        if (getActivity() != null) {
            SharedPreferences shared = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + device.getIp(),
                    Context.MODE_PRIVATE);
            if (shared != null) {
                Map<String, ?> allZoneType = shared.getAll();
                Map.Entry<String, ?> entry;
                if (allZoneType != null) {
                    for (Map.Entry<?, ?> e : allZoneType.entrySet()) {
                        entry = (Map.Entry<String, ?>) e;
                        if (entry.getKey().contains("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_")) {
                            int channelId = (Integer) entry.getValue();
                            if (channelId != -1) {
                                zoneChannelMap.put(entry.getKey(), channelId);
                            }
                        }
                    }
                }
                // Keys compare as plain strings, so a key ending in "10" sorts before one ending
                // in "2". This order decides which channels the camera page takes first.
                List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(
                        zoneChannelMap.entrySet());

                Collections.sort(entries, new Comparator<Map.Entry<String, Integer>>() {
                    public int compare(Map.Entry<String, Integer> entry1, Map.Entry<String, Integer> entry2) {
                        return entry1.getKey().compareTo(entry2.getKey());
                    }
                });

                zoneChannelMap.clear();
                for (Map.Entry<String, Integer> entry3 : entries) {
                    zoneChannelMap.put(entry3.getKey(), entry3.getValue());
                }
                // Also replaces the zoneChannelMap field, so callers and the field see the same
                // map.
                return zoneChannelMap;
            }
        }
        return null;
    }

    /**
     * Must run before any other method that touches the view fields; onCreateView calls it right
     * after inflating.
     */
    private void bindViews(View v) {
        titleView = v.findViewById(android.support.v4.R.id.title);
        alarmBoxLayout = (LinearLayout) v.findViewById(R.id.alarm_box_ll);
        wiredAlarmLayout = (LinearLayout) v.findViewById(R.id.wired_alarm_device_ll);
        addLayout = v.findViewById(R.id.alarmbox_add_layout);
        v.findViewById(R.id.alarmbox_add_img).setOnClickListener(this);
        initTitleBar(v);
        initLists(v);
        initBottomTabs(v);
    }

    /**
     * Draws the armed scene from commGlobalInfo and hides the status icons until the background
     * messages decide them. Scene 1 and scene 5 show the out image with stuScense[1], scene 8
     * shows the custom image with stuScense[2], and scene 2 and any other value show the home
     * image with stuScense[0]. A disabled configuration shows the disarmed image and clears
     * sceneInfo.
     */
    private void updateSceneState() {

        if (commGlobalInfo == null || getActivity() == null) {
            return;
        }


        // The contact list button only gets its click handler once a configuration has arrived.
        contactImage.setOnClickListener(this);
        simStateImage.setVisibility(View.GONE);
        wifiStateImage.setVisibility(View.INVISIBLE);
        powerStateImage.setVisibility(View.INVISIBLE);
        contactImage.setVisibility(View.INVISIBLE);

        stateImage = (ImageView) rootView.findViewById(R.id.state_img);
        ViewGroup.LayoutParams params = stateImage.getLayoutParams();
        // Restores the 100dp size that the offline and setDevice paths also set, so every state
        // image draws at the same size.
        params.height = CommonUtils3.dpToPx(getActivity(), 100);
        params.width = CommonUtils3.dpToPx(getActivity(), 100);
        stateImage.setLayoutParams(params);

        TextView stateText = (TextView) rootView.findViewById(R.id.state_text);

        stateText.setVisibility(View.VISIBLE);
        // Tag 0 makes onClick open the mode-change dialog; the tags 1 and -1 are handled
        // differently there.
        stateImage.setTag(0);
        if (commGlobalInfo.bEnable) {
            switch (commGlobalInfo.emCurrentScene) {
                case 1:
                    stateImage.setImageResource(R.drawable.alarmbox_body_model_goout_h);
                    stateText.setText(R.string.alarmbox_state_outdoor);
                    sceneInfo = commGlobalInfo.stuScense[1];
                    break;

                case 2:
                    stateImage.setImageResource(R.drawable.alarmbox_body_model_home_h);
                    stateText.setText(R.string.alarmbox_state_indoor);
                    sceneInfo = commGlobalInfo.stuScense[0];
                    break;
                case 5:
                    stateImage.setImageResource(R.drawable.alarmbox_body_model_goout_h);
                    stateText.setText(R.string.alarmbox_state_outdoor);
                    sceneInfo = commGlobalInfo.stuScense[1];
                    break;
                case 8:
                    stateImage.setImageResource(R.drawable.alarmbox_body_model_custom_h);
                    stateText.setText(R.string.alarmbox_state_mystyle);
                    sceneInfo = commGlobalInfo.stuScense[2];
                    break;
                default:
                    stateImage.setImageResource(R.drawable.alarmbox_body_model_home_h);
                    stateText.setText(R.string.alarmbox_state_indoor);
                    sceneInfo = commGlobalInfo.stuScense[0];
                    break;
            }
        } else {
            stateImage.setImageResource(R.drawable.alarmbox_body_model_disarm_h);
            stateText.setText(R.string.alarmbox_state_disarm);
            sceneInfo = null;
        }
    }

    /**
     * The left title image finishes the host activity. The right one opens the box list for
     * request 110, whose result comes back in onActivityResult.
     */
    private void initTitleBar(View v) {
        titleText = (TextView) v.findViewById(R.id.title_center);
        v.findViewById(R.id.title_left_image).setOnClickListener(this);
        ImageView addButton = (ImageView) v.findViewById(R.id.title_right_image);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);
    }

    /**
     * With no device it only stops the refresh and progress indicators. Otherwise it starts an
     * asynchronous "CommGlobal" config request. The reply is handled by onResultWithValue, since
     * this fragment is the dispatcher listener registered in onResume. It is also called from the
     * background thread in onModeSelected.
     */
    private void loadDeviceState(Device device) {
        if (device == null) {
            dismissProgressDialog();
            // The change is posted to the layout so it runs on the UI thread even when this method
            // is called from a worker thread.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });

        } else {
            CFG_COMMGLOBAL_INFO info = new CFG_COMMGLOBAL_INFO(50);
            ConfigEventDispatcher.getInstance().startStringTask(device, -1, "CommGlobal", info);
        }
    }

    /**
     * Runs on the background thread started by onResultWithValue. The task reports back through
     * onResult(int, int, List) because this fragment is passed as its listener.
     */
    private void loadWirelessDevices() {
        if (device != null) {
            new QueryWirelessDevicesTask(device, this).execute("");
        } else {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * The security and PGM pages replace the child fragment in wired_content and pass the device
     * in their arguments. The camera page instead collects up to four distinct channel ids, builds
     * a preview fragment through the provider and asks CCTVMainActivity to replace the whole
     * content. It then returns early without updating currentPage. An unmatched id commits an
     * empty Fragment.
     */
    private void switchPage(int pageid) {
        Fragment fragment = new Fragment();
        switch (pageid) {
            case PAGE_SECURITY:
                SecurityFragment securityFragment = new SecurityFragment();
                fragment = securityFragment;
                Bundle s = new Bundle();
                s.putSerializable("device", device);
                securityFragment.setArguments(s);
                titleView.setVisibility(View.VISIBLE);
                break;

            case PAGE_CAMERA:
                List<Integer> channelIds = new ArrayList<Integer>();
                zoneChannelMap = loadZoneChannels();
                if (zoneChannelMap != null && zoneChannelMap.entrySet().size() != 0) {
                    // Duplicate channel values are skipped. For example, {…ID_1=3, …ID_2=3,
                    // …ID_3=5} gives [3, 5].
                    for (Map.Entry<String, Integer> entry : zoneChannelMap.entrySet()) {
                        if (!channelIds.contains(entry.getValue())) {
                            channelIds.add(entry.getValue());
                        }
                        if (channelIds.size() >= 4) {
                            break;
                        }
                    }
                }
                Bundle c = new Bundle();
                // The cast holds because channelIds was created as an ArrayList above.
                c.putIntegerArrayList("gIds", (ArrayList<Integer>) channelIds);
                c.putSerializable("alarm_device", device);
                // currentPage still holds the page that was showing before this switch, because
                // the camera case never assigns it.
                c.putInt("alarm_page", currentPage);
                c.putBoolean("isPushWireAlarm", true);
                Fragment cameraFragment = ProviderLocator.getDMSSCompatibleProvider().createPreviewFragment(c);
                if (getActivity() != null && getActivity() instanceof CCTVMainActivity) {
                    ((CCTVMainActivity) getActivity()).replaceContentFragment(cameraFragment);
                }
                return;
            case PAGE_PGM:
                PGMFragment pgmFragment = new PGMFragment();
                fragment = pgmFragment;
                Bundle b = new Bundle();
                b.putSerializable("device", device);
                pgmFragment.setArguments(b);
                titleView.setVisibility(View.VISIBLE);
                break;
        }
        // Keeps a reference to the security page for later use; the PGM page does not replace it.
        if (fragment instanceof SecurityFragment) {
            securityFragment = ((SecurityFragment) fragment);
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.wired_content, fragment);
        // Allows the commit after the state has been saved, for example when this runs from
        // onActivityResult. The cost is that the change can be lost if the fragment is restored.
        transaction.commitAllowingStateLoss();
        currentPage = pageid;
    }

    /**
     * Binds the status icons and the pull-to-refresh, and sets up two adapters over the same data.
     * The grid uses two columns, and the list adapter uses layout mode 1. Tapping a part in either
     * one opens PartDetailActivity for request 110.
     */
    private void initLists(View v) {
        simStateImage = (ImageView) v.findViewById(R.id.sim_state);
        wifiStateImage = (ImageView) v.findViewById(R.id.wifi_state);
        powerStateImage = (ImageView) v.findViewById(R.id.power_state);
        contactImage = (ImageView) v.findViewById(R.id.contact_namelist);
        changeModeLayout = v.findViewById(R.id.change_mode_layout);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.holo_blue_light);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light);
        gridRecycler = (RecyclerView) v.findViewById(R.id.recyclerView_grid);
        gridAdapter = new AlarmPartAdapter(getActivity());

        gridAdapter.setOnPartClickListener(new AlarmPartAdapter.OnPartClickListener() {
            @Override
            public void onPartClick(AlarmPart part) {
                // Debounces repeated taps so that one tap starts only one detail activity.
                if (!CommonUtils3.isRapidTap()) {
                    Intent intent = new Intent(getActivity(), PartDetailActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("alarmPartInfo", part);
                    intent.putExtras(b);
                    // Request code 110 is shared with the add and list screens. A RESULT_OK coming
                    // back from the part detail goes through the same onActivityResult branch,
                    // which reads a "device" extra.
                    startActivityForResult(intent, 110);
                }
            }
        });
        gridRecycler.setAdapter(gridAdapter);
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(getActivity(), 2);
        gridRecycler.setLayoutManager(gridLayoutManager);
        listRecycler = (RecyclerView) v.findViewById(R.id.recyclerView_list);
        listAdapter = new AlarmPartAdapter(getActivity());
        listAdapter.setLayoutMode(1);
        listAdapter.setOnPartClickListener(new AlarmPartAdapter.OnPartClickListener() {
            @Override
            public void onPartClick(AlarmPart part) {
                if (!CommonUtils3.isRapidTap()) {
                    Intent intent = new Intent(getActivity(), PartDetailActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("alarmPartInfo", part);
                    intent.putExtras(b);
                    startActivityForResult(intent, 110);
                }
            }
        });
        listRecycler.setAdapter(listAdapter);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        listRecycler.setLayoutManager(linearLayoutManager);
        gridModeView = v.findViewById(R.id.gird_mode);
        gridModeView.setOnClickListener(this);
        listModeView = v.findViewById(R.id.list_mode);
        listModeView.setOnClickListener(this);
        gridModeView.setSelected(true);
        v.findViewById(R.id.state_img).setOnClickListener(this);
        mode1View = v.findViewById(R.id.mode1);
        mode2View = v.findViewById(R.id.mode2);
        ImageView stateImgview = (ImageView) v.findViewById(R.id.state_img);

        noPartView = v.findViewById(R.id.no_part);
        usernameErrorView = v.findViewById(R.id.username_error);
        v.findViewById(R.id.change_pwd).setOnClickListener(this);
    }

    /**
     * Sends the device IP under "sn" together with the name, id, type and action 0. It needs
     * device to be non-null.
     */
    private void openDetailPage() {
        Intent intent = new Intent(getActivity(), AlarmBoxDetailActivity.class);
        intent.putExtra("name", device.getDeviceName());
        intent.putExtra("sn", device.getIp());
        intent.putExtra("id", device.getId());
        intent.putExtra("type", device.getDeviceType());
        intent.putExtra("action", 0);
        startActivity(intent);
    }

    /**
     * The stored page is checked before the listener is attached, so this initial selection does
     * not build a page. onCreateView calls switchPage itself for wired devices.
     */
    private void initBottomTabs(View v) {
        contentLayout = (FrameLayout) v.findViewById(R.id.wired_content);
        bottomRadioGroup = (RadioGroup) v.findViewById(R.id.bottom_rg);
        securityRadio = (RadioButton) v.findViewById(R.id.security_rb);
        cameraRadio = (RadioButton) v.findViewById(R.id.camera_rb);
        pgmRadio = (RadioButton) v.findViewById(R.id.pgm_rb);
        switch (currentPage) {
            case PAGE_SECURITY:
                bottomRadioGroup.check(R.id.security_rb);
                break;
            case PAGE_CAMERA:
                bottomRadioGroup.check(R.id.camera_rb);
                break;
            case PAGE_PGM:
                bottomRadioGroup.check(R.id.pgm_rb);
                break;
        }

        bottomRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.security_rb:
                        switchPage(PAGE_SECURITY);
                        break;
                    case R.id.camera_rb:
                        switchPage(PAGE_CAMERA);
                        break;
                    case R.id.pgm_rb:
                        switchPage(PAGE_PGM);
                        break;
                }
            }
        });
    }

    @Override
    public void onResult(final int result) {

    }

    /**
     * Handles the reply to the "CommGlobal" request. A non-zero result shows the offline state and
     * hides the part views. A zero result without a config object shows a toast. On success it
     * stores the config, applies it, redraws the scene and starts the background load that ends in
     * the wireless query.
     */
    @Override
    public void onResultWithValue(int result, int cmd, Object extra) {
        LogHelper.i("info", "result2:" + result, null);
        dismissProgressDialog();
        // Stops the spinner straight away. The success branch starts it again because the wireless
        // query still has to run.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
        if (result != 0) {
            TextView stateText = (TextView) rootView.findViewById(R.id.state_text);
            stateText.setText(R.string.alarmbox_state_offline);
            ImageView stateImgview = (ImageView) rootView.findViewById(R.id.state_img);
            stateImgview.setImageResource(R.drawable.alarmbox_body_outline_n);
            // Tag -1 makes onClick ignore taps on the offline image.
            stateImgview.setTag(-1);
            ViewGroup.LayoutParams params = stateImgview.getLayoutParams();
            params.height = CommonUtils3.dpToPx(getActivity(), 100);
            params.width = CommonUtils3.dpToPx(getActivity(), 100);
            stateImgview.setLayoutParams(params);

            //如果用户名密码不匹配
            if (result == -2147483548 || result == -2147483547) {
                noPartView.setVisibility(View.GONE);
                mode1View.setVisibility(View.GONE);
                mode2View.setVisibility(View.GONE);
                gridRecycler.setVisibility(View.GONE);
                listRecycler.setVisibility(View.GONE);
                usernameErrorView.setVisibility(View.VISIBLE);
                changeModeLayout.setVisibility(View.GONE);
                // Disables pull-to-refresh. This class never calls setEnabled(true), so it stays
                // off for the life of this view.
                refreshLayout.setEnabled(false);
            } else {
                noPartView.setVisibility(View.GONE);
                mode1View.setVisibility(View.GONE);
                mode2View.setVisibility(View.GONE);
                gridRecycler.setVisibility(View.GONE);
                listRecycler.setVisibility(View.GONE);
                changeModeLayout.setVisibility(View.GONE);
            }
        } else {
            // A zero result is only trusted when the payload really is the configuration object.
            if (!(extra instanceof CFG_COMMGLOBAL_INFO)) {
                showErrorToastById(R.string.common_connect_failed, 0);
                TextView stateText = (TextView) rootView.findViewById(R.id.state_text);
                stateText.setText(R.string.alarmbox_state_offline);
                return;
            }
            commGlobalInfo = (CFG_COMMGLOBAL_INFO) extra;
            // Hands the config to AlarmBoxHelper with the device cast to AlarmBoxDevice before
            // updateSceneState reads commGlobalInfo.
            AlarmBoxHelper.applySceneConfig(commGlobalInfo, (AlarmBoxDevice) device);
            updateSceneState();
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
            // Runs the blocking SDK calls off the UI thread: login, part load, the three status
            // queries, the MMS config query and then the wireless query. The parts are saved to
            // AlarmPartDao before loadWirelessDevices, because onResult reads them back from the
            // DAO.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LoginHandle loginHandle = LoginModule.getInstance().login(device);
                    ArrayList<AlarmPart> deviseList = AlarmBoxHelper.loadAlarmParts(getContext(), loginHandle,
                            (AlarmBoxDevice) device);
                    // A null or empty part list leaves stateList, stateMap and the stored parts
                    // exactly as they were.
                    if (deviseList != null && deviseList.size() > 0) {
                        stateList.clear();
                        for (AlarmPart part : deviseList) {
                            stateList.add(part.getState());
                        }
                        stateMap.clear();
                        for (AlarmPart partTmp : deviseList) {
                            stateMap.put(partTmp.getSnName(), partTmp.getState());
                        }
                        AlarmPartDao.getInstance().savePartsPreservingState(deviseList);
                    }

                    // The wifi, signal and battery messages are sent in that order, and the
                    // handler applies them in the same order on its thread.
                    if (AlarmBoxHelper.checkNetStatus(loginHandle)) {
                        Message message = messageHandler.obtainMessage();
                        message.obj = true;
                        message.what = MSG_WIFI;
                        messageHandler.sendMessage(message);
                    } else {
                        Message message = messageHandler.obtainMessage();
                        message.obj = false;
                        message.what = MSG_WIFI;
                        messageHandler.sendMessage(message);
                    }
                    if (AlarmBoxHelper.querySimState(loginHandle)) {
                        Message message = messageHandler.obtainMessage();
                        message.obj = true;
                        message.what = MSG_SIGNAL;
                        messageHandler.sendMessage(message);
                    } else {
                        Message message = messageHandler.obtainMessage();
                        message.obj = false;
                        message.what = MSG_SIGNAL;
                        messageHandler.sendMessage(message);
                    }
                    if (AlarmBoxHelper.queryPowerStatus(loginHandle)) {
                        Message message = messageHandler.obtainMessage();
                        message.obj = true;
                        message.what = MSG_BATTERY;
                        messageHandler.sendMessage(message);
                    } else {
                        Message message = messageHandler.obtainMessage();
                        message.obj = false;
                        message.what = MSG_BATTERY;
                        messageHandler.sendMessage(message);
                    }
                    AlarmBoxHelper.queryMmsConfig(loginHandle);
                    // Called last so that the part states and the DAO are up to date before the
                    // wireless result is merged.
                    loadWirelessDevices();
                }
            }).start();
        }
    }

    /**
     * Merges the wireless device list with the stored parts. It does nothing when the fragment is
     * detached, and it only stops the spinner when the list is null. A non-zero result shows a
     * toast. On success it rebuilds partList, deletes stored parts that were not matched and
     * updates the views.
     */
    @Override
    public void onResult(int result, int cmd, List<NET_WIRELESS_DEVICE_INFO> list) {
        if (getActivity() != null) {
            LogHelper.i("info", "result=" + result, null);
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });

            if (list != null) {
                if (result != 0) {
                    showErrorToast(ErrorMessages.getErrorMessage(result, getActivity()), 0);
                } else {
                    // Stored parts of this box keyed by serial; the loop below only logs those
                    // keys.
                    Map<String, AlarmPart> alarmParts = AlarmPartDao.getInstance().getPartMapByBox(device.getIp());
                    Iterator it1 = alarmParts.entrySet().iterator();
                    while (it1.hasNext()) {
                        HashMap.Entry entry = (HashMap.Entry) it1.next();
                        String key = (String) entry.getKey();
                        LogHelper.i("info", "1:" + key, null);
                    }
                    partList.clear();

                    // Holds the first nRetAlarmInChannelsCount entries of the scene's alarm-in
                    // channels, or an empty array when sceneInfo is null. It is only logged.
                    int[] alarmInChannels = new int[0];
                    if (sceneInfo != null) {
                        alarmInChannels = ArrayUtils.subarray(sceneInfo.pnAlarmInChannels, 0,
                                sceneInfo.nRetAlarmInChannelsCount);
                    }
                    LogHelper.i("info", ArrayUtils.toString(alarmInChannels), null);
                    LogHelper.i("info", "a=" + stateList.size() + ",b=" + list.size(), null);
                    List<AlarmPart> partLists = AlarmPartDao.getInstance().getPartsByBox(device.getIp());
                    for (int i = 0; i < partLists.size(); i++) {
                        AlarmPart part = partLists.get(i);
                        // Parts of type 9 are not matched against the wireless list. They are
                        // always added, with enable set from the current scene and state set to
                        // true.
                        if (partLists.get(i).getPartType() == 9) {
                            AlarmPart p = alarmParts.get(part.getSnName());
                            AlarmBoxHelper.AlarmBoxMode mode = AlarmBoxHelper.AlarmBoxMode.HOME;
                            // commGlobalInfo is non-null here, because the wireless query only
                            // starts after a successful config reply.
                            if (commGlobalInfo.bEnable) {
                                // Scene 1 maps to OUTSIDE and scene 8 maps to CUSTOM. Any other
                                // scene value keeps HOME.
                                switch (commGlobalInfo.emCurrentScene) {
                                    case 1:
                                        mode = AlarmBoxHelper.AlarmBoxMode.OUTSIDE;
                                        break;
                                    case 2:
                                        mode = AlarmBoxHelper.AlarmBoxMode.HOME;
                                        break;
                                    case 8:
                                        mode = AlarmBoxHelper.AlarmBoxMode.CUSTOM;
                                        break;
                                }
                                p.setEnable(AlarmBoxHelper.isPartInMode(mode, partLists.get(i)));
                            } else {
                                p.setEnable(false);
                            }
                            p.setState(true);
                            partList.add(p);
                        }
                    }
                    for (int i = 0; i < list.size(); i++) {
                        NET_WIRELESS_DEVICE_INFO netWirelessDeviceInfo = list.get(i);
                        String key = "";
                        try {
                            // The serial bytes are decoded as UTF-8 to form the lookup key. Every
                            // Java platform supports UTF-8, so the catch branch is not reached.
                            key = new String(netWirelessDeviceInfo.szSerialNumber, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        LogHelper.i("info", "2:" + key, null);
                        AlarmPart temp = alarmParts.get(key);
                        if (temp != null) {
                            // A wireless device without a stored part of the same serial is not
                            // shown. A matched part is enabled when emOnlineState is 2 and gets
                            // its power flag when emPowerState is 2.
                            temp.setEnable(netWirelessDeviceInfo.emOnlineState == 2);
                            // Prefers the state from the latest background load; otherwise the
                            // stored state stays.
                            if (stateMap.containsKey(temp.getSnName())) {
                                temp.setState(stateMap.get(temp.getSnName()));
                            }
                            temp.setPowerState(netWirelessDeviceInfo.emPowerState == 2);
                            partList.add(temp);
                        }
                    }

                    // Every entry in partList is one of the map's own objects, so a stored part is
                    // kept exactly when it was added above. All other stored parts are deleted
                    // from the DAO.
                    java.util.Iterator<Map.Entry<String, AlarmPart>> itr = alarmParts.entrySet().iterator();
                    while (itr.hasNext()) {
                        AlarmPart mAlarmPart = itr.next().getValue();
                        if (!partList.contains(mAlarmPart)) {
                            AlarmPartDao.getInstance().deletePart(mAlarmPart.getSnName(), mAlarmPart.getAlarmboxsn());
                        }
                    }
                    partCount = partList.size();
                    //refresh
                    usernameErrorView.setVisibility(View.GONE);
                    noPartView.setVisibility(View.GONE);
                    mode1View.setVisibility(View.GONE);
                    mode2View.setVisibility(View.GONE);
                    gridRecycler.setVisibility(View.GONE);
                    listRecycler.setVisibility(View.GONE);
                    // Only the recycler that matches viewMode is made visible. The other views
                    // were hidden just above, so no stale error or empty view remains.
                    if (viewMode == 0) {
                        gridRecycler.setVisibility(View.VISIBLE);
                    } else {
                        listRecycler.setVisibility(View.VISIBLE);
                    }
                    gridAdapter.setParts(partList);
                    listAdapter.setParts(partList);

                    // For example, three matched parts show the toggle bar, while zero parts show
                    // the no-part view instead.
                    if (partCount > 0) {
                        LogHelper.i("info", "mPartCount=" + partCount, null);
                        noPartView.setVisibility(View.GONE);
                        changeModeLayout.setVisibility(View.VISIBLE);
                    } else {
                        noPartView.setVisibility(View.VISIBLE);
                        changeModeLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void handleMessage2(Message msg) {

    }

    /**
     * Switches the screen to another device after the view exists. It needs rootView and
     * refreshLayout to be set. Tag -1 keeps taps on the state image ignored until the config reply
     * redraws it. The title text is not changed here.
     */
    public void setDevice(Device device) {
        this.device = device;
        ImageView stateImgview = (ImageView) rootView.findViewById(R.id.state_img);
        stateImgview.setImageResource(-1);
        stateImgview.setTag(-1);
        ViewGroup.LayoutParams params = stateImgview.getLayoutParams();
        params.height = CommonUtils3.dpToPx(getActivity(), 100);
        params.width = CommonUtils3.dpToPx(getActivity(), 100);
        stateImgview.setLayoutParams(params);
        TextView stateText = (TextView) rootView.findViewById(R.id.state_text);
        stateText.setVisibility(View.GONE);
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        loadDeviceState(this.device);
    }

    /**
     * Opens a live preview of one channel through the host activity, and only when the host is a
     * CCTVMainActivity. Type 3 devices are flagged as "isPushWireAlarm", and all other devices as
     * "isPushAlarmBox".
     */
    public void openLivePreview(Device device, int zoneId) {
        this.device = device;
        ArrayList<Integer> channelIds = new ArrayList<Integer>();
        channelIds.add(zoneId);
        Fragment previewFragment = new LivePreviewFragment();
        Bundle b = new Bundle();
        b.putSerializable("alarm_device", this.device);
        b.putIntegerArrayList("gIds", channelIds);
        b.putInt("alarm_page", currentPage);
        if (device.getType() == 3) {
            b.putBoolean("isPushWireAlarm", true);
        } else {
            b.putBoolean("isPushAlarmBox", true);
        }
        previewFragment.setArguments(b);
        if (getActivity() != null && getActivity() instanceof CCTVMainActivity) {
            ((CCTVMainActivity) getActivity()).replaceContentFragment(previewFragment);
        }
    }

    /**
     * Sends the arm or disarm command on a background thread. The dialog index picks emState and
     * emSceneMode, and any other index leaves both fields at their defaults. On success it reloads
     * the state, and onResultWithValue later dismisses the progress dialog. On failure it
     * dismisses the dialog and shows a toast.
     */
    @Override
    public void onModeSelected(final int mode) {
        showProgressDialog(R.string.alarmbox_state_changing, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginHandle loginHandle = LoginModule.getInstance().login(device);
                // A zero handle is treated as a failed login, and the command is not sent.
                if (loginHandle.handle == 0) {
                    dismissProgressDialog();
                    showErrorToastById(R.string.common_login_failed, 0);
                    return;
                }
                CTRL_ARM_DISARM_PARAM_EX armDisArm = new CTRL_ARM_DISARM_PARAM_EX();
                armDisArm.stuIn = new CTRL_ARM_DISARM_PARAM_EX_IN();
                // The command carries the device IP as its id and the stored password.
                armDisArm.stuIn.szDevID = device.getIp();
                armDisArm.stuIn.szDevPwd = device.getPassWord();
                switch (mode) {
                    case 0:
                        //disarm
                        armDisArm.stuIn.emState = 0;
                        armDisArm.stuIn.emSceneMode = 2;
                        break;
                    case 1:
                        //home
                        armDisArm.stuIn.emState = 1;
                        armDisArm.stuIn.emSceneMode = 2;
                        break;
                    case 2:
                        //out
                        armDisArm.stuIn.emState = 1;
                        armDisArm.stuIn.emSceneMode = 1;
                        break;
                    case 3:
                        //my
                        armDisArm.stuIn.emState = 1;
                        armDisArm.stuIn.emSceneMode = 6;
                        break;
                    default:
                        break;
                }
                // Waits up to 5000 ms for the device to answer the control request.
                if (INetSDK.ControlDevice(loginHandle.handle, 265, armDisArm, 5000)) {
                    loadDeviceState(device);
                } else {
                    dismissProgressDialog();
                    showErrorToastById(R.string.alarmbox_state_change_failed, 0);
                }
            }
        }).start();
    }

    /**
     * Resolves the device to show. A device in the arguments is loaded directly. Otherwise the
     * first stored device is used, with a wired device winning over a box. When no device is
     * stored, only the add panel is shown.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addLayout.setVisibility(View.GONE);
        if (getArguments() != null) {
            // Reads the argument again, this time as a plain Device, and overwrites the value set
            // in onCreate.
            device = (Device) getArguments().getSerializable("alarmBoxInfo");
        }
        if (device != null) {

            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
            loadDeviceState(device);
            titleText.setText(device.getDeviceName());
        } else {
            List<Device> boxDeviceList = DeviceDbManager.getInstance().getDevicesByType(2);
            List<Device> wiredDeviceList = DeviceDbManager.getInstance().getDevicesByType(3);

            deviceList.clear();
            if (wiredDeviceList != null && wiredDeviceList.size() > 0) {
                // deviceList is rebuilt from the stored devices on each fallback here and in
                // onActivityResult, and only index 0 is used.
                deviceList.addAll(wiredDeviceList);
            }
            if (boxDeviceList != null && boxDeviceList.size() > 0) {
                deviceList.addAll(boxDeviceList);
            }

            // The first entry decides the layout. Type 2 shows the box layout, and type 3 shows
            // the wired layout on the security page.
            if (deviceList != null && deviceList.size() > 0) {
                device = deviceList.get(0);
                if (device != null) {
                    if (device.getType() == 2) {
                        alarmBoxLayout.setVisibility(View.VISIBLE);
                        wiredAlarmLayout.setVisibility(View.GONE);
                        titleText.setText(device.getDeviceName());

                    } else if (device.getType() == 3) {
                        alarmBoxLayout.setVisibility(View.GONE);
                        wiredAlarmLayout.setVisibility(View.VISIBLE);
                        bottomRadioGroup.setVisibility(View.VISIBLE);
                        bottomRadioGroup.check(R.id.security_rb);
                        switchPage(PAGE_SECURITY);
                        titleText.setText(device.getDeviceName());
                    }
                }
                loadDeviceState(device);
            } else {
                // With no stored devices the title falls back to the "all" string and every device
                // area is hidden.
                titleText.setText(getString(R.string.main_menu_alarm_all));
                bottomRadioGroup.setVisibility(View.GONE);
                wiredAlarmLayout.setVisibility(View.GONE);
                alarmBoxLayout.setVisibility(View.GONE);
                addLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A RESULT_OK for request 110 takes the new device from the "device" extra and redraws the
     * layout for its type; this branch expects data to be non-null. Any other result reloads the
     * current device, or falls back to the first stored device when there is none.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        addLayout.setVisibility(View.GONE);
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            device = (Device) data.getSerializableExtra("device");
            if (device != null) {
                LogHelper.d("blue", device.getDeviceName(), null);
                titleText.setText(device.getDeviceName());
                Bundle bundle = new Bundle();
                bundle.putSerializable("alarmBoxInfo", device);
                if (device.getType() == 2) {
                    alarmBoxLayout.setVisibility(View.VISIBLE);
                    wiredAlarmLayout.setVisibility(View.GONE);
                    titleText.setText(device.getDeviceName());

                } else if (device.getType() == 3) {
                    alarmBoxLayout.setVisibility(View.GONE);
                    wiredAlarmLayout.setVisibility(View.VISIBLE);
                    bottomRadioGroup.setVisibility(View.VISIBLE);
                    bottomRadioGroup.check(R.id.security_rb);
                    switchPage(PAGE_SECURITY);
                    titleText.setText(device.getDeviceName());
                }
            }

            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
            // Runs even when the extra was missing; loadDeviceState then only stops the spinners.
            loadDeviceState(device);
        } else {
            if (device != null) {
                titleText.setText(device.getDeviceName());
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
                loadDeviceState(device);
            } else {
                List<Device> boxDeviceList = DeviceDbManager.getInstance().getDevicesByType(2);
                List<Device> wiredDeviceList = DeviceDbManager.getInstance().getDevicesByType(3);

                deviceList.clear();
                if (wiredDeviceList != null && wiredDeviceList.size() > 0) {
                    deviceList.addAll(wiredDeviceList);
                }
                if (boxDeviceList != null && boxDeviceList.size() > 0) {
                    deviceList.addAll(boxDeviceList);
                }

                if (deviceList != null && deviceList.size() > 0) {
                    device = deviceList.get(0);
                    if (device != null) {
                        if (device.getType() == 2) {
                            alarmBoxLayout.setVisibility(View.VISIBLE);
                            wiredAlarmLayout.setVisibility(View.GONE);
                            titleText.setText(device.getDeviceName());

                        } else if (device.getType() == 3) {
                            alarmBoxLayout.setVisibility(View.GONE);
                            wiredAlarmLayout.setVisibility(View.VISIBLE);
                            bottomRadioGroup.setVisibility(View.VISIBLE);
                            bottomRadioGroup.check(R.id.security_rb);
                            switchPage(PAGE_SECURITY);
                            titleText.setText(device.getDeviceName());
                        }
                    }
                    loadDeviceState(device);
                } else {
                    // Only the add panel is shown; the title and spinner stay as they were.
                    addLayout.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * The cases that call setClass share one Intent. On the state image, tag 1 opens the add
     * screen, tag -1 does nothing, and any other tag opens the mode dialog with the device and
     * current config.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.contact_namelist:
                Intent intent1 = new Intent(getActivity(), ContactNameListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("alarmBoxInfo", device);
                intent1.putExtras(bundle);
                startActivity(intent1);
                break;
            case R.id.state_img:
                if (v.getTag() != null && (int) v.getTag() == 1) {
                    intent.setClass(getActivity(), AddAlarmBoxActivity.class);
                    startActivityForResult(intent, 110);
                } else if (v.getTag() != null && (int) v.getTag() == -1) {

                } else {
                    Bundle b = new Bundle();
                    // The mode dialog receives the current config, which may still be null if no
                    // reply has arrived yet.
                    b.putSerializable("alarmBoxInfo", (AlarmBoxDevice) device);
                    b.putSerializable("alarmBoxStateInfo", commGlobalInfo);

                    BoxModeChangeFragment dialog = new BoxModeChangeFragment();
                    dialog.setListener(this);
                    dialog.setArguments(b);
                    // Shown in the child fragment manager, with this fragment as the listener that
                    // receives onModeSelected.
                    dialog.show(getChildFragmentManager(), "1");
                }
                break;
            case R.id.gird_mode:
                // Only acts when the mode actually changes, so repeated taps keep the current view
                // state.
                if (viewMode != 0) {
                    gridModeView.setSelected(true);
                    listModeView.setSelected(false);
                    viewMode = 0;
                    gridRecycler.setVisibility(View.VISIBLE);
                    listRecycler.setVisibility(View.GONE);
                }
                break;
            case R.id.list_mode:
                if (viewMode != 1) {
                    gridModeView.setSelected(false);
                    listModeView.setSelected(true);
                    viewMode = 1;
                    listRecycler.setVisibility(View.VISIBLE);
                    gridRecycler.setVisibility(View.GONE);
                    mode1View.setVisibility(View.GONE);
                    mode2View.setVisibility(View.GONE);
                }
                break;
            case R.id.change_pwd:
                openDetailPage();
                break;
            case R.id.alarmbox_add_img:
                intent.setClass(getActivity(), AddAlarmBoxActivity.class);
                startActivityForResult(intent, 110);
                break;
            case R.id.title_left_image:
                // Closes the whole host activity rather than only popping this fragment.
                getActivity().finish();
                break;
            case R.id.title_right_image:
                intent.setClass(getActivity(), AlarmboxListActivity.class);
                startActivityForResult(intent, 110);
                break;
        }
    }

    /**
     * Reads the device and the wired page from the arguments before the view is built, so
     * onCreateView can choose the layout. alarm_page defaults to the security page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            device = (AlarmBoxDevice) getArguments().getSerializable("alarmBoxInfo");
            currentPage = getArguments().getInt("alarm_page", PAGE_SECURITY);
        }

    }

    /**
     * Inflates the layout and binds the views, then shows the layout for the device type. For a
     * wired device it checks the tab and calls switchPage directly, because checking an id that is
     * already checked fires no change event.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout_* attributes on the root element are not
        // applied.
        rootView = inflater.inflate(R.layout.alarm_box, null);
        bindViews(rootView);
        if (device != null) {
            if (device.getType() == 2) {
                alarmBoxLayout.setVisibility(View.VISIBLE);
                wiredAlarmLayout.setVisibility(View.GONE);
                titleText.setText(device.getDeviceName());

            } else if (device.getType() == 3) {
                alarmBoxLayout.setVisibility(View.GONE);
                wiredAlarmLayout.setVisibility(View.VISIBLE);
                switch (currentPage) {
                    case PAGE_SECURITY:
                        bottomRadioGroup.check(R.id.security_rb);
                        break;
                    case PAGE_CAMERA:
                        bottomRadioGroup.check(R.id.camera_rb);
                        break;
                    case PAGE_PGM:
                        bottomRadioGroup.check(R.id.pgm_rb);
                        break;
                }
                switchPage(currentPage);
                titleText.setText(device.getDeviceName());
            }
        }
        return rootView;
    }

    /**
     * A pull-to-refresh with no device only stops the spinner. Otherwise it repeats the whole load
     * chain.
     */
    @Override
    public void onRefresh() {
        if (device != null) {
            loadDeviceState(device);
        } else {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Config replies reach this fragment once it is registered here. The registration is cleared
     * in onDestroy so that the singleton dispatcher drops its reference to the fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        ConfigEventDispatcher.getInstance().setListener(this);
    }

    @Override
    public void onDestroy() {
        ConfigEventDispatcher.getInstance().setListener(null);
        super.onDestroy();
    }

}
