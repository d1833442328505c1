/*
 * Shows a wired alarm box's areas as an expandable list, with one group per area and that area's
 * zones as children. On resume, and on a swipe-to-refresh, a background thread logs in to the
 * device taken from the fragment arguments. It then has AlarmArmManager fetch arm modes, area
 * status, area zones, bypass modes and zone troubles into its static fields, and posts a message
 * to the handler. The handler reads those static fields, builds a DataBean per area using names
 * kept in SharedPreferences files keyed by the device IP, and hands the list to
 * WiredZoneListAdapter. Tapping a zone opens ModifyZoneConfigActivity, whose result can make the
 * parent AlarmBoxFragment open a live preview.
 */
package com.mm.android.direct.alarm.wired.fragment;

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
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.box.AlarmBoxFragment;
import com.mm.android.direct.alarm.wired.AlarmArmManager;
import com.mm.android.direct.alarm.wired.adapter.WiredZoneListAdapter;
import com.mm.android.direct.alarm.wired.activity.ModifyZoneConfigActivity;
import com.mm.android.direct.alarm.wired.model.DataBean;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.AlarmBoxDevice;
import com.lorvirio.db.Device;

import java.util.ArrayList;

public class SecurityFragment extends BaseFragment {
    /**
     * Message codes sent from the refresh thread to the handler; handleMessage switches on them to
     * either fill the list or show the error text.
     */
    private final int MSG_DATA_READY = 222;
    private final int MSG_LOAD_FAILED = 123232;

    /**
     * Set in loadDevice from the "device" argument; used to log in, to name the preference files
     * by its IP, and passed to the adapter and the zone config screen.
     */
    private AlarmBoxDevice device;

    private ExpandableListView deviceList;
    private WiredZoneListAdapter adapter;
    /**
     * Rebuilt from scratch on each successful load; it is still null when initViews first calls
     * setupList.
     */
    private ArrayList<DataBean> dataList;
    private TextView errorText;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;


    private final int MODE_FIRST = 1;
    private final int MODE_SECOND = 2;
    private final int MODE_THIRD = 3;
    private final int MODE_FOURTH = 4;

    /**
     * Bounds every loop over the manager's area arrays and matches the eight area numbers 1 to 8
     * requested in refreshData.
     */
    private final int MAX_AREA_COUNT = 8;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case MSG_DATA_READY:
                    /*
                    根据获取的数据填充列表
                     */
                    progressBar.setVisibility(View.GONE);
                    errorText.setVisibility(View.GONE);
                    deviceList.setVisibility(View.VISIBLE);
                    adjustListHeight(deviceList);
                    dataList = new ArrayList<>();
                    // Default names are seeded before getAreaName and getZoneName read them, so a
                    // first load shows "Area1", "Zone3" and so on instead of empty strings.
                    initAreaNames(device.getIp());
                    initZoneNames(device.getIp());
                    // Each area index i reads stuArmMode[i] and stuAreaInfo[i], so both arrays
                    // must hold at least MAX_AREA_COUNT entries.
                    for (int i = 0; i < MAX_AREA_COUNT; i++) {
                        DataBean dataBean = new DataBean();
                        ArrayList<DataBean.ChildBean> childDataBeanListTmp = new ArrayList<>();
                        dataBean.setPosition(i);
                        dataBean.setParentAreaName(getAreaName(device.getIp(),i));
                        // Loop index i is the 0-based area slot; the area number shown to the
                        // device elsewhere is i + 1.
                        dataBean.setParentArmingState(AlarmArmManager.alarmMode.stuArmMode[i].emArmState);
                        dataBean.setParentTotalZoneNum(AlarmArmManager.areaZones.stuAreaInfo[i].nZoneRet);
                        dataBean.setParentZoneOpenNum(countOpenZones(i));

                        // Areas with no zones get no child list; the group click listener checks
                        // the same zone total, so such groups never expand.
                        if (AlarmArmManager.areaZones.stuAreaInfo[i].nZoneRet > 0) {
                            for (int j = 0; j < AlarmArmManager.areaZones.stuAreaInfo[i].nZoneRet; j++) {
                                DataBean.ChildBean childDataBeanTmp = new DataBean.ChildBean();
                                // arrZones holds device zone numbers, which are 1-based as
                                // bypassMode.arrModes[index - 1] shows: zone 1 reads arrModes[0].
                                int index = AlarmArmManager.areaZones.stuAreaInfo[i].arrZones[j];
                                childDataBeanTmp.setChildZoneName(getZoneName(device.getIp(),index));
                                // Status is looked up by area slot and zone number in the
                                // area-status data, then turned into a display string.
                                childDataBeanTmp.setChildZoneState(getZoneStatusText(getZoneStatus(i,index)));
                                childDataBeanTmp.setChildZoneBypassState(getBypassStatusText(AlarmArmManager.bypassMode.arrModes[index - 1]));
                                childDataBeanTmp.setChildZoneRelativeIPC(getZoneIpcName(device.getIp(),index));
                                childDataBeanTmp.setAreaNo(i + 1);
                                childDataBeanTmp.setChildZoneNum(index);
                                childDataBeanListTmp.add(childDataBeanTmp);
                            }
                            dataBean.setChildBeanArrayList(childDataBeanListTmp);
                        }
                        dataList.add(dataBean);
                    }
                    if(dataList != null){
                        setupList();
                    }
                    // Only a pull-to-refresh turns the swipe indicator on, so it is cleared here
                    // once data arrives.
                    if(refreshLayout.isRefreshing()){
                        refreshLayout.setRefreshing(false);
                    }
                    break;
                // Reached when login returned a zero handle; the list is hidden and the error text
                // shown instead.
                case MSG_LOAD_FAILED:
                    errorText.setVisibility(View.VISIBLE);
                    deviceList.setVisibility(View.GONE);
                    if(refreshLayout.isRefreshing()){
                        refreshLayout.setRefreshing(false);
                    }
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private void loadDevice(){
        // Without arguments device stays null, and refreshData would then log in with null.
        if(getArguments()!=null){
            device = (AlarmBoxDevice) getArguments().getSerializable("device");
        }
    }

