/*
 * Singleton that keeps an in-memory cache and a persistent manager in step for two kinds of data:
 * per-channel latest messages and alarm messages. Each cache is read and changed under its own
 * lock, while calls to the persistent manager singletons run outside those locks. For alarm data,
 * an int childType equal to ChildType.Ap's ordinal routes to AlarmMessageManager, and any other
 * value routes to ChannelAlarmMessageManager. The observe methods build RxJava Observables that
 * try the memory source first, fall back to the disk source, and take only the first list emitted.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.messagemodule.dao.AlarmMessageCache;
import com.mm.android.messagemodule.dao.AlarmMessageManager;
import com.mm.android.messagemodule.dao.ChannelAlarmMessageManager;
import com.mm.android.messagemodule.dao.ChannelLatestMessageManager;
import com.mm.android.messagemodule.dao.LatestMessageCache;
import com.mm.android.mobilecommon.datasource.DataSource;
import com.mm.android.mobilecommon.datasource.ListCache;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.session.ProviderLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class MessageRepository {
    private Object channelLock;
    private final Object alarmLock;
    private static volatile MessageRepository sInstance;
    private DataSource channelDao;
    private DataSource alarmDao;

    private MessageRepository() {
        this.channelLock = new Object();
        this.alarmLock = new Object();
        this.channelDao = new LatestMessageCache();
        this.alarmDao = new AlarmMessageCache();
    }

    /**
     * Double-checked lazy singleton; the volatile field makes the finished construction visible to
     * other threads.
     */
    public static MessageRepository getInstance() {
        if (null == sInstance) {
            synchronized (MessageRepository.class) {
                if (null == sInstance) {
                    sInstance = new MessageRepository();
                }
            }
        }

        return sInstance;
    }

    public UniAlarmMessageInfo getAlarmMessageById(final int childType, final long id) {
        // childType is compared with an enum ordinal. Ap.ordinal() selects AlarmMessageManager;
        // every other value, including out-of-range numbers, selects ChannelAlarmMessageManager.
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            return AlarmMessageManager.getInstance().getById(id);
        } else {
            return ChannelAlarmMessageManager.getInstance().getById(id);
        }
    }

    public List<UniAlarmMessageInfo> getAlarmMessages(boolean removeStale) {
        List<UniAlarmMessageInfo> list;
        synchronized (this.alarmLock) {
            list = ((ListCache)this.alarmDao).getItems();
            // The flag only controls sorting, and no items are removed here. The sort is
            // newest-first by time: for example, times 100, 300, 200 become 300, 200, 100.
            if (removeStale) {
                Collections.sort(list, new Comparator<UniAlarmMessageInfo>() {
                    @Override
                    public int compare(UniAlarmMessageInfo lhs, UniAlarmMessageInfo rhs) {
                        Long aLong = lhs.getTime();
                        Long bLong = rhs.getTime();
                        // Comparing b with a gives descending order.
                        return bLong.compareTo(aLong);
                    }
                });
            }
        }
        return list;
    }

    public List<UniChannelLatestMessageInfo> getChannelMessages(boolean removeStale, boolean refresh) {
        List<UniChannelLatestMessageInfo> list;
        synchronized (this.channelLock) {
            list = ((ListCache)this.channelDao).getItems();
            // With refresh set, entries whose uuid the device cache provider no longer knows are
            // gathered first and removed afterwards, so the list is not changed while the iterator
            // walks it.
            if (refresh) {
                List<UniChannelLatestMessageInfo> removeList = new ArrayList<UniChannelLatestMessageInfo>();
                Iterator iterator = list.iterator();

                while(iterator.hasNext()) {
                    UniChannelLatestMessageInfo  temp = (UniChannelLatestMessageInfo)iterator.next();
                    if (!ProviderLocator.getDeviceCacheProvider().isChildExist(temp.getUuid())) {
                        removeList.add(temp);
                    }
                }

                // removeAll matches by equals.
                list.removeAll(removeList);
            }

            if (removeStale) {
                Collections.sort(list, new Comparator<UniChannelLatestMessageInfo>() {
                    @Override
                    public int compare(UniChannelLatestMessageInfo lhs, UniChannelLatestMessageInfo rhs) {
                        Long aLong = lhs.getTime();
                        Long bLong = rhs.getTime();
                        return bLong.compareTo(aLong);
                    }
                });
            }
        }
        return list;
    }

    public Observable<List<UniAlarmMessageInfo>> observeAlarmMessages(final int childType, final String deviceId, final String channelId, final String startTime, final String endTime) {
        // Emits the persisted messages for the device, channel and time range from the manager
        // chosen by childType. It never calls onCompleted and relies on first() to end the stream.
        Observable<List<UniAlarmMessageInfo>> diskTask = Observable.create(new Observable.OnSubscribe<List<UniAlarmMessageInfo>>() {
            @Override
            public void call(Subscriber<? super List<UniAlarmMessageInfo>> subscriber) {
                if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
                    List<UniAlarmMessageInfo> messageInfos = AlarmMessageManager.getInstance().queryList(deviceId, channelId, startTime, endTime);
                    subscriber.onNext(messageInfos);
                } else {
                    List<UniAlarmMessageInfo> messageInfos = ChannelAlarmMessageManager.getInstance().queryList(deviceId, channelId, startTime, endTime);
                    subscriber.onNext(messageInfos);
                }

            }
        });
        // Emits the whole cached alarm list sorted newest-first when it is non-empty, without
        // filtering by device, channel or time. When it is empty, the task completes without
        // emitting, which lets concat move on to the disk task.
        Observable<List<UniAlarmMessageInfo>> memoryTask = Observable.create(new Observable.OnSubscribe<List<UniAlarmMessageInfo>>() {
            @Override
            public void call(Subscriber<? super List<UniAlarmMessageInfo>> subscriber) {
                List<UniAlarmMessageInfo> messageList = MessageRepository.this.getAlarmMessages(true);
                if (messageList.size() != 0) {
                    subscriber.onNext(messageList);
                } else {
                    subscriber.onCompleted();
                }

            }
        });
        // concat subscribes to the disk task only after the memory task completes, and first()
        // takes the first list emitted, so a non-empty cache means the disk query never runs.
        return Observable.concat(memoryTask, diskTask).first();
    }

    public void setReadType(final int childType, final long id, final int readType) {
        // The cache is updated under alarmLock first; then the persistent store chosen by
        // childType gets the same flag outside the lock.
        synchronized (this.alarmLock) {
            ((AlarmMessageCache)this.alarmDao).updateQueryFlag(id, readType);
        }

        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            AlarmMessageManager.getInstance().updateQueryFlag(id, readType);
        } else {
            ChannelAlarmMessageManager.getInstance().updateQueryFlag(id, readType);
        }

    }

    /**
     * Adds the given messages to the alarm cache and saves them through the manager chosen by
     * childType; nothing is deleted here.
     */
    public void deleteAlarmMessagesByType(final int childType, List<UniAlarmMessageInfo> messageInfos) {
        synchronized (this.alarmLock) {
            ((AlarmMessageCache)this.alarmDao).add(messageInfos);
        }

        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            AlarmMessageManager.getInstance().save(messageInfos);
        } else {
            ChannelAlarmMessageManager.getInstance().save(messageInfos);
        }

    }

    public void saveChannelMessage(UniChannelLatestMessageInfo messageInfo) {
        // The persisted row matching messageInfo is deleted before the cache entry is updated
        // under the lock.
        ChannelLatestMessageManager.getInstance().deleteByInfo(messageInfo);
        synchronized (this.channelLock) {
            ((LatestMessageCache)this.channelDao).update(messageInfo);
        }

    }

    public void deleteChannel(String deviceId) {
        ChannelLatestMessageManager.getInstance().deleteByKey(deviceId);
        synchronized (this.channelLock) {
            ((LatestMessageCache)this.channelDao).removeByUuid(deviceId);
        }

    }

    /**
     * The persistent manager receives the value returned by the cache's updateUnReadCount rather
     * than the caller's argument, so both stores get the same number.
     */
    public void setUnreadCount(String deviceId, int count) {
        synchronized (this.channelLock) {
            count = ((LatestMessageCache)this.channelDao).updateUnReadCount(deviceId, count);
        }
        ChannelLatestMessageManager.getInstance().updateUnreadCount(deviceId, count);

    }

    public void saveChannelMessages(List<UniChannelLatestMessageInfo> messageInfos) {
        synchronized (this.channelLock) {
            // The cache is filled first under the lock, then the persistent manager is given the
            // same list.
            this.channelDao.add(messageInfos);
        }
        ChannelLatestMessageManager.getInstance().add(messageInfos);

    }

    /**
     * Returns whatever the chosen manager's deleteByDevice reports for uuid and channelId.
     */
    public boolean hasAlarmMessage(final int childType, final String uuid, final String channelId) {
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            return AlarmMessageManager.getInstance().deleteByDevice(uuid, channelId);
        } else {
            return ChannelAlarmMessageManager.getInstance().deleteByDevice(uuid, channelId);
        }
    }

    public List<UniAlarmMessageInfo> queryAlarmMessageList(int childType, String deviceId, String channelId, String startTime, String endTime) {
        return UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType ? AlarmMessageManager.getInstance().queryList(deviceId, channelId, startTime, endTime) : ChannelAlarmMessageManager.getInstance().queryList(deviceId, channelId, startTime, endTime);
    }

    /**
     * Releases the three persistent managers only; the in-memory caches are left unchanged.
     */
    public void clearAll() {
        ChannelLatestMessageManager.getInstance().release();
        AlarmMessageManager.getInstance().release();
        ChannelAlarmMessageManager.getInstance().release();
    }

    /**
     * The cache marks these ids as read, while the chosen manager deletes rows with the same ids.
     */
    public void deleteAlarmMessagesById(final int childType, final List<Long> readIds) {
        synchronized (this.alarmLock) {
            ((AlarmMessageCache)this.alarmDao).markRead(readIds);
        }

        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            AlarmMessageManager.getInstance().deleteByIds(readIds);
        } else {
            ChannelAlarmMessageManager.getInstance().deleteByIds(readIds);
        }

    }

    public void clearChannelMessages(String deviceId) {
        // Persisted unread counts for the device are cleared first, then the cached entry is
        // cleared under the lock.
        ChannelLatestMessageManager.getInstance().clearUnreadCount(deviceId);
        synchronized (this.channelLock) {
            ((LatestMessageCache)this.channelDao).clearUnReadCount(deviceId);
        }
    }


    public void clearChannels(boolean persist) {
        // There are no braces, so persist guards only the next statement; the cache is cleared in
        // every case.
        if (persist)
        ChannelLatestMessageManager.getInstance().clear();
        synchronized (this.channelLock) {
            this.channelDao.clear();
        }

    }

    public UniAlarmMessageInfo getAlarmMessage(int childType, String deviceId, String channelId, String startTime, String endTime) {
        return UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType ? AlarmMessageManager.getInstance().getOne(deviceId, channelId, startTime, endTime) : ChannelAlarmMessageManager.getInstance().getOne(deviceId, channelId, startTime, endTime);
    }

    public Observable<List<UniChannelLatestMessageInfo>> observeChannelMessages() {
        synchronized (this.channelLock) {
            // Both observables are built under channelLock, but they run only when subscribed,
            // after the lock has been released.
            Observable<List<UniChannelLatestMessageInfo>> memoryTask = this.channelDao.load();
            Observable<List<UniChannelLatestMessageInfo>> diskTask = ChannelLatestMessageManager.getInstance().load();
            // The disk source is read only if the memory observable completes without emitting.
            return Observable.concat(memoryTask, diskTask).first();
        }
    }

    public void updateAlarmMessages(int childType, List<UniAlarmMessageInfo> messageInfos) {
        // The messages are removed from the cache under the lock, then deleted from the persistent
        // store chosen by childType.
        synchronized (this.alarmLock) {
            ((AlarmMessageCache)this.alarmDao).removeItems(messageInfos);
        }

        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            AlarmMessageManager.getInstance().deleteInfos(messageInfos);
        } else {
            ChannelAlarmMessageManager.getInstance().deleteInfos(messageInfos);
        }

    }

    public void clearAlarmMessages() {
        synchronized (this.alarmLock) {
            // Only the in-memory cache is cleared; persisted alarm messages remain.
            this.alarmDao.clear();
        }

    }

    public void deleteAlarmMessagesByCondition(int childType, String deviceId, String channelId, String startTime, String endTime) {
        // The whole alarm cache is cleared, not just the entries matching the condition, while the
        // persistent delete does use the condition.
        synchronized (this.alarmLock) {
            this.alarmDao.clear();
        }

        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            AlarmMessageManager.getInstance().deleteWhere(deviceId, channelId, startTime, endTime);
        } else {
            ChannelAlarmMessageManager.getInstance().deleteWhere(deviceId, channelId, startTime, endTime);
        }

    }

    public List<UniAlarmMessageInfo> fetchAndRemoveAlarmMessages(int childType, String deviceId, String channelId, String startTime, String endTime) {
        // Queries the persistent manager, then replaces the cache contents with the result;
        // getInstance() returns this same singleton.
        List<UniAlarmMessageInfo> messageInfos = this.queryAlarmMessageList(childType, deviceId, channelId, startTime, endTime);
        getInstance().removeAlarmMessages(messageInfos);
        return messageInfos;
    }

    public void removeAlarmMessages(List<UniAlarmMessageInfo> infos) {
        // Clears the cache, then fills it with infos, so afterwards it holds exactly these
        // messages.
        this.clearAlarmMessages();
        synchronized (this.alarmLock) {
            ((AlarmMessageCache)this.alarmDao).add(infos);
        }

    }
}
