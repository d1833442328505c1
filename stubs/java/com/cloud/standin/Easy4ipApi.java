/*
 * Answers each Easy4ip method from the in-memory CloudState, under its lock, rather than from a
 * remote service. The caller's token is checked against the account password, and device state
 * changes only in these maps. Firmware progress moves by 50 percent on each progress query, not
 * with time. An unknown method name gives null.
 */
package com.cloud.standin;

import com.cloud.standin.CloudState.Account;
import com.cloud.standin.CloudState.Device;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Easy4ip account/device calls of the stand-in cloud (POST /easy4ip/&lt;Method&gt;, as the
 * Easy4IpComponentApi stand-in posts them): a JSON object with the call's arguments ("SN", "Body",
 * ...), answered {"Result":20000,"Msg":"Success",...} in the forms that JsonUtil and the tasks of
 * com.cloud.buss read. The account is the one of the component's token (x-easy4ip-user with its
 * key, the account password); UserLogin checks the password of its own arguments.
 */
class Easy4ipApi {
    static final int SUCCESS = 20000;
    static final int USER_OR_PASSWORD_ERROR = 40001;
    /** The token is not (or no longer) valid: the code MultiLoginListenerService and the device lists read. */
    static final int TOKEN_INVALID = 40004;
    static final int DEVICE_BOUND_BY_SELF = 40116;
    static final int MODIFY_PASSWORD_ERROR = 40035;
    static final int DEVICE_NOT_EXIST = 40104;
    static final int DEVICE_BOUND_BY_OTHER = 40118;
    static final int DEVICE_CODE_ERROR = 40119;
    static final int NO_SUCH_USER = 40120;

    private final CloudState s;

    Easy4ipApi(CloudState state) {
        this.s = state;
    }

