/*
 * Shows a full-screen list of devices so the user can pick a talk target, and returns the chosen
 * id to the caller. loadDevices reads the current talk id from the intent and fills deviceItems:
 * cloud devices first (only when an account token exists), then local devices of type 0. initViews
 * then binds TalkDeviceAdapter to that same list. Each row keeps its id in the description view's
 * hint, and the click listener reads it back from there. Picking a different device sets RESULT_OK
 * with a "talkId" extra and finishes; picking the current one only shows a message.
 */
package com.mm.android.direct.cctv.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.widget.PullToRefreshListView;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expects an int extra "talkId" naming the device that is already talking, and answers with
 * RESULT_OK and the picked id under the same key.
 */
public class DeviceTalkActivity extends BaseActivity {

    /**
     * Id of the device already talking, or -1 when the extra is absent. Rows compare against it to
     * show the talk icon and to refuse reselection.
     */
    private int talkId;
    private TalkDeviceAdapter adapter;

    /**
     * Each map holds an "id" (Integer) and a "name". Cloud ids are stored as the entity id plus
     * 1000000, so they are always at least 1000000.
     */
    private List<Map<String, Object>> deviceItems;

    private class TalkDeviceAdapter extends ArrayAdapter<Object> {

        private LayoutInflater inflater;
        private int layoutId;

        public TalkDeviceAdapter(Context context, int item_list, List items) {
            super(context, item_list, items);
            inflater = LayoutInflater.from(context);
            layoutId = item_list;
        }

        /**
         * Counts the outer deviceItems field directly, not the list handed to the superclass
         * constructor, so the row count always follows that field.
         */
        @Override
        public int getCount() {
            return deviceItems.size();
        }

        /**
         * Cached child lookups, stored as the row's tag so that recycled rows skip findViewById.
         */
        class TalkItemViewHolder {
            TextView desc;
            ImageView talkIcon;
            ImageView cloudIcon;
            View lineView;
            View rootView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TalkItemViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new TalkItemViewHolder();
                convertView = inflater.inflate(layoutId, null);
                viewHolder.desc = (TextView) convertView.findViewById(R.id.device_talk_desc);
                viewHolder.talkIcon = (ImageView) convertView.findViewById(R.id.device_talk_icon);
                viewHolder.cloudIcon = (ImageView) convertView.findViewById(R.id.device_cloud_icon);
                viewHolder.lineView = convertView.findViewById(R.id.line);
                viewHolder.rootView = convertView.findViewById(R.id.device_talk_root);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (TalkItemViewHolder) convertView.getTag();
            }

            // Only the last row hides its separator. The other branch resets it to visible because
            // a recycled view may come from the last position.
            if(position == getCount()-1 ){
                viewHolder.lineView.setVisibility(View.GONE);
            }else{
                viewHolder.lineView.setVisibility(View.VISIBLE);
            }

            // toString turns the Integer id into its decimal text, which is parsed back with
            // Integer.parseInt below. A non-numeric id would throw NumberFormatException.
            String deviceId = deviceItems.get(position).get("id").toString();
            String deviceName = String.valueOf(deviceItems.get(position).get("name"));

