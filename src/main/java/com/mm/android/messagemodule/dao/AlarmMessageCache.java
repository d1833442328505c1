/*
 * Holds alarm messages in the inherited in-memory items list and edits cached entries in place,
 * matched by message id. One entry can get a new query flag, a batch can be marked read, and
 * prepareItem reports whether an item's id is already cached, dropping the cached copy when the
 * item is being added.
 */
package com.mm.android.messagemodule.dao;

import com.mm.android.mobilecommon.datasource.ListCache;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;

import java.util.List;

public class AlarmMessageCache extends ListCache<UniAlarmMessageInfo, UniAlarmMessageInfo> {

    public void updateQueryFlag(long messageID, int queryFlag) {
        if (items.size() == 0) {
            return;
        }
        for (UniAlarmMessageInfo alarm : items) {
            if (alarm.getId() == messageID) {
                alarm.setQueryFlag(queryFlag);
                break;
            }
        }
    }

    public void markRead(List<Long> alarmIds) {
        if (items.size() == 0) {
            return;
        }
        // Ids with no cached match are skipped, and only the first entry with each id is changed.
        for (long id : alarmIds) {
            for (UniAlarmMessageInfo alarm : items) {
                if (alarm.getId() == id) {
                    alarm.setReadType(UniMessageInfo.ReadType.Readed);
                    break;
                }
            }
        }
    }

    /**
     * The break after remove ends the loop, so the iterator over the changed list is never
     * advanced again.
     */
    @Override
    public boolean prepareItem(UniAlarmMessageInfo item, boolean add) {
        boolean find = false;
        for (UniAlarmMessageInfo alarm : getItems()) {
            if (alarm.getId() == item.getId()) {
                if (add) {
                    items.remove(alarm);
                }
                find = true;
                break;
            }
        }
        return find;
    }
}
