/*
 * Two stateless helpers for device serials: a small string hash, and a mapping from serial prefix
 * and model name to a device type code.
 */
package com.cloud.utils;

public class CommonHelper {

    public static int strToHash(String serial) {
        int result = 0;
        // Each step shifts left by 5, adds the char minus 96 and takes the remainder mod 11113, so
        // "ab" gives 1, then 32+2=34. Chars below 96, such as digits, can make the result
        // negative; it stays between -11112 and 11112, never overflows, and an empty string yields
        // 0.
        for (int i = 0; i < serial.length(); ++i) {
            result = ((result << 5) + (int) serial.charAt(i) - 96) % 11113;
        }
        return result;
    }

    public static int getDevTypeCodeBySerial(String serialPrefix, String devModel) {
        int iDeviceType;
        // the device model takes precedence over the serial prefix
        if ("Ring1XX".equals(devModel)) {
            iDeviceType = 6;
        } else if ("DB11".equals(devModel)) {
            iDeviceType = 5;
        } else if ("DS11".equals(devModel)) {
            iDeviceType = 6;
        } else if (devModel.contains("IPC-C26E")) {
            iDeviceType = 8;
        } else if (devModel.contains("IPC-L26")) {
            iDeviceType = 9;
        } else {
            switch (serialPrefix) {
                case "IPC":
                    iDeviceType = 2;
                    break;
                case "NVR":
                case "HCVR":
                    iDeviceType = 3;
                    break;
                case "TS":
                    iDeviceType = 4;
                    break;
                case "DB":
                    iDeviceType = 5;
                    break;
                case "IPDome":
                case "SD":
                    iDeviceType = 7;
                    break;
                default:
                    iDeviceType = -99;
                    break;
            }
        }
        return iDeviceType;
    }

}
