/*
 * Shows the arming state of an alarm box's eight areas and their wired zones in an expandable
 * list, with pull-to-refresh and an offline message. The device comes from the "device" argument,
 * which is read in onViewCreated. Each onResume, pull or OK result for request 123 calls
 * refreshData, which logs in and calls WiredDeviceManager on a worker thread, then posts one
 * message to messageHandler. On the main thread the handler builds one DataBean per area from
 * WiredDeviceManager's static results and from names kept in SharedPreferences per device IP, then
 * passes them to the adapter. isLoading and reloadPending make overlapping refresh requests run
 * one after another.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment;


import com.mm.android.devicemodule.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.alarm.box.AlarmBoxFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.WiredDeviceManager;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.adapter.ZoneListAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.AlarmBoxDevice;
import com.lorvirio.db.Device;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>
 * 布防界面
 */
public class SecurityFragment extends BaseFragment {

    //常量 MSG_LOAD_SUCCESS
    private final int MSG_LOAD_SUCCESS = 222;
    //常量 MSG_LOAD_FAILED
    private final int MSG_LOAD_FAILED = 123232;
    //常量 armModeOne
    private final int armModeOne = 1;
    //常量 armModeTwo
    private final int armModeTwo = 2;
    //常量 armModeThree
    private final int armModeThree = 3;
    //常量 armModeFour
    private final int armModeFour = 4;
    //常量 maxAreaCount
    private final int maxAreaCount = 8;

    //当前布防界面对应的设备
    private AlarmBoxDevice alarmBoxDevice;
    //下拉刷新组件
    private SwipeRefreshLayout refreshLayout;
    //区域界面
    private ExpandableListView deviceListView;
    //离线错误提示文本
    private TextView errorTextView;
    //加载进度条
    private ProgressBar progressBar;
    //区域数据列表
    private ArrayList<DataBean> areaList;
    //区域适配器
    private ZoneListAdapter areaAdapter;
    //是否正在加载数据（仅主线程访问）
    private boolean isLoading;
    //加载期间是否又请求了刷新
    private boolean reloadPending;

