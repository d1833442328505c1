/*
 * Backs a list of alarm-box devices (database type 2) whose rows expand to show edit, config and
 * delete actions. reloadDevices or searchDevices refills the list from DeviceDbManager and calls
 * notifyDataSetChanged, and getView then binds each row from devices and the per-position
 * expandedStates map. With an ItemActionListener, tapping a row's top area expands it and
 * collapses the row recorded in selectedPosition, and the action buttons pass the position to the
 * listener. Without a listener, the tap opens AlarmActivity for that box and the arrow is hidden.
 * Both loaders add a flag for each loaded position, which getView needs before it runs.
 */
package com.mm.android.direct.alarm.boxmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.AlarmActivity;
import com.lorvirio.db.AlarmBoxDevice;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlarmBoxAdapter extends BaseAdapter {
    ArrayList<AlarmBoxDevice> devices;
    private LayoutInflater inflater;
    Context context;
    int iconResId;
    ItemActionListener listener;
    ListView listView;
    /**
     * Expanded flag per row position, keyed by index rather than by device, so after a reload a
     * flag stays with the position, not with the box it was set for; the loaders only add absent
     * entries and never reset existing ones.
     */
    HashMap<Integer, Boolean> expandedStates;
    /**
     * Position of the row most recently expanded by a tap, or -1 before any; used to collapse that
     * row when another one expands. Collapsing a row by tapping it again does not reset this
     * value.
     */
    int selectedPosition = -1;

    /**
     * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        ImageView icon;
        TextView descText;
        ImageView arrow;
        View topContent;
        View actionContent;
        View editButton;
        View configButton;
        View deleteButton;
        View divider;
    }

    public AlarmBoxAdapter(Context context, ItemActionListener listner, ListView listView) {
        this.context = context;
        devices = new ArrayList<AlarmBoxDevice>();
        inflater = LayoutInflater.from(context);
        iconResId = 0;
        this.listener = listner;
        this.listView = listView;
        this.expandedStates = new HashMap<Integer, Boolean>();
    }

    /**
     * Opens AlarmActivity with the box id under "box_id"; FLAG_ACTIVITY_NEW_TASK lets the start
     * work from a context that is not an activity.
     */
    private void openAlarmBox(int boxId) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt("box_id", boxId);
        intent.putExtras(bundle);
        intent.setClass(context, AlarmActivity.class);
        context.startActivity(intent);
    }

    /**
     * Refills devices with every type-2 device from the database, casting each to AlarmBoxDevice,
     * and adds a false expanded flag for any position not yet in the map. A null query result
     * leaves the list empty, and the adapter still notifies so the list redraws.
     */
    protected void reloadDevices() {
        devices.clear();
        List<Device> tmpAry;
        tmpAry = DeviceDbManager.getInstance().getDevicesByType(2);

        if (tmpAry != null) {
            int index = 0;
            for (Device dev : tmpAry) {
                devices.add((AlarmBoxDevice) dev);
                if (!expandedStates.containsKey(index)) {
                    expandedStates.put(index, false);
                }
                index++;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Same refill as reloadDevices but limited to the type-2 devices searchDevicesByName matches
     * for info; result positions reuse existing expandedStates entries, so a flag set on row 0 of
     * the full list applies to row 0 of the results.
     */
    public void searchDevices(String info) {
        devices.clear();
        List<Device> tmpAry;
        tmpAry = DeviceDbManager.getInstance().searchDevicesByName(info, 2);

        if (tmpAry != null) {
            int index = 0;
            for (Device dev : tmpAry) {
                devices.add((AlarmBoxDevice) dev);
                if (!expandedStates.containsKey(index)) {
                    expandedStates.put(index, false);
                }
                index++;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; callers identify rows by position instead.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View rowView;
        final ViewHolder holderRef;
        // A null convertView means a fresh row: inflate it, look up the children once and store
        // them in the holder tag; otherwise reuse the recycled row's holder.
        if (convertView == null) {
            holderRef = new ViewHolder();
            rowView = inflater.inflate(R.layout.alarmbox_item, null);
            holderRef.icon = (ImageView) rowView.findViewById(R.id.alarmbox_icon);
            holderRef.descText = (TextView) rowView.findViewById(R.id.alarmbox_item_desc);
            holderRef.arrow = (ImageView) rowView.findViewById(R.id.alarmbox_arrow);
            holderRef.topContent = rowView.findViewById(R.id.top_content);
            holderRef.actionContent = rowView.findViewById(R.id.action_content);
            holderRef.editButton = rowView.findViewById(R.id.alarmbox_edit);
            holderRef.configButton = rowView.findViewById(R.id.alarmbox_config);
            holderRef.deleteButton = rowView.findViewById(R.id.alarmbox_delete);
            rowView.setBackgroundResource(R.color.color_common_all_list_bg_n);
            holderRef.divider = rowView.findViewById(R.id.line);
            rowView.setTag(holderRef);
        } else {
            rowView = convertView;
            holderRef = (ViewHolder)rowView.getTag();
        }
        holderRef.descText.setText(devices.get(position).getDeviceName());
        holderRef.icon.setImageResource(iconResId);

        // Unboxing needs a flag for this position; a missing key would throw NullPointerException
        // here.
        if (!expandedStates.get(position).booleanValue()) {
            holderRef.actionContent.setVisibility(View.GONE);
        } else {
            holderRef.actionContent.setVisibility(View.VISIBLE);
        }

        // The last row hides its divider, e.g. with 3 devices only position 2 shows none.
        if (position == getCount() - 1) {
            holderRef.divider.setVisibility(View.GONE);
        } else {
            holderRef.divider.setVisibility(View.VISIBLE);
        }

        // Listeners are reattached on every bind because a recycled row may previously have shown
        // another position.
        holderRef.topContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The row's current visibility, not expandedStates, decides the toggle, so the
                    // tap acts on what the user sees.
                    if (holderRef.actionContent.getVisibility() == View.GONE) {
                        listener.onItemExpanded();
                        holderRef.actionContent.setVisibility(View.VISIBLE);
                        // Collapses the previously expanded row in the map and requests a redraw
                        // so only one row stays open; this row's flag is written right after,
                        // before the next layout pass reads it.
                        if (selectedPosition != -1) {
                            expandedStates.put(selectedPosition, false);
                            notifyDataSetChanged();
                        }
                        selectedPosition = position;
                        expandedStates.put(position, true);
                        // Posting waits until the row has laid out with its actions shown; if its
                        // bottom is below the list, the list scrolls by the overflow, e.g. a
                        // bottom of 900 in a list 800 tall scrolls 100 pixels over 50 ms.
                        holderRef.actionContent.post(new Runnable() {
                            @Override
                            public void run() {
                                int ViewBottom = rowView.getBottom();
                                if (ViewBottom > listView.getHeight()) {
                                    listView.smoothScrollBy(ViewBottom - listView.getHeight(), 50);
                                }
                            }
                        });
                    } else {
                        holderRef.actionContent.setVisibility(View.GONE);
                        expandedStates.put(position, false);
                    }
                } else {
                    openAlarmBox(devices.get(position).getId());
                }
            }
        });

        if (listener != null) {
            holderRef.deleteButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onDeleteItem(position);
                    // Drops this position's flag; the fragment's reloadDevices call, whether the
                    // dialog is confirmed or cancelled, adds a false flag for each position that
                    // is present.
                    expandedStates.remove(position);
                }
            });

            holderRef.editButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEditItem(position);
                }
            });

            holderRef.configButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onConfigItem(position);
                }
            });
        } else {
            holderRef.arrow.setVisibility(View.GONE);
        }
        return rowView;
    }

    /**
     * Implemented by the owner of the list; each row-button callback receives the adapter position
     * of that row.
     */
    public interface ItemActionListener {
        public void onDeleteItem(int position);
        public void onConfigItem(int position);
        public void onEditItem(int position);
        public void onItemExpanded();
    }
}
