/*
 * Keeps alarm messages in insertion order, keyed by message id, each wrapped in an
 * AlarmMessageHolder, with its own methods taking the private lock object around map access.
 * getAlarmMessageList rebuilds the shared mList from the map values and returns that same
 * instance, which later list rebuilds, deletes and clear rewrite. Lookups of an unknown id throw
 * BusinessException 4003, while mark reports it by returning false.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * APP告警消息管理工厂
 */
public class AlarmMessageFactory extends LinkedHashMap<Long, AlarmMessageHolder> {
    /**
     * One list instance is reused for every getAlarmMessageList call and handed out by reference.
     */
    private volatile ArrayList<UniAlarmMessageInfo> mList;
    private volatile Object lock;
    private static final long serialVersionUID = 1L;

    public AlarmMessageFactory() {
        this.lock = new Object();
        mList = new ArrayList<UniAlarmMessageInfo>();
    }

    /**
     * 删除单条告警消息
     */
    private void del(long key) {
        synchronized (lock) {
            this.remove(key);
        }
    }

    /**
     * 添加单条告警消息
     */
    public boolean add(UniAlarmMessageInfo info) {
        AlarmMessageHolder message = new AlarmMessageHolder();
        message.message = info;

        synchronized (lock) {
            // Adding an existing id replaces its holder, but LinkedHashMap keeps that id at its
            // original position in insertion order.
            this.put(info.getId(), message);
        }
        return true;
    }

    /**
     * 添加多条告警消息
     */
    public boolean add(List<UniAlarmMessageInfo> list) {
        for (UniAlarmMessageInfo item : list) {
            this.add(item);
        }

        return true;
    }

    @Override
    public void clear() {
        synchronized (lock) {
            super.clear();
            // Emptying mList too means any list previously returned by getAlarmMessageList becomes
            // empty as well.
            mList.clear();
        }
    }

    /**
     * 删除多条告警消息
     */
    public boolean del(List<Long> list) {
        for (Long item : list) {
            this.del(item);
        }

        // Rebuilds mList so a list already handed out drops the deleted messages; the return value
        // is not needed here.
        this.getAlarmMessageList();
        return true;
    }

    /**
     * 获取单条告警消息
     */
    public UniAlarmMessageInfo getAlarmMessageInfo(long key) throws BusinessException {
        // Checked and read under the lock, so a concurrent delete cannot yield a null holder.
        synchronized (lock) {
            if (!this.containsKey(key)) {
                throw new BusinessException(4003);
            }

            AlarmMessageHolder holder = this.get(key);
            return holder.message;
        }
    }

    /**
     * 获取多条告警消息
     */
    public ArrayList<UniAlarmMessageInfo> getAlarmMessageList() {
        synchronized (lock) {
            mList.clear();
            Iterator<AlarmMessageHolder> iter = this.values().iterator();
            while (iter.hasNext()) {
                AlarmMessageHolder holder = iter.next();
                mList.add(holder.message);
            }
        }
        // Returned after the lock is released, so a concurrent rebuild or clear can change the
        // list while the caller reads it.
        return mList;
    }

    /**
     * 获取最后一条告警消息
     */
    public UniAlarmMessageInfo getLastAlarmMessageInfo() throws BusinessException {
        synchronized (lock) {
            Set<Long> keys = super.keySet();
            if (keys.isEmpty()) {
                throw new BusinessException(4003);
            }
            // The last key is the most recently inserted id.
            Long lastkey = (Long) keys.toArray()[keys.size() - 1];
            // Re-entering the same lock on this thread is allowed; with ids 5, 9, 3 added in that
            // order, index 2 gives id 3.
            return this.getAlarmMessageInfo(lastkey);
        }
    }

    /**
     * 标记单条消息为已读
     */
    public boolean mark(long messageId) {
        synchronized (lock) {
            AlarmMessageHolder holder = this.get(messageId);
            if (holder == null) {
                return false;
            }
            // Changes the stored info object itself, so lists already returned show the new read
            // state.
            holder.message.setReadType(UniMessageInfo.ReadType.Readed);

            return true;
        }
    }

    /**
     * 标记多条消息为已读
     */
    public boolean mark(List<Long> list) {
        for (Long item : list) {
            // A false result for an unknown id is ignored, so this returns true even when no id
            // matched.
            this.mark(item);
        }
        return true;
    }

    /**
     * 标记所有消息为已读
     */
    public boolean markAll() {
        synchronized (lock) {
            Iterator<AlarmMessageHolder> iter = this.values().iterator();
            while (iter.hasNext()) {
                AlarmMessageHolder holder = iter.next();
                holder.message.setReadType(UniMessageInfo.ReadType.Readed);
            }
            return true;
        }
    }
}
