/*
 * Lists the sensors on one gateway channel, sorted by port and grouped under headers with counts:
 * port 0 infrared, 1 door lock, 2 curtain, 3 alarm. onCreate reads the type, device and channel
 * that GatewayActivity puts into the intent. When a device is present, it runs SensorListTask
 * behind a progress indicator. onResult copies the task's list into items, sorts it, inserts
 * headers and refreshes the adapter. The adapter shows any entry with port -1 as a header. Sorting
 * has to come first, because the header positions assume each port's entries form one run.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;


import com.mm.android.devicemodule.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.buss.cctv.wireless.SensorListTask;
import com.lorvirio.db.Device;
import com.mm.entity.ConnectInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class GatewayPartActivity extends BaseMvpActivity implements SensorListTask.SensorResultListener {

    private Device device;
    private int channel;
    /**
     * This falls back to -1 when the "type" extra is missing and is passed unchanged to
     * SensorListTask.
     */
    private int type = -1;

    private GatewayPartAdapter adapter;
    private List<ConnectInfo> items = new LinkedList<ConnectInfo>();

    private ListView listView;

    @Override
    protected void initViews() {
    }


    private void initContentViews() {
        initTitleBar();
        listView = (ListView) findViewById(R.id.gateway_listview);
        listView.setDividerHeight(0);
        adapter = new GatewayPartAdapter();
        listView.setAdapter(adapter);
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.fun_gateway_part_info);
        ImageView leftBack = (ImageView) findViewById(R.id.title_left_image);
        leftBack.setVisibility(View.VISIBLE);
        leftBack.setBackgroundResource(R.drawable.title_btn_back);
        leftBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GatewayPartActivity.this.finish();
                GatewayPartActivity.this.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            }
        });
    }

    /**
     * Orders entries by ascending port. Collections.sort is stable, so entries that share a port
     * keep the order the task returned them in.
     */
    class GatewayPartTypeComparator implements Comparator<ConnectInfo> {

        @Override
        public int compare(ConnectInfo lhs, ConnectInfo rhs) {
            return compareByType(lhs, rhs);
        }

        public int compareByType(ConnectInfo lhs, ConnectInfo rhs) {
            return lhs.getPort() - rhs.getPort();
        }

    }

    /**
     * A null or empty list is left as it is. Otherwise the list is sorted in place, and the
     * adapter reads it directly.
     */
    private void sortItems() {
        if (items == null || items.size() == 0) {
            return;
        }
        Collections.sort(items, new GatewayPartTypeComparator());
    }

    class GatewayPartAdapter extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater.from(GatewayPartActivity.this);

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View converView, ViewGroup parent) {
            // Recycled rows keep their holder in the view tag. A row may switch between header and
            // sensor use, so each branch resets visibility, text size and margins.
            GatewayPartViewHolder holder = null;
            if (converView == null) {
                holder = new GatewayPartViewHolder();
                converView = inflater.inflate(R.layout.device_module_device_gateway_part_item, null);
                holder.icon = (ImageView) converView.findViewById(R.id.type_img);
                holder.name = (TextView) converView.findViewById(R.id.gateway_name);
                holder.onlineTag = (TextView) converView.findViewById(R.id.online_tag);
                holder.divider = converView.findViewById(R.id.line);
                converView.setTag(holder);
            } else {
                holder = (GatewayPartViewHolder) converView.getTag();
            }
            ConnectInfo item = items.get(position);
            // Header rows hide the icon, online tag and divider and use 16sp text with 5 dp
            // margins. Sensor rows use 18sp text with 15 dp margins. Both kinds show getToken() as
            // their text.
            if (item.getPort() == -1) {
                holder.icon.setVisibility(View.GONE);
                holder.onlineTag.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
                holder.name.setTextSize(16);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.name.getLayoutParams();
                params.topMargin = ClickUtils.dpToPx(GatewayPartActivity.this, 5);
                params.bottomMargin = ClickUtils.dpToPx(GatewayPartActivity.this, 5);
                holder.name.setLayoutParams(params);

                holder.name.setText(item.getToken());
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                // A timeout of 1 selects the _d variant of the port's icon and shows the online
                // tag. Any other value selects the _n variant and hides the tag. Ports outside 0
                // to 3 set no icon in this branch.
                if (item.getPort() == 0) {
                    holder.icon.setImageResource(item.getTimeout() == 1 ? R.drawable.devicemanager_xvr_list_infrared_d : R.drawable.devicemanager_xvr_list_infrared_n);
                } else if (item.getPort() == 1) {
                    holder.icon.setImageResource(item.getTimeout() == 1 ? R.drawable.devicemanager_xvr_list_doorlock_d : R.drawable.devicemanager_xvr_list_doorlock_n);
                } else if (item.getPort() == 2) {
                    holder.icon.setImageResource(item.getTimeout() == 1 ? R.drawable.devicemanager_xvr_list_curtain_d : R.drawable.devicemanager_xvr_list_curtain_n);
                } else if (item.getPort() == 3) {
                    holder.icon.setImageResource(item.getTimeout() == 1 ? R.drawable.devicemanager_xvr_list_acousto_optic_alarm_d : R.drawable.devicemanager_xvr_list_acousto_optic_alarm_n);
                }
                holder.onlineTag.setVisibility(item.getTimeout() == 1 ? View.VISIBLE : View.GONE);
                holder.name.setTextSize(18);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.name.getLayoutParams();
                params.topMargin = ClickUtils.dpToPx(GatewayPartActivity.this, 15);
                params.bottomMargin = ClickUtils.dpToPx(GatewayPartActivity.this, 15);
                holder.name.setLayoutParams(params);

                holder.name.setText(item.getToken());
            }
            return converView;
        }
    }

    class GatewayPartViewHolder {
        ImageView icon;
        TextView name;
        TextView onlineTag;
        View divider;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initEvents() {

    }

    /**
     * Needs items already sorted by port so that each port's entries sit together. Adds a labelled
     * header with the group count before the first entry of each of ports 0 to 3. A null or empty
     * list is left alone.
     */
    private void addGroupHeaders() {
        if (items == null || items.size() == 0) {
            return;
        }
        int infraredFirst = -1;
        int doorLockFirst = -1;
        int curtainFirst = -1;
        int alarmFirst = -1;
        int infraredNum = 0, doorLockNum = 0, curtainNum = 0, alarmNum = 0;
        // A single pass counts each of ports 0 to 3 and records the index where each first
        // appears. Other ports are skipped.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPort() == 0) {
                infraredNum++;
                if (infraredFirst == -1) {
                    infraredFirst = i;
                }
            } else if (items.get(i).getPort() == 1) {
                doorLockNum++;
                if (doorLockFirst == -1) {
                    doorLockFirst = i;
                }
            } else if (items.get(i).getPort() == 2) {
                curtainNum++;
                if (curtainFirst == -1) {
                    curtainFirst = i;
                }
            } else if (items.get(i).getPort() == 3) {
                alarmNum++;
                if (alarmFirst == -1) {
                    alarmFirst = i;
                }
            }
        }
        if (infraredFirst != -1) {
            items.add(infraredFirst, new ConnectInfo(null, getString(R.string.gateway_part_infrared) + "(" + infraredNum + ")", -1, -1));
        }
        if (doorLockFirst != -1) {
            // The door lock position moves down by one when an infrared header was inserted above
            // it.
            items.add(infraredFirst == -1 ? doorLockFirst : doorLockFirst + 1, new ConnectInfo(null, getString(R.string.gateway_part_door_lock) + "(" + doorLockNum + ")", -1, -1));
        }
        if (curtainFirst != -1) {
            // The curtain position moves down by one for each earlier header that was actually
            // inserted, infrared and door lock.
            items.add((infraredFirst == -1 ? curtainFirst : curtainFirst + 1) + (doorLockFirst == -1 ? 0 : 1), new ConnectInfo(null, getString(R.string.gateway_part_curtain) + "(" + curtainNum + ")", -1, -1));
        }
        if (alarmFirst != -1) {
            // The alarm position adds one for every earlier header. For example, sorted ports [0,
            // 1, 1, 3] give firsts 0, 1, -1 and 3. The infrared header goes in at 0, the door lock
            // header at 1+1 = 2, there is no curtain header, and the alarm header goes in at
            // (3+1)+1+0 = 5. The result is [Infrared(1), 0, DoorLock(2), 1, 1, Alarm(1), 3].
            items.add((infraredFirst == -1 ? alarmFirst : alarmFirst + 1) + (doorLockFirst == -1 ? 0 : 1) + (curtainFirst == -1 ? 0 : 1), new ConnectInfo(null, getString(R.string.gateway_part_alarm) + "(" + alarmNum + ")", -1, -1));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_device_manager_gateway);
        initContentViews();
        type = getIntent().getIntExtra("type", -1);
        device = (Device) getIntent().getSerializableExtra("dev");
        // The channel defaults to 0 when missing. GatewayActivity sets it from the tapped entry's
        // channel string.
        channel = getIntent().getIntExtra("chn", 0);
        // Without a device, no task starts and the list stays empty.
        if (device != null) {
            showProgress(R.string.common_msg_wait, false);
            SensorListTask task = new SensorListTask(device, type, channel, this);
            task.execute();
        }
    }

    @Override
    public void onResult(int result, List<ConnectInfo> items) {
        // The progress indicator is hidden whatever the outcome. The result code is not checked,
        // and a null or empty list keeps the rows already shown.
        hideProgress();
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            sortItems();
            addGroupHeaders();
            adapter.notifyDataSetChanged();
        }
    }

}
