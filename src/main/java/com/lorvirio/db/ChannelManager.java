/*
 * Stores and reads a device's video channels, keeping local rows in the SQLite "channels" table
 * and reading others through ChannelDao and DeviceDao for the current account. A device or channel
 * id of 1000000 or more is routed to the DAO layer after subtracting 1000000; smaller ids are
 * looked up in the local table. Local rows come in two kinds: normal channels have previewno = -1,
 * while preview rows carry their grid size in previewno and a negative num. Every local read and
 * write locks on the DBHelper instance, and because Java monitors are reentrant, composite methods
 * such as updateChannelNames can call the single-step methods while already holding that lock.
 */
package com.lorvirio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.session.ProviderLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChannelManager {
    /**
     * Application context from the app provider, used only to obtain the ChannelDao and DeviceDao
     * instances for ids of 1000000 and above.
     */
    Context context;
    private ChannelManager() {
        context = ProviderLocator.getAppProvider().getAppContext();
    }

    private static ChannelManager instance = null;

    /**
     * Lazily creates the single instance; the method is synchronized so two threads calling it
     * first cannot build two managers.
     */
    public synchronized static ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    /**
     * Counts only normal channels (previewno = -1), so preview rows made by addPreviewChannels
     * never change the result; a count(*) query yields one row, so the loop runs once.
     */
    public int getChannelCount(int deviceId) {
        int nCount = 0;
        synchronized (DBHelper.getInstance()) {
            Cursor cur = DBHelper.getInstance().getDatabase().rawQuery("SELECT count(*) FROM channels WHERE did = ? and previewno = -1", new String[]{String.valueOf(deviceId)});
            while (cur.moveToNext()) {
                nCount = cur.getInt(0);
            }
            cur.close();
            return nCount;
        }
    }

    /**
     * Returns null when no row matches or the query throws; if several rows share the same did and
     * num, the last one read overwrites the earlier ones.
     */
    public ChannelInfo getChannel(int deviceId, int channelNumber) {
        synchronized (DBHelper.getInstance()) {
            ChannelInfo channel = null;
            Cursor cur = null;
            try {
                cur = DBHelper.getInstance().getDatabase().rawQuery("SELECT * FROM channels where did = ? and num = ?", new String[]{String.valueOf(deviceId), String.valueOf(channelNumber)});
                while (cur.moveToNext()) {
                    channel = new ChannelInfo();
                    // Column mapping shared with the other readers: isfavorite goes to state,
                    // playNum to type, previewno to position, and isVTO is enabled only when it
                    // equals exactly 1.
                    channel.setId(cur.getInt(cur.getColumnIndex("id")));
                    channel.setDeviceId(cur.getInt(cur.getColumnIndex("did")));
                    channel.setNumber(cur.getInt(cur.getColumnIndex("num")));
                    channel.setState(cur.getInt(cur.getColumnIndex("isfavorite")));
                    channel.setType(cur.getInt(cur.getColumnIndex("playNum")));
                    channel.setName(cur.getString(cur.getColumnIndex("name")));
                    channel.setPosition(cur.getInt(cur.getColumnIndex("previewno")));
                    channel.setEnabled(cur.getInt(cur.getColumnIndex("isVTO")) == 1);

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
            return channel;
        }
    }

    /**
     * Writes isEnable unchanged into isVTO; readers treat only the value 1 as enabled.
     */
    public void updateVto(int isEnable, int deviceId, int channelNumber) {
        synchronized (DBHelper.getInstance()) {
            ContentValues values = new ContentValues();
            values.put("isVTO", isEnable);
            DBHelper.getInstance().getDatabase().update("channels", values, "did = ? and num = ?", new String[]{String.valueOf(deviceId), String.valueOf(channelNumber)});
        }
    }

    /**
     * Builds one-based, zero-padded names, e.g. prefix "Cam" with count 3 gives "Cam 01", "Cam
     * 02", "Cam 03", stored under num 0, 1 and 2; a count of 0 inserts nothing and a negative
     * count throws when the array is allocated.
     */
    public void createChannels(int deviceId, int count, String prefix) {
        synchronized (DBHelper.getInstance()) {
            String[] names = new String[count];
            for (int i = 0; i < count; i++) {
                // Locale.US keeps the digits ASCII regardless of the device language.
                names[i] = String.format(Locale.US, "%s %02d", prefix, i + 1);
            }
            insertChannels(deviceId, names);
        }
    }

    /**
     * Inserts names[i] with num = i inside one transaction, so either every row is stored or, if
     * any insert throws, endTransaction rolls all of them back and the exception is only printed.
     */
    public void insertChannels(int deviceId, String[] names) {
        synchronized (DBHelper.getInstance()) {
            int count = names.length;
            DBHelper.getInstance().getDatabase().beginTransaction();
            SQLiteStatement stmt = null;
            try {
                // Compiling once and rebinding per row avoids parsing the INSERT for every
                // channel.
                stmt = DBHelper.getInstance().getDatabase().compileStatement("INSERT INTO channels(did,num,name) VALUES(?,?,?)");
                for (int i = 0; i < count; i++) {
                    stmt.bindLong(1, deviceId);
                    stmt.bindLong(2, i);
                    stmt.bindString(3, names[i]);
                    stmt.executeInsert();
                }
                // Without this call endTransaction would discard every insert made in the loop.
                DBHelper.getInstance().getDatabase().setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
                DBHelper.getInstance().getDatabase().endTransaction();
            }
        }
    }

    /**
     * Adds preview rows for a device, or, when the device does not support preview, removes its
     * existing preview rows and stops.
     */
    public void addPreviewChannels(Device device, int defouit) {
        synchronized (DBHelper.getInstance()) {
            String name = "0Channel-";
            if (!device.isSupportPreview()) {
                deletePreviewChannels(device.getId());
                return;
            }
            int count;
            // Picks the grid size and row count: above 8, e.g. 32, gives displayCount 16 and 32 /
            // 16 = 2 rows; 8 or below, e.g. 8, gives displayCount 4 and 2 rows. Integer division
            // drops remainders, so 12 yields 12 / 16 = 0 rows and 3 yields none.
            int displayCount = 4;
            if (defouit > 8) {
                displayCount = 16;
                count = defouit / displayCount;
            } else {
                count = defouit / displayCount;
            }
            DBHelper.getInstance().getDatabase().beginTransaction();
            SQLiteStatement stmt = null;
            try {
                stmt = DBHelper.getInstance().getDatabase().compileStatement("INSERT INTO channels(did,num,name,previewNo) VALUES(?,?,?,?)");
                for (int i = 0; i < count; i++) {
                    stmt.bindLong(1, device.getId());
                    // Preview rows get num -1, -2, ... so they never collide with normal channel
                    // numbers, which start at 0, and fall outside deleteChannels' "num >= start"
                    // range.
                    stmt.bindLong(2, -i - 1);
                    // Names follow "0Channel-" plus the zero-based index, e.g. "0Channel-0",
                    // "0Channel-1".
                    stmt.bindString(3, name + i);
                    // Every preview row stores the grid size in previewno, which is what separates
                    // it from normal channels (previewno = -1).
                    stmt.bindLong(4, displayCount);
                    stmt.executeInsert();
                }
                DBHelper.getInstance().getDatabase().setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
                DBHelper.getInstance().getDatabase().endTransaction();
            }
        }
    }

    /**
     * A null name leaves the row untouched; an empty name is replaced by the OEM default, e.g.
     * number 4 becomes "<default> 05".
     */
    public void renameChannel(String name, int deviceId, int number) {
        synchronized (DBHelper.getInstance()) {
            if (name != null) {
                if (TextUtils.isEmpty(name)) {
                    name = String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), number + 1);
                }
                ContentValues values = new ContentValues();
                values.put("name", name);
                DBHelper.getInstance().getDatabase().update("channels", values, "did = ? and num = ?", new String[]{String.valueOf(deviceId), String.valueOf(number)});
            }
        }
    }


    /**
     * Ids of 1000000 or more are resolved through ChannelDao with the offset removed (1000005
     * looks up 5) and without taking the DBHelper lock; smaller ids are read from the local table.
     * Returns null when nothing is found.
     */
    public ChannelInfo getChannelById(int channelId) {
        ChannelInfo channel = null;
        if (channelId >= 1000000) {
            // The account name selects which DAO instance is used; the same call with 3 appears in
            // every DAO branch of this class.
            String account = ProviderLocator.getAccountProvider().getUsername(3);
            ChannelEntity channelEntity = ChannelDao.getInstance(context, account).getChannelEntityById(channelId - 1000000);
            if (channelEntity != null) {
                channel = channelEntity.toChannel();
            }
        } else {
            synchronized (DBHelper.getInstance()) {
                Cursor cur = null;
                try {
                    cur = DBHelper.getInstance().getDatabase().rawQuery("SELECT * FROM channels where id = ?", new String[]{String.valueOf(channelId)});
                    while (cur.moveToNext()) {
                        channel = new ChannelInfo();
                        channel.setId(cur.getInt(cur.getColumnIndex("id")));
                        channel.setDeviceId(cur.getInt(cur.getColumnIndex("did")));
                        channel.setNumber(cur.getInt(cur.getColumnIndex("num")));
                        channel.setState(cur.getInt(cur.getColumnIndex("isfavorite")));
                        channel.setType(cur.getInt(cur.getColumnIndex("playNum")));
                        channel.setName(cur.getString(cur.getColumnIndex("name")));
                        channel.setPosition(cur.getInt(cur.getColumnIndex("previewno")));
                        channel.setEnabled(cur.getInt(cur.getColumnIndex("isVTO")) == 1);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cur != null) {
                        cur.close();
                    }
                }

            }
        }
        return channel;
    }

    /**
     * Removes normal channels numbered channelNumStartSpot and above, e.g. start 2 deletes num 2,
     * 3, ...; preview rows have negative num and stay.
     */
    public void deleteChannels(int deviceId, int channelNumStartSpot) {
        synchronized (DBHelper.getInstance()) {
            DBHelper.getInstance().getDatabase().delete("channels", "did=? and num >=?", new String[]{String.valueOf(deviceId), String.valueOf(channelNumStartSpot)});
        }
    }

    /**
     * Resizes a device's channel list to match names: shrinking deletes the trailing rows,
     * existing indices are renamed, and indices past the old count are inserted. For an old count
     * of 4 and two names, rows 2 and 3 are deleted and rows 0 and 1 renamed; for an old count of 2
     * and four names, rows 0 and 1 are renamed and rows 2 and 3 inserted. A null names array does
     * nothing.
     */
    public void updateChannelNames(int deviceId, String[] names) {
        synchronized (DBHelper.getInstance()) {
            if (names != null) {
                try {
                    int newChannelCount = names.length;
                    // The old count covers only normal channels, so preview rows do not affect
                    // which indices are renamed or inserted.
                    int oldChannelCount = getChannelCount(deviceId);
                    if (newChannelCount < oldChannelCount) {
                        deleteChannels(deviceId, newChannelCount);
                    }

                    for (int j = 0; j < newChannelCount; j++) {
                        if (j < oldChannelCount) {
                            // A null entry here leaves that channel's name unchanged, while an
                            // empty string resets it to the default name.
                            renameChannel(names[j], deviceId, j);
                        } else {
                            // A null entry here gets the default name, whereas an empty string is
                            // stored as given.
                            insertChannel(names[j], deviceId, j);
                        }
                    }
                    // Runs only if every earlier step succeeded; the steps are not wrapped in a
                    // transaction, so a failure leaves earlier deletes, renames and inserts in
                    // place.
                    DeviceDbManager.getInstance().updateChannelCount(deviceId, names.length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike renameChannel, only null triggers the default name here; an empty string is inserted
     * as it is.
     */
    public void insertChannel(String name, int deviceId, int number) {
        synchronized (DBHelper.getInstance()) {
            if (name == null) {
                name = String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), number + 1);
            }
            ContentValues values = new ContentValues();
            values.put("did", deviceId);
            values.put("num", number);
            values.put("name", name);
            // The empty null-column hack is unused in practice because values always holds three
            // columns.
            DBHelper.getInstance().getDatabase().insert("channels", "", values);
        }
    }

    /**
     * Deletes every row of the device, normal and preview alike.
     */
    public void deleteDeviceChannels(int deviceId) {
        synchronized (DBHelper.getInstance()) {
            DBHelper.getInstance().getDatabase().delete("channels", "did=?", new String[]{String.valueOf(deviceId)});
        }
    }

    /**
     * Deletes only the preview rows of the device, leaving normal channels (previewno = -1) in
     * place.
     */
    public void deletePreviewChannels(int deviceId) {
        synchronized (DBHelper.getInstance()) {
            DBHelper.getInstance().getDatabase().delete("channels", "did=? and previewno != -1", new String[]{String.valueOf(deviceId)});
        }
    }

    /**
     * For ids of 1000000 or more, finds the device by the offset id and returns the channels
     * listed under its serial number, or an empty list when the device is unknown; for smaller ids
     * it returns every local row, preview rows included. The result is never null.
     */
    public List<ChannelInfo> getChannelsByDevice(int deviceId) {
        List<ChannelInfo> channels = new ArrayList<ChannelInfo>();

        if (deviceId >= 1000000) {
            String account = ProviderLocator.getAccountProvider().getUsername(3);
            DeviceEntity deviceEntity = DeviceDao.getInstance(context, account).getDeviceById(deviceId - 1000000);
            if (deviceEntity != null) {
                List<ChannelEntity> channelEntities = ChannelDao.getInstance(context, account).getChannelListBySN(deviceEntity.getSN());
                if (channelEntities != null && channelEntities.size() > 0) {
                    for (ChannelEntity item : channelEntities) {
                        channels.add(item.toChannel());
                    }
                }
            }
            return channels;
        } else {
            synchronized (DBHelper.getInstance()) {
                Cursor cur = null;
                try {
                    cur = DBHelper.getInstance().getDatabase().rawQuery("SELECT * FROM channels WHERE did = ?", new String[]{String.valueOf(deviceId)});

                    while (cur.moveToNext()) {
                        ChannelInfo channel = new ChannelInfo();
                        channel.setId(cur.getInt(cur.getColumnIndex("id")));
                        channel.setDeviceId(cur.getInt(cur.getColumnIndex("did")));
                        channel.setNumber(cur.getInt(cur.getColumnIndex("num")));
                        channel.setState(cur.getInt(cur.getColumnIndex("isfavorite")));
                        channel.setType(cur.getInt(cur.getColumnIndex("playNum")));
                        channel.setName(cur.getString(cur.getColumnIndex("name")));
                        channel.setPosition(cur.getInt(cur.getColumnIndex("previewno")));
                        channel.setEnabled(cur.getInt(cur.getColumnIndex("isVTO")) == 1);
                        channels.add(channel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cur != null) {
                        cur.close();
                    }
                }
                return channels;
            }
        }
    }


    /**
     * Reads all rows of the device and keeps only preview rows (position not -1), filtering in
     * Java rather than in SQL; it always queries the local table, whatever the id.
     */
    public List<ChannelInfo> getPreviewChannels(int deviceId) {
        synchronized (DBHelper.getInstance()) {
            List<ChannelInfo> channels = new ArrayList<ChannelInfo>();
            Cursor cur = null;
            try {
                cur = DBHelper.getInstance().getDatabase().rawQuery("SELECT * FROM channels WHERE did = ?", new String[]{String.valueOf(deviceId)});

                while (cur.moveToNext()) {
                    ChannelInfo channel = new ChannelInfo();
                    channel.setId(cur.getInt(cur.getColumnIndex("id")));
                    channel.setDeviceId(cur.getInt(cur.getColumnIndex("did")));
                    channel.setNumber(cur.getInt(cur.getColumnIndex("num")));
                    channel.setState(cur.getInt(cur.getColumnIndex("isfavorite")));
                    channel.setType(cur.getInt(cur.getColumnIndex("playNum")));
                    channel.setName(cur.getString(cur.getColumnIndex("name")));
                    channel.setPosition(cur.getInt(cur.getColumnIndex("previewno")));
                    channel.setEnabled(cur.getInt(cur.getColumnIndex("isVTO")) == 1);
                    if (channel.getPosition() != -1) {
                        channels.add(channel);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
            return channels;
        }
    }

    /**
     * Mirror of getPreviewChannels that keeps only normal rows, those with position -1.
     */
    public List<ChannelInfo> getNormalChannels(int deviceId) {
        synchronized (DBHelper.getInstance()) {
            List<ChannelInfo> channels = new ArrayList<ChannelInfo>();
            Cursor cur = null;
            try {
                cur = DBHelper.getInstance().getDatabase().rawQuery("SELECT * FROM channels WHERE did = ?", new String[]{String.valueOf(deviceId)});

                while (cur.moveToNext()) {
                    ChannelInfo channel = new ChannelInfo();
                    channel.setId(cur.getInt(cur.getColumnIndex("id")));
                    channel.setDeviceId(cur.getInt(cur.getColumnIndex("did")));
                    channel.setNumber(cur.getInt(cur.getColumnIndex("num")));
                    channel.setState(cur.getInt(cur.getColumnIndex("isfavorite")));
                    channel.setType(cur.getInt(cur.getColumnIndex("playNum")));
                    channel.setName(cur.getString(cur.getColumnIndex("name")));
                    channel.setPosition(cur.getInt(cur.getColumnIndex("previewno")));
                    channel.setEnabled(cur.getInt(cur.getColumnIndex("isVTO")) == 1);
                    if (channel.getPosition() == -1) {
                        channels.add(channel);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
            return channels;
        }
    }

    /**
     * Local ids return only normal channel names in query order; DAO ids return the names of every
     * channel entity listed under the device's serial number. Both paths return an empty list
     * rather than null when nothing is found.
     */
    public List<String> getChannelNames(int deviceId) {
        List<String> channels;
        if (deviceId >= 1000000) {
            String account = ProviderLocator.getAccountProvider().getUsername(3);
            channels = new ArrayList<String>();
            DeviceEntity deviceEntity = DeviceDao.getInstance(context, account).getDeviceById(deviceId - 1000000);
            if (deviceEntity != null) {
                List<ChannelEntity> channelEntities = ChannelDao.getInstance(context, account).getChannelListBySN(deviceEntity.getSN());
                if (channelEntities != null && channelEntities.size() > 0) {
                    for (ChannelEntity item : channelEntities) {
                        channels.add(item.getName());
                    }
                }
            }
        } else {
            synchronized (DBHelper.getInstance()) {
                channels = new ArrayList<String>();
                Cursor cur = null;
                try {
                    cur = DBHelper.getInstance().getDatabase().rawQuery("SELECT * FROM channels WHERE did = ? and previewno = -1", new String[]{String.valueOf(deviceId)});

                    while (cur.moveToNext()) {
                        channels.add(cur.getString(cur.getColumnIndex("name")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cur != null) {
                        cur.close();
                    }
                }
            }
        }

        return channels;
    }


    /**
     * Finds the device that owns channel pid and returns that device's preview rows; when no
     * device is found the empty list is returned instead.
     */
    public List<ChannelInfo> getDeviceChannels(int pid) {
        List list = new ArrayList();
        Device device = DeviceDbManager.getInstance().getDeviceByChannelId(pid);
        if (device != null) {
            return getPreviewChannels(device.getId());
        }
        return list;
    }
}
