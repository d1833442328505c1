/*
 * Describes one saved device, such as a camera, door station or alarm host, as a serializable
 * bean. Its COL_* names label columns of the devices table, and the TYPE_* and DEV_TYPE_*
 * constants are int codes stored in its int fields. Besides the persisted connection details, it
 * carries a reference to a cloud DeviceEntity and an in-memory selection flag, neither of which
 * has a column constant. DoorDevice extends it with door-station settings.
 */
package com.lorvirio.db;

import com.cloud.db.entity.DeviceEntity;

import java.io.Serializable;

public class Device implements Serializable {
	public static final boolean IsEnableOZ = false;
	
	/**
	 * Must match the devices table that DBHelper.createTables creates. That statement defines only
	 * id, ip, port, username, password, devicename, channelcount and uid, so the other COL_* names
	 * are not columns it adds.
	 */
	public static final String TAB_NAME = "devices";
	public static final String COL_ID = "id";
	public static final String COL_IP = "ip";
	public static final String COL_PORT = "port";
	public static final String COL_USERNAME = "username";
	public static final String COL_PASSWORD = "password";
	public static final String COL_DEV_NAME = "devicename";
	public static final String COL_CHN_COUNT = "channelcount";
	public static final String COL_UDID = "uid";
	public static final String COL_TYPE = "type";
	public static final String COL_PREVIEW_TYPE = "previewType";
	public static final String COL_PLAYBACK_TYPE = "playbackType";
	public static final String COL_IS_PREVIEW = "isSupportPreview";
	public static final String COL_DEV_TYPE = "devicetype";
	public static final String COL_HAS_VTO = "hasVTO";
	
	public static final String COL_IS_ALARM = "isAlarm";
	// 是否云对接设备本地登录
	public static final String COL_IS_CLOUD_LOCAL = "isCloudLocal";
	public static final String COL_IS_KL = "isFuckingKL";

	/**
	 * These codes go in the type field; a Device built with the no-argument constructor reads type
	 * 0, which equals TYPE_CCTV.
	 */
	public static final int TYPE_CCTV = 0;
	public static final int TYPE_DOOR = 1;
	public static final int TYPE_ALARMBOX = 2;
	// --设备类型
	public static final int TYPE_WIRED_ALARM_DEVICE = 3;

	/**
	 * With no constructor setting deviceType, it stays 0, which equals DEV_TYPE_P2P_OVERSEAS,
	 * until setDeviceType is called.
	 */
	public static final int DEV_TYPE_P2P_OVERSEAS = 0;
	public static final int DEV_TYPE_QUICK_DDNS = 1;
	public static final int DEV_TYPE_DH_DDNS = 2;
	public static final int DEV_TYPE_IP = 3;
	public static final int DEV_TYPE_P2P_CHINA = 4;
	public static final int DEV_TYPE_SMART_CONFIG = 5;
	/**
	 *是否是从Cloud导入
	 */
	public static final int DEV_TYPE_IMPORT_CLOUD = 6;

	public static final String[] OzPerfix = { "FHV", "DNR" };

	public static boolean isOzDevice(String p2pid) {
		return false;
	}

	/**
	 * The row id from the autoincrement id column; it stays 0 until setId is called, since no
	 * constructor assigns it.
	 */
	private int id;
	private String ip;
	/**
	 * Held as a String while devices.port is INTEGER, so conversion happens wherever rows are read
	 * or written.
	 */
	private String port;
	private String userName;
	private String passWord;
	private String deviceName;
	private int channelCount;
	private String uid;

	private int type;

	private int previewType;

	private int playbackType;

	private int deviceType;

	/**
	 * An int flag with its own accessor pair, separate from the boolean fromCloud.
	 */
	private int fromCloudLocal;

	/**
	 * Holds the cloud-side record; getCloudDevice returns null until setCloudDevice is called.
	 */
	private DeviceEntity cloudDevice;

	private boolean fromCloud;

	// 设备是否支持远程预览
	private boolean isSupportPreview;

	// 设备是否门口机连接
	private boolean hasVTO;

	/**
	 * Starts at 0, and the full constructor sets it to 0 again explicitly.
	 */
	private int isKL = 0;

	// ---是否报警
	private boolean isAlarm;

	/**
	 * Has no column constant, so it lives only in memory, for example as a list selection flag.
	 */
	private boolean check;

	/**
	 * Leaves every int at 0, every String and cloudDevice null, and every boolean false.
	 */
	public Device() {
		super();
	}

	// type,deviceName,ip,port,userName,passWord,channelCount,uid
	public Device(int type, String deviceName, String ip, String port,
			String username, String password, int channelCount, String uid,
			int previewType, int playbackType) {
		this.type = type;
		this.deviceName = deviceName;
		this.ip = ip;
		this.port = port;
		this.userName = username;
		this.passWord = password;
		this.uid = uid;
		this.previewType = previewType;
		this.playbackType = playbackType;
		this.channelCount = channelCount;
		this.isKL = 0;
	}

	/**
	 * @return the channelCount
	 */
	public int getChannelCount() {
		return channelCount;
	}

	public DeviceEntity getCloudDevice() {
		return cloudDevice;
	}

	/**
	 * @return the deviceName
	 */
	public String getDeviceName() {
		return deviceName;
	}

	public int getDeviceType() {
		return this.deviceType;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the ip
	 */
	public String getIp() {
		return ip;
	}

	public int getIsKL() {
		return isKL;
	}

	/**
	 * @return the passWord
	 */
	public String getPassWord() {
		return passWord;
	}

	public int getPlaybackType() {
		return playbackType;
	}

	/**
	 * @return the port
	 */
	public String getPort() {
		return port;
	}

	public int getPreviewType() {
		return previewType;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	public boolean isAlarm() {
		return isAlarm;
	}

	public boolean isCheck() {
		return check;
	}

	public boolean isFromCloud() {
		return fromCloud;
	}

	public boolean isHasVTO() {
		return hasVTO;
	}

	public boolean isSupportPreview() {
		return isSupportPreview;
	}

	
	
	public int getFromCloudLocal() {
		return fromCloudLocal;
	}
	
	public void setFromCloudLocal(int p) {
		fromCloudLocal = p;
	}
	public void setAlarm(boolean isAlarm) {
		this.isAlarm = isAlarm;
	}

	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public void setCloudDevice(DeviceEntity cloudDevice) {
		this.cloudDevice = cloudDevice;
	}

	/**
	 * @param deviceName
	 *            the deviceName to set
	 */
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	
	

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public void setFromCloud(boolean fromCloud) {
		this.fromCloud = fromCloud;
	}

	public void setHasVTO(boolean hasVTO) {
		this.hasVTO = hasVTO;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @param ip
	 *            the ip to set
	 */
	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setIsKL(int isKL) {
		this.isKL = isKL;
	}

	/**
	 * @param passWord
	 *            the passWord to set
	 */
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public void setPlaybackType(int playbackType) {
		this.playbackType = playbackType;
	}

	/**
	 * @param port
	 *            the port to set
	 */
	public void setPort(String port) {
		this.port = port;
	}

	public void setPreviewType(int previewType) {
		this.previewType = previewType;
	}

	public void setSupportPreview(boolean isSupportPreview) {
		this.isSupportPreview = isSupportPreview;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @param uid
	 *            the uid to set
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * @param userName
	 *            the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

}
