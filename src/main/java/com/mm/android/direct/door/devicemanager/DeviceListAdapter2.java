/*
 * Feeds the normal device ListView with one row per Device, showing the name and a divider line.
 * The fragment can replace the list or mark one position as selected, and each change calls
 * notifyDataSetChanged to redraw. Rows reuse their views through a holder kept in the view tag.
 */
package com.mm.android.direct.door.devicemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.lorvirio.db.Device;

import java.util.List;

public class DeviceListAdapter2 extends BaseAdapter{
    private Context context;
    /**
     * Stores the caller's list itself, not a copy; setDevices swaps in another list, such as a
     * search result.
     */
    private List<Device> devices;
    /**
     * -1 means no row is selected; the fragment sets it on item click and resets it to -1 when the
     * popup menu closes.
     */
    private int selectedPosition = -1;

    public DeviceListAdapter2(List<Device> devices, Context context) {
        this.devices = devices;
        this.context = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setDevices(List<Device> devices){
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Device itself, which the fragment casts when a row is clicked.
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // The first use inflates the row and keeps its views in a holder; later calls read the
        // holder back from the tag.
        if(convertView == null){
            holder = new ItemViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.door_device_manager_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.door_device_manager_item_text);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.device_arrow);
            holder.lineView = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        }else{
            holder = (ItemViewHolder) convertView.getTag();
        }
        // Visibility is set both ways because a recycled row may have had its divider hidden as
        // the last row.
        if(position == getCount()-1){
            holder.lineView.setVisibility(View.GONE);
        }else{
            holder.lineView.setVisibility(View.VISIBLE);
        }
        if(position == selectedPosition){
            // 选中项暂不改变样式
        }
        // The position indexes the list currently set, which may be a search result rather than
        // the full device list.
        Device device = devices.get(position);
        holder.nameText.setText(device.getDeviceName());
        return convertView;
    }
    static class ItemViewHolder{
        TextView nameText;
        ImageView arrowView;
        View lineView;
    }
}