    JSONObject handle(String method, String bodyText, String user, String key) throws JSONException {
        JSONObject args = CloudServer.json(bodyText);
        JSONObject body = CloudServer.json(args.optString("Body"));
        String sn = args.optString("SN");
        synchronized (s) {
            if (method.equals("UserLogin")) {
                Account a = s.account(SaasApi.plainName(args.optString("User")));
                if (a == null || !a.password.equals(args.optString("Password"))) return result(USER_OR_PASSWORD_ERROR);
                a.tokenExpired = false;
                return result(SUCCESS).put("Username", a.account).put("Token", key(a)).put("UserType", 0).put("NickName", a.nickname)
                        .put("Country_ISO_Code", a.country).put("LockRemainTime", 0).put("LoginRemainCount", 5);
            }
            Account me = user == null ? null : s.account(SaasApi.plainName(user));
            if (me == null || !me.password.equals(key) || me.tokenExpired) return result(TOKEN_INVALID);
            Device d = sn.isEmpty() ? null : s.devices.get(sn);
            switch (method) {
                case "GenerateAuthorization": {
                    // The query that signs the account's cloud file URLs (AuthUtils): time, nonce
                    // and the MD5 of user, time, nonce and key.
                    String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                    String nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
                    return result(SUCCESS).put("timestamp", timestamp).put("nonce", nonce)
                            .put("sign", md5Upper(me.account + timestamp + nonce + key(me)));
                }
                case "GetDeviceList": {
                    JSONArray list = new JSONArray();
                    int offset = args.optInt("Offset");
                    int count = args.optInt("Count", 200);
                    int i = 0;
                    for (Device dev : s.devices.values()) {
                        if (!CloudState.canSee(dev, me.account)) continue;
                        if (i++ < offset) continue;
                        if (list.length() >= count) break;
                        list.put(deviceJson(dev, me));
                    }
                    return result(SUCCESS).put("Devices", list);
                }
                case "CheckDeviceInfo": {
                    if (d == null) return result(SUCCESS).put("DevExist", "false");
                    JSONArray users = new JSONArray();
                    if (d.owner != null) users.put(d.owner);
                    // DevCodeMatch, in the add flows' terms: "no" when no device code is left to
                    // match (the device has none, or the code sent is its own), so they go on to
                    // bind; "yes" when the device still asks for its code.
                    return result(SUCCESS).put("DevExist", "true").put("DevCodeMatch", codeMatches(d, body.optString("Code")) ? "no" : "yes")
                            .put("PlatForm", d.platform).put("On-Off-Line", d.online ? 1 : 0).put("Class", d.devType).put("PairMode", 0).put("Users", users);
                }
                case "BindDevice": {
                    if (d == null) return result(DEVICE_NOT_EXIST);
                    if (me.account.equalsIgnoreCase(d.owner)) return bound(result(DEVICE_BOUND_BY_SELF), d);
                    if (d.owner != null) return result(DEVICE_BOUND_BY_OTHER);
                    if (!body.optString("Code").isEmpty() && !codeMatches(d, body.optString("Code"))) return result(DEVICE_CODE_ERROR);
                    d.owner = me.account;
                    d.devUser = body.optString("DevUser", d.devUser);
                    d.devPwd = body.optString("DevPwd", d.devPwd);
                    return bound(result(SUCCESS), d);
                }
                case "UnBindDevice":
                    if (d == null || !me.account.equalsIgnoreCase(d.owner)) return result(DEVICE_NOT_EXIST);
                    d.owner = null;
                    d.shares.clear();
                    return result(SUCCESS);
                case "ModifyDeviceInfo":
                case "SetDeviceNameInfo": {
                    if (d == null || !me.account.equalsIgnoreCase(d.owner)) return result(DEVICE_NOT_EXIST);
                    if (body.has("DevName")) d.name = body.optString("DevName");
                    if (body.has("devName")) d.name = body.optString("devName");
                    if (body.has("DevUser")) d.devUser = body.optString("DevUser");
                    if (body.has("DevPwd")) d.devPwd = body.optString("DevPwd");
                    if (body.has("PreferStreamReal")) d.preferStreamReal = body.optString("PreferStreamReal");
                    if (body.has("PreferStreamPlayback")) d.preferStreamPlayback = body.optString("PreferStreamPlayback");
                    JSONArray channels = body.optJSONArray("Channels");
                    for (int i = 0; channels != null && i < channels.length(); i++) {
                        JSONObject c = channels.getJSONObject(i);
                        d.channelNames.put(c.optInt("ChannelID"), c.optString("Name"));
                    }
                    return result(SUCCESS);
                }
                case "ModifyDevicePasswd": {
                    if (d == null || !me.account.equalsIgnoreCase(d.owner)) return result(DEVICE_NOT_EXIST);
                    // The fields are ciphered with the key the app derives from the serial number.
                    String snKey = md5Upper(sn.toUpperCase(Locale.US)).substring(0, 16);
                    String old = decrypt(snKey, body.optString("oldPassword"));
                    if (!old.equals(d.password)) return result(MODIFY_PASSWORD_ERROR);
                    d.password = decrypt(snKey, body.optString("newPassword"));
                    return result(SUCCESS);
                }
                case "GetDevicePrivatePort":
                    if (d == null || !CloudState.canSee(d, me.account)) return result(DEVICE_NOT_EXIST);
                    return result(SUCCESS).put("Port", d.port);
                case "DeviceWakeUp":
                    if (d == null || !CloudState.canSee(d, me.account)) return result(DEVICE_NOT_EXIST);
                    d.online = true;
                    return result(SUCCESS);
                case "GetCloudPackage": {
                    if (d == null || !CloudState.canSee(d, me.account)) return result(DEVICE_NOT_EXIST);
                    JSONArray channels = new JSONArray();
                    for (Map.Entry<Integer, Integer> e : d.cloudDays.entrySet()) {
                        channels.put(new JSONObject().put("ChannelID", e.getKey()).put("Package", new JSONObject().put("RemainingDays", String.valueOf(e.getValue()))));
                    }
                    JSONObject r = result(SUCCESS);
                    if (channels.length() > 0) r.put("Channels", channels);
                    return r;
                }
                case "SetRecordCryptKey":
                    if (d == null || !me.account.equalsIgnoreCase(d.owner)) return result(DEVICE_NOT_EXIST);
                    d.recordKey = args.optString("Key");
                    return result(SUCCESS);
                case "GetDeviceShare":
                    if (d == null || !me.account.equalsIgnoreCase(d.owner)) return result(DEVICE_NOT_EXIST);
                    return result(SUCCESS).put("Users", CloudState.array(new ArrayList<String>(d.shares)));
                case "DeviceShare":
                case "DeviceUnShare": {
                    if (d == null || !me.account.equalsIgnoreCase(d.owner)) return result(DEVICE_NOT_EXIST);
                    JSONArray users = body.optJSONArray("Users");
                    for (int i = 0; users != null && i < users.length(); i++) {
                        String to = users.getString(i);
                        if (method.equals("DeviceShare")) {
                            if (s.account(to) == null || to.equalsIgnoreCase(me.account)) return result(NO_SUCH_USER);
                            d.shares.add(s.account(to).account);
                        } else {
                            for (Iterator<String> it = d.shares.iterator(); it.hasNext(); ) if (it.next().equalsIgnoreCase(to)) it.remove();
                        }
                    }
                    return result(SUCCESS);
                }
                case "GetDeviceTimeZone":
                    if (d == null || !CloudState.canSee(d, me.account)) return result(DEVICE_NOT_EXIST);
                    return merge(result(SUCCESS), d.timeZone);
                case "SetDeviceTimeZone":
                    if (d == null || !me.account.equalsIgnoreCase(d.owner)) return result(DEVICE_NOT_EXIST);
                    d.timeZone = body;
                    return result(SUCCESS);
                case "GetDeviceTimeInfo":
                    if (d == null || !CloudState.canSee(d, me.account)) return result(DEVICE_NOT_EXIST);
                    return result(SUCCESS).put("Content", d.timeInfo);
                case "SetDeviceTimeInfo":
                    if (d == null || !me.account.equalsIgnoreCase(d.owner)) return result(DEVICE_NOT_EXIST);
                    d.timeInfo = body;
                    return result(SUCCESS);
                case "SetAlarmPushConfig":
                    if (d == null || !CloudState.canSee(d, me.account)) return result(DEVICE_NOT_EXIST);
                    d.alarmPush = body;
                    return result(SUCCESS);
                case "BatchGetAlarmPushConfig": {
                    JSONArray contents = new JSONArray();
                    JSONArray sns = body.optJSONArray("deviceArray");
                    for (int i = 0; sns != null && i < sns.length(); i++) {
                        Device dev = s.devices.get(sns.getString(i));
                        contents.put(dev == null || !CloudState.canSee(dev, me.account) ? new JSONObject() : dev.alarmPush);
                    }
                    return result(SUCCESS).put("ContentArray", contents);
                }
                case "UploadConfig":
                    me.pushConfig.put(body.optString("Name"), body.optJSONArray("Content") == null ? new JSONArray() : body.getJSONArray("Content"));
                    return result(SUCCESS);
                case "BatchGetConfigContent": {
                    JSONArray contents = new JSONArray();
                    JSONArray names = body.optJSONArray("NameArray");
                    for (int i = 0; names != null && i < names.length(); i++) {
                        JSONArray c = me.pushConfig.optJSONArray(names.getString(i));
                        contents.put(c == null ? new JSONArray() : c);
                    }
                    return result(SUCCESS).put("ContentArray", contents);
                }
                case "GetDeviceAbilityStatus":
                case "SetDeviceAbilityStatus": {
                    if (d == null || !CloudState.canSee(d, me.account)) return result(DEVICE_NOT_EXIST);
                    return abilities(d, body, method.startsWith("Set"));
                }
                case "GetDeviceCapabilitySet": {
                    if (d == null || !CloudState.canSee(d, me.account)) return result(DEVICE_NOT_EXIST);
                    return result(SUCCESS).put("Device-CS", CloudState.array(d.deviceCS)).put("Channels-CS", channelsCS(d, "ID"));
                }
                case "GetRecvHumanDectect":
                case "ConfigHumanDetect": {
                    Device dev = s.devices.get(body.optString("deviceId"));
                    if (dev == null || !CloudState.canSee(dev, me.account)) return result(DEVICE_NOT_EXIST);
                    JSONArray channels = body.optJSONArray("channels");
                    if (method.startsWith("Config")) {
                        for (int i = 0; channels != null && i < channels.length(); i++) {
                            JSONObject c = channels.getJSONObject(i);
                            dev.humanDetect.put(c.optInt("channelId"), c.optInt("status"));
                        }
                        return result(SUCCESS);
                    }
                    JSONArray out = new JSONArray();
                    for (Map.Entry<Integer, Integer> e : dev.humanDetect.entrySet()) {
                        out.put(new JSONObject().put("channelId", e.getKey()).put("status", e.getValue()));
                    }
                    return result(SUCCESS).put("channels", out);
                }
                case "GetBellMusicList": {
                    if (d == null || !CloudState.canSee(d, me.account)) return result(DEVICE_NOT_EXIST);
                    JSONArray list = new JSONArray();
                    String[] rings = {"Ding dong", "Bell", "Chime"};
                    for (int i = 0; i < rings.length; i++) list.put(new JSONObject().put("index", i).put("name", rings[i]));
                    Integer idx = d.ringIndex.get("device");
                    return result(SUCCESS).put("ringIndex", idx == null ? 0 : idx).put("list", list);
                }
                case "SetBellMusic":
                    if (d == null || !CloudState.canSee(d, me.account)) return result(DEVICE_NOT_EXIST);
                    d.ringIndex.put(body.optString("relateType", "device"), body.optInt("index"));
                    return result(SUCCESS);
                case "UserTestBellRing": {
                    // the device named, or the chimes given ("bellDev"), ring the sound once
                    JSONArray bells = body.optJSONArray("bellDev");
                    boolean known = bells != null && bells.length() > 0;
                    for (int i = 0; known && i < bells.length(); i++) known = s.devices.containsKey(bells.getString(i));
                    return result(known || s.devices.containsKey(body.optString("deviceId", body.optString("sn"))) ? SUCCESS : DEVICE_NOT_EXIST);
                }
                case "GetDevicePir": {
                    // The door PIR as PirServiceImpl reads it: "radius" and "shapedEnable" [{index, enable on/off}].
                    if (d == null || !CloudState.canSee(d, me.account)) return result(DEVICE_NOT_EXIST);
                    JSONObject pir = d.pirZones();
                    return result(SUCCESS).put("radius", pir.optInt("radius")).put("shapedEnable", pir.optJSONArray("shapedEnable") == null ? new JSONArray() : pir.getJSONArray("shapedEnable"));
                }
                case "SetDevicePir":
                    if (d == null || !CloudState.canSee(d, me.account)) return result(DEVICE_NOT_EXIST);
                    d.pir = body;
                    return result(SUCCESS);
                case "GetRingMusicSize":
                    if (d == null || !CloudState.canSee(d, me.account)) return result(DEVICE_NOT_EXIST);
                    return result(SUCCESS).put("percent", d.ringVolume);
                case "SetRingMusicSize":
                    if (d == null || !CloudState.canSee(d, me.account)) return result(DEVICE_NOT_EXIST);
                    d.ringVolume = body.optInt("percent", d.ringVolume);
                    return result(SUCCESS);
                case "GetDeviceVersion": {
                    JSONArray list = new JSONArray();
                    JSONArray sns = body.optJSONArray("DeviceSN");
                    for (int i = 0; sns != null && i < sns.length(); i++) {
                        Device dev = s.devices.get(sns.getString(i));
                        if (dev == null || !CloudState.canSee(dev, me.account)) continue;
                        boolean update = !dev.upgradeVersion.isEmpty() && !dev.upgradeVersion.equals(dev.version);
                        list.put(new JSONObject().put("SN", dev.sn).put("Status", update ? "1" : "0").put("SWVersion", dev.version).put("SoftBuild", dev.build)
                                .put("UpgradeVersion", dev.upgradeVersion).put("UpgradeBuild", dev.upgradeBuild).put("UpgradeDescription", update ? "New firmware " + dev.upgradeVersion : "")
                                .put("UpgradeUrl", update ? s.httpBase + "/firmware/" + dev.upgradeVersion + ".bin" : ""));
                    }
                    return result(SUCCESS).put("Devices", list);
                }
                case "UpgradeDevice":
                    if (d == null || !me.account.equalsIgnoreCase(d.owner)) return result(DEVICE_NOT_EXIST);
                    if (d.upgradeVersion.isEmpty() || d.upgradeVersion.equals(d.version)) return result(DEVICE_NOT_EXIST);
                    d.upgradeStatus = "downloading";
                    d.upgradeProgress = 0;
                    return result(SUCCESS);
                case "QueryUpgradeProcess":
                case "HubAccessDevUpgradeProcess": {
                    Device dev = d != null ? d : s.devices.get(body.optString("sn"));
                    if (dev == null || !CloudState.canSee(dev, me.account)) return result(DEVICE_NOT_EXIST);
                    // Each query sees the device half a step further: downloading, then upgrading,
                    // then idle on the new version.
                    if (dev.upgradeStatus.equals("downloading") || dev.upgradeStatus.equals("upgrading")) {
                        if (dev.upgradeProgress >= 100) {
                            if (dev.upgradeStatus.equals("downloading")) {
                                dev.upgradeStatus = "upgrading";
                                dev.upgradeProgress = 0;
                            } else {
                                dev.upgradeStatus = "idle";
                                dev.version = dev.upgradeVersion;
                            }
                        } else {
                            dev.upgradeProgress += 50;
                            // an upgrade at 100% has the device on its new firmware
                            if (dev.upgradeStatus.equals("upgrading") && dev.upgradeProgress >= 100) {
                                dev.version = dev.upgradeVersion;
                                dev.build = dev.upgradeBuild;
                            }
                        }
                    }
                    return result(SUCCESS).put("version", dev.version).put("status", dev.upgradeStatus)
                            .put("percent", String.valueOf(Math.max(dev.upgradeProgress, 0))).put("Progress", dev.upgradeStatus.equals("idle") ? 100 : 0);
                }
                case "QueryLinkThings": {
                    // {"doorDev":sn} is answered with its bells ("bellDev"), {"bellDev":sn} with its door stations.
                    boolean door = body.has("doorDev");
                    Set<String> linked = s.links.get(body.optString(door ? "doorDev" : "bellDev"));
                    return result(SUCCESS).put(door ? "bellDev" : "doorDev", CloudState.array(linked == null ? new ArrayList<String>() : new ArrayList<String>(linked)));
                }
                case "LinkThings":
                case "UnLinkThings": {
                    String src = body.optString("srcDev");
                    Device srcDev = s.devices.get(src);
                    if (srcDev == null || !CloudState.canSee(srcDev, me.account)) return result(DEVICE_NOT_EXIST);
                    for (String dst : list(body.optJSONArray("dstDev"))) {
                        link(src, dst, method.equals("LinkThings"));
                        link(dst, src, method.equals("LinkThings"));
                    }
                    return result(SUCCESS);
                }
                default:
                    return null;
            }
        }
    }

