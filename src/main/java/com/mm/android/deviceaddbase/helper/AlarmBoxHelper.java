/*
 * Builds the list of zones and accessories for an alarm box by querying the device through the
 * NetSDK. getAlarmParts first asks for the local alarm-input count and adds one detection-area
 * part per input. It then asks for the accessory code-ID count and, if that is nonzero, for the
 * accessory list, turning each entry into an AlarmPart through toPartType and getPartName. Part
 * types are plain ints shared by toPartType, getPartName and the callers, and getPartName turns a
 * type into a display name from the context's resources. Every part is tied to its box by storing
 * the box's IP as the box serial.
 */
package com.mm.android.deviceaddbase.helper;

import android.content.Context;
import android.content.res.Resources;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARM_CHANNEL_COUNT;
import com.company.NetSDK.NET_CODEID_INFO;
import com.company.NetSDK.NET_GET_CODEID_COUNT;
import com.company.NetSDK.NET_GET_CODEID_LIST;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddphone.R;
import com.lorvirio.db.AlarmBoxDevice;
import com.lorvirio.db.AlarmPart;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 报警主机的一些定义和便捷工具方法
 */

public class AlarmBoxHelper {
    public static String TAG = "AlarmBoxHelper";

    public enum AlarmBoxMode {
        OUTSIDE, HOME, CUSTOM
    }

    /**
     * Maps a code-ID entry's device type and sensing method to a part-type int. Type 2 is split by
     * sensing method, while types 5, 3, 7 and 8 map directly. Any other combination, including
     * type 2 with an unlisted method, falls through to 0, which getPartName shows as the infrared
     * name. For example, emType 2 with emSenseMethod 9 returns 11, the flood detector.
     */
    private static int toPartType(NET_CODEID_INFO codeid) {
        LogHelper.i("info", "codeid.emType=" + codeid.emType + ",codeid.emSenseMethod=" + codeid.emSenseMethod, null);

        if (codeid.emType == 2) {
            //门磁
            if (codeid.emSenseMethod == 1) {
                return 4;
            }
            //红外
            else if (codeid.emSenseMethod == 5) {
                return 0;
            }
            //幕帘
            else if (codeid.emSenseMethod == 3) {
                return 6;
            }
            //紧急按钮
            else if (codeid.emSenseMethod == 6) {
                return 7;
            }
            //水浸
            else if (codeid.emSenseMethod == 9) {
                return 11;
            }
            //烟感
            else if (codeid.emSenseMethod == 7) {
                return 10;
            }
            //三技术
            else if (codeid.emSenseMethod == 10) {
                return 12;
            }
            //位移传感器
            else if (codeid.emSenseMethod == 4) {
                return 14;
            }
        } else if (codeid.emType == 5) {
            //声光报警器
            return 5;
        } else if (codeid.emType == 3) {
            //遥控
            return 3;
        } else if (codeid.emType == 7) {
            //电子锁
            return 8;
        } else if (codeid.emType == 8) {
            //中继器
            return 13;
        }
        return 0;
    }

    /**
     * Part types with no case here (1, 2, negatives, or anything above 14) return the empty
     * string.
     */
    private static String getPartName(int partType, Context context) {
        String partName = "";
        Resources resources = context.getResources();
        //防区类型：
        switch (partType) {
            case 0:
                //红外
                partName = resources.getString(R.string.part_detail_red);
                break;
            case 3:
                //遥控
                partName = resources.getString(R.string.part_detail_remotecontrol);
                break;
            case 4:
                //门磁
                partName = resources.getString(R.string.part_detail_magnetomer);
                break;
            case 5:
                //声光报警器
                partName = resources.getString(R.string.part_detail_alarm);
                break;
            case 6:
                partName = resources.getString(R.string.part_detail_curtain_sensor);
                break;
            case 7:
                partName = resources.getString(R.string.push_type_urgency_button);
                break;
            case 8:
                partName = resources.getString(R.string.part_detail_smartlock);
                break;
            case 9:
                //探测区域
                partName = resources.getString(R.string.part_detail_detect_area);
                break;
            case 10:
                //烟感
                partName = resources.getString(R.string.part_detail_smoke_detector);
                break;
            case 11:
                //水浸探测器
                partName = resources.getString(R.string.part_detail_flood_detector);
                break;
            case 12:
                //三技术
                partName = resources.getString(R.string.part_detail_triple_tech_pir_detector);
                break;
            case 13:
                //无线中继器
                partName = resources.getString(R.string.part_detail_wireless_repeater);
                break;
            case 14:
                //移动传感器
                partName = resources.getString(R.string.part_detail_mobile_sensor);
                break;
        }
        return partName;
    }

