/*
 * Keeps a saved channel layout in the prechannels table as a split mode plus a comma-joined list
 * of channel ids in the memorymsg column. savePreChannel adds a row, updatePreChannel rewrites
 * every row, and loadPreChannel reads back the last row, keeping only ids that ChannelManager
 * still knows. All database work locks on the DBHelper instance.
 */
package com.lorvirio.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PreChannelDao {
	private static PreChannelDao instance;

	public synchronized static PreChannelDao getInstance() {
		if (instance == null) {
			instance = new PreChannelDao();
		}
		return instance;
	}

	/**
	 * Turns "3, 7,12" into [3, 7, 12] after trimming each piece, and drops ids for which
	 * ChannelManager returns null. An empty or null string gives an empty list. A non-numeric
	 * piece throws NumberFormatException, which loadPreChannel catches.
	 */
	private List<Integer> parseChannelIds(String channelIds) {
		synchronized (DBHelper.getInstance()) {
			List<Integer> ids = new ArrayList<Integer>();
			if (!TextUtils.isEmpty(channelIds)) {

				String[] idsStr = channelIds.split(",");
				for (int idx = 0; idx < idsStr.length; ++idx) {
					Integer id = Integer.parseInt(idsStr[idx].trim());
					if (ChannelManager.getInstance().getChannelById(id) != null) {
						ids.add(id);
					}
				}
			}
			return ids;
		}
	}

	public boolean savePreChannel(PreChannelSetting channelSetting) {
		synchronized (DBHelper.getInstance()) {
			try {
				ContentValues values = new ContentValues();
				values.put("split", channelSetting.getSplitMode());
				values.put("memorymsg", channelSetting.joinChannelIds());

				// True only when insert returns a row id rather than -1.
				return DBHelper.getInstance().getDatabase().insert("prechannels", "", values) != -1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	public PreChannelSetting loadPreChannel() {
		synchronized (DBHelper.getInstance()) {
			Cursor cursor = null;
			PreChannelSetting channelSetting = null;
			try {
				String query = "SELECT * FROM prechannels";
				cursor = DBHelper.getInstance().getDatabase().rawQuery(query, null);
				while (cursor.moveToNext()) {
					channelSetting = new PreChannelSetting();
					// Reads by column position, with 1 taken as the split mode and 2 as the id
					// list, so the table's column order must match.
					channelSetting.setSplitMode(cursor.getInt(1));
					channelSetting.setChannelIds(parseChannelIds(cursor.getString(2)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return channelSetting;
		}
	}

	public boolean updatePreChannel(PreChannelSetting channelSetting) {
		synchronized (DBHelper.getInstance()) {
			try {
				ContentValues values = new ContentValues();
				values.put("split", channelSetting.getSplitMode());
				values.put("memorymsg", channelSetting.joinChannelIds());

				// An empty where clause updates every row; if no row exists yet, nothing is
				// stored, yet true is returned.
				DBHelper.getInstance().getDatabase().update("prechannels", values, "", null);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}
}