    private void link(String from, String to, boolean add) {
        Set<String> set = s.links.get(from);
        if (set == null) {
            set = new LinkedHashSet<String>();
            s.links.put(from, set);
        }
        if (add) set.add(to); else set.remove(to);
    }

    private JSONObject deviceJson(Device d, Account me) throws JSONException {
        JSONObject o = new JSONObject().put("SN", d.sn).put("Name", d.name).put("DevUser", d.devUser).put("DevPwd", d.devPwd)
                .put("Class", d.devType).put("DevType", d.devType).put("VideoChnlNum", d.channels).put("Port", String.valueOf(d.port))
                .put("PreferStreamReal", d.preferStreamReal).put("PreferStreamPlayback", d.preferStreamPlayback)
                .put("On-Off-Line", d.online ? 1 : 0).put("PlatForm", d.platform).put("DevVer", d.version)
                .put("Owner", d.owner).put("Device-CS", CloudState.array(d.deviceCS)).put("Channels-CS", channelsCS(d, "ChannelID"));
        if (!d.serial.isEmpty()) o.put("Serial", d.serial);
        JSONArray open = new JSONArray();
        for (Map.Entry<Integer, String> e : d.channelNames.entrySet()) open.put(new JSONObject().put("ChannelID", e.getKey()).put("Name", e.getValue()));
        o.put("OpenChannels", open);
        if (me.account.equalsIgnoreCase(d.owner)) {
            o.put("OwnerShip", 1).put("ShareUsers", CloudState.array(new ArrayList<String>(d.shares)));
        } else {
            o.put("OwnerShip", 0).put("ShareFromUser", d.owner);
        }
        return o;
    }

