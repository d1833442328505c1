package com.mm.logic.utility;

import com.lorvirio.db.Device;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Helpers between the app and the device SDK's structures:
 * - channel masks: an int[] of 32-bit words, bit (i % 32) of word (i / 32) set for channel i
 *   (channels counted from 0);
 * - the SDK's zero-terminated byte[] strings and their char[] fields;
 * - the device card payload (device list as JSON, gzip-compressed);
 * - accounts masked for display.
 */
public class BitMaskUtils {

    // ---- channel masks ----

    /** The channels whose bits are set, in ascending order. */
    public static int[] maskToIndexes(int[] mask) {
        List<Integer> list = new ArrayList<>();
        if (mask != null) {
            for (int word = 0; word < mask.length; word++) {
                for (int bit = 0; bit < 32; bit++) {
                    if ((mask[word] & (1 << bit)) != 0) {
                        list.add(word * 32 + bit);
                    }
                }
            }
        }
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    public static int[] maskToChannels(int[] mask) {
        return maskToIndexes(mask);
    }

    /**
     * Makes mask hold exactly the given channels (the chosen set replaces the old one; channels
     * beyond the mask's size are ignored) and returns it.
     */
    public static int[] indexesToMask(int[] channels, int[] mask) {
        if (mask == null) {
            return null;
        }
        for (int i = 0; i < mask.length; i++) {
            mask[i] = 0;
        }
        if (channels != null) {
            for (int ch : channels) {
                if (ch >= 0 && ch / 32 < mask.length) {
                    mask[ch / 32] |= 1 << (ch % 32);
                }
            }
        }
        return mask;
    }

    public static int[] channelsToMask(int[] channels, int[] mask) {
        return indexesToMask(channels, mask);
    }

    public static int[] setMaskBits(int[] channels, int[] mask) {
        return indexesToMask(channels, mask);
    }

    /** Writes the given channels into target (in place). */
    public static void copyToMask(int[] channels, int[] target) {
        indexesToMask(channels, target);
    }

    // ---- SDK strings ----

    /** A zero-terminated SDK byte string (UTF-8) to a String; "" for null. */
    public static String bytesToString(byte[] data) {
        if (data == null) {
            return "";
        }
        int len = 0;
        while (len < data.length && data[len] != 0) {
            len++;
        }
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(data, 0, len);
        }
    }

    public static String toText(byte[] data) {
        return bytesToString(data);
    }

    public static String byteArrayToString(byte[] data) {
        return bytesToString(data);
    }

    public static String toSerialString(byte[] data) {
        return bytesToString(data).trim();
    }

    public static String getDeviceTypeName(byte[] data) {
        return bytesToString(data).trim();
    }

    /**
     * Copies the string's bytes in the given charset into the SDK buffer, cut to leave room for the
     * terminating zero; the rest of the buffer is cleared.
     */
    public static void copyStringBytes(String value, String charset, byte[] dest) {
        if (dest == null) {
            return;
        }
        for (int i = 0; i < dest.length; i++) {
            dest[i] = 0;
        }
        if (value == null || dest.length == 0) {
            return;
        }
        byte[] src = value.getBytes(Charset.forName(charset));
        System.arraycopy(src, 0, dest, 0, Math.min(src.length, dest.length - 1));
    }

    /** The string for an SDK char[] field (the text read in the given charset). */
    public static char[] toChars(String value, String charset) {
        if (value == null) {
            return new char[0];
        }
        Charset cs = Charset.forName(charset);
        return new String(value.getBytes(cs), cs).toCharArray();
    }

    public static char[] toCharArray(String value, String charset) {
        return toChars(value, charset);
    }

    /** The playback decrypt key of a VK pair, as "vkid:vk". */
    public static String combineVk(byte[] vkId, byte[] vk) {
        return bytesToString(vkId) + ":" + bytesToString(vk);
    }

    public static String buildDecryptKey(byte[] vkId, byte[] vk) {
        return combineVk(vkId, vk);
    }

    public static String buildPsk(byte[] vkId, byte[] vk) {
        return combineVk(vkId, vk);
    }

    public static String byteToString(byte[] vkId, byte[] vk) {
        return combineVk(vkId, vk);
    }

    // ---- text ----

    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p != null) {
                sb.append(p);
            }
        }
        return sb.toString();
    }

    public static String join(String... parts) {
        return concat(parts);
    }

    /**
     * An account for display with its middle hidden: "ab***@mail.com" for an e-mail,
     * "138****5678" for a phone number, "a***" for a short name.
     */
    public static String mask(String account) {
        if (account == null || account.length() == 0) {
            return "";
        }
        int at = account.indexOf('@');
        if (at > 0) {
            String name = account.substring(0, at);
            String head = name.length() > 2 ? name.substring(0, 2) : name.substring(0, 1);
            return head + "***" + account.substring(at);
        }
        if (account.length() >= 7) {
            return account.substring(0, 3) + "****" + account.substring(account.length() - 4);
        }
        return account.substring(0, 1) + "***";
    }

    public static String maskAccount(String account) {
        return mask(account);
    }

    public static String maskUserName(String account) {
        return mask(account);
    }

    // ---- device card ----

    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        gzip.close();
        return out.toByteArray();
    }

    public static byte[] decompress(byte[] data) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /** A device of the list as the device card writes it. */
    public static JSONObject deviceToJson(Device device) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("name", device.getDeviceName());
        o.put("type", device.getType());
        o.put("deviceType", device.getDeviceType());
        o.put("ip", device.getIp());
        o.put("port", device.getPort());
        o.put("user", device.getUserName());
        o.put("password", device.getPassWord());
        o.put("channels", device.getChannelCount());
        o.put("uid", device.getUid());
        return o;
    }

    /** A device read back from the card; null when a required field (name, ip) is missing. */
    public static Device jsonToDevice(JSONObject o) {
        if (o == null || !o.has("name") || !o.has("ip")) {
            return null;
        }
        Device device = new Device();
        device.setDeviceName(o.optString("name"));
        device.setType(o.optInt("type", 0));
        device.setDeviceType(o.optInt("deviceType", 0));
        device.setIp(o.optString("ip"));
        device.setPort(o.optString("port", "37777"));
        device.setUserName(o.optString("user"));
        device.setPassWord(o.optString("password"));
        device.setChannelCount(o.optInt("channels", 0));
        device.setUid(o.optString("uid", ""));
        return device;
    }

    public static Device parseDevice(JSONObject o) {
        return jsonToDevice(o);
    }
}
