/*
 * Holds one device's details for display and feature checks: serial code, name, type and catalog,
 * online state, third-party RTSP login credentials, sharing, encryption mode, ability text and the
 * weather shown with the device. The nested enums name the device types, catalogs, states,
 * abilities and ability switches, and each DeviceType constant carries a type string. hasAbility
 * turns an enum constant into its name and searches the stored ability text, and getEncryptState
 * reduces the encryption mode to a flag. Display fields such as region, temperature and weather
 * start with placeholder text instead of null.
 */
package com.mm.android.mobilecommon.entity;

import android.text.TextUtils;

public class UniDeviceInfo extends DataInfo {
	private DeviceType type;

	private String snCode;

	private String name;

	private DeviceState state;

	private String brand;

	private boolean isMultiDevice;

	// 第三方设备登录用户名
	private String rtspAuthUserName;

	// 第三方设备登录密码
	private String rtspAuthPassword;

	//是否是共享的设备
	private boolean beShareFrom;

	private int devPlatform;

	private String pano;

	private DeviceCatalog catalog;

	public boolean isCanUpgrade() {
		return canUpgrade;
	}

	public void setCanUpgrade(boolean canUpgrade) {
		this.canUpgrade = canUpgrade;
	}

	private boolean canUpgrade;

	public int getShareState() {
		return shareState;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setShareState(int shareState) {
		this.shareState = shareState;
	}

	private int shareState;

	/**
	 * The default region is a fixed non-empty text, so getRegion does not return null unless
	 * setRegion stores null.
	 */
	private String region = "\u672a\u77e5\u4f4d\u7f6e";

	private String mode;

	private int encryptMode;

	/**
	 * Temperature and both weather fields start as placeholder text and show it until their
	 * setters replace it.
	 */
	private String temperature = "N/A";

	private String dayWeather = "--";

	private String nightWeather = "--";

	private String mAbility;

	public enum Share{
		ShareUserName,
		ShareUserNcikName,
		ShareFunctions,
		ShareUserIcon,
		ShareTime,
	}

	public enum DeviceCatalog {
		UNKNOWN,
		NVR,
		DVR,
		HCVR,
		IPC,
		SD,
		IHG,
		ARC,
	}

	/**
	 * Each constant carries a type string, and the generic camera, recorder and switch types carry
	 * an empty one. LOCK's string lists several names separated by commas, so it equals none of
	 * those names on its own.
	 */
	public enum DeviceType {
		@Deprecated
		CameraAlarm(""),
		UNKNOWN(""),
		IPC(""),
		IPC_KW12W(""),
		IPC_HFW(""),
		IPC_HDW(""),
		IPC_TC1(""),
		IPC_TK1(""),
		IPC_TC3(""),
		IPC_TK3(""),
		CE_TC5S(""),
		IPDOME(""),
		NVR(""),
		DVR(""),
		HDVR(""),
		BOX(""),
		/* 开关*/
		SWITCH(""),
		JACK(""),
		INFRARED_SENSOR(""),
		MOVE_SENSOR(""),
		HCVR(""),
		G1(""),

		//wp2
		WP2("WP2"),
		//wp3
		WP3("WP3"),
		//wm1
		WM1("WM1"),
		WD1("WD1"),
		WR1("WR1"),
		WE1("WE1"),
		//门锁
		LOCK("K4S,K1,K6"),
		WL1("WL1"),
		WS1("WS1"),
		WT1("WT1"),
        K5("K5"),
        TP7("TP7"),
		SAK923("HY-SA-K923-E1"),
		GASK9A("DH-HY-GAS-K9A-E1"),
		SAM1000("HY-SAM-1000-E1"),
		//防区类型
		DEFENCE("defence"),

		CURTAINSENSOR("curtainsensor"),
		ALARMBELL("alarmbell"),
		MAGNETOMER("magnetomer"),
		MOBILESENSOR("mobilesensor"),
		URGENCYBUTTON("urgencybutton"),
		SMARTLOCK("smartlock"),
		WATERDETECTOR("waterdetector"),
		SMOKEDETECTOR("smokedetector"),
		//烟雾
		SmokeAlarmDetector("fPSmokingSensor"),
		//可燃气体
		CombustibleGasDetector("fPCH4Sensor"),

		DB10("DB10"),
		WM2("WM2"),
		AD2("LC-AD2")
		;

		private String mDeviceTypeStr = "";

		DeviceType(String str) {
			mDeviceTypeStr = str;
		}

		public String getDeviceTypeStr() {
			return mDeviceTypeStr;
		}
	}

	public enum DeviceState {
		Online,
		Offline,
		Upgrade
	}

	public enum SpeechState {
		Unknown,
		Open,
		Close
	}

	/**
	 * Separate from UniChannelInfo.ShareToState despite having the same constants.
	 */
	public enum ShareToState{
		Both,
		Shared,
		Authoritied,
		Owner
	}

	/**
	 * hasAbility matches these by constant name against the ability text, and the search is
	 * case-sensitive, so each constant's spelling must match that text exactly.
	 */
	public enum Abilitys {
		WLAN,
		AlarmPIR,
		AlarmMD,
		AudioTalk,
		VVP2P,
		DHP2P,
		PTZ,
		HSEncrypt,
		CloudStorage,
		AGW,
		BreathingLight,
		PlaybackByFilename,
		LocalStorage,
		RegCode,
		RemoteControl,
		Panorama,
		RD,
		SLAlarm,
		CK,
		AudioEncodeOff,
		MDS,
		MDW,
		/*
		 人体检测
		 */
		HeaderDetect,
		SR,
		/*
		 一键布撤防
		 */
		AGWDisarm,
		/*
		 集合点
		 */
		CollectionPoint,
		/*
		 定时巡航
		 */
		TimedCruise,
		/*
			智能追踪
		 */
		SmartTrack,
		/*
			智能回归
		 */
		SmartLocate,
		/*
			本地录像
		 */
		LocalRecord,
		/*
			xm 升级
		 */
		XUpgrade,

		Auth,

		NumberStat,

		/*
			不支持设备直播共享
		 */
		UnsupportLiveShare,
	}

	public enum AbilitysSwitch {
		/*
			智能归位
		 */
		smartLocate,
		/*
			智能追踪
		 */
		smartTrack,
		/*
			本地录像
		 */
		localRecord,
		/*
			定时巡航
		 */
		regularCruise,
		/*
			移动侦测
		 */
		motionDetect,
		/*
		 人体检测
		 */
		headerDetect
	}

	/**
	 * Searches by the constant's name, so Abilitys.AGW also matches ability text that lists only
	 * AGWDisarm, because the search is by substring.
	 */
	public boolean hasAbility(Abilitys mode) {
		return hasAbility(mode.name());
	}

	/**
	 * Null or empty ability text gives false; otherwise any occurrence of mode inside the text
	 * counts. A null mode with non-empty text throws NullPointerException from contains.
	 */
	public boolean hasAbility(String mode) {
		if(TextUtils.isEmpty(mAbility)){
			return false;
		}else{
			return mAbility.contains(mode);
		}
	}

	public DeviceCatalog getCatalog() {
		return catalog;
	}

	public void setCatalog(DeviceCatalog catalog) {
		this.catalog = catalog;
	}

	public int getDevPlatform() {
		return devPlatform;
	}

	public void setDevPlatform(int devPlatform) {
		this.devPlatform = devPlatform;
	}

	public DeviceType getType() {
		return type;
	}

	public void setType(DeviceType type) {
		this.type = type;
	}

	public void setAbility(String mAbility) {
		this.mAbility = mAbility;
	}

	/**
	 * Writes the uuid field inherited from DataInfo.
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getSnCode() {
		return snCode;
	}

	public void setSnCode(String snCode) {
		this.snCode = snCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DeviceState getState() {
		return state;
	}

	public void setState(DeviceState state) {
		this.state = state;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getBrand() {
		return brand;
	}

	/**
	 * Reads beShareFrom, which only setShareFrom sets; it is independent of shareState.
	 */
	public boolean isShareFrom() {
		return beShareFrom;
	}

	public String getRTSPAuthUserName() {
		return rtspAuthUserName;
	}

	public void setRTSPAuthUserName(String name) {
		rtspAuthUserName = name;
	}

	public String getRTSPAuthPassword() {
		return rtspAuthPassword;
	}

	public void setRTSPAuthPassword(String password) {
		rtspAuthPassword = password;
	}

	public void setShareFrom(boolean isshare) {
		this.beShareFrom = isshare;
	}

	public void setPano (String url){
		pano = url;
	}

	public String getPano() {
		return pano;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setEncryptMode(int mode) {
		encryptMode = mode;
	}

	public int getEncryptMode() {
		return encryptMode;
	}

	/**
	 * True only when encryptMode is 1; the default 0 and any other mode give false.
	 */
	public boolean getEncryptState() {
		return encryptMode == 1;
	}

	public SpeechState getSpeechState() {
		return speechState;
	}

	public void setSpeechState(SpeechState speechState) {
		this.speechState = speechState;
	}

	/**
	 * No initial value, so the state is null, not Unknown, until setSpeechState is called.
	 */
	private SpeechState speechState;

	public boolean isMultiDevice() {
		return isMultiDevice;
	}

	public void setMultiDevice(boolean multiDevice) {
		isMultiDevice = multiDevice;
	}
	public void setTemperature(String temperature){
		this.temperature = temperature;

	}
	public String getTemperature(){
		return this.temperature;
	}

	public void setDayWeather(String weather){

		this.dayWeather = weather;

	}
	public String getDayWeather(){
		return this.dayWeather;
	}
	public void setNightWeather(String weather){
		this.nightWeather = weather;

	}

	public String getNightWeather(){
		return this.nightWeather;
	}

}