            // The existing layout params are changed in place and reapplied to the view after the
            // branches.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewHolder.desc.getLayoutParams();
            // An id of -9 gives a header-style row: no icons, 16dp margin, 14sp text, transparent
            // selector. The click listener ignores these rows.
            if (deviceId.equals("-9")) {
                params.leftMargin = CommonUtils3.dpToPx(DeviceTalkActivity.this,16);
                viewHolder.talkIcon.setVisibility(View.GONE);
                viewHolder.cloudIcon.setVisibility(View.GONE);
                viewHolder.desc.setTextSize(14);
                viewHolder.rootView.setBackgroundResource(R.drawable.cameralist_list_transparent_selector);
            } else {
                viewHolder.desc.setTextSize(18);
                viewHolder.rootView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
                // Example: a cloud device with entity id 5 is stored as 1000005, so it gets the
                // cloud icon and a 16dp margin. Local ids below 1000000 get no cloud icon and a
                // 32dp margin.
                if (Integer.parseInt(deviceId) >= 1000000) {
                    viewHolder.cloudIcon.setVisibility(View.VISIBLE);
                    params.leftMargin = CommonUtils3.dpToPx(DeviceTalkActivity.this,16);
                } else {
                    viewHolder.cloudIcon.setVisibility(View.GONE);
                    params.leftMargin = CommonUtils3.dpToPx(DeviceTalkActivity.this,32);
                }

                if (talkId == Integer.parseInt(deviceId)) {
                    viewHolder.talkIcon.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so the text does not
                    // shift when the talk device changes.
                    viewHolder.talkIcon.setVisibility(View.INVISIBLE);
                }
            }
            viewHolder.desc.setLayoutParams(params);
            viewHolder.desc.setText(deviceName);
            // The hint carries the id back to the click listener. It stays hidden because text is
            // always set on the line above.
            viewHolder.desc.setHint(deviceId);

            return convertView;
        }
    }

    private void initViews() {
        ImageView imgBack = (ImageView) findViewById(R.id.title_left_image);
        // The back image is hidden, so the screen is left only by picking a device or by the
        // system back action.
        imgBack.setVisibility(View.INVISIBLE);

        TextView mTitleCenter = (TextView) findViewById(R.id.title_center);
        mTitleCenter.setText(R.string.preview_talk);

        adapter = new TalkDeviceAdapter(this, R.layout.device_talk_item, deviceItems);
        PullToRefreshListView deviceList = (PullToRefreshListView) findViewById(R.id.device_listview);
        deviceList.setAdapter(adapter);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                TextView temp = (TextView) view.findViewById(R.id.device_talk_desc);
                // The id is recovered from the clicked row's hint, not from position, so list
                // offsets do not matter.
                int viewId = Integer.parseInt(temp.getHint().toString());
                if (viewId != -9) {
                    // Choosing the device that is already talking shows a notice and keeps the
                    // screen open without setting a result.
                    if (viewId == talkId) {
                        onItemMoved(R.string.preview_talk_already_opend, 0);
                    } else {
                        intent.putExtra("talkId", viewId);
                        DeviceTalkActivity.this.setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });

        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.devicemanager_refresh_layout);
        // Pull-to-refresh is disabled; the list is built once in onCreate.
        refreshLayout.setEnabled(false);
    }

    private void loadDevices() {
        Intent intent = getIntent();
        talkId = intent.getIntExtra("talkId", -1);

        deviceItems = new ArrayList<Map<String, Object>>();

        // Cloud devices are listed only when a token is present, so a signed-out user sees local
        // devices only.
        String token = ProviderLocator.getAccountProvider().getToken();
        if (!TextUtils.isEmpty(token)) {
            List<DeviceEntity> deviceEntityList = DeviceDao.getInstance(ProviderLocator.getAppProvider().getAppContext(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceList();
            for (int i = 0; i < deviceEntityList.size(); i++) {
                Map<String, Object> cloudDeviceItem = new HashMap<String, Object>();
                // Cloud device ids are offset by 1000000 to tell them apart from local ones
                cloudDeviceItem.put("id", deviceEntityList.get(i).getId() + 1000000);
                cloudDeviceItem.put("name", deviceEntityList.get(i).getDeviceName());
                deviceItems.add(cloudDeviceItem);
            }
        }

        // Local devices are appended after the cloud ones with their ids unchanged, which keeps
        // them below 1000000.
        List<Device> deviceList = DeviceDbManager.getInstance().getDevicesByType(0);
        for (Device d : deviceList) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("id", d.getId());
            item.put("name", d.getDeviceName());
            deviceItems.add(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before the content view is set; requesting it
        // afterwards makes Android throw.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.preview_talk_device_list);
        getWindow().setBackgroundDrawable(null);

        // Order matters: loadDevices sets talkId and creates deviceItems, which initViews then
        // hands to the adapter. Reversed, the adapter would get a null list.
        loadDevices();
        initViews();
    }
}
