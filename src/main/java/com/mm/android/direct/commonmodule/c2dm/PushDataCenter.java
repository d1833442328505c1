/*
 * Turns raw push strings into PushMessage objects, stores them as "::"-separated records and
 * raises a notification for each one. parseMessage splits the header and optional JSON payload and
 * checks the device and channel against local and cloud databases. It leaves eventRecord and
 * noAnswerCall set for the same message, and buildMessage and showNotification then read them.
 * buildMessage appends records to the "pushMessage" SharedPreferences under running numeric keys
 * tracked by "first" and "last". trimEvents reads those keys to drop the oldest record and its
 * images once the store is full.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.config.ConfigPreferences;
import com.mm.android.direct.commonmodule.utility.CommonUtils2;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.PushDao;
import com.lorvirio.db.PushItem;
import com.mm.logic.utility.TimeUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton. The inherited message field, the matched push record and the call flag
 * all describe the message most recently parsed, so parseMessage has to run before buildMessage or
 * showNotification for that message.
 */
public class PushDataCenter extends PushMessageProcessor {
    /**
     * Created lazily by getInstance; the constructor is private, so this is the only instance.
     */
    private static PushDataCenter instance;
    /**
     * Push record found for the parsed message's channel and type, or a placeholder for cloud
     * devices. buildMessage reads its id and push type, and showNotification puts its push type
     * into the intent.
     */
    private PushItem eventRecord = null;
    /**
     * Set for NoAnswerCall and CallNoAnswered events. It selects the call layout in buildMessage
     * and adds the NoAnswerCall extra to the notification intent.
     */
    private boolean noAnswerCall = false;

    private PushDataCenter() {
        LogHelper.d("C2DM", "CCTVDataCenter()", null);
    }

    /**
     * The lock on the class stops two threads from each creating an instance.
     */
    public static synchronized PushDataCenter getInstance() {
        if (instance == null) {
            instance = new PushDataCenter();
        }
        return instance;
    }

