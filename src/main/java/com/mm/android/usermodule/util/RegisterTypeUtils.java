/*
 * Packs and unpacks an int verification type whose top two bits hold the account kind and whose
 * low 30 bits hold a step code. It also derives step codes from whether a phone string and a step
 * string are present.
 */
package com.mm.android.usermodule.util;

import android.text.TextUtils;

public class RegisterTypeUtils {
    public static int getEmailBindState(String phone, String step, int registerType) {
        return registerType == 0?getTypeFromBoth(phone, step):
                getTypeFromPhone(phone);
    }

    public static int getTypeFromPhone(String phone) {
        return TextUtils.isEmpty(phone)?3:5;
    }

    public static int getPhoneBindState(String phone, String step) {
        // An empty phone gives 3, or 2 when step is set; any non-empty phone gives 5.
        return TextUtils.isEmpty(phone)?(TextUtils.isEmpty(step)?3:2):5;
    }

    public static int getTypeFromBoth(String phone, String step) {
        // Truth table: no phone and no step gives 3, step only gives 2, phone only gives 5, and
        // both give 4.
        return TextUtils.isEmpty(phone)?(TextUtils.isEmpty(step)?3:2):(TextUtils.isEmpty(step)?5:4);
    }

    public static int buildMode(int mainType, int subType) {
        // Addition matches a bitwise OR while the two parts use separate bits, for example
        // 0x40000000 + 3 = 0x40000003.
        return mainType + subType;
    }

    public static int buildType(int mainType, int subType) {
        return buildMode(mainType, subType);
    }

    public static int buildRequestCode(int mainType, int subType) {
        return buildMode(mainType, subType);
    }

    // The two top bits carry the account kind (zero means phone), the rest the verification type.
    public static int getHighBits(int userVerificationType) {
        // The result is negative when the top bit is set, so compare it only with zero.
        return userVerificationType & 0xc0000000;
    }

    public static int getAccountType(int userVerificationType) {
        return getHighBits(userVerificationType);
    }

    public static int getChannelType(int userVerificationType) {
        return getHighBits(userVerificationType);
    }

    public static int getLowBits(int userVerificationType) {
        return userVerificationType & 0x3fffffff;
    }

    public static int getUsage(int userVerificationType) {
        return getLowBits(userVerificationType);
    }

    public static int getVerifyType(int userVerificationType) {
        return getLowBits(userVerificationType);
    }

    public static int switchVerificationType(int userVerificationType) {
        // Flips bit 30 (1073741824 is 2^30) and keeps the low bits; for example 3 becomes
        // 0x40000003, and flipping again gives 3.
        return userVerificationType ^ 1073741824;
    }

    public static int getAlternativeChannel(int userVerificationType) {
        return switchVerificationType(userVerificationType);
    }
}
