package com.lorvirio.db;

import java.io.Serializable;

/**
 * 报警消息
 */
public class Messages implements Serializable {

	/**
	 * Column names of the "messages" table; checked, alarmenable, areano and zoneno default to 0
	 * in the table.
	 */
	public static final String TAB_NAME = "messages";
	
	public static final String COL_ID = "id";
	public static final String COL_DSN = "sn";
	public static final String COL_DEVICENAME = "devicename";
	public static final String COL_UID = "uid";
	public static final String COL_CHANNELNUM = "channelnum";
	public static final String COL_ALARMTYPE = "alarmtype";
	public static final String COL_ALARMTIME = "alarmtime";
	public static final String COL_CHECKED = "checked";
	public static final String COL_ALARMENABLE = "alarmenable";
    public static final String COL_MEANS = "means";
	public static final String COL_AREANO = "areano";
	public static final String COL_ZONENO = "zoneno";

	private int id;
	private String deviceSN;
	private String deviceName;
	private String uid;
	private int channelNum;
	private String alarmType;
	private String alarmTime;

	private boolean checked;
	private boolean alarmEnable;
    private String means;
	private int areaNo;
	private int zoneNo;

	public Messages() {
		
	}

	/**
	 * The full constructor leaves means, areaNo and zoneNo unset: null and 0.
	 */
	public Messages(int id, String serivialNo, String deviceName,
			String shortId, int channelNum, String alarmType, String alarmTime,
			boolean checked, boolean alarmEnable) {
		super();
		this.id = id;
		// serivialNo becomes deviceSN, stored in the sn column.
		this.deviceSN = serivialNo;
		this.deviceName = deviceName;
		// shortId is stored as uid.
		this.uid = shortId;
		this.channelNum = channelNum;
		this.alarmType = alarmType;
		this.alarmTime = alarmTime;
		this.checked = checked;
		this.alarmEnable = alarmEnable;
	
	}

	/**
	 * @return the alarmTime
	 */
	public String getAlarmTime() {
		return alarmTime;
	}

	/**
	 * @return the alarmType
	 */
	public String getAlarmType() {
		return alarmType;
	}

	public int getAreaNo() {
		return areaNo;
	}

	/**
	 * @return the channelNum
	 */
	public int getChannelNum() {
		return channelNum;
	}

	/**
	 * @return the checked
	 */
	public boolean getChecked() {
		return checked;
	}

	/**
	 * @return the deviceName
	 */
	public String getDeviceName() {
		return deviceName;
	}

	/**
	 * @return the deviceSN
	 */
	public String getDeviceSN() {
		return deviceSN;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the means
	 */
	public String getMeans() {
		return means;
	}

	/**
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}

	public int getZoneNo() {
		return zoneNo;
	}

	public boolean isAlarmEnable() {
		return alarmEnable;
	}

	public void setAlarmEnable(boolean alarmEnable) {
		this.alarmEnable = alarmEnable;
	}

	/**
	 * @param alarmTime
	 *            the alarmTime to set
	 */
	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	/**
	 * @param alarmType
	 *            the alarmType to set
	 */
	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	public void setAreaNo(int areaNo) {
		this.areaNo = areaNo;
	}

	/**
	 * @param channelNum
	 *            the channelNum to set
	 */
	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}

	/**
	 * @param checked
	 *            the checked to set
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * @param deviceName
	 *            the deviceName to set
	 */
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	/**
	 * @param devicesSerialNo
	 *            the deviceSN to set
	 */
	public void setDeviceSN(String devicesSerialNo) {
		this.deviceSN = devicesSerialNo;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @param means
	 *            the means to set
	 */
	public void setMeans(String means) {
		this.means = means;
	}
	/**
	 * @param shortId
	 *            the uid to set
	 */
	public void setUid(String shortId) {
		this.uid = shortId;
	}
	

	public void setZoneNo(int zoneNo) {
		this.zoneNo = zoneNo;
	}

	/**
	 * Leaves out means, areaNo and zoneNo, so two messages that differ only in those print the
	 * same.
	 */
	@Override
	public String toString() {
		return "Messages [id=" + id + ", deviceSN=" + deviceSN + ", deviceName="
				+ deviceName + ", uid=" + uid + ", channelNum=" + channelNum
				+ ", alarmType=" + alarmType + ", alarmTime=" + alarmTime
				+ ", checked=" + checked + ", alarmEnable=" + alarmEnable + "]";
	}
}
