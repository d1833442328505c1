/*
 * Holds channel latest-message entries in a list, where an entry is matched by device id plus
 * child id. Bulk add, clear and last-item reads hold a private lock, while the lookup methods
 * iterate without it. Unread counts are changed in place on the first matching entry.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 告警消息列表工厂
 */
public class ChannelAlarmMessageFactory extends ArrayList<UniChannelLatestMessageInfo> {
    private final byte[] lock;
    private static final long serialVersionUID = 1L;

    {
        // A zero-length array used only as the monitor for the synchronized blocks.
        this.lock = new byte[0];
    }

    @Override
    public boolean addAll(Collection<? extends UniChannelLatestMessageInfo> c) {
        synchronized (lock) {
            return super.addAll(c);
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            super.clear();
        }
    }

    public void clearUnreadCount(String deviceId, String channelId) {
        for (UniChannelLatestMessageInfo info : this) {
            // Only the first entry whose device id and child id both match is changed. Every entry
            // scanned must have non-null ids, or equals throws NullPointerException.
            if (info.getDeviceId().equals(deviceId) && info.getChildId().equals(channelId)) {
                info.setUnReadCount(0);
                return;
            }
        }
    }

    /**
     * 返回最后一条告警消息
     */
    public UniChannelLatestMessageInfo getLastMessage() {
        synchronized (lock) {
            // Requires a non-empty list; on empty, get(-1) throws IndexOutOfBoundsException.
            return this.get(this.size() - 1);
        }
    }

    /**
     * 删除指定通道
     */
    public void removeChannel(String deviceId, String channelId) {
        UniChannelLatestMessageInfo findObj = null;
        for (UniChannelLatestMessageInfo info : this) {
            if (info.getDeviceId().equals(deviceId) && info.getChildId().equals(channelId)) {
                findObj = info;
                break;
            }
        }

        if (findObj != null) {
            // Removes by equals, so the first element equal to findObj is dropped.
            this.remove(findObj);
        }
    }

    /**
     * 更新告警通道的消息未读数量
     */
    public void updateUnreadCount(String deviceId, String channelId) {
        for (UniChannelLatestMessageInfo info : this) {
            if (info.getDeviceId().equals(deviceId) && info.getChildId().equals(channelId)) {
                // For example, a count of 3 becomes 4. Nothing changes if no entry matches.
                info.setUnReadCount(info.getUnReadCount() + 1);
                return;
            }
        }
    }
}
