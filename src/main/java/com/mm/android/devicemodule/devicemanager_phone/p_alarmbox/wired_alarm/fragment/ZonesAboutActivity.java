/*
 * Shows one area's zones, passed in as a DataBean from SecurityFragment, with the area's stored
 * name as the title. The settings button opens area configuration with request code 10, and
 * tapping a zone opens zone configuration with request code 11. When either returns OK, the title
 * or the matching zone row is refreshed from the same per-IP SharedPreferences files
 * SecurityFragment seeds, and from WiredDeviceManager's static bypass data.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment;


import com.mm.android.devicemodule.R;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.WiredDeviceManager;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.adapter.ChildZoneAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.ModifyAreaConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.ModifyZoneConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.lorvirio.db.Device;

import java.util.ArrayList;

/**
 * <p>
 * 分区和警区的详细信息界面
 */
public class ZonesAboutActivity extends BaseMvpActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Area passed in under "zonesAbout"; its position is the 0-based area index used for the title
     * lookup.
     */
    DataBean areaBean;
    ArrayList<DataBean.ChildBean> childBeans;
    Device device;
    private TextView titleTextView;
    private ListView zonesListView;
    private ChildZoneAdapter zoneAdapter;

    /**
     * 根据旁路模式返回状态文本
     *
     * @param modeCode
     * @return
     */
    public String getBypassStateText(int modeCode) {
        // Uses the same code-to-text mapping as SecurityFragment; codes outside 1 to 5 give empty
        // text.
        String stateText = "";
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
     * 根据IP地址和位置索引取得分区名称
     *
     * @param deviceIp
     * @param position
     * @return
     */
    public String getAreaName(String deviceIp, int position) {
        // Reads only; an area never seeded or renamed returns empty text.
        SharedPreferences report = getSharedPreferences("WIRED_ALARM_DEVICE_AREA_" + deviceIp, Context.MODE_PRIVATE);
        String alarmName = report.getString("WIRED_ALARM_DEVICE_AREA_" + (position + 1), "");
        return alarmName;
    }

    /**
     * 根据IP地址和防区号取得防区名称
     *
     * @param deviceIp
     * @param itemNum
     * @return
     */
    public String getZoneName(String deviceIp, int itemNum) {
        // Looks up zone names by zone number in the per-IP zone file; empty text is returned when
        // no name is stored.
        SharedPreferences report = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + deviceIp, Context.MODE_PRIVATE);
        String zoneName = report.getString("WIRED_ALARM_DEVICE_ZONE_NAME_" + itemNum, "");
        return zoneName;
    }

    @Override
    protected void initViews() {
        // Only the layout is set here; the views are looked up in initListeners.
        setContentView(R.layout.device_module_fragment_zones_about_layout);
    }

    @Override
    protected void initListeners() {
        // Both title images share onClick, which tells them apart by view id.
        ImageView backImageView = (ImageView) findViewById(R.id.title_left_image);
        backImageView.setBackgroundResource(R.drawable.title_btn_back);
        backImageView.setOnClickListener(this);
        ImageView settingImageView = (ImageView) findViewById(R.id.title_right_image);
        settingImageView.setVisibility(View.VISIBLE);
        settingImageView.setBackgroundResource(R.drawable.common_nav_setting_n);
        settingImageView.setOnClickListener(this);
        titleTextView = (TextView) findViewById(R.id.title_center);
        zonesListView = (ListView) findViewById(R.id.zones_list);
        // Rows are handled by onItemClick, whose position indexes childBeans directly.
        zonesListView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * 初始化数据
     */
    @Override
    protected void initEvents() {
        // zonesListView and titleTextView are used here, so initListeners must already have run.
        zoneAdapter = new ChildZoneAdapter(this, R.layout.device_module_zone_item);
        device = (Device) getIntent().getSerializableExtra("device");
        areaBean = (DataBean) getIntent().getSerializableExtra("zonesAbout");
        // An area with no zones has a null child list, and the adapter is then left without items.
        childBeans = areaBean.getChildBeanArrayList();
        if (childBeans != null) {
            zoneAdapter.setItems(childBeans);
        }
        zonesListView.setAdapter(zoneAdapter);
        // The title comes from preferences rather than the DataBean, so a rename saved by the area
        // screen shows up.
        titleTextView.setText(getAreaName(device.getIp(), areaBean.getPosition()));
    }


    /**
     * 处理对分区/警区的配置结果
     *
     * @param requestCode   分区(10)和警区(11)的请求码
     * @param resultCode    结果码： RESULT_OK
     * @param data          对警区的配置数据(ChildBean)
     *                      还包括了aboutChannel，表示警区关联的IPC，在ListView中以文本显示
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 10 is the area configuration screen; only the title is refreshed, from stored
        // preferences.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            titleTextView.setText(getAreaName(device.getIp(), areaBean.getPosition()));
        } else if (requestCode == 11 && resultCode == RESULT_OK && data != null) {
            // Request 11 is the zone configuration screen, which returns the edited ChildBean and
            // the linked IPC name as "aboutChannel".
            DataBean.ChildBean resultDataBean = (DataBean.ChildBean) data.getSerializableExtra("resultDataBean");
            String aboutChannel = data.getStringExtra("aboutChannel");
            for (int i = 0; i < childBeans.size(); i++) {
                // Rows are matched by zone number, not list position, and every row with that
                // number is updated.
                if (childBeans.get(i).getChildZoneNum() == resultDataBean.getChildZoneNum()) {
                    childBeans.get(i).setChildZoneName(getZoneName(device.getIp(), childBeans.get(i).getChildZoneNum()));
                    // Bypass text is re-read from the static WiredDeviceManager data, with zone n
                    // at index n - 1.
                    childBeans.get(i).setChildZoneBypassState(getBypassStateText(WiredDeviceManager.bypassMode.arrModes[childBeans.get(i).getChildZoneNum() - 1]));
                    childBeans.get(i).setChildZoneRelativeIPC(aboutChannel);
                }
            }
            // Items are set again so the adapter shows the updated rows.
            zoneAdapter.setItems(childBeans);
        }
        // The base class still receives every result after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 对点击事件的处理，包括 返回 和 配置
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back closes the screen; SecurityFragment reloads its data when it resumes.
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image) {
            // Area settings receive the device under "alarmBoxInfo" and the area under "dataBean".
            Intent intent = new Intent(this, ModifyAreaConfigActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("alarmBoxInfo", device);
            bundle.putSerializable("dataBean", areaBean);
            intent.putExtras(bundle);
            // Request code 10 is the code onActivityResult checks for area changes.
            startActivityForResult(intent, 10);
        }
    }

    /**
     * 对警区项点击进行配置的处理
     *
     * @param parent        警区列表View
     * @param view          被点击的项
     * @param position      对应对象：DataBean.ChildBean 的位置
     * @param id            项ID
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ModifyZoneConfigActivity.class);
        Bundle bundle = new Bundle();
        // Position maps straight onto childBeans because the adapter was filled from that list in
        // the same order.
        bundle.putSerializable("dataBean", childBeans.get(position));
        bundle.putSerializable("alarmBoxInfo", device);
        intent.putExtras(bundle);
        // Request code 11 is the code onActivityResult checks for zone changes.
        startActivityForResult(intent, 11);
    }
}
