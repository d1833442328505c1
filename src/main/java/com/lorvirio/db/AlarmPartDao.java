/*
 * Keeps the alarmpart table through a lazily created singleton. Each row is a part tied to a host
 * by alarmboxsn and identified within it by sn, and rows map to AlarmPart objects. Each query and
 * write runs while holding the lock of the DBHelper singleton; Java monitors are reentrant, so
 * savePartsPreservingState can call getPartMapByBox, deletePartsByBox and insertPart while it
 * already holds that lock. Every read fills the same ten AlarmPart fields, and the enable column,
 * written as 1 or 0, is read back with any nonzero value meaning true.
 */
package com.lorvirio.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AlarmPartDao {
    /**
     * Created on the first getInstance call; the DAO holds no data of its own.
     */
    private static AlarmPartDao instance;

    public static synchronized AlarmPartDao getInstance() {
        if (instance == null) {
            instance = new AlarmPartDao();
        }
        return instance;
    }

    /**
     * Returns the part on this channel of host alarmboxSN. When no row matches, it still returns a
     * new AlarmPart with default field values rather than null, so a missing part is not signalled
     * by null. When several rows match, the last row read wins.
     */
    public AlarmPart getPartByChannel(String alarmboxSN, int channel) {
        synchronized (DBHelper.getInstance()) {
            AlarmPart alarmPart = new AlarmPart();
            String sql = String.format(Locale.US, "select * from %s where %s=? and %s=?",
                    "alarmpart", AlarmPart.COL_ALARMBOXSN, AlarmPart.COL_CHANNELID);
            Cursor cursor = null;
            try {
                // channel + "" turns the int into the string form that the bind arguments take.
                cursor = DBHelper.getInstance().getDatabase().rawQuery(sql, new String[]{alarmboxSN, channel + ""});
                // The same object is refilled on every row, which is why the last matching row
                // decides the result.
                while (cursor.moveToNext()) {
                    alarmPart.setAlarmboxsn(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_ALARMBOXSN)));
                    alarmPart.setId(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_ID)));
                    alarmPart.setName(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_NAME)));
                    alarmPart.setEnable(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_ENABLE)) != 0);
                    alarmPart.setChannelID(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_CHANNELID)));
                    alarmPart.setSnName(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_SN)));
                    alarmPart.setPartType(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_PARTTYPE)));
                    alarmPart.setAssDeviceChannelId(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_ASS_CHANNEL_ID)));
                    alarmPart.setAssDeviceSn(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_ASS_DEVICE_SN)));
                    alarmPart.setModeState(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_MODE_STATE)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return alarmPart;
        }
    }

    /**
     * 通过报警主机获取报警部件列表
     *
     * @param alarmboxsn 报警主机sn
     */
    public List<AlarmPart> getPartsByBox(String alarmboxsn) {
        // Returns every part of the host. The list is empty when none match or when reading
        // throws, because the exception is only printed.
        synchronized (DBHelper.getInstance()) {
            List<AlarmPart> listItems = new ArrayList<>();

            Cursor cursor = null;
            try {
                // String.valueOf of a null reference gives the text "null", so a null alarmboxsn
                // searches for a host stored under that literal text.
                cursor = DBHelper.getInstance().getDatabase().rawQuery("SELECT * FROM alarmpart where alarmboxsn =?", new
                        String[]{String.valueOf(alarmboxsn)});
                while (cursor.moveToNext()) {
                    AlarmPart alarmPart = new AlarmPart();
                    alarmPart.setAlarmboxsn(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_ALARMBOXSN)));
                    alarmPart.setId(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_ID)));
                    alarmPart.setName(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_NAME)));
                    alarmPart.setEnable(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_ENABLE)) != 0);
                    alarmPart.setChannelID(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_CHANNELID)));
                    alarmPart.setSnName(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_SN)));
                    alarmPart.setPartType(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_PARTTYPE)));
                    alarmPart.setAssDeviceChannelId(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_ASS_CHANNEL_ID)));
                    alarmPart.setAssDeviceSn(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_ASS_DEVICE_SN)));
                    alarmPart.setModeState(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_MODE_STATE)));
                    listItems.add(alarmPart);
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
    }

    /**
     * 插入报警部件
     *
     * @param alarmPart 要插入的记录
     */
    public void insertPart(AlarmPart alarmPart) {
        // The insert happens only when no row has the same sn and alarmboxsn. Otherwise the call
        // does nothing, so it never updates an existing part.
        if (!hasPart(alarmPart.getSnName(), alarmPart.getAlarmboxsn())) {
            synchronized (DBHelper.getInstance()) {
                ContentValues values = new ContentValues();
                values.put(AlarmPart.COL_ALARMBOXSN, alarmPart.getAlarmboxsn());
                values.put(AlarmPart.COL_CHANNELID, alarmPart.getChannelID());
                // Stored as 1 or 0; the readers in this class treat any nonzero value as enabled.
                values.put(AlarmPart.COL_ENABLE, alarmPart.isEnable() ? 1 : 0);
                values.put(AlarmPart.COL_NAME, alarmPart.getName());
                values.put(AlarmPart.COL_SN, alarmPart.getSnName());
                values.put(AlarmPart.COL_PARTTYPE, alarmPart.getPartType());
                values.put(AlarmPart.COL_ASS_CHANNEL_ID, alarmPart.getAssDeviceChannelId());
                values.put(AlarmPart.COL_ASS_DEVICE_SN, alarmPart.getAssDeviceSn());
                values.put(AlarmPart.COL_MODE_STATE, alarmPart.getModeState());
                // The empty string is the nullColumnHack argument, which only takes effect when
                // values is empty; here values always holds nine columns.
                DBHelper.getInstance().getDatabase().insert("alarmpart", "", values);
            }
        }
    }

    /**
     * 保存报警部件，保留已有部件的名称、模式状态和关联通道
     */
    public void savePartsPreservingState(List<AlarmPart> parts) {
        // Replaces the stored parts of the first list element's host with the list. When an
        // incoming part's sn matches a stored one, the stored modeState, assDeviceChannelId and
        // name are first copied into the incoming object, so the caller's objects are changed.
        // Only rows of that first host are deleted, and a null or empty list changes nothing.
        synchronized (DBHelper.getInstance()) {
            if (parts != null && !parts.isEmpty()) {
                // The snapshot must be taken before the delete; after it, the stored names and
                // states would be gone.
                Map<String, AlarmPart> map = getPartMapByBox(parts.get(0).getAlarmboxsn());
                deletePartsByBox(parts.get(0).getAlarmboxsn());
                if (parts.size() > 0) {
                    for (AlarmPart part: parts) {
                        // The map is keyed by sn, so at most one stored entry matches. A part
                        // without a match keeps the values it came with; for example, a newly
                        // added part keeps its incoming name.
                        for (Map.Entry<String, AlarmPart> entry : map.entrySet()) {
                            if (part.getSnName().equals(entry.getValue().getSnName())) {
                                part.setModeState(entry.getValue().getModeState());
                                part.setAssDeviceChannelId(entry.getValue().getAssDeviceChannelId());
                                part.setName(entry.getValue().getName());
                            }
                        }
                        // The host's rows were deleted above, so hasPart finds a match here only
                        // when an earlier part in this list had the same sn, and that later
                        // duplicate is not inserted.
                        insertPart(part);
                    }
                }
            }
        }
    }

    /**
     * 查询报警部件是否存在
     *
     * @param sn       部件sn
     * @param alarmsn  主机sn
     */
    public boolean hasPart(String sn, String alarmsn) {
        // count(*) always yields exactly one row, so the loop body runs once and returns true when
        // that count is above zero.
        synchronized (DBHelper.getInstance()) {
            Cursor cursor = DBHelper.getInstance().getDatabase().rawQuery("SELECT count(*) FROM alarmpart WHERE sn = ? AND alarmboxsn = ?",
                    new String[]{sn, alarmsn});
            while (cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    cursor.close();
                    return true;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
    }

    /**
     * 获取排除若干部件类型之后的部件列表
     *
     * @param alarmboxsn 报警主机sn
     */
    public List<AlarmPart> getPartsExcludingTypes(String alarmboxsn){
        // Works like getPartsByBox but leaves out parts whose partType is 5, 3, 7, 13 or 11. Under
        // SQL's rules a row with a null partType fails every <> test, so it is left out too.
        synchronized (DBHelper.getInstance()) {
            List<AlarmPart> listItems = new ArrayList<>();

            Cursor cursor = null;
            try {
                cursor = DBHelper.getInstance().getDatabase().rawQuery("SELECT * FROM alarmpart where alarmboxsn =? AND partType <>? " +
                                "AND partType <>? AND partType <>?"
                                + " AND partType <>? AND partType <>?",
                        new String[]{String.valueOf(alarmboxsn), String.valueOf(5), String.valueOf(3),
                                String.valueOf(7), String.valueOf(13), String.valueOf(11)});
                while (cursor.moveToNext()) {
                    AlarmPart alarmPart = new AlarmPart();
                    alarmPart.setAlarmboxsn(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_ALARMBOXSN)));
                    alarmPart.setId(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_ID)));
                    alarmPart.setName(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_NAME)));
                    alarmPart.setEnable(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_ENABLE)) != 0);
                    alarmPart.setChannelID(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_CHANNELID)));
                    alarmPart.setSnName(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_SN)));
                    alarmPart.setPartType(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_PARTTYPE)));
                    alarmPart.setAssDeviceChannelId(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_ASS_CHANNEL_ID)));
                    alarmPart.setAssDeviceSn(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_ASS_DEVICE_SN)));
                    alarmPart.setModeState(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_MODE_STATE)));
                    listItems.add(alarmPart);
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
    }

    /**
     * 修改部件 根据主机sn和部件sn
     *
     * @param part 要修改的部件
     */
    public void updatePart(AlarmPart part) {
        // Overwrites every mapped column except sn and id on the row matching the part's host and
        // sn. Since sn is the key here, it cannot be changed this way, and nothing is inserted
        // when no row matches.
        synchronized (DBHelper.getInstance()) {
            ContentValues values = new ContentValues();
            values.put(AlarmPart.COL_ALARMBOXSN, part.getAlarmboxsn());
            values.put(AlarmPart.COL_CHANNELID, part.getChannelID());
            values.put(AlarmPart.COL_ENABLE, part.isEnable() ? 1 : 0);
            values.put(AlarmPart.COL_NAME, part.getName());
            values.put(AlarmPart.COL_PARTTYPE, part.getPartType());
            values.put(AlarmPart.COL_ASS_CHANNEL_ID, part.getAssDeviceChannelId());
            values.put(AlarmPart.COL_ASS_DEVICE_SN, part.getAssDeviceSn());
            values.put(AlarmPart.COL_MODE_STATE, part.getModeState());
            DBHelper.getInstance().getDatabase().update("alarmpart",
                    values, "alarmboxsn=? and sn=?",
                    new String[]{part.getAlarmboxsn(), part.getSnName()});
        }
    }

    /**
     * 删除部件 根据部件sn和主机sn
     *
     * @param partsn 部件sn
     * @param boxSn  主机sn
     */
    public void deletePart(String partsn, String boxSn) {
        // Removes only rows that match both serials; a part with the same sn under another host is
        // left alone.
        synchronized (DBHelper.getInstance()) {
            //将宿主缓存的SN报警部件删除
            DBHelper.getInstance().getDatabase().delete("alarmpart", "sn=? AND alarmboxsn= ?", new String[]{partsn, boxSn});
        }
    }

    /**
     * 查询某一报警部件
     *
     * @param alarmsn 对应报警部件的sn
     */
    public AlarmPart getPartBySn(String alarmsn) {
        // Searches by sn alone across all hosts. It returns null when no row matches and, if
        // several hosts hold the same sn, the last row the cursor yields.
        synchronized (DBHelper.getInstance()) {
            AlarmPart alarmPart = null;

            Cursor cursor = null;
            try {
                cursor = DBHelper.getInstance().getDatabase().rawQuery("SELECT * FROM alarmpart where sn =?", new
                        String[]{String.valueOf(alarmsn)});
                while (cursor.moveToNext()) {
                    alarmPart = new AlarmPart();
                    alarmPart.setAlarmboxsn(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_ALARMBOXSN)));
                    alarmPart.setId(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_ID)));
                    alarmPart.setName(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_NAME)));
                    alarmPart.setEnable(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_ENABLE)) != 0);
                    alarmPart.setChannelID(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_CHANNELID)));
                    alarmPart.setSnName(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_SN)));
                    alarmPart.setPartType(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_PARTTYPE)));
                    alarmPart.setAssDeviceChannelId(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_ASS_CHANNEL_ID)));
                    alarmPart.setAssDeviceSn(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_ASS_DEVICE_SN)));
                    alarmPart.setModeState(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_MODE_STATE)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return alarmPart;
        }
    }

    /**
     * Returns the host's parts keyed by sn; if two rows share an sn, the row read later replaces
     * the earlier one. The map is empty when nothing matches or reading throws.
     */
    public Map<String, AlarmPart> getPartMapByBox(String boxsn) {
        synchronized (DBHelper.getInstance()) {
            Map<String, AlarmPart> map = new HashMap<>();

            Cursor cursor = null;
            try {
                cursor = DBHelper.getInstance().getDatabase().rawQuery("SELECT * FROM alarmpart where alarmboxsn =?", new
                        String[]{String.valueOf(boxsn)});
                while (cursor.moveToNext()) {
                    AlarmPart alarmPart = new AlarmPart();
                    alarmPart.setAlarmboxsn(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_ALARMBOXSN)));
                    alarmPart.setId(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_ID)));
                    alarmPart.setName(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_NAME)));
                    alarmPart.setEnable(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_ENABLE)) != 0);
                    alarmPart.setChannelID(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_CHANNELID)));
                    alarmPart.setSnName(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_SN)));
                    alarmPart.setPartType(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_PARTTYPE)));
                    alarmPart.setAssDeviceChannelId(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_ASS_CHANNEL_ID)));
                    alarmPart.setAssDeviceSn(cursor.getString(cursor.getColumnIndex(AlarmPart.COL_ASS_DEVICE_SN)));
                    alarmPart.setModeState(cursor.getInt(cursor.getColumnIndex(AlarmPart.COL_MODE_STATE)));
                    map.put(alarmPart.getSnName(),alarmPart);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return map;
        }
    }

    /**
     * Deletes every part of the host; savePartsPreservingState calls it only after taking its
     * snapshot.
     */
    public void deletePartsByBox(String boxsn) {
        synchronized (DBHelper.getInstance()) {
            DBHelper.getInstance().getDatabase().delete("alarmpart", "alarmboxsn=?", new String[]{boxsn});

        }
    }
}
