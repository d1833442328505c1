package com.company.NetSDK;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the device SDK (com.company.NetSDK, not served): the devices that the stand-in
 * simulates on this machine, a multi-channel recorder, a camera, a door station, an alarm host,
 * a camera still to be initialised and a wireless camera that waits off the network until smart
 * config gives it the Wi-Fi settings of a network it sees. A device on the network is reached at
 * its port on any address of this machine, or by its serial number (P2P). Each keeps its state in
 * memory: account, configs in their stored form, alarm inputs and outputs, disks, wireless parts,
 * files, the camera's solar controller readings and history.
 */
public final class SimDevice {
    static final int RECORDER = 0;
    static final int CAMERA = 1;
    static final int DOOR_STATION = 2;
    static final int ALARM_HOST = 3;

    private static final List<SimDevice> DEVICES = new ArrayList<>();

    /** The Wi-Fi networks the devices see around them: SSID, key ("" for an open one), strength. */
    static final String[][] NETWORKS = {{"SimLab-WLAN", "SimLab-key1", "80"}, {"SimLab-Guest", "", "55"}};

    static {
        DEVICES.add(new SimDevice(RECORDER, 37777, "SIMNVR0001", "NVR-SIM8", 8, 4, 2, 2, 6));
        DEVICES.add(new SimDevice(CAMERA, 37778, "SIMIPC0001", "IPC-SIM", 1, 1, 1, 0, 11));
        DEVICES.add(new SimDevice(DOOR_STATION, 37779, "SIMVTO0001", "VTO-SIM", 1, 2, 1, 0, 27));
        DEVICES.add(new SimDevice(ALARM_HOST, 37780, "SIMARC0001", "ARC-SIM", 0, 8, 4, 0, 32));
        SimDevice fresh = new SimDevice(CAMERA, 37781, "SIMIPC0002", "IPC-SIM", 1, 1, 1, 0, 11);
        fresh.users.clear();
        DEVICES.add(fresh);
        SimDevice wireless = new SimDevice(CAMERA, 37782, "SIMIPC0003", "IPC-SIM", 1, 1, 1, 0, 11);
        wireless.wifiOnly = true;
        DEVICES.add(wireless);
    }

    final int kind;
    final int port;
    final String serial;
    final String deviceType;
    final int channels;
    final int alarmIn;
    final int alarmOut;
    final byte devType;
    final String mac;
    final String softwareVersion = "V2.800.0000000.1.R";

    /** user name -> password; an uninitialised device has no account. */
    final Map<String, String> users = new LinkedHashMap<>();
    /** user name -> names of the rights the user holds. */
    final Map<String, List<String>> userRights = new HashMap<>();
    final List<String> rights = new ArrayList<>();
    /** configs in their stored form (JSON), by "name#channel". */
    final Map<String, String> configs = new HashMap<>();
    final boolean[] alarmInStates;
    final boolean[] alarmOutStates;
    final short[] triggerModes;
    final int[] diskVolume;
    final int[] diskFree;
    /** files on the device (snapshots), by path. */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    /** alarm host: arming state per area (one zone each) in the codes the app reads (1 total, 2/3 partial, 6 disarmed), zones bypass mode (2 active, 3 bypassed), outputs. */
    final int[] areaArmState = new int[8];
    final int[] zoneBypass = new int[8];
    final boolean[] pgmStates = new boolean[2];
    final boolean[] sirenStates = new boolean[1];
    /** wireless parts (alarm host, or the gateway of a camera): serial -> type. */
    final Map<String, Integer> wirelessParts = new LinkedHashMap<>();
    /** smart lock serial -> its users: "type#user id" -> name (type 1 card, 2 password, 3 fingerprint). */
    final Map<String, Map<String, String>> lockUsers = new LinkedHashMap<>();
    /** the network the device's Wi-Fi joined, or null. */
    String wlanJoined;
    /** a wireless camera: on the network only once its Wi-Fi has joined one. */
    boolean wifiOnly;
    boolean doorOpen;
    int rainBrushMode;
    boolean bellRinging;
    /**
     * camera: the readings of its solar controller, by point id, as the controller measures them
     * (whole numbers for the percent and the status codes, the rest decimals).
     */
    public final Map<String, Number> solarReadings = new LinkedHashMap<>();
    /**
     * camera: the history its solar controller keeps, by point id, time (ms, the start of the hour,
     * day or month) -> kWh: yield and consumption of each hour (20125001, 20119001), day (20126001,
     * 20138001) and month (20127001, 20139001).
     */
    public final Map<String, TreeMap<Long, Float>> solarHistory = new LinkedHashMap<>();

