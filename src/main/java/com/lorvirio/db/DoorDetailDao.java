/*
 * Reads and writes rows of the doordetail table, keyed by the deivceid column, and maps each row
 * to and from a ChannelInfo2. The columns map to fields as follows: deivceid to id, soundonly to
 * number, subscribe to deviceId, roomno to name, and showroomno to sn. Every method locks on the
 * DBHelper instance, so these calls run one at a time with the other DAOs here that lock the same
 * object.
 */
package com.lorvirio.db;

import android.content.ContentValues;
import android.database.Cursor;

public class DoorDetailDao {
	private static DoorDetailDao instance;

	public synchronized static DoorDetailDao getInstance() {
		if (instance == null) {
			instance = new DoorDetailDao();
		}

		return instance;
	}

	public ChannelInfo2 findByDeviceId(int deviceId) {
		synchronized (DBHelper.getInstance()) {
			Cursor cursor = null;
			ChannelInfo2 channelInfo = null;
			try {
				String query = "SELECT * FROM doordetail where deivceid = ?";
				cursor = DBHelper.getInstance().getDatabase()
						.rawQuery(query, new String[] { String.valueOf(deviceId) });
				// Each matching row overwrites channelInfo, so when several rows match, the last
				// one read wins. With no match, or when reading throws, the method returns null.
				while (cursor.moveToNext()) {
					channelInfo = new ChannelInfo2();
					channelInfo.setId(cursor.getInt(cursor
							.getColumnIndex("deivceid")));
					channelInfo.setNumber(cursor.getInt(cursor
							.getColumnIndex("soundonly")));
					channelInfo.setDeviceId(cursor.getInt(cursor
							.getColumnIndex("subscribe")));
					channelInfo.setName(cursor.getString(cursor
							.getColumnIndex("roomno")));
					channelInfo.setSn(cursor.getString(cursor.getColumnIndex("showroomno")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return channelInfo;
		}
	}

	public boolean insert2(ChannelInfo2 channelInfo) {
		synchronized (DBHelper.getInstance()) {
			ContentValues values = new ContentValues();
			// The id goes into deivceid, the key that findByDeviceId, update2 and deleteByDeviceId
			// match on.
			values.put("deivceid", channelInfo.getId());
			values.put("soundonly", channelInfo.getNumber());
			values.put("subscribe", channelInfo.getDeviceId());
			values.put("roomno", channelInfo.getName());
			values.put("showroomno", channelInfo.getSn());

			DBHelper.getInstance().getDatabase().insert("doordetail", "", values);
			return true;
		}
	}

	public boolean deleteByDeviceId(int deviceId) {
		synchronized (DBHelper.getInstance()) {
			DBHelper.getInstance().getDatabase().delete("doordetail", "deivceid=?",
					new String[] { String.valueOf(deviceId) });
			return true;
		}
	}

	public boolean update2(ChannelInfo2 channelInfo) {
		synchronized (DBHelper.getInstance()) {
			// The id is left out of the values because it only selects the row, so the row keeps
			// its deivceid.
			ContentValues values = new ContentValues();
			values.put("soundonly", channelInfo.getNumber());
			values.put("subscribe", channelInfo.getDeviceId());
			values.put("roomno", channelInfo.getName());
			values.put("showroomno", channelInfo.getSn());

			DBHelper.getInstance().getDatabase().update("doordetail", values, "deivceid=?",
					new String[] { String.valueOf(channelInfo.getId()) });
			return true;
		}
	}
}
