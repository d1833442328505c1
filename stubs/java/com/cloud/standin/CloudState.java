package com.cloud.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * What the stand-in cloud knows, in memory: accounts, the devices that exist in the cloud and
 * their bindings, shares and settings (a door bell's or PIR camera's PIR zones start all on at the
 * full radius), the devices an account keeps in sync (dmss), messages and
 * cloud records. All access goes through the methods of the two APIs, under this object's lock.
 * <p>
 * The seeding methods ({@link #registerAccount}, {@link #registerDevice}, {@link #addAlarm}, ...)
 * stand for what happens outside the app: an account registered from elsewhere, a device that
 * came online, a device raising an alarm or uploading a record, the operator posting a notice.
 */
public class CloudState {
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** "http://127.0.0.1:port" of the server's HTTP listener (set at start): where the files it names are. */
    public String httpBase = "";

    /** An account of the cloud. */
    public static class Account {
        public String account;
        public String type = "email";
        /** The password as the app sends it (Register / ForgetPassword); the signing key is its MD5. */
        public String password;
        public String country = "";
        public String nickname = "";
        public long userId;
        public final Set<String> boundAccounts = new LinkedHashSet<String>();
        public JSONObject pushConfig = new JSONObject();
        /** The account's login token has expired: its calls are refused until it signs in again. */
        public boolean tokenExpired;
    }

    /** A device that exists in the cloud; bound to at most one account. */
    public static class Device {
        public String sn;
        public String owner;
        public String code = "";
        public String name;
        public String devUser = "admin";
        /** The device's own login password (what ModifyDevicePasswd checks and changes). */
        public String password = "";
        /** The password as the app keeps it for the account (ciphered with the account key). */
        public String devPwd = "";
        /** The key the device encrypts its cloud records with. */
        public String recordKey = "";
        public String devType = "IPC";
        public String serial = "";
        public int platform = 2;
        public int channels = 1;
        public boolean online = true;
        /** Where the device answers (the simulated device runs on this machine). */
        public String address = "127.0.0.1";
        public int port = 37777;
        public int rtspPort = 554;
        public String preferStreamReal = "main";
        public String preferStreamPlayback = "main";
        public final Map<Integer, String> channelNames = new LinkedHashMap<Integer, String>();
        public final Set<String> shares = new LinkedHashSet<String>();
        public final List<String> deviceCS = new ArrayList<String>();
        public final List<String> channelCS = new ArrayList<String>();
        /** Ability switches: device level type -> "on"/"off"; per channel the same. */
        public final Map<String, String> abilities = new LinkedHashMap<String, String>();
        public final Map<Integer, Map<String, String>> channelAbilities = new LinkedHashMap<Integer, Map<String, String>>();
        public final Map<String, Integer> gears = new LinkedHashMap<String, Integer>();
        public long sirenUntil;
        public int sirenSeconds = 10;
        public String searchLightMode = "0";
        public String lightTime = "0";
        public final Map<String, JSONObject> motion = new HashMap<String, JSONObject>();
        /** The PIR zones as set ("radius" in percent, "shapedEnable" [{index, enable on/off}]); read through {@link #pirZones}. */
        public JSONObject pir = new JSONObject();
        public final Map<String, Integer> ringIndex = new HashMap<String, Integer>();
        public int ringVolume = 50;
        public JSONObject timeZone = new JSONObject();
        public JSONObject timeInfo = new JSONObject();
        public JSONObject alarmPush = new JSONObject();
        public final Map<Integer, Integer> humanDetect = new HashMap<Integer, Integer>();
        public String version = "2.800.0000000.1.R";
        public String upgradeVersion = "";
        /** Build times ("yyyy-MM-dd HH:mm:ss") of the version and of the upgrade version. */
        public String build = "2019-06-01 00:00:00";
        public String upgradeBuild = "";
        public String upgradeStatus = "idle";
        public int upgradeProgress = -1;
        /** Cloud storage package per channel: remaining days. */
        public final Map<Integer, Integer> cloudDays = new LinkedHashMap<Integer, Integer>();
        public int lastPtzChannel = -1;
        public double[] lastPtz;

        /**
         * The PIR zones: those set, or, while none are set, a door bell's (DB) or a PIR camera's
         * (model IPC-C26E or IPC-L26) three zones, all on at the full radius.
         */
        JSONObject pirZones() throws org.json.JSONException {
            if (pir.optJSONArray("shapedEnable") == null
                    && ("DB".equals(devType) || serial.contains("IPC-C26E") || serial.contains("IPC-L26"))) {
                JSONArray zones = new JSONArray();
                for (int i = 0; i < 3; i++) zones.put(new JSONObject().put("index", i).put("enable", "on"));
                pir = new JSONObject().put("radius", 100).put("shapedEnable", zones);
            }
            return pir;
        }
    }

    public static class Alarm {
        public long alarmId;
        public String deviceId;
        /** The channel, or the AP (alarm hub peripheral) id for an AP alarm. */
        public String channelId;
        public boolean ap;
        public String type;
        public String title;
        public String time;
        public String picUrl = "";
        public String thumbUrl = "";
        public boolean read;
        /** The alarms that cameras linked to this one (an AP's) raised with it. */
        public final List<Alarm> linked = new ArrayList<Alarm>();
    }

    public static class Message {
        public long msgId;
        public String kind;
        public String type = "";
        public String title;
        public String content = "";
        public String url = "";
        public String time;
        public String deviceId = "";
        public String channelId = "";
        public long recordId;
        public String picUrl = "";
        public boolean read;
    }

    public static class Record {
        public long recordId;
        public String deviceId;
        public String channelId;
        /** Cloud: the event type ("1000" alarm, "1" manual, ...); device local: normal/videomotion/human. */
        public String type;
        public String begin;
        public String end;
        public long size;
        public String region = "region-1";
        public boolean local;
    }

    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<String, String> validCodes = new HashMap<String, String>();
    final Map<String, String> accessTokens = new HashMap<String, String>();
    final Map<String, String> imageCodes = new HashMap<String, String>();
    /** The device password resets taken: security code -> the vendor that asked. */
    public final Map<String, String> resetRequests = new LinkedHashMap<String, String>();
    final Map<String, Map<String, JSONObject>> dmssDevices = new HashMap<String, Map<String, JSONObject>>();
    final Map<String, Device> devices = new LinkedHashMap<String, Device>();
    final List<Alarm> alarms = new ArrayList<Alarm>();
    final List<Message> messages = new ArrayList<Message>();
    final List<Record> records = new ArrayList<Record>();
    /** Linked things (a door station and its bells), both ways: serial -> the serials linked to it. */
    final Map<String, Set<String>> links = new HashMap<String, Set<String>>();
    private long nextId = 1000;

    synchronized long nextId() {
        return ++nextId;
    }

    static String now() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date());
    }

    // ---- seeding: what happens outside the app ----

    /** An account registered from elsewhere (the web). */
    public synchronized Account registerAccount(String account, String password) {
        Account a = new Account();
        a.account = account;
        a.password = password;
        a.userId = nextId();
        a.nickname = account;
        accounts.put(account.toLowerCase(Locale.US), a);
        return a;
    }

    /** A device that is in the cloud (online, not bound), with its device code and channel count. */
    public synchronized Device registerDevice(String sn, String code, String devType, int channels) {
        Device d = new Device();
        d.sn = sn;
        d.password = "admin123";
        d.code = code == null ? "" : code;
        d.devType = devType;
        d.channels = channels;
        d.name = sn;
        d.deviceCS.add("PTZ");
        d.deviceCS.add("AudioTalk");
        devices.put(sn, d);
        return d;
    }

    public synchronized Alarm addAlarm(String sn, String channelId, boolean ap, String type, String time) {
        Alarm a = new Alarm();
        a.alarmId = nextId();
        a.deviceId = sn;
        a.channelId = channelId;
        a.ap = ap;
        a.type = type;
        a.title = type;
        a.time = time;
        a.picUrl = httpBase + "/pic/" + a.alarmId + ".jpg";
        a.thumbUrl = a.picUrl;
        alarms.add(a);
        return a;
    }

    public synchronized Message addSystemMessage(String title, String content) {
        return addMessage("system", "", title, content, "", "");
    }

    public synchronized Message addUserPushMessage(String type, String title, String content) {
        return addMessage("push", type, title, content, "", "");
    }

    public synchronized Message addVideoMessage(String sn, String channelId, String title, long recordId) {
        Message m = addMessage("video", "", title, "", sn, channelId);
        m.recordId = recordId;
        m.picUrl = httpBase + "/pic/v" + m.msgId + ".jpg";
        return m;
    }

    private Message addMessage(String kind, String type, String title, String content, String sn, String channelId) {
        Message m = new Message();
        m.msgId = nextId();
        m.kind = kind;
        m.type = type;
        m.title = title;
        m.content = content;
        m.time = now();
        m.deviceId = sn;
        m.channelId = channelId;
        messages.add(m);
        return m;
    }

    /** A record uploaded to the cloud (local=false) or kept on the device's storage (local=true). */
    public synchronized Record addRecord(String sn, String channelId, boolean local, String type, String begin, String end) {
        Record r = new Record();
        r.recordId = nextId();
        r.deviceId = sn;
        r.channelId = channelId;
        r.local = local;
        r.type = type;
        r.begin = begin;
        r.end = end;
        r.size = 1024L * 1024L;
        records.add(r);
        return r;
    }

    /** The code that the cloud sent (by mail or SMS) to the account for that usage; null if none. */
    public synchronized String sentValidCode(String account, String usage) {
        return validCodes.get(key(account, usage));
    }

    /** The login token of the account expires (as after a time-out on the real cloud). */
    public synchronized void expireToken(String account) {
        account(account).tokenExpired = true;
    }

    public synchronized Account account(String name) {
        return name == null ? null : accounts.get(name.toLowerCase(Locale.US));
    }

    public synchronized Device device(String sn) {
        return devices.get(sn);
    }

    public synchronized List<Alarm> alarmsOf(String sn) {
        List<Alarm> l = new ArrayList<Alarm>();
        for (Alarm a : alarms) if (a.deviceId.equals(sn)) l.add(a);
        return l;
    }

    public synchronized List<Record> recordsOf(String sn) {
        List<Record> l = new ArrayList<Record>();
        for (Record r : records) if (r.deviceId.equals(sn)) l.add(r);
        return l;
    }

    public synchronized Map<String, JSONObject> dmssDevicesOf(String account) {
        Map<String, JSONObject> m = dmssDevices.get(account.toLowerCase(Locale.US));
        return m == null ? new LinkedHashMap<String, JSONObject>() : new LinkedHashMap<String, JSONObject>(m);
    }

    // ---- helpers of the APIs ----

    static String key(String account, String usage) {
        return (account == null ? "" : account.toLowerCase(Locale.US)) + "|" + (usage == null ? "" : usage);
    }

    /** Whether the account may see the device: its owner or an account it is shared with. */
    static boolean canSee(Device d, String account) {
        if (account == null) return false;
        if (account.equalsIgnoreCase(d.owner)) return true;
        for (String s : d.shares) if (s.equalsIgnoreCase(account)) return true;
        return false;
    }

    static JSONArray array(List<?> values) {
        JSONArray a = new JSONArray();
        for (Object v : values) a.put(v);
        return a;
    }
}
