/*
 * Shows alarm areas as expandable groups with their zones as children, from a list of DataBean
 * objects that each carry a ChildBean list. getGroupView and getChildView inflate a new row on
 * every call, ignoring convertView, and hand it to bindGroupView or bindChildView. Tapping a
 * group's arming state opens ModifyAreaConfigActivity, and tapping a child's arrow opens
 * ModifyZoneConfigActivity. Both pass the bound bean and the alarm box Device as Serializable
 * extras under "dataBean" and "alarmBoxInfo". setData swaps the list and device without notifying
 * the list, so callers must call notifyDataSetChanged to redraw.
 */
package com.mm.android.direct.alarm.wired.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.wired.activity.ModifyAreaConfigActivity;
import com.mm.android.direct.alarm.wired.activity.ModifyZoneConfigActivity;
import com.mm.android.direct.alarm.wired.model.DataBean;
import com.lorvirio.db.Device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WiredZoneListAdapter extends BaseExpandableListAdapter{
	private ExpandableListView expandableListView;
	private Context context;
	/**
	 * This field is replaced by the constructor and setData, so it can become null; the count and
	 * lookup overrides check for null before using it.
	 */
	private List<DataBean> dataBeans = new ArrayList<>();
	private LayoutInflater inflater;
	private RelativeLayout containerLayout;
	/**
	 * These row-view fields are reassigned on every bind, so they only ever point at the most
	 * recently bound row.
	 */
	private RelativeLayout expandLayout;
	private ImageView expandIcon;
	private View parentDashedView;
	private TextView areaNameView;
	private TextView areaInfoView;
	private TextView armingStateView;
	private ImageView pageArrowIcon;
	private TextView childZoneNameView;
	private TextView childZoneStateView;
	private TextView childZoneBypassView;
	private TextView childZoneIpcView;
	private View rowView;
	private Device alarmBoxDevice;

	
	public WiredZoneListAdapter(Context context, List<DataBean> dataBeans, ExpandableListView expandableListView
			, Device alarmBoxDevice) {
		this.context = context;
		this.dataBeans = dataBeans;
		this.inflater = LayoutInflater.from(context);
		this.expandableListView = expandableListView;
		this.alarmBoxDevice = alarmBoxDevice;
	}
	
	/**
	 * Maps an area's arming state code to a label. Both 1 and 5 give arming_total, and any code
	 * outside 1 to 6 leaves the empty string, so the label shows blank.
	 */
	private String getArmingStateText(int armingState){
		String armingStateText = "";
		switch (armingState) {
		case 1:
			armingStateText = context.getString(R.string.arming_total);
			break;
		case 2:
			armingStateText = context.getString(R.string.arming_P1);
			break;
		case 3:
			armingStateText = context.getString(R.string.arming_P2);
			break;
		case 4:
			armingStateText = context.getString(R.string.arming_P);
			break;
		case 5:
			armingStateText = context.getString(R.string.arming_total);
			break;
		case 6:
			armingStateText = context.getString(R.string.arming_disarm);
			break;
		}
		return armingStateText;
	}
	
	public List<DataBean> getDataBeans() {
		return dataBeans;
	}


	/**
	 * Fills one area row: its name, its open-zone count, and its arming label with a click-through
	 * to area editing. groupPosition isn't read.
	 */
	public void bindGroupView(View view, DataBean dataBean, boolean isExpanded,int groupPosition) {
		
		containerLayout = (RelativeLayout) view.findViewById(R.id.container);
		expandLayout = (RelativeLayout) view.findViewById(R.id.expand_rl);
		expandIcon = (ImageView) view.findViewById(R.id.expand);
		parentDashedView = view.findViewById(R.id.parent_dashed_view);
		areaNameView = (TextView) view.findViewById(R.id.area_name);
		areaInfoView = (TextView) view.findViewById(R.id.area_info);
		armingStateView = (TextView) view.findViewById(R.id.arming_state);
		 
		RelativeLayout.LayoutParams pLayoutParams= (RelativeLayout.LayoutParams) expandIcon.getLayoutParams();
		expandIcon.setLayoutParams(pLayoutParams);
		areaNameView.setText(dataBean.getParentAreaName());
		// For example, an open count of 3 shows "3 zone open"; the suffix is hard-coded, not a
		// string resource.
		areaInfoView.setText(String.valueOf(dataBean.getParentZoneOpenNum()) + " zone open");
		armingStateView.setText(getArmingStateText(dataBean.getParentArmingState()));
		// The listener captures this row's dataBean, so each row opens the editor for its own
		// area.
		armingStateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ModifyAreaConfigActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("alarmBoxInfo", alarmBoxDevice);
				bundle.putSerializable("dataBean", dataBean);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		// The expanded state is shown by turning the indicator 180 degrees and swapping its
		// drawable; both steps run on every bind because rows are always newly inflated.
		if (isExpanded) {

			expandIcon.setRotation(180);

			expandIcon.setImageResource(R.drawable.cameralist_downopen_select);

		} else {

			expandIcon.setRotation(0);

			expandIcon.setImageResource(R.drawable.listitem_indector);
		}

	}

	/**
	 * position is the child's index within childBeans, as passed from getChildView.
	 */
	public void bindChildView(View view, final List<DataBean.ChildBean> childBeans, final int position) {
		childZoneNameView = (TextView)view.findViewById(R.id.child_zone_name);
		childZoneStateView = (TextView)view.findViewById(R.id.child_zone_state);
		childZoneBypassView = (TextView)view.findViewById(R.id.child_zone_bypass_state);
		childZoneIpcView = (TextView)view.findViewById(R.id.child_zone_ipc);
		pageArrowIcon = (ImageView) view.findViewById(R.id.page_arrow);
		// When the list is null, the text views keep their layout defaults, but the arrow's click
		// listener is still attached.
		if (childBeans != null) {
			childZoneNameView.setText(childBeans.get(position).getChildZoneName());
			childZoneStateView.setText(childBeans.get(position).getChildZoneState());
			childZoneBypassView.setText(childBeans.get(position).getChildZoneBypassState());
			// A null or empty linked IPC name falls back to the no_linked_ipc string.
			if (childBeans.get(position).getChildZoneRelativeIPC() == null || childBeans.get(position).getChildZoneRelativeIPC().equals("")){
				childZoneIpcView.setText(context.getResources().getText(R.string.no_linked_ipc));
			}else {
				childZoneIpcView.setText(childBeans.get(position).getChildZoneRelativeIPC());
			}

		}
		pageArrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ModifyZoneConfigActivity.class);
				Bundle bundle = new Bundle();
				// The cast to Serializable throws ClassCastException at click time if ChildBean
				// doesn't implement Serializable.
				bundle.putSerializable("dataBean", (Serializable) childBeans.get(position));
				bundle.putSerializable("alarmBoxInfo", alarmBoxDevice);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Replaces the list and device used by later binds and by the click extras.
	 */
	public void setData(List<DataBean> dataBeans, Device alarmBoxDevice) {
		this.dataBeans = dataBeans;
		this.alarmBoxDevice = alarmBoxDevice;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (dataBeans != null) {
			// Returns null when the list itself is null or the child entry is null; out-of-range
			// positions throw from List.get.
			if (dataBeans.get(groupPosition).getChildBeanArrayList().get(childPosition) != null) {
				return dataBeans.get(groupPosition).getChildBeanArrayList().get(childPosition);
			}
		}
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Positions serve as ids, which matches hasStableIds returning false, since ids shift
		// whenever the data changes.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final List<DataBean.ChildBean> childBeans = dataBeans.get(groupPosition).getChildBeanArrayList();
		// A new row is inflated on every call, so no state carries over from recycled views, at
		// the cost of an inflate per row.
		rowView = inflater.inflate(R.layout.recycleview_item_child, parent, false);
		bindChildView(rowView, childBeans, childPosition);
		return rowView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (dataBeans != null) {
			// A group whose child list is null counts as having zero children, so it expands to
			// nothing.
			if (dataBeans.get(groupPosition).getChildBeanArrayList() != null) {
				return dataBeans.get(groupPosition).getChildBeanArrayList().size();
			}
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (dataBeans != null) {
			if (dataBeans.get(groupPosition) != null) {
				return dataBeans.get(groupPosition);
			}
		}
		return null;
	}

	@Override
	public int getGroupCount() {
		if (dataBeans != null) {
			return dataBeans.size();
		}
		return 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		DataBean dataBean = dataBeans.get(groupPosition);
		rowView = inflater.inflate(R.layout.recycleview_item_parent, parent, false);
		bindGroupView(rowView, dataBean, isExpanded, groupPosition);


		return rowView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the list deliver child clicks, alongside the arrow's own click
		// listener.
		return true;
	}


}
