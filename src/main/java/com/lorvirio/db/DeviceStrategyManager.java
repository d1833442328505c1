/*
 * Lazily created singleton that saves and lists sn-to-strategy pairs in the devicestrategy table
 * of the shared DBHelper database. Each call holds the DBHelper instance's monitor.
 */
package com.lorvirio.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class DeviceStrategyManager {

	private static DeviceStrategyManager instance = null;

	public synchronized static DeviceStrategyManager getInstance() {
		if (instance == null) {
			instance = new DeviceStrategyManager();
		}
		return instance;
	}

	/**
	 * replace runs SQLite INSERT OR REPLACE, so a new row that conflicts with a stored one on a
	 * unique key takes its place. The method returns true once that call returns.
	 */
	public boolean saveStrategy(String sn, int strategy) {

		synchronized (DBHelper.getInstance()) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("sn", sn);
			contentValues.put("strategy", strategy);
			DBHelper.getInstance().getDatabase().replace("devicestrategy", "", contentValues);
			return true;
		}

	}

	/**
	 * Reads every row with no filter. On an exception it prints the error and returns the rows
	 * read so far, and the finally block closes the cursor.
	 */
	public List<DeviceStrategy> getStrategies() {
		synchronized (DBHelper.getInstance()) {
			List<DeviceStrategy> devstrs = new ArrayList<DeviceStrategy>();
			Cursor cursor = null;
			try {
				cursor = DBHelper.getInstance().getDatabase().query("devicestrategy", null, null, null, null, null, null);
				while (cursor.moveToNext()) {
					DeviceStrategy devstr = new DeviceStrategy();
					devstr.setSn(cursor.getString(cursor.getColumnIndex("sn")));
					devstr.setStrategy(cursor.getInt(cursor.getColumnIndex("strategy")));
					devstrs.add(devstr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return devstrs;
		}

	}

}
