/*
 * Handles door-station push messages. parseMessage splits the raw "::"-delimited text, which may
 * carry a JSON tail, into a PushMessage. It checks the device against the local stores and records
 * call and extra-config flags on the shared singleton. showNotification reads those flags and the
 * inherited message, then either opens the call screen directly or posts a notification, depending
 * on how the app process is running. buildMessage appends the event to the "door_pushMessages"
 * preferences as a numbered entry tracked by "first" and "last" counters, and trimEvents drops the
 * oldest entry once the file reaches 52 keys. Because the flags live on one shared instance, they
 * always reflect the most recent parse.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.db.dao.DeviceDao;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.android.session.ProviderLocator;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils2;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.config.ConfigPreferences;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DoorPushHandler extends PushMessageProcessor {
    private static DoorPushHandler instance;
    /** 是否为需要呼叫处理的门铃消息 */
    private boolean noAnswerCall = false;
    /** 是否有额外配置 */
    private boolean hasExtraConfig = false;

    /**
     * Creation is lazy and synchronized, so every caller gets the same instance and therefore the
     * same noAnswerCall and hasExtraConfig flags.
     */
    public static synchronized DoorPushHandler getInstance() {
        if (instance == null)
            instance = new DoorPushHandler();
        return instance;
    }

    @TargetApi(16)
    private void postNotification(Context context, String tickerText, Intent intent, boolean isRegisterListener, String msg) {
        // This resource id is placed in an android.resource URI for both the builder sound and the
        // VTO channel sound on the call path.
        int sound_id = 2131099648;
        String msgType = message.eventType;
        // For ProfileAlarmTransmit events, the sensing method from the JSON detail picks the
        // localized text instead of the event type.
        if (message.eventType.contains("ProfileAlarmTransmit"))
            msgType = message.senseMethod;

        String ticker = CommonUtils2.getPushTypeText(context, msgType);

        // Saves a summary of the form "1::ticker::deviceName::eventTime::fromCloud::false::SN"
        // along with the raw push text. The direct call-screen path in showNotification writes the
        // same format, but with the untranslated type.
        ConfigPreferences.getInstance(context).setLastMsg("1::" + ticker + "::" + message.deviceName + "::" + message.eventTime + "::" + message.fromCloud + "::false::" + message.deviceSN);
        ConfigPreferences.getInstance(context).setLastPackageMsg(msg);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder = new Notification.Builder(context)
                .setTicker(tickerText)
                .setVibrate(new long[]{100, 250, 100, 500});

        builder.setSmallIcon(R.drawable.small_base_icon);
        // The call path (isRegisterListener true) plays the bundled sound, while every other event
        // uses the system default sound.
        if (isRegisterListener)
            builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + sound_id));
        else
            builder.setDefaults(Notification.DEFAULT_SOUND);

        // Request code 0 with FLAG_UPDATE_CURRENT means a later notification whose intent matches
        // this one replaces the extras of the existing PendingIntent. An older notification then
        // opens with the newest msg.
        Notification notification = builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setContentTitle(tickerText)
                .setContentText(message.eventTime)
                .build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // From API 26 a channel is required. Calls use the "<app name>VTO" channel with the
        // bundled sound, and other events use "<app name>Alarm". The notification is rebuilt so it
        // carries the channel id. Creating a channel whose id already exists does not change its
        // sound.
        if (Build.VERSION.SDK_INT > 25) {
            String channelVTOID = CommonUtils3.getAppName(context) + "VTO";
            String channelAlarmID = CommonUtils3.getAppName(context) + "Alarm";
            NotificationChannel notificationChannel = null;
            if (isRegisterListener) {
                notificationChannel = new NotificationChannel(channelVTOID, channelVTOID, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + sound_id), Notification.AUDIO_ATTRIBUTES_DEFAULT);
                builder.setChannelId(channelVTOID);
                notification = builder.build();
            } else {
                notificationChannel = new NotificationChannel(channelAlarmID, channelAlarmID, NotificationManager.IMPORTANCE_DEFAULT);
                builder.setChannelId(channelAlarmID);
                notification = builder.build();
            }
            nm.createNotificationChannel(notificationChannel);
        }
        nm.notify(CommonUtils3.getNotificationId(context), notification);
    }

    /**
     * 根据进程状态判断处理方式<br>
     * 1 : 进程未运行<br>
     * 2 : 前台运行，直接启动门口呼叫界面<br>
     * 3 : 可见、服务或后台状态，弹出通知<br>
     */
    private int handleCallAction(Context context) {
        // Only the first running process whose name ends with the package name counts, and with no
        // such process or a null list the result is 1. Importance BACKGROUND, SERVICE,
        // FOREGROUND_SERVICE or VISIBLE gives 3, and any other value, such as FOREGROUND, gives 2.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
        if (appList != null) {
            for (ActivityManager.RunningAppProcessInfo running : appList) {
                if (running.processName.endsWith(context.getPackageName())) {
                    LogHelper.d("C2DM", "Door processName=" + running.processName + ",importance=" + running.importance, null);
                    if ((running.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND)
                            || (running.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE)
                            || (running.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE)
                            || (running.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE))
                        return 3; // 弹出通知
                    else
                        return 2; // 前台，启动门口呼叫界面activity
                }
            }
        }
        return 1; // 程序被杀死的情况下进入
    }

    @Override
    protected PushMessage parseMessage(String msg) {
        // Reset per message because the instance is shared.
        noAnswerCall = false;
        hasExtraConfig = false;
        PushMessage pushMessage = new PushMessage();
        // Text before "::||" is the header, and the JSON detail is used only when exactly one such
        // separator appears. Header fields by position are name, serial, channel, event type and
        // time, followed for calls by source and id. For example,
        // "Gate::ABC::0::NoAnswerCall::T::src::42" gives deviceSN ABC, eventType NoAnswerCall,
        // callSource src and callId 42.
        String[] array = msg.split("::\\|\\|");
        String[] config = array[0].split("::");
        pushMessage.deviceName = config[0];
        pushMessage.uid = pushMessage.deviceSN = config[1];
        pushMessage.channel = config[2];
        pushMessage.type = pushMessage.eventType = config[3];
        pushMessage.eventTime = config[4];

        // The device is looked up first in DeviceDbManager by uid, then in DeviceDao by serial
        // under the account user name.
        Device device = DeviceDbManager.getInstance().getDeviceByUid(pushMessage.deviceSN);
        if (device == null)
            device = DeviceDao.getInstance(ProviderLocator.getAppProvider().getAppContext(),
                    ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(pushMessage.deviceSN).toDevice();
        // Only devices of type 1 are accepted, and the stored device name replaces the name from
        // the push text.
        if ((device != null) && (device.getType() == 1)) {
            pushMessage.valid = true;
            pushMessage.deviceId = device.getId();
            pushMessage.deviceName = device.getDeviceName();

            if (array.length == 2) {
                try {
                    JSONObject jsonObject = new JSONObject(array[1]);
                    if (jsonObject != null) {
                        // getJSONObject throws when EventDetail is missing, which lands in the
                        // catch and marks the message invalid.
                        JSONObject jsonEventDetail = jsonObject.getJSONObject("EventDetail");
                        if (jsonEventDetail != null) {
                            // NoAnswerCall takes its call source from header field 5, while
                            // CallNoAnswered gets "NULL". Both accept the call id under either
                            // "CallId" or "CallID".
                            if (pushMessage.eventType.equals("NoAnswerCall")) {
                                noAnswerCall = true;
                                pushMessage.callSource = config[5];
                                if (jsonEventDetail.has("CallId"))
                                    pushMessage.callId = jsonEventDetail.getString("CallId");
                                else if (jsonEventDetail.has("CallID"))
                                    pushMessage.callId = jsonEventDetail.getString("CallID");
                            } else if (pushMessage.eventType.equals("CallNoAnswered")) {
                                noAnswerCall = true;
                                pushMessage.callSource = "NULL";
                                if (jsonEventDetail.has("CallId"))
                                    pushMessage.callId = jsonEventDetail.getString("CallId");
                                else if (jsonEventDetail.has("CallID"))
                                    pushMessage.callId = jsonEventDetail.getString("CallID");
                            } else if (pushMessage.eventType.contains("ProfileAlarmTransmit")) {
                                pushMessage.senseMethod = jsonEventDetail.getString("SenseMethod");
                            }

                            // Any of these four keys sets hasExtraConfig, which makes buildMessage
                            // append all four values for non-cloud devices.
                            if (jsonEventDetail.has("SupportPaas")) {
                                hasExtraConfig = true;
                                pushMessage.supportPaas = jsonEventDetail.getBoolean("SupportPaas");
                            }

                            if (jsonEventDetail.has("LockNum")) {
                                hasExtraConfig = true;
                                pushMessage.lockNum = jsonEventDetail.getInt("LockNum");
                            }

                            if (jsonEventDetail.has("TCPPort")) {
                                hasExtraConfig = true;
                                pushMessage.tcpPort = jsonEventDetail.getInt("TCPPort");
                            }

                            if (jsonEventDetail.has("IsEncryptedStream")) {
                                hasExtraConfig = true;
                                pushMessage.encryptedStream = jsonEventDetail.getBoolean("IsEncryptedStream");
                            }
                        }
                    }

                } catch (JSONException e) {
                    pushMessage.valid = false;
                    e.printStackTrace();
                    LogHelper.d("C2DM", "JSONException", null);
                }
            } else {
                // Without JSON, the call id comes from the header: field 6 for NoAnswerCall and
                // field 5 for CallNoAnswered.
                if (pushMessage.eventType.equals("NoAnswerCall")) {
                    noAnswerCall = true;
                    pushMessage.callSource = config[5];
                    pushMessage.callId = config[6];
                } else if (pushMessage.eventType.equals("CallNoAnswered")) {
                    noAnswerCall = true;
                    pushMessage.callSource = "NULL";
                    pushMessage.callId = config[5];
                }
            }
            String userName = ProviderLocator.getAccountProvider().getUserName();
            // For cloud devices the outcome depends on the logged-in user name. A non-empty name
            // sets valid to true even after a JSON failure above, and an empty one sets it to
            // false. A cloud CallBellEvent, matched case-insensitively, is also treated as a call.
            if (device.isFromCloud()) {
                if (!TextUtils.isEmpty(userName)) {
                    if (pushMessage.eventType.equalsIgnoreCase("CallBellEvent")) {
                        noAnswerCall = true;
                    }

                    pushMessage.valid = true;
                    pushMessage.fromCloud = true;
                } else {
                    pushMessage.valid = false;
                }
            }
        } else {
            pushMessage.valid = false;
        }
        return pushMessage;
    }

    @Override
    protected void trimEvents(Context context) {
        // push.size() also counts the "first" and "last" keys, so once both counters exist,
        // trimming starts at 50 stored entries.
        SharedPreferences push_pkg = context.getSharedPreferences("door_pushMessages", Context.MODE_PRIVATE);
        int id_first = push_pkg.getInt("first", 0);
        int id_last = push_pkg.getInt("last", 0);
        SharedPreferences.Editor editor_push = push_pkg.edit();
        Map<String, ?> push = push_pkg.getAll();
        if (push.size() >= 52) {
            LogHelper.d("C2DM", "door over count", null);
            // Steps from "first" past ids already gone until a stored entry turns up. For example,
            // first=3 and last=60 with no key "3" but a key "4" removes "4" and sets first to 5.
            // If nothing is found up to last, the lookup returns null and only an error is logged.
            do {
                if (!push.containsKey(String.valueOf(id_first))) {
                    id_first++;
                } else {
                    break;
                }
            } while (id_first <= id_last);
            String obj = (String) push.get(String.valueOf(id_first));
            if (obj != null) {
                editor_push.remove(String.valueOf(id_first));
                editor_push.putInt("first", id_first + 1);
                editor_push.commit();
            } else {
                LogHelper.d("C2DM", "door delete push msg error", null);
            }
        }
    }

    @Override
    protected void showNotification(Context context, String msg) {
        int flag = -1;
        String msgType = message.eventType;
        if (message.eventType.contains("ProfileAlarmTransmit"))
            msgType = message.senseMethod;
        String msgEventName = CommonUtils2.getPushTypeText(context, msgType);
        String tickerText = msgEventName + "    " + message.deviceName;
        // For calls, results 1 and 3 post a call-sound notification that opens the launch activity
        // with NoAnswerCall and status_background set. Result 2 opens the call directly.
        if (noAnswerCall) {
            flag = handleCallAction(context);
            switch (flag) {
                case 1:
                case 3:
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("source", 8);
                    intent.putExtra("type", true);
                    intent.putExtra("msg", msg);
                    intent.putExtra("NoAnswerCall", true);
                    intent.putExtra("status_background", true);
                    intent.setClass(context, ProviderLocator.getDMSSCompatibleProvider().getLaunchActivityClass());
                    postNotification(context, tickerText, intent, true, msg);
                    break;
                case 2:
                    // When the main activity is started and the user is logged in, navigation goes
                    // through main with Position "5" and vto_push_flag. Otherwise the door calling
                    // activity is opened through ARouter and the last message is saved here,
                    // because no notification gets posted to save it.
                    if (ProviderLocator.getDMSSCompatibleProvider().isMainActivityStarted() && ProviderLocator.getDMSSCompatibleProvider().isLoggedIn()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("Position", "5");
                        bundle.putString("msg", msg);
                        bundle.putBoolean("vto_push_flag", true);
                        ProviderLocator.getDMSSCompatibleProvider().navigateToMain(null, bundle);
                    } else {
                        ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity")
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).withInt("source", 8).withBoolean("type", true).withString("msg", msg)
                                .withBoolean("NoAnswerCall", true).navigation();
                        ConfigPreferences.getInstance(context).setLastMsg("1::" + msgType + "::" + message.deviceName + "::" + message.eventTime + "::" + message.fromCloud + "::false::" + message.deviceSN);
                        ConfigPreferences.getInstance(context).setLastPackageMsg(msg);
                    }
                    break;
            }
        } else {
            // Non-call events get a notification with the default sound and the "open" extra set.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("source", 8);
            intent.putExtra("type", true);
            intent.putExtra("msg", msg);
            intent.putExtra("NoAnswerCall", false);
            intent.putExtra("open", true);
            intent.setClass(context, ProviderLocator.getDMSSCompatibleProvider().getLaunchActivityClass());
            postNotification(context, tickerText, intent, false, msg);
        }
        // Listeners are notified on every path, including the direct-open case where no
        // notification is posted.
        for (PushListener l : listeners) {
            l.onNotificationShown();
        }
    }

    @Override
    protected String buildMessage(Context context) {
        // The entry is stored under the current "last" id and then last is incremented. first is
        // set to 0 only when entry id 0 is written.
        SharedPreferences push_prefs = context.getSharedPreferences("door_pushMessages", Context.MODE_PRIVATE);
        int id = push_prefs.getInt("last", 0);
        SharedPreferences.Editor editor_push = push_prefs.edit();
        String name = "call";
        if (message.eventType.contains("ProfileAlarmTransmit"))
            name = CommonUtils2.getPushTypeText(context, message.senseMethod);

        String putValue = "";
        // Both branches build the same nine fields and differ only in the last one: "true" for
        // cloud and "0" otherwise. For example, id 7, NoAnswerCall, device 12, call 42, source src
        // and time T from a local device give "7::NoAnswerCall::call::12::42::src::T::0::0".
        if (message.fromCloud) {
            putValue = id + "::" + message.eventType + "::" + name + "::" + message.deviceId + "::" + message.callId + "::" + message.callSource + "::" + message.eventTime + "::" + 0 + "::" + (message.fromCloud ? "true" : "false");
        } else {
            putValue = id + "::" + message.eventType + "::" + name + "::" + message.deviceId + "::" + message.callId + "::" + message.callSource + "::" + message.eventTime + "::" + 0 + "::" + 0;
        }
        if (hasExtraConfig && !message.fromCloud) {   //有额外配置时拼上paas、锁数量、端口和码流加密标记
            putValue += "::" + (message.supportPaas ? "true" : "false") + "::" + message.lockNum + "::" + message.tcpPort + "::" + (message.encryptedStream ? "true" : "false");
            // The port is written back to DeviceDbManager only when one was sent (not -1) and
            // deviceId is below 1000000.
            if (message.tcpPort != -1 && message.deviceId < 1000000)
                DeviceDbManager.getInstance().updatePort(message.deviceId, message.tcpPort);
        }
        LogHelper.d("C2DM", "deal message : " + putValue, null);
        editor_push.putString(String.valueOf(id), putValue);
        id += 1;
        if (id == 1)
            editor_push.putInt("first", 0);
        editor_push.putInt("last", id);

        // The editor is committed only when deviceId is below 1000000. Otherwise the entry and
        // counter changes are never persisted, though the built string is still returned.
        if (message.deviceId < 1000000)
            editor_push.commit();
        return putValue;
    }
}
