/*
 * Turns a delimited alarm push string into a PushMessage for devices of type 2 or 3 that have
 * alarms switched on, and stores each such alarm as a Messages row. The base class's handleMessage
 * calls the steps in a fixed order: parseMessage, trimEvents, buildMessage, showNotification.
 * parseMessage sets the inherited message field, and buildMessage and showNotification then read
 * that field. trimEvents keeps the stored row count near 50, and showNotification saves the last
 * message to preferences, posts the notification and tells the registered listeners.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lorvirio.db.AlarmPart;
import com.lorvirio.db.AlarmPartDao;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.Messages;
import com.lorvirio.db.MessageDao;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils2;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.config.ConfigPreferences;
import com.mm.android.session.ProviderLocator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles alarm messages for devices of type 2 and 3; other devices' messages are not valid.
 */
public class AlarmDataCenter extends PushMessageProcessor {

    /**
     * Created on the first call to the synchronized getInstance and reused after that.
     */
    private static AlarmDataCenter instance;

    /**
     * Only trimEvents uses this lock, so the count check and the delete happen as one step between
     * callers that go through it.
     */
    private Object lock = new Object();

    private AlarmDataCenter() {
        LogHelper.d("C2DM", "AlarmBoxDataCenter()", null);
    }

    public synchronized static AlarmDataCenter getInstance() {
        if (instance == null) {
            instance = new AlarmDataCenter();
        }
        return instance;
    }

