/*
 * Wraps a device SDK's alarm-region calls for a wired alarm box behind one shared instance.
 * Callers must first pass a login handle to setLoginHandle; each set method then sends a
 * caller-filled input struct, and each get method builds its own input, runs one SDK query and
 * stores the output in a public static field. Other code reads those static fields for the latest
 * result. Every call returns the SDK's boolean and logs either success or the SDK's last error
 * code.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm;

import android.util.Log;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_AREA_INFO;
import com.company.NetSDK.NET_IN_GET_ALARMCAPS;
import com.company.NetSDK.NET_IN_GET_ALARMMODE;
import com.company.NetSDK.NET_IN_GET_AREAS_STATUS;
import com.company.NetSDK.NET_IN_GET_AREAZONES;
import com.company.NetSDK.NET_IN_GET_BYPASSMODE;
import com.company.NetSDK.NET_IN_GET_OUTPUT_STATE;
import com.company.NetSDK.NET_IN_GET_ZONES_TROUBLE;
import com.company.NetSDK.NET_IN_SET_ALARMMODE;
import com.company.NetSDK.NET_IN_SET_BYPASSMODE;
import com.company.NetSDK.NET_IN_SET_OUTPUT_STATE;
import com.company.NetSDK.NET_OUT_GET_ALARMCAPS;
import com.company.NetSDK.NET_OUT_GET_ALARMMODE;
import com.company.NetSDK.NET_OUT_GET_AREAS_STATUS;
import com.company.NetSDK.NET_OUT_GET_AREAZONES;
import com.company.NetSDK.NET_OUT_GET_BYPASSMODE;
import com.company.NetSDK.NET_OUT_GET_OUTPUT_STATE;
import com.company.NetSDK.NET_OUT_GET_ZONES_TROUBLE;
import com.company.NetSDK.NET_OUT_SET_ALARMMODE;
import com.company.NetSDK.NET_OUT_SET_BYPASSMODE;
import com.company.NetSDK.NET_OUT_SET_OUTPUT_STATE;
import com.mm.Component.Login.LoginHandle;

public class WiredDeviceManager {

    private final String logTag = "WiredDeviceManager";

    /**
     * Created lazily by getInstance; every later call returns this same object, so the login
     * handle set on it is shared by all callers.
     */
    private static WiredDeviceManager instance;
    private LoginHandle loginHandle;

    /**
     * The first call creates the instance and later calls return it. The null check is not
     * synchronized.
     */
    public static WiredDeviceManager getInstance() {
        if (instance == null) {
            instance = new WiredDeviceManager();
        }
        return instance;
    }

    /**
     * Each getter replaces its field with a new output object right before its query. A failed
     * query therefore still leaves a fresh object in place, so read these fields only after the
     * getter has returned true. All fields are null until their getter first runs.
     */
    public static NET_OUT_GET_ALARMCAPS alarmCaps;
    public static NET_OUT_GET_ALARMMODE alarmMode;
    public static NET_OUT_GET_BYPASSMODE bypassMode;
    public static NET_OUT_GET_AREAZONES areaZones;
    /**
     * outputStateOne and outputStateTwo come from the same query type, 9, and differ only in the
     * emType written to the input: 1 for this field, 2 for the next.
     */
    public static NET_OUT_GET_OUTPUT_STATE outputStateOne;
    public static NET_OUT_GET_OUTPUT_STATE outputStateTwo;
    public static NET_OUT_GET_AREAS_STATUS areasStatus;

    public static NET_OUT_GET_ZONES_TROUBLE zonesTrouble;

    /**
     * Must run before any set or get method, since every one of them reads loginHandle.handle and
     * would throw NullPointerException while it is null.
     */
    public void setLoginHandle(LoginHandle handle) {
        this.loginHandle = handle;
    }

    /**
     * The caller fills the input struct. The output struct is created here and dropped after the
     * call, so only the boolean result reaches the caller. The second argument picks the operation
     * within SetAlarmRegionInfo; the get methods reuse the same integers for different queries
     * through GetAlarmRegionInfo.
     */
    public boolean setArmMode(NET_IN_SET_ALARMMODE net_in_set_alarmmode) {
        NET_OUT_SET_ALARMMODE net_out_set_alarmmode = new NET_OUT_SET_ALARMMODE();
        boolean isSuccess = INetSDK.SetAlarmRegionInfo(loginHandle.handle, 1, net_in_set_alarmmode, net_out_set_alarmmode, 5000);
        if (isSuccess) {
            Log.d(logTag, "setArmMode success.");
        } else {
            Log.d(logTag, "setArmMode failed." + INetSDK.GetLastError());
        }
        return isSuccess;
    }

    /**
     * Same flow as setArmMode, with operation 2 and the bypass structs.
     */
    public boolean setBypassMode(NET_IN_SET_BYPASSMODE net_in_set_bypassmode) {
        NET_OUT_SET_BYPASSMODE net_out_set_bypassmode = new NET_OUT_SET_BYPASSMODE();
        boolean isSuccess = INetSDK.SetAlarmRegionInfo(loginHandle.handle, 2, net_in_set_bypassmode, net_out_set_bypassmode, 5000);
        if (isSuccess) {
            Log.d(logTag, "setBypassMode success.");
        } else {
            Log.d(logTag, "setBypassMode failed." + INetSDK.GetLastError());
        }
        return isSuccess;
    }

    /**
     * Same flow as setArmMode, with operation 3 and the output-state structs.
     */
    public boolean setOutputState(NET_IN_SET_OUTPUT_STATE net_in_set_output_state) {
        NET_OUT_SET_OUTPUT_STATE net_out_set_output_state = new NET_OUT_SET_OUTPUT_STATE();
        boolean isSuccess = INetSDK.SetAlarmRegionInfo(loginHandle.handle, 3, net_in_set_output_state, net_out_set_output_state, 5000);
        if (isSuccess) {
            Log.d(logTag, "setOutputState success.");
        } else {
            Log.d(logTag, "setOutputState failed." + INetSDK.GetLastError());
        }
        return isSuccess;
    }

    /**
     * The array is handed to the SDK as it is, not copied, and area_num is passed as its count.
     * The two are expected to agree, e.g. {1, 2} with 2.
     */
    public boolean getAreaZones(int[] areas_num, int area_num) {
        NET_IN_GET_AREAZONES netInGetAreazones = new NET_IN_GET_AREAZONES();
        netInGetAreazones.arrArea = areas_num;
        netInGetAreazones.nAreaNum = area_num;

        // Replaced before the query, so the static field changes even when the call fails.
        areaZones = new NET_OUT_GET_AREAZONES();
        boolean isSuccess = INetSDK.GetAlarmRegionInfo(loginHandle.handle, 4, netInGetAreazones, areaZones, 5000);
        if (isSuccess) {
            Log.d(logTag, "getAreaZones success.");
            NET_AREA_INFO[] area_info = areaZones.stuAreaInfo;
            // Logs both the returned count and the array length, because these two can differ.
            Log.d(logTag, "nAreaRet:" + areaZones.nAreaRet + " NET_AREA_INFO[]:" + area_info.length);
        } else {
            Log.d(logTag, "getAreaZones failed." + INetSDK.GetLastError());
        }
        return isSuccess;
    }

    /**
     * Sends an empty input struct. On success the capability counts logged below are left in the
     * static alarmCaps field.
     */
    public boolean getAlarmCaps() {
        NET_IN_GET_ALARMCAPS netInGetAlarmcaps = new NET_IN_GET_ALARMCAPS();
        alarmCaps = new NET_OUT_GET_ALARMCAPS();
        boolean isSuccess = INetSDK.GetAlarmRegionInfo(loginHandle.handle, 1, netInGetAlarmcaps, alarmCaps, 5000);
        if (isSuccess) {
            Log.d(logTag, "getAlarmCaps success.");
            Log.d(logTag, "nSire:" + alarmCaps.nSiren + " nAlarmIn:" + alarmCaps.nAlarmIn + " nAlarmOut:" + alarmCaps.nAlarmOut
                    + " nRemoteControl:" + alarmCaps.nRemoteControl);
        } else {
            Log.d(logTag, "getAlarmCaps failed." + INetSDK.GetLastError());
        }
        return isSuccess;
    }

    /**
     * Sends an empty input struct. The result is kept in alarmMode. The log prints the array's
     * object reference, not its contents.
     */
    public boolean getArmMode() {
        NET_IN_GET_ALARMMODE netInGetAlarmmode = new NET_IN_GET_ALARMMODE();
        alarmMode = new NET_OUT_GET_ALARMMODE();
        boolean isSuccess = INetSDK.GetAlarmRegionInfo(loginHandle.handle, 2, netInGetAlarmmode, alarmMode, 5000);
        if (isSuccess) {
            Log.d(logTag, "getArmMode success.");
            Log.d(logTag, "nArmModeRet:" + alarmMode.nArmModeRet + " arrModes:" + alarmMode.stuArmMode);
        } else {
            Log.d(logTag, "getArmMode failed." + INetSDK.GetLastError());
        }
        return isSuccess;
    }

    public boolean getBypassMode() {
        NET_IN_GET_BYPASSMODE netInGetBypassmode = new NET_IN_GET_BYPASSMODE();
        // The array holds 72 slots and the loop fills indexes 0 to 71 with zone numbers 1 to
        // 72. nZoneNum reports all 72 entries.
        int[] zones_num = new int[72];
        for (int i = 0; i < 72; i++) {
            zones_num[i] = i + 1;
        }
        // The array is handed over by reference together with the fixed count of 72 set on the
        // next line.
        netInGetBypassmode.arrZones = zones_num;
        netInGetBypassmode.nZoneNum = 72;
        bypassMode = new NET_OUT_GET_BYPASSMODE();
        boolean isSuccess = INetSDK.GetAlarmRegionInfo(loginHandle.handle, 3, netInGetBypassmode, bypassMode, 5000);
        if (isSuccess) {
            Log.d(logTag, "getBypassMode success.");
            int[] bypass_states = bypassMode.arrModes;
            Log.d(logTag, "nZoneRet:" + bypassMode.nZoneRet + " arrModes:" + bypass_states.length);
        } else {
            Log.d(logTag, "getBypassMode failed." + INetSDK.GetLastError());
        }
        return isSuccess;
    }

    /**
     * Writes emType 2 into the input before running query type 8. The result, including nAreaRet
     * and stuAreaStatus, stays in areasStatus.
     */
    public boolean getAreasStatus() {
        NET_IN_GET_AREAS_STATUS net_in_get_areas_status = new NET_IN_GET_AREAS_STATUS();
        net_in_get_areas_status.emType = 2;
        areasStatus = new NET_OUT_GET_AREAS_STATUS();
        boolean isSuccess = INetSDK.GetAlarmRegionInfo(loginHandle.handle, 8, net_in_get_areas_status, areasStatus, 5000);
        if (isSuccess) {
            Log.d(logTag, "getAreasStatus success.");
            Log.d(logTag, "nAreaRet:" + areasStatus.nAreaRet + " net_area_statuses: " + areasStatus.stuAreaStatus);
        } else {
            Log.d(logTag, "getAreasStatus failed." + INetSDK.GetLastError());
        }
        return isSuccess;
    }

    /**
     * Uses query type 9 with emType 1 and stores the result in outputStateOne. The log messages
     * are the same as in getOutputStateTwo, so log lines alone cannot tell the two apart.
     */
    public boolean getOutputStateOne() {
        NET_IN_GET_OUTPUT_STATE net_in_get_output_state = new NET_IN_GET_OUTPUT_STATE();
        net_in_get_output_state.emType = 1;
        outputStateOne = new NET_OUT_GET_OUTPUT_STATE();
        boolean isSuccess = INetSDK.GetAlarmRegionInfo(loginHandle.handle, 9, net_in_get_output_state, outputStateOne, 5000);
        if (isSuccess) {
            Log.d(logTag, "getOutputState success.");
            Log.d(logTag, "nStateRet:" + outputStateOne.nStateRet + " arrStates: " + outputStateOne.arrStates);
        } else {
            Log.d(logTag, "getOutputState failed." + INetSDK.GetLastError());
        }
        return isSuccess;
    }

    /**
     * The same query as getOutputStateOne but with emType 2, and the result goes to the separate
     * field outputStateTwo.
     */
    public boolean getOutputStateTwo() {
        NET_IN_GET_OUTPUT_STATE net_in_get_output_state = new NET_IN_GET_OUTPUT_STATE();
        net_in_get_output_state.emType = 2;
        outputStateTwo = new NET_OUT_GET_OUTPUT_STATE();
        boolean isSuccess = INetSDK.GetAlarmRegionInfo(loginHandle.handle, 9, net_in_get_output_state, outputStateTwo, 5000);
        if (isSuccess) {
            Log.d(logTag, "getOutputState success.");
            Log.d(logTag, "nStateRet:" + outputStateTwo.nStateRet + " arrStates: " + outputStateTwo.arrStates);
        } else {
            Log.d(logTag, "getOutputState failed." + INetSDK.GetLastError());
        }
        return isSuccess;
    }

    /**
     * Sends an empty input under query type 10. On success zonesTrouble holds nZoneRet and
     * stuTroubleInfo for callers to read.
     */
    public boolean getZonesTrouble(){
        NET_IN_GET_ZONES_TROUBLE net_in_get_zones_trouble = new NET_IN_GET_ZONES_TROUBLE();
        zonesTrouble = new NET_OUT_GET_ZONES_TROUBLE();
        boolean isSuccess = INetSDK.GetAlarmRegionInfo(loginHandle.handle,10,net_in_get_zones_trouble,zonesTrouble,5000);
        if (isSuccess){
            Log.d(logTag,"getZonesTrouble success.");
            Log.d(logTag,"nZoneRet:" + zonesTrouble.nZoneRet + " stuTroubleInfo: " + zonesTrouble.stuTroubleInfo);
        }else {
            Log.d(logTag,"getZonesTrouble failed." + INetSDK.GetLastError());
        }
        return isSuccess;
    }

}
