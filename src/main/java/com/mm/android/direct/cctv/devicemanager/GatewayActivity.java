/*
 * Shows the cameras and USB items attached to the device passed in the intent, grouped under
 * counted header rows, and opens GatewayPartActivity for a tapped entry. onCreate builds the list,
 * reads the device and capability flags, and runs GatewayListTask. The task's onResult callback
 * replaces items, inserts headers and refreshes GatewayAdapter. Header rows are GatewayItem
 * entries of type -1, which the click handler ignores and getView draws as plain labels.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.buss.cctv.wireless.GatewayListTask;
import com.lorvirio.db.Device;
import com.mm.entity.GatewayItem;

import java.util.LinkedList;
import java.util.List;

public class GatewayActivity extends BaseActivity implements GatewayListTask.GatewayResultListener {

    /**
     * Null when the intent carries no "dev" extra; then no task runs and the list stays empty.
     */
    private Device device;
    private ListView listView;
    private GatewayAdapter adapter;
    /**
     * Shared by the adapter and addGroupHeaders; after onResult it holds the task results plus the
     * header rows.
     */
    private List<GatewayItem> items = new LinkedList<GatewayItem>();

    private boolean usbCapability;
    private boolean cameraCapability;

    private void initList() {
        initTitleBar();
        listView = (ListView) findViewById(R.id.gateway_listview);
        listView.setDividerHeight(0);
        adapter = new GatewayAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GatewayItem item = (GatewayItem) parent.getItemAtPosition(position);
                // Header rows (type -1) and missing items open nothing.
                if (item != null && item.getType() != -1) {
                    Intent intent = new Intent(GatewayActivity.this, GatewayPartActivity.class);
                    intent.putExtra("type", item.getType());
                    intent.putExtra("dev", device);
                    // The channel is held as a string and must parse as a decimal integer,
                    // otherwise parseInt throws NumberFormatException.
                    intent.putExtra("chn", Integer.parseInt(item.getChannel()));
                    GatewayActivity.this.startActivity(intent);
                }
            }
        });
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.fun_gateway_info);
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                GatewayActivity.this.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            }
        });
    }

    /**
     * Inserts one header before the first item of each type, labeled with the type's name and
     * count; the headers group correctly when items of one type form a single run.
     */
    private void addGroupHeaders() {
        if (items == null || items.size() == 0) {
            return;
        }
        int cameraIndex = -1;
        int usbIndex = -1;
        int cameraCount = 0;
        int usbCount = 0;
        // Type 0 is counted as camera and type 1 as USB; any other type is neither counted nor
        // given a header.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == 0) {
                ++cameraCount;
                if (cameraIndex == -1) {
                    cameraIndex = i;
                }
            }
            if (items.get(i).getType() == 1) {
                ++usbCount;
                if (usbIndex == -1) {
                    usbIndex = i;
                }
            }
        }

        // Example: types [0,0,1,1] give cameraIndex 0 and usbIndex 2; the camera header goes in at
        // 0, moving the USB items to 3 and 4.
        if (cameraIndex != -1) {
            items.add(cameraIndex, new GatewayItem(null, getString(R.string.gateway_camera) + "(" + cameraCount
                    + ")", -1));
        }

        if (usbIndex != -1) {
            // The one-place shift accounts for the camera header already inserted; in the example
            // the USB header lands at 2+1=3, giving [camera header,0,0,USB header,1,1].
            items.add(usbIndex + ((cameraIndex == -1) ? 0 : 1), new GatewayItem(null, getString(R.string.gateway_usb)
                    + "(" + usbCount + ")", -1));
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.device_manager_gateway);
        initList();
        // Both flags default to false and go unchanged to GatewayListTask along with the two
        // localized labels.
        usbCapability = getIntent().getBooleanExtra("usbCap", false);
        cameraCapability = getIntent().getBooleanExtra("cameraCap", false);
        device = (Device) getIntent().getSerializableExtra("dev");
        if (device != null) {
            // Dismissed in onResult whatever the outcome.
            showProgressDialog(R.string.common_msg_wait, false);
            new GatewayListTask(device, getString(R.string.gateway_usb), getString(R.string.gateway_camera),
                    usbCapability, cameraCapability, this).execute();
        }
    }

    @Override
    public void onResult(int code, List<GatewayItem> lists) {
        dismissProgressDialog();
        // A null or empty result leaves the previous list in place; the code argument is not
        // checked.
        if (lists != null && lists.size() > 0) {
            items.clear();
            items.addAll(lists);
            addGroupHeaders();
            adapter.notifyDataSetChanged();
        }
    }

    class GatewayAdapter extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater.from(GatewayActivity.this);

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
            GatewayViewHolder holder;
            // A new row is inflated once and its child views cached in the tag, so recycled rows
            // skip the lookups.
            if (convertView == null) {
                holder = new GatewayViewHolder();
                convertView = inflater.inflate(R.layout.device_gateway_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.type_img);
                holder.name = (TextView) convertView.findViewById(R.id.gateway_name);
                holder.arrow = (ImageView) convertView.findViewById(R.id.arrow_img);
                holder.divider = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (GatewayViewHolder) convertView.getTag();
            }

            GatewayItem item = items.get(position);
            // Rows are recycled between headers and entries, so each branch resets visibility,
            // text size and margins instead of relying on the inflated defaults.
            if (item.getType() == -1) {
                holder.icon.setVisibility(View.GONE);
                holder.arrow.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
                holder.name.setTextSize(16);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.name
                        .getLayoutParams();
                // Header rows get 5dp vertical margins and 16sp text, converted through dipToPx;
                // entries below use 15dp and 18sp.
                layoutParams.topMargin = ClickUtils.dipToPx(GatewayActivity.this, 5);
                layoutParams.bottomMargin = ClickUtils.dipToPx(GatewayActivity.this, 5);
                holder.name.setLayoutParams(layoutParams);
                holder.name.setText(item.getName());
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.arrow.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                // Type 0 shows the camera icon; every other non-header type shows the USB icon.
                holder.icon.setImageResource((item.getType() == 0) ? R.drawable.devicemanager_xvr_list_camera_n
                        : R.drawable.devicemanager_xvr_list_usb_n);
                holder.name.setTextSize(18);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.name
                        .getLayoutParams();
                layoutParams.topMargin = ClickUtils.dipToPx(GatewayActivity.this, 15);
                layoutParams.bottomMargin = ClickUtils.dipToPx(GatewayActivity.this, 15);
                holder.name.setLayoutParams(layoutParams);
                holder.name.setText(item.getName());
            }

            return convertView;
        }
    }

    /**
     * Cached child views of one row, stored as that row's tag.
     */
    class GatewayViewHolder {

        ImageView icon;
        TextView name;
        ImageView arrow;
        View divider;
    }
}
