package com.cloud.standin;

import com.mm.logic.utility.CryptoUtil;
import com.mm.logic.utility.HashUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the maker's DDNS / P2P account servers (not to be had), served by the cloud
 * stand-in at POST /ddns/devices: the body is the account's user name and password on two lines
 * (the NameSolution stand-in sends them as the app's DDNS import hands them on: the password as
 * typed, or its MD5 for the DDNS services). The answer is the account's device list in the form
 * DeviceListParser reads: &lt;return&gt; with &lt;errorCode&gt; (0 the list, 1 no device, 2 a
 * wrong user name or password) and one &lt;list&gt; per device, its device account ciphered with
 * the key the app derives from the device's serial number. State in memory, seeded through
 * {@link #registerAccount}.
 */
public class DdnsApi {

    /** A device of a DDNS / P2P account: its serial, name, DDNS name, port and device account. */
    public static class Device {
        public String sn;
        public String name;
        public String domain;
        public int port;
        public String user;
        public String password;
    }

    public static class Account {
        public String password;
        public final List<Device> devices = new ArrayList<Device>();

        public synchronized Device addDevice(String sn, String name, String domain, int port, String user, String password) {
            Device d = new Device();
            d.sn = sn;
            d.name = name;
            d.domain = domain;
            d.port = port;
            d.user = user;
            d.password = password;
            devices.add(d);
            return d;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();

    /** An account registered at the DDNS service (from elsewhere). */
    public synchronized Account registerAccount(String user, String password) {
        Account a = new Account();
        a.password = password;
        accounts.put(user.toLowerCase(Locale.US), a);
        return a;
    }

    synchronized String devices(String body) throws Exception {
        String[] lines = body.split("\n", 2);
        Account a = accounts.get(lines[0].trim().toLowerCase(Locale.US));
        String given = lines.length > 1 ? lines[1].trim() : "";
        if (a == null || !(given.equals(a.password) || given.equalsIgnoreCase(HashUtils.getMd5(a.password)))) {
            return "<return><errorCode>2</errorCode></return>";
        }
        StringBuilder xml = new StringBuilder("<return><errorCode>").append(a.devices.isEmpty() ? 1 : 0).append("</errorCode>");
        for (Device d : a.devices) {
            xml.append("<list><domainName>").append(escape(d.domain)).append("</domainName><devname>").append(escape(d.name))
                    .append("</devname><port>").append(d.port).append("</port><loginUserName>").append(cipher(d.sn, d.user))
                    .append("</loginUserName><loginUserPassword>").append(cipher(d.sn, d.password))
                    .append("</loginUserPassword><devSequence>").append(escape(d.sn)).append("</devSequence></list>");
        }
        return xml.append("</return>").toString();
    }

    /** AES (ECB) with the key the app derives from the serial (DeviceListParser); hex. */
    private static String cipher(String sn, String text) throws Exception {
        byte[] key = CryptoUtil.deriveXorKey(HashUtils.digest(sn.toUpperCase(Locale.US) + "SECRET_SUFFIX"));
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return hex(aes.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02X", b & 0xff));
        }
        return s.toString();
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
