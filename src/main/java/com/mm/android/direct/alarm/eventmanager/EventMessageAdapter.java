/*
 * Binds alarm messages to list rows: each row shows a read or unread icon, a localized alarm type,
 * a device-and-channel label, the alarm time, and a divider hidden on the last row. The row count
 * comes from messages, but every displayed field is read from messageBeans at the same position,
 * so the two lists must line up index for index and messageBeans must be at least as long as
 * messages. update only swaps the references and device name; it does not call
 * notifyDataSetChanged itself.
 */
package com.mm.android.direct.alarm.eventmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils2;
import com.lorvirio.db.Messages;

import java.util.List;

public class EventMessageAdapter extends BaseAdapter {

    private Context context;
    private List<MessageBean> messageBeans;
    private List<Messages> messages;
    private String deviceName;
    private LayoutInflater inflater;

    /**
     * The channelName argument is not stored; each row takes its channel name from its MessageBean
     * instead.
     */
    public EventMessageAdapter(Context context, List<MessageBean> messageBeans, List<Messages> messages, String deviceName, String channelName) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.messages = messages;
        this.deviceName = deviceName;
        this.messageBeans = messageBeans;
    }

    public void update(List<MessageBean> messageBeans, List<Messages> messages, String deviceName, String channelName) {
        this.messages = messages;
        this.deviceName = deviceName;
        this.messageBeans = messageBeans;
    }

    @Override
    public int getCount() {
        // Counts messages, not messageBeans, so a shorter messageBeans list makes getView fail on
        // the extra positions.
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        if (convertView == null) {
            holder = new MessageViewHolder();
            // Inflating against the parent with attachToRoot false keeps the item layout's own
            // layout params without adding it to the list.
            convertView = inflater.inflate(R.layout.alarm_eventmessge_item, parent, false);
            holder.typeView = (TextView) convertView.findViewById(R.id.alarm_item_type);
            holder.deviceChannelView = (TextView) convertView.findViewById(R.id.alarm_item_device_channel);
            holder.timeView = (TextView) convertView.findViewById(R.id.alarm_item_time);
            holder.iconView = (ImageView) convertView.findViewById(R.id.alarm_item_icon);
            holder.lineView = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        // Both branches are needed because a recycled row may come from the last position and
        // carry a hidden divider.
        if (position == getCount() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        String alarmType = messageBeans.get(position).getmMessage().getAlarmType();
        String alarmTime = messageBeans.get(position).getmMessage().getAlarmTime();
        int channelNum = messageBeans.get(position).getmMessage().getChannelNum();
        boolean isChecked = messageBeans.get(position).getmMessage().getChecked();
        // The channel name may be null, which selects the number-based label below.
        String channelName = messageBeans.get(position).getmChannelName();
        //已读
        if (isChecked) {
            holder.iconView.setImageResource(R.drawable.push_message_s);
        } else { //未读
            holder.iconView.setImageResource(R.drawable.push_newmessage_s);
        }

        if ("AlarmLocal".equals(alarmType)) {//AlarmLocal为报警盒子入侵警报
            holder.typeView.setText(context.getResources().getString(R.string.push_type_alarmbox_invade));
        } else {
            holder.typeView.setText(CommonUtils2.getPushTypeText(context, alarmType));
        }
        // Without a channel name, channel 0 shows just the device name; otherwise the number is
        // shown one-based, so channelNum 2 gives deviceName, an underscore, the channel string and
        // 3.
        if (channelName == null) {
            if (channelNum == 0) {
                holder.deviceChannelView.setText(deviceName);
            } else {
                holder.deviceChannelView.setText(deviceName + "_" + context.getResources().getString(R.string.remote_chn_num) + (channelNum + 1));
            }
        } else {
            // With a channel name, only an emergency call on channel 0 shows the bare device name;
            // every other case appends an underscore and the channel name.
            if (channelNum == 0 && alarmType.equals("RCEmergencyCall")) {
                holder.deviceChannelView.setText(deviceName);
            } else {
                holder.deviceChannelView.setText(deviceName + "_" + channelName);
            }
        }
        holder.timeView.setText(alarmTime);
        return convertView;
    }

    static class MessageViewHolder {
        TextView typeView;
        TextView deviceChannelView;
        TextView timeView;
        ImageView iconView;
        View lineView;
    }
}
