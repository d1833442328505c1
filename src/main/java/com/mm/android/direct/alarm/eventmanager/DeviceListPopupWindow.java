/*
 * Shows a focusable popup that lists device names and reports user actions through a single
 * registered callback. Clicking a row dismisses the popup and then passes the row position to the
 * callback. Any dismissal, including a tap outside, calls onDismissed. The inner adapter reads the
 * outer devices field directly, so the row count and names come from whichever list is current
 * when the list view asks.
 */
package com.mm.android.direct.alarm.eventmanager;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.lorvirio.db.Device;

import java.util.List;

public class DeviceListPopupWindow extends PopupWindow {

    private Context context;
    private List<Device> devices;
    private ListView deviceListView;
    private DevicePopupCallback listener;

    public DeviceListPopupWindow(Context context, List<Device> devices, int weight, int hight) {
        this.context = context;
        this.devices = devices;
        initContent();

        setWidth(weight);
        setHeight(hight);
        // A background drawable is set so that, together with outside-touchable, a tap outside the
        // popup dismisses it.
        setBackgroundDrawable(new BitmapDrawable());

        setOutsideTouchable(true);
        setFocusable(true);
        // A row click also passes through this listener whenever the popup was showing, because
        // the click handler dismisses the popup first.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });
    }

    private void initContent() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.alarm_devicelist_popupwindow, null);
        deviceListView = (ListView) view.findViewById(R.id.alarm_devicelist);

        DeviceAdapter adapter = new DeviceAdapter(context);
        deviceListView.setAdapter(adapter);

        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The popup is dismissed before the callback runs, so the callback can open other
                // UI without this popup staying on top.
                dismissIfShowing();
                if (listener != null) {
                    // The position indexes the devices list in the same order the adapter shows
                    // it.
                    listener.onClick(i);
                }
            }
        });

        setContentView(view);
    }

    private void dismissIfShowing() {
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    public void setListener(DevicePopupCallback listener) {
        this.listener = listener;
    }

    /**
     * The adapter reads this field on each call, so the new list is used the next time the list
     * view queries the adapter.
     */
    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

    public interface DevicePopupCallback {
        public void onDismissed();

        public void onClick(int position);
    }

    class DeviceAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public DeviceAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Devices must be non-null by the time the list is laid out, since the count is taken
            // straight from the list.
            return devices.size();
        }

        @Override
        public Object getItem(int i) {
            return devices.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item ID; devices have no separate stable ID here.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            DeviceViewHolder holder;
            // Recycled rows keep their holder in the view tag, so the name view is looked up only
            // once per inflated row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.alarm_devicelist_item, null);
                holder = new DeviceViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.alarm_item_name);
                convertView.setTag(holder);
            } else {
                holder = (DeviceViewHolder) convertView.getTag();
            }

            holder.nameView.setText(devices.get(i).getDeviceName());

            return convertView;
        }

        class DeviceViewHolder {
            TextView nameView;
        }

    }
}