    // Message layout: name::sn::channel::type::content[::...], optionally followed by "::||" and a JSON payload
    @Override
    protected PushMessage parseMessage(String msg) {
        // Fields are filled from the header first, then from the JSON payload for the event types
        // that carry one, and validity is decided last from the device, channel and push record
        // lookups. Later steps can set valid back to true after an earlier step cleared it:
        // AlarmBoxAlarm, AlarmLocal with a sense method, and cloud devices with a code key.
        ChannelInfo channel = null;
        LogHelper.e("msg", msg, null);
        // The flag and record are reset for each message so a previous event does not carry over.
        this.noAnswerCall = false;
        this.eventRecord = null;
        PushMessage message = new PushMessage();
        // For "Cam::SN1::0::VideoMotion::txt::||{...}", infos[0] is
        // "Cam::SN1::0::VideoMotion::txt" and infos[1] is the JSON text. Without the marker infos
        // has one element and no JSON is parsed.
        String[] infos = msg.split("::\\|\\|");
        String[] messageDetail = infos[0].split("::");
        // A header needs at least name, serial, channel, type and content; anything shorter is
        // returned invalid before any lookup.
        if (messageDetail.length < 5) {
            message.valid = false;
            return message;
        }
        message.deviceName = messageDetail[0];
        message.deviceSn = messageDetail[1];
        message.channelNumber = messageDetail[2];
        message.type = messageDetail[3];
        message.content = messageDetail[4];
        // The local device table is searched by serial first; only on a miss is the cloud table of
        // the current account consulted.
        Device device = DeviceDbManager.getInstance().getDeviceByUid(message.deviceSn);
        if (device == null) {
            DeviceDao dao = DeviceDao.getInstance(ProviderLocator.getAppProvider().getAppContext(), ProviderLocator.getAccountCustomProvider().getUsername(3));
            device = dao.getDeviceBySN(message.deviceSn).toDevice();
        }
        // Only devices of type 0 are accepted. For those, the header's device name is replaced by
        // the stored name.
        if (device == null || device.getType() != 0) {
            message.valid = false;
        } else {
            message.valid = true;
            message.deviceId = device.getId();
            message.deviceName = device.getDeviceName();
            // JSON is parsed only when exactly one "::||" separator split the message into two
            // parts.
            if (infos.length == 2) {
                try {
                    JSONObject jsonObject = new JSONObject(infos[1]);
                    JSONObject eventDetailObject = null;
                    // getJSONObject throws when "EventDetail" is absent, which is caught below and
                    // marks the message invalid.
                    if (!(jsonObject == null || (eventDetailObject = jsonObject.getJSONObject("EventDetail")) == null)) {
                        // With a JSON payload, a NoAnswerCall takes its call info from the sixth
                        // header field and its call id from the JSON. If both key spellings are
                        // present, "CallId" wins.
                        if (message.type.equals("NoAnswerCall")) {
                            this.noAnswerCall = true;
                            if (messageDetail.length > 5) {
                                message.callInfo = messageDetail[5];
                            } else {
                                message.valid = false;
                            }
                            if (eventDetailObject.has("CallId")) {
                                message.callId = eventDetailObject.getString("CallId");
                            } else if (eventDetailObject.has("CallID")) {
                                message.callId = eventDetailObject.getString("CallID");
                            }
                        } else if (message.type.equals("CallNoAnswered")) {
                            this.noAnswerCall = true;
                            message.callInfo = "NULL";
                            if (eventDetailObject.has("CallId")) {
                                message.callId = eventDetailObject.getString("CallId");
                            } else if (eventDetailObject.has("CallID")) {
                                message.callId = eventDetailObject.getString("CallID");
                            }
                        } else if (message.type.contains("ProfileAlarmTransmit")) {
                            message.senseMethod = eventDetailObject.getString("SenseMethod");
                        } else if (message.type.equals("FaceComparision")) {
                            message.candPath = eventDetailObject.getString("CandPath");
                            message.objPath = eventDetailObject.getString("ObjPath");
                            message.oriPath = eventDetailObject.getString("OriPath");
                            message.range = eventDetailObject.getString("Range");
                            message.sim = eventDetailObject.getInt("Sim");
                            message.name = eventDetailObject.getString("Name");
                            message.channelName = eventDetailObject.getString("ChName");
                            if (eventDetailObject.has("Mode")) {
                                message.mode = eventDetailObject.getString("Mode");
                                message.candidates = eventDetailObject.getString("Candidates");
                                // A known candidate turns mode "1" into "0". For example, Mode "1"
                                // with Candidates "[..]" gives mode "0", while Mode "1" with
                                // Candidates "null" stays "1", which showNotification reports as a
                                // stranger.
                                if (!"null".equals(message.candidates) && "1".equals(message.mode)) {
                                    message.mode = "0";
                                }
                                if (eventDetailObject.has("Face")) {
                                    JSONObject faceObject = eventDetailObject.getJSONObject("Face");
                                    // A Feature value of the literal "null" is skipped. Otherwise
                                    // the array is scanned, and only WearGlasses and Smile are
                                    // recorded.
                                    if (faceObject.has("Feature") && !"null".equals(faceObject.getString("Feature"))) {
                                        JSONArray feature = faceObject.getJSONArray("Feature");
                                        for (int j = 0; j < feature.length(); j++) {
                                            if ("WearGlasses".equals(feature.getString(j))) {
                                                message.wearGlasses = "WearGlasses";
                                            } else if ("Smile".equals(feature.getString(j))) {
                                                message.smile = "Smile";
                                            }
                                        }
                                    }
                                    if (faceObject.has("Sex")) {
                                        message.sex = faceObject.getString("Sex");
                                    }
                                    if (faceObject.has("Age")) {
                                        message.age = faceObject.getString("Age");
                                    }
                                    if (faceObject.has("Mask")) {
                                        message.mask = faceObject.getString("Mask");
                                    }
                                    if (faceObject.has("Beard")) {
                                        message.beard = faceObject.getString("Beard");
                                    }
                                }
                            }
                        } else if (message.type.equals("CrossLineDetection")) {
                            // Only the first entry of "Objects" is used; an empty array makes
                            // getJSONObject(0) throw, which marks the message invalid. The single
                            // "Object" form is tried only when "Objects" is absent.
                            if (eventDetailObject.has("Objects")) {
                                JSONArray objectsObject = eventDetailObject.getJSONArray("Objects");
                                JSONObject objectObject = objectsObject.getJSONObject(0);
                                if (eventDetailObject.has("snap_FilePath")) {
                                    message.snapPath = eventDetailObject.getString("snap_FilePath");
                                }
                                if (objectObject.has("ObjectType")) {
                                    message.objectType = objectObject.getString("ObjectType");
                                }
                                if (objectObject.has("FilePath")) {
                                    message.filePath = objectObject.getString("FilePath");
                                }
                            } else if (eventDetailObject.has("Object")) {
                                JSONObject objectObject2 = eventDetailObject.getJSONObject("Object");
                                if (objectObject2.has("ObjectType")) {
                                    message.objectType = objectObject2.getString("ObjectType");
                                }
                                if (eventDetailObject.has("snap_FilePath")) {
                                    message.snapPath = eventDetailObject.getString("snap_FilePath");
                                }
                                if (objectObject2.has("FilePath")) {
                                    message.filePath = objectObject2.getString("FilePath");
                                }
                            }
                        } else if (message.type.equals("CrossRegionDetection")) {
                            // Same extraction as the line-crossing case, for region events.
                            if (eventDetailObject.has("Objects")) {
                                JSONArray objectsObject2 = eventDetailObject.getJSONArray("Objects");
                                JSONObject objectObject3 = objectsObject2.getJSONObject(0);
                                if (eventDetailObject.has("snap_FilePath")) {
                                    message.snapPath = eventDetailObject.getString("snap_FilePath");
                                }
                                if (objectObject3.has("ObjectType")) {
                                    message.objectType = objectObject3.getString("ObjectType");
                                }
                                if (objectObject3.has("FilePath")) {
                                    message.filePath = objectObject3.getString("FilePath");
                                }
                            } else if (eventDetailObject.has("Object")) {
                                JSONObject objectObject4 = eventDetailObject.getJSONObject("Object");
                                if (objectObject4.has("ObjectType")) {
                                    message.objectType = objectObject4.getString("ObjectType");
                                }
                                if (eventDetailObject.has("snap_FilePath")) {
                                    message.snapPath = eventDetailObject.getString("snap_FilePath");
                                }
                                if (objectObject4.has("FilePath")) {
                                    message.filePath = objectObject4.getString("FilePath");
                                }
                            }
                        } else if (message.type.equals("CoaxialHighTemperatureAlarm") || message.type.equals("CoaxialLowTemperatureAlarm")) {
                            // The unit is appended to the value, so "35" is stored as "35℃";
                            // humidity values get "H" instead.
                            if (eventDetailObject.has("Value")) {
                                message.value = eventDetailObject.getString("Value") + "\u2103";
                            }
                        } else if (message.type.equals("CoaxialHighHumidityAlarm") || message.type.equals("CoaxialLowHumidityAlarm")) {
                            if (eventDetailObject.has("Value")) {
                                message.value = eventDetailObject.getString("Value") + "H";
                            }
                        } else if (message.type.equals("VideoMotion")) {
                            // Only the first AlarmType entry is kept; an empty array leaves
                            // alarmType null, and the ticker then shows a single space in its
                            // place.
                            if (eventDetailObject.has("AlarmType")) {
                                JSONArray array = eventDetailObject.getJSONArray("AlarmType");
                                if (array.length() > 0) {
                                    message.alarmType = array.getString(0);
                                }
                            }
                        } else if (message.type.equals("CoaxialAlarmLocal")) {
                            // Both local alarm types store SenseMethod in localSenseMethod. For
                            // AlarmLocal this later overrides a missing push record, and
                            // showNotification switches the intro to the part-switch text.
                            if (eventDetailObject.has("SenseMethod")) {
                                message.localSenseMethod = eventDetailObject.getString("SenseMethod");
                            }
                        } else if (message.type.equals("AlarmLocal")) {
                            if (eventDetailObject.has("SenseMethod")) {
                                message.localSenseMethod = eventDetailObject.getString("SenseMethod");
                            }
                        } else if (message.type.equals("SCADADevAlarm")) {
                            if (eventDetailObject.has("Desc")) {
                                message.desc = eventDetailObject.getString("Desc");
                            }
                            if (eventDetailObject.has("DevName")) {
                                message.devName = eventDetailObject.getString("DevName");
                            }
                            if (eventDetailObject.has("DeviceId")) {
                                message.devId = eventDetailObject.getString("DeviceId");
                            }
                        }
                    }
                } catch (JSONException e) {
                    // The message stays invalid unless a later AlarmBoxAlarm, AlarmLocal or cloud
                    // check sets valid again.
                    message.valid = false;
                    e.printStackTrace();
                    LogHelper.d("C2DM", "\ufffd\ufffd\ufffd\ufffdJson\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ufffd\ufffd\ufffd", null);
                }
            } else if (message.type.equals("NoAnswerCall")) {
                this.noAnswerCall = true;
                if (messageDetail.length > 6) {
                    message.callInfo = messageDetail[5];
                    message.callId = messageDetail[6];
                } else {
                    message.valid = false;
                    return message;
                }
            } else if (message.type.equals("CallNoAnswered")) {
                // Without JSON, CallNoAnswered needs a sixth header field for the call id.
                this.noAnswerCall = true;
                message.callInfo = "NULL";
                if (messageDetail.length > 5) {
                    message.callId = messageDetail[5];
                } else {
                    message.valid = false;
                    return message;
                }
            }
            // Alarm-box events skip the channel and push-record checks entirely.
            if (message.type.contains("AlarmBoxAlarm")) {
                message.valid = true;
            } else {
                try {
                    // The parsed number is discarded; this only rejects non-numeric channels
                    // before the Integer.valueOf calls below.
                    Integer.parseInt(message.channelNumber);
                } catch (NumberFormatException e) {
                    message.valid = false;
                    return message;
                }
                // Cloud devices look the channel up by serial and number in the account's cloud
                // table. Local devices use ChannelManager, where a number past the end is clamped:
                // with 4 channels, channel "6" becomes channel 3.
                int channelCount = device.getChannelCount();
                if (device.isFromCloud()) {
                    ChannelDao channelDao = ChannelDao.getInstance(ProviderLocator.getAppProvider().getAppContext(), ProviderLocator.getAccountCustomProvider().getUsername(3));
                    ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(message.deviceSn, Integer.valueOf(message.channelNumber));
                    if (channelEntity != null) {
                        channel = channelEntity.toChannel();
                    }
                } else if (channelCount - 1 < Integer.valueOf(message.channelNumber).intValue()) {
                    // Channel number out of range: fall back to the last channel
                    channel = ChannelManager.getInstance().getChannel(message.deviceId, Integer.valueOf(channelCount - 1).intValue());
                } else {
                    channel = ChannelManager.getInstance().getChannel(message.deviceId, Integer.valueOf(message.channelNumber).intValue());
                }
                // The record is matched on channel id and exact type. For SceneChange variants
                // with no exact match, a pattern match on "SceneChange" is tried.
                if (channel != null) {
                    message.channelName = channel.getName();
                    this.eventRecord = PushDao.getInstance().findByChannelAndType(channel.getId(), message.type);
                    if (this.eventRecord == null && message.type.contains("SceneChange")) {
                        this.eventRecord = PushDao.getInstance().findByChannelAndTypeLike(channel.getId(), "SceneChange");
                    }
                }
                // A missing channel also lands here, because eventRecord stays null when no
                // channel was found.
                if (this.eventRecord == null) {
                    message.valid = false;
                }
                // AlarmLocal with a sense method is accepted without a push record; buildMessage
                // gives it record id 0.
                if ("AlarmLocal".equals(message.type) && message.localSenseMethod != null) {
                    message.valid = true;
                }
                // For cloud devices, validity depends only on a non-empty account code key,
                // overriding the channel and record results above.
                String codeKey = ProviderLocator.getAccountProvider().getCodeKey();
                if (device.isFromCloud()) {
                    if (!TextUtils.isEmpty(codeKey)) {
                        message.valid = true;
                        message.fromCloud = true;
                        // Without a push record the cloud layout's record is used: the channel
                        // number as record id and push type 2.
                        if (this.eventRecord == null) {
                            this.eventRecord = new PushItem();
                            this.eventRecord.setId(Integer.parseInt(message.channelNumber));
                            this.eventRecord.setPushType(2);
                        }
                    } else {
                        message.valid = false;
                    }
                }
            }
        }
        return message;
    }

