/*
 * Finds devices on the local network through the NetSDK search callback and lets the user pick one
 * to add by serial number or by IP. A Runnable posted on messageHandler ticks once a second and
 * restarts the SDK search every fifth tick. After ten ticks it sends message 2, which stops the
 * search and turns the collected map into list rows. The list selection, the add button and three
 * layouts lead to a P2P or IP choice, which opens DeviceDetailActivity. A result code of 101 from
 * that screen is passed back to the caller and ends this activity.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.logic.utility.BitMaskUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class DeviceOnlineActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CB_fSearchDevicesCB, Runnable {

    private ListView listView;
    private DeviceListAdapter2 adapter;
    /**
     * The adapter is built on this same list, and the list is cleared and refilled in place, so
     * notifyDataSetChanged is enough for the adapter to see new rows.
     */
    private List<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();

    /**
     * Each device is keyed by its serial number, or by its four-part IP when the serial is empty.
     * The map is cleared at each startSearch, so a refresh starts from empty.
     */
    private HashMap<String, DEVICE_NET_INFO_EX> foundDevices = new HashMap<String, DEVICE_NET_INFO_EX>();

    private View searchOkLayout, searchErrorLayout, addDeviceTypeLayout;
    private TextView addDeviceButton;

    /**
     * A value of 0 means no SDK search is open. Both run and stopSearch check it before calling
     * StopSearchDevices, then set it back to 0.
     */
    private long searchHandle = 0;
    /**
     * Counts one-second ticks of run. It is reset to 0 only in stopSearch.
     */
    private int searchTicks = 0;

    private void initViews() {
        listView = (ListView) findViewById(R.id.device_listview);
        searchOkLayout = findViewById(R.id.search_ok_layout);
        searchErrorLayout = findViewById(R.id.search_error_layout);
        addDeviceTypeLayout = findViewById(R.id.add_device_type_layout);
        addDeviceButton = (TextView) findViewById(R.id.add_device);
        addDeviceButton.setOnClickListener(this);
        findViewById(R.id.search_refresh_btn).setOnClickListener(this);
        findViewById(R.id.type_p2p).setOnClickListener(this);
        findViewById(R.id.type_ip).setOnClickListener(this);
        adapter = new DeviceListAdapter2(this, deviceInfos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The add button stays dimmed and disabled until a row is selected.
        addDeviceButton.setEnabled(false);
        addDeviceButton.setAlpha(0.5f);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.toggleSelection(position);
        // A selected position of -1 means no row is selected, so the button state follows each
        // toggle.
        if (adapter.getSelectedPosition() == -1) {
            addDeviceButton.setEnabled(false);
            addDeviceButton.setAlpha(0.5f);
        } else {
            addDeviceButton.setEnabled(true);
            addDeviceButton.setAlpha(1.0f);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_online_layout);
        initTitleBar();
        initViews();
        startSearch();
    }

    @Override
    protected void onDestroy() {
        stopSearch();
        // stopSearch cancels the tick Runnable and the SDK search. Removing a pending message 2
        // keeps the handler from touching views after the activity is destroyed.
        messageHandler.removeMessages(2);
        super.onDestroy();
    }

    private void openDeviceDetail(Intent intent) {
        intent.putExtra("type", "add");
        intent.setClass(this, DeviceDetailActivity.class);
        // Request code 0. The reply is handled in onActivityResult, where only result code 101 has
        // an effect.
        startActivityForResult(intent, 0);
        this.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    private void initTitleBar() {
        ImageView btn = (ImageView) findViewById(R.id.title_left_image);
        btn.setBackgroundResource(R.drawable.title_manage_back_btn);
        btn.setOnClickListener(this);
        ((ImageView) findViewById(R.id.title_right_image)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.dev_device_card_title);
    }

    private void finishWithCancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left_image:
            // When the type chooser is showing, the back arrow returns to the result list instead
            // of closing the screen. onKeyDown does the same for the Back key.
            if (addDeviceTypeLayout.getVisibility() == View.VISIBLE) {
                searchErrorLayout.setVisibility(View.GONE);
                searchOkLayout.setVisibility(View.VISIBLE);
                addDeviceTypeLayout.setVisibility(View.GONE);
            } else {
                finishWithCancel();
            }
            break;
        case R.id.add_device:
            // The type buttons index deviceInfos with the selected position, so the chooser is
            // shown only when a row is selected.
            if (adapter.getSelectedPosition() != -1) {
                searchErrorLayout.setVisibility(View.GONE);
                searchOkLayout.setVisibility(View.GONE);
                addDeviceTypeLayout.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.search_refresh_btn:
            startSearch();
            break;
        case R.id.type_p2p:
            DeviceInfo deviceInfo = deviceInfos.get(adapter.getSelectedPosition());
            // A device found only by IP has no serial, so P2P cannot be used. The code falls back
            // to onItemMoved with the online_search_ip string.
            if (StringUtils.isEmpty(deviceInfo.getSn())) {
                onItemMoved(R.string.online_search_ip, 0);
            } else {
                Intent intent = new Intent();
                // P2P adds pass deviceType 0 with the serial as the device name. The IP branch
                // below passes 3 with the address.
                intent.putExtra("deviceType", 0);
                intent.putExtra("flag", true);
                intent.putExtra("deviceName", deviceInfo.getSn());
                openDeviceDetail(intent);
            }
            break;
        case R.id.type_ip:
            DeviceInfo deviceIp = deviceInfos.get(adapter.getSelectedPosition());
            if (StringUtils.isEmpty(deviceIp.getIp())) {
                onItemMoved(R.string.online_search_p2p, 0);
            } else {
                Intent intent = new Intent();
                intent.putExtra("deviceType", 3);
                intent.putExtra("flag", true);
                intent.putExtra("deviceName", deviceIp.getIp());
                openDeviceDetail(intent);
            }
            break;
        default:
            break;
        }
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
            case 2:
                stopSearch();
                // When nothing was found, the error layout replaces the result list and the list
                // rows are left as they were.
                if (foundDevices.size() == 0) {
                    searchOkLayout.setVisibility(View.GONE);
                    searchErrorLayout.setVisibility(View.VISIBLE);
                    break;
                }

                searchOkLayout.setVisibility(View.VISIBLE);
                searchErrorLayout.setVisibility(View.GONE);
                // Rows are rebuilt from the map, so their order follows HashMap iteration rather
                // than the order in which devices were found.
                deviceInfos.clear();
                Iterator<Map.Entry<String, DEVICE_NET_INFO_EX>> iterator = foundDevices.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, DEVICE_NET_INFO_EX> entry = iterator.next();
                    DeviceInfo deviceInfo = new DeviceInfo();
                    DEVICE_NET_INFO_EX domain = entry.getValue();
                    String sn = BitMaskUtils.bytesToString(domain.szSerialNo);
                    String ip = BitMaskUtils.bytesToString(domain.szIP);

                    deviceInfo.setName(entry.getKey());
                    deviceInfo.setSn(sn);
                    if (StringUtils.isNotEmpty(ip) && ip.split("\\.").length == 4) {
                        deviceInfo.setIp(ip);
                    }
                    deviceInfos.add(deviceInfo);
                }
                adapter.notifyDataSetChanged();
                break;
            }
        }
    };

    private void startSearch() {
        // The progress dialog stays up until stopSearch dismisses it, whether that happens on
        // message 2 or on destroy.
        showProgressDialog(R.string.device_init_searching, false);
        foundDevices.clear();
        searchOkLayout.setVisibility(View.GONE);
        searchErrorLayout.setVisibility(View.GONE);
        // Posting the Runnable without a delay runs tick 0 at once, and tick 0 opens the first SDK
        // search.
        messageHandler.post(this);
    }

    private void stopSearch() {
        dismissProgressDialog();
        searchTicks = 0;
        // Cancels the next scheduled tick, which ends the one-second chain.
        messageHandler.removeCallbacks(this);
        if (searchHandle != 0) {
            INetSDK.StopSearchDevices(searchHandle);
            searchHandle = 0;
        }
    }

    @Override
    public void run() {
        // Ticks run from 0 to 10, so the search is restarted at ticks 0, 5 and 10, and any open
        // handle is closed before a new one is taken.
        if (searchTicks % 5 == 0) {
            if (searchHandle != 0) {
                INetSDK.StopSearchDevices(searchHandle);
                searchHandle = 0;
            }
            searchHandle = INetSDK.StartSearchDevices(this);
        }

        // At tick 10 the code sends message 2 instead of posting another tick, about ten seconds
        // after the start. stopSearch in that message then closes the search begun at tick 10.
        if (searchTicks == 10) {
            messageHandler.obtainMessage(2).sendToTarget();
        } else {
            ++searchTicks;
            messageHandler.postDelayed(this, 1 * 1000);
        }
    }

    @Override
    public void invoke(DEVICE_NET_INFO_EX pDevNetInfo) {
        String sn = BitMaskUtils.bytesToString(pDevNetInfo.szSerialNo);
        String ip = BitMaskUtils.bytesToString(pDevNetInfo.szIP);
        LogHelper.i("info", sn + "," + ip, null);

        if (StringUtils.isNotEmpty(sn)) {
            if (!foundDevices.containsKey(sn)) {
                foundDevices.put(sn, pDevNetInfo);
            } else {
                if (StringUtils.isNotEmpty(ip) && ip.split("\\.").length == 4) {
                    foundDevices.put(sn, pDevNetInfo);
                }
            }
        } else if (StringUtils.isNotEmpty(ip) && ip.split("\\.").length == 4) {
            // Devices with no serial can only be told apart by address, so they are keyed by IP. A
            // device with neither a serial nor a valid IP is ignored.
            foundDevices.put(ip, pDevNetInfo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 101 from the detail screen is forwarded with its data to this activity's caller,
        // and then this activity finishes. Any other code keeps this screen open.
        if (resultCode == 101) {
            setResult(101, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK: {
            // The Back key mirrors the title arrow. While the type chooser is visible, it returns
            // to the result list and consumes the event.
            if (addDeviceTypeLayout.getVisibility() == View.VISIBLE) {
                searchErrorLayout.setVisibility(View.GONE);
                searchOkLayout.setVisibility(View.VISIBLE);
                addDeviceTypeLayout.setVisibility(View.GONE);
                result = true;
            } else {
                result = super.onKeyDown(keyCode, event);
            }
            break;
        }
        default: {
            result = super.onKeyDown(keyCode, event);
        }
        break;
        }
        return result;
    }
}
