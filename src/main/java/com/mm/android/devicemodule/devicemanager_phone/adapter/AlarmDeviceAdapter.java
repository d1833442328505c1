/*
 * Adapts a list of Device records for an AdapterView, showing each device's name in a row inflated
 * from the alarm device item layout and reusing rows through a holder stored as the view's tag.
 * setDevices only stores the reference and does not call notifyDataSetChanged, so the caller has
 * to request the redraw after swapping lists.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;


import com.mm.android.devicemodule.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvirio.db.Device;
import java.util.ArrayList;

public class AlarmDeviceAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    
    private ArrayList<Device> devices;
    
    public AlarmDeviceAdapter(Context context)
    {
        inflater = LayoutInflater.from(context);
    }
    
    public void setDevices(ArrayList<Device> devices)
    {
        this.devices = devices;
    }
    
    @Override
    public int getCount()
    {
        return devices != null ? devices.size() : 0;
    }
    
    @Override
    public Object getItem(int position)
    {
        // With no list set, getCount reports zero rows, so this fallback returns a boxed 0 instead
        // of a Device and is not reached by getView.
        return devices != null ? devices.get(position) : 0;
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        DeviceViewHolder holder;
        // A new row is inflated without a parent and its holder saved as the tag; a recycled row
        // hands back that same holder, so findViewById runs once per row view rather than once per
        // bind.
        if (null == convertView)
        {
            convertView = inflater.inflate(R.layout.device_module_alarm_device_item, null);
            holder = new DeviceViewHolder();
            holder.descText = (TextView) convertView.findViewById(R.id.device_item_desc);
            convertView.setTag(holder);
        }
        else
        {
            holder = (DeviceViewHolder) convertView.getTag();
        }
        
        holder.descText.setText(devices.get(position).getDeviceName());
        return convertView;
    }
    
    class DeviceViewHolder
    {
        TextView descText;
    }
}