    private SimDevice(int kind, int port, String serial, String deviceType, int channels, int alarmIn,
                      int alarmOut, int disks, int devType) {
        this.kind = kind;
        this.port = port;
        this.serial = serial;
        this.deviceType = deviceType;
        this.channels = channels;
        this.alarmIn = alarmIn;
        this.alarmOut = alarmOut;
        this.devType = (byte) devType;
        this.mac = String.format(Locale.US, "02:00:00:00:%02x:%02x", port >> 8 & 0xff, port & 0xff);
        alarmInStates = new boolean[alarmIn];
        alarmOutStates = new boolean[alarmOut];
        triggerModes = new short[alarmOut];
        diskVolume = new int[disks];
        diskFree = new int[disks];
        for (int i = 0; i < disks; i++) {
            diskVolume[i] = 1907729;
            // a quarter of each disk holds recordings
            diskFree[i] = diskVolume[i] - diskVolume[i] / 4;
        }
        for (int i = 0; i < channels; i++) {
            rights.add(String.format(Locale.US, "Monitor_%02d", i + 1));
            rights.add(String.format(Locale.US, "Replay_%02d", i + 1));
        }
        rights.add("AuthManuCtr");
        rights.add("AuthBackup");
        rights.add("AuthUserMag");
        rights.add("AuthSysCfg");
        users.put("admin", "admin123");
        userRights.put("admin", new ArrayList<>(rights));
        List<String> guest = new ArrayList<>();
        for (String r : rights) {
            if (r.startsWith("Monitor_")) {
                guest.add(r);
            }
        }
        users.put("guest", "guest123");
        userRights.put("guest", guest);
        if (kind == ALARM_HOST) {
            java.util.Arrays.fill(areaArmState, 6);
            // no zone bypassed: each is active
            java.util.Arrays.fill(zoneBypass, 2);
            // part types in the app's codes: 2 detector, 3 remote control, 7 smart lock
            wirelessParts.put("SIMDET0001", 2);
            wirelessParts.put("SIMRMC0001", 3);
            wirelessParts.put("SIMLCK0001", 7);
            Map<String, String> lock = new LinkedHashMap<>();
            lock.put("2#1", "");
            lock.put("2#2", "");
            lock.put("1#1", "");
            lockUsers.put("SIMLCK0001", lock);
        }
        if (kind == CAMERA) {
            wirelessParts.put("SIMDET0101", 2);
            // battery: percent, charge state (1 charging), status, voltage, current, charge current, discharge bounds
            solarReadings.put("20131001", 80);
            solarReadings.put("20132001", 1);
            solarReadings.put("20133001", 0);
            solarReadings.put("20107001", 12.8f);
            solarReadings.put("20106001", 1.5f);
            solarReadings.put("20141001", 10.0f);
            solarReadings.put("20129001", 14.4f);
            solarReadings.put("20130001", 11.1f);
            // panel: status, power, today's and total yield, voltage, current
            solarReadings.put("20124001", 0);
            solarReadings.put("20123001", 36.5f);
            solarReadings.put("20125001", 0.4f);
            solarReadings.put("20128001", 120.5f);
            solarReadings.put("20122001", 18.2f);
            solarReadings.put("20121001", 2.0f);
            // load: status (0 on), voltage, current, power; the controller: status, temperature
            solarReadings.put("20137001", 0);
            solarReadings.put("20134001", 12.6f);
            solarReadings.put("20135001", 0.5f);
            solarReadings.put("20136001", 6.3f);
            solarReadings.put("20140001", 0);
            solarReadings.put("20105001", 25.0f);
            seedSolarHistory();
        }
    }

