/*
 * Reads one favorite group for the current user from GroupDao, turns its channel map into
 * ChannelItem rows, and deletes channels from that map. loadChannels must run first: it stores the
 * group id and the loaded group that removeChannel, removeChannels, getGroup and getGroupId later
 * use, and getChannels re-reads the group by the stored id. Channel ids of 1000000 or more are
 * left out whenever the cloud password is empty.
 */
package com.mm.android.direct.cctv.favorite.model;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.direct.cctv.favorite.item.ChannelItem;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.ChannelGroup;
import com.lorvirio.db.GroupDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavoriteGroupChannelModel implements GroupChannelDataSource {
    private ChannelGroup group;
    private Context context;

    public FavoriteGroupChannelModel(Context context) {
        this.context = context;
    }

    @Override
    public ChannelGroup getGroup() {
        return group;
    }

    /**
     * Set only by loadChannels and 0 until then, so calling getChannels before loading looks up
     * group id 0.
     */
    private int groupId;


    @Override
    public List<ChannelItem> loadChannels(int groupId) {
        this.groupId = groupId;
        String cloudPassword = ProviderLocator.getAccountProvider().getCloudPassword();

        String userName = ProviderLocator.getAccountCustomProvider().getUsername(3);
        // Replaces the cached group; when no group matches the id for this user, the result is
        // null and an empty list is returned.
        group = GroupDao.getInstance().findById(this.groupId, context, userName);
        List<ChannelItem> mChannels = new ArrayList<>();
        mChannels.clear();
        if (null != group) {
            for (Map.Entry<Integer, String> entry : group.getChannelMap().entrySet()) {
                // cloud channels are skipped while no cloud account is logged in
                if (entry.getKey() >= 1000000 && TextUtils.isEmpty(cloudPassword)) {
                    continue;
                }
                mChannels.add(new ChannelItem(entry.getKey(), entry.getValue()));
            }
        }
        return mChannels;
    }

    @Override
    public void removeChannels(int[] ids) {
        // Every id is removed from the in-memory map before a single merge writes the group back;
        // Map.remove leaves the map unchanged for ids it does not contain.
        for (int id : ids) {
            group.getChannelMap().remove(id);
        }
        GroupDao.getInstance().mergeChannelMap(group);
    }

    @Override
    public int getGroupId() {
        return groupId;
    }

    @Override
    public void removeChannel(int id) {
        group.getChannelMap().remove(id);
        GroupDao.getInstance().mergeChannelMap(group);
    }

    @Override
    public List<ChannelItem> getChannels() {

        // Same filtering as loadChannels but keyed by the stored groupId, so callers see the group
        // as it stands after removals.
        String cloudPassword = ProviderLocator.getAccountProvider().getCloudPassword();

        String userName = ProviderLocator.getAccountCustomProvider().getUsername(3);
        group = GroupDao.getInstance().findById(groupId, context, userName);
        List<ChannelItem> mChannels = new ArrayList<>();
        mChannels.clear();
        if (null != group) {
            for (Map.Entry<Integer, String> entry : group.getChannelMap().entrySet()) {
                if (entry.getKey() >= 1000000 && TextUtils.isEmpty(cloudPassword)) {
                    continue;
                }
                mChannels.add(new ChannelItem(entry.getKey(), entry.getValue()));
            }
        }
        return mChannels;
    }
}
