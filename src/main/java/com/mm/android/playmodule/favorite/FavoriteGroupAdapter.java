/*
 * List adapter for favorite channel groups: each row shows a group name and, in parentheses, how
 * many of its channels are counted. The user account is read once when the adapter is built, and
 * that value decides whether channel ids from 1000000 up are counted. setGroups swaps the list and
 * redraws. A non-zero highlight value gives every row a transparent background with white text.
 * Rows keep their child views in a ViewHolder stored in the view tag.
 */
package com.mm.android.playmodule.favorite;


import com.mm.android.playmodule.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvirio.db.ChannelGroup;
import com.mm.android.session.ProviderLocator;

import java.util.List;

public class FavoriteGroupAdapter extends BaseAdapter {

    private Context context;
    private List<ChannelGroup> groups;
    private LayoutInflater inflater;
    private GroupSelectListener listener;
    /**
     * Read once in the constructor, so a later login or logout changes the counts only in a new
     * adapter.
     */
    private String userAccount;
    /**
     * Only tested as zero or non-zero in getView, not compared with any row position.
     */
    private int highlight;

    public FavoriteGroupAdapter(Context context, List<ChannelGroup> groups, int position) {
        this.context = context;
        this.groups = groups;
        this.inflater = LayoutInflater.from(this.context);
        this.userAccount = ProviderLocator.getAccountProvider().getUserAccount();
        this.highlight = position;
    }

    public void setGroupSelectListener(GroupSelectListener listener) {
        this.listener = listener;
    }

    public void setGroups(List<ChannelGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // groups must not be null, because every list access here calls it directly.
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable across setGroups.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The child views are looked up only once per inflated row; recycled rows get them back
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.play_preview_favorite_group_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.group_name);
            holder.playTextView = (TextView) convertView.findViewById(R.id.group_play_text);
            holder.playView = convertView.findViewById(R.id.group_play);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Nothing is set when highlight is zero, so the layout's own background and colours stay.
        if (highlight != 0) {
            convertView.setBackgroundResource(android.R.color.transparent);
            holder.nameView.setTextColor(0xFFFFFFFF);
            holder.playTextView.setTextColor(0xFFFFFFFF);
        }

        holder.nameView.setText(groups.get(position).getGroupName());
        List<Integer> channelIds = groups.get(position).getChannelIds();
        // Example: ids 5, 1000000 and 2000001 count 3 with an account and 1 without, since 1000000
        // itself is not below the limit.
        int playCount = 0;
        for (int i = 0; i < channelIds.size(); i++) {
            if (channelIds.get(i) < 1000000) {
                playCount++;
            } else {
                // ids from 1000000 up count only when an account is present
                playCount = TextUtils.isEmpty(userAccount) ? playCount : playCount + 1;
            }
        }
        holder.playTextView.setText("(" + playCount + ")");
        return convertView;
    }

    public interface GroupSelectListener {
    }

    /**
     * Holds the child views found once when a row is inflated.
     */
    static class ViewHolder {
        TextView nameView;
        TextView playTextView;
        View playView;
    }
}
