/*
 * Answers the PCS REST calls from the shared in-memory CloudState, holding a lock on that state
 * for the whole of a call. handle reads the request's "data" object, and for any API not in OPEN
 * it checks the x-pcs-username account and the request signature before dispatching. call then
 * runs a switch on the API name, and its answer is wrapped as code/desc/data; an unknown API gives
 * null rather than an error answer. Any refusal is thrown as a Refused carrying its code and comes
 * back as that code with an empty data object. recordFile builds the bytes served for a cloud
 * record URL from the record's begin and end times.
 */
package com.cloud.standin;

import com.cloud.standin.CloudState.Account;
import com.cloud.standin.CloudState.Alarm;
import com.cloud.standin.CloudState.Device;
import com.cloud.standin.CloudState.Message;
import com.cloud.standin.CloudState.Record;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SaaS (PCS) REST API of the stand-in cloud: POST /pcs/v1/&lt;api&gt;, body {"data":{...}},
 * answer {"code":10000,"desc":"success","data":{...}} with the data fields of the request class's
 * ResponseData.
 * <p>
 * Every request but the ones open before login (validation codes, register, reset password,
 * server config) must be signed as SaasApiRequest signs: HMAC-SHA256 of the canonical request with
 * the MD5 (lower-case hex) of the account's password, the account named in x-pcs-username (an
 * "uuid\" or "default\" prefix is the client's form of the same name). Refusals: a Login that does
 * not verify gets 12008 (wrong account or password), any other call 12000 (the credentials are no
 * longer valid, e.g. after the password changed, or the account's token expired until it logs in
 * again). Dates and nonces are taken as they come.
 */
class SaasApi {
    static final int OK = 10000;
    static final int AUTH_EXPIRED = 12000;
    static final int WRONG_PASSWORD = 12008;
    static final int PARAMS_FORMAT_ERROR = 11001;
    static final int ACCOUNT_EXISTS = 1100;
    static final int WRONG_VALID_CODE = 1102;
    static final int PASSWORD_ERROR = 1109;
    static final int NO_SUCH_USER = 1111;
    static final int DEVICE_NOT_EXIST = 13000;
    static final int DEVICE_OFFLINE = 13002;

    private static final Set<String> OPEN = new HashSet<String>(Arrays.asList(
            "common.validcode.GetValidCode", "common.validcode.CheckValidCode", "common.validcode.GetImageValidCode",
            "common.validcode.CheckImageValidCode", "user.account.Register", "user.account.ForgetPassword",
            "common.service.GetServerConfig", "device.manager.SecurityCodeReset"));

    private final CloudState s;
    private final Random random = new Random();

    SaasApi(CloudState state) {
        this.s = state;
    }

    private static class Refused extends Exception {
        final int code;

