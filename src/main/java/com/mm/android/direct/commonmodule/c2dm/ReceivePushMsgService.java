/*
 * Receives Firebase messages and routes them. When the value from b() is empty, the data map's
 * "msg" string goes unchanged to three processors. Otherwise the payload is parsed as JSON and
 * sent to the light/siren dispatcher, the upgrade handler, a direct system notification or, after
 * being rebuilt into the delimited form, to PushDataCenter and DoorPushHandler. Some status types
 * are dropped. Both paths close the database in a finally block.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.lorvirio.db.DBHelper;
import com.cloud.buss.task.DeviceListTask;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.config.ConfigPreferences;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.session.ProviderLocator;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceivePushMsgService extends FirebaseMessagingService {

    /**
     * Created when the service is constructed, so posted tasks run on the main looper instead of
     * the thread that delivers messages.
     */
    public Handler handler = new Handler();

    /**
     * Compares msgType without regard to case against the six light and siren names. A missing
     * msgType stays "" and matches none, so the method returns false.
     */
    private boolean handleLightOrSirenMessage(JSONObject messageJson, String message) {
        String methodStr = "";
        if (messageJson.has("msgType")) {
            methodStr = messageJson.optString("msgType");
        }

        boolean result = false;

        if (UniAlarmMessageType.whiteLightOn.name().equalsIgnoreCase(methodStr) || UniAlarmMessageType.whiteLightOff.name().equalsIgnoreCase(methodStr)
                || UniAlarmMessageType.sirenOn.name().equalsIgnoreCase(methodStr) || UniAlarmMessageType.sirenOff.name().equalsIgnoreCase(methodStr)
                || UniAlarmMessageType.searchLightOn.name().equalsIgnoreCase(methodStr) || UniAlarmMessageType.searchLightOff.name().equalsIgnoreCase(methodStr)) {
            CloudMessageDispatcher.getInstance().dispatchMessage(getApplicationContext(), message);
            result = true;
        }
        return result;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogHelper.d("C2DM", "onMessageReceived: ", null);

        if (remoteMessage == null) {
            return;
        }
        // When the value from b() is null or empty, the payload comes from the data map's "msg"
        // key instead.
        String message = remoteMessage.b();
        if (message == null || "".equals(message)) {
            message = remoteMessage.getData().get("msg");
            if (message == null || "".equals(message)) {
                return;
            }
            try {
                LogHelper.d("C2DM", "C2DMReceiver message : " + message, null);
                // Each processor parses the same string on its own and decides validity itself. An
                // exception in one skips the processors after it. Only this path reaches
                // AlarmDataCenter.
                PushDataCenter.getInstance().handleMessage(getApplicationContext(), message);
                DoorPushHandler.getInstance().handleMessage(getApplicationContext(), message);
                AlarmDataCenter.getInstance().handleMessage(getApplicationContext(), message);
            } catch (Exception e) {
                LogHelper.d("C2DM", "deal push message error", null);
                e.printStackTrace();
            } finally {
                // Runs after every outcome of this branch, including exceptions.
                DBHelper.getInstance().close();
            }
        } else {
            try {
                LogHelper.d("C2DM", "C2DMReceiver message 2: " + message, null);
                JSONObject messageJson = null;
                try {
                    // Invalid JSON throws here and is caught below, which returns without
                    // dispatching. The early returns inside this try still pass through the
                    // finally that closes the database.
                    messageJson = new JSONObject(message);
                    if (handleLightOrSirenMessage(messageJson, message)) {
                        return;
                    }
                    if (messageJson.has("alarmtype")) {
                        String type = messageJson.getString("alarmtype");
                        if ("upgrade_complete".equals(type) || "access_upgrade_complete".equals(type)) {
                            UpgradeMessageHandler.getInstance().handleUpgradeMessage(getApplicationContext(), message);
                            return;
                        } else if ("online".equals(type) || "offline".equals(type) || "Storage".equals(type) || "whiteLightOff".equalsIgnoreCase(type)) {
                            return;
                        }
                    }
                    // Without a stored password, type 70/75/76 payloads fall through to the
                    // delimited path. That path needs dname and the other keys, so a missing key
                    // throws JSONException and the payload is dropped.
                    if(messageJson.has("type") && !TextUtils.isEmpty(ProviderLocator.getAccountProvider().getPassword())){
                        String type = messageJson.getString("type");
                        if("70".equals(type) || "75".equals(type) || "76".equals(type)){
                            // A missing msgType throws JSONException, which ends handling.
                            String subject = messageJson.getString("msgType");
                            // Without an alert object nothing is shown, but the method still
                            // returns here.
                            if(messageJson.has("alert")){
                                JSONObject alert = messageJson.getJSONObject("alert");
                                String content = alert.getString("body");
                                NotificationManager notificationManager;
                                notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
                                Notification.Builder builder = new Notification.Builder(this)
                                        .setTicker(subject)
                                        .setDefaults(Notification.DEFAULT_SOUND)
                                        .setVibrate(new long[]{100, 250, 100, 500})
                                        .setAutoCancel(true);
                                builder.setSmallIcon(R.drawable.small_base_icon);
                                Intent msgIntent = new Intent();
                                // Carries only the sys_push flag, so the main activity gets no
                                // alarm text.
                                msgIntent.putExtra("sys_push", true);
                                msgIntent.setClass(this, ProviderLocator.getDMSSCompatibleProvider().getMainActivityClass());
                                PendingIntent contentIntent = PendingIntent.getActivity(this, 0, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                builder.setContentIntent(contentIntent);
                                builder.setContentTitle(subject)
                                        .setContentText(content);
                                Notification notification;
                                notification = builder.build();
                                // API 26 and above needs a channel, so the notification is rebuilt
                                // with the shared "Alarm" channel id.
                                if(Build.VERSION.SDK_INT > 25){
                                    NotificationChannel notificationChannel = new NotificationChannel(CommonUtils3.getAppName(this)+"Alarm"
                                            , CommonUtils3.getAppName(this)+"Alarm", NotificationManager.IMPORTANCE_HIGH);
                                    notificationManager.createNotificationChannel(notificationChannel);
                                    builder.setChannelId(CommonUtils3.getAppName(this)+"Alarm");
                                    notification = builder.build();
                                }
                                notificationManager.notify(CommonUtils3.getNotificationId(this), notification);
                                // After notifying, a device list task runs on the main looper with
                                // the stored username and password.
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        String userName = ProviderLocator.getAccountCustomProvider().getUsername(3);
                                        String password = ProviderLocator.getAccountProvider().getPassword();
                                        DeviceListTask deviceListTask = new DeviceListTask(ReceivePushMsgService.this, userName, password, null);
                                        deviceListTask.execute("");
                                    }
                                });
                            }
                            return;
                        }
                    }
                    // Rebuilds the delimited "name::id::channel::type::time" form that the
                    // processors parse. A missing key throws JSONException and nothing is
                    // dispatched.
                    String msg = messageJson.getString("dname") + "::"
                            + messageJson.getString("did") + "::"
                            + messageJson.getString("cid") + "::"
                            + messageJson.getString("alarmtype") + "::"
                            + TimeUtils.formatTime(messageJson.getLong("time"));
                    LogHelper.d("blue", "receive msgId =" + messageJson.getString("msgId"), null);
                    // The msgId is saved before dispatch, so it is stored even if a processor
                    // drops the message.
                    ConfigPreferences.getInstance(getApplicationContext()).setMsgId(messageJson.getString("msgId"));
                    PushDataCenter.getInstance().handleMessage(getApplicationContext(), msg);
                    DoorPushHandler.getInstance().handleMessage(getApplicationContext(), msg);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            } catch (Exception e) {
                LogHelper.d("C2DM", "deal push message error2", null);
                e.printStackTrace();
            } finally {
                DBHelper.getInstance().close();
            }
        }
    }
}
