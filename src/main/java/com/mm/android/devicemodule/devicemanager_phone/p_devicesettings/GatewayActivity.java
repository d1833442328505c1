/*
 * Lists a device's gateway sub-devices in two groups, camera and USB, each under a header line
 * with its count, and opens GatewayPartActivity for a tapped entry. onCreate reads the device and
 * two capability flags from the intent. When a device is present, it starts GatewayListTask behind
 * a progress indicator. The task answers through onResult, which replaces the shared items list,
 * inserts the headers and refreshes the adapter. Both the adapter and the click handler read items
 * and treat an entry whose getType() is -1 as a header.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;


import com.mm.android.devicemodule.R;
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

import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.buss.cctv.wireless.GatewayListTask;
import com.lorvirio.db.Device;
import com.mm.entity.GatewayItem;

import java.util.LinkedList;
import java.util.List;

public class GatewayActivity extends BaseMvpActivity implements GatewayListTask.GatewayResultListener {

    private Device device;
    private boolean usbCapable, cameraCapable;

    private GatewayAdapter adapter;
    /**
     * The adapter, the click handler and onResult all share this list. Only onResult changes it,
     * by replacing its whole content and then adding headers.
     */
    private List<GatewayItem> items = new LinkedList<GatewayItem>();
    private ListView listView;

    @Override
    protected void initViews() {
    }

    private void initContentViews() {
        initTitleBar();
        listView = (ListView) findViewById(R.id.gateway_listview);
        listView.setDividerHeight(0);
        adapter = new GatewayAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view,
                                    int position, long id) {
                GatewayItem item = (GatewayItem) adapter.getItemAtPosition(position);
                // Header entries, with type -1, ignore taps. Any other entry must hold a channel
                // string that parses as a decimal int, or parseInt throws NumberFormatException.
                // The type, the device and that int are handed on as the "type", "dev" and "chn"
                // extras.
                if (item != null && item.getType() != -1) {
                    Intent intent = new Intent(GatewayActivity.this, GatewayPartActivity.class);
                    intent.putExtra("type", item.getType());
                    intent.putExtra("dev", device);
                    intent.putExtra("chn", Integer.parseInt(item.getChannel()));
                    startActivity(intent);
                }
            }
        });
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.fun_gateway_info);
        ImageView leftBack = (ImageView) findViewById(R.id.title_left_image);
        leftBack.setVisibility(View.VISIBLE);
        leftBack.setBackgroundResource(R.drawable.title_btn_back);
        leftBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GatewayActivity.this.finish();
                GatewayActivity.this.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            }
        });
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
        public View getView(int position, View converView, ViewGroup parent) {
            // Recycled rows keep their holder in the view tag. A recycled row may switch between
            // header and entry use, so each branch below resets visibility, text size and both
            // margins, not just the text.
            GatewayItemViewHolder holder = null;
            if (converView == null) {
                holder = new GatewayItemViewHolder();
                converView = inflater.inflate(R.layout.device_module_device_gateway_item, null);
                holder.icon = (ImageView) converView.findViewById(R.id.type_img);
                holder.name = (TextView) converView.findViewById(R.id.gateway_name);
                holder.arrow = (ImageView) converView.findViewById(R.id.arrow_img);
                holder.divider = converView.findViewById(R.id.line);
                converView.setTag(holder);
            } else {
                holder = (GatewayItemViewHolder) converView.getTag();
            }
            GatewayItem item = items.get(position);
            // Header rows hide the icon, arrow and divider and use 16sp text with 5 dp top and
            // bottom margins. Entry rows show all three and use 18sp text with 15 dp margins.
            if (item.getType() == -1) {
                holder.icon.setVisibility(View.GONE);
                holder.arrow.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
                holder.name.setTextSize(16);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.name.getLayoutParams();
                params.topMargin = ClickUtils.dpToPx(GatewayActivity.this, 5);
                params.bottomMargin = ClickUtils.dpToPx(GatewayActivity.this, 5);
                holder.name.setLayoutParams(params);

                holder.name.setText(item.getName());
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.arrow.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                // Type 0 gets the camera icon, and every other non-header type gets the USB icon.
                holder.icon.setImageResource(item.getType() == 0 ? R.drawable.devicemanager_xvr_list_camera_n : R.drawable.devicemanager_xvr_list_usb_n);
                holder.name.setTextSize(18);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.name.getLayoutParams();
                params.topMargin = ClickUtils.dpToPx(GatewayActivity.this, 15);
                params.bottomMargin = ClickUtils.dpToPx(GatewayActivity.this, 15);
                holder.name.setLayoutParams(params);

                holder.name.setText(item.getName());
            }
            return converView;
        }
    }

    class GatewayItemViewHolder {
        ImageView icon;
        TextView name;
        ImageView arrow;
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
     * Puts one header before the first camera entry and one before the first USB entry, each
     * showing the group name and its count, as in "Camera(2)". This assumes each type forms one
     * run and that camera entries come before USB entries, because the USB offset counts the
     * camera header as lying above it. A null or empty list is left alone.
     */
    private void addGroupHeaders() {
        if (items == null || items.size() == 0) {
            return;
        }
        int cameraFirst = -1;
        int usbFirst = -1;
        int cameraNum = 0, usbNum = 0;
        // A single pass counts entries of type 0 and type 1 and records the index where each first
        // appears. Other types are neither counted nor given a header.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == 0) {
                cameraNum++;
                if (cameraFirst == -1) {
                    cameraFirst = i;
                }
            }
            if (items.get(i).getType() == 1) {
                usbNum++;
                if (usbFirst == -1) {
                    usbFirst = i;
                }
            }
        }
        if (cameraFirst != -1) {
            items.add(cameraFirst, new GatewayItem(null, getString(R.string.gateway_camera) + "(" + cameraNum + ")", -1));
        }
        if (usbFirst != -1) {
            // The +1 allows for the camera header already inserted above. For example, [cam, cam,
            // usb] gives cameraFirst 0 and usbFirst 2. The camera header goes in at 0 and the USB
            // header at 2+1 = 3, which yields [Camera(2), cam, cam, USB(1), usb].
            items.add(cameraFirst == -1 ? usbFirst : usbFirst + 1, new GatewayItem(null, getString(R.string.gateway_usb) + "(" + usbNum + ")", -1));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_device_manager_gateway);
        initContentViews();
        // Both flags default to false when the extra is missing. They are only passed on to
        // GatewayListTask.
        usbCapable = getIntent().getBooleanExtra("usbCap", false);
        cameraCapable = getIntent().getBooleanExtra("cameraCap", false);
        device = (Device) getIntent().getSerializableExtra("dev");
        // Without a device, no task starts and the list stays empty.
        if (device != null) {
            showProgress(R.string.common_msg_wait, false);
            GatewayListTask task = new GatewayListTask(device, getString(R.string.gateway_usb), getString(R.string.gateway_camera), usbCapable, cameraCapable, this);
            task.execute();
        }

    }

    @Override
    public void onResult(int result, List<GatewayItem> items) {
        // The progress indicator is hidden whatever the outcome. The result code is not checked,
        // and a null or empty list leaves the current rows untouched.
        hideProgress();
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            // Headers go in after the copy, so their indices refer to the fresh list.
            addGroupHeaders();
            adapter.notifyDataSetChanged();
        }
    }

}
