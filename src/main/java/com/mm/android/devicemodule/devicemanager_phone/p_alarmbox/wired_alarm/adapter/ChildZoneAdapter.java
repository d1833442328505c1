/*
 * Shows each zone item of a simple list as two text rows: the zone name, and one combined line
 * joining zone state, bypass state and linked IPC with dashes. When no IPC is set, the combined
 * line uses a localized placeholder text instead.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.adapter;


import com.mm.android.devicemodule.R;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.base.adapter.ViewHolder;

public class ChildZoneAdapter extends SimpleListAdapter<DataBean.ChildBean> {
    private Context context;

    /**
     * Keeps the context so bindView can load the placeholder string resource.
     */
    public ChildZoneAdapter(Context context, int resId) {
        super(context, resId);
        this.context = context;
    }

    @Override
    public void bindView(ViewHolder viewHolder, DataBean.ChildBean item, int position, ViewGroup parent) {
        TextView childZoneName = (TextView) viewHolder.findView(R.id.child_zone_name);
        TextView zoneStateAll = (TextView) viewHolder.findView(R.id.child_zone_state_all);
        String zoneState = item.getChildZoneState();
        String bypassState = item.getChildZoneBypassState();
        String ipc = item.getChildZoneRelativeIPC();
        // Both null and empty count as "no IPC". For example, state "A", bypass "B" and IPC ""
        // display as "A-B-" followed by the no_linked_ipc text, while IPC "cam1" gives "A-B-cam1".
        if (item.getChildZoneRelativeIPC() == null || item.getChildZoneRelativeIPC().equals("")) {
            ipc = context.getText(R.string.no_linked_ipc).toString();
        }
        childZoneName.setText(item.getChildZoneName());
        zoneStateAll.setText(zoneState + "-" + bypassState + "-" + ipc);
    }
}
