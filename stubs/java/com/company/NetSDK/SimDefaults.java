package com.company.NetSDK;

import java.util.Locale;

/**
 * Stands in for the device SDK (com.company.NetSDK, not served): what a simulated device holds
 * before anyone set it (its factory configs) and what it reports of its capabilities, both taken
 * from the device's kind and channels.
 */
final class SimDefaults {
    private SimDefaults() {
    }

    /** The factory value of a config, or null when the device keeps no default for that name. */
    static Object config(SimDevice d, String name, int channel) {
        switch (name) {
            case "ChannelTitle": {
                AV_CFG_ChannelName title = new AV_CFG_ChannelName();
                SimData.putString(String.format(Locale.US, "Channel %02d", channel + 1), title.szName);
                return title;
            }
            case "Encode": {
                CFG_ENCODE_INFO encode = new CFG_ENCODE_INFO();
                encode.nChannelID = channel;
                stream(encode.stuMainStream[0], 1920, 1080, 25, 4096);
                stream(encode.stuExtraStream[0], 704, 576, 15, 512);
                return encode;
            }
            case "VideoColor": {
                AV_CFG_ChannelVideoColor color = new AV_CFG_ChannelVideoColor();
                for (AV_CFG_VideoColor c : color.stuColor) {
                    c.nBrightness = 50;
                    c.nContrast = 50;
                    c.nHue = 50;
                    c.nSaturation = 50;
                }
                return color;
            }
            case "Record": {
                CFG_RECORD_INFO record = new CFG_RECORD_INFO();
                record.nChannelID = channel;
                allDay(record.stuTimeSection, 4);
                return record;
            }
            case "MotionDetect": {
                CFG_MOTION_INFO motion = new CFG_MOTION_INFO();
                motion.nChannelID = channel;
                motion.nSenseLevel = 3;
                motion.nMotionRow = 18;
                motion.nMotionCol = 22;
                motion.stuRegion[0].nSenseLevel = 3;
                motion.stuRegion[0].nMotionRow = 18;
                motion.stuRegion[0].nMotionCol = 22;
                motion.stuEventHandler.nEventLatch = 5;
                allDay(motion.stuTimeSection, 1);
                return motion;
            }
            case "BlindDetect": {
                CFG_SHELTER_INFO shelter = new CFG_SHELTER_INFO();
                shelter.nChannelID = channel;
                allDay(shelter.stuTimeSection, 1);
                return shelter;
            }
            case "Alarm": {
                CFG_ALARMIN_INFO alarm = new CFG_ALARMIN_INFO();
                alarm.nChannelID = channel;
                allDay(alarm.stuTimeSection, 1);
                return alarm;
            }
            case "NetAlarm": {
                CFG_NETALARMIN_INFO alarm = new CFG_NETALARMIN_INFO();
                alarm.nChannelID = channel;
                allDay(alarm.stuTimeSection, 1);
                return alarm;
            }
            case "ExAlarm": {
                CFG_EXALARMINPUT_INFO alarm = new CFG_EXALARMINPUT_INFO();
                alarm.stuAlarmIn.nChannelID = channel;
                allDay(alarm.stuAlarmIn.stuTimeSection, 1);
                return alarm;
            }
            case "ExAlarmOut": {
                CFG_EXALARMOUTPUT_INFO out = new CFG_EXALARMOUTPUT_INFO();
                SimData.putString(String.format(Locale.US, "AlarmOut %02d", channel + 1), out.szChnName);
                return out;
            }
            case "VTOCallInfo": {
                CFG_VTO_CALL_INFO_EXTEND call = new CFG_VTO_CALL_INFO_EXTEND();
                call.nMaxExtensionIndex = 4;
                return call;
            }
            case "NTP": {
                CFG_NTP_INFO ntp = new CFG_NTP_INFO();
                ntp.nPort = 123;
                ntp.nUpdatePeriod = 10;
                return ntp;
            }
            case "CommGlobal": {
                // the alarm host's scenes, named in the app's codes: home 2, outside 1, custom 8
                CFG_COMMGLOBAL_INFO global = new CFG_COMMGLOBAL_INFO(64);
                global.stuScense[0].emName = 2;
                global.stuScense[1].emName = 1;
                global.stuScense[2].emName = 8;
                return global;
            }
            default:
                return null;
        }
    }

    /** What the device reports for a capability query, or null when it has no such capability. */
    static Object caps(SimDevice d, String name, int channel) {
        switch (name) {
            case "alarm.getAlarmCaps": {
                CFG_CAP_ALARM_INFO caps = new CFG_CAP_ALARM_INFO();
                caps.bFlashLight = d.kind == SimDevice.CAMERA;
                caps.nMaxDelay = 300;
                return caps;
            }
            case "devVideoInput.getCapsEx": {
                if (!d.isVideoChannel(channel)) {
                    return null;
                }
                CFG_CAP_VIDEOINPUT_INFO_EX caps = new CFG_CAP_VIDEOINPUT_INFO_EX();
                caps.bSupportBrightness = true;
                caps.bSupportContrast = true;
                caps.bSupportHue = d.kind != SimDevice.DOOR_STATION;
                caps.bSupportSaturation = true;
                return caps;
            }
            case "alarm.getExAlarmBoxCaps": {
                if (d.kind != SimDevice.ALARM_HOST && d.kind != SimDevice.RECORDER) {
                    return null;
                }
                CFG_CAP_EXALARMBOX_INFO caps = new CFG_CAP_EXALARMBOX_INFO();
                caps.nAlarmInCount = d.kind == SimDevice.ALARM_HOST ? d.alarmIn : 2;
                caps.nAlarmOutCount = d.kind == SimDevice.ALARM_HOST ? d.alarmOut : 1;
                return caps;
            }
            case "accessControlManager.getCaps": {
                if (d.kind != SimDevice.DOOR_STATION) {
                    return null;
                }
                CFG_CAP_ACCESSCONTROL caps = new CFG_CAP_ACCESSCONTROL();
                caps.nAccessControlGroups = 2;
                return caps;
            }
            case "LowRateWPAN.getCaps": {
                CFG_CAP_LOWRATEWPAN caps = new CFG_CAP_LOWRATEWPAN();
                caps.n433GatewayCount = d.kind == SimDevice.CAMERA || d.kind == SimDevice.ALARM_HOST ? 1 : 0;
                return caps;
            }
            case "magicBox.getProductDefinition": {
                CFG_PRODUCT_DEFINITION_INFO caps = new CFG_PRODUCT_DEFINITION_INFO();
                caps.nCoaxialAlarmCount = d.kind == SimDevice.RECORDER ? 1 : 0;
                return caps;
            }
            default:
                return null;
        }
    }

    private static void stream(CFG_VIDEOENC_OPT opt, int width, int height, int fps, int kbps) {
        opt.bVideoEnable = true;
        opt.stuVideoFormat.emCompression = 7;
        opt.stuVideoFormat.nWidth = width;
        opt.stuVideoFormat.nHeight = height;
        opt.stuVideoFormat.nFrameRate = fps;
        opt.stuVideoFormat.nBitRate = kbps;
        opt.stuVideoFormat.nIFrameInterval = 2 * fps;
        opt.stuVideoFormat.emImageQuality = 4;
    }

    private static void allDay(CFG_TIME_SECTION[][] week, int mask) {
        for (CFG_TIME_SECTION[] day : week) {
            day[0].dwRecordMask = mask;
            day[0].nEndHour = 23;
            day[0].nEndMin = 59;
            day[0].nEndSec = 59;
        }
    }
}
