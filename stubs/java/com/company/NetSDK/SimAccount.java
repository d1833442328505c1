package com.company.NetSDK;

import java.util.Locale;

/**
 * Stands in for the device SDK (com.company.NetSDK, not served): the account side of a simulated
 * device: its password rule, its initialisation (first account of a new device), what it answers
 * to a search, and the video keys of its channels.
 */
final class SimAccount {
    static final int MIN_LENGTH = 8;
    static final int MAX_LENGTH = 32;
    static final String TYPES = "Lower,Upper,Number,Symbol";
    static final String SYMBOLS = "!#$%&'()*+,-./:;<=>?@[]^_`{|}~";

    private SimAccount() {
    }

    static void rule(NET_OUT_PWD_SPECI out) {
        out.nMinPwdLen = MIN_LENGTH;
        out.nMaxPwdLen = MAX_LENGTH;
        out.nCombine = 2;
        SimData.putString(TYPES, out.szType);
        SimData.putString(SYMBOLS, out.szCharList);
    }

    /** A password keeps the rule: its length, and at least two kinds of characters out of lower, upper, digits, symbols. */
    static boolean keepsRule(String password) {
        if (password.length() < MIN_LENGTH || password.length() > MAX_LENGTH) {
            return false;
        }
        boolean lower = false;
        boolean upper = false;
        boolean digit = false;
        boolean symbol = false;
        for (char c : password.toCharArray()) {
            if (c >= 'a' && c <= 'z') {
                lower = true;
            } else if (c >= 'A' && c <= 'Z') {
                upper = true;
            } else if (c >= '0' && c <= '9') {
                digit = true;
            } else if (SYMBOLS.indexOf(c) >= 0) {
                symbol = true;
            } else {
                return false;
            }
        }
        int kinds = (lower ? 1 : 0) + (upper ? 1 : 0) + (digit ? 1 : 0) + (symbol ? 1 : 0);
        return kinds >= 2;
    }

    /** Sets the first account of a device not yet initialised. */
    static boolean init(SimDevice d, String user, String password) {
        if (d == null) {
            return INetSDK.fail(INetSDK.NET_LOGIN_ERROR_CONNECT);
        }
        if (d.isInitialised()) {
            return INetSDK.fail(INetSDK.NET_ERROR_DEVICE_ALREADY_INIT);
        }
        if (!"admin".equals(user)) {
            return INetSDK.fail(INetSDK.NET_LOGIN_ERROR_USER);
        }
        if (!keepsRule(password)) {
            return INetSDK.fail(INetSDK.NET_ERROR_PWD_LOW_SAFETY);
        }
        d.users.put(user, password);
        d.userRights.put(user, new java.util.ArrayList<>(d.rights));
        return INetSDK.ok();
    }

    /** What a device answers to a search. */
    static DEVICE_NET_INFO_EX searchInfo(SimDevice d) {
        DEVICE_NET_INFO_EX info = new DEVICE_NET_INFO_EX();
        info.iIPVersion = 4;
        SimData.putString(SimDevice.address(), info.szIP);
        info.nPort = d.port;
        SimData.putString(d.mac, info.szMac);
        SimData.putString(d.deviceType, info.szDeviceType);
        SimData.putString(d.serial, info.szSerialNo);
        info.byInitStatus = (byte) (d.isInitialised() ? 2 : 1);
        info.byPwdResetWay = 2;
        return info;
    }

    /** The video key of a channel, from the device's serial and the channel. */
    static void videoKey(SimDevice d, int channel, NET_VKINFO vk) {
        SimData.putString(String.format(Locale.US, "%s-%02d", d.serial, channel + 1), vk.szVKID);
        SimData.putString(Integer.toHexString((d.serial + channel).hashCode()), vk.szVK);
    }
}