        Refused(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    JSONObject handle(String api, String body, CloudServer.Headers h, String method, String query) throws JSONException {
        JSONObject data = CloudServer.json(body).optJSONObject("data");
        if (data == null) data = new JSONObject();
        try {
            synchronized (s) {
                Account account = null;
                if (!OPEN.contains(api)) {
                    account = s.account(plainName(h.get("x-pcs-username")));
                    if (account == null || !signatureOk(account, api, body, h, method, query)) {
                        throw new Refused(api.equals("user.account.Login") ? WRONG_PASSWORD : AUTH_EXPIRED, "authentication failed");
                    }
                    if (account.tokenExpired && !api.equals("user.account.Login")) throw new Refused(AUTH_EXPIRED, "token expired");
                }
                JSONObject out = call(api, data, account);
                if (out == null) return null;
                return answer(OK, "success", out);
            }
        } catch (Refused r) {
            return answer(r.code, r.getMessage(), new JSONObject());
        }
    }

    private static JSONObject answer(int code, String desc, JSONObject data) throws JSONException {
        return new JSONObject().put("code", code).put("desc", desc).put("data", data);
    }

    /** "uuid\name" and "default\name" are the client's forms of the account name. */
    static String plainName(String user) {
        int i = user.indexOf('\\');
        return i >= 0 ? user.substring(i + 1) : user;
    }

    // ---- the signature of SaasApiRequest.sign / HttpHsSignature.signSaas ----

    private static boolean signatureOk(Account account, String api, String body, CloudServer.Headers h, String method, String query) {
        try {
            if (!h.get("Content-MD5").equals(base64(MessageDigest.getInstance("MD5").digest(body.getBytes(StandardCharsets.UTF_8))))) {
                return false;
            }
            StringBuilder c = new StringBuilder();
            c.append(method).append('\n').append("/pcs/v1/").append(api).append(sortedQuery(query)).append('\n');
            c.append(h.get("Content-MD5")).append('\n').append(h.get("Content-Type")).append('\n');
            c.append("x-pcs-apiver:").append(h.get("x-pcs-apiver")).append('\n');
            c.append("x-pcs-client-ua:").append(h.get("x-pcs-client-ua")).append('\n');
            c.append("x-pcs-date:").append(h.get("x-pcs-date")).append('\n');
            c.append("x-pcs-nonce:").append(h.get("x-pcs-nonce")).append('\n');
            if (h.has("x-pcs-session-id")) c.append("x-pcs-session-id:").append(h.get("x-pcs-session-id")).append('\n');
            c.append("x-pcs-username:").append(h.get("x-pcs-username")).append('\n');
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(md5hex(account.password).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String expected = base64(mac.doFinal(c.toString().getBytes(StandardCharsets.UTF_8)));
            return expected.equals(h.get("x-pcs-signature"));
        } catch (Exception e) {
            return false;
        }
    }

    private static String sortedQuery(String query) throws Exception {
        if (query == null || query.isEmpty()) return "";
        List<String> pairs = new ArrayList<String>(Arrays.asList(query.split("&")));
        Collections.sort(pairs);
        StringBuilder sb = new StringBuilder();
        for (String p : pairs) sb.append(sb.length() == 0 ? "?" : "&").append(p);
        return sb.toString();
    }

    static String md5hex(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    static String base64(byte[] bytes) {
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }

    // ---- the APIs ----

    private JSONObject call(String api, JSONObject d, Account me) throws JSONException, Refused {
        JSONObject out = new JSONObject();
        String deviceId = d.optString("deviceId");
        switch (api) {
            // -- validation codes, register, password --
            case "common.validcode.GetValidCode": {
                String usage = d.optString("usage");
                if (usage.equals("ResetPassword") && s.account(d.optString("account")) == null) {
                    throw new Refused(NO_SUCH_USER, "no such account");
                }
                // The six-digit code is only stored under the account and usage, is not put in the
                // answer and is sent nowhere; a real validation-code service delivers it to the
                // account's email or phone, and here it can only be read from the state.
                s.validCodes.put(CloudState.key(d.optString("account"), usage), String.format(Locale.US, "%06d", random.nextInt(1000000)));
                return out;
            }
            case "common.validcode.CheckValidCode": {
                checkCode(d.optString("account"), d.optString("usage"), d.optString("validCode"));
                String token = Long.toHexString(random.nextLong());
                s.accessTokens.put(token, d.optString("account"));
                return out.put("accessToken", token).put("valid", true);
            }
            case "common.validcode.GetImageValidCode": {
                String codeId = Long.toHexString(random.nextLong());
                String code = String.format(Locale.US, "%04d", random.nextInt(10000));
                s.imageCodes.put(codeId, code);
                // The picture is the code itself as text (base64), the stand-in draws no image.
                return out.put("codeId", codeId).put("expiredTime", 300).put("image", base64(code.getBytes(StandardCharsets.UTF_8)));
            }
            case "common.validcode.CheckImageValidCode": {
                String code = s.imageCodes.remove(d.optString("codeId"));
                if (code == null || !code.equals(d.optString("code"))) throw new Refused(WRONG_VALID_CODE, "wrong code");
                return out;
            }
            case "user.account.Register": {
                String name = d.optString("account");
                if (s.account(name) != null) throw new Refused(ACCOUNT_EXISTS, "account exists");
                checkCode(name, "Register", d.optString("validCode"));
                Account a = s.registerAccount(name, d.optString("password"));
                a.type = d.optString("type", "email");
                a.country = d.optString("country");
                return out;
            }
            case "user.account.ForgetPassword": {
                Account a = s.account(d.optString("account"));
                if (a == null) throw new Refused(NO_SUCH_USER, "no such account");
                checkCode(a.account, "ResetPassword", d.optString("validCode"));
                a.password = d.optString("password");
                return out;
            }
            case "device.manager.SecurityCodeReset": {
                // A device's reset code reads as four comma-separated fields, the device's serial first.
                String code = d.optString("securityCode").trim();
                String[] fields = code.split("\\s*,\\s*", -1);
                if (fields.length != 4 || Arrays.asList(fields).contains("")) {
                    throw new Refused(PARAMS_FORMAT_ERROR, "unreadable security code");
                }
                s.resetRequests.put(code, d.optString("vendor"));
                return out;
            }
            case "user.account.Login":
                me.tokenExpired = false;
                return userInfo(me);
            case "user.info.GetUserInfo":
                return userInfo(me);
            case "user.account.GetToken":
                return out.put("username", me.account).put("token", md5hexQuiet(me.password)).put("sessionId", Long.toHexString(random.nextLong())).put("failNum", "0");
            case "user.account.ModifyPassword":
                if (!me.password.equals(d.optString("oldPassword"))) throw new Refused(PASSWORD_ERROR, "wrong password");
                me.password = d.optString("newPassword");
                return out;
            case "user.info.ModifyUserNickname":
                me.nickname = d.optString("nickname");
                return out;
            case "user.account.BindEmailOrPhone":
                checkCode(d.optString("account"), "BindAccount", d.optString("validCode"));
                me.boundAccounts.add(d.optString("account"));
                return out;
            case "user.account.UnbindEmailOrPhone":
                checkCode(d.optString("account"), "UnBindAccount", d.optString("validCode"));
                me.boundAccounts.remove(d.optString("account"));
                return out;
            case "user.account.ExchangeEmailOrPhone":
                if (!d.optString("oldAccount").equals(s.accessTokens.remove(d.optString("accessToken")))) throw new Refused(WRONG_VALID_CODE, "wrong token");
                checkCode(d.optString("newAccount"), "ChangeAccount", d.optString("newValidCode"));
                me.boundAccounts.remove(d.optString("oldAccount"));
                me.boundAccounts.add(d.optString("newAccount"));
                return out;
            case "user.account.ExportAccountInfo":
                checkCode(d.optString("account"), "ExportAccountInfo", d.optString("validCode"));
                return out;
            case "user.account.CheckCancellation":
                return out.put("bHaveBindDev", !ownDevices(me).isEmpty()).put("bHaveShareDev", hasShares(me)).put("bOpenUser", false);
            case "user.account.Cancellation": {
                checkCode(d.optString("account"), "AccountCancellation", d.optString("validCode"));
                boolean bound = !ownDevices(me).isEmpty();
                if (!bound) s.accounts.remove(me.account.toLowerCase(Locale.US));
                return out.put("bHaveBindDev", bound).put("bOpenUser", false);
            }
            case "user.push.SetClientPushConfig":
                me.pushConfig = d;
                return out;
            case "common.service.GetServerConfig": {
                JSONArray services = new JSONArray();
                services.put(new JSONObject().put("type", d.optString("type").isEmpty() ? "p2p" : d.optString("type")).put("host", "127.0.0.1").put("port", port(s.httpBase)));
                return out.put("p2pKey", "").put("services", services);
            }

            // -- the account's synced (dmss) devices --
            case "dmss.manage.UserDevicesGet": {
                JSONArray list = new JSONArray();
                for (JSONObject dev : dmss(me).values()) list.put(dev);
                return out.put("deviceList", list);
            }
            case "dmss.manage.UserDeviceAdd":
            case "dmss.manage.UserDeviceModify": {
                String did = d.optString("did");
                if (did.isEmpty()) did = String.valueOf(s.nextId());
                d.put("did", did);
                if (api.endsWith("Modify") && !dmss(me).containsKey(did)) throw new Refused(DEVICE_NOT_EXIST, "no such device");
                dmss(me).put(did, d);
                return out;
            }
            case "dmss.manage.UserDeviceDel":
                if (dmss(me).remove(d.optString("did")) == null) throw new Refused(DEVICE_NOT_EXIST, "no such device");
                return out;

            // -- messages --
            case "cloud.message.GetDeviceAlarmMessage":
            case "cloud.message.GetApAlarmMessage": {
                boolean ap = api.contains("Ap");
                visible(me, deviceId);
                String child = ap ? d.optString("apId") : d.optString("channelId");
                List<Alarm> list = pageAlarms(deviceId, child, ap, d);
                JSONArray alarms = new JSONArray();
                for (Alarm a : list) {
                    // Listing the alarms marks each returned one as read, and
                    // GetDeviceLatestAlarmMessage counts unread alarms from this flag; no separate
                    // call is needed to mark an alarm as read.
                    a.read = true;
                    JSONObject o = new JSONObject().put("alarmId", a.alarmId).put("type", a.type).put("time", a.time).put("title", a.title)
                            .put("remark", "").put("hasLinkage", !a.linked.isEmpty());
                    if (ap) {
                        o.put("serverTime", a.time).put("isStopSosAlarm", false);
                    } else {
                        o.put("alarmIdStr", String.valueOf(a.alarmId)).put("token", "").put("thumbUrl", a.thumbUrl)
                                .put("picUrl", new JSONArray().put(a.picUrl)).put("detect", new JSONArray());
                    }
                    alarms.put(o);
                }
                out.put("name", s.devices.get(deviceId).name).put("alarms", alarms);
                if (ap) out.put("apType", "");
                return out;
            }
            case "cloud.message.DeleteDeviceAlarmMessage":
            case "cloud.message.DeleteApAlarmMessage": {
                boolean ap = api.contains("Ap");
                visible(me, deviceId);
                String child = ap ? d.optString("apId") : d.optString("channelId");
                Set<Long> ids = new HashSet<Long>();
                JSONArray a = d.optJSONArray("alarmIds");
                for (int i = 0; a != null && i < a.length(); i++) ids.add(a.getLong(i));
                // No ids: all the alarms of that channel (the message centre's "delete all").
                for (Iterator<Alarm> it = s.alarms.iterator(); it.hasNext(); ) {
                    Alarm al = it.next();
                    if (al.deviceId.equals(deviceId) && al.ap == ap && al.channelId.equals(child) && (ids.isEmpty() || ids.contains(al.alarmId))) {
                        it.remove();
                    }
                }
                return out;
            }
            case "cloud.message.DeleteDeviceAlarmMessageByTime":
            case "cloud.message.DeleteApAlarmMessageByTime": {
                boolean ap = api.contains("Ap");
                visible(me, deviceId);
                String child = ap ? d.optString("apId") : d.optString("channelId");
                for (Iterator<Alarm> it = s.alarms.iterator(); it.hasNext(); ) {
                    Alarm al = it.next();
                    if (al.deviceId.equals(deviceId) && al.ap == ap && al.channelId.equals(child) && within(al.time, d.optString("beginTime"), d.optString("endTime"))) {
                        it.remove();
                    }
                }
                return out;
            }
            case "cloud.message.GetDeviceLatestAlarmMessage": {
                JSONArray result = new JSONArray();
                JSONArray devs = d.optJSONArray("deviceList");
                for (int i = 0; devs != null && i < devs.length(); i++) {
                    JSONObject e = devs.getJSONObject(i);
                    String sn = e.optString("deviceId");
                    Device dev = s.devices.get(sn);
                    if (dev == null || !CloudState.canSee(dev, me.account)) continue;
                    JSONArray chn = new JSONArray();
                    JSONArray aps = new JSONArray();
                    latest(sn, e.optJSONArray("channelIds"), false, chn);
                    latest(sn, e.optJSONArray("apIds"), true, aps);
                    result.put(new JSONObject().put("deviceId", sn).put("chnAlarms", chn).put("apAlarms", aps));
                }
                return out.put("alarmList", result);
            }
            case "cloud.message.GetApLinkageMessage": {
                visible(me, deviceId);
                JSONArray linked = new JSONArray();
                for (Alarm a : s.alarms) {
                    if (a.alarmId != d.optLong("alarmId")) continue;
                    for (Alarm l : a.linked) {
                        Device camera = s.devices.get(l.deviceId);
                        linked.put(new JSONObject().put("alarmId", l.alarmId).put("deviceId", l.deviceId).put("channelId", l.channelId)
                                .put("type", l.type).put("title", l.title).put("thumbUrl", l.thumbUrl).put("token", "").put("time", l.time)
                                .put("picUrl", new JSONArray().put(l.picUrl)).put("name", camera == null ? l.deviceId : camera.name));
                    }
                }
                return out.put("alarms", linked);
            }
            case "cloud.message.GetSystemMessageList":
                return out.put("messages", messageList("system", d, null, null));
            case "cloud.message.GetUserPushMessageList":
                return out.put("messages", messageList("push", d, null, null));
            case "cloud.message.GetVideoMessageList":
                return out.put("messages", messageList("video", d, deviceId, d.optString("channelId")));
            case "cloud.message.GetSystemMessageDetail":
            case "cloud.message.GetUserPushMessageDetail": {
                Message m = message(api.contains("System") ? "system" : "push", d.optLong("msgId"));
                m.read = true;
                out.put("msgId", m.msgId).put("title", m.title).put("content", m.content).put("time", m.time);
                if (api.contains("System")) out.put("imgUrl", "").put("url", m.url);
                else out.put("type", m.type).put("deviceId", m.deviceId).put("channelId", m.channelId).put("templateParam", "").put("contentH5Url", "");
                return out;
            }
            case "cloud.message.GetUserLatestMessage": {
                JSONArray result = new JSONArray();
                JSONArray types = d.optJSONArray("msgType");
                for (int i = 0; types != null && i < types.length(); i++) {
                    String type = types.getString(i);
                    String kind = type.toLowerCase(Locale.US).contains("system") ? "system" : "push";
                    long latest = 0;
                    for (Message m : s.messages) if (m.kind.equals(kind)) latest = Math.max(latest, m.msgId);
                    result.put(new JSONObject().put("msgId", latest).put("msgType", type));
                }
                return out.put("messages", result);
            }
            case "cloud.message.DeleteVideoMessage": {
                Set<Long> ids = new HashSet<Long>();
                JSONArray a = d.optJSONArray("msgIds");
                for (int i = 0; a != null && i < a.length(); i++) ids.add(a.getLong(i));
                for (Iterator<Message> it = s.messages.iterator(); it.hasNext(); ) {
                    Message m = it.next();
                    if (m.kind.equals("video") && ids.contains(m.msgId)) it.remove();
                }
                return out;
            }

            // -- cloud records and the device's own records --
            case "cloud.record.QueryCloudRecords":
            case "things.record.GetLocalRecords": {
                boolean local = api.startsWith("things");
                visible(me, deviceId);
                String begin = local ? d.optString("beginTime") : d.optString("localBeginTime");
                String end = local ? d.optString("endTime") : d.optString("localEndTime");
                List<Record> list = new ArrayList<Record>();
                for (Record r : s.records) {
                    if (r.local == local && r.deviceId.equals(deviceId) && r.channelId.equals(d.optString("channelId"))
                            && overlaps(r, begin, end) && typeMatches(r, d.optString("type"), local)) {
                        list.add(r);
                    }
                }
                Collections.sort(list, new Comparator<Record>() {
                    @Override
                    public int compare(Record a, Record b) {
                        return a.begin.compareTo(b.begin);
                    }
                });
                int from = local ? Math.max(d.optInt("start"), 0) : 0;
                int limit = local ? d.optInt("limit") : d.optInt("count");
                JSONArray records = new JSONArray();
                for (int i = from; i < list.size() && (limit <= 0 || records.length() < limit); i++) {
                    Record r = list.get(i);
                    if (local) {
                        records.put(new JSONObject().put("type", r.type).put("beginTime", r.begin).put("endTime", r.end).put("fileLength", r.size)
                                .put("fileName", "/mnt/sd/" + r.recordId + ".dav").put("streamType", "main").put("objectType", new JSONArray()));
                    } else {
                        records.put(new JSONObject().put("recordId", r.recordId).put("localBeginTime", r.begin).put("localEndTime", r.end)
                                .put("size", r.size).put("recordPath", "/record/" + r.recordId + ".mp4").put("thumbUrl", "")
                                .put("encryptMode", 0).put("region", r.region).put("type", r.type));
                    }
                }
                return out.put("records", records);
            }
            case "cloud.record.QueryCloudRecordBitmap":
            case "things.record.GetLocalRecordBitmap": {
                boolean local = api.startsWith("things");
                visible(me, deviceId);
                int year = d.optInt("year");
                int month = d.optInt("month");
                Calendar cal = Calendar.getInstance();
                cal.set(year, month - 1, 1);
                char[] bits = new char[cal.getActualMaximum(Calendar.DAY_OF_MONTH)];
                Arrays.fill(bits, '0');
                String prefix = String.format(Locale.US, "%04d-%02d-", year, month);
                for (Record r : s.records) {
                    if (r.local == local && r.deviceId.equals(deviceId) && r.channelId.equals(d.optString("channelId"))
                            && r.begin.startsWith(prefix) && typeMatches(r, d.optString("type"), local)) {
                        bits[Integer.parseInt(r.begin.substring(8, 10)) - 1] = '1';
                    }
                }
                return out.put("bitmap", new String(bits));
            }
            case "cloud.record.GenerateRecordUrlById": {
                visible(me, deviceId);
                Record r = record(d.optLong("recordId"));
                // The URL points back at this server's /record path, which recordFile answers. The
                // token is the MD5 hex of "recordId|account" and is never checked when the file is
                // fetched.
                return out.put("url", s.httpBase + "/record/" + r.region + "/" + r.recordId + ".mp4").put("token", md5hexQuiet(r.recordId + "|" + me.account));
            }
            case "cloud.record.DeleteCloudRecordByRecordIds": {
                visible(me, deviceId);
                Set<Long> ids = new HashSet<Long>();
                JSONArray a = d.optJSONArray("records");
                for (int i = 0; a != null && i < a.length(); i++) ids.add(a.getJSONObject(i).getLong("recordId"));
                for (Iterator<Record> it = s.records.iterator(); it.hasNext(); ) {
                    Record r = it.next();
                    if (!r.local && r.deviceId.equals(deviceId) && ids.contains(r.recordId)) it.remove();
                }
                return out;
            }
            case "cloud.record.DeleteCloudRecordByTime": {
                visible(me, deviceId);
                for (Iterator<Record> it = s.records.iterator(); it.hasNext(); ) {
                    Record r = it.next();
                    if (!r.local && r.deviceId.equals(deviceId) && r.channelId.equals(d.optString("channelId"))
                            && overlaps(r, d.optString("localBeginTime"), d.optString("localEndTime")) && typeMatches(r, d.optString("type"), false)) {
                        it.remove();
                    }
                }
                return out;
            }

            // -- abilities and controls of a device --
            case "device.ability.AbilityEnableQuery": {
                Device dev = visible(me, deviceId);
                JSONArray devOut = new JSONArray();
                JSONArray asked = d.optJSONArray("device");
                for (int i = 0; asked != null && i < asked.length(); i++) {
                    String type = asked.getJSONObject(i).optString("type");
                    devOut.put(new JSONObject().put("type", type).put("enable", ability(dev.abilities, type)));
                }
                JSONArray chOut = new JSONArray();
                JSONArray chAsked = d.optJSONArray("channels");
                for (int i = 0; chAsked != null && i < chAsked.length(); i++) {
                    JSONObject c = chAsked.getJSONObject(i);
                    Map<String, String> map = channelAbilities(dev, c.optInt("channelId"));
                    JSONArray detail = new JSONArray();
                    JSONArray types = c.optJSONArray("type");
                    for (int j = 0; types != null && j < types.length(); j++) {
                        detail.put(new JSONObject().put("type", types.getString(j)).put("enable", ability(map, types.getString(j))));
                    }
                    chOut.put(new JSONObject().put("channelId", c.optInt("channelId")).put("detail", detail));
                }
                return out.put("device", devOut).put("channels", chOut);
            }
            case "device.ability.AbilityEnableConfig": {
                Device dev = visible(me, deviceId);
                JSONArray devIn = d.optJSONArray("device");
                for (int i = 0; devIn != null && i < devIn.length(); i++) {
                    JSONObject e = devIn.getJSONObject(i);
                    dev.abilities.put(e.optString("type").toLowerCase(Locale.US), e.optString("enable"));
                }
                JSONArray chIn = d.optJSONArray("channels");
                for (int i = 0; chIn != null && i < chIn.length(); i++) {
                    JSONObject c = chIn.getJSONObject(i);
                    JSONArray detail = c.optJSONArray("detail");
                    for (int j = 0; detail != null && j < detail.length(); j++) {
                        channelAbilities(dev, c.optInt("channelId")).put(detail.getJSONObject(j).optString("type").toLowerCase(Locale.US), detail.getJSONObject(j).optString("enable"));
                    }
                }
                return out;
            }
            case "things.enable.TransferSetEnable": {
                Device dev = online(me, deviceId);
                String ch = d.optString("channelId");
                Map<String, String> map = ch.isEmpty() ? dev.abilities : channelAbilities(dev, Integer.parseInt(ch));
                map.put(d.optString("type").toLowerCase(Locale.US), d.optString("enable"));
                return out;
            }
            case "things.control.GetGear": {
                Device dev = online(me, deviceId);
                JSONArray gears = new JSONArray();
                JSONArray types = d.optJSONArray("type");
                for (int i = 0; types != null && i < types.length(); i++) {
                    Integer v = dev.gears.get(types.getString(i));
                    gears.put(new JSONObject().put("type", types.getString(i)).put("value", v == null ? 0 : v));
                }
                return out.put("gear", gears);
            }
            case "things.control.SetGear":
                online(me, deviceId).gears.put(d.optString("type"), d.optInt("value"));
                return out;
            case "things.control.StartSiren": {
                Device dev = online(me, deviceId);
                dev.sirenUntil = System.currentTimeMillis() + dev.sirenSeconds * 1000L;
                return out.put("clientLocalTime", d.optString("clientLocalTime")).put("time", dev.sirenSeconds);
            }
            case "things.control.StopSiren":
                online(me, deviceId).sirenUntil = 0;
                return out;
            case "transfer.device.SirenLightsStatusQuery": {
                Device dev = online(me, deviceId);
                long left = Math.max(0, dev.sirenUntil - System.currentTimeMillis());
                return out.put("clientLocalTime", d.optJSONObject("content") == null ? "" : d.getJSONObject("content").optString("clientLocalTime"))
                        .put("time", (int) ((left + 999) / 1000)).put("searchLight", ability(dev.abilities, "searchLight")).put("whiteLight", ability(dev.abilities, "whiteLight"));
            }
            case "things.ptz.PtzMove": {
                Device dev = online(me, deviceId);
                dev.lastPtzChannel = Integer.parseInt(d.optString("channelId", "0"));
                dev.lastPtz = new double[]{d.optDouble("horizontal"), d.optDouble("vertical"), d.optDouble("zoom"), d.optLong("duration")};
                return out;
            }
            case "transfer.device.SearchLightWorkModeGet": {
                Device dev = online(me, deviceId);
                JSONArray values = new JSONArray();
                String[] modes = {"manual", "motion activation", "dusk to dawn"};
                for (int i = 0; i < modes.length; i++) values.put(new JSONObject().put("index", String.valueOf(i)).put("mode", modes[i]));
                return out.put("index", dev.searchLightMode).put("values", values);
            }
            case "transfer.device.SearchLightWorkModeSet":
                online(me, deviceId).searchLightMode = content(d).optString("index");
                return out;
            case "transfer.device.LightTimeGet": {
                Device dev = online(me, deviceId);
                JSONArray values = new JSONArray();
                String[] times = {"30", "60", "120", "300"};
                for (int i = 0; i < times.length; i++) values.put(new JSONObject().put("index", String.valueOf(i)).put("time", times[i]));
                return out.put("index", dev.lightTime).put("values", values);
            }
            case "transfer.device.LightTimeSet":
                online(me, deviceId).lightTime = content(d).optString("index");
                return out;
            case "transfer.alarm.MotionDetectParamGet": {
                JSONObject m = motion(online(me, deviceId), d.optString("channelId"));
                return new JSONObject(m.toString());
            }
            case "transfer.alarm.MotionDetectRegionSet":
            case "transfer.alarm.MotionDetectSensitiveSet":
            case "transfer.alarm.MotionDetectStallSet": {
                JSONObject m = motion(online(me, deviceId), d.optString("channelId"));
                JSONObject c = content(d);
                for (Iterator<String> it = c.keys(); it.hasNext(); ) {
                    String k = it.next();
                    m.put(k, c.get(k));
                }
                return out;
            }
            case "transfer.alarm.PirRadiusGet": {
                JSONObject pir = online(me, deviceId).pirZones();
                return new JSONObject().put("radius", pir.optInt("radius")).put("shapedEnable", pir.optJSONArray("shapedEnable") == null ? new JSONArray() : pir.getJSONArray("shapedEnable"));
            }
            case "transfer.alarm.PirRadiusSet":
                online(me, deviceId).pir = content(d);
                return out;
            case "transfer.device.BellSoundQuery": {
                Device dev = online(me, deviceId);
                String relate = content(d).optString("relateType", "device");
                JSONArray list = new JSONArray();
                String[] rings = {"Ding dong", "Bell", "Chime"};
                for (int i = 0; i < rings.length; i++) {
                    list.put(new JSONObject().put("index", i).put("name", rings[i]).put("relateType", relate).put("ringMode", "").put("state", "").put("type", "system"));
                }
                Integer idx = dev.ringIndex.get(relate);
                return out.put("list", list).put("ringIndex", idx == null ? 0 : idx);
            }
            case "transfer.doorbell.BellMusicConfig": {
                JSONObject c = content(d);
                online(me, deviceId).ringIndex.put(c.optString("relateType", "device"), c.optInt("index"));
                return out;
            }
            // -- stream addresses for cloud live view, playback and talk: the device's own RTSP --
            case "things.media.GetRealTransferStreamUrl": {
                Device dev = online(me, deviceId);
                int channel = Integer.parseInt(d.optString("channelId", "0"));
                // The channel is 0-based in the request and 1-based in the RTSP URL, so channelId
                // "0" with the default streamId gives "...channel=1&subtype=0".
                return out.put("resource", String.format(Locale.US, "rtsp://%s:%d/cam/realmonitor?channel=%d&subtype=%s", dev.address, dev.rtspPort, channel + 1, d.optString("streamId", "0")));
            }
            case "things.media.GetPlaybackTransferStreamUrlByTime": {
                Device dev = online(me, deviceId);
                int channel = Integer.parseInt(d.optString("channelId", "0"));
                return out.put("resource", String.format(Locale.US, "rtsp://%s:%d/cam/playback?channel=%d&starttime=%s&endtime=%s", dev.address, dev.rtspPort, channel + 1,
                        d.optString("startTime").replace(' ', '_'), d.optString("endTime").replace(' ', '_')));
            }
            case "things.media.GetPlaybackTransferStreamUrlByFile": {
                Device dev = online(me, deviceId);
                Record r = record(Long.parseLong(d.optString("recordId", "0")));
                return out.put("resource", String.format(Locale.US, "rtsp://%s:%d/cam/playback?channel=%d&starttime=%s&endtime=%s", dev.address, dev.rtspPort,
                        Integer.parseInt(r.channelId) + 1, r.begin.replace(' ', '_'), r.end.replace(' ', '_')));
            }
            case "things.media.GetTalkTransferStreamUrl": {
                Device dev = online(me, deviceId);
                return out.put("resource", String.format(Locale.US, "rtsp://%s:%d/cam/audio?channel=1", dev.address, dev.rtspPort));
            }
            default:
                return null;
        }
    }

    private JSONObject userInfo(Account me) throws JSONException {
        return new JSONObject().put("userId", me.userId).put("nickname", me.nickname).put("country", me.country)
                .put("email", me.type.equals("phone") ? "" : me.account).put("phone", me.type.equals("phone") ? me.account : "")
                .put("avatarUrl", "").put("avatarMD5", "").put("entryUrl", "").put("thirdAccounts", new JSONArray());
    }

    private void checkCode(String account, String usage, String code) throws Refused {
        String sent = s.validCodes.get(CloudState.key(account, usage));
        if (sent == null || !sent.equals(code)) throw new Refused(WRONG_VALID_CODE, "wrong validation code");
        s.validCodes.remove(CloudState.key(account, usage));
    }

    private Map<String, JSONObject> dmss(Account me) {
        String k = me.account.toLowerCase(Locale.US);
        Map<String, JSONObject> m = s.dmssDevices.get(k);
        if (m == null) {
            m = new LinkedHashMap<String, JSONObject>();
            s.dmssDevices.put(k, m);
        }
        return m;
    }

    private List<Device> ownDevices(Account me) {
        List<Device> l = new ArrayList<Device>();
        for (Device d : s.devices.values()) if (me.account.equalsIgnoreCase(d.owner)) l.add(d);
        return l;
    }

    private boolean hasShares(Account me) {
        for (Device d : ownDevices(me)) if (!d.shares.isEmpty()) return true;
        return false;
    }

    private Device visible(Account me, String sn) throws Refused {
        Device d = s.devices.get(sn);
        if (d == null || !CloudState.canSee(d, me.account)) throw new Refused(DEVICE_NOT_EXIST, "no such device");
        return d;
    }

    private Device online(Account me, String sn) throws Refused {
        Device d = visible(me, sn);
        if (!d.online) throw new Refused(DEVICE_OFFLINE, "device offline");
        return d;
    }

    private static JSONObject content(JSONObject d) {
        JSONObject c = d.optJSONObject("content");
        return c == null ? new JSONObject() : c;
    }

    private static String ability(Map<String, String> map, String type) {
        String v = map.get(type.toLowerCase(Locale.US));
        return v == null ? "off" : v;
    }

    private static Map<String, String> channelAbilities(Device dev, int channel) {
        Map<String, String> m = dev.channelAbilities.get(channel);
        if (m == null) {
            m = new LinkedHashMap<String, String>();
            dev.channelAbilities.put(channel, m);
        }
        return m;
    }

    private static JSONObject motion(Device dev, String channel) throws JSONException {
        JSONObject m = dev.motion.get(channel);
        if (m == null) {
            m = new JSONObject().put("row", 18).put("column", 22).put("region", "").put("sensitive", 60).put("threshold", 8).put("stall", 3);
            dev.motion.put(channel, m);
        }
        return m;
    }

    private List<Alarm> pageAlarms(String sn, String child, boolean ap, JSONObject d) {
        long beginId = d.optLong("beginAlarmId", -1);
        long endId = d.optLong("endAlarmId", -1);
        int count = d.optInt("count");
        String type = d.optString("alarmType");
        List<Alarm> list = new ArrayList<Alarm>();
        for (Alarm a : s.alarms) {
            if (!a.deviceId.equals(sn) || a.ap != ap || !a.channelId.equals(child)) continue;
            if (!within(a.time, d.optString("beginTime"), d.optString("endTime"))) continue;
            if (beginId > 0 && a.alarmId < beginId) continue;
            if (endId > 0 && a.alarmId > endId) continue;
            if (!type.isEmpty() && !type.equals(a.type)) continue;
            list.add(a);
        }
        // Newest first.
        Collections.sort(list, new Comparator<Alarm>() {
            @Override
            public int compare(Alarm a, Alarm b) {
                return Long.compare(b.alarmId, a.alarmId);
            }
        });
        return count > 0 && list.size() > count ? list.subList(0, count) : list;
    }

    private void latest(String sn, JSONArray children, boolean ap, JSONArray out) throws JSONException {
        for (int i = 0; children != null && i < children.length(); i++) {
            String child = children.getString(i);
            Alarm latest = null;
            int unread = 0;
            for (Alarm a : s.alarms) {
                if (!a.deviceId.equals(sn) || a.ap != ap || !a.channelId.equals(child)) continue;
                if (!a.read) unread++;
                if (latest == null || a.alarmId > latest.alarmId) latest = a;
            }
            if (latest == null) continue;
            JSONObject o = new JSONObject().put("alarmId", latest.alarmId).put("type", latest.type).put("time", latest.time)
                    .put("title", latest.title).put("name", latest.title).put("unread", unread);
            if (ap) {
                o.put("apId", child).put("apType", "").put("hasLinkage", !latest.linked.isEmpty());
            } else {
                o.put("channelId", child).put("alarmIdStr", String.valueOf(latest.alarmId)).put("token", "").put("thumbUrl", latest.thumbUrl)
                        .put("picUrl", new JSONArray().put(latest.picUrl)).put("detect", new JSONArray()).put("remark", "").put("lrecordStopTime", "");
            }
            out.put(o);
        }
    }

    /** Messages of a kind, newest first, older than msgId when msgId is given (paging). */
    private JSONArray messageList(String kind, JSONObject d, String sn, String channel) throws JSONException {
        long before = d.optLong("msgId", -1);
        int count = d.optInt("count");
        List<Message> list = new ArrayList<Message>();
        for (Message m : s.messages) {
            if (!m.kind.equals(kind)) continue;
            if (before > 0 && m.msgId >= before) continue;
            if (sn != null && !sn.isEmpty() && !sn.equals(m.deviceId)) continue;
            if (channel != null && !channel.isEmpty() && !channel.equals(m.channelId)) continue;
            list.add(m);
        }
        Collections.sort(list, new Comparator<Message>() {
            @Override
            public int compare(Message a, Message b) {
                return Long.compare(b.msgId, a.msgId);
            }
        });
        JSONArray out = new JSONArray();
        for (Message m : list) {
            if (count > 0 && out.length() >= count) break;
            JSONObject o = new JSONObject().put("msgId", m.msgId).put("title", m.title).put("time", m.time);
            if (kind.equals("system")) o.put("url", m.url);
            if (kind.equals("push")) o.put("type", m.type).put("contentH5Url", "").put("templateParam", "");
            if (kind.equals("video")) {
                Device dev = s.devices.get(m.deviceId);
                o.put("deviceId", m.deviceId).put("channelId", m.channelId).put("name", dev == null ? m.deviceId : dev.name).put("picUrl", m.picUrl)
                        .put("recordId", m.recordId).put("recordToken", "").put("region", "region-1");
            }
            out.put(o);
        }
        return out;
    }

    private Message message(String kind, long id) throws Refused {
        for (Message m : s.messages) if (m.kind.equals(kind) && m.msgId == id) return m;
        throw new Refused(1, "no such message");
    }

    private Record record(long id) throws Refused {
        for (Record r : s.records) if (r.recordId == id) return r;
        throw new Refused(1, "no such record");
    }

    /** Seconds from 1904-01-01 (the MP4 epoch) to 1970-01-01. */
    static final long MP4_EPOCH_OFFSET = 2082844800L;

    /**
     * The file of the cloud record at "&lt;region&gt;/&lt;id&gt;.mp4" (the URL GenerateRecordUrlById
     * names), or null when the cloud holds no such record: a small MP4 whose movie header (mvhd)
     * gives the record's begin as its creation time and the record's length as its duration.
     */
    byte[] recordFile(String name) {
        synchronized (s) {
            for (Record r : s.records) {
                if (!r.local && name.equals(r.region + "/" + r.recordId + ".mp4")) {
                    try {
                        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat(CloudState.TIME_FORMAT, Locale.US);
                        long begin = f.parse(r.begin).getTime();
                        return mp4(begin / 1000, f.parse(r.end).getTime() - begin);
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
            return null;
        }
    }

    /** ftyp and a moov holding only the mvhd (version 0, time scale 1000). */
    private static byte[] mp4(long beginSeconds, long durationMillis) throws java.io.IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeInt(24);
        out.writeBytes("ftypisom");
        out.writeInt(0);
        out.writeBytes("isommp41");
        // The moov box holds only the 108-byte mvhd (8 bytes for the box header plus 4 for version
        // and flags and 96 for the fields that follow) and no track box. The file therefore has a
        // duration but no audio or video samples, unlike a real cloud recording.
        out.writeInt(8 + 108);
        out.writeBytes("moov");
        out.writeInt(108);
        out.writeBytes("mvhd");
        out.writeInt(0);                                   // version 0, no flags
        // The times are truncated to 32 bits, as an mvhd of version 0 requires. For example, a
        // record that begins at 1970-01-01 00:00:00 UTC gives a creation time of exactly
        // MP4_EPOCH_OFFSET.
        out.writeInt((int) (beginSeconds + MP4_EPOCH_OFFSET)); // creation time
        out.writeInt((int) (beginSeconds + MP4_EPOCH_OFFSET)); // modification time
        out.writeInt(1000);                                // time scale: milliseconds
        out.writeInt((int) durationMillis);
        out.writeInt(0x00010000);                          // rate 1.0
        out.writeShort(0x0100);                            // volume 1.0
        out.write(new byte[10]);                           // reserved
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int m : matrix) out.writeInt(m);
        out.write(new byte[24]);                           // pre-defined
        out.writeInt(1);                                   // next track id
        out.flush();
        return bytes.toByteArray();
    }

    static boolean within(String time, String begin, String end) {
        return (begin == null || begin.isEmpty() || time.compareTo(begin) >= 0) && (end == null || end.isEmpty() || time.compareTo(end) <= 0);
    }

    private static boolean overlaps(Record r, String begin, String end) {
        return (end == null || end.isEmpty() || r.begin.compareTo(end) <= 0) && (begin == null || begin.isEmpty() || r.end.compareTo(begin) >= 0);
    }

    /** "" and "all" take every type; a cloud alarm query ("1000") also takes human detection ("1001"). */
    private static boolean typeMatches(Record r, String type, boolean local) {
        if (type == null || type.isEmpty() || type.equalsIgnoreCase("all")) return true;
        if (!local && type.equals("1000") && r.type.equals("1001")) return true;
        return type.equals(r.type);
    }

    private static int port(String base) {
        return Integer.parseInt(base.substring(base.lastIndexOf(':') + 1));
    }

    private static String md5hexQuiet(String text) {
        try {
            return md5hex(text);
        } catch (Exception e) {
            return "";
        }
    }
}