    private void initViews(View v){
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe layout shows its own spinner, so the centre progress bar is hidden
                // during a pull.
                progressBar.setVisibility(View.GONE);
                refreshData();
            }
        });
        deviceList = (ExpandableListView) v.findViewById(R.id.wired_device_list);
        errorText = (TextView) v.findViewById(R.id.error_offline_tv);
        // Installs the adapter and click listeners before any data exists, with dataList still
        // null; the first MSG_DATA_READY replaces the data.
        setupList();
    }

    private void refreshData(){
        // Login and every fetch block, so they run off the UI thread; results reach the views only
        // through handler messages, with AlarmArmManager's static fields as the shared state
        // between the two threads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginHandle handle = LoginModule.getInstance().login(device);
                // A handle value of 0 is treated as a failed login, and nothing is fetched.
                if (handle.handle == 0) {
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_LOAD_FAILED;
                    handler.sendMessage(msg);
                } else {
                    /*
                    在此获取各种数据
                     */
                    AlarmArmManager.getInstance().setLoginHandle(handle);
                    // The login handle must be set first so each later fetch talks to this device;
                    // the fetch order here fills the fields handleMessage then reads.
                    AlarmArmManager.getInstance().getAlarmCaps();
                    AlarmArmManager.getInstance().getArmMode();
                    AlarmArmManager.getInstance().getAreasStatus();
                    AlarmArmManager.getInstance().getAreaZones(new int[]{1,2,3,4,5,6,7,8},MAX_AREA_COUNT);
                    AlarmArmManager.getInstance().getBypassMode();
                    AlarmArmManager.getInstance().getZonesTrouble();
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_DATA_READY;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    private void setupList(){
        // The adapter is created once and reused; later loads push new data through setData.
        if(adapter == null){
            adapter = new WiredZoneListAdapter(getContext(),dataList,deviceList,device);
        }else{
            adapter.setData(dataList,device);
        }
        deviceList.setAdapter(adapter);
        adjustListHeight(deviceList);
        adapter.notifyDataSetChanged();

        // Listeners are set again on each call and replace the earlier ones.
        deviceList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                /*
                这里需要附加判断，当子条目数为0时，祖条目不可展开
                 */
                if(adapter.getDataBeans().get(groupPosition).getParentTotalZoneNum() > 0){
                    if (!deviceList.isGroupExpanded(groupPosition)) {
                        for (int i = 0; i < adapter.getDataBeans().size(); i++) {
                            if (groupPosition == i) {
                                deviceList.expandGroup(i);
                            } else {
                                deviceList.collapseGroup(i);
                            }
                        }
                    } else {
                        for (int i = 0; i < adapter.getDataBeans().size(); i++) {
                            if (groupPosition == i) {
                                deviceList.collapseGroup(i);
                            }
                        }
                    }
                    // The list has a fixed height set by adjustListHeight, so it is measured again
                    // whenever rows appear or disappear.
                    adjustListHeight(deviceList);
                }

                return true;
            }
        });

        deviceList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(getContext(),ModifyZoneConfigActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("alarmBoxInfo",device);
                bundle.putSerializable("dataBean",adapter.getDataBeans().get(groupPosition).getChildBeanArrayList().get(childPosition));
                intent.putExtras(bundle);
                // Request code 1223 is matched in onActivityResult to forward a live-preview
                // request to the parent fragment.
                startActivityForResult(intent,1223);
                /*
                将DataBean数据填充给Intent中的Bundle，传参至ModifyZoneConfigActivity
                 */
                return false;
            }
        });

    }


    /**
     * Scans every area-status entry whose nArea equals position + 1 and counts zone statuses equal
     * to 1, which getZoneStatusText shows as zone_state_open. For example, position 0 matches
     * entries with nArea 1.
     */
    public int countOpenZones(int position){
        int number = 0;
        for(int i = 0;i < MAX_AREA_COUNT; i ++){
            if(AlarmArmManager.areasStatus.stuAreaStatus[i].nZoneRet > 0 && AlarmArmManager.areasStatus.stuAreaStatus[i].nArea == position +1 ){
                /*防区状态类型需进行匹配 emStatus为枚举类型，用于匹配防区状态*/
                for(int j = 0; j < AlarmArmManager.areasStatus.stuAreaStatus[i].nZoneRet; j ++){
                    if(AlarmArmManager.areasStatus.stuAreaStatus[i].stuZoneStatus[j].emStatus == 1){
                        number ++;
                    }
                }
            }
        }
        return number;
    }

    /**
     * Returns the emStatus of the first zone whose nIndex equals zoneNum within the matching area,
     * or 0 (shown as unknown) when no entry matches.
     */
    public int getZoneStatus(int areaNum,int zoneNum){
        int status = 0;

        for(int i = 0;i < MAX_AREA_COUNT; i ++){
            if(AlarmArmManager.areasStatus.stuAreaStatus[i].nZoneRet > 0 && AlarmArmManager.areasStatus.stuAreaStatus[i].nArea == areaNum +1 ){
                for(int j = 0; j < AlarmArmManager.areasStatus.stuAreaStatus[i].nZoneRet; j ++){
                    if(AlarmArmManager.areasStatus.stuAreaStatus[i].stuZoneStatus[j].nIndex == zoneNum){
                        status = AlarmArmManager.areasStatus.stuAreaStatus[i].stuZoneStatus[j].emStatus;
                        return status;
                    }
                }
            }
        }

        return status;
    }

    /**
     * Area names live in one preference file per device IP, keyed by the 1-based area number.
     * Position 2 reads key WIRED_ALARM_DEVICE_AREA_3 and stores "Area3" first if that key is
     * empty. Returns "" while the fragment has no activity.
     */
    public String getAreaName(String ip,int position){
        String areaName = "";

        if (getActivity() == null) {
            return areaName;
        } else {
            SharedPreferences sps = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_AREA_"+ip, Context.MODE_PRIVATE);
            if(sps == null){
                return areaName;
            }else{
                SharedPreferences.Editor editor = sps.edit();
                if(sps.getString("WIRED_ALARM_DEVICE_AREA_" + (position +1),"").equals("")){
                    editor.putString("WIRED_ALARM_DEVICE_AREA_" + (position+1), "Area" + (position+1));
                }
                // commit writes the default before the next line reads it back.
                editor.commit();
                areaName = sps.getString("WIRED_ALARM_DEVICE_AREA_" + (position+1),"");
                return areaName;
            }
        }
    }

    @Override
    public void handleMessage2(Message msg) {
    }


    /**
     * Fixes the list height to the sum of every row's measured height plus the dividers between
     * rows. For example, 3 rows of 50 px with a 1 px divider give 152. measure(0, 0) passes
     * UNSPECIFIED specs, so each row reports its natural height.
     */
    public void adjustListHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            if (listItem != null) {
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Seeds "Area1" through "Area8" for any empty key in a single commit; names already saved are
     * kept.
     */
    public void initAreaNames(String ip){
         if (getActivity() == null) {
            return;
        } else {
            SharedPreferences sps = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_AREA_"+ip, Context.MODE_PRIVATE);
            if(sps == null){
                return ;
            }else{
                SharedPreferences.Editor editor = sps.edit();
                for(int j = 0; j < MAX_AREA_COUNT; j++){
                    if(sps.getString("WIRED_ALARM_DEVICE_AREA_" + (j +1),"").equals("")){
                        editor.putString("WIRED_ALARM_DEVICE_AREA_" + (j +1), "Area" + (j +1));
                    }
                }
                editor.commit();
            }
        }
    }

    /**
     * Maps zone status codes 0 to 4 to their strings; any other code, or a detached fragment,
     * yields "".
     */
    public String getZoneStatusText(int status){
        String string = "";

        if (getActivity() == null) {
            return string;
        } else {
            switch (status){
                case 0:
                    string = getResources().getString(R.string.zone_state_unknown);
                    break;
                case 1:
                    string = getResources().getString(R.string.zone_state_open);
                    break;
                case 2:
                    string = getResources().getString(R.string.zone_state_tamper);
                    break;
                case 3:
                    string = getResources().getString(R.string.zone_state_antimask);
                    break;
                case 4:
                    string = getResources().getString(R.string.zone_state_shortcircuit);
                    break;
            }
            return string;
        }


    }


    /**
     * Zone names share the per-IP zone file with the IPC names, keyed by zone number and
     * defaulting to "Zone" plus that number.
     */
    public String getZoneName(String ip,int zoneNum){
        String zoneName = "";
        if (getActivity() == null) {
            return zoneName;
        } else {
            SharedPreferences sps = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_"+ip, Context.MODE_PRIVATE);
            if(sps == null){
                return zoneName;
            }else{
                SharedPreferences.Editor editor = sps.edit();
                if(sps.getString("WIRED_ALARM_DEVICE_ZONE_NAME_" + zoneNum ,"").equals("")){
                    editor.putString("WIRED_ALARM_DEVICE_ZONE_NAME_" + zoneNum , "Zone" + zoneNum );
                }
                editor.commit();
                zoneName = sps.getString("WIRED_ALARM_DEVICE_ZONE_NAME_" + zoneNum, "");
                return zoneName;
            }
        }
    }


    /**
     * Seeds a default name for each zone number listed in any area, so only zones the device
     * reported get entries.
     */
    public void initZoneNames(String ip){
        if (getActivity() == null) {
            return;
        } else {
            SharedPreferences sps = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_"+ip, Context.MODE_PRIVATE);
            if(sps == null){
                return ;
            }else{
                SharedPreferences.Editor editor = sps.edit();
                for(int j = 0; j < MAX_AREA_COUNT; j++){
                    if(AlarmArmManager.areaZones.stuAreaInfo[j].nZoneRet > 0){
                        for(int i = 0;i < AlarmArmManager.areaZones.stuAreaInfo[j].nZoneRet ;i++){
                            int index = AlarmArmManager.areaZones.stuAreaInfo[j].arrZones[i];
                            if(sps.getString("WIRED_ALARM_DEVICE_ZONE_NAME_" + index,"").equals("")){
                                editor.putString("WIRED_ALARM_DEVICE_ZONE_NAME_" + index , "Zone" + index );
                            }
                        }
                    }
                }
                editor.commit();
            }
        }
    }

    /**
     * Maps bypass codes 1 to 5 to their strings; any other code, or a detached fragment, yields
     * "".
     */
    public String getBypassStatusText(int bypassMode){
        String str = "";

        if (getActivity() == null) {
            return str;
        } else {
            switch (bypassMode){
                case 2:
                    str = getResources().getString(R.string.bypass_state_active);
                    break;
                case 3:
                    str = getResources().getString(R.string.bypass_state_bypassed);
                    break;
                case 4:
                    str = getResources().getString(R.string.bypass_state_isolated);
                    break;
                case 1:
                    str = getResources().getString(R.string.bypass_state_off);
                    break;
                case 5:
                    str = getResources().getString(R.string.bypass_state_test);
                    break;
            }
            return str;
        }


    }


    /**
     * There is no default here: a zone with no stored IPC name shows "".
     */
    public String getZoneIpcName(String ip,int zoneNum){
        String zoneIpcName = "";
        if (getActivity() == null) {
            return zoneIpcName;
        } else {
            SharedPreferences sps = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_"+ip, Context.MODE_PRIVATE);
            if(sps == null){
                return zoneIpcName;
            }else{
                zoneIpcName = sps.getString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + zoneNum, "");
                return zoneIpcName;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An OK result for request 123 reloads everything with the centre progress bar showing.
        if(requestCode == 123 && resultCode == Activity.RESULT_OK){
            progressBar.setVisibility(View.VISIBLE);
            refreshData();
        }

        // Forwards the device and channel from the zone config screen only when this fragment sits
        // inside an AlarmBoxFragment; gid falls back to -1 if absent.
        if(requestCode == 1223 && resultCode == Activity.RESULT_OK && getParentFragment() instanceof AlarmBoxFragment && data != null){
            ((AlarmBoxFragment) getParentFragment()).openLivePreview((Device)data.getSerializableExtra("device"),data.getIntExtra("gid",-1));
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_security_layout,null);
        initViews(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refetches all alarm data, including on returning from the zone config
        // screen.
        progressBar.setVisibility(View.VISIBLE);
        refreshData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView but before onResume, so device is set by the time refreshData
        // logs in. The adapter built in initViews still received a null device, which setupList
        // replaces on the first load.
        loadDevice();
    }
}
