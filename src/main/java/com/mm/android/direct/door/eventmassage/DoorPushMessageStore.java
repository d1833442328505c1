/*
 * Keeps door push messages as "::"-separated strings in the private SharedPreferences file
 * "door_pushMessages" and turns them into DoorMessageBean objects. Parsing splits each string on
 * "::" and reads the event type, device id, call id, date-time and read flag from positions 2, 3,
 * 4, 6 and 7, then looks up the device name through DeviceDbManager. Entries named "first" and
 * "last" share the file; loading, clearing, device removal and content matching skip them. Changes
 * are queued on an Editor while iterating the map returned by getAll, then written with commit.
 */
package com.mm.android.direct.door.eventmassage;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.DoorDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Apart from the singleton it keeps no state, so every method reopens the preferences file from
 * the Context it is given.
 */
public class DoorPushMessageStore {

    private static DoorPushMessageStore instance;

    private DoorPushMessageStore() {
        // do nothing
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized DoorPushMessageStore getInstance() {
        if (instance == null) {
            instance = new DoorPushMessageStore();
        }
        return instance;
    }

    /**
     * Bubble sort in place, newest key first. It makes size passes, and each pass moves the
     * smallest remaining key to the end.
     */
    private void sortByKeyDescending(List<DoorMessageBean> messages) {
        DoorMessageBean tmpMsg;

        for (int i = 0; i < messages.size(); i++) {
            for (int j = 0; j < messages.size() - i - 1; j++) {
                // Keys are compared as integers, not strings. For keys "3", "10" and "7" the
                // result is 10, 7, 3, where string order would put "7" first. A non-numeric key,
                // or a null key from a bean that never had one set, makes this throw.
                if (Integer.parseInt(messages.get(j).mMessageKey) < Integer.parseInt(messages.get(j + 1).mMessageKey)) {
                    tmpMsg = messages.get(j);
                    messages.set(j, messages.get(j + 1));
                    messages.set(j + 1, tmpMsg);
                }
            }
        }
    }

    /**
     * Parses one raw message without touching storage. mMessageKey is left unset, so the result
     * cannot go through sortByKeyDescending.
     */
    public DoorMessageBean parseMessage(String mMsg) {
        String[] messageParts = mMsg.split("::");
        String mEventType = messageParts[2];
        int mDeviceId = Integer.valueOf(messageParts[3]);
        String mCallID = messageParts[4];
        String mDateTime = messageParts[6];
        // The read flag is false only for 0; any other number, such as 1 or 2, means read.
        boolean mIsRead = (Integer.valueOf(messageParts[7]) == 0) ? false : true;

        DoorDevice device = (DoorDevice) DeviceDbManager.getInstance().getDeviceById3(mDeviceId);
        // When the lookup returns null, the bean gets an empty name instead of null.
        String mDeviceName = (device == null) ? "" : device.getDeviceName();

        DoorMessageBean bean = new DoorMessageBean();
        bean.mMsg = mMsg;
        bean.mEventType = mEventType;
        bean.mDeviceId = mDeviceId;
        bean.mCallID = mCallID;
        bean.mDateTime = mDateTime;
        bean.mIsRead = mIsRead;
        bean.mDeviceName = mDeviceName;

        // Field 8 is optional. It is only used as the answered flag when it is numeric.
        if (messageParts.length > 8) {
            // A textual "true" or "false" in field 8 holds a different kind of value. mAnswered
            // keeps its default rather than being parsed.
            if ("false".equalsIgnoreCase(messageParts[8]) || "true".equalsIgnoreCase(messageParts[8])) {
                // non-numeric flag: mAnswered stays unset
            } else {
                // For example "::0" gives false and "::5" gives true. Any other non-numeric text
                // makes Integer.valueOf throw.
                bean.mAnswered = (Integer.valueOf(messageParts[8]) == 0) ? false : true;
            }
        }

        return bean;
    }

    /**
     * Builds a bean for each stored message, using the same field rules as parseMessage, plus the
     * preference key. It returns them sorted by key descending, or an empty list when only "first"
     * and "last" or nothing is stored.
     */
    public List<DoorMessageBean> loadMessages(Context context) {
        List<DoorMessageBean> messages = new ArrayList<DoorMessageBean>();

        SharedPreferences pref = context.getSharedPreferences("door_pushMessages", Context.MODE_PRIVATE);
        Map<String, String> map = (Map<String, String>) pref.getAll();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // These reserved keys hold values that are not messages, and splitting them on "::"
            // would not yield the expected fields.
            if (entry.getKey().equals("first") || entry.getKey().equals("last")) {
                continue;
            }

            String mMsg = entry.getValue();

            String[] messageParts = mMsg.split("::");
            String mEventType = messageParts[2];
            int mDeviceId = Integer.valueOf(messageParts[3]);
            String mCallID = messageParts[4];
            String mDateTime = messageParts[6];
            boolean mIsRead = (Integer.valueOf(messageParts[7]) == 0) ? false : true;

            DoorDevice device = (DoorDevice) DeviceDbManager.getInstance().getDeviceById3(mDeviceId);
            String mDeviceName = (device == null) ? "" : device.getDeviceName();

            DoorMessageBean bean = new DoorMessageBean();
            bean.mMsg = mMsg;
            // The key is needed both for sorting and for later removeMessage or markAsRead calls.
            bean.mMessageKey = entry.getKey();
            bean.mEventType = mEventType;
            bean.mDeviceId = mDeviceId;
            bean.mCallID = mCallID;
            bean.mDateTime = mDateTime;
            bean.mIsRead = mIsRead;
            bean.mDeviceName = mDeviceName;

            if (messageParts.length > 8) {
                if ("false".equalsIgnoreCase(messageParts[8]) || "true".equalsIgnoreCase(messageParts[8])) {
                    // non-numeric flag: mAnswered stays unset
                } else {
                    bean.mAnswered = (Integer.valueOf(messageParts[8]) == 0) ? false : true;
                }
            }

            messages.add(bean);
        }

        sortByKeyDescending(messages);

        return messages;
    }