    // Once the store holds 52 entries, drop the oldest message and its cached images
    @Override
    protected void trimEvents(Context context) {
        // This is the store buildMessage writes to. getAll counts the "first" and "last" keys as
        // well, so once both exist, 52 keys means 50 stored records.
        SharedPreferences cleanSp = context.getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
        int cleanFirst = cleanSp.getInt("first", 0);
        int cleanLast = cleanSp.getInt("last", 0);
        SharedPreferences.Editor editor = cleanSp.edit();
        Map<String, ?> map = cleanSp.getAll();
        if (map.size() >= 52) {
            LogHelper.d("C2DM", "over count", null);
            // Skips indexes whose records are already gone. For example, first=3 with keys 3 and 4
            // missing and 5 present moves cleanFirst to 5; it stops once it passes last.
            while (!map.containsKey(String.valueOf(cleanFirst)) && ++cleanFirst <= cleanLast) {
            }
            // Null here means no record was found between first and last.
            String item = (String) map.get(String.valueOf(cleanFirst));
            if (item != null) {
                // Read in buildMessage's layouts, field 4 is the message content, used as the send
                // time, and field 5 is the event record id, used as the per-channel folder name.
                String[] content = item.split("::");
                String sendTime = content[4];
                String channel = content[5];
                String packageName = context.getPackageName();
                // The folder starts with the package name's last segment including its dot. A
                // package "a.b.app" gives ".app/pushImage/<pushId>/<field 5>/<reformatted time>/".
                String dir = packageName.substring(packageName.lastIndexOf(".")) + "/pushImage/" + context.getSharedPreferences("demoDevice", Context.MODE_PRIVATE).getString("pushId", null) + "/" + channel + "/" + TimeUtils.reformatDateTime(sendTime, "yyyy-MM-dd HH:mm:ss") + "/";
                CommonUtils3.deletePath("sdcard/" + dir);
                // Face records also have up to three snapshot files. Their names are the send time
                // with spaces, colons and hyphens removed, followed by field 7 as an integer and a
                // suffix; a time "12:30:45" contributes "123045".
                if (content[3].equals("FaceComparision")) {
                    int mode = Integer.parseInt(content[7]);
                    String path = Environment.getExternalStorageDirectory().getPath() + "/snapshot/faceComparision";
                    String name = sendTime.replace(" ", "").replace(":", "").replace("-", "");
                    CommonUtils3.deleteFile(path + "/" + (name + mode + "capture.jpg"));
                    CommonUtils3.deleteFile(path + "/" + (name + mode + "dataBase.jpg"));
                    CommonUtils3.deleteFile(path + "/" + (name + mode + "oriCap.jpg"));
                }
                // Exactly one record is removed per call. first moves past it and is committed
                // synchronously before returning.
                editor.remove(String.valueOf(cleanFirst));
                editor.putInt("first", cleanFirst + 1);
                editor.commit();
                return;
            }
            // Reached when the store is full but no record could be found to remove.
            LogHelper.d("C2DM", "delete push msg error", null);
        }
    }

