/*
 * Reads and writes rows of the messages table through the database held by the DBHelper singleton,
 * locking that singleton around every query and write so they are serialized with the upgrade
 * steps that lock the same object. The readers map each row column by column into Messages
 * objects, turning the checked and alarmenable integers into booleans, and insertMessage maps the
 * other way. The remaining methods count, delete or update rows by id, serial number or channel.
 * The means, areano and zoneno columns they touch are added by the version 113 upgrade.
 */
package com.lorvirio.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {
    /**
     * Lazily created shared instance behind the synchronized getInstance.
     */
    private static MessageDao instance;

    public synchronized static MessageDao getInstance() {
        if (instance == null) {
            instance = new MessageDao();
        }
        return instance;
    }

    /**
     * Always returns a Messages object: when no row matches or the query fails, it is the freshly
     * constructed one with none of its fields set from the database.
     */
    public Messages getMessageById(int id) {
        synchronized (DBHelper.getInstance()) {
            Messages alarmMessage = new Messages();
            Cursor cursor = null;
            try {
                cursor = DBHelper.getInstance().getDatabase().rawQuery("select * from messages where id = ?", new String[]{"" + id});
                // If several rows were to match, each one overwrites the same object and the last
                // row read wins.
                while (cursor.moveToNext()) {
                    alarmMessage.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    alarmMessage.setDeviceSN(cursor.getString(cursor.getColumnIndex("sn")));
                    alarmMessage.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
                    alarmMessage.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    alarmMessage.setChannelNum(cursor.getInt(cursor.getColumnIndex("channelnum")));
                    alarmMessage.setAlarmType(cursor.getString(cursor.getColumnIndex("alarmtype")));
                    alarmMessage.setAlarmTime(cursor.getString(cursor.getColumnIndex("alarmtime")));
                    // Any nonzero stored value counts as true; only 0 gives false.
                    alarmMessage.setChecked(cursor.getInt(cursor.getColumnIndex("checked")) == 0 ? false : true);
                    alarmMessage.setAlarmEnable(cursor.getInt(cursor.getColumnIndex("alarmenable")) == 0 ? false : true);
                    alarmMessage.setMeans(cursor.getString(cursor.getColumnIndex("means")));
                    alarmMessage.setAreaNo(cursor.getInt(cursor.getColumnIndex("areano")));
                    alarmMessage.setZoneNo(cursor.getInt(cursor.getColumnIndex("zoneno")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) cursor.close();
            }
            return alarmMessage;
        }
    }

    /**
     * Returns the device's messages with the highest id first; on a query failure, the rows mapped
     * so far are returned and the rest are dropped.
     */
    public List<Messages> getMessagesBySn(String sn) {
        synchronized (DBHelper.getInstance()) {
            List<Messages> alarmMessages = new ArrayList<Messages>();
            Cursor cursor = null;
            try {
                cursor = DBHelper.getInstance().getDatabase().rawQuery("SELECT * FROM messages WHERE sn = ? ORDER BY id DESC", new String[]{sn});
                while (cursor.moveToNext()) {
                    Messages alarmMessage = new Messages();
                    alarmMessage.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    alarmMessage.setDeviceSN(cursor.getString(cursor.getColumnIndex("sn")));
                    alarmMessage.setDeviceName(cursor.getString(cursor.getColumnIndex("devicename")));
                    alarmMessage.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    alarmMessage.setChannelNum(cursor.getInt(cursor.getColumnIndex("channelnum")));
                    alarmMessage.setAlarmType(cursor.getString(cursor.getColumnIndex("alarmtype")));
                    alarmMessage.setAlarmTime(cursor.getString(cursor.getColumnIndex("alarmtime")));
                    alarmMessage.setChecked(cursor.getInt(cursor.getColumnIndex("checked")) == 0 ? false : true);
                    alarmMessage.setAlarmEnable(cursor.getInt(cursor.getColumnIndex("alarmenable")) == 0 ? false : true);
                    alarmMessage.setMeans(cursor.getString(cursor.getColumnIndex("means")));
                    alarmMessage.setAreaNo(cursor.getInt(cursor.getColumnIndex("areano")));
                    alarmMessage.setZoneNo(cursor.getInt(cursor.getColumnIndex("zoneno")));
                    alarmMessages.add(alarmMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) cursor.close();
            }
            return alarmMessages;
        }
    }

    /**
     * Stores the two boolean flags as 1 or 0, matching how the readers decode them.
     */
    public void insertMessage(Messages messages) {
        synchronized (DBHelper.getInstance()) {
            ContentValues alarmMessageValues = new ContentValues();
            alarmMessageValues.put("sn", messages.getDeviceSN());
            alarmMessageValues.put("devicename", messages.getDeviceName());
            alarmMessageValues.put("uid", messages.getUid());
            alarmMessageValues.put("channelnum", messages.getChannelNum());
            alarmMessageValues.put("alarmtype", messages.getAlarmType());
            alarmMessageValues.put("alarmtime", messages.getAlarmTime());
            alarmMessageValues.put("checked", messages.getChecked() ? 1 : 0);
            alarmMessageValues.put("alarmenable", messages.isAlarmEnable() ? 1 : 0);
            alarmMessageValues.put("means", messages.getMeans());
            alarmMessageValues.put("areano", messages.getAreaNo());
            alarmMessageValues.put("zoneno", messages.getZoneNo());
            // insert returns the new row id, or -1 when the insert fails; the value is only
            // logged.
            long rowId = DBHelper.getInstance().getDatabase().insert("messages", "", alarmMessageValues);
            Log.i("info", "ll=" + rowId);
        }
    }

    /**
     * Deletes every message for this serial number whose channelnum equals the given channel,
     * which is bound as a string.
     */
    public void deleteMessageByChannel(String sn, int channel) {
        synchronized (DBHelper.getInstance()) {
            DBHelper.getInstance().getDatabase().delete(
                    "messages",
                    "sn=? and channelnum =?",
                    new String[]{sn, String.valueOf(channel)});
        }
    }

    /**
     * Returns 0 when the table is empty or the count query fails.
     */
    public int getMessageCount() {
        synchronized (DBHelper.getInstance()) {
            Cursor c = null;
            int count = 0;
            try {
                c = DBHelper.getInstance().getDatabase().rawQuery("SELECT COUNT(*) FROM messages", null);
                if (c.moveToFirst()) {
                    count = c.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return count;
        }

    }

    /**
     * Counts messages for one serial number; a failed query gives 0.
     */
    public int getMessageCountBySn(String sn) {
        synchronized (DBHelper.getInstance()) {
            Cursor c = null;
            int count = 0;
            String sql = "SELECT COUNT(*) FROM messages where sn = ?";
            try {
                c = DBHelper.getInstance().getDatabase().rawQuery(sql, new String[]{sn});
                if (c.moveToFirst()) {
                    count = c.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return count;
        }

    }

    /**
     * Column names are case-insensitive in SQLite, so "ID" matches the id column the readers use.
     */
    public void deleteMessageById(int iD) {
        synchronized (DBHelper.getInstance()) {
            DBHelper.getInstance().getDatabase().delete(
                    "messages",
                    "ID = ?",
                    new String[]{String.valueOf(iD)});
        }

    }

    /**
     * Writes only the checked column for the row with this message's id.
     */
    public void updateChecked(Messages messages) {
        synchronized (DBHelper.getInstance()) {
            ContentValues values = new ContentValues();
            values.put("checked", messages.getChecked());
            DBHelper.getInstance().getDatabase().update(
                    "messages",
                    values,
                    "id=?",
                    new String[]{String.valueOf(messages.getId())});
        }
    }

    /**
     * Removes the message with the smallest id; on an empty table the subquery yields NULL and no
     * row is deleted.
     */
    public void deleteOldestMessage() {
        synchronized (DBHelper.getInstance()) {
            DBHelper.getInstance().getDatabase().execSQL("DELETE FROM messages WHERE ID = (select min(ID) from messages)");
        }

    }

    public void deleteMessagesBySn(String sn) {
        synchronized (DBHelper.getInstance()) {
            DBHelper.getInstance().getDatabase().delete("messages", "sn = ?", new String[]{sn});
        }
    }

    /**
     * With an empty where clause, SQLiteDatabase.delete adds no WHERE, so every row in messages is
     * removed.
     */
    public void clearMessages() {
        synchronized (DBHelper.getInstance()) {
            DBHelper.getInstance().getDatabase().delete("messages", "", new String[]{});
        }
    }
}
