/*
 * Backs a naming dialog with storage lookups and updates for channel groups, alarm channel names
 * and map entries. Group operations go through GroupDao with the user from getUsername(3), channel
 * names through AlarmChannelDao, and name validity through CommonUtils3. isNameAvailable opens
 * devicechannel.db on first use and keeps the handle in a field for later calls.
 */
package com.mm.android.direct.gdmssphone.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.AlarmChannelDao;
import com.lorvirio.db.ChannelGroup;
import com.lorvirio.db.GroupDao;
import com.mm.logic.utility.Aes256Utiles;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DialogModel implements DialogApi {
    protected Context context;
    private SQLiteDatabase database;

    public DialogModel(Context context) {
        this.context = context;
    }

    /**
     * Deletes every ASCII and full-width punctuation character listed in the class, so "a#b！c"
     * becomes "abc"; periods, hyphens and ASCII parentheses are not in the class and stay.
     */
    public String removeSpecialChars(String src) {
        String regEx = "[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(src);
        return m.replaceAll("");
    }

    @Override
    public void saveMessage(String newName, int position) {

        ChannelGroup group = new ChannelGroup();
        group.setGroupName(newName);

        // Position -1 inserts a group with no channels; any other value is added to the new group
        // as its single channel id.
        if (position == -1) {
            GroupDao.getInstance().insert3(group);
        } else {
            List<Integer> channelIds = new ArrayList<Integer>();
            channelIds.add(position);
            GroupDao.getInstance().addWithChannels(group, channelIds, context,
                    ProviderLocator.getAccountCustomProvider().getUsername(3));
        }
    }

    /**
     * Stores channelName for the channel identified by deviceId and channelSn.
     */
    @Override
    public void saveMapping(String channelName, int deviceId, int channelSn) {
        AlarmChannelDao.getInstance().updateChannelName(channelName, deviceId, channelSn);
    }

    /**
     * Renames the group stored under oldName and merges it back; if no group has that name,
     * nothing happens.
     */
    public void updateContent(String oldName, String newName) {
        ChannelGroup group = GroupDao.getInstance().findByName(oldName, context, ProviderLocator
                .getAccountCustomProvider().getUsername(3));
        if (group != null) {
            group.setGroupName(newName);
            GroupDao.getInstance().mergeChannelMap(group);
        }
    }

    /**
     * Passes AlarmChannelDao's isChannelNameAvailable answer for this device and name back
     * unchanged.
     */
    public boolean hasMapping(int deviceId, String channelName) {
        return AlarmChannelDao.getInstance().isChannelNameAvailable(deviceId, channelName);
    }

    public boolean isValidDevice(String deviceName) {
        return CommonUtils3.isValidName(deviceName);
    }

    /**
     * Returns GroupDao.isNameUnused directly, so true means the DAO reports the name as unused.
     */
    public boolean isMessageExists(String name) {
        return GroupDao.getInstance().isNameUnused(name);
    }

    @Override
    public boolean isNameAvailable(String name) {
        boolean result = true;
        // The database is opened once and reused by later calls through the field.
        if (database == null) {
            database = context.openOrCreateDatabase("devicechannel.db", Context.MODE_PRIVATE, null);
        }
        String sql = "SELECT id FROM emap WHERE name = ?";
        Cursor cursor = database.rawQuery(sql, new String[] { name });
        // Any row with an exactly matching name makes the name unavailable; no matching row
        // returns true.
        if(cursor.getCount() > 0) {
            result = false;
        } else {
            result = true;
        }
        cursor.close();
        cursor = null;

        return result;
    }

    /**
     * Delegates to Aes256Utiles.crypt with a constant key string; any exception it throws
     * propagates to the caller.
     */
    @Override
    public String cryptWithKey(String name) throws Exception {
        return Aes256Utiles.crypt("AES_KEY_PLACEHOLDER", name);
    }

}
