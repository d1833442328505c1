package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 录像消息管理工厂
 */
public class VideoMessageFactory extends LinkedHashMap<Long, VideoMessageInfo> {
    private static final long serialVersionUID = 1L;

    public void add(List<VideoMessageInfo> playbacks) {
        synchronized (this) {
            for (VideoMessageInfo playback :playbacks) {
                // An id already present keeps its old position, so re-fetched pages do not reorder
                // the map.
                this.put(playback.getId(), playback);
            }
        }
    }

    @Override
    public void clear() {
        synchronized (this) {
            super.clear();
        }
    }

    public VideoMessageInfo getLastMsg() {
        // Checked under the lock, so a concurrent clear cannot empty the map before the indexed read.
        synchronized (this) {
            if (this.isEmpty()) return null;
            int size = this.size();
            // The last value in insertion order is the oldest page's final message, used as the
            // paging stamp.
            return (VideoMessageInfo) this.values().toArray()[size - 1];
        }
    }

    public List<VideoMessageInfo> getList() {
        synchronized (this) {
            // Each caller receives its own copy, taken under the lock.
            return new ArrayList<VideoMessageInfo>(this.values());
        }
    }

    public void remove(long id) {
        synchronized (this) {
            if (this.containsKey(id)) {
                super.remove(id);
            }
        }
    }
}
