/*
 * Wraps the alarm-region calls of INetSDK for one logged-in device, with setters that push arm,
 * bypass and output settings and getters that read capabilities, modes, zones, status and zone
 * trouble. Every call passes the handle stored by setLoginHandle, so that method must run before
 * any other. Getters leave their reply in a public static field that callers read after a true
 * result, while setters keep nothing from the reply and only return a boolean. On failure each
 * method logs the SDK's last error and returns false.
 */
package com.mm.android.direct.alarm.wired;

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

/**
 * getInstance hands out one shared object, but the constructor is public too; since results sit in
 * static fields, every instance reads and overwrites the same values.
 */
public class AlarmArmManager {
	private static AlarmArmManager instance = null;
	private final String tag = "WiredDeviceManager";
	/**
	 * Its handle field is the first argument of every SDK call below, so a null here makes any
	 * setter or getter throw a NullPointerException.
	 */
	private LoginHandle loginHandle;
	/**
	 * Each of these static fields is replaced by a new empty object just before its request, so
	 * after a failed call it holds that empty object, not the previous reading.
	 */
	public static NET_OUT_GET_ALARMCAPS alarmCaps;
	public static NET_OUT_GET_ALARMMODE alarmMode;
	public static NET_OUT_GET_BYPASSMODE bypassMode;
	public static NET_OUT_GET_AREAZONES areaZones;
	public static NET_OUT_GET_AREAS_STATUS areasStatus;
	public static NET_OUT_GET_OUTPUT_STATE outputState;
	/**
	 * Filled by getOutputStateAlt, which sends the same request code as getOutputState but with
	 * emType 2 instead of 1, keeping the two replies in separate fields.
	 */
	public static NET_OUT_GET_OUTPUT_STATE outputStateAlt;
	public static NET_OUT_GET_ZONES_TROUBLE zonesTrouble;
	
