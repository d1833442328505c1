/*
 * Stores alarm messages for one accessory gateway and alarm device pair in a local ORMLite table,
 * and uses a per-row query flag to decide how much of a time range can be answered from that
 * table. processAlarmList inserts a batch, then re-reads the day of the batch's first message and
 * flags its newest row: 3 when it is the day's only row, 2 otherwise. queryAlarms reads that state
 * back: findLatest finds the newest flag 2 or 3 row, and findByFlag with flag 1 sets the lower
 * bound. Range filters compare alarmTimeStr as text, so bounds should use the same fixed-width
 * "yyyy-MM-dd HH:mm:ss" form that processAlarmList writes, or text order will not follow time
 * order. Most failures are printed and turned into null, an empty list or false rather than
 * thrown.
 */
package com.mm.android.messagemodule.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.ApAlarmMessage;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds no state of its own; every method opens fresh builders through getDao(), which asks the
 * inherited dbHelper for the table on each call.
 */
public class ApAlarmMessageDao extends BaseDao<ApAlarmMessage> {

    public ApAlarmMessageDao(Context context) {
        super(context);
    }

    /**
     * 根据查询标志（是否完整）查找报警消息
     *
     * @param accessoryGatewayId
     * @param alarmDeviceId
     * @param startTime
     * @param endTime
     * @param queryFlag
     * @return com.mm.android.mobilecommon.entity.message.dbEntity.ApAlarmMessage
     */
    private ApAlarmMessage findByFlag(String accessoryGatewayId, String alarmDeviceId,
                                      String startTime, String endTime, int queryFlag) {
        // Looks for the newest row carrying exactly queryFlag whose time lies in [startTime,
        // endTime], both ends included. It returns null both when nothing matches and when the
        // query throws, so callers cannot tell the two cases apart.
        try {
            QueryBuilder<ApAlarmMessage, Integer> queryBuilder = getDao().queryBuilder();
            queryBuilder.where().eq("alarmDeviceId", alarmDeviceId).and().eq("accessoryGatewayId"
                    , accessoryGatewayId).and().eq("alarmQueryFlag", queryFlag).and().ge
                    ("alarmTimeStr", startTime).and().le("alarmTimeStr", endTime);
            // Sorting descending and then limiting to one row is what makes the single result the
            // latest match rather than an arbitrary one.
            queryBuilder.orderBy("alarmTimeStr", false);
            queryBuilder.limit(1L);

            List<ApAlarmMessage> alarms = queryBuilder.query();
            if (alarms != null && alarms.size() > 0) {
                return alarms.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 插入
     *
     * @param channelAlarmMessage
     * @return boolean
     */
    private boolean insert(ApAlarmMessage channelAlarmMessage) {
        // Starts at -1 so that an exception in create leaves the result false; any other value
        // from create counts as success.
        int id = -1;
        try {
            id = create(channelAlarmMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id != -1;
    }

    /**
     * 根据时间范围查询报警记录
     *
     * @param accessoryGatewayId
     * @param alarmDeviceId
     * @param startTime
     * @param endTime
     * @return java.util.List<com.mm.android.mobilecommon.entity.message.dbEntity
     * .ApAlarmMessage>
     */
    private List<ApAlarmMessage> queryInTimeRange(String accessoryGatewayId, String alarmDeviceId, String
            startTime, String endTime) {
        // Stays null if the query throws, so callers must test for null as well as for an empty
        // list; a successful result is ordered newest first.
        List<ApAlarmMessage> AlarmMessages = null;
        try {
            QueryBuilder<ApAlarmMessage, Integer> queryBuilder = getDao().queryBuilder();
            queryBuilder.where().eq("alarmDeviceId", alarmDeviceId).and().eq("accessoryGatewayId"
                    , accessoryGatewayId).and().ge("alarmTimeStr", startTime).and().le
                    ("alarmTimeStr", endTime);
            queryBuilder.orderBy("alarmTimeStr", false);
            AlarmMessages = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return AlarmMessages;
    }

    @Override
    public Dao<ApAlarmMessage, Integer> getDao() throws SQLException {
        // The Integer key type here matches the type parameters of every builder in this class.
        return dbHelper.getDao(ApAlarmMessage.class);
    }

    /**
     * 查询报警消息
     *
     * @param accessoryGatewayId
     * @param alarmDeviceId
     * @param startTime
     * @param endTime
     * @return java.util.List<com.mm.android.mobilecommon.entity.message.dbEntity.ApAlarmMessage>
     */
    public List<ApAlarmMessage> queryAlarms(String accessoryGatewayId, String alarmDeviceId,
                                            String startTime, String endTime) {
        // Starts empty, so a range with no flag 2 or 3 row, or an exception, returns an empty list
        // rather than null.
        List<ApAlarmMessage> alarms = new ArrayList<ApAlarmMessage>();
        try {
            // 先查询最后一条报警信息，如果报警信息充足，则直接返回查询结果；否则，再进行一次查询
            ApAlarmMessage lastMessage = findLatest(accessoryGatewayId, alarmDeviceId, startTime, endTime);
            // 查询记录
            if (lastMessage != null) {
                // Flag 3 marks a day that held exactly one row when processAlarmList ran, so that
                // single row is returned alone without a range query.
                if (lastMessage.getQueryFlag() == 3) {
                    alarms.add(lastMessage);
                } else {
                    // findByFlag returns the newest flag-1 row in range. When one exists, the
                    // result runs from it up to the latest flagged row; otherwise the whole
                    // requested range is read. Example: latest flag-2 row at 18:00 and newest
                    // flag-1 row at 09:00 give every row from 09:00 to 18:00 inclusive.
                    ApAlarmMessage firstCompleteMessage = findByFlag(accessoryGatewayId,
                            alarmDeviceId, startTime, endTime, 1);
                    QueryBuilder<ApAlarmMessage, Integer> queryBuilder = getDao().queryBuilder();
                    if (firstCompleteMessage != null) {
                        queryBuilder.where().eq("accessoryGatewayId", accessoryGatewayId).and()
                                .eq("alarmDeviceId", alarmDeviceId).and().le("alarmTimeStr",
                                lastMessage.getAlarmTimeStr()).and().ge("alarmTimeStr",
                                firstCompleteMessage.getAlarmTimeStr());
                    } else {
                        queryBuilder.where().eq("accessoryGatewayId", accessoryGatewayId).and()
                                .eq("alarmDeviceId", alarmDeviceId).and().le("alarmTimeStr",
                                endTime).and().ge("alarmTimeStr", startTime);
                    }
                    queryBuilder.orderBy("alarmTimeStr", false);

                    // Replaces the initial empty list; if this query throws, the empty list is
                    // kept.
                    alarms = queryBuilder.query();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return alarms;
    }

    /**
     * 将报警消息标记为已读
     *
     * @param alarmMessageId
     */
    public void markRead(long alarmMessageId) {
        try {
            UpdateBuilder<ApAlarmMessage, Integer> updateBuilder = getDao().updateBuilder();
            updateBuilder.where().eq("alarmMessageId", alarmMessageId);
            // Writes the ordinal of Readed, so reordering the ReadType constants would change the
            // meaning of values already stored. Every row with this alarmMessageId is updated.
            updateBuilder.updateColumnValue("checked", UniMessageInfo.ReadType.Readed.ordinal());
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 更新报警记录查询标志位
     *
     * @param alarmMessageId
     * @param queryFlag
     * @return boolean
     */
    public boolean updateQueryFlag(long alarmMessageId, int queryFlag) {
        // Returns false when the update throws.
        try {
            // Touches every row with this alarmMessageId. Zero matching rows still returns true,
            // because the update count is not checked.
            UpdateBuilder<ApAlarmMessage, Integer> updateBuilder = getDao().updateBuilder();
            updateBuilder.where().eq("alarmMessageId", alarmMessageId);
            updateBuilder.updateColumnValue("alarmQueryFlag", queryFlag);
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }


    /**
     * 删除
     *
     * @param accessoryGatewayId
     * @param alarmDeviceId
     * @return boolean
     */
    public boolean deleteByGatewayAndDevice(String accessoryGatewayId, String alarmDeviceId) {
        // Only SQLException is caught, unlike the query methods, so a runtime exception reaches
        // the caller. Deleting zero rows still returns true.
        boolean result = true;
        try {
            DeleteBuilder<ApAlarmMessage, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().eq("accessoryGatewayId", accessoryGatewayId).and().eq("alarmDeviceId",
                    alarmDeviceId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }


    /**
     * 删除
     *
     * @param accessoryGatewayId
     * @param alarmDeviceId
     * @param alarmMessageId
     * @return boolean
     */
    public boolean deleteByGatewayDeviceAndMessage(String accessoryGatewayId, String alarmDeviceId,
                                            long alarmMessageId) {
        boolean result = true;
        try {
            // Restricts the delete to one message id inside the gateway and device pair; a
            // matching id under another pair is left alone.
            DeleteBuilder<ApAlarmMessage, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().eq("accessoryGatewayId", accessoryGatewayId).and().eq
                    ("alarmDeviceId", alarmDeviceId).and().eq("alarmMessageId", alarmMessageId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * 保存报警记录，并判断报警记录是完整或者需要补齐
     *
     * @param alarmMessages
     * @return boolean
     */
    public boolean processAlarmList(List<ApAlarmMessage> alarmMessages) {
        // Null or empty input counts as success and writes nothing.
        if (alarmMessages == null || alarmMessages.isEmpty()) {
            return true;
        }

        // 报警消息存入数据库
        for (ApAlarmMessage alarmMessage : alarmMessages) {
            // The boolean from insert is ignored, so a failed row is skipped and the method still
            // returns true.
            insert(alarmMessage);
        }

        // 查询一天的报警消息，根据查询结果判断能否进行全日完整性判断
        ApAlarmMessage message = alarmMessages.get(0);
        // The day comes from the first message only; a batch that crosses midnight has only that
        // first day re-checked.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(TimeUtils.stringToDate(message.getAlarmTimeStr(), "yyyy-MM-dd HH:mm:ss"));
        // Keeps the date and sets the clock to the start of the day. Example: an alarm at 14:32:10
        // gives bounds 00:00:00 and 23:59:59 of that same day.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get
                (Calendar.DATE), 0, 0, 0);
        Date start = calendar.getTime();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get
                (Calendar.DATE), 23, 59, 59);
        Date end = calendar.getTime();
        // Re-reads the whole day after the inserts, newest first, so index 0 is the latest row
        // stored for that day, whether it came from this batch or an earlier one.
        List<ApAlarmMessage> alarmMessagesById = queryInTimeRange(message.getAccessoryGatewayId(),
                message.getAlarmDeviceId(),
                TimeUtils.dateToString(start, "yyyy-MM-dd HH:mm:ss"),
                TimeUtils.dateToString(end, "yyyy-MM-dd HH:mm:ss"));
        // An empty day, for example when every insert failed, leaves all flags unchanged.
        if (alarmMessagesById == null || alarmMessagesById.isEmpty()) {
            return true;
        }

        // 查询完整性标识置为 完整、需补齐
        if (alarmMessagesById.size() == 1) {
            // One row for the day gets flag 3, and two or more give flag 2. Only the newest row is
            // changed; older rows keep their flags, so a day of three rows ends with one flagged
            // 2.
            alarmMessagesById.get(0).setQueryFlag(3);
        } else {
            alarmMessagesById.get(0).setQueryFlag(2);
        }
        // Writes the flag just set on the in-memory object; if this update fails, the method still
        // returns true.
        updateQueryFlag(alarmMessagesById.get(0).getAlarmMessageId(), alarmMessagesById.get(0)
                .getQueryFlag());

        return true;
    }

    /**
     * 根据报警消息ID查询报警记录
     *
     * @param alarmMessageId
     * @return com.mm.android.mobilecommon.entity.message.dbEntity.ApAlarmMessage
     */
    public ApAlarmMessage findByMessageId(long alarmMessageId) {
        // Applies no ordering, so if several rows share the id, which one is returned is up to the
        // database; returns null when none exists or on error.
        try {
            QueryBuilder<ApAlarmMessage, Integer> queryBuilder = getDao().queryBuilder();
            queryBuilder.where().eq("alarmMessageId", alarmMessageId);

            List<ApAlarmMessage> alarms = queryBuilder.query();
            if (alarms != null && alarms.size() > 0) {
                return alarms.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 查询最后一条消息
     * 需要查询时间范围内最后一条完整信息，或最后一条查询结果
     *
     * @param accessoryGatewayId
     * @param alarmDeviceId
     * @param startTime
     * @param endTime
     * @return com.mm.android.mobilecommon.entity.message.dbEntity.ApAlarmMessage
     */
    public ApAlarmMessage findLatest(String accessoryGatewayId, String alarmDeviceId, String
            startTime, String endTime) {
        // Each where.eq, ge and le call adds a clause that the enclosing and() or or() then
        // consumes, so the nesting builds (flag 2 AND pair AND range) OR (flag 3 AND pair AND
        // range).
        try {
            QueryBuilder<ApAlarmMessage, Integer> queryBuilder = getDao().queryBuilder();
            Where<ApAlarmMessage, Integer> where = queryBuilder.where();
            where.or(
                    where.and(
                            where.eq("alarmQueryFlag", 2),
                            where.eq("accessoryGatewayId", accessoryGatewayId),
                            where.eq("alarmDeviceId", alarmDeviceId),
                            where.ge("alarmTimeStr", startTime),
                            where.le("alarmTimeStr", endTime)),
                    where.and(
                            where.eq("alarmQueryFlag", 3),
                            where.eq("accessoryGatewayId", accessoryGatewayId),
                            where.eq("alarmDeviceId", alarmDeviceId),
                            where.ge("alarmTimeStr", startTime),
                            where.le("alarmTimeStr", endTime)));
            // Newest first with limit 1 returns the latest row with flag 2 or 3; rows with flag 1
            // or any other value are never picked here.
            queryBuilder.orderBy("alarmTimeStr", false);
            queryBuilder.limit(1L);

            List<ApAlarmMessage> alarms = queryBuilder.query();
            if (alarms != null && alarms.size() > 0) {
                return alarms.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 删除时间范围内的报警记录
     *
     * @param accessoryGatewayId
     * @param alarmDeviceId
     * @param startTime
     * @param endTime
     */
    public void deleteInTimeRange(String accessoryGatewayId, String alarmDeviceId, String
            startTime, String endTime) {
        // Removes rows in [startTime, endTime], both ends included. Failures are only printed, so
        // the caller gets no signal that anything went wrong.
        try {
            DeleteBuilder<ApAlarmMessage, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().eq("accessoryGatewayId", accessoryGatewayId).and().eq("alarmDeviceId",
                    alarmDeviceId)
                    .and().ge("alarmTimeStr", startTime).and().le("alarmTimeStr", endTime);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
