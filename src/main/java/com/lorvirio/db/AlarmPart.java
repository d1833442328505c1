/*
 * Represents one wireless alarm accessory bound to an alarm host, as a serializable bean whose
 * COL_* names match the columns of the alarmpart table that DBHelper creates. The
 * NET_WIRELESS_DEVICE_TYPE_* codes are the values partType is meant to hold. Every field is
 * written and read through plain accessors, with no validation or conversion, so code that reads
 * or writes rows maps cursor columns to fields itself.
 */
package com.lorvirio.db;

import java.io.Serializable;

public class AlarmPart implements Serializable{

    /**
     * The codes run 0 to 14 with no gaps; a new AlarmPart whose partType was never set reads 0,
     * which equals NET_WIRELESS_DEVICE_TYPE_UNKNOWN.
     */
    public static final int NET_WIRELESS_DEVICE_TYPE_UNKNOWN = 0;
    public static final int NET_WIRELESS_DEVICE_TYPE_KEYBOARD = 1;
    public static final int NET_WIRELESS_DEVICE_TYPE_DEFENCE = 2;
    public static final int NET_WIRELESS_DEVICE_TYPE_REMOTECONTROL = 3;
    public static final int NET_WIRELESS_DEVICE_TYPE_MAGNETOMER = 4;
    public static final int NET_WIRELESS_DEVICE_TYPE_ALARMBELL = 5;
    public static final int NET_WIRELESS_DEVICE_TYPE_CURTAIN_SENSOR = 6;
    public static final int NET_WIRELESS_DEVICE_TYPE_URGENCY_BUTTON = 7;
    public static final int NET_WIRELESS_DEVICE_TYPE_SMARTLOCK = 8;
    public static final int NET_WIRELESS_DEVICE_TYPE_LOCAL_AREA = 9;
    public static final int NET_WIRELESS_DEVICE_TYPE_SMOKE_DETECTOR = 10;
    public static final int NET_WIRELESS_DEVICE_TYPE_FLOOD_DETECTOR = 11;
    public static final int NET_WIRELESS_DEVICE_TYPE_TRIPLE_TECH_PIR_DETECTOR = 12;
    public static final int NET_WIRELESS_DEVICE_TYPE_WIRELESS_REPEATER = 13;
    public static final int NET_WIRELESS_DEVICE_TYPE_MOBILE_SENSOR = 14;
	/**
	 * Fixed at 1, so streams written before a compatible change, such as an added field, still
	 * deserialize; removing or retyping a field still breaks them.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Must stay equal to the table name in DBHelper's CREATE TABLE alarmpart statement.
	 */
	public final static String TABLE_NAME = "alarmpart";
	
	//所有字段
	public static String COL_ID = "id";//自增长
	//安防设备序列号（安防主机SN）
	public static String COL_ALARMBOXSN = "alarmboxsn";
	//安防部件序列号
	public static String COL_SN = "sn";
	//安防部件名称
	public static String COL_NAME = "name";
	//安防部件channelID
	public static String COL_CHANNELID = "channelID";
	//使能
	public static String COL_ENABLE = "enable";	
    //部件类型
    public static String COL_PARTTYPE = "partType";
    //部件关联的设备序列号
    public static String COL_ASS_DEVICE_SN = "assDeviceSn";
    //部件关联的设备通道ID
    public static String COL_ASS_CHANNEL_ID = "assChannelID";
    //部件关联的通道工作状态
    public static String COL_MODE_STATE = "modeState";
    
    //所有属性
	private int id;
	private String alarmboxsn;//对应alarmboxsn
	private String snName;
	private String name;
	/**
	 * The channel number within the alarm host; it pairs with the channelID column.
	 */
	private int channelID;
	/**
	 * The schema stores this as INTEGER default 0, so a row inserted without it reads back as
	 * disabled once 0 is mapped to false.
	 */
	private boolean enable;
	private boolean state;
    //wireless device type
	private int partType;
    // device SN
	private String assDeviceSn;
    // associated channelID
	private int assChannelId;
    // associated channel work state
	private int modeState;
    // power state
	private boolean powerState;
    
	public String getAlarmboxsn() {
		return alarmboxsn;
	}
	public int getAssDeviceChannelId() {
		return assChannelId;
	}
	public String getAssDeviceSn() {
		return assDeviceSn;
	}
	public int getChannelID() {
		return channelID;
	}
	public int getId() {
		return id;
	}
	public int getModeState() {
		return modeState;
	}
	public String getName() {
		return name;
	}
	public int getPartType() {
		return partType;
	}
	public boolean getPowerState() {
		return powerState;
	}
	public String getSnName() {
		return snName;
	}
	public boolean getState() {
		return state;
	}
	public boolean isEnable() {
		return enable;
	}
	public void setAlarmboxsn(String alarmboxsn) {
		this.alarmboxsn = alarmboxsn;
	}
	/**
	 * Writes assChannelId, which pairs with the assChannelID column named by COL_ASS_CHANNEL_ID,
	 * even though the accessor names say DeviceChannelId.
	 */
	public void setAssDeviceChannelId(int assChannelId) {
		this.assChannelId = assChannelId;
	}
	public void setAssDeviceSn(String assDeviceSn) {
		this.assDeviceSn = assDeviceSn;
	}
	public void setChannelID(int channelID) {
		this.channelID = channelID;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setModeState(int modeState) {
		this.modeState = modeState;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPartType(int partType) {
		this.partType = partType;
	}
	public void setPowerState(boolean powerState) {
		this.powerState = powerState;
	}
	public void setSnName(String snName) {
		this.snName = snName;
	}
	
	public void setState(boolean state) {
		this.state = state;
	}

}
