/*
 * Opens one shared ORMLite SQLite helper for the app's local tables, creating them on first open
 * and adding to older schemas on upgrade. getHelper builds the single instance from the first
 * database name it receives and records the latest Context, which onUpgrade later uses to reach
 * DeviceDao. getDao hands out DAOs cached by entity simple name, so every DAO wrapper built on
 * this helper shares the same DAO objects.
 */
package com.cloud.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.MemoryPreviewEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.mobilecommon.entity.message.dbEntity.ApAlarmMessage;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelAlarmMessage;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelLatestMessage;
import com.mm.android.session.ProviderLocator;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static volatile DatabaseHelper instance;
	private static Context mContext;

	private Map<String, Dao> daos = new HashMap<String, Dao>();

	private static final int CURRENT_DB_VERSION = 3;

	public DatabaseHelper(Context context, String databaseName, int databaseVersion) {
		super(context, databaseName, null, databaseVersion);
	}

	public static synchronized void clearHelper() {
		instance = null;
	}

	/**
	 * Only the first call's databaseName takes effect: later calls return the existing instance
	 * whatever name they pass, until clearHelper resets it, so "user" followed by "other" both
	 * open user.db. The Context, though, is replaced on every call.
	 */
	public static synchronized DatabaseHelper getHelper(Context context, String databaseName) {
		mContext = context;
		if (instance == null) {
			synchronized (DatabaseHelper.class) {
				if (instance == null)
					instance = new DatabaseHelper(context, databaseName + ".db", CURRENT_DB_VERSION);
			}
		}

		return instance;
	}

	@Override
	public void close() {
		super.close();

		for (String key : daos.keySet()) {
			Dao dao = daos.get(key);
		}
	}

	/**
	 * The cache key is the class simple name, so ORMLite builds a DAO only when the key is absent
	 * or maps to null, and later calls for that class reuse it.
	 */
	@Override
	public synchronized Dao getDao(Class clazz) throws SQLException {
		Dao dao = null;
		String className = clazz.getSimpleName();

		if (daos.containsKey(className)) {
			dao = daos.get(className);
		}
		if (dao == null) {
			dao = super.getDao(clazz);
			daos.put(className, dao);
		}
		return dao;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// The tables are created in this order inside one try, so an exception on one table skips
		// every table after it, and the exception is swallowed.
		try {
			TableUtils.createTableIfNotExists(connectionSource, DeviceEntity.class);
			TableUtils.createTableIfNotExists(connectionSource, ChannelEntity.class);
			TableUtils.createTableIfNotExists(connectionSource, MemoryPreviewEntity.class);
			TableUtils.createTableIfNotExists(connectionSource, ChannelAlarmMessage.class);
			TableUtils.createTableIfNotExists(connectionSource, ApAlarmMessage.class);
			TableUtils.createTableIfNotExists(connectionSource, ChannelLatestMessage.class);

		} catch (Exception e) {
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

		if (oldVersion == 1) { // 旧版本号为1时，补建消息相关的表
			// 添加3张表：
			// ChannelAlarmMessage
			// ApAlarmMessage
			// ChannelLatestMessage

			try {
				TableUtils.createTableIfNotExists(connectionSource, ChannelAlarmMessage.class);
				TableUtils.createTableIfNotExists(connectionSource, ApAlarmMessage.class);
				TableUtils.createTableIfNotExists(connectionSource, ChannelLatestMessage.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		// Runs for old versions 1 and 2, so an upgrade from 1 to 3 runs both blocks and an upgrade
		// from 2 runs only this one. It is skipped when no login account is set, and it reaches
		// the device rows through the mContext stored by the latest getHelper call.
		if (oldVersion <= 2) {
			// 对原来的数据进行加密存储
			if (!TextUtils.isEmpty(ProviderLocator.getAccountProvider().getLoginAccount())) {
				// 从旧版本进行升级
				DeviceDao instance = DeviceDao.getInstance(mContext, ProviderLocator.getAccountCustomProvider().getUsername(3));
				instance.updateAllOldDeviceEnCrypt();
			}
		}
	}
}