    /**
     * The controller's history of the last 48 hours, 62 days and 24 months (the current ones
     * included): the panel yields from 6 to 18 o'clock, most at noon, more on some days and in
     * summer; the load draws its 6.3 W all the time.
     */
    private void seedSolarHistory() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        Calendar hour = (Calendar) c.clone();
        for (int i = 0; i < 48; i++, hour.add(Calendar.HOUR_OF_DAY, -1)) {
            putSolarHistory("20125001", hour, Math.max(0, 6 - Math.abs(12 - hour.get(Calendar.HOUR_OF_DAY))) * 0.01f);
            putSolarHistory("20119001", hour, 0.0063f);
        }
        c.set(Calendar.HOUR_OF_DAY, 0);
        Calendar day = (Calendar) c.clone();
        for (int i = 0; i < 62; i++, day.add(Calendar.DAY_OF_MONTH, -1)) {
            putSolarHistory("20126001", day, 0.36f * (5 + day.get(Calendar.DAY_OF_MONTH) % 4) / 8);
            putSolarHistory("20138001", day, 0.0063f * 24);
        }
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 24; i++, c.add(Calendar.MONTH, -1)) {
            int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            putSolarHistory("20127001", c, 0.3f * days * (12 - Math.abs(6 - c.get(Calendar.MONTH))) / 12);
            putSolarHistory("20139001", c, 0.0063f * 24 * days);
        }
    }

    /** Adds a value to the solar controller's history. */
    public void putSolarHistory(String pointId, Calendar time, float kWh) {
        TreeMap<Long, Float> history = solarHistory.get(pointId);
        if (history == null) {
            history = new TreeMap<>();
            solarHistory.put(pointId, history);
        }
        history.put(time.getTimeInMillis(), kWh);
    }

    /** The simulated devices on the network (a wireless camera once its Wi-Fi has joined one). */
    static List<SimDevice> onNetwork() {
        List<SimDevice> on = new ArrayList<>();
        for (SimDevice d : DEVICES) {
            if (!d.wifiOnly || d.wlanJoined != null) {
                on.add(d);
            }
        }
        return on;
    }

    /** The device listening at this address and port, or null when none does. */
    static SimDevice at(String host, int port) {
        if (!isThisMachine(host)) {
            return null;
        }
        for (SimDevice d : onNetwork()) {
            if (d.port == port) {
                return d;
            }
        }
        return null;
    }

    public static SimDevice bySerial(String serial) {
        for (SimDevice d : DEVICES) {
            if (d.serial.equalsIgnoreCase(serial == null ? "" : serial.trim())) {
                return d;
            }
        }
        return null;
    }

    static SimDevice byMac(String mac) {
        for (SimDevice d : onNetwork()) {
            if (d.mac.equalsIgnoreCase(mac == null ? "" : mac.trim())) {
                return d;
            }
        }
        return null;
    }

    /** "address:port" of a device by serial, for the P2P/DDNS name solution; null when unknown. */
    public static String addressOf(String serial) {
        SimDevice d = bySerial(serial);
        return d == null || !onNetwork().contains(d) ? null : address() + ":" + d.port;
    }

    /**
     * Smart config: the Wi-Fi settings a phone sends to the wireless camera of this serial. The
     * camera joins the network when it sees one of that name and the key is right; false when it
     * did not (no such camera waiting, unknown network, wrong key).
     */
    public static boolean sendWifi(String serial, String ssid, String key) {
        SimDevice d = bySerial(serial);
        return d != null && d.wifiOnly && d.wlanJoined == null && d.joinWlan(ssid, key);
    }

    /** The device's Wi-Fi joins a network it sees, with that network's key. */
    boolean joinWlan(String ssid, String key) {
        for (String[] network : NETWORKS) {
            if (network[0].equals(ssid) && network[1].equals(key)) {
                wlanJoined = network[0];
                return true;
            }
        }
        return false;
    }

    /** The address the devices answer at (this machine). */
    static String address() {
        return InetAddress.getLoopbackAddress().getHostAddress();
    }

    static boolean isThisMachine(String host) {
        if (host == null || host.trim().isEmpty()) {
            return false;
        }
        try {
            InetAddress a = InetAddress.getByName(host.trim());
            return a.isLoopbackAddress() || a.isAnyLocalAddress() || NetworkInterface.getByInetAddress(a) != null;
        } catch (Exception e) {
            return false;
        }
    }

    boolean isInitialised() {
        return !users.isEmpty();
    }

    /**
     * Raises an alarm on an input (on) or ends it (off), as a sensor wired to it would. An input
     * enabled in its "Alarm" config runs its linkages (snapshot, alarm outputs); the message
     * callback is told.
     */
    public void triggerAlarmInput(int channel, boolean on) {
        if (channel < 0 || channel >= alarmIn) {
            return;
        }
        alarmInStates[channel] = on;
        CFG_ALARMIN_INFO cfg = new CFG_ALARMIN_INFO();
        SimData.parseInto(config("Alarm", channel), cfg);
        if (on && cfg.bEnable) {
            if (cfg.stuEventHandler.bSnapshotEn) {
                takeSnapshot(channel);
            }
            if (cfg.stuEventHandler.bAlarmOutEn) {
                for (int i = 0; i < alarmOut; i++) {
                    if ((cfg.stuEventHandler.dwAlarmOutMask[i / 32] & (1 << (i % 32))) != 0) {
                        alarmOutStates[i] = true;
                    }
                }
            }
        }
        INetSDK.raise(INetSDK.ALARM_ALARM_EX, this, alarmStates());
    }

    /** Which alarm inputs are raised, as the message of an alarm carries them. */
    byte[] alarmStates() {
        byte[] states = new byte[alarmIn];
        for (int i = 0; i < alarmIn; i++) {
            states[i] = (byte) (alarmInStates[i] ? 1 : 0);
        }
        return states;
    }

    String takeSnapshot(int channel) {
        Calendar c = Calendar.getInstance();
        String path = String.format(Locale.US, "/mnt/sd/%tF/%03d/jpg/%tH.%tM.%tS.jpg", c, channel + 1, c, c, c);
        files.put(path, SimMedia.picture(serial + " " + path));
        return path;
    }

    boolean isVideoChannel(int channel) {
        return channel >= 0 && channel < channels;
    }

    /** Channels of cameras wired to the device itself (the recorder's first half: coaxial cameras); the rest are network cameras. */
    int localChannels() {
        return kind == RECORDER ? channels / 2 : channels;
    }

    /** The stored form of a config, or the device's default for it. */
    String config(String name, int channel) {
        String stored = configs.get(name + "#" + channel);
        if (stored != null) {
            return stored;
        }
        Object def = SimDefaults.config(this, name, channel);
        return def == null ? "{}" : SimData.toJson(def);
    }

    /** The name of a channel (its "ChannelTitle" config). */
    String channelName(int channel) {
        AV_CFG_ChannelName title = new AV_CFG_ChannelName();
        SimData.parseInto(config("ChannelTitle", channel), title);
        return SimData.text(title.szName);
    }

    /** The record plan of a channel (its "Record" config). */
    CFG_RECORD_INFO recordPlan(int channel) {
        CFG_RECORD_INFO plan = new CFG_RECORD_INFO();
        SimData.parseInto(config("Record", channel), plan);
        return plan;
    }
}