    /**
     * Builds the text from the fields parseMessage filled, saves a summary and the raw message
     * through ConfigPreferences, and posts a notification whose intent opens the push activity
     * with the raw message and a push type.
     */
    @Override
    @TargetApi(16)
    protected void showNotification(Context context, String msg) {
        // Face events replace the generic type text: mode "1" shows the stranger text, candidates
        // "null" shows the face text, and otherwise the check text with the range and the name (or
        // the no-name text when the name is "null").
        String intro = CommonUtils2.getPushTypeText(context, this.message.type);
        if (this.message.type.equals("FaceComparision")) {
            if ("1".equals(this.message.mode)) {
                intro = context.getString(R.string.push_stranger);
            } else if ("null".equals(this.message.candidates)) {
                intro = context.getString(R.string.push_face);
            } else {
                intro = context.getString(R.string.push_check) + " " + this.message.range + "-" + (this.message.name.equals("null") ? context.getString(R.string.common_no_name) : this.message.name);
            }
        }
        if (this.message.type.equals("FaceComparision&FaceDetection")) {
            intro = context.getString(R.string.push_face);
        }
        // Any local sense method replaces every intro chosen above with the part-switch text.
        if (this.message.localSenseMethod != null) {
            intro = context.getString(R.string.push_type_part_switch);
        }
        // Empty optional parts are dropped, except alarmType, which becomes one space. The text
        // ends with four spaces, the device name and "_" plus the channel name when one is known.
        String ticker = intro + ((this.message.localSenseMethod == null || this.message.localSenseMethod.equals("")) ? "" : CommonUtils2.getGatewayPartLabel(context, this.message.localSenseMethod)) + ((this.message.objectType == null || this.message.objectType.equals("")) ? "" : CommonUtils2.getAlarmObjectLabel(context, this.message.objectType)) + ((this.message.value == null || this.message.value.equals("")) ? "" : " " + this.message.value) + ((this.message.alarmType == null || this.message.alarmType.equals("")) ? " " : CommonUtils2.getAlarmObjectLabelIgnoreCase(context, this.message.alarmType)) + "    " + this.message.deviceName + ((this.message.channelName == null || this.message.channelName.equals("")) ? "" : "_" + this.message.channelName);
        // Battery events drop the part, alarm-type and channel parts; SCADA events then replace
        // the ticker entirely with the solar alarm text and the device name and id.
        if (this.message.type.contains("BatteryLowPower")) {
            ticker = CommonUtils2.getPushTypeText(context, this.message.type) + ((this.message.objectType == null || this.message.objectType.equals("")) ? "" : CommonUtils2.getAlarmObjectLabel(context, this.message.objectType)) + ((this.message.value == null || this.message.value.equals("")) ? "" : " " + this.message.value) + "    " + this.message.deviceName;
        }
        if (this.message.type.contains("SCADADevAlarm")) {
            ticker = CommonUtils2.getSolarAlarmText(context, this.message.desc) + " " + this.message.devName + "-" + this.message.devId;
        }
        // Stored summary fields, separated by "::": "0", the label text, device and channel,
        // content, the cloud flag, "false" and the device serial.
        ConfigPreferences.getInstance(context).setLastMsg("0::" + intro + ((this.message.localSenseMethod == null || this.message.localSenseMethod.equals("")) ? "" : CommonUtils2.getGatewayPartLabel(context, this.message.localSenseMethod)) + ((this.message.objectType == null || this.message.objectType.equals("")) ? "" : CommonUtils2.getAlarmObjectLabel(context, this.message.objectType)) + ((this.message.value == null || this.message.value.equals("")) ? "" : " " + this.message.value) + ((this.message.alarmType == null || this.message.alarmType.equals("")) ? " " : CommonUtils2.getAlarmObjectLabelIgnoreCase(context, this.message.alarmType)) + "::" + this.message.deviceName + ((this.message.channelName == null || this.message.channelName.equals("")) ? "" : "_" + this.message.channelName) + "::" + this.message.content + "::" + this.message.fromCloud + "::false::" + this.message.deviceSn);
        ConfigPreferences.getInstance(context).setLastPackageMsg(msg);
        NotificationManager manager = (NotificationManager) context.getSystemService("notification");
        Notification.Builder builder = new Notification.Builder(context).setTicker(ticker).setDefaults(1).setVibrate(new long[]{100, 250, 100, 500}).setAutoCancel(true);
        builder.setSmallIcon(R.drawable.small_base_icon);
        Intent intent = new Intent();
        intent.putExtra("type", true);
        intent.putExtra("msg", msg);
        // The type is checked in the raw header, at index 3. For local devices, the pushType extra
        // starts as the type string and is replaced by the record's integer push type whenever a
        // record exists.
        String[] arr = msg.split("::");
        if (!this.message.fromCloud) {
            if (arr == null || arr.length < 4 || !arr[3].equals("AlarmBoxAlarm")) {
                intent.putExtra("pushType", this.message.type);
                if (this.eventRecord != null) {
                    intent.putExtra("pushType", this.eventRecord.getPushType());
                }
            } else {
                intent.putExtra("pushType", "AlarmBoxAlarm");
            }
        } else {
            // Cloud messages always carry push type 2, the same value parseMessage gives its
            // placeholder record.
            intent.putExtra("pushType", 2);
        }
        intent.putExtra("source", 7);
        // The extra is added only for call events, never set to false.
        if (this.noAnswerCall) {
            intent.putExtra("NoAnswerCall", true);
        }
        // Opens the push activity in a new task and clears any activities above an existing
        // instance of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, ProviderLocator.getDMSSCompatibleProvider().getPushActivityClass());
        Notification notification = builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, 134217728)).setContentTitle(ticker).setContentText(this.message.content).build();
        // From API 26 on, a notification channel named after the app plus "Alarm" is created, and
        // the notification is rebuilt on it.
        if (Build.VERSION.SDK_INT > 25) {
            manager.createNotificationChannel(new NotificationChannel(CommonUtils3.getAppName(context) + "Alarm", CommonUtils3.getAppName(context) + "Alarm", 4));
            notification = builder.setChannelId(CommonUtils3.getAppName(context) + "Alarm").build();
        }
        manager.notify(CommonUtils3.getNotificationId(context), notification);
        // Listeners are told only after the notification has been posted.
        for (PushListener listener : this.listeners) {
            listener.onNotificationShown();
        }
    }

    /**
     * Writes the record under the current "last" index and advances it. Every branch except
     * AlarmBoxAlarm and AlarmLocal-with-sense-method reads eventRecord, so it relies on
     * parseMessage having set one. The common layout is
     * name::deviceId::channel::type::content::recordId::pushType::index::0::cloudFlag, with
     * type-specific fields appended.
     */
    @Override
    protected String buildMessage(Context context) {
        String in;
        SharedPreferences sp = context.getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
        int last = sp.getInt("last", 0);
        SharedPreferences.Editor editor = sp.edit();
        // The call layout puts call info, call id and "0" after the index. AlarmBoxAlarm uses
        // record id 0 and the literal push type "AlarmBoxAlarm". SCADA puts "devName-devId" first
        // and the description in the type slot.
        if (this.noAnswerCall) {
            in = this.message.deviceName + "::" + this.message.deviceId + "::" + this.message.channelNumber + "::" + this.message.type + "::" + this.message.content + "::" + this.eventRecord.getId() + "::" + this.eventRecord.getPushType() + "::" + last + "::" + this.message.callInfo + "::" + this.message.callId + "::0";
        } else if (this.message.type.contains("AlarmBoxAlarm")) {
            in = this.message.deviceName + "::" + this.message.deviceId + "::" + this.message.channelNumber + "::" + this.message.type + "::" + this.message.content + "::0::AlarmBoxAlarm::" + last + "::0::false";
        } else if (this.message.type.contains("SCADADevAlarm")) {
            in = this.message.devName + "-" + this.message.devId + "::" + this.message.deviceId + "::" + this.message.channelNumber + "::" + this.message.desc + "::" + this.message.content + "::" + this.eventRecord.getId() + "::" + this.eventRecord.getPushType() + "::" + last + "::" + 0 + "::" + (this.message.fromCloud ? "true" : "false");
        } else if (this.message.type.contains("FaceComparision")) {
            // Modes "0" and "1" append sex, age, glasses, smile, mask and beard after the common
            // face fields. Any other mode, including a null one, stores only the common face
            // fields.
            if ("0".equals(this.message.mode) || "1".equals(this.message.mode)) {
                in = this.message.deviceName + "::" + this.message.deviceId + "::" + this.message.channelNumber + "::" + this.message.type + "::" + this.message.content + "::" + this.eventRecord.getId() + "::" + this.eventRecord.getPushType() + "::" + last + "::" + this.message.range + "::" + this.message.sim + "::" + this.message.objPath + "::" + this.message.candPath + "::" + this.message.oriPath + "::" + this.message.name + "::" + this.message.channelName + "::" + 0 + "::" + (this.message.fromCloud ? "true" : "false") + "::" + this.message.mode + "::" + this.message.sex + "::" + this.message.age + "::" + this.message.wearGlasses + "::" + this.message.smile + "::" + this.message.mask + "::" + this.message.beard;
                if ("0".equals(this.message.mode)) {
                    // For mode "0" with no candidate, the stored type becomes
                    // "FaceComparision&FaceDetection".
                    if ("null".equals(this.message.candidates)) {
                        in = this.message.deviceName + "::" + this.message.deviceId + "::" + this.message.channelNumber + "::" + this.message.type + "&FaceDetection" + "::" + this.message.content + "::" + this.eventRecord.getId() + "::" + this.eventRecord.getPushType() + "::" + last + "::" + this.message.range + "::" + this.message.sim + "::" + this.message.objPath + "::" + this.message.candPath + "::" + this.message.oriPath + "::" + this.message.name + "::" + this.message.channelName + "::" + 0 + "::" + (this.message.fromCloud ? "true" : "false") + "::" + this.message.mode + "::" + this.message.sex + "::" + this.message.age + "::" + this.message.wearGlasses + "::" + this.message.smile + "::" + this.message.mask + "::" + this.message.beard;
                    }
                }
            } else {
                in = this.message.deviceName + "::" + this.message.deviceId + "::" + this.message.channelNumber + "::" + this.message.type + "::" + this.message.content + "::" + this.eventRecord.getId() + "::" + this.eventRecord.getPushType() + "::" + last + "::" + this.message.range + "::" + this.message.sim + "::" + this.message.objPath + "::" + this.message.candPath + "::" + this.message.oriPath + "::" + this.message.name + "::" + this.message.channelName + "::" + 0 + "::" + (this.message.fromCloud ? "true" : "false");
            }
        } else if (this.message.type.contains("CrossLineDetection") && this.message.objectType != null && !this.message.objectType.equals("")) {
            in = this.message.deviceName + "::" + this.message.deviceId + "::" + this.message.channelNumber + "::" + this.message.type + "::" + this.message.content + "::" + this.eventRecord.getId() + "::" + this.eventRecord.getPushType() + "::" + last + "::" + 0 + "::" + (this.message.fromCloud ? "true" : "false") + "::" + this.message.objectType + "::" + this.message.filePath + "::" + this.message.snapPath;
        } else if (!this.message.type.contains("CrossRegionDetection") || this.message.objectType == null || this.message.objectType.equals("")) {
            // Reached unless the message is a region event with an object type; that case gets the
            // same extra fields as line crossing (object type, file path, snap path). Temperature
            // and humidity append the value. VideoMotion appends the alarm type. The local alarm
            // types append the sense method. Cloud records use the channel number as record id and
            // push type 2.
            if (this.message.type.contains("CoaxialHighTemperatureAlarm") || this.message.type.contains("CoaxialLowTemperatureAlarm")) {
                in = this.message.deviceName + "::" + this.message.deviceId + "::" + this.message.channelNumber + "::" + this.message.type + "::" + this.message.content + "::" + this.eventRecord.getId() + "::" + this.eventRecord.getPushType() + "::" + last + "::" + 0 + "::" + (this.message.fromCloud ? "true" : "false") + "::" + this.message.value;
            } else if (this.message.type.contains("CoaxialHighHumidityAlarm") || this.message.type.contains("CoaxialLowHumidityAlarm")) {
                in = this.message.deviceName + "::" + this.message.deviceId + "::" + this.message.channelNumber + "::" + this.message.type + "::" + this.message.content + "::" + this.eventRecord.getId() + "::" + this.eventRecord.getPushType() + "::" + last + "::" + 0 + "::" + (this.message.fromCloud ? "true" : "false") + "::" + this.message.value;
            } else if (this.message.type.equals("VideoMotion")) {
                in = this.message.deviceName + "::" + this.message.deviceId + "::" + this.message.channelNumber + "::" + this.message.type + "::" + this.message.content + "::" + this.eventRecord.getId() + "::" + this.eventRecord.getPushType() + "::" + last + "::" + 0 + "::" + "false" + "::" + this.message.alarmType;
            } else if (this.message.type.equals("CoaxialAlarmLocal")) {
                in = this.message.deviceName + "::" + this.message.deviceId + "::" + this.message.channelNumber + "::" + this.message.type + "::" + this.message.content + "::" + this.eventRecord.getId() + "::" + this.eventRecord.getPushType() + "::" + last + "::" + 0 + "::" + "false" + "::" + this.message.localSenseMethod;
            } else if (this.message.type.equals("AlarmLocal") && this.message.localSenseMethod != null) {
                in = this.message.deviceName + "::" + this.message.deviceId + "::" + this.message.channelNumber + "::" + this.message.type + "::" + this.message.content + "::0::" + "AlarmLocal" + "::" + last + "::" + 0 + "::" + "false" + "::" + this.message.localSenseMethod;
            } else if (this.message.fromCloud) {
                in = this.message.deviceName + "::" + this.message.deviceId + "::" + this.message.channelNumber + "::" + this.message.type + "::" + this.message.content + "::" + this.message.channelNumber + "::" + 2 + "::" + last + "::" + 0 + "::" + (this.message.fromCloud ? "true" : "false");
            } else {
                in = this.message.deviceName + "::" + this.message.deviceId + "::" + this.message.channelNumber + "::" + this.message.type + "::" + this.message.content + "::" + this.eventRecord.getId() + "::" + this.eventRecord.getPushType() + "::" + last + "::" + 0 + "::" + (this.message.fromCloud ? "true" : "false");
            }
        } else {
            in = this.message.deviceName + "::" + this.message.deviceId + "::" + this.message.channelNumber + "::" + this.message.type + "::" + this.message.content + "::" + this.eventRecord.getId() + "::" + this.eventRecord.getPushType() + "::" + last + "::" + 0 + "::" + (this.message.fromCloud ? "true" : "false") + "::" + this.message.objectType + "::" + this.message.filePath + "::" + this.message.snapPath;
        }
        LogHelper.d("C2DM", "deal message : " + in, null);
        // Example: with last=0, the record goes under key "0", last becomes 1, and first is set to
        // 0 because this is the first record.
        editor.putString(String.valueOf(last), in);
        last++;
        if (last == 1) {
            editor.putInt("first", 0);
        }
        editor.putInt("last", last);
        // For device ids of 1000000 or more, the editor is never committed or applied, so neither
        // the record nor the new index is saved, though the string is still returned.
        if (this.message.deviceId < 1000000) {
            editor.commit();
        }
        return in;
    }
}