    /**
     * 初始化布防界面
     *
     * @param view
     */
    private void initViews(View view) {
        // init views
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {//下拉刷新逻辑
            @Override
            public void onRefresh() {
                // The swipe indicator already shows progress, so the centre progress bar is hidden
                // before the reload starts.
                progressBar.setVisibility(View.GONE);
                refreshData();
            }
        });
        deviceListView = (ExpandableListView) view.findViewById(R.id.wired_device_list);
        errorTextView = (TextView) view.findViewById(R.id.error_offline_tv);
        // This runs before any data exists: areaList is still null, and alarmBoxDevice is only
        // read later in onViewCreated. So the adapter is first created with both null, and later
        // loads pass real data through setData.
        registerActionReceiver();
    }

    /**
     * 从参数中取得设备
     */
    private void canShowProgress() {
        // Called from onViewCreated, which runs after onCreateView and before onResume, so the
        // device is set before the first refreshData. Without arguments alarmBoxDevice stays null.
        if (getArguments() != null) {
            alarmBoxDevice = (AlarmBoxDevice) getArguments().getSerializable("device");
        }
    }

    /**
     * 刷新对应设备的数据
     */
    private void refreshData() {
        // Only one load runs at a time; a request made meanwhile is run after the current one.
        if (isLoading) {
            reloadPending = true;
            return;
        }
        // isLoading is cleared only in messageHandler, when the worker's result message arrives on
        // the main thread.
        isLoading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Login runs off the main thread. A returned handle of 0 is treated as failure and
                // posts MSG_LOAD_FAILED without running any query.
                LoginHandle loginHandle = LoginModule.getInstance().login(alarmBoxDevice);
                if (loginHandle.handle == 0) {
                    Message message = messageHandler.obtainMessage();
                    message.what = MSG_LOAD_FAILED;
                    messageHandler.sendMessage(message);
                } else {
                    // The handle is stored before the calls that follow. The handler later reads
                    // WiredDeviceManager's static alarmMode, areaZones, areasStatus and bypassMode
                    // fields.
                    WiredDeviceManager.getInstance().setLoginHandle(loginHandle);
                    WiredDeviceManager.getInstance().getAlarmCaps();
                    WiredDeviceManager.getInstance().getArmMode();
                    WiredDeviceManager.getInstance().getAreasStatus();
                    // Requests areas 1 through 8, matching the eight stuAreaInfo entries that the
                    // handler walks by index 0 to 7.
                    WiredDeviceManager.getInstance().getAreaZones(new int[]{1, 2, 3, 4, 5, 6, 7, 8}, maxAreaCount);
                    WiredDeviceManager.getInstance().getBypassMode();
                    WiredDeviceManager.getInstance().getZonesTrouble();
                    // Success is posted only after the last query call has returned.
                    Message message = messageHandler.obtainMessage();
                    message.what = MSG_LOAD_SUCCESS;
                    messageHandler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * 处理数据加载结果并更新界面
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is built without an explicit Looper, so it is bound to the thread that
            // constructs the fragment. The view updates and flag changes here rely on that thread
            // being the main thread.
            switch (msg.what) {
                case MSG_LOAD_SUCCESS:
                    progressBar.setVisibility(View.GONE);
                    errorTextView.setVisibility(View.GONE);
                    deviceListView.setVisibility(View.VISIBLE);
                    //设置list为适配内容的高度
                    setListHeightToContent(deviceListView);
                    // A fresh list is built on each success and replaces the one previously handed
                    // to the adapter.
                    areaList = new ArrayList<>();
                    // Default names are written first, so the per-area and per-zone lookups below
                    // find a stored value. For example, area index 0 with no saved name becomes
                    // "Area1".
                    initAreaNames(alarmBoxDevice.getIp());
                    initZoneNames(alarmBoxDevice.getIp());
                    // The arrays are indexed by area position i (0-based), one per requested area,
                    // while devices count areas from 1. So i = 0 is shown as "Area1" and gets area
                    // number 1.
                    for (int i = 0; i < maxAreaCount; i++) {//遍历区域
                        DataBean dataBean = new DataBean();
                        ArrayList<DataBean.ChildBean> childBeans = new ArrayList<>();
                        dataBean.setPosition(i);
                        dataBean.setParentAreaName(getAreaName(alarmBoxDevice.getIp(), i));
                        dataBean.setParentArmingState(WiredDeviceManager.alarmMode.stuArmMode[i].emArmState);
                        dataBean.setParentTotalZoneNum(WiredDeviceManager.areaZones.stuAreaInfo[i].nZoneRet);
                        // countOpenZones takes the 0-based index and matches it against the
                        // 1-based nArea values itself.
                        dataBean.setParentZoneOpenNum(countOpenZones(i));
                        if (WiredDeviceManager.areaZones.stuAreaInfo[i].nZoneRet > 0) {
                            // Children come from the zone numbers the device lists for this area.
                            // An area whose nZoneRet is 0 gets no child list at all.
                            for (int j = 0; j < WiredDeviceManager.areaZones.stuAreaInfo[i].nZoneRet; j++) {
                                DataBean.ChildBean childBean = new DataBean.ChildBean();
                                int zoneNum = WiredDeviceManager.areaZones.stuAreaInfo[i].arrZones[j];
                                childBean.setChildZoneName(getZoneName(alarmBoxDevice.getIp(), zoneNum));
                                childBean.setChildZoneState(getZoneStateText(getZoneStatus(i, zoneNum)));
                                // Zone numbers start at 1 while arrModes starts at 0, so zone 5
                                // reads arrModes[4].
                                childBean.setChildZoneBypassState(getBypassStateText(WiredDeviceManager.bypassMode.arrModes[zoneNum - 1]));
                                childBean.setChildZoneRelativeIPC(getZoneIpcName(alarmBoxDevice.getIp(), zoneNum));
                                // Stores the 1-based area number, i + 1, while setPosition above
                                // keeps the 0-based index.
                                childBean.setAreaNo(i + 1);
                                childBean.setChildZoneNum(zoneNum);
                                childBeans.add(childBean);
                            }
                            dataBean.setChildBeanArrayList(childBeans);
                        }
                        areaList.add(dataBean);
                    }
                    if (areaList != null) {
                        // Hands the new list to the existing adapter and re-measures the list
                        // height so the rows fit their content.
                        registerActionReceiver();
                    }
                    // Ends the swipe animation if this load came from a pull. Loads started from
                    // onResume leave it as it is.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    break;
                case MSG_LOAD_FAILED:
                    // On login failure the list is hidden and the offline text is shown. The
                    // previous areaList and the adapter's data are kept unchanged.
                    errorTextView.setVisibility(View.VISIBLE);
                    deviceListView.setVisibility(View.GONE);
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    progressBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // The flag is cleared after either outcome. A refresh requested during the load then
            // starts at once, so a pull made mid-load is not lost; it runs a second full login and
            // query cycle.
            isLoading = false;
            if (reloadPending) {
                reloadPending = false;
                refreshData();
            }

        }
    };

    /**
     * 设置区域列表的适配器和点击事件
     */
    private void registerActionReceiver() {
        // The first call creates the adapter. Later calls reuse it through setData, so the click
        // listeners below always read getDataBeans from the same instance.
        if (areaAdapter == null) {
            areaAdapter = new ZoneListAdapter(getContext(), areaList, deviceListView, alarmBoxDevice);
        } else {
            areaAdapter.setData(areaList, alarmBoxDevice);
        }
        deviceListView.setAdapter(areaAdapter);
        setListHeightToContent(deviceListView);
        areaAdapter.notifyDataSetChanged();
        // Listeners are set again on every call, and each new one replaces the previous one.
        deviceListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Intent intent = new Intent();
                intent.setClass(getContext(), ZonesAboutActivity.class);
                intent.putExtra("device", alarmBoxDevice);
                // The whole area DataBean at the tapped group position is sent to
                // ZonesAboutActivity, so the cast requires DataBean to implement Serializable.
                intent.putExtra("zonesAbout", (Serializable) areaAdapter.getDataBeans().get(groupPosition));
                startActivity(intent);
                // Returning true consumes the click, so tapping a group opens the detail screen
                // instead of expanding or collapsing it.
                return true;
            }
        });
        deviceListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent();
                intent.setClass(getContext(), ZonesAboutActivity.class);
                intent.putExtra("device", alarmBoxDevice);
                // A child tap sends its parent area, not the single zone, to the same screen.
                intent.putExtra("zonesAbout", (Serializable) areaAdapter.getDataBeans().get(groupPosition));
                startActivity(intent);
                return false;
            }
        });
    }

    /**
     * 返回对应区域中打开的防区数
     *
     * @param areaNo
     * @return
     */
    public int countOpenZones(int areaNo) {
        int countNum = 0;
        // Every status entry is scanned rather than indexed by areaNo, because entries are matched
        // by their nArea field. With areaNo 2, only entries whose nArea is 3 are counted.
        for (int i = 0; i < maxAreaCount; i++) {
            if (WiredDeviceManager.areasStatus.stuAreaStatus[i].nZoneRet > 0) {
                if (WiredDeviceManager.areasStatus.stuAreaStatus[i].nArea != areaNo + 1) {
                    continue;
                }
                for (int j = 0; j < WiredDeviceManager.areasStatus.stuAreaStatus[i].nZoneRet; j++) {
                    // Status code 1 is the one getZoneStateText shows as zone_state_open, so this
                    // counts zones in that state.
                    if (WiredDeviceManager.areasStatus.stuAreaStatus[i].stuZoneStatus[j].emStatus == 1) {
                        countNum++;
                    }
                }
            }
        }
        return countNum;
    }

    /**
     * 取得对应区域和通道的防区状态
     *
     * @param areaNo
     * @param channelNo
     * @return
     */
    public int getZoneStatus(int areaNo, int channelNo) {
        int status = 0;
        // Areas are matched the same way as in countOpenZones. Within the matching area, the first
        // zone whose nIndex equals channelNo gives the status.
        for (int i = 0; i < maxAreaCount; i++) {
            if (WiredDeviceManager.areasStatus.stuAreaStatus[i].nZoneRet > 0) {
                if (WiredDeviceManager.areasStatus.stuAreaStatus[i].nArea != areaNo + 1) {
                    continue;
                }
                for (int j = 0; j < WiredDeviceManager.areasStatus.stuAreaStatus[i].nZoneRet; j++) {
                    if (WiredDeviceManager.areasStatus.stuAreaStatus[i].stuZoneStatus[j].nIndex == channelNo) {
                        status = WiredDeviceManager.areasStatus.stuAreaStatus[i].stuZoneStatus[j].emStatus;
                        return status;
                    }
                }
            }
        }
        // 0 is returned when no matching area or zone is found, and getZoneStateText shows it as
        // zone_state_unknown.
        return status;
    }

    /**
     * 返回设备对应的区域名称
     *
     * @param deviceIp
     * @param areaIndex
     * @return
     */
    public String getAreaName(String deviceIp, int areaIndex) {
        String alarmName = "";
        // Without an attached activity there is no access to preferences, and an empty name is
        // returned.
        if (getActivity() != null) {
            // Each device IP has its own preferences file, and area names are keyed by 1-based
            // number. For areaIndex 0 the key is "WIRED_ALARM_DEVICE_AREA_1", filled with "Area1"
            // if it is empty.
            SharedPreferences report = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_AREA_" + deviceIp, Context.MODE_PRIVATE);
            if (report == null) {
                return alarmName;
            }
            SharedPreferences.Editor editor = report.edit();
            if (report.getString("WIRED_ALARM_DEVICE_AREA_" + (areaIndex + 1), "").equals("")) {
                editor.putString("WIRED_ALARM_DEVICE_AREA_" + (areaIndex + 1), "Area" + (areaIndex + 1));
            }
            // commit writes synchronously on the calling thread, even when nothing was put. The
            // value is then read back, so a name already stored takes precedence over the default.
            editor.commit();
            alarmName = report.getString("WIRED_ALARM_DEVICE_AREA_" + (areaIndex + 1), "");
        }
        return alarmName;
    }

    /**
     * 使列表显示的内容合理
     *
     * @param listView
     */
    public void setListHeightToContent(ListView listView) {
        // Sums the measured height of every row the adapter builds, plus the dividers between
        // rows. Three 50px rows with a 2px divider give 150 + 2 × 2 = 154px.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            if (listItem != null) {
                // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
                // natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * 对对应的IP初始化区域列表
     *
     * @param devicesIp
     */
    public void initAreaNames(String devicesIp) {
        if (getActivity() != null) {
            String key = "WIRED_ALARM_DEVICE_AREA_" + devicesIp;
            SharedPreferences report = getActivity().getSharedPreferences(key, Context.MODE_PRIVATE);
            if (report == null) {
                return;
            }
            SharedPreferences.Editor editor = report.edit();
            // Fills the defaults "Area1" to "Area8" for all eight areas in one commit and leaves
            // names already stored untouched.
            for (int i = 0; i < maxAreaCount; i++) {
                if (report.getString("WIRED_ALARM_DEVICE_AREA_" + (i + 1), "").equals("")) {
                    editor.putString("WIRED_ALARM_DEVICE_AREA_" + (i + 1), "Area" + (i + 1));
                }
            }
            editor.commit();
        }
    }

    /**
     * 返回对应区域的状态
     *
     * @param zoneCode
     * @return
     */
    public String getZoneStateText(int zoneCode) {
        String stateText = "";
        if (getActivity() == null) {
            return stateText;
        }
        // Codes outside 0 to 4 produce an empty string.
        switch (zoneCode) {
            case 0:
                stateText = getResources().getString(R.string.zone_state_unknown);
                break;
            case 1:
                stateText = getResources().getString(R.string.zone_state_open);
                break;
            case 2:
                stateText = getResources().getString(R.string.zone_state_tamper);
                break;
            case 3:
                stateText = getResources().getString(R.string.zone_state_antimask);
                break;
            case 4:
                stateText = getResources().getString(R.string.zone_state_shortcircuit);
                break;
            default:
                break;
        }
        return stateText;
    }

    /**
     * 根据IP返回设备区域的名称
     *
     * @param devicesIp
     * @param zoneNum
     * @return
     */
    public String getZoneName(String devicesIp, int zoneNum) {
        String zoneText = "";
        if (getActivity() == null) {
            return zoneText;
        }
        // Zone names share one preferences file per device IP with the IPC names read by
        // getZoneIpcName, and the two are told apart by key prefix. Zone 12 uses the key
        // "WIRED_ALARM_DEVICE_ZONE_NAME_12" with the default "Zone12".
        String key = "WIRED_ALARM_DEVICE_ZONE_" + devicesIp;
        SharedPreferences report = getActivity().getSharedPreferences(key, Context.MODE_PRIVATE);
        if (report == null) {
            return zoneText;
        }
        SharedPreferences.Editor editor = report.edit();
        if (report.getString("WIRED_ALARM_DEVICE_ZONE_NAME_" + zoneNum, "").equals("")) {
            editor.putString("WIRED_ALARM_DEVICE_ZONE_NAME_" + zoneNum, "Zone" + zoneNum);
        }
        editor.commit();
        zoneText = report.getString("WIRED_ALARM_DEVICE_ZONE_NAME_" + zoneNum, "");
        return zoneText;
    }

    /**
     * 对对应的IP初始化防区名称
     *
     * @param devicesIp
     */
    public void initZoneNames(String devicesIp) {
        if (getActivity() != null) {
            String key = "WIRED_ALARM_DEVICE_ZONE_" + devicesIp;
            SharedPreferences report = getActivity().getSharedPreferences(key, Context.MODE_PRIVATE);
            if (report == null) {
                return;
            }
            SharedPreferences.Editor editor = report.edit();
            for (int i = 0; i < maxAreaCount; i++) {
                // Defaults are written only for zone numbers listed in
                // WiredDeviceManager.areaZones, which is why the handler calls this while building
                // the list.
                if (WiredDeviceManager.areaZones.stuAreaInfo[i].nZoneRet > 0) {
                    for (int j = 0; j < WiredDeviceManager.areaZones.stuAreaInfo[i].nZoneRet; j++) {
                        int zoneNum = WiredDeviceManager.areaZones.stuAreaInfo[i].arrZones[j];
                        if (report.getString("WIRED_ALARM_DEVICE_ZONE_NAME_" + zoneNum, "").equals("")) {
                            editor.putString("WIRED_ALARM_DEVICE_ZONE_NAME_" + zoneNum, "Zone" + zoneNum);
                        }
                    }
                }
            }
            editor.commit();
        }
    }

    /**
     * 根据modeCode返回旁路状态文本
     *
     * @param modeCode
     * @return
     */
    public String getBypassStateText(int modeCode) {
        String stateText = "";
        if (getActivity() == null) {
            return stateText;
        }
        // Codes other than 1 to 5, including 0, produce an empty string.
        switch (modeCode) {
            case 1:
                stateText = getResources().getString(R.string.bypass_state_off);
                break;
            case 2:
                stateText = getResources().getString(R.string.bypass_state_active);
                break;
            case 3:
                stateText = getResources().getString(R.string.bypass_state_bypassed);
                break;
            case 4:
                stateText = getResources().getString(R.string.bypass_state_isolated);
                break;
            case 5:
                stateText = getResources().getString(R.string.bypass_state_test);
                break;
            default:
                break;
        }
        return stateText;
    }

    /**
     * 取得关联的IPC名称
     *
     * @param deviceIp
     * @param zoneNumber
     * @return
     */
    public String getZoneIpcName(String deviceIp, int zoneNumber) {
        String zoneText = "";
        if (getActivity() == null) {
            return zoneText;
        }
        String key = "WIRED_ALARM_DEVICE_ZONE_" + deviceIp;
        SharedPreferences report = getActivity().getSharedPreferences(key, Context.MODE_PRIVATE);
        if (report == null) {
            return zoneText;
        }
        // No default is written for IPC names, so a zone with no stored link shows an empty
        // string.
        zoneText = report.getString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + zoneNumber, "");
        return zoneText;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result reloads the screen with the centre progress bar
        // shown.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            progressBar.setVisibility(View.VISIBLE);
            refreshData();
        }

        // An OK result for request 1223 that carries data forwards the chosen device and the "gid"
        // extra (-1 if absent) to the parent AlarmBoxFragment. With any other parent, nothing
        // happens.
        if (requestCode == 1223 && resultCode == Activity.RESULT_OK && getParentFragment() instanceof AlarmBoxFragment && data != null) {
            ((AlarmBoxFragment) getParentFragment()).openLivePreview((Device) data.getSerializableExtra("device"), data.getIntExtra("gid", -1));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.device_module_fragment_security_layout, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen reloads from the device, and the centre progress bar stays
        // visible until the handler hides it.
        progressBar.setVisibility(View.VISIBLE);
        refreshData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        canShowProgress();
    }
}
