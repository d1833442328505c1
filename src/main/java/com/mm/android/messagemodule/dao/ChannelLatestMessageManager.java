/*
 * Persists the latest alarm message for each channel together with its unread count, addressing
 * rows by the three columns deviceSn, childType and childId. Methods that take a key split it into
 * those values and build ORMLite delete, update or query statements on the DAO's underlying Dao. A
 * malformed key with fewer than three parts makes them do nothing. fetchRaw prunes rows whose
 * channel the device cache no longer knows before returning the table, and toRaw looks up each
 * info's existing row id by key during conversion. A lazily created single instance owns the DAO.
 */
package com.mm.android.messagemodule.dao;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.mm.android.mobilecommon.datasource.ConvertingDataSource;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelLatestMessage;
import com.mm.android.session.ProviderLocator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ChannelLatestMessageManager extends ConvertingDataSource<ChannelLatestMessage, UniChannelLatestMessageInfo> {

    private static volatile ChannelLatestMessageManager instance = null;

    ChannelLatestMessageDao dao;

    private ChannelLatestMessageManager(Context context) {
        dao = new ChannelLatestMessageDao(context);
    }

    public static ChannelLatestMessageManager getInstance() {
        if (instance == null) {
            synchronized (ChannelLatestMessageManager.class) {
                if (instance == null) {
                    instance = new ChannelLatestMessageManager(ProviderLocator.getAppProvider().getContext());
                }
            }
        }
        return instance;
    }

    public void release() {
        instance = null;
    }

    /**
     * SQL errors are printed and swallowed, so callers cannot tell whether a row was removed.
     */
    public void deleteByInfo(final UniChannelLatestMessageInfo info) {
        try {
            DeleteBuilder<ChannelLatestMessage, Integer> deleteBuilder = dao.getDao().deleteBuilder();
            deleteBuilder.where().eq("deviceSn", info.getDeviceId()).and().eq("childType", info.getChildType()).and().eq("childId", info.getChildId());
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // key format: deviceSn$childId$childType
    public void deleteByKey(final String key) {
        // The $ is escaped because split takes a regex, in which a bare $ matches the end of
        // input. For "SN01$2$5" this gives deviceSn SN01, childId "2" and childType 5; any parts
        // past the third are ignored.
        String[] keys = key.split("\\$");
        if (keys.length < 3) {
            return;
        }
        try {
            DeleteBuilder<ChannelLatestMessage, Integer> deleteBuilder = dao.getDao().deleteBuilder();
            // childType is parsed as an int, and a non-numeric third part throws
            // NumberFormatException, which the SQLException catch does not handle.
            deleteBuilder.where().eq("deviceSn", keys[0]).and().eq("childType", Integer.parseInt(keys[2])).and().eq("childId", keys[1]);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateUnreadCount(String key, int unReadCount) {
        String[] keys = key.split("\\$");
        if (keys.length < 3) {
            return;
        }
        try {
            UpdateBuilder<ChannelLatestMessage, Integer> updateBuilder = dao.getDao().updateBuilder();
            updateBuilder.where().eq("deviceSn", keys[0]).and().eq("childType", Integer.parseInt(keys[2])).and().eq("childId", keys[1]);
            // Sets the count to the given value on every row matching the key, rather than adding
            // to it.
            updateBuilder.updateColumnValue("unReadCount", unReadCount);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void store(List<ChannelLatestMessage> list) {
        for (ChannelLatestMessage message : list) {
            dao.saveOrUpdate(message);
        }
    }

    @Override
    public List<ChannelLatestMessage> fetchRaw() {
        List<ChannelLatestMessage> list = dao.queryAll();

        // drop entries whose channel no longer exists
        for (ChannelLatestMessage message : list) {
            // The UUID is passed to deleteByKey as a key, so if it has fewer than three
            // $-separated parts the row is left in place.
            if (!ProviderLocator.getDeviceCacheProvider().isChildExist(message.getUUID())) {
                deleteByKey(message.getUUID());
            }
        }

        // The table is read again so the returned list no longer contains the rows just deleted.
        return dao.queryAll();
    }

    @Override
    public List<UniChannelLatestMessageInfo> toItems(List<ChannelLatestMessage> raw) {

        List<UniChannelLatestMessageInfo> list = new ArrayList<>();

        for (ChannelLatestMessage message : raw) {
            UniChannelLatestMessageInfo info = new UniChannelLatestMessageInfo();
            info.setDeviceId(message.getDeviceId());
            info.setChildType(message.getChildType());
            info.setChildId(message.getChildId());
            info.setUnReadCount(message.getUnReadCount());
            info.setAlarmMessageType(message.getAlarmTypeStr());
            info.setName(message.getChildName());
            info.setApType(message.getApType());
            info.setThumbUrl(message.getThumbUrl());
            info.setTime(message.getTime());
            info.setTimeStr(message.getTimeStr());
            info.setRemark(message.getRemark());
            list.add(info);
        }

        return list;
    }

    /**
     * Same key handling as updateUnreadCount, with the count fixed at zero.
     */
    public void clearUnreadCount(String key) {
        String[] keys = key.split("\\$");
        if (keys.length < 3) {
            return;
        }
        try {
            UpdateBuilder<ChannelLatestMessage, Integer> updateBuilder = dao.getDao().updateBuilder();
            updateBuilder.where().eq("deviceSn", keys[0]).and().eq("childType", Integer.parseInt(keys[2])).and().eq("childId", keys[1]);
            updateBuilder.updateColumnValue("unReadCount", 0);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 for a short key, when no row matches, or on an SQL error; if several rows match,
     * the first one's id is used.
     */
    public int getIdByKey(String key) {

        String[] keys = key.split("\\$");
        if (keys.length < 3) {
            return -1;
        }
        try {
            QueryBuilder<ChannelLatestMessage, Integer> queryBuilder = dao.getDao().queryBuilder();
            queryBuilder.where().eq("deviceSn", keys[0]).and().eq("childType", Integer.parseInt(keys[2])).and().eq("childId", keys[1]);
            List<ChannelLatestMessage> list = queryBuilder.query();
            if (list != null && list.size() > 0) {
                return list.get(0).getId();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public List<ChannelLatestMessage> toRaw(List<UniChannelLatestMessageInfo> items) {
        List<ChannelLatestMessage> list = new ArrayList<>();
        for (UniChannelLatestMessageInfo info : items) {
            ChannelLatestMessage message = new ChannelLatestMessage();
            // The lookup runs twice per info, costing two queries. When it finds a row, that id is
            // put on the new entity so it refers to the existing row instead of leaving the id
            // unset.
            if (getIdByKey(info.getUuid()) != -1) {
                message.setId(getIdByKey(info.getUuid()));
            }
            message.setDeviceId(info.getDeviceId());
            message.setChildType(info.getChildType());
            message.setChildId(info.getChildId());
            message.setUnReadCount(info.getUnReadCount());
            message.setAlarmTypeStr(info.getAlarmMessageType());
            message.setChildName(info.getName());
            message.setApType(info.getApType());
            message.setThumbUrl(info.getThumbUrl());
            message.setTime(info.getTime());
            message.setTimeStr(info.getTimeStr());
            message.setRemark(info.getRemark());
            list.add(message);
        }
        return list;
    }

    @Override
    public void clearStorage() {
        dao.clearTable(ChannelLatestMessage.class);
    }
}
