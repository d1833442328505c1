/*
 * Plain holder of REST server and client-identity settings, with one getter and one setter per
 * field and no validation. LCOpenSDK_Talk gets an instance from LCOpenSDK_RestApiParameter and
 * passes it to BusinessManager.initRestApi before each prepare.
 */
package com.lorreno.opensdk.api;

public class RestApiConfig {
	/**
	 * String fields default to "", so any field never set reaches initRestApi as an empty string
	 * rather than null.
	 */
	private String host                 = "";  // 消息中心的IP地址
	/**
	 * Holds -1 until setPort is called; setPort accepts any int without a range check.
	 */
	private int    port                 = -1;  // 消息中心的端口号
	private String clientType           = "";  // 客户端平台标识
	private String clientID             = "";  // 客户端标识,手机设备的IMEI
	private String clientVersion        = "";  // 客户端版本号
	private String project              = "";  // 项目代号
	private String pushID               = "";  // PUSHID
	private String authUserName         = "";  // 资源鉴权服务器用户名
	/**
	 * The setter stores the value exactly as given and performs no hashing itself.
	 */
	private String authPwdMd5           = "";  // 资源鉴权服务器用户密码MD5加密(16byte)
	private String clientOV             = "";  // 操作系统版本号,终端主机操作系统版本号
	private String clientOS             = "";  // 当前应用操作系统标识
	private String terminalModel        = "";  // 终端机型,终端机器型号，如trium8500
	private String terminalID           = "";  // 终端ID,终端设备唯一标识，如Android的"imei号",iOS的"UDID号",windows的"mac地址(DC:CE:EF)"
	private String language             = "";  // 语言,"zh-CN"为中文，"en-US"为英文
	private String clientProtoVersion   = "";  // 客户端Proto Version
	private String appID                = "";  // APPID
	/**
	 * This flag and isUseCA are plain ints that default to 0 and are stored unchecked.
	 */
	private int isHTTPS                 =  0;  // 是否https
	private String caPath               = "";  // ca路径
	private int isUseCA                 =  0;  // 是否使用自带ca证书
	
	public String getAppID() {
		return appID;
	}
	public String getAuthPwdMd5() {
		return authPwdMd5;
	}
	public String getAuthUserName() {
		return authUserName;
	}
	public String getCaPath(){
		return caPath;
	}
	public String getClientID() {
		return clientID;
	}
	public String getClientOS() {
		return clientOS;
	}
	public String getClientOV() {
		return clientOV;
	}
	public String getClientProtoVersion() {
		return clientProtoVersion;
	}
	public String getClientType() {
		return clientType;
	}
	public String getClientVersion() {
		return clientVersion;
	}
	public String getHost() {
		return host;
	}
	public int getIsHTTPS(){
		return isHTTPS;
	}
	public int getIsUseCA(){
		return isUseCA;
	}
	public String getLanguage() {
		return language;
	}
	public int getPort() {
		return port;
	}
	public String getProject() {
		return project;
	}
	public String getPushID() {
		return pushID;
	}
	public String getTerminalID() {
		return terminalID;
	}
	public String getTerminalModel() {
		return terminalModel;
	}
	/**
	 * Each setter overwrites its field; a null argument is stored as null, replacing the ""
	 * default.
	 */
	public void setAppID(String appID) {
		this.appID = appID;
	}
	public void setAuthPwdMd5(String authPwdMd5) {
		this.authPwdMd5 = authPwdMd5;
	}
	public void setAuthUserName(String authUserName) {
		this.authUserName = authUserName;
	}
	public void setCaPath(String caPath){
		this.caPath = caPath; 
	}
	public void setClientID(String clientID) {
		this.clientID = clientID;
	}
	public void setClientOS(String clientOS) {
		this.clientOS = clientOS;
	}
	public void setClientOV(String clientOV) {
		this.clientOV = clientOV;
	}
	public void setClientProtoVersion(String clientProtoVersion) {
		this.clientProtoVersion = clientProtoVersion;
	}
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}
	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public void setIsHTTPS(int isHTTPS){
		this.isHTTPS = isHTTPS;
	}
	public void setIsUseCA(int isUseCA){
		this.isUseCA = isUseCA;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public void setProject(String project) {
		this.project = project;
	}
	public void setPushID(String pushID) {
		this.pushID = pushID;
	}
	public void setTerminalID(String terminalID) {
		this.terminalID = terminalID;
	}
	public void setTerminalModel(String termianlModel) {
		this.terminalModel = termianlModel;
	}
}
