/*
 * Lists the alarm parts for one box mode as rows with a switch, the switch being on when
 * AlarmBoxHelper.isPartInMode reports the part as belonging to the mode. Tapping the switch flips
 * it and writes the outcome back into the part through setModeState using
 * AlarmBoxHelper.applyModeState. setData has to be called before the adapter is attached, because
 * getCount reads parts without a null check. Parts are edited in place, so getParts, and the list
 * the caller passed in, reflect every toggle.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;


import com.mm.android.devicemodule.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.db.AlarmPart;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmbox.AlarmBoxHelper;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.session.ProviderLocator;

import java.util.ArrayList;

public class BoxModeChildAdapter extends BaseAdapter
{
   ArrayList<AlarmPart> parts;
    
   AlarmBoxHelper.AlarmBoxMode mode;
    
    private LayoutInflater inflater;
    
    Context context;
    
    public BoxModeChildAdapter(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    public ArrayList<AlarmPart> getParts() {
    	return this.parts;
    }
    
    /**
     * A null list is replaced with an empty one so getCount returns 0; a non-null list is kept by
     * reference, not copied, and the new mode applies to every row on the redraw.
     */
    public void setData(ArrayList<AlarmPart> parts, AlarmBoxHelper.AlarmBoxMode mode) {    	
    	this.parts = parts;
    	if (this.parts == null) this.parts = new ArrayList<AlarmPart>();
    	this.mode = mode;
    	this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount()
    {
        return this.parts.size();
    }
    
    /**
     * getItem and getItemId return null and 0 for every position, so row data is reachable only
     * through getParts.
     */
    @Override
    public Object getItem(int position)
    {
        return null;
    }
    
    @Override
    public long getItemId(int position)
    {
        return 0;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ChildViewHolder holder;
        if (null == convertView)
        {
            holder = new ChildViewHolder();
            if (ProviderLocator.getAppProvider().isPad())
            {
                convertView = inflater.inflate(
                        R.layout.device_module_device_item_pad, null);
            }
            else
            {
                convertView = inflater.inflate(
                        R.layout.device_module_device_item, null);
            }
            holder.icon = (ImageView) convertView.findViewById(
                    R.id.device_icon);
            holder.descText = (TextView) convertView.findViewById(
                    R.id.device_item_desc);
            holder.arrow = (ImageView) convertView.findViewById(
                    R.id.device_arrow);
            // The arrow's layout params are cast to RelativeLayout.LayoutParams, so both layouts
            // must place device_arrow inside a RelativeLayout. On a pad the switch is fixed at 52
            // by 32 dp, on a phone it wraps its content, and both use the control_view_padding
            // right margin.
            if (ProviderLocator.getAppProvider().isPad())
            {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.arrow
                        .getLayoutParams();
                lp.width = ClickUtils.dp2px(context, 52.0F);
                lp.height = ClickUtils.dp2px(context, 32.0F);
                lp.rightMargin = context.getResources().getDimensionPixelSize(
                        R.dimen.control_view_padding);
                holder.arrow.setLayoutParams(lp);
            }
            else
            {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.arrow
                        .getLayoutParams();
                lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                lp.rightMargin = context.getResources().getDimensionPixelSize(
                        R.dimen.control_view_padding);
                holder.arrow.setLayoutParams(lp);
            }
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (ChildViewHolder) convertView.getTag();
        }
        holder.descText.setText(this.parts.get(position).getName());
        holder.arrow.setImageResource(R.drawable.common_body_switch);
        
        holder.arrow.setSelected(AlarmBoxHelper.isPartInMode(mode, this.parts.get(position)));
        
        // The leading icon is hidden in every row, leaving only the name and the switch.
        holder.icon.setVisibility(View.GONE);
        final ChildViewHolder finalHolder = holder;
        // The listener is replaced on each getView so a recycled row toggles the part at its
        // current position. The selection is flipped first and then read back, so applyModeState
        // gets the new value; for example a switch that was on turns off and applyModeState is
        // called with false.
        holder.arrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finalHolder.arrow.setSelected(!finalHolder.arrow.isSelected());
                BoxModeChildAdapter.this.parts.get(position).setModeState(AlarmBoxHelper.applyModeState(mode, BoxModeChildAdapter.this.parts.get(position), finalHolder.arrow.isSelected()));
            }
        });
        return convertView;
    }
    
    static class ChildViewHolder
    {
        ImageView icon;
        
        TextView descText;
        
        ImageView arrow;
    }
}
