/*
 * A list adapter of selectable device cards, loaded from DeviceDbManager when it is built and
 * wrapped in DeviceItem entries that start unselected. toggleItem and setAllChecked change the
 * selection and refresh the list. isAllChecked and getCheckedPositions report the selection by row
 * index. getView shows each device name and reflects the selection in the icon's selected state.
 */
package com.mm.android.direct.alarm.boxmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

import java.util.ArrayList;
import java.util.List;

public class AlarmDeviceCardSelectAdapter extends BaseAdapter {
	
	private Context context;
	private List<DeviceItem> cardItems;

	public AlarmDeviceCardSelectAdapter(Context context) {
		this.context = context;
		// Only devices of type 2 are listed. The list is fixed at construction and not reloaded
		// later.
		this.cardItems = buildItems(DeviceDbManager.getInstance().getDevicesByType(2));
	}

	private List<DeviceItem> buildItems(List<Device> deviceList) {
		List<DeviceItem> itemList = new ArrayList<DeviceItem>();
		for(int i=0; i<deviceList.size(); i++) {
			DeviceItem item = new DeviceItem();
			item.setDevice(deviceList.get(i));
			item.setSelected(false);
			itemList.add(item);
		}
		return itemList;
	}

	public void toggleItem(int position) {
		// Flips one row's selection and redraws. The position must be a valid index.
		cardItems.get(position).setSelected(!cardItems.get(position).isSelected());
		notifyDataSetChanged();
	}

	public void setAllChecked(boolean checked) {
		int i = 0;
		for (i = 0; i < cardItems.size(); i++) {
			cardItems.get(i).setSelected(checked);
		}
		notifyDataSetChanged();
	}

	public boolean isAllChecked() {
		// An empty list counts as all checked, since the loop finds no unselected row.
		boolean result = true;
		for (int i = 0; i < cardItems.size(); i++) {
			if(!cardItems.get(i).isSelected()) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Indices are returned in ascending row order and match the order from the database query.
	 */
	public ArrayList<Integer> getCheckedPositions() {
		ArrayList<Integer> positions = new ArrayList<Integer>();
		for(int i = 0; i < cardItems.size(); i++) {
			if(cardItems.get(i).isSelected()) {
				positions.add(Integer.valueOf(i));
			}
		}
		return positions;
	}

	public int getCount() {
		return this.cardItems.size();
	}

	public Object getItem(int position) {
		return this.cardItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView itemText;
		ImageView itemIcon;
		View divider;
	}

	/**
	 * Rows are inflated once and then reused through the ViewHolder kept in the view tag, so every
	 * field is reset on each call.
	 */
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(this.context).inflate(
					R.layout.door_device_manager_card_item, null);
			holder.itemText = (TextView) view.findViewById(R.id.door_device_manager_item_text);
			holder.itemIcon = (ImageView) view.findViewById(R.id.door_device_manager_item_icon);
			holder.divider = view.findViewById(R.id.line);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.itemText.setText(cardItems.get(position).getDevice().getDeviceName());
		// The divider is hidden only under the last row. It is set in both branches because reused
		// views may carry the other state.
		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		DeviceItem item = this.cardItems.get(position);
		// The icon's selected state drives its look, and it is reset for unselected rows because
		// the view may be reused.
		if (item.isSelected()) {
			holder.itemIcon.setSelected(true);
			return view;
		}
		holder.itemIcon.setSelected(false);
		return view;
	}
}