    private static JSONArray channelsCS(Device d, String idKey) throws JSONException {
        JSONArray a = new JSONArray();
        for (int i = 0; i < d.channels; i++) a.put(new JSONObject().put(idKey, i).put("CS", CloudState.array(d.channelCS)));
        return a;
    }

    private static JSONObject bound(JSONObject r, Device d) throws JSONException {
        r.put("PlatForm", d.platform).put("DevType", d.devType).put("Device-CS", CloudState.array(d.deviceCS)).put("Channels-CS", channelsCS(d, "ChannelID"));
        if (!d.serial.isEmpty()) r.put("Serial", d.serial);
        return r;
    }

    /** The same ability store as the SaaS AbilityEnableQuery/Config (channel ids keyed "channleId" in requests). */
    private static JSONObject abilities(Device d, JSONObject body, boolean set) throws JSONException {
        JSONObject r = result(SUCCESS);
        JSONArray dev = body.optJSONArray("device");
        if (dev != null) {
            JSONArray out = new JSONArray();
            for (int i = 0; i < dev.length(); i++) {
                JSONObject e = dev.getJSONObject(i);
                String type = e.optString("type").toLowerCase(Locale.US);
                if (set) d.abilities.put(type, e.optString("enable"));
                String v = d.abilities.get(type);
                out.put(new JSONObject().put("type", e.optString("type")).put("enable", v == null ? "off" : v));
            }
            if (!set) r.put("device", out);
        }
        JSONArray channels = body.optJSONArray("channels");
        if (channels != null) {
            JSONArray out = new JSONArray();
            for (int i = 0; i < channels.length(); i++) {
                JSONObject c = channels.getJSONObject(i);
                int id = c.optInt("channleId");
                Map<String, String> map = d.channelAbilities.get(id);
                if (map == null) {
                    map = new java.util.LinkedHashMap<String, String>();
                    d.channelAbilities.put(id, map);
                }
                JSONArray detail = new JSONArray();
                if (set) {
                    JSONArray in = c.optJSONArray("detail");
                    for (int j = 0; in != null && j < in.length(); j++) {
                        map.put(in.getJSONObject(j).optString("type").toLowerCase(Locale.US), in.getJSONObject(j).optString("enable"));
                    }
                } else {
                    JSONArray types = c.optJSONArray("type");
                    for (int j = 0; types != null && j < types.length(); j++) {
                        String v = map.get(types.getString(j).toLowerCase(Locale.US));
                        detail.put(new JSONObject().put("type", types.getString(j)).put("enable", v == null ? "off" : v));
                    }
                    // JsonUtil reads the id as "channleId" (the request's spelling), GetAlarmConfigsTask as "channelId".
                    out.put(new JSONObject().put("channleId", String.valueOf(id)).put("channelId", id).put("detail", detail));
                }
            }
            if (!set) r.put("channels", out);
        }
        return r;
    }

    private static boolean codeMatches(Device d, String md5Code) {
        return d.code.isEmpty() || md5Upper(d.code).equalsIgnoreCase(md5Code);
    }

    private static JSONObject result(int code) throws JSONException {
        return new JSONObject().put("Result", code).put("Msg", code == SUCCESS ? "Success" : "Failed");
    }

    private static JSONObject merge(JSONObject into, JSONObject from) throws JSONException {
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String k = it.next();
            into.put(k, from.get(k));
        }
        return into;
    }

    private static String key(Account a) {
        return a.password;
    }

    static String md5Upper(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02X", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The component's AesDecrypt: AES/ECB/PKCS5 keyed by MD5 of the key text, Base64 input. */
    static String decrypt(String key, String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
            return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    static List<String> list(JSONArray a) throws JSONException {
        List<String> l = new ArrayList<String>();
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.getString(i));
        return l;
    }
}
