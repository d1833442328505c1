/*
 * Reads and writes rows of the pushs table through the shared DBHelper database, one row per
 * PushItem. Every method holds the DBHelper instance's monitor for the whole database access, so
 * calls run one at a time with other DAOs that lock the same object. Query methods catch any
 * exception, print it, close the cursor in finally and return what was gathered so far: null, an
 * empty or partial list, or false.
 */
package com.lorvirio.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.mm.android.dahua.utility.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class PushDao {

    private static PushDao instance;

    /**
     * Lazily creates the single DAO; the method-level lock keeps two threads from each building
     * one.
     */
    public static synchronized PushDao getInstance() {
        if (instance == null) {
            instance = new PushDao();
        }
        return instance;
    }

    // Returns the last matching row, or null when nothing matches
    public PushItem findByChannelAndType(int channelId, String type) {
        LogHelper.d("C2DM", "根据channelId和type查pushItem,channelID:" + channelId + ",type:" + type, null);
        synchronized (DBHelper.getInstance()) {
            Cursor c = null;
            PushItem pushItem = null;

            try {
                String sql = "SELECT * FROM pushs where channelId = ? and type = ?";
                // channelId is bound as its decimal string and type as given; a null type makes
                // rawQuery throw, which the catch turns into a null result.
                c = DBHelper.getInstance().getDatabase().rawQuery(sql, new String[]{String.valueOf(channelId), type});
                while (c.moveToNext()) {
                    // Only id, channelId, type and pushType are read here; deviceId, uid and
                    // period keep their defaults of 0, null and 0.
                    pushItem = new PushItem();
                    pushItem.setId(c.getInt(c.getColumnIndex("id")));
                    pushItem.setChannelId(c.getInt(c.getColumnIndex("channelId")));
                    pushItem.setType(c.getString(c.getColumnIndex("type")));
                    pushItem.setPushType(c.getInt(c.getColumnIndex("pushtype")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return pushItem;
        }

    }

    /**
     * Returns every row for the device with all seven fields filled; the list is never null.
     */
    public List<PushItem> findByDeviceId(int deviceId) {

        synchronized (DBHelper.getInstance()) {
            List<PushItem> pushItems = new ArrayList<PushItem>();

            Cursor c = null;
            try {
                String sql = "SELECT * FROM pushs WHERE deviceId = ?";
                c = DBHelper.getInstance().getDatabase().rawQuery(sql, new String[]{String.valueOf(deviceId)});

                while (c.moveToNext()) {
                    PushItem pushItem = new PushItem();
                    pushItem.setId(c.getInt(c.getColumnIndex("id")));
                    pushItem.setChannelId(c.getInt(c.getColumnIndex("channelId")));
                    pushItem.setDeviceId(c.getInt(c.getColumnIndex("deviceId")));
                    pushItem.setType(c.getString(c.getColumnIndex("type")));
                    pushItem.setUid(c.getString(c.getColumnIndex("uid")));
                    pushItem.setPeriod(c.getLong(c.getColumnIndex("period")));
                    pushItem.setPushType(c.getInt(c.getColumnIndex("pushtype")));
                    pushItems.add(pushItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return pushItems;
        }

    }

    /**
     * Writes every field except id, so id comes from the table; returns true once insert returns,
     * without looking at the row id it gives back.
     */
    public boolean insert4(PushItem pushItem) {

        synchronized (DBHelper.getInstance()) {
            ContentValues values = new ContentValues();
            values.put("channelId", pushItem.getChannelId());
            values.put("deviceId", pushItem.getDeviceId());
            values.put("type", pushItem.getType());
            values.put("uid", pushItem.getUid());
            values.put("period", pushItem.getPeriod());
            values.put("pushtype", pushItem.getPushType());
            DBHelper.getInstance().getDatabase().insert("pushs", "", values);
            return true;
        }

    }


    // Same as findByChannelAndType, but matches type as a substring
    public PushItem findByChannelAndTypeLike(int channelId, String type) {
        LogHelper.d("C2DM", "根据channelId和type查pushItem,channelID:" + channelId + ",type:" + type, null);
        synchronized (DBHelper.getInstance()) {
            Cursor c = null;
            PushItem pushItem = null;

            try {
                String sql = "SELECT * FROM pushs where channelId = ? and type like ?";
                // The type is wrapped in % wildcards, so type "Alarm" matches stored values such
                // as "MotionAlarm" or "AlarmIn"; a % or _ inside type also acts as a wildcard, and
                // SQLite's default LIKE ignores ASCII case.
                c = DBHelper.getInstance().getDatabase().rawQuery(sql, new String[]{String.valueOf(channelId), "%" + type + "%"});
                while (c.moveToNext()) {
                    pushItem = new PushItem();
                    pushItem.setId(c.getInt(c.getColumnIndex("id")));
                    pushItem.setChannelId(c.getInt(c.getColumnIndex("channelId")));
                    pushItem.setType(c.getString(c.getColumnIndex("type")));
                    pushItem.setPushType(c.getInt(c.getColumnIndex("pushtype")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return pushItem;
        }
    }


    public boolean existsByDeviceId(int deviceId) {
        synchronized (DBHelper.getInstance()) {
            long count = 0;
            Cursor c = null;
            try {
                String sql = "select count(*) from pushs where deviceId = ?";
                // count(*) yields exactly one row, so the loop runs once; two rows for device 7
                // give count 2 and true, none give 0 and false.
                c = DBHelper.getInstance().getDatabase().rawQuery(sql, new String[]{String.valueOf(deviceId)});
                while (c.moveToNext()) {
                    count = c.getInt(0);
                    if (count > 0) return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            // Reached both for a zero count and when the query throws.
            return false;
        }

    }

    /**
     * Removes every row for the device and returns true even when no row matched.
     */
    public boolean deleteByDeviceId(int deviceId) {
        synchronized (DBHelper.getInstance()) {
            String where = "deviceId=?";
            String[] parms = {String.valueOf(deviceId)};
            DBHelper.getInstance().getDatabase().delete("pushs", where, parms);
            return true;
        }
    }

}
