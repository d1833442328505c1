/*
 * Stores favourite channel groups in the groups table, where each row holds a name and a
 * comma-separated channelMap string of channel ids. Reads parse that string through
 * fillChannelNames, which turns each id into a "device - channel" label, either from the local
 * channels/devices join or, for ids at or above 1000000, from the account-scoped ChannelDao and
 * DeviceDao. Writes go the other way through buildChannelMapString, which tags offset ids with
 * "###" and a username. Most methods hold the DBHelper instance's lock around their database work,
 * so those reads and writes run one at a time.
 */
package com.lorvirio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.session.ProviderLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupDao {
    /**
     * Lazily created shared instance; getInstance is synchronized so two threads cannot each
     * create one.
     */
    private static GroupDao instance;
    public static synchronized GroupDao getInstance() {
        if(instance == null) {
            instance = new GroupDao();
        }
        return instance;
    }
    /**
     * Parses a stored channelMap string into con's channel map, keyed by channel id with a "device
     * - channel" label. An empty string yields no entries. Example: "5,1000007###u1" splits into
     * "5", looked up through the local join, and "1000007###u1", which is resolved as cloud
     * channel 7 only when "u1" equals account and an access token is present.
     */
    private void fillChannelNames(ChannelGroup con,String channelMapName,Context context ,String account) {
        synchronized (DBHelper.getInstance()) {
            String[] channelIds = null;
            int count = 0;
            // A null string fails this test and reaches split, which throws; the find and list
            // callers catch that and return what was built so far.
            if(!"".equals(channelMapName)) {
                channelIds = channelMapName.split(",");
                count = channelIds.length;
            }
            for(int j = 0; j < count; ++j) {
                int channelId;
                String[] strSplit = null;

                // "###" separates the id from the username it was saved under; plain entries have
                // no suffix, so strSplit stays null.
                if(channelIds[j].contains("###")){
                    strSplit = channelIds[j].split("###");
                    channelId = Integer.valueOf(strSplit[0]);
                }else {
                    channelId = Integer.valueOf(channelIds[j]);
                }

                // Ids at or above 1000000 carry an offset, and subtracting it gives the id used
                // with ChannelDao. Such an id without a "###" suffix is skipped because strSplit
                // is null.
                if(channelId >= 1000000){
                    // Entries saved under a different username, or read while no access token is
                    // present, are left out of the map rather than shown.
                    if(strSplit != null && strSplit[1].equals(account) && !TextUtils.isEmpty(ProviderLocator.getAccountProvider().getAccessToken())) {
                        ChannelEntity channelEntity = ChannelDao.getInstance(context,account).getChannelEntityById(channelId - 1000000);
                        if(channelEntity != null) {
                            DeviceEntity deviceEntity = DeviceDao.getInstance(context,account).getDeviceBySN(channelEntity.getDeviceSN());
                            // If either the channel or its device is missing, the entry is dropped
                            // silently.
                            if(deviceEntity != null) {
                                String name = deviceEntity.getDeviceName() + " - " + channelEntity.getName();
                                con.getChannelMap().put(channelId, name);
                            }
                        }
                    }
                }else {
                    // The join needs a matching device row, so a channel whose device row is gone
                    // gives no label.
                    String sql = "SELECT c.name,d.devicename FROM channels c,devices d WHERE d.id = c.did AND c.id = " + channelId;
                    Cursor cursor = DBHelper.getInstance().getDatabase().rawQuery(sql, null);
                    // Column 1 is devicename and column 0 is name, so the label reads "device -
                    // channel"; several rows for one id leave the last one's label.
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(1) + " - " + cursor.getString(0);
                        con.getChannelMap().put(channelId, name);
                    }
                    cursor.close();
                }

            }
        }
    }

    /**
     * Serialises the group's channel map back to the stored form, joining keys with commas in the
     * map's iteration order. Keys above 1000000 get "###" plus getUsername(3), so {5, 1000007}
     * with username "u1" becomes "5,1000007###u1". Only keys are written; labels are rebuilt on
     * read.
     */
    private String buildChannelMapString(ChannelGroup group) {
        synchronized (DBHelper.getInstance()) {
            StringBuffer channelMap = new StringBuffer();
            for (Map.Entry<Integer, String> entry : group.getChannelMap().entrySet()) {
                int channelID = entry.getKey();
                String channelIDStr = "";
                if(channelID > 1000000){
                    channelIDStr = channelID + "###" + ProviderLocator.getAccountCustomProvider().getUsername(3);
                }else {
                    channelIDStr = channelID + "";
                }

                // The first entry is appended bare so the result has no leading comma.
                if (channelMap.length() <= 0) {
                    channelMap.append(channelIDStr);
                } else {
                    channelMap.append("," + channelIDStr);
                }
            }
            return channelMap.toString();
        }
    }

    /**
     * Returns the group with this id, or null if no row matches or the query fails before a row is
     * read; if several rows match, the last one read is returned.
     */
    public ChannelGroup findById(int id,Context context ,String account) {
        synchronized (DBHelper.getInstance()) {
            Cursor cursor = null;
            ChannelGroup channelGroup = null;
            try {
                String query = "SELECT * FROM groups where id = ?";
                cursor = DBHelper.getInstance().getDatabase().rawQuery(query, new String[] {String.valueOf(id)});
                while (cursor.moveToNext()) {
                    channelGroup = new ChannelGroup();
                    channelGroup.setGroupId(cursor.getInt(cursor.getColumnIndex("id")));
                    channelGroup.setGroupName(cursor.getString(cursor.getColumnIndex("name")));
                    String channelMapName = cursor.getString(cursor.getColumnIndex("channelMap"));
                    // channelGroup is assigned before this call, so a failure while resolving
                    // names still returns the group with its id and name and a partial channel
                    // map.
                    fillChannelNames(channelGroup,channelMapName,context ,account );
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            finally {
                if(cursor != null) {
                    cursor.close();
                }
            }

            return channelGroup;
        }
    }

    /**
     * Same as findById but matched on name; when several rows share the name, the last one read is
     * returned.
     */
    public ChannelGroup findByName(String name ,Context context ,String account) {
        synchronized (DBHelper.getInstance()) {
            Cursor cursor = null;
            ChannelGroup channelGroup = null;
            try {
                String query = "SELECT * FROM groups where name = ?";
                cursor = DBHelper.getInstance().getDatabase().rawQuery(query, new String[] {name});
                while (cursor.moveToNext()) {
                    channelGroup = new ChannelGroup();
                    channelGroup.setGroupId(cursor.getInt(cursor.getColumnIndex("id")));
                    channelGroup.setGroupName(cursor.getString(cursor.getColumnIndex("name")));
                    String channelMapName = cursor.getString(cursor.getColumnIndex("channelMap"));
                    fillChannelNames(channelGroup,channelMapName,context,account);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            finally {
                if(cursor != null) {
                    cursor.close();
                }
            }

            return channelGroup;
        }
    }

    /**
     * Returns every group row with its channel labels resolved. The list is empty, not null, when
     * the table has no rows, and holds only the groups read so far if an exception stops the loop.
     */
    public List<ChannelGroup> listAll(Context context, String account) {
        List<ChannelGroup> groups = null;
        synchronized (DBHelper.getInstance()) {
            groups = new ArrayList<ChannelGroup>();
            Cursor cursor = null;
            try {
                cursor = DBHelper.getInstance().getDatabase().rawQuery("select * from groups", null);
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    int groupId = cursor.getInt(cursor.getColumnIndex("id"));
                    ChannelGroup channelGroup = new ChannelGroup();
                    channelGroup.setGroupId(groupId);
                    channelGroup.setGroupName(name);
                    String channelMapName = cursor.getString(cursor.getColumnIndex("channelMap"));
                    // Logs each raw channelMap string under the "info" tag.
                    Log.i("info", "show:" + channelMapName);
                    fillChannelNames(channelGroup,channelMapName,context, account);
                    groups.add(channelGroup);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return groups;
    }

    /** All favourite groups with their channels (as listAll). */
    public List<ChannelGroup> getGroups(Context context, String account) {
        return listAll(context, account);
    }

    /**
     * Always returns true, whether or not a row with that id existed.
     */
    public boolean deleteById(int groupId) {
        synchronized (DBHelper.getInstance()) {
            DBHelper.getInstance().getDatabase().delete("groups", "id=?", new String[]{String.valueOf(groupId)});
            return true;
        }
    }

    /**
     * Inserts a new group row from the name and the serialised channel map; the insert's result is
     * ignored, so it returns true even when the insert fails.
     */
    public boolean insert3(ChannelGroup group) {
        synchronized (DBHelper.getInstance()) {
            ContentValues values = new ContentValues();
            values.put("name", group.getGroupName());
            values.put("channelMap", buildChannelMapString(group));

            DBHelper.getInstance().getDatabase().insert("groups", "", values);
            return true;
        }
    }



    /**
     * Returns true once the insert succeeds and false when it fails.
     */
    public boolean addWithChannels(ChannelGroup group, List<Integer> channels, Context context, String account) {

        boolean ret = false;

        int groupId = -1;

        // Uses the row id returned by the insert; the group id must be set before
        // saveChannels because mergeChannelMap updates by id.
        groupId = insertReturningId(group);
        // SQLiteDatabase.insert returns -1 on failure; in that case no channels are saved and
        // false is returned.
        if (groupId != -1) {
            // this group id will be used in saveChannels
            group.setGroupId(groupId);

            // ret becomes true as soon as the row exists, since saveChannels reports nothing back.
            saveChannels(group, channels, context, account);
            ret = true;
        }
        return ret;
    }

    /**
     * True only when no group row has exactly this name.
     */
    public boolean isNameUnused(String name) {
        synchronized (DBHelper.getInstance()) {

            boolean bRet = false;
            Cursor cursor = DBHelper.getInstance().getDatabase().rawQuery("SELECT id FROM groups " + "WHERE name = ?", new String[] {name});
            if (cursor.getCount() <= 0) {
                bRet = true;
            }
            cursor.close();

            return bRet;
        }
    }

    /**
     * Overwrites the stored channelMap with the given string as-is, without the ### merge done by
     * mergeChannelMap; it does not take the DBHelper lock and always returns true.
     */
    public boolean updateChannelMap(String channelMapName, int groupId) {
        ContentValues values = new ContentValues();
        values.put("channelMap", channelMapName);

        DBHelper.getInstance().getDatabase().update("groups", values, "id=?", new String[] {String.valueOf(groupId)});
        return true;
    }

    /** Replaces the stored channel list of the group (as updateChannelMap). */
    public boolean updateChannels(String channelMapName, int groupId) {
        return updateChannelMap(channelMapName, groupId);
    }

    /**
     * Inserts like insert3 but returns the new row id narrowed to int, or -1 when
     * SQLiteDatabase.insert reports failure.
     */
    public int insertReturningId(ChannelGroup group) {
        synchronized (DBHelper.getInstance()) {
            ContentValues values = new ContentValues();
            values.put("name", group.getGroupName());
            values.put("channelMap", buildChannelMapString(group));

            long id = DBHelper.getInstance().getDatabase().insert("groups", "", values);

            return (int)id;
        }
    }

    // resolves the channel names into the group, then stores the merged channel map
    public void saveChannels(ChannelGroup group, List<Integer> channels, Context context, String account) {
        synchronized (DBHelper.getInstance()) {
            String sql;
            Cursor cursor;
            String name;
            // Unlike fillChannelNames, cloud ids here are resolved without checking an account
            // suffix or access token, and labels are added to the map the group already holds
            // rather than replacing it.
            for(int j = 0; j < channels.size(); ++j) {
                int channelId = channels.get(j);
                if(channelId >= 1000000){
                    ChannelEntity channelEntity = ChannelDao.getInstance(context,account).getChannelEntityById(channelId - 1000000);
                    if(channelEntity != null) {
                        DeviceEntity deviceEntity = DeviceDao.getInstance(context,account).getDeviceBySN(channelEntity.getDeviceSN());
                        if(deviceEntity != null) {
                            name = deviceEntity.getDeviceName() + " - " + channelEntity.getName();
                            group.getChannelMap().put(channelId, name);
                        }
                    }
                }else {
                    // Same local join as fillChannelNames; an id with no channel and device row
                    // adds nothing to the map, so mergeChannelMap will not store it.
                    sql = "SELECT c.name,d.devicename FROM channels c,devices d WHERE d.id = c.did AND c.id = " + channelId;
                    cursor = DBHelper.getInstance().getDatabase().rawQuery(sql, null);
                    while(cursor.moveToNext()) {
                        name =  cursor.getString(1) + " - " + cursor.getString(0);
                        group.getChannelMap().put(channelId, name);
                    }
                    cursor.close();
                }
            }
            // Must run after the map is filled and with the group id already set, since it
            // rewrites the row found by that id.
            mergeChannelMap(group);
        }
    }

    /**
     * Removes every group row whose name is the literal "###default###"; always returns true.
     */
    public boolean deleteDefaultGroup() {
        synchronized (DBHelper.getInstance()) {
            DBHelper.getInstance().getDatabase().delete("groups", "name=?", new String[] {"###default###"});
            return true;
        }
    }

    /**
     * Rebuilds channelMap from the group and re-appends old ### entries: without a token every old
     * cloud entry is kept, with one only entries not belonging to the current username are kept.
     * Plain ids are always dropped, since the map is their source.
     */
    public boolean mergeChannelMap(ChannelGroup group) {
        synchronized (DBHelper.getInstance()) {
            // Stays "" when no row has the group's id, and then only the freshly built map is
            // written.
            String strSql = "";

            Cursor cursor = null;
            try {
                String query = "SELECT * FROM groups where id = ?";
                cursor = DBHelper.getInstance().getDatabase().rawQuery(query, new String[] {String.valueOf(group.getGroupId())});
                // If several rows had the id, the last one's channelMap is used.
                while (cursor.moveToNext()) {
                    String channelMapName = cursor.getString(cursor.getColumnIndex("channelMap"));
                    strSql = channelMapName;
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
            String channelMap = buildChannelMapString(group);

            // Example with a token and getUsername(3) returning "u1": stored
            // "5,1000007###u1,1000009###u2" and a map holding 1000008 start from "1000008###u1".
            // "5" is dropped, "1000007###u1" is dropped because it ends with the current suffix,
            // and "1000009###u2" is kept, giving "1000008###u1,1000009###u2".
            if(strSql != null && !strSql.equals("")) {
                // A single stored entry takes this branch, with the same rules as the loop below
                // but without splitting.
                if(!strSql.contains(",")){
                    if(!TextUtils.isEmpty(ProviderLocator.getAccountProvider().getAccessToken())) {
                        if (strSql.contains("###") && !strSql.endsWith("###" + ProviderLocator.getAccountCustomProvider().getUsername(3))) {
                            channelMap = channelMap + (channelMap.equals("") ? "" : ",") + strSql;
                        }
                    }else {
                        if(strSql.contains("###")) {
                            channelMap = channelMap + (channelMap.equals("") ? "" : ",") + strSql;
                        }
                    }
                }else {
                    String[] strOld = strSql.split(",");
                    for(String str : strOld) {
                        if (str.contains("###") && !TextUtils.isEmpty(ProviderLocator.getAccountProvider().getAccessToken())) {
                            // Matches the whole account suffix, so only the current account's
                            // entries are dropped.
                            if (!str.endsWith("###" + ProviderLocator.getAccountCustomProvider().getUsername(3))) {
                                channelMap = channelMap + (channelMap.equals("") ? "" : ",") + str;
                            }
                        } else {
                            // Reached for plain ids, which fail this test and are dropped, and for
                            // ### entries read while no token is present, which are all kept.
                            if(str.contains("###")) {
                                channelMap = channelMap + (channelMap.equals("") ? "" : ",") + str;
                            }
                        }
                    }
                }
            }

            ContentValues values = new ContentValues();
            // The name is written too, so a rename held in memory is saved by this call.
            values.put("name", group.getGroupName());
            values.put("channelMap", channelMap);

            // Matches by the group's id; with no matching row nothing is written, yet true is
            // returned.
            DBHelper.getInstance().getDatabase().update("groups", values, "id=?", new String[] {String.valueOf(group.getGroupId())});
            return true;
        }
    }

    /**
     * Changes only the name column and leaves channelMap as stored; always returns true.
     */
    public boolean updateName(ChannelGroup group) {
        synchronized (DBHelper.getInstance()) {
            ContentValues values = new ContentValues();
            values.put("name", group.getGroupName());

            DBHelper.getInstance().getDatabase().update("groups", values, "id=?", new String[] {String.valueOf(group.getGroupId())});
            return true;
        }
    }
}
