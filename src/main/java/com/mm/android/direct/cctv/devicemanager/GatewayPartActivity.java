/*
 * Lists the sensors for one gateway part chosen in GatewayActivity, grouped by port under counted
 * header rows. onCreate reads the part type, device and channel extras and runs SensorListTask.
 * onResult replaces items, sorts them by port, inserts headers and refreshes GatewayPartAdapter.
 * Sorting must come before header insertion, because header positions are computed assuming each
 * port forms one contiguous run in ascending order. Entries with port -1 are drawn as headers; on
 * other rows a getTimeout() of 1 selects the alternate icon and shows the online tag.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.buss.cctv.wireless.SensorListTask;
import com.lorvirio.db.Device;
import com.mm.entity.ConnectInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class GatewayPartActivity extends BaseActivity implements SensorListTask.SensorResultListener {

    private Device device;

    /**
     * -1 when the intent has no "type" extra; passed unchanged to SensorListTask.
     */
    private int deviceType = -1;
    /**
     * Defaults to 0 when the "chn" extra is missing.
     */
    private int channel;

    private ListView listView;
    private GatewayPartAdapter adapter;
    /**
     * The task results plus the inserted header rows, shared with the adapter.
     */
    private List<ConnectInfo> items = new LinkedList<ConnectInfo>();

    private void initList() {
        initTitleBar();
        listView = (ListView) findViewById(R.id.gateway_listview);
        listView.setDividerHeight(0);
        adapter = new GatewayPartAdapter();
        listView.setAdapter(adapter);
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.fun_gateway_part_info);
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                GatewayPartActivity.this.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            }
        });
    }

    private void sortItems() {
        if (items == null || items.size() == 0) {
            return;
        }
        // Collections.sort is stable, so sensors sharing a port keep the order the task returned.
        Collections.sort(items, new ItemTypeComparator());
    }

    /**
     * Needs items already sorted by port: each later header's index is shifted by one for every
     * earlier group whose header has already gone in.
     */
    private void addGroupHeaders() {
        if (items == null || items.size() == 0) {
            return;
        }
        int infraredCount = 0, doorLockCount = 0, curtainCount = 0, alarmCount = 0;
        int infraredIndex = -1, doorLockIndex = -1, curtainIndex = -1, alarmIndex = -1;

        // Ports 0 to 3 each get a group; any other port is neither counted nor given a header.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPort() == 0) {
                ++infraredCount;
                if (infraredIndex == -1) {
                    infraredIndex = i;
                }
            } else if (items.get(i).getPort() == 1) {
                ++doorLockCount;
                if (doorLockIndex == -1) {
                    doorLockIndex = i;
                }
            } else if (items.get(i).getPort() == 2) {
                ++curtainCount;
                if (curtainIndex == -1) {
                    curtainIndex = i;
                }
            } else if (items.get(i).getPort() == 3) {
                ++alarmCount;
                if (alarmIndex == -1) {
                    alarmIndex = i;
                }
            }
        }

        // Example: sorted ports [0,0,2,3] give infraredIndex 0, curtainIndex 2 and alarmIndex 3,
        // with no door lock group.
        if (infraredIndex != -1) {
            items.add(infraredIndex, new ConnectInfo(null, getString(R.string.gateway_part_infrared) + "(" + infraredCount
                    + ")", -1, -1));
        }
        if (doorLockIndex != -1) {
            items.add(doorLockIndex + ((infraredIndex == -1) ? 0 : 1), new ConnectInfo(null, getString(R.string.gateway_part_door_lock)
                    + "(" + doorLockCount + ")", -1, -1));
        }
        if (curtainIndex != -1) {
            // Continuing the example, the infrared header at 0 shifts the curtain rows by one, so
            // the curtain header goes in at 2+1=3.
            items.add(curtainIndex + ((infraredIndex == -1) ? 0 : 1) + ((doorLockIndex == -1) ? 0 : 1), new ConnectInfo(null, getString(R.string.gateway_part_curtain)
                            + "(" + curtainCount + ")", -1, -1));
        }
        if (alarmIndex != -1) {
            // With two headers now ahead of it, the alarm header goes in at 3+1+1=5, giving
            // [H0,0,0,H2,2,H3,3].
            items.add(alarmIndex + ((infraredIndex == -1) ? 0 : 1) + ((doorLockIndex == -1) ? 0 : 1)
                    + ((curtainIndex == -1) ? 0 : 1), new ConnectInfo(null,
                            getString(R.string.gateway_part_alarm) + "(" + alarmCount + ")", -1, -1));
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.device_manager_gateway);
        initList();
        // These three extras are set by GatewayActivity's click handler.
        deviceType = getIntent().getIntExtra("type", -1);
        device = (Device) getIntent().getSerializableExtra("dev");
        channel = getIntent().getIntExtra("chn", 0);
        if (device != null) {
            showProgressDialog(R.string.common_msg_wait, false);
            // The progress dialog is dismissed in onResult.
            new SensorListTask(device, deviceType, channel, this).execute();
        }
    }

    @Override
    public void onResult(int code, List<ConnectInfo> lists) {
        dismissProgressDialog();
        // A null or empty result leaves the previous list in place; the code argument is ignored.
        if (lists != null && lists.size() > 0) {
            items.clear();
            items.addAll(lists);
            // Sorting runs before addGroupHeaders because the header positions depend on sorted
            // runs, and headers with port -1 would otherwise sort to the front.
            sortItems();
            addGroupHeaders();
            adapter.notifyDataSetChanged();
        }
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
        public View getView(int position, View convertView, ViewGroup parent) {
            GatewayPartViewHolder holder;
            if (convertView == null) {
                holder = new GatewayPartViewHolder();
                convertView = inflater.inflate(R.layout.device_gateway_part_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.type_img);
                holder.name = (TextView) convertView.findViewById(R.id.gateway_name);
                holder.onlineTag = (TextView) convertView.findViewById(R.id.online_tag);
                holder.divider = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (GatewayPartViewHolder) convertView.getTag();
            }

            ConnectInfo item = items.get(position);
            // Port -1 marks a header row; recycled rows switch between both layouts, so each
            // branch resets visibility, text size and margins.
            if (item.getPort() == -1) {
                holder.icon.setVisibility(View.GONE);
                holder.onlineTag.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
                holder.name.setTextSize(16);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.name
                        .getLayoutParams();
                layoutParams.topMargin = ClickUtils.dipToPx(GatewayPartActivity.this, 5);
                layoutParams.bottomMargin = ClickUtils.dipToPx(GatewayPartActivity.this, 5);
                holder.name.setLayoutParams(layoutParams);
                // getToken supplies the label text for both headers and sensor rows.
                holder.name.setText(item.getToken());
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);

                // Each port from 0 to 3 has its own icon pair; a timeout of 1 picks the "_d"
                // drawable, and anything else picks the "_n" one.
                if (item.getPort() == 0) {
                    holder.icon.setImageResource((item.getTimeout() == 1) ? R.drawable.devicemanager_xvr_list_infrared_d
                            : R.drawable.devicemanager_xvr_list_infrared_n);
                } else if (item.getPort() == 1) {
                    holder.icon.setImageResource((item.getTimeout() == 1) ? R.drawable.devicemanager_xvr_list_doorlock_d
                            : R.drawable.devicemanager_xvr_list_doorlock_n);
                } else if (item.getPort() == 2) {
                    holder.icon.setImageResource((item.getTimeout() == 1) ? R.drawable.devicemanager_xvr_list_curtain_d
                            : R.drawable.devicemanager_xvr_list_curtain_n);
                } else if (item.getPort() == 3) {
                    holder.icon.setImageResource((item.getTimeout() == 1) ? R.drawable.devicemanager_xvr_list_acousto_optic_alarm_d
                            : R.drawable.devicemanager_xvr_list_acousto_optic_alarm_n);
                }
                // The online tag follows the same timeout test as the icon.
                holder.onlineTag.setVisibility(
                        item.getTimeout() == 1 ? View.VISIBLE : View.GONE);
                holder.name.setTextSize(18);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.name
                        .getLayoutParams();
                layoutParams.topMargin = ClickUtils.dipToPx(GatewayPartActivity.this, 15);
                layoutParams.bottomMargin = ClickUtils.dipToPx(GatewayPartActivity.this, 15);
                holder.name.setLayoutParams(layoutParams);
                holder.name.setText(item.getToken());
            }

            return convertView;
        }
    }

    class GatewayPartViewHolder {

        ImageView icon;
        TextView name;
        TextView onlineTag;
        View divider;
    }

    /**
     * Raw Comparator over ConnectInfo; compare casts both arguments before delegating.
     */
    class ItemTypeComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByType((ConnectInfo) lhs, (ConnectInfo) rhs);
        }

        public int compareByType(ConnectInfo lhs, ConnectInfo rhs) {
            // Negative when lhs has the lower port, so the sort is ascending by port.
            return lhs.getPort() - rhs.getPort();
        }
    }
}
