/*
 * List adapter for choosing a city time zone: each row shows "(zone)name" and has a check icon
 * that is visible only on the row at selectedIndex. Rows are recycled through a ViewHolder kept in
 * the view tag, and the chosen city is read back by index.
 */
package com.mm.android.direct.cloud.devicemanager.timezone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.deviceaddbase.helper.CityHelper;
import com.mm.android.session.ProviderLocator;

import java.util.List;

public class TimeZoneAdapter extends BaseAdapter {

    private List<CityHelper.City> cities;
    private Context context;
    /**
     * A position in cities, starting at 0; it is never checked against the list size.
     */
    private int selectedIndex = 0;

    static class ViewHolder {
        TextView nameText;
        ImageView selectIcon;
    }

    public TimeZoneAdapter(Context context, List<CityHelper.City> cities) {
        this.context = context;
        this.cities = cities;
    }

    /**
     * Throws IndexOutOfBoundsException when the list is empty or the index is past its end.
     */
    public CityHelper.City getSelectedCity() {
        return cities.get(selectedIndex);
    }

    /**
     * Does not call notifyDataSetChanged, so the icon moves only when the caller refreshes the
     * list.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public int getCount() {
        return cities.size();

    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (null == convertView) {
            // The pad or phone layout is chosen only when a row is inflated; recycled rows keep
            // the layout they already have.
            if (ProviderLocator.getDMSSCompatibleProvider().isPad()) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.device_settings_timezone_item_pad, parent, false);
            } else {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.device_settings_timezone_item, parent, false);
            }

            viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.time_zone_name);
            viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.time_zone_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both fields are set on every call, so a recycled row never shows the text or icon of the
        // city it held before.
        viewHolder.nameText.setText("(" + cities.get(position).getTimeZone() + ")" + cities.get(position).getName());
        if (position == this.selectedIndex) {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

}
