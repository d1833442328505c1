/*
 * Stores and queries device channels in the ChannelEntity table through the shared DatabaseHelper
 * and its cached DAO. In practice rows are matched by device SN plus channel number: the single
 * lookup, the alarm update and the upsert in updateAll all key on those two columns. SQL errors
 * are printed and swallowed, so reads that fail return null instead of throwing.
 */
package com.cloud.db.dao;

import android.content.Context;

import com.cloud.db.DatabaseHelper;
import com.cloud.db.entity.ChannelEntity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

// 本地通道
public class ChannelDao {

	private Dao<ChannelEntity, Integer> channelDao;
	private DatabaseHelper				helper;

	public ChannelDao(Context context, String tableName) {
		helper = DatabaseHelper.getHelper(context, tableName);
		try {
			channelDao = helper.getDao(ChannelEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a new wrapper on each call. Its synchronized methods lock only that wrapper, so two
	 * wrappers do not serialize against each other, even though they share the helper's DAO.
	 */
	public static ChannelDao getInstance(Context context, String tableName) {
		return new ChannelDao(context, tableName);
	}

	public synchronized void add(ChannelEntity channelEntity) {
		try {
			channelDao.create(channelEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public synchronized void addAll(List<ChannelEntity> channels) {
		for (ChannelEntity channelEntity : channels) {
			add(channelEntity);
		}
	}

	public synchronized void deleteAll() {
		try {
			channelDao.delete(channelDao.queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public synchronized void deleteBySn(String deviceSn) {
		DeleteBuilder<ChannelEntity, Integer> deleteBuilder = channelDao.deleteBuilder();
		try {
			deleteBuilder.where().eq("deviceSn", deviceSn);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first row that matches both SN and number, or null when none matches or the
	 * query fails.
	 */
	public synchronized ChannelEntity getChannelBySNAndNum(String deviceSN, int num) {
		List<ChannelEntity> channellist = null;

		QueryBuilder<ChannelEntity, Integer> builder = channelDao.queryBuilder();

		try {
			builder.where().eq("deviceSn", deviceSN).and().eq("num", num);
			channellist = builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		if (channellist == null || channellist.size() <= 0)
			return null;

		return channellist.get(0);

	}

	public synchronized ChannelEntity getChannelEntityById(int channelId) {
		List<ChannelEntity> list = null;

		try {
			list = channelDao.queryForEq("id", channelId);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		if (list == null || list.size() <= 0)
			return null;

		return list.get(0);
	}
	public synchronized List<ChannelEntity> getChannelList() {
		List<ChannelEntity> channelList = null;
		try {
			channelList = channelDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return channelList;
	}

	public synchronized List<ChannelEntity> getChannelListBySN(String deviceSn) {
		List<ChannelEntity> channelList = null;
		try {
			channelList = channelDao.queryForEq("deviceSn", deviceSn);
			// The sort follows ChannelEntity's own compareTo order.
			Collections.sort(channelList);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return channelList;
	}

	/**
	 * Upserts each entity. When a row with the same SN and number exists, its id is copied into
	 * the incoming entity so that update rewrites that row; otherwise the entity is inserted as a
	 * new row.
	 */
	public synchronized void updateAll(List<ChannelEntity> channels) {
		for (ChannelEntity channelEntity : channels) {
			ChannelEntity device = getChannelBySNAndNum(channelEntity.getDeviceSN(), channelEntity.getNum());
			if (device == null) {
				add(channelEntity);
			} else {
				channelEntity.setId(device.getId());
				updateChannel(channelEntity);
			}
		}
	}

	public synchronized void updateChannel(ChannelEntity channel) {
		try {
			channelDao.update(channel);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updates each entity by its id. A failure on one entity is printed and the loop moves on to
	 * the rest.
	 */
	public synchronized void updateChannelAbility(List<ChannelEntity> channels) {
		for (int i = 0; i < channels.size(); i++) {
			try {
				channelDao.update(channels.get(i));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores the types as JSON array text on the matching row, so types "a" and "b" become
	 * ["a","b"], and null or empty types store []. Rows are matched only by SN and number, so
	 * nothing is inserted when no row matches.
	 */
	public synchronized void updateChannelAlarm(String deviceSn, int num, List<String> types) {
		JSONArray subArray = new JSONArray();
		if (types != null) {
			for (String type : types) {
				subArray.put(type);
			}
		}
		String subs = subArray.toString();
		try {
			UpdateBuilder<ChannelEntity, Integer> updateBuilder = channelDao.updateBuilder();
			updateBuilder.where().eq("deviceSn", deviceSn).and().eq("num", num);
			updateBuilder.updateColumnValue("alarmTypes", subs);
			updateBuilder.update();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Replaces every channel of the device. Existing rows for the SN are deleted first, then one
	 * row is added per name with num set to its index, so names {"A","B"} yield channels 0 and 1
	 * with fresh ids.
	 */
	public synchronized void updateChannelNames(String deviceSN, String[] channelNames) {
		List<ChannelEntity> list = this.getChannelListBySN(deviceSN);
		if (list != null && list.size() > 0) {
			this.deleteBySn(deviceSN);
		}
		for (int i = 0; i < channelNames.length; i++) {
			ChannelEntity channel = new ChannelEntity();
			channel.setName(channelNames[i]);
			channel.setDeviceSN(deviceSN);
			channel.setNum(i);
			this.add(channel);
		}
	}

}
