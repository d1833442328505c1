/*
 * Stores and reads the picture URLs attached to alarm messages, one AlarmPicURL row per URL,
 * through the ORMLite Dao supplied by BaseDao. saveAlarmPicURLs spreads a message out into rows
 * through insert, and queryPicURLs gathers them back in id order. The two delete methods remove
 * rows either by message or by device and channel.
 */
package com.mm.android.messagemodule.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.AlarmPicURL;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AlarmPicURLDao extends BaseDao<AlarmPicURL> {
    public AlarmPicURLDao(Context context) {
        super(context);
    }

    @Override
    public Dao<AlarmPicURL, Integer> getDao() throws SQLException {
        return dbHelper.getDao(AlarmPicURL.class);
    }

    /**
     * 查询
     *
     * @param alarmMessageId
     * @return java.util.List<java.lang.String>
     */
    public List<String> queryPicURLs(long alarmMessageId) {
        // Starts empty, so callers get an empty list rather than null when nothing matches or the
        // query throws.
        List<String> picURLs = new ArrayList<>();
        try {
            QueryBuilder<AlarmPicURL, Integer> queryBuilder = getDao().queryBuilder();
            queryBuilder.where().eq("alarmMessageId", alarmMessageId);
            // Ascending id gives a fixed order, so repeated calls for the same rows return the
            // URLs in the same sequence.
            queryBuilder.orderBy("id", true);

            List<AlarmPicURL> alarmPicURLs = queryBuilder.query();
            for (AlarmPicURL alarmPicURL : alarmPicURLs) {
                picURLs.add(alarmPicURL.getPicURL());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return picURLs;
    }

    /**
     * 保存报警消息对应图片URL
     *
     * @param alarmMessageInfo
     * @return boolean
     */
    public boolean saveAlarmPicURLs(UniAlarmMessageInfo alarmMessageInfo) {
        // A null message writes nothing and is the only case that returns false; rows whose insert
        // fails still leave the result true.
        if (alarmMessageInfo == null) {
            return false;
        }

        // Each URL becomes its own row carrying the message id, device id and child id as channel,
        // so lookups by message and deletes by device and channel both reach it.
        for (String picURL : alarmMessageInfo.getPicurlArray()) {
            AlarmPicURL alarmPicURL = new AlarmPicURL();
            alarmPicURL.setAlarmMessageId(alarmMessageInfo.getId());
            alarmPicURL.setAlarmDeviceId(alarmMessageInfo.getDeviceId());
            alarmPicURL.setAlarmChannelId(alarmMessageInfo.getChildId());
            alarmPicURL.setPicURL(picURL);
            insert(alarmPicURL);
        }

        return true;
    }

    /**
     * 插入
     *
     * @param alarmPicURL
     * @return boolean
     */
    public boolean insert(AlarmPicURL alarmPicURL) {
        int id = -1;
        try {
            // create reports -1 after an SQLException and otherwise a row count, so this is true
            // unless the insert failed.
            id = create(alarmPicURL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id != -1;
    }

    /**
     * 删除
     *
     * @param alarmDeviceID
     * @param alarmChannelId
     * @return boolean
     */
    public boolean deleteByDeviceAndChannel(String alarmDeviceID, String alarmChannelId) {
        boolean result = true;
        try {
            DeleteBuilder<AlarmPicURL, Integer> deleteBuilder = getDao().deleteBuilder();
            // Only rows matching both device and channel are removed; the result turns false only
            // when an SQLException is raised.
            deleteBuilder.where().eq("alarmDeviceId", alarmDeviceID).and().eq("alarmChannelId",
                    alarmChannelId);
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
     * @param alarmMessageId
     * @return boolean
     */
    public boolean deleteByMessageId(long alarmMessageId) {
        boolean result = true;
        try {
            DeleteBuilder<AlarmPicURL, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().eq("alarmMessageId", alarmMessageId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }
}