    /**
     * Deletes every stored message whose field 3 equals deviceId. Synchronized on the singleton,
     * so concurrent calls run one at a time.
     */
    public synchronized void removeMessagesByDevice(Context context, int deviceId) {
        SharedPreferences pref = context.getSharedPreferences("door_pushMessages", Context.MODE_PRIVATE);
        Map<String, String> map = (Map<String, String>) pref.getAll();
        Set<Map.Entry<String, String>> entry = map.entrySet();
        Iterator<Map.Entry<String, String>> it = entry.iterator();
        // Removals are queued on one editor while iterating the snapshot from getAll. Nothing
        // changes until the single commit below.
        SharedPreferences.Editor editor = pref.edit();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            if (e.getKey().equals("first") || e.getKey().equals("last")) {
                continue;
            }
            String mMsg = e.getValue();
            String[] messageParts = mMsg.split("::");
            // A stored entry whose field 3 is not an integer throws here, before anything is
            // committed.
            int mDeviceId = Integer.parseInt(messageParts[3]);
            if (mDeviceId == deviceId) {
                editor.remove(e.getKey());
            }
        }
        editor.commit();
    }

    /**
     * Removing a key that is not stored leaves the file unchanged.
     */
    public void removeMessage(Context context, String messageKey) {
        SharedPreferences pref = context.getSharedPreferences("door_pushMessages", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.remove(messageKey);

        editor.commit();
    }
    
    /**
     * Parses a message whose field 0 carries its key, with optional connection details after the
     * read flag. It returns null only when the device id in field 3 is not a number.
     */
    public DoorMessageBean parseExtendedMessage(String mMsg) {
        String[] messageParts = mMsg.split("::");

        String mMessageKey = messageParts[0];
        String mEventType = messageParts[2];
        int mDeviceId = 0;
        try {
            mDeviceId = Integer.valueOf(messageParts[3]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        String mCallID = messageParts[4];
        String mDateTime = messageParts[6];
        boolean mIsRead = (Integer.valueOf(messageParts[7]) == 0) ? false : true;
        DoorDevice device = (DoorDevice) DeviceDbManager.getInstance().getDeviceById3(mDeviceId);
        String mDeviceName = (device == null) ? "" : device.getDeviceName();
        DoorMessageBean bean = new DoorMessageBean();
        bean.mMessageKey = mMessageKey;
        bean.mEventType = mEventType;
        bean.mDeviceId = mDeviceId;
        bean.mCallID = mCallID;
        bean.mDateTime = mDateTime;
        bean.mIsRead = mIsRead;
        bean.mDeviceName = mDeviceName;
        // Extended fields are read only when there are more than 9 parts. With 9 parts or fewer,
        // the lock number and TCP port fall back to -1 and both flags to false.
        if (messageParts.length > 8 && messageParts.length != 9) {
            // The comparison is case-sensitive, so only exactly "true" sets the flag.
            boolean isSupportPass = "true".equals(messageParts[8]);
            int lockNum = Integer.parseInt(messageParts[9]);
            int tcpPort = Integer.parseInt(messageParts[10]);
            boolean isEncryptedStream = "true".equals(messageParts[11]);
            bean.isSupportPass = isSupportPass;
            bean.mLockNum = lockNum;
            bean.mTcpPort = tcpPort;
            bean.isEncryptedStream = isEncryptedStream;
        } else {
            bean.isSupportPass = false;
            bean.mLockNum = -1;
            bean.mTcpPort = -1;
            bean.isEncryptedStream = false;
        }
        return bean;
    }

    /**
     * Removes all messages but keeps the reserved "first" and "last" entries.
     */
    public void clearMessages(Context context) {
        SharedPreferences pref = context.getSharedPreferences("door_pushMessages", Context.MODE_PRIVATE);
        Map<String, String> map = (Map<String, String>) pref.getAll();
        Set<Map.Entry<String, String>> entry = map.entrySet();
        Iterator<Map.Entry<String, String>> it = entry.iterator();
        SharedPreferences.Editor editor = pref.edit();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            if (e.getKey().equals("first") || e.getKey().equals("last")) {
                continue;
            }
            editor.remove(e.getKey());
        }
        editor.commit();
    }

    /**
     * Finds the entry with this key, replaces field 7 with "1", joins the parts back with "::" and
     * commits. If the key is absent, nothing is written here.
     */
    public void markAsRead(Context context, String messageKey) {
        SharedPreferences pref = context.getSharedPreferences("door_pushMessages", Context.MODE_PRIVATE);
        Map<String, String> map = (Map<String, String>) pref.getAll();
        Set<Map.Entry<String, String>> entry = map.entrySet();
        Iterator<Map.Entry<String, String>> it = entry.iterator();
        SharedPreferences.Editor editor = pref.edit();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            if (e.getKey().equals(messageKey)) {
                String mMsg = e.getValue();
                String[] messageParts = mMsg.split("::");

                // Field 7 is the read flag parsed in parseMessage and loadMessages.
                messageParts[7] = "1";

                StringBuilder sb = new StringBuilder();
                // The separator goes between parts only, so "k::a::b::c::d::e::f::0::x" becomes
                // "k::a::b::c::d::e::f::1::x".
                for (int i = 0; i < messageParts.length; ++i) {
                    if (i == messageParts.length - 1) {
                        sb.append(messageParts[i]);
                    } else {
                        sb.append(messageParts[i] + ("::"));
                    }
                }
                editor.putString(messageKey, sb.toString());
                editor.commit();
                break;
            }
        }
        // rewrite message to update read flag
        rewriteAsRead(context, messageKey);
    }

    /**
     * Rebuilds the entry from fields 0-6, then "1" as the read flag. Fields from 8 on are kept,
     * joined by "::". With 8 parts, the string ends in "::".
     * String.split drops the trailing empty field, so it still reads back as 8 parts.
     */
    public void rewriteAsRead(Context context, String messageKey) {
        SharedPreferences pref = context.getSharedPreferences("door_pushMessages", Context.MODE_PRIVATE);
        Map<String, String> map = (Map<String, String>) pref.getAll();
        Set<Map.Entry<String, String>> entry = map.entrySet();
        Iterator<Map.Entry<String, String>> it = entry.iterator();
        SharedPreferences.Editor editor = pref.edit();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            if (e.getKey().equals(messageKey)) {
                String mMsg = e.getValue();
                String[] messageParts = mMsg.split("::");
                String rewriteMessage = "";
                // Copies fields 0 to 6 unchanged, each followed by the separator, so the read flag
                // lands at position 7.
                for (int i = 0; i < 7; i++) {
                    rewriteMessage += messageParts[i] + "::";
                }
                rewriteMessage += "1" + "::";
                // The first extra field follows the flag's separator directly, and later ones get
                // their own "::", keeping the original layout after the flag.
                for (int i = 8; i < messageParts.length; i++) {
                    rewriteMessage += (i == 8 ? "" : "::") + messageParts[i];
                }
                editor.putString(messageKey, rewriteMessage);
                editor.commit();
                break;
            }
        }
    }

    /**
     * Marks as read the first stored message whose value contains the given text. Iteration order
     * decides which entry wins when several match.
     */
    public void markReadByContent(Context context, String message) {
        SharedPreferences pref = context.getSharedPreferences("door_pushMessages", Context.MODE_PRIVATE);
        Map<String, String> map = (Map<String, String>) pref.getAll();
        Set<Map.Entry<String, String>> entry = map.entrySet();
        Iterator<Map.Entry<String, String>> it = entry.iterator();
        SharedPreferences.Editor editor = pref.edit();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            if (e.getKey().equals("first") || e.getKey().equals("last")) {
                continue;
            }
            // This is a substring test, so a short or partial message can match a longer stored
            // value.
            if (e.getValue().contains(message)) {
                String mMsg = e.getValue();
                // The new value is built from the fields of the passed message, not from the
                // stored value. The passed text therefore needs at least 7 "::"-separated fields,
                // or indexing throws.
                String[] messageParts = message.split("::");
                String rewriteMessage = "";
                for (int i = 0; i < 7; i++) {
                    rewriteMessage += messageParts[i] + "::";
                }
                rewriteMessage += "1" + "::";
                for (int i = 8; i < messageParts.length; i++) {
                    rewriteMessage += (i == 8 ? "" : "::") + messageParts[i];
                }
                // The result is stored under the matched entry's key, replacing its whole value.
                editor.putString(e.getKey(), rewriteMessage);
                editor.commit();
                break;
            }
        }
    }
}
