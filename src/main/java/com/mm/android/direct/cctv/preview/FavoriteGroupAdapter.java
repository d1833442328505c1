/*
 * Binds a list of channel groups to rows that show the group name and a channel count in
 * parentheses. The count is recomputed in every getView call: cloud channels (id 1000000 or above)
 * are counted only while the stored token is non-empty, while local channels always count. The
 * token is captured at construction, and setToken replaces it, so counts change only when rows are
 * next drawn. A non-zero theme mode gives rows a transparent background and white text.
 */
package com.mm.android.direct.cctv.preview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.ChannelGroup;

import java.util.List;

/**
 * Lists favorite groups with the number of channels shown for each.
 */
public class FavoriteGroupAdapter extends BaseAdapter {

    private List<ChannelGroup> groups;
    private Context context;
    private LayoutInflater inflater;
    private GroupSelectListener listener;
    /**
     * Snapshot of the account token taken at construction. It decides whether cloud channels are
     * included in the counts.
     */
    private String token;
    /**
     * Zero keeps the layout's own colours; any other value switches to transparent rows with white
     * text.
     */
    private int themeMode;

    public void setListener(GroupSelectListener listener) {
        this.listener = listener;
    }

    public FavoriteGroupAdapter(Context context, List<ChannelGroup> groups, int mode) {
        this.context = context;
        this.groups = groups;
        this.inflater = LayoutInflater.from(this.context);
        this.token = ProviderLocator.getAccountProvider().getToken();
        this.themeMode = mode;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so they are not stable if the group list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.favorite_group_item, null);
            holder = new GroupViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.group_name);
            holder.playText = (TextView) convertView.findViewById(R.id.group_play_text);
            holder.playView = convertView.findViewById(R.id.group_play);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        if (themeMode != 0) {
            convertView.setBackgroundResource(android.R.color.transparent);
            holder.nameView.setTextColor(Color.WHITE);
            holder.playText.setTextColor(Color.WHITE);
        }
        holder.nameView.setText(groups.get(position).getGroupName());

        // Example: ids [3, 1000002, 7] show "(2)" with an empty token and "(3)" once a token is
        // set.
        List<Integer> channelIds = groups.get(position).getChannelIds();
        int num = 0;
        int i = 0;
        // Cloud channels (ids from 1000000) only count while a token is present
        while (i < channelIds.size()) {
            if(channelIds.get(i) >= 1000000){
                if(!TextUtils.isEmpty(token)){
                    num = num + 1;
                }
            }else {
                num = num + 1;
            }
            i = i + 1;
        }

        holder.playText.setText("(" + num + ")");
        return convertView;
    }

    static class GroupViewHolder {
        TextView nameView;
        TextView playText;
        View playView;
    }

    public interface GroupSelectListener{

    }
}
