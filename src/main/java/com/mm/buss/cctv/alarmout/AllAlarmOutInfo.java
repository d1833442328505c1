/*
 * Holds together four groups of alarm output data, each with a has-flag and an int result, so they
 * can travel as one Serializable object. It has no logic: each getter and setter reads or writes
 * one field. Flags start false, results start 0, and the arrays and lists start null until set.
 */
package com.mm.buss.cctv.alarmout;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.entity.AlarmHornInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 存放所有报警信息
 */
public class AllAlarmOutInfo implements Serializable{
	/**
	 * These four fields match the types delivered by the four AlarmOutManager query callbacks.
	 */
	private ALARM_CONTROL[] alarmCtrol;
	private ArrayList<AlarmHornInfo> alarmLightOutStates;
	private TRIGGER_MODE_CONTROL[] alarmTriggerMode;
	private ArrayList<AlarmboxAlarmOutInfo> exAlarmOutputStates;
	
	/**
	 * Flags start false and change only through their setters; nothing in this class ties them to
	 * the data fields.
	 */
	private boolean hasSwithMode = false;
	private boolean hasThreeMode = false;
	private boolean hasAlarmboxMode = false;
	private boolean hasAlarmLightMode = false;
	/**
	 * Results default to 0 until set, so a result that was never stored reads the same as the 0
	 * the tasks return on success.
	 */
	private int swithModeResult;
	private int threeModeResult;
	private int alarmLightModeResult;
	private int alarmboxModeResult;
	
	
	/**
	 * Getters return the stored arrays and lists themselves, so changes a caller makes to them
	 * show through in this object.
	 */
	public ALARM_CONTROL[] getAlarmCtrol() {
		return alarmCtrol;
	}
	public int getAlarmLightModeResult() {
		return alarmLightModeResult;
	}
	public ArrayList<AlarmHornInfo> getAlarmLightOutStates() {
		return alarmLightOutStates;
	}
	public TRIGGER_MODE_CONTROL[] getAlarmTriggerMode() {
		return alarmTriggerMode;
	}
	public int getAlarmboxModeResult() {
		return alarmboxModeResult;
	}
	public ArrayList<AlarmboxAlarmOutInfo> getExAlarmOutputStates() {
		return exAlarmOutputStates;
	}
	public int getSwithModeResult() {
		return swithModeResult;
	}
	public int getThreeModeResult() {
		return threeModeResult;
	}
	public boolean isHasAlarmLightMode() {
		return hasAlarmLightMode;
	}
	public boolean isHasAlarmboxMode() {
		return hasAlarmboxMode;
	}
	public boolean isHasSwithMode() {
		return hasSwithMode;
	}
	public boolean isHasThreeMode() {
		return hasThreeMode;
	}
	public void setAlarmCtrol(ALARM_CONTROL[] alarmCtrol) {
		this.alarmCtrol = alarmCtrol;
	}
	public void setAlarmLightModeResult(int alarmLightModeResult) {
		this.alarmLightModeResult = alarmLightModeResult;
	}
	public void setAlarmLightOutStates(ArrayList<AlarmHornInfo> alarmLightOutStates) {
		this.alarmLightOutStates = alarmLightOutStates;
	}
	public void setAlarmTriggerMode(TRIGGER_MODE_CONTROL[] alarmTriggerMode) {
		this.alarmTriggerMode = alarmTriggerMode;
	}
	public void setAlarmboxModeResult(int alarmboxModeResult) {
		this.alarmboxModeResult = alarmboxModeResult;
	}
	public void setExAlarmOutputStates(ArrayList<AlarmboxAlarmOutInfo> exAlarmOutputStates) {
		this.exAlarmOutputStates = exAlarmOutputStates;
	}
	public void setHasAlarmLightMode(boolean hasAlarmLightMode) {
		this.hasAlarmLightMode = hasAlarmLightMode;
	}
	public void setHasAlarmboxMode(boolean hasAlarmboxMode) {
		this.hasAlarmboxMode = hasAlarmboxMode;
	}
	public void setHasSwithMode(boolean hasSwithMode) {
		this.hasSwithMode = hasSwithMode;
	}
	public void setHasThreeMode(boolean hasThreeMode) {
		this.hasThreeMode = hasThreeMode;
	}
	public void setSwithModeResult(int swithModeResult) {
		this.swithModeResult = swithModeResult;
	}
	public void setThreeModeResult(int threeModeResult) {
		this.threeModeResult = threeModeResult;
	}
	
	
	
}
