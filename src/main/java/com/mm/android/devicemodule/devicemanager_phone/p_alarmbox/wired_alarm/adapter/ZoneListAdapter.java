/*
 * Feeds an ExpandableListView in which each group is a DataBean, showing an area's name, open-zone
 * count and arming state, and each child is one of its ChildBeans, showing a zone's name, state,
 * bypass state and linked IPC. Android calls the count and getter methods, and getGroupView and
 * getChildView inflate a fresh row and fill it through bindParentView or bindChildView. Tapping a
 * child's arrow opens ModifyZoneConfigActivity with that zone and the device. setData swaps the
 * list and device, and the caller must then notify the adapter so the list redraws.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.adapter;


import com.mm.android.devicemodule.R;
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

import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.ModifyZoneConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean;
import com.lorvirio.db.Device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZoneListAdapter extends BaseExpandableListAdapter {
    /**
     * The constructor and setData overwrite this starting list with the caller's list, which may
     * be null. The count methods guard against null and report 0.
     */
    private List<DataBean> dataBeans = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private ExpandableListView listView;
    private Device device;

    /*--------------------------parentView begin-------------------------------------------*/
    private RelativeLayout containerLayout;
    /**
     * These view fields are shared by all rows. Each bind overwrites them, so they only ever point
     * at the most recently bound group row.
     */
    private RelativeLayout expandLayout;
    private ImageView expandIcon;
    private View parentDashedView;
    private TextView areaNameView;
    private TextView areaInfoView;
    private TextView armingStateView;

    /*--------------------------parentView end-------------------------------------------*/

    private TextView childZoneNameView;
    /**
     * Like the group fields, these point only at the most recently bound child row.
     */
    private TextView childZoneStateView;
    private TextView childBypassStateView;
    private TextView childIpcView;
    private ImageView pageArrow;
    private View inflatedView;

    public ZoneListAdapter(Context context, List<DataBean> dataBeans, ExpandableListView listView, Device device) {
        this.context = context;
        this.dataBeans = dataBeans;
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
        this.device = device;
    }

    /**
     * Maps the area's arming state to a string: 1 and 5 give arming_total, 2 gives P1, 3 gives P2,
     * 4 gives P, and 6 gives disarm. Any other value, including 0, yields an empty label.
     */
    private String getArmingStateText(int state) {
        String armingState = "";
        switch (state) {
            case 1:
                armingState = context.getString(R.string.arming_total);
                break;
            case 2:
                armingState = context.getString(R.string.arming_P1);
                break;
            case 3:
                armingState = context.getString(R.string.arming_P2);
                break;
            case 4:
                armingState = context.getString(R.string.arming_P);
                break;
            case 5:
                armingState = context.getString(R.string.arming_total);
                break;
            case 6:
                armingState = context.getString(R.string.arming_disarm);
                break;
        }
        return armingState;
    }

    public List<DataBean> getDataBeans() {
        return dataBeans;
    }

    /**
     * Looks up the row's child views, then fills in the texts and sets the expand icon to match
     * the expanded flag that Android passes in. groupPosition is not used.
     */
    public void bindParentView(View parentView, DataBean dataBean, boolean isExpanded, int groupPosition) {
        containerLayout = (RelativeLayout) parentView.findViewById(R.id.container);
        expandLayout = (RelativeLayout) parentView.findViewById(R.id.expand_rl);
        expandIcon = (ImageView) parentView.findViewById(R.id.expand);
        parentDashedView = parentView.findViewById(R.id.parent_dashed_view);
        areaNameView = (TextView) parentView.findViewById(R.id.area_name);
        areaInfoView = (TextView) parentView.findViewById(R.id.area_info);
        armingStateView = (TextView) parentView.findViewById(R.id.arming_state);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) expandIcon.getLayoutParams();
        expandIcon.setLayoutParams(params);

        areaNameView.setText(dataBean.getParentAreaName());
        // The count is joined with fixed English text, e.g. 3 becomes "3 zone open". It is not
        // taken from a string resource.
        areaInfoView.setText(dataBean.getParentZoneOpenNum()+" zone open");
        armingStateView.setText(getArmingStateText(dataBean.getParentArmingState()));

        // The icon is set on every bind because rows are inflated fresh each time. Expanded rows
        // are turned 180 degrees with the open drawable; collapsed rows go back to 0 degrees with
        // the indicator drawable.
        if (isExpanded) {
            expandIcon.setRotation(180);
            expandIcon.setImageResource(R.drawable.cameralist_downopen_select);
        } else {
            expandIcon.setRotation(0);
            expandIcon.setImageResource(R.drawable.listitem_indector);
        }
    }

    /**
     * Fills the child texts only when the list is non-null. The click listener is still attached
     * in every case.
     */
    public void bindChildView(View childView, final List<DataBean.ChildBean> childBeans, final int childPosition) {
        childZoneNameView = (TextView) childView.findViewById(R.id.child_zone_name);
        childZoneStateView = (TextView) childView.findViewById(R.id.child_zone_state);
        childBypassStateView = (TextView) childView.findViewById(R.id.child_zone_bypass_state);
        childIpcView = (TextView) childView.findViewById(R.id.child_zone_ipc);
        pageArrow = (ImageView) childView.findViewById(R.id.page_arrow);

        if (childBeans != null) {
            childZoneNameView.setText(childBeans.get(childPosition).getChildZoneName());
            childZoneStateView.setText(childBeans.get(childPosition).getChildZoneState());
            childBypassStateView.setText(childBeans.get(childPosition).getChildZoneBypassState());
            // Null or empty IPC both show the localized no_linked_ipc text instead of a blank.
            if (childBeans.get(childPosition).getChildZoneRelativeIPC() == null || childBeans.get(childPosition).getChildZoneRelativeIPC().equals("")) {
                childIpcView.setText(context.getResources().getText(R.string.no_linked_ipc));
            } else {
                childIpcView.setText(childBeans.get(childPosition).getChildZoneRelativeIPC());
            }
        }

        // The anonymous listener keeps the final childBeans and childPosition, so a tap opens the
        // zone that was bound at this time.
        pageArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ModifyZoneConfigActivity.class);
                Bundle bundle = new Bundle();
                // The zone is cast to Serializable at tap time, so the ChildBean must implement it
                // or the cast throws. The extras keys "dataBean" and "alarmBoxInfo" must match
                // what the started activity reads.
                bundle.putSerializable("dataBean", (Serializable) childBeans.get(childPosition));
                bundle.putSerializable("alarmBoxInfo", device);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }
    /**
     * Only replaces the references. Calling notifyDataSetChanged afterward is left to the caller.
     */
    public void setData(List<DataBean> dataBeans, Device device) {
        this.dataBeans = dataBeans;
        this.device = device;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Guards against a null list and a null child entry, returning null for either.
        if ((dataBeans != null) && (dataBeans.get(groupPosition).getChildBeanArrayList().get(childPosition) != null)) {
            return dataBeans.get(groupPosition).getChildBeanArrayList().get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are simply positions. hasStableIds returns false, so the list does not treat them as
        // lasting identities.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ArrayList<DataBean.ChildBean> childBeanArrayList = dataBeans.get(groupPosition).getChildBeanArrayList();
        // A new child row is inflated on every call and convertView is ignored, so no row is
        // recycled and each bind starts from the layout's default state.
        inflatedView = inflater.inflate(R.layout.device_module_recycleview_item_child, parent, false);
        bindChildView(inflatedView, childBeanArrayList, childPosition);

        return inflatedView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when either the group list or this group's child list is null, so the group
        // then shows no children.
        if (dataBeans != null && dataBeans.get(groupPosition).getChildBeanArrayList() != null) {
            return dataBeans.get(groupPosition).getChildBeanArrayList().size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (dataBeans != null && (dataBeans.get(groupPosition) != null)) {
            return dataBeans.get(groupPosition);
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
        // Like getChildView, this inflates a fresh group row each time instead of reusing
        // convertView.
        inflatedView = inflater.inflate(R.layout.device_module_recycleview_item_parent, parent, false);
        bindParentView(inflatedView, dataBean, isExpanded, groupPosition);

        return inflatedView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive selection and click events from the list.
        return true;
    }
}
