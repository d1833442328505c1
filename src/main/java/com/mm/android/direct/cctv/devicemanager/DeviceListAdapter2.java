/*
 * Feeds a list of DeviceInfo objects to a list view, one row per device showing its name, with a
 * marker icon on at most one row. toggleSelection keeps the single selected index and redraws the
 * list, and getView reads that index each time it binds a row. Row views are recycled through a
 * ViewHolder stored as the view tag.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;

import java.util.List;

public class DeviceListAdapter2 extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<DeviceInfo> items;
	/**
	 * Holds a row index, not a device reference, so after a reorder it still marks the same
	 * position; -1 means nothing is selected.
	 */
	private int selectedPosition = -1;
	
	public DeviceListAdapter2(Context context, List<DeviceInfo> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}
	
	/**
	 * Toggling the row that is already selected clears it: toggling 2 sets 2, toggling 2 again
	 * sets -1, and toggling 5 in between just moves the marker.
	 */
	public void toggleSelection(int pos) {
		if (selectedPosition == pos) {
			selectedPosition = -1;
		} else {
			selectedPosition = pos;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.device_online_item, null);
			holder.nameView = (TextView) view.findViewById(R.id.device_name);
			holder.selectIcon = (ImageView) view.findViewById(R.id.device_select);
			view.setTag(holder);
			
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		DeviceInfo device = items.get(pos);
		holder.nameView.setText(device.getName());
		// Every bind sets the icon either way, because a recycled view may still show the marker
		// from the row it held before.
		if (pos == selectedPosition) {
			holder.selectIcon.setVisibility(View.VISIBLE);
		} else {
			holder.selectIcon.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	static class ViewHolder {
		TextView nameView;
		ImageView selectIcon;
	}
}
