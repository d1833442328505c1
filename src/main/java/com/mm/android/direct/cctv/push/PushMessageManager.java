/*
 * Stores push messages as string values in the "pushMessage" SharedPreferences. Each is a
 * "::"-separated record whose fields 1, 3, 4 and 5 are read as device id, event type, time stamp
 * and a type used for image folders. Entries under the keys "first" and "last" are skipped by
 * every scan. getMessagesByType filters entries, and the two delete methods remove matching
 * entries and commit after each removal; deleting by device also removes image folders. The query
 * and delete methods are synchronized on their instance, and getInstance keeps one shared
 * instance.
 */
package com.mm.android.direct.cctv.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.StorageUtils;
import com.mm.logic.utility.TimeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class PushMessageManager {

    /**
     * Created from the first Context passed to getInstance; later calls ignore their argument.
     */
    private static PushMessageManager instance;

    private SharedPreferences preferences;

    private Context context;
    /**
     * Folder that holds per-type image folders; deleteMessagesByDeviceId appends a type and "/" to
     * it.
     */
    private String storagePath;

    public PushMessageManager(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences(
                "pushMessage", Context.MODE_PRIVATE);
        storagePath = StorageUtils.getFacePicturePath(this.context);
    }

    public static synchronized PushMessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushMessageManager(context);
        }
        return instance;
    }

    /**
     * "all" returns every message, and any other type matches field 3 ignoring case. "other"
     * returns messages whose type is neither exactly "FaceDetection" nor "VideoMotion" in any
     * case.
     */
    public synchronized ArrayList<String> getMessagesByType(String type) {
        ArrayList<String> msgs = new ArrayList<String>();
        SharedPreferences sf = context.getSharedPreferences(
                "pushMessage", Context.MODE_PRIVATE);
        Iterator<?> iter = sf.getAll().entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
            if (((String) entry.getKey()).equals("first")
                    || ((String) entry.getKey()).equals("last")) {
                continue;
            }
            String msg = (String) entry.getValue();
            String[] msgList = msg.split("::");
            String msgType = msgList[3];
            if (type.equals("all")
                    || msgType.equalsIgnoreCase(type)) {
                msgs.add(msg);
            } else if (type.equals("other")) {
                if (!msgType.equals("FaceDetection")) {
                    if(!msgType.equalsIgnoreCase("VideoMotion")){
                        msgs.add(msg);
                    }
                }
            }
        }

        return msgs;
    }

    /**
     * Reads field 5 as well, so messages with fewer than six fields throw. Image folders are
     * deleted only for messages of the given device, and a type folder only when no remaining
     * message has that type.
     */
    public synchronized void deleteMessagesByDeviceId(int deviceId) {

        SharedPreferences sp = preferences;
        Editor editor = sp.edit();
        Iterator<?> iter = sp.getAll().entrySet().iterator();
        HashSet<String> keptTypes = new HashSet<String>();
        HashSet<String> removedTypes = new HashSet<String>();
        while (iter.hasNext()) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
            if (((String) entry.getKey()).equals("first")
                    || ((String) entry.getKey()).equals("last")) {
                continue;
            }
            String msg = (String) entry.getValue();
            String[] msgList = msg.split("::");
            // Entries of other devices record their type in keptTypes and skip the folder cleanup
            // below.
            if(Integer.parseInt(msgList[1]) == deviceId){
                editor.remove((String) entry.getKey());
                editor.commit();
            } else {
                keptTypes.add(msgList[5]);
                continue;
            }
            String timeStamp = msgList[4];
            String type = msgList[5];
            
            String packageName = this.context.getPackageName();
            // The per-message folder is built from the package name's last segment with its
            // leading dot, the "pushId" in "demoDevice" preferences, the type and the reformatted
            // time stamp.
            String destPath = "sdcard/"
                    + packageName.substring(packageName.lastIndexOf("."))
                    + "/pushImage/"
                    + this.context.getSharedPreferences(
                            "demoDevice", Context.MODE_PRIVATE)
                            .getString("pushId", null) + "/" + type + "/"
                    + TimeUtils.reformatDateTime(
                    timeStamp, "yyyy-MM-dd HH:mm:ss") + "/";
            CommonUtils3.deletePath(destPath);
            removedTypes.add(type);

        }
        // Example: removing types A and B while another device still has B deletes only A's folder
        // under storagePath.
        for (String removedType : removedTypes) {
            if (!keptTypes.contains(removedType)) {
                CommonUtils3.deletePath(storagePath + removedType + "/");
            }
        }
    }

    /**
     * "all" or an exact match on field 3 removes an entry. "other" removes everything except exact
     * "FaceDetection" and "VideoMotion", which is case-sensitive unlike getMessagesByType. Image
     * folders are not touched here.
     */
    public synchronized void deleteMessagesByType(String type) {

        SharedPreferences sp = context.getSharedPreferences(
                "pushMessage", Context.MODE_PRIVATE);
        Iterator<?> iter = sp.getAll().entrySet().iterator();
        Editor editor = sp.edit();
        while (iter.hasNext()) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
            if (((String) entry.getKey()).equals("first")
                    || ((String) entry.getKey()).equals("last")) {
                continue;
            }
            String msg = (String) entry.getValue();
            String[] msgList = msg.split("::");
            String msgType = msgList[3];
            if (type.equals("all") || msgType.equals(type)) {
                editor.remove((String) entry.getKey());
                editor.commit();
            } else if (type.equals("other")) {
                if (msgType.equals("FaceDetection")
                        || msgType.equals("VideoMotion")) {
                  continue;
                }
                editor.remove((String) entry.getKey());
                editor.commit();
            }
        }

    }
}
