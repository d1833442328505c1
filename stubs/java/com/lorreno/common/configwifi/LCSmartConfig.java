package com.lorreno.common.configwifi;

import com.company.NetSDK.SimDevice;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the maker's smart-config library (LCSmartConfig of libCommonSDK): it sends the
 * Wi-Fi name and password to a device being paired, by multicast and by a sound wave the phone
 * plays. This stand-in sends nothing over the network: the settings reach the simulated wireless
 * camera of that serial (device SDK stand-in, SimDevice.sendWifi), which joins the network when
 * they are right; it writes the sound-wave file (a WAV at the given path, one tone per byte of
 * "sn|ssid|password") that the pairing screen plays.
 */
public class LCSmartConfig {
    public enum ConfigType {
        LCConfigWifi_Type_Multicast, LCConfigWifi_Type_Sound, LCConfigWifi_Type_ALL
    }

    private static final int RATE = 8000;
    private static volatile boolean sRunning;

    public static int startConfig(String sn, String ssid, String pwd, String capabilities, ConfigType type,
                                  String wavPath, boolean isFrequency, int frequency, int repeat) {
        sRunning = true;
        SimDevice.sendWifi(sn, ssid, pwd);
        if (type == ConfigType.LCConfigWifi_Type_Multicast || wavPath == null) {
            return 0;
        }
        byte[] data = (sn + "|" + ssid + "|" + pwd).getBytes(StandardCharsets.UTF_8);
        int samplesPerByte = RATE / 20;
        int samples = Math.max(1, repeat) * data.length * samplesPerByte;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(wavPath))) {
            writeHeader(out, samples * 2);
            for (int r = 0; r < Math.max(1, repeat); r++) {
                for (byte b : data) {
                    double f = 1000 + (b & 0xff) * 20;
                    for (int i = 0; i < samplesPerByte; i++) {
                        short s = (short) (Math.sin(2 * Math.PI * f * i / RATE) * 12000);
                        out.writeShort(Short.reverseBytes(s));
                    }
                }
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private static void writeHeader(DataOutputStream out, int dataBytes) throws IOException {
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + dataBytes));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(RATE));
        out.writeInt(Integer.reverseBytes(RATE * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(dataBytes));
    }

    public static void stopConfig() {
        sRunning = false;
    }
}