    public static ArrayList<AlarmPart> getAlarmParts(Context context, LoginHandle loginHandle, AlarmBoxDevice alarmBoxDevice) {
        ArrayList<AlarmPart> mPartModes = new ArrayList<>();

        //获取防区信息
        NET_ALARM_CHANNEL_COUNT query = new NET_ALARM_CHANNEL_COUNT();
        // Query 80 fills the alarm-channel counts with a 5000 ms timeout. If it fails, no local
        // zones are added, and the method still goes on to query accessories.
        boolean queryResult = INetSDK.QueryDevState(loginHandle.handle, 80, query, 5000);

        if (queryResult) {
            int nLocalAlarmIn = query.nLocalAlarmIn;
            LogHelper.i("nxw_count", "" + nLocalAlarmIn, null);
            for (int i = 0; i < nLocalAlarmIn; i++) {
                    AlarmPart alarmPart = new AlarmPart();
                    alarmPart.setName("Default_Alarm");
                    alarmPart.setAlarmboxsn(alarmBoxDevice.getIp());
                    // This is string concatenation, not addition, so index 0 gives "100000" and
                    // index 12 gives "1000012".
                    alarmPart.setSnName("10000" + i);
                    alarmPart.setModeState(0);
                    alarmPart.setChannelID(i);
                    // Every wired input is typed 9 (detection area). This must be set before the
                    // next line, which reads the type back to build the name.
                    alarmPart.setPartType(9);
                    // Replaces the placeholder name with the localized name numbered from 1, so
                    // channel 0 is shown as that name followed by " 1".
                    alarmPart.setName(getPartName(alarmPart.getPartType(), context) + " " + (i + 1));
                    alarmPart.setState(true);
                    mPartModes.add(alarmPart);
            }
        }

        LogHelper.i("nxw_", "alarmInNumber" + loginHandle.alarmInNumber, null);
        LogHelper.i("nxw_", "alarmOutNumber" + loginHandle.alarmOutNumber, null);

        LogHelper.i("nxw_", "channelNumber" + loginHandle.channelNumber, null);

        NET_GET_CODEID_COUNT in = new NET_GET_CODEID_COUNT();
        // 获取配件数量
        INetSDK.QueryDevState(loginHandle.handle, 5484, in, 5000);
        LogHelper.i("info", "nCodeIDCount=" + in.nCodeIDCount, null);
        // The accessory count sizes the list request below. A count of zero returns only the local
        // zones found above.
        if (in.nCodeIDCount == 0) {
            return mPartModes;
        }
        // 查询配件信息
        NET_GET_CODEID_LIST list = new NET_GET_CODEID_LIST(in.nCodeIDCount);
        // 获取配件信息
        if (INetSDK.QueryDevState(loginHandle.handle, 5485, list, 5000)) {
            // The array is sized from the count passed to the list constructor, and each element
            // becomes one accessory part.
            for (NET_CODEID_INFO codeid : list.pstuCodeIDInfo) {
                AlarmPart alarmPart = new AlarmPart();
                alarmPart.setName("Default");
                alarmPart.setAlarmboxsn(alarmBoxDevice.getIp());
                try {
                    LogHelper.i("info", "a:" + new String(codeid.szSerialNumber, "UTF-8"), null);
                    // Serial bytes are decoded as UTF-8. If that encoding is reported as
                    // unsupported, the exception is only printed and the part keeps no serial
                    // name.
                    alarmPart.setSnName(new String(codeid.szSerialNumber, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                alarmPart.setModeState(0);
                alarmPart.setChannelID(codeid.nChannel);
                // The type is set before the name because the next line reads it back to choose
                // the display string.
                alarmPart.setPartType(toPartType(codeid));
                alarmPart.setName(getPartName(alarmPart.getPartType(), context));
                LogHelper.i("info", "codeid.bEnable=" + codeid.bEnable, null);
                // The enabled flag reported by the device becomes the part's state, whereas wired
                // inputs above are always set to true.
                alarmPart.setState(codeid.bEnable);
                // Parts that map to type 8 (electronic lock) are built but never added, so locks
                // never appear in the returned list.
                if (toPartType(codeid) != 8) {
                    mPartModes.add(alarmPart);
                }
            }
        }
        // The list holds local zones first, then the remaining accessories in the order the device
        // returned them.
        return mPartModes;
    }
}