    //message format: name::id::channel::type::content
    @Override
    protected PushMessage parseMessage(String message) {
        LogHelper.e("msg", message, null);
        PushMessage pushMessage = new PushMessage();
        // Splits off an optional JSON detail after "::||". For example,
        // "Door::U1::0::Alarm::12:00::||{...}" gives two parts, and the first part splits on "::"
        // into name, uid, channel, type and content.
        String[] messages = message.split("::\\|\\|");
        String[] alarms = messages[0].split("::");
        // Field 1 is the uid. A message with fewer than five "::" fields throws
        // ArrayIndexOutOfBoundsException here or below, and that exception leaves this method.
        Device device = DeviceDbManager.getInstance().getDeviceByUid(alarms[1]);
        // An unknown uid, or any device type other than 2 or 3, marks the message invalid, so
        // handleMessage drops it before anything is stored.
        if (null != device && (device.getType() == 2 || device.getType() == 3)) {
            if (!device.isAlarm()) {
                pushMessage.valid = false;
            } else {
                LogHelper.i("alarmbox", message, null);
                Messages msg = new Messages();
                msg.setDeviceSN(device.getIp());
                msg.setDeviceName(alarms[0]);
                msg.setUid(alarms[1]);
                // Type 3 devices get area, zone and means from the message. Type 2 devices only
                // store the channel as a number.
                if (device.getType() == 3) {
                    if (messages.length == 2) {
                        try {
                            JSONObject jsonObject = new JSONObject(messages[1]);
                            if (jsonObject != null) {
                                JSONObject eventDetail = jsonObject.getJSONObject("EventDetail");
                                if (null != eventDetail) {
                                    pushMessage.means = eventDetail.getString("Means");
                                    pushMessage.zoneNo = eventDetail.getInt("Index");
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed detail clears valid, but later lines set it back to
                            // true, so the alarm is still stored and shown.
                            pushMessage.valid = false;
                            e.printStackTrace();
                            LogHelper.d("C2DM", "json error", null);
                        }
                    }
                    // The area number is the channel field plus one, so "0" becomes area 1. A
                    // channel that is not numeric throws NumberFormatException.
                    pushMessage.areaNo = Integer.valueOf(alarms[2]).intValue() + 1;
                    msg.setAreaNo(pushMessage.areaNo);
                    msg.setZoneNo(pushMessage.zoneNo);
                    msg.setMeans(pushMessage.means);
                } else {
                    if (device.getType() == 2) {
                        msg.setChannelNum(Integer.valueOf(alarms[2]));
                    }
                }
                msg.setAlarmType(alarms[3]);
                msg.setAlarmTime(alarms[4]);
                MessageDao.getInstance().insertMessage(msg);
                // The messages sequence is read after the insert, and its value is carried as
                // msgId into the last field of buildMessage.
                pushMessage.msgId = DBHelper.getInstance().getSequenceValue("messages");
                pushMessage.deviceName = alarms[0];
                pushMessage.uid = alarms[1];
                pushMessage.channel = alarms[2];
                pushMessage.type = alarms[3];
                pushMessage.content = alarms[4];
                pushMessage.valid = true;
            }
        } else {
            LogHelper.i("info", "message is null or not belong", null);
            pushMessage.valid = false;
        }
        return pushMessage;
    }

    @Override
    protected void trimEvents(Context context) {
        synchronized (lock) {
            int eventCount = MessageDao.getInstance().getMessageCount();
            System.out.println("eventCount++" + eventCount);
            // Each call deletes at most one oldest row. One message is inserted per handled alarm,
            // so a count of 51 goes back to 50, but a larger surplus only shrinks by one per
            // message.
            if (eventCount > 50) {
                MessageDao.getInstance().deleteOldestMessage();
                System.out.println("max50++++++++++++");
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void showNotification(Context context, String msg) {
        String title = "";
        // means is non-null only when a type 3 detail was parsed. Only then does the title show
        // area and zone, for example "<type text>    Door    Area1    Zone4".
        if(null != message.means) {
            title = CommonUtils2.getPushTypeText(context, message.type) + "    " + message.deviceName + "    Area" + message.areaNo + "    Zone" + message.zoneNo;
        } else {
            title = CommonUtils2.getPushTypeText(context, message.type) + "    " + message.deviceName;
        }
        Device currentDevice = DeviceDbManager.getInstance().getDeviceByUid(message.uid);
        String str = "";
        if (null != currentDevice && currentDevice.getType() == 2) {
            // For type 2 devices the alarm part is looked up by the device IP and the numeric
            // channel. Its name is appended to the title after "_", for example "..._Kitchen".
            AlarmPart part = AlarmPartDao.getInstance().getPartByChannel(currentDevice.getIp(), Integer.valueOf(message.channel).intValue());
            if (null != part) {
                str = part.getName();
            }
        }
        if (!"".equals(str)) {
            title = title + "_" + str;
        }
        // Saved in the form "2::<type text>::<name or name_part or
        // area/zone>::<content>::false::false::<uid>".
        ConfigPreferences.getInstance(context).setLastMsg("2::" + CommonUtils2.getPushTypeText(context, message.type) + "::" + (null != message.means ? message.deviceName + "    Area" + message.areaNo + "    Zone" + message.zoneNo : "".equals(str) ? message.deviceName : message.deviceName + "_" + str) + "::" + message.content
                + "::false::false::" + message.uid);
        ConfigPreferences.getInstance(context).setLastPackageMsg(msg);
        NotificationManager notificationManager;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context)
                .setTicker(title)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setVibrate(new long[]{100, 250, 100, 500})
                .setAutoCancel(true);
        builder.setSmallIcon(R.drawable.small_base_icon);

        Intent msgIntent = new Intent();
        msgIntent.putExtra("type", true);
        msgIntent.putExtra("msg", msg);
        msgIntent.putExtra("source", 10);
        msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        msgIntent.setClass(context, ProviderLocator.getDMSSCompatibleProvider().getMainActivityClass());
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification from here share one
        // PendingIntent, and its extras are replaced by the newest msg.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        builder.setContentTitle(title)
                .setContentText(message.content);
        Notification notification;
        notification = builder.build();
        // On API 26 and above, a high-importance channel named after the app plus "Alarm" is
        // created and the notification is rebuilt with that channel id.
        if(Build.VERSION.SDK_INT > 25){
            NotificationChannel notificationChannel = new NotificationChannel(CommonUtils3.getAppName(context)+"Alarm"
                    , CommonUtils3.getAppName(context)+"Alarm", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(CommonUtils3.getAppName(context)+"Alarm");
            notification = builder.build();
        }
        notificationManager.notify(CommonUtils3.getNotificationId(context), notification);
        // Listeners are called only after notify, and only on the path that reaches
        // showNotification.
        for (PushListener listener : listeners) {
            listener.onNotificationShown();
        }
    }

    @Override
    protected String buildMessage(Context context) {
        StringBuilder sb = new StringBuilder();
        // Produces "name::uid::channel::type::content::msgId", for example
        // "Door::U1::0::Alarm::12:00::17". handleMessage passes this string to showNotification as
        // msg.
        sb.append(message.deviceName).append("::")
                .append(message.uid).append("::")
                .append(message.channel).append("::")
                .append(message.type).append("::")
                .append(message.content).append("::")
                .append(message.msgId);
        return sb.toString();
    }
}
