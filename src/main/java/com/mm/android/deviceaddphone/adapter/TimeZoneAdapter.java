/*
 * Lists City entries as time-zone rows and shows a check icon on the row at selectedPosition. The
 * selection starts at 0, so the first city counts as selected until setSelectedPosition changes
 * it. getSelectedCity returns the city at that index. Changing the selection does not redraw rows
 * by itself; visible rows update only once getView runs again, for example after
 * notifyDataSetChanged.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.helper.CityHelper.City;
import com.mm.android.deviceaddphone.R;

import java.util.List;

public class TimeZoneAdapter extends BaseAdapter {
    private Context mContext;
    private List<City> mCities;
    private int selectedPosition = 0;

    public TimeZoneAdapter(Context context, List<City> cities) {
        this.mContext = context;
        this.mCities = cities;
    }

    /**
     * Throws IndexOutOfBoundsException if the list is empty or the stored position lies outside
     * it.
     */
    public City getSelectedCity(){
        return mCities.get(selectedPosition);
    }

    public void setSelectedPosition(int position){
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        return mCities.size();
    }

    @Override
    public Object getItem(int position) {
        return mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimeZoneViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.device_settings_timezone_item_phone, parent, false);
            holder = new TimeZoneViewHolder();
            holder.timeZoneName = (TextView) convertView.findViewById(R.id.time_zone_name);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.time_zone_select);
            convertView.setTag(holder);
        } else {
            holder = (TimeZoneViewHolder) convertView.getTag();
        }
        // A city whose time zone is X and whose name is Y shows as "(X)Y", with no space between
        // the two.
        holder.timeZoneName.setText("(" + mCities.get(position).getTimeZone() + ")" + mCities.get(position).getName());
        // Both branches run, so a recycled row never keeps the icon from its previous position.
        // GONE also frees the icon's space.
        if (position == selectedPosition) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

     static class TimeZoneViewHolder {
        TextView timeZoneName;
        ImageView selectIcon;
    }
}
