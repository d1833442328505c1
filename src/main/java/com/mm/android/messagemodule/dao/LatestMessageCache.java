/*
 * Holds the latest message for each channel in memory, matched by uuid without regard to case.
 * Loading first removes entries whose channel the device cache no longer knows. prepareItem merges
 * an incoming item with its cached entry, keeping the old unread count and thumbnail where the new
 * item lacks them.
 */
package com.mm.android.messagemodule.dao;

import android.text.TextUtils;

import com.mm.android.mobilecommon.datasource.ListCache;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.session.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class LatestMessageCache extends ListCache<UniChannelLatestMessageInfo, UniChannelLatestMessageInfo> {

    // an unReadCount of -1 increments the current count by one
    public int updateUnReadCount(String uuid, int unReadCount) {
        // Returns the count that was set: a cached count of 4 with -1 passed gives 5. An unknown
        // uuid returns 0 and changes nothing.
        for (UniChannelLatestMessageInfo message : getItems()) {
            if (message.getUuid().equalsIgnoreCase(uuid)) {
                if (unReadCount == -1) {
                    unReadCount = message.getUnReadCount() + 1;
                }
                message.setUnReadCount(unReadCount);
                return unReadCount;
            }
        }
        return 0;
    }

    @Override
    public Observable load() {
        // Stale entries are collected first and removed after the loop, so the list is not changed
        // while it is being iterated.
        List<UniChannelLatestMessageInfo> removeList = new ArrayList<>();
        for (UniChannelLatestMessageInfo value : items) {
            if (!ProviderLocator.getDeviceCacheProvider().isChildExist(value.getUuid())) {
                removeList.add(value);
            }
        }
        items.removeAll(removeList);
        return super.load();
    }


    /**
     * Takes the channel of this message out of the cache, as the database side
     * (ChannelLatestMessageManager.deleteByInfo) does when a channel's messages are deleted.
     */
    public void update(UniChannelLatestMessageInfo info) {
        removeByUuid(info.getUuid());
    }

    public void removeByUuid(String uuid) {
        for (UniChannelLatestMessageInfo message : getItems()) {
            if (message.getUuid().equalsIgnoreCase(uuid)) {
                items.remove(message);
                break;
            }
        }
    }

    @Override
    public boolean prepareItem(UniChannelLatestMessageInfo item, boolean add) {
        boolean find = false;
        for (UniChannelLatestMessageInfo message : getItems()) {
            if (message.getUuid().equalsIgnoreCase(item.getUuid())) {
                if (add) {
                    // The larger nonzero cached count wins: cached 3 with incoming 1 gives 3,
                    // while cached 0 leaves the incoming count as it is.
                    if (message.getUnReadCount() != 0 && message.getUnReadCount() > item.getUnReadCount()) {
                        item.setUnReadCount(message.getUnReadCount());
                    }

                    if (TextUtils.isEmpty(item.getThumbUrl())) {
                        item.setThumbUrl(message.getThumbUrl());
                    }

                    // The old entry is removed here, after its values were copied onto the
                    // incoming item.
                    items.remove(message);

                }

                find = true;
                break;
            }
        }
        return find;
    }

    public void clearUnReadCount(String uuid) {
        // Only the first matching entry is reset.
        for (UniChannelLatestMessageInfo message : getItems()) {
            if (message.getUuid().equalsIgnoreCase(uuid)) {
                message.setUnReadCount(0);
                break;
            }
        }
    }
}
