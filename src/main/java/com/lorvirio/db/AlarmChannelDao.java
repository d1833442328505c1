/*
 * Reads and writes rows of the alarmchannel table through a lazily created singleton. Each row is
 * one numbered channel (num, name, state) belonging to the device id held in did. Each write and
 * the name check run while holding the lock of the DBHelper singleton, the same object
 * AlarmPartDao locks, so their database work does not interleave; getChannelsByDevice reads
 * without that lock. Channel numbers start at 0, while the default names built here count from 1.
 */
package com.lorvirio.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlarmChannelDao {
    /**
     * Created on the first getInstance call; the DAO holds no data of its own, so everything it
     * returns comes from the database.
     */
    private static AlarmChannelDao instance;

    /**
     * synchronized makes the null check and the creation one step, so concurrent first callers all
     * get the same instance.
     */
    public static synchronized AlarmChannelDao getInstance() {
        if (instance == null) {
            instance = new AlarmChannelDao();
        }
        return instance;
    }

    /**
     * Returns every channel whose did equals id, in the order the query yields them. The list is
     * empty when nothing matches, and also when the query or a column read throws, because the
     * exception is only printed.
     */
    public List<AlarmChannel> getChannelsByDevice(int id) {
        List<AlarmChannel> listItems = new ArrayList<AlarmChannel>();

        Cursor cursor = null;
        try {
            cursor = DBHelper.getInstance().getDatabase().rawQuery("SELECT * FROM alarmchannel WHERE did = ?",
                    new String[]{String.valueOf(id)});
            while (cursor.moveToNext()) {
                AlarmChannel c = new AlarmChannel();
                c.setId(cursor.getInt(cursor.getColumnIndex("id")));
                c.setDid(cursor.getInt(cursor.getColumnIndex("did")));
                c.setName(cursor.getString(cursor.getColumnIndex("name")));
                c.setNum(cursor.getInt(cursor.getColumnIndex("num")));
                c.setState(cursor.getInt(cursor.getColumnIndex("state")));
                listItems.add(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listItems;
    }

    /**
     * Adds count channels for did, numbered 0 to count-1, each with state 0 and named defName, a
     * space and num+1 without padding; for example defName "Ch" and count 3 give "Ch 1", "Ch 2"
     * and "Ch 3". Existing rows for did are not checked, and a count of zero or less adds nothing.
     */
    public void insertChannels(int did, int count, String defName) {
        synchronized (DBHelper.getInstance()) {
            // All inserts share one transaction. If any execute throws, setTransactionSuccessful
            // is skipped and endTransaction rolls back every row of this call.
            DBHelper.getInstance().getDatabase().beginTransaction();
            try {
                String insertSql = "INSERT INTO alarmchannel(did,num,name,state) VALUES(?,?,?,?)";
                // Compiled once and rebound for each row; each bind replaces the previous row's
                // value at that index.
                SQLiteStatement statement = DBHelper.getInstance().getDatabase().compileStatement(insertSql);
                for (int i = 0; i < count; ++i) {
                    statement.bindLong(1, did);
                    statement.bindLong(2, i);
                    // Locale.US keeps the number in ASCII digits whatever the device locale is.
                    statement.bindString(3, defName + " " + String.format(Locale.US, "%d", (i+1)));
                    statement.bindLong(4, 0);
                    statement.execute();
                }
                statement.close();
                DBHelper.getInstance().getDatabase().setTransactionSuccessful();
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.getInstance().getDatabase().endTransaction();
            }
        }
    }

    /**
     * Makes the stored channels of did follow the list: rows with num at or above channels.size()
     * are deleted, then each listed channel either gets only its state updated, keeping its stored
     * name, or is inserted with a default name. An entry counts as stored when its num is below
     * the number of rows left, so this treats the stored nums as running from 0 to count-1.
     */
    public void saveChannels(int did, List<AlarmChannel> channels, String defName) {
        synchronized (DBHelper.getInstance()) {
            String countQuery = "SELECT count(*) FROM alarmchannel WHERE did = " + did;
            DBHelper.getInstance().getDatabase().delete("alarmchannel",
                    "did=? and num >=?",
                    new String[] {String.valueOf(did), String.valueOf(channels.size())});

            // Counted after the delete, so count is how many rows for did survived it.
            Cursor cursor = DBHelper.getInstance().getDatabase().rawQuery(countQuery, null);
            int count = 0;
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();

            for (int i = 0; i < channels.size(); i++) {
                AlarmChannel c = channels.get(i);
                // Example: 4 stored rows and a list of 6 with nums 0 to 5 delete nothing and give
                // count 4; nums 0 to 3 get their state updated, and nums 4 and 5 are inserted as
                // defName 05 and defName 06.
                if (c.getNum() < count) {
                    ContentValues values = new ContentValues();
                    values.put("state", c.getState());
                    DBHelper.getInstance().getDatabase().update("alarmchannel",
                            values, "did = ? and num = ?",
                            new String[]{String.valueOf(did), String.valueOf(c.getNum())});
                } else {
                    // Unlike insertChannels, this pads to two digits: num 0 gives defName 01 and
                    // num 9 gives defName 10.
                    String name = defName + " " + String.format(Locale.US, "%02d", (c.getNum() + 1));
                    ContentValues values = new ContentValues();
                    values.put("did", did);
                    values.put("num", c.getNum());
                    values.put("name", name);
                    values.put("state", c.getState());
                    DBHelper.getInstance().getDatabase().insert("alarmchannel", "", values);
                }
            }
        }
    }

    /**
     * Renames the channel with this num on device did. No row changes if that pair is not stored.
     */
    public void updateChannelName(String name, int did, int num) {
        synchronized (DBHelper.getInstance()) {
            ContentValues values = new ContentValues();
            values.put("name", name);
            DBHelper.getInstance().getDatabase().update("alarmchannel",
                    values, "did = ? and num = ?",
                    new String[]{String.valueOf(did), String.valueOf(num)});
        }
    }

    /**
     * Returns true only when the query finds no channel of did whose name equals the given one.
     */
    public boolean isChannelNameAvailable(int did, String name) {
        synchronized (DBHelper.getInstance()) {
            Cursor cursor = DBHelper.getInstance().getDatabase().rawQuery("SELECT id FROM alarmchannel WHERE did = ? and name = ?",
                    new String[] {String.valueOf(did), name});
            boolean ret = (cursor.getCount() <= 0);
            cursor.close();
            return ret;
        }
    }

}
