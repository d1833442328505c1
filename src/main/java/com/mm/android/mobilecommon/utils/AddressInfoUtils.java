package com.mm.android.mobilecommon.utils;

import java.nio.charset.Charset;

/**
 * The service address handed over after a login ("serviceAddressInfo"): Base64 of the address
 * text. Text that is not Base64 is taken as the address itself.
 */
public class AddressInfoUtils {

    public static String decodeAddressInfo(String addressInfo) {
        if (addressInfo == null) {
            return null;
        }
        try {
            return new String(Base64Utils.decode(addressInfo), Charset.forName("UTF-8"));
        } catch (IllegalArgumentException e) {
            return addressInfo;
        }
    }
}
