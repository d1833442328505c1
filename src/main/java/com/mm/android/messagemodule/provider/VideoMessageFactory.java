/*
 * Holds video messages keyed by id in insertion order, and its methods synchronize on the factory
 * itself. getList copies the current values into one reused list and returns that list. getLastMsg
 * returns the entry inserted last, which MessageCenter uses as a paging anchor.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 录像消息管理工厂
 */
public class VideoMessageFactory extends LinkedHashMap<Long, VideoMessageInfo> {
    private volatile List<VideoMessageInfo> list;

    {
        list = new ArrayList<VideoMessageInfo>();
    }

    private static final long serialVersionUID = 1L;

    public void add(List<VideoMessageInfo> playbacks) {
        synchronized (this) {
            for (VideoMessageInfo playback :playbacks) {
                // A duplicate id overwrites the stored message but keeps its original insertion
                // position.
                this.put(playback.getId(), playback);
            }
        }
    }

    @Override
    public void clear() {
        synchronized (this) {
            super.clear();
            list.clear();
        }
    }

    public VideoMessageInfo getLastMsg() {
        // The emptiness check runs before the monitor is taken, so an empty map returns null
        // instead of indexing -1.
        if (this.isEmpty()) return null;
        synchronized (this) {
            int size = this.size();
            // toArray copies every value just to reach the last one, so the cost grows with the
            // map size.
            return (VideoMessageInfo) this.values().toArray()[size - 1];
        }
    }

    public List<VideoMessageInfo> getList() {
        synchronized (this) {
            list.clear();
            // The same list instance is returned on every call, so a later getList or clear
            // changes what earlier callers hold.
            list.addAll(this.values());
        }
        return list;
    }

    public void remove(long id) {
        synchronized (this) {
            if (this.containsKey(id)) {
                // remove(long) is an overload, not an override of Map.remove(Object); super.remove
                // boxes id into a Long key.
                super.remove(id);
            }
        }
    }
}