	public AlarmArmManager() {
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static AlarmArmManager getInstance() {
		if (null == instance) {
			instance = new AlarmArmManager();
		}
		return instance;
	}
	
	public void setLoginHandle(LoginHandle loginHandle) {
		this.loginHandle = loginHandle;
	}
	
	/*
	 * 此方法主要用于布撤防。
	 */
	public boolean setArmMode(NET_IN_SET_ALARMMODE armMode) {
		NET_OUT_SET_ALARMMODE outSetAlarmmode = new NET_OUT_SET_ALARMMODE();
		// Code 1 here pairs with the set-arm-mode structs, while code 1 in getAlarmCaps pairs with
		// the capability structs, so each code only has meaning together with its call and struct
		// pair. Every call in this class passes 5000 as the wait argument.
		if (INetSDK.SetAlarmRegionInfo(loginHandle.handle,  1, armMode, outSetAlarmmode, 5000)) {
			Log.d(tag, "setArmMode success.");
			return true;
		}else {
			Log.d(tag, "setArmMode failed."+ INetSDK.GetLastError());
			return false;
		}
	}
	
	/*
	 * 此方法主要用于撤旁路和旁路。
	 */
	public boolean setBypassMode(NET_IN_SET_BYPASSMODE bypassMode) {
		NET_OUT_SET_BYPASSMODE outSetBypassmode = new NET_OUT_SET_BYPASSMODE();
		// Same pattern as setArmMode with code 2 and the bypass structs; the caller must fill the
		// input struct completely.
		if (INetSDK.SetAlarmRegionInfo(loginHandle.handle,  2, bypassMode, outSetBypassmode, 5000)) {
			Log.d(tag, "setBypassMode success.");
			return true;
		}else {
			Log.d(tag, "setBypassMode failed."+ INetSDK.GetLastError());
			return false;
		}
	}
	
	/*
	 * 开关输出
	 */
	public boolean setOutputState(NET_IN_SET_OUTPUT_STATE setOutputState) {
		NET_OUT_SET_OUTPUT_STATE outSetOutputState = new NET_OUT_SET_OUTPUT_STATE();
		// Code 3 with the output-state structs; the output struct is created only to satisfy the
		// call and is then dropped.
		if (INetSDK.SetAlarmRegionInfo(loginHandle.handle,  3, setOutputState, outSetOutputState, 5000)) {
			Log.d(tag, "setOutputState success.");
			return true;
		}else {
			Log.d(tag, "setOutputState failed."+ INetSDK.GetLastError());
			return false;
		}
	}
	
	/**
	 * The caller supplies the area ids and their count, and both are copied into the request
	 * exactly as given.
	 */
	public boolean getAreaZones(int[] arrArea, int nAreaNum) {
		NET_IN_GET_AREAZONES inGetAreaZones = new NET_IN_GET_AREAZONES();
		inGetAreaZones.arrArea = arrArea;
		inGetAreaZones.nAreaNum = nAreaNum;
		areaZones = new NET_OUT_GET_AREAZONES();
		if (INetSDK.GetAlarmRegionInfo(loginHandle.handle,  4, inGetAreaZones, areaZones, 5000)) {
			Log.d(tag, "getAreaZones success.");
			// The area array is read here only to log its length; callers take the full reply from
			// areaZones.
			NET_AREA_INFO[] netAreaInfos = areaZones.stuAreaInfo;
			Log.d(tag, "nAreaRet:" +areaZones.nAreaRet + " NET_AREA_INFO[]:" + netAreaInfos.length);
			return true;
		}else {
			Log.d(tag, "getAreaZones failed."+ INetSDK.GetLastError());
			return false;
		}
	}
	
	public boolean getAlarmCaps() {
		NET_IN_GET_ALARMCAPS inGetAlarmcaps = new NET_IN_GET_ALARMCAPS();
		alarmCaps = new NET_OUT_GET_ALARMCAPS();
		if (INetSDK.GetAlarmRegionInfo(loginHandle.handle,  1, inGetAlarmcaps, alarmCaps, 5000)) {
			Log.d(tag, "getAlarmCaps success.");
			Log.d(tag, "nSire:" + alarmCaps.nSiren + " nAlarmIn:" + alarmCaps.nAlarmIn + " nAlarmOut:" + alarmCaps.nAlarmOut + " nRemoteControl:" + alarmCaps.nRemoteControl);
			return true;
		}else {
			Log.d(tag, "getAlarmCaps failed."+ INetSDK.GetLastError());
			return false;
		}
	}
	
	public boolean getArmMode() {
		NET_IN_GET_ALARMMODE inGetAlarmmode = new NET_IN_GET_ALARMMODE();
		alarmMode = new NET_OUT_GET_ALARMMODE();
		// The request struct is sent with its default values; only the reply, stored in alarmMode,
		// carries data.
		if (INetSDK.GetAlarmRegionInfo(loginHandle.handle,  2, inGetAlarmmode, alarmMode, 5000)) {
			Log.d(tag, "getArmMode success.");
			Log.d(tag, "nArmModeRet:" + alarmMode.nArmModeRet + " arrModes:" + alarmMode.stuArmMode);
			return true;
		}else {
			Log.d(tag, "getArmMode failed."+ INetSDK.GetLastError());
			return false;
		}
	}

	public boolean getBypassMode() {
		NET_IN_GET_BYPASSMODE inGetBypassmode = new NET_IN_GET_BYPASSMODE();
		// Asks about a fixed list of 72 zones numbered from 1: the loop writes arrZones[0] = 1 up
		// to arrZones[71] = 72, and nZoneNum gets the same 72 so the count matches the array.
		int[] arrZones = new int[72];
		for (int i = 0; i < 72; i++) {
			arrZones[i] = i+1;
		}
		inGetBypassmode.arrZones = arrZones;
		inGetBypassmode.nZoneNum = 72;
		bypassMode = new NET_OUT_GET_BYPASSMODE();
		if (INetSDK.GetAlarmRegionInfo(loginHandle.handle,  3, inGetBypassmode, bypassMode, 5000)) {
			Log.d(tag, "getBypassMode success.");
			// Only the array length goes to the log; callers read the values from bypassMode.
			int[] arrModes = bypassMode.arrModes;
			Log.d(tag, "nZoneRet:" + bypassMode.nZoneRet + " arrModes:" + arrModes.length);
			return true;
		}else {
			Log.d(tag, "getBypassMode failed."+ INetSDK.GetLastError());
			return false;
		}
	}
	
	public boolean getAreasStatus() {
		NET_IN_GET_AREAS_STATUS inGetAreasStatus = new NET_IN_GET_AREAS_STATUS();
		// emType 2 is the only field set on this request, which is sent with code 8.
		inGetAreasStatus.emType = 2;
		areasStatus = new NET_OUT_GET_AREAS_STATUS();
		if (INetSDK.GetAlarmRegionInfo(loginHandle.handle,  8, inGetAreasStatus, areasStatus, 5000)) {
			Log.d(tag, "getAreasStatus success.");
			Log.d(tag, "nAreaRet:" + areasStatus.nAreaRet + " net_area_statuses: " + areasStatus.stuAreaStatus);
			return true;			
		}else {
			Log.d(tag, "getAreasStatus failed."+ INetSDK.GetLastError());
			return false;
		}
	}
	
	public boolean getOutputState() {
		NET_IN_GET_OUTPUT_STATE inGetOutputState = new NET_IN_GET_OUTPUT_STATE();
		// Both output-state getters use code 9 and differ only in emType and in the static field
		// that receives the reply.
		inGetOutputState.emType = 1;
		outputState = new NET_OUT_GET_OUTPUT_STATE();
		if (INetSDK.GetAlarmRegionInfo(loginHandle.handle,  9, inGetOutputState, outputState, 5000)) {
			Log.d(tag, "getOutputState success.");
			Log.d(tag, "nStateRet:" + outputState.nStateRet + " arrStates: " + outputState.arrStates);
			return true;
		}else {
			Log.d(tag, "getOutputState failed."+ INetSDK.GetLastError());
			return false;
		}
	}
	
	public boolean getOutputStateAlt() {
		NET_IN_GET_OUTPUT_STATE inGetOutputState = new NET_IN_GET_OUTPUT_STATE();
		inGetOutputState.emType = 2;
		outputStateAlt = new NET_OUT_GET_OUTPUT_STATE();
		if (INetSDK.GetAlarmRegionInfo(loginHandle.handle,  9, inGetOutputState, outputStateAlt, 5000)) {
			Log.d(tag, "getOutputState success.");
			Log.d(tag, "nStateRet:" + outputStateAlt.nStateRet + " arrStates: " + outputStateAlt.arrStates);
			return true;
		}else {
			Log.d(tag, "getOutputState failed."+ INetSDK.GetLastError());
			return false;
		}
	}
	
	public boolean getZonesTrouble() {
		NET_IN_GET_ZONES_TROUBLE inGetZonesTrouble = new NET_IN_GET_ZONES_TROUBLE();
		// No input fields are set, so the request goes out with the struct's defaults, and the
		// reply is left in zonesTrouble for callers.
		zonesTrouble = new NET_OUT_GET_ZONES_TROUBLE();
		if (INetSDK.GetAlarmRegionInfo(loginHandle.handle,  10, inGetZonesTrouble, zonesTrouble, 5000)) {
			Log.d(tag, "getZonesTrouble success.");
			Log.d(tag, "nZoneRet:" + zonesTrouble.nZoneRet + " stuTroubleInfo: " + zonesTrouble.stuTroubleInfo);
			return true;
		}else {
			Log.d(tag, "getZonesTrouble failed."+ INetSDK.GetLastError());
			return false;
		}
	}
	
}
