/*
 * Brings an existing SQLite schema and its stored rows forward step by step, from below version
 * 100 up to version 117, through one public entry point, upgrade. Each private step locks the
 * DBHelper singleton, does its work only when db.getVersion() is below its target, and records
 * that target as the new version once the work is done, so a step already applied is skipped on a
 * later run. Most steps run inside a transaction and swallow exceptions, so endTransaction rolls
 * the step back and leaves the version unchanged. Between versions 105 and 111, upgrade picks a
 * path from the version reached so far and from whether the compatible provider reports
 * compatibility. hasColumn checks the stored table SQL to decide whether a column still has to be
 * added.
 */
package com.lorvirio.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.session.ProviderLocator;
import com.mm.db.view.ViewDao;
import com.mm.logic.utility.Aes256Utiles;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DatabaseUpgrader {
    /**
     * Lazily created shared instance; getInstance is synchronized, so concurrent first calls still
     * create only one.
     */
    private static DatabaseUpgrader instance;

    public synchronized static DatabaseUpgrader getInstance() {
        if (instance == null) {
            instance = new DatabaseUpgrader();
        }
        return instance;
    }

    /**
     * Adds previewType (default 1) and playbackType (default 2) to devices; existing rows pick up
     * these defaults.
     */
    private void upgradeToVersion101(SQLiteDatabase db) {
        // Every step locks the same DBHelper instance that MessageDao and hasColumn lock, so no
        // other DAO call using that lock can run in the middle of a migration.
        synchronized (DBHelper.getInstance()) {
            if (db.getVersion() < 101) {
                db.beginTransaction();
                try {
                    db.execSQL("ALTER TABLE devices ADD previewType INTEGER default 1");
                    db.execSQL("ALTER TABLE devices ADD playbackType INTEGER default 2");
                    db.setTransactionSuccessful();
                    // The version is written while the transaction is still open, so it commits
                    // together with the new columns at endTransaction.
                    db.setVersion(101);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Adds device and channel columns, then rewrites every groups.channelMap so that each
     * comma-separated entry keeps only the text before its first '&'.
     */
    private void upgradeToVersion102(SQLiteDatabase db) {
        synchronized (DBHelper.getInstance()) {
            if (db.getVersion() < 102) {
                db.beginTransaction();
                try {
                    db.execSQL("ALTER TABLE devices ADD devicetype INTEGER default 3");
                    db.execSQL("ALTER TABLE devices ADD isSupportPreview INTEGER default 0");
                    db.execSQL("ALTER TABLE devices ADD hasVTO INTEGER default 0");
                    // add previewno and isVTO for VTO
                    db.execSQL("ALTER TABLE channels ADD previewno INTEGER default -1");
                    db.execSQL("ALTER TABLE channels ADD isVTO INTEGER default 0");
                    // modify channels in group table: keep only the part before '&' of each entry
                    Cursor cursor = db.rawQuery("select * from groups", null);
                    // A group with a null channelMap has nothing to rewrite and is left as it is.
                    try {
                    // Walks every group row inside the same transaction, so a failure on any row
                    // rolls back the new columns as well.
                    while (cursor.moveToNext()) {
                        String oldMap = cursor.getString(cursor.getColumnIndex("channelMap"));
                        if (oldMap == null) {
                            continue;
                        }
                        StringBuffer channelMap = new StringBuffer();
                        // Worked example: "4&0,9&1" splits into "4&0" and "9&1", which become "4"
                        // and "9", and the rebuilt map is "4,9"; an entry without '&' is kept
                        // whole.
                        String oldStrList[] = oldMap.split(",");
                        for (int i = 0, l = oldStrList.length; i < l; i++) {
                            String str = oldStrList[i].split("&")[0];
                            if (i == 0) {
                                channelMap.append(str);
                            } else {
                                channelMap.append("," + str);
                            }
                        }

                        // A new statement is compiled for each row, and the WHERE clause matches
                        // on id.
                        SQLiteStatement updateStatement = db
                                .compileStatement("UPDATE groups SET channelMap = ? WHERE id = ?");
                        updateStatement.bindString(1, channelMap.toString());
                        // The first column of the groups row from select * is bound as the id to
                        // update.
                        updateStatement.bindLong(2, cursor.getInt(0));
                        updateStatement.execute();
                    }
                    } finally {
                        // The cursor is closed in finally, so it is released before the
                        // transaction commits or rolls back.
                        cursor.close();
                    }
                    db.setTransactionSuccessful();
                    db.setVersion(102);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Handles databases below version 100: adds pushs.pushtype, sets it to 0 on every existing
     * push row, and gives every device 20 alarm output channel rows.
     */
    private void upgradeToVersion100(SQLiteDatabase db, Context context) {
        synchronized (DBHelper.getInstance()) {
            // A database already at 100 or above goes straight to the version 101 step; upgrade
            // calls that step again right after this, and its own version check turns the second
            // call into a no-op.
            if (db.getVersion() >= 100) {
                upgradeToVersion101(db);
            } else {
                db.beginTransaction();
                try {
                    // The column has no default, so the loop below fills 0 into each row that
                    // existed before the ALTER.
                    db.execSQL("ALTER TABLE pushs ADD pushtype INTEGER");
                    SQLiteStatement pushsUpdateStatement = db.compileStatement("UPDATE pushs SET pushtype = ? WHERE id = ?");
                    Cursor cursor = db.rawQuery("SELECT id FROM pushs", null);
                    while (cursor.moveToNext()) {
                        int pushtype = 0;
                        pushsUpdateStatement.bindLong(1, pushtype);
                        pushsUpdateStatement.bindLong(2, cursor.getInt(0));
                        pushsUpdateStatement.execute();
                    }
                    cursor.close();

                    SQLiteStatement alarmChannelInsertStatement = db.compileStatement("INSERT INTO alarmchannel(did,num,name,state) VALUES(?,?,?,?)");
                    cursor = db.rawQuery("SELECT id FROM devices", null);
                    while (cursor.moveToNext()) {
                        int did = cursor.getInt(0);
                        // Worked example: a device with id 7 gets rows (7, 0, "Alarm out channel
                        // 1", 0) through (7, 19, "Alarm out channel 20", 0); num counts from 0
                        // while the name counts from 1.
                        for (int i = 0; i < 20; i++) {
                            // Locale.US keeps the number in ASCII digits whatever the device
                            // locale is.
                            String name = "Alarm out channel " + String.format(Locale.US, "%d", i + 1);
                            alarmChannelInsertStatement.bindLong(1, did);
                            alarmChannelInsertStatement.bindLong(2, i);
                            alarmChannelInsertStatement.bindString(3, name);
                            alarmChannelInsertStatement.bindLong(4, 0);
                            alarmChannelInsertStatement.execute();
                        }
                    }
                    cursor.close();
                    db.setTransactionSuccessful();
                    db.setVersion(100);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Adds devices.type with default 0.
     */
    private void upgradeToVersion103(SQLiteDatabase db) {
        synchronized (DBHelper.getInstance()) {
            if (db.getVersion() < 103) {
                db.beginTransaction();
                try {
                    db.execSQL("ALTER TABLE devices ADD type INTEGER default 0");
                    db.setTransactionSuccessful();
                    db.setVersion(103);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Rewrites the connection details of the device with id 1 when its stored address and port
     * equal one fixed pair; any other device with id 1 is left unchanged, but the version still
     * advances.
     */
    private void upgradeToVersion104(SQLiteDatabase db) {
        synchronized (DBHelper.getInstance()) {
            if (db.getVersion() < 104) {
                db.beginTransaction();
                try {
                    // Reading and updating the device go through DeviceDbManager rather than
                    // through the db handle passed in.
                    Device device = DeviceDbManager.getInstance().getDeviceById3(1);
                    // When there is no device with id 1, the method returns before success is
                    // marked, so the transaction rolls back, the version stays below 104 and this
                    // step is tried again on the next upgrade.
                    if (device == null) {
                        return;
                    }
                    if (device.getIp().equals("203.0.113.1") && device.getPort().equals("37777")) {
                        device.setIp("203.0.113.2");
                        device.setPort("37777");
                        device.setUserName("guest");
                        device.setPassWord("PASSWORD_PLACEHOLDER");
                        DeviceDbManager.getInstance().updateDevice(device);
                    }
                    db.setTransactionSuccessful();
                    db.setVersion(104);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Adds devices.isAlarm with default 0; the version 114 step checks for this column to decide
     * whether it must add it itself.
     */
    private void upgradeToVersion105(SQLiteDatabase db) {
        synchronized (DBHelper.getInstance()) {
            if (db.getVersion() < 105) {
                db.beginTransaction();
                try {
                    db.execSQL("ALTER TABLE devices ADD isAlarm INTEGER DEFAULT 0");
                    db.setTransactionSuccessful();
                    db.setVersion(105);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Adds doordetail.roomno; upgrade calls this step only when hasColumn does not already find
     * roomno, or always on the non-compatible path.
     */
    private void upgradeToVersion106(SQLiteDatabase db) {
        synchronized (DBHelper.getInstance()) {
            if (db.getVersion() < 106) {
                db.beginTransaction();
                try {
                    db.execSQL("ALTER TABLE doordetail ADD roomno VARCHAR");
                    db.setTransactionSuccessful();
                    db.setVersion(106);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Encrypts the stored password of every device of type 0, 1 or 2 and writes it back; there is
     * no transaction here, so each update stands on its own.
     */
    private void upgradeToVersion107(SQLiteDatabase db) {
        synchronized (DBHelper.getInstance()) {
            if (db.getVersion() < 107) {
                List<Device> devices = new ArrayList<>();
                devices.addAll(DeviceDbManager.getInstance().queryDevicesByType(0));
                devices.addAll(DeviceDbManager.getInstance().queryDevicesByType(1));
                devices.addAll(DeviceDbManager.getInstance().queryDevicesByType(2));
                for (Device device : devices) {
                    String pwd = device.getPassWord();
                    String encrypt;
                    try {
                        encrypt = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", pwd);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The first encryption failure ends the whole step: devices already
                        // processed keep their new value, the rest keep the old one, and the
                        // version is not set to 107.
                        return;
                    }
                    DeviceDbManager.getInstance().updatePassword(encrypt, device.getId());
                }

                db.setVersion(107);
            }
        }
    }

    /**
     * Decrypts each stored password and encrypts the result again with the same helper and key;
     * the step runs without a transaction and always ends by setting version 108.
     */
    private void upgradeToVersion108(SQLiteDatabase db) {
        synchronized (DBHelper.getInstance()) {
            if (db.getVersion() < 108) {
                List<Device> devices = new ArrayList<>();
                devices.addAll(DeviceDbManager.getInstance().queryDevicesByType(0));
                devices.addAll(DeviceDbManager.getInstance().queryDevicesByType(1));
                devices.addAll(DeviceDbManager.getInstance().queryDevicesByType(2));
                for (Device device : devices) {
                    try {
                        String decodedPwd = Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER", device.getPassWord());
                        String encrypt = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", decodedPwd);
                        DeviceDbManager.getInstance().updatePassword(encrypt, device.getId());
                    } catch (Exception e) {
                        // When decrypting or encrypting fails for a device, its password is
                        // replaced by the encryption of an empty string, so every listed device
                        // ends up holding an encrypted value.
                        e.printStackTrace();
                        try {
                            // fall back to an encrypted empty password
                            String encrypt = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", "");
                            DeviceDbManager.getInstance().updatePassword(encrypt, device.getId());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                db.setVersion(108);
            }
        }
    }

    /**
     * Adds doordetail.showroomno; on the compatible path upgrade calls this only when hasColumn
     * does not already find that column.
     */
    private void upgradeToVersion109(SQLiteDatabase db) {
        synchronized (DBHelper.getInstance()) {
            if (db.getVersion() < 109) {
                db.beginTransaction();
                try {
                    db.execSQL("ALTER TABLE doordetail ADD showroomno VARCHAR");
                    db.setTransactionSuccessful();
                    db.setVersion(109);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * CREATE TABLE IF NOT EXISTS makes this step harmless if the table exists already; each serial
     * number gets one row with a strategy value that defaults to 2.
     */
    private void upgradeToVersion110(SQLiteDatabase db) {
        synchronized (DBHelper.getInstance()) {
            if (db.getVersion() < 110) {
                db.beginTransaction();
                try {
                    db.execSQL("CREATE TABLE IF NOT EXISTS devicestrategy(sn VARCHAR PRIMARY KEY,strategy INTEGER default 2)");
                    db.setTransactionSuccessful();
                    db.setVersion(110);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Re-encodes each password of a device of type 0, 1 or 2 by decrypting it with decryptModern
     * and encrypting it again with encrypt, without a transaction, then sets version 111.
     */
    private void upgradeToVersion111(SQLiteDatabase db) {
        synchronized (DBHelper.getInstance()) {
            if (db.getVersion() < 111) {
                List<Device> devices = new ArrayList<>();
                devices.addAll(DeviceDbManager.getInstance().queryDevicesByType(0));
                devices.addAll(DeviceDbManager.getInstance().queryDevicesByType(1));
                devices.addAll(DeviceDbManager.getInstance().queryDevicesByType(2));
                for (Device device : devices) {
                    try {
                        String pwd = device.getPassWord();
                        LogHelper.d("blue", "devicename" + device.getDeviceName(), null);
                        String realPwd = "";
                        // Below API level 19, decryptModern is not called and realPwd stays empty,
                        // so the device's password becomes the encryption of an empty string.
                        if (Build.VERSION.SDK_INT >= 19) {
                            realPwd = Aes256Utiles.decryptModern("AES_KEY_PLACEHOLDER", pwd);
                        }
                        LogHelper.d("blue", "devicename" + device.getDeviceName(), null);
                        String encrypt = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", realPwd);
                        DeviceDbManager.getInstance().updatePassword(encrypt, device.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            // fall back to an encrypted empty password
                            String encrypt = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", "");
                            DeviceDbManager.getInstance().updatePassword(encrypt, device.getId());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                db.setVersion(111);
            }
        }
    }

    /**
     * Adds devices.isCloudLocal with default 0.
     */
    private void upgradeToVersion112(SQLiteDatabase db) {
        synchronized (DBHelper.getInstance()) {
            if (db.getVersion() < 112) {
                db.beginTransaction();
                try {
                    db.execSQL("ALTER TABLE devices ADD isCloudLocal INTEGER DEFAULT 0");
                    db.setTransactionSuccessful();
                    db.setVersion(112);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Only on the compatible path, and only when devices still lacks isAlarm, adds 20 alarm output
     * channels per device, adds the isAlarm and showroomno columns and syncs groups; in every
     * other case it just records version 114.
     */
    private void upgradeToVersion114(SQLiteDatabase db) {
        synchronized (DBHelper.getInstance()) {
            if (db.getVersion() < 114) {
                db.beginTransaction();
                try {
                    if (ProviderLocator.getDMSSCompatibleProvider().isCompatible()) {
                        // add the alarm out channels
                        if (!hasColumn("devices", "isAlarm")) {
                            SQLiteStatement alarmChannelInsertStatement = db.compileStatement("INSERT INTO alarmchannel(did,num,name,state) VALUES(?,?,?,?)");
                            Cursor cursor = db.rawQuery("SELECT id FROM devices", null);
                            while (cursor.moveToNext()) {
                                int did = cursor.getInt(0);
                                for (int i = 0; i < 20; i++) {
                                    String name = "Alarm out channel " + String.format(Locale.US, "%d", i + 1);
                                    alarmChannelInsertStatement.bindLong(1, did);
                                    alarmChannelInsertStatement.bindLong(2, i);
                                    alarmChannelInsertStatement.bindString(3, name);
                                    alarmChannelInsertStatement.bindLong(4, 0);
                                    alarmChannelInsertStatement.execute();
                                }
                            }
                            cursor.close();
                            // add isAlarm column
                            db.execSQL("ALTER TABLE devices ADD isAlarm INTEGER DEFAULT 0");
                            // add showroomno column
                            db.execSQL("ALTER TABLE doordetail ADD showroomno VARCHAR");
                            // sync groups
                            ViewDao.getInstance().syncGroups();
                        }
                    }

                    db.setTransactionSuccessful();
                    db.setVersion(114);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Adds the means, areano and zoneno columns to messages, which every MessageDao reader and
     * insertMessage use.
     */
    private void upgradeToVersion113(SQLiteDatabase db) {
        synchronized (DBHelper.getInstance()) {
            if (db.getVersion() < 113) {
                db.beginTransaction();
                try {
                    db.execSQL("ALTER TABLE messages ADD means VARCHAR");
                    db.execSQL("ALTER TABLE messages ADD areano INTEGER default 0");
                    db.execSQL("ALTER TABLE messages ADD zoneno INTEGER default 0");
                    db.setTransactionSuccessful();
                    db.setVersion(113);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Reads the devices of types 0 to 3, decrypts each password with decryptStored and saves the
     * device back with the decrypted value through updateDevice.
     */
    private void upgradeToVersion115(SQLiteDatabase db) {
        synchronized (DBHelper.getInstance()) {
            if (db.getVersion() < 115) {
                db.beginTransaction();
                try {
                    List<Device> devices = new ArrayList<>();
                    devices.addAll(DeviceDbManager.getInstance().queryDevicesByType(0));
                    devices.addAll(DeviceDbManager.getInstance().queryDevicesByType(1));
                    devices.addAll(DeviceDbManager.getInstance().queryDevicesByType(2));
                    devices.addAll(DeviceDbManager.getInstance().queryDevicesByType(3));
                    for (Device device : devices) {
                        try {
                            String decryptedPwd = Aes256Utiles.decryptStored("AES_KEY_PLACEHOLDER", device.getPassWord());
                            device.setPassWord(decryptedPwd);
                            DeviceDbManager.getInstance().updateDevice(device);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    db.setTransactionSuccessful();
                    db.setVersion(115);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }


    /**
     * Adds one integer column with default 0 to devices.
     */
    private void upgradeToVersion116(SQLiteDatabase db) {
        synchronized (DBHelper.getInstance()) {
            if (db.getVersion() < 116) {
                db.beginTransaction();
                try {
                    db.execSQL("ALTER TABLE devices ADD isFuckingKL INTEGER default 0");
                    db.setTransactionSuccessful();
                    db.setVersion(116);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Sets the channel names of every device of type 1 to the single name "Channel 01"; an empty
     * or null device list simply commits and records version 117.
     */
    private void upgradeToVersion117(SQLiteDatabase db) {
        synchronized (DBHelper.getInstance()) {
            if (db.getVersion() < 117) {
                db.beginTransaction();
                try {
                    List<Device> deviceList = DeviceDbManager.getInstance().getDeviceIdsByType(1);

                    if (deviceList != null && deviceList.size() > 0) {
                        for (Device d : deviceList) {
                            ChannelManager.getInstance().updateChannelNames(d.getId(), new String[]{"Channel 01"});
                        }
                    }

                    db.setTransactionSuccessful();
                    db.setVersion(117);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Runs every step in ascending order; each step checks the version again, so calling this on
     * an already current database changes nothing.
     */
    public void upgrade(SQLiteDatabase db, Context context) {
        upgradeToVersion100(db, context);
        upgradeToVersion101(db);
        upgradeToVersion102(db);
        upgradeToVersion103(db);
        upgradeToVersion104(db);
        upgradeToVersion105(db);

        // The version is captured after step 105, so the branches below depend on the version
        // reached so far and not on the one the database had when upgrade started.
        int curV = db.getVersion();

        // Compatible path: a database that was at 105 or lower after the first steps gets steps
        // 107, 109 and 110, one at 106 gets 109, 110 and 111, and one at 107 or above gets none of
        // these here.
        if (ProviderLocator.getDMSSCompatibleProvider().isCompatible()) {
            // Step 106 runs only when the roomno check fails; because the match is on a substring,
            // a table that already has showroomno also passes this check.
            if (!hasColumn("doordetail","roomno")) {
                upgradeToVersion106(db);
            }
            if (curV <= 105) {
                upgradeToVersion107(db);
                if (!hasColumn("doordetail","showroomno")){
                    upgradeToVersion109(db);
                }
                upgradeToVersion110(db);
            } else if (curV == 106) {
                if (!hasColumn("doordetail","showroomno")){
                    upgradeToVersion109(db);
                }
                upgradeToVersion110(db);
                upgradeToVersion111(db);
            }
        } else {
            // Non-compatible path: step 106 always runs and relies on its own version check.
            upgradeToVersion106(db);
            if (curV <= 106) {
                upgradeToVersion107(db);
                upgradeToVersion109(db);
                upgradeToVersion110(db);
                // The version is set to 111 directly, so the re-encoding in step 111 never runs on
                // this branch; the same holds after the step 108 branch below.
                db.setVersion(111);
            } else if (curV == 107) {
                upgradeToVersion108(db);
                upgradeToVersion109(db);
                upgradeToVersion110(db);
                db.setVersion(111);
            } else {
                // Versions from 108 upward take steps 109, 110 and 111, and each of them skips
                // itself when the version is already past it.
                upgradeToVersion109(db);
                upgradeToVersion110(db);
                upgradeToVersion111(db);
            }
        }
        // Steps 112 to 117 run the same way on both paths.
        upgradeToVersion112(db);
        upgradeToVersion113(db);
        upgradeToVersion114(db);
        upgradeToVersion115(db);
        upgradeToVersion116(db);
        upgradeToVersion117(db);
    }


    /**
     * Returns true when sqlite_master has an entry named tableName whose stored SQL contains
     * columnName; a failed query is logged and returns false.
     */
    public boolean hasColumn(String tableName, String columnName) {
        synchronized (DBHelper.getInstance()) {
            Cursor cursor = null;
            boolean result = false;
            try {
                // The query uses the database held by DBHelper, not any handle passed to upgrade.
                cursor = DBHelper.getInstance().getDatabase().rawQuery(
                        "SELECT * FROM sqlite_master WHERE name = ? and sql like ?",
                        new String[]{tableName, "%" + columnName + "%"});
                result = null != cursor && cursor.moveToFirst();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
            return result;
        }
    }
}
