/*
 * Carries the details for logging in to a device: user name and password, domain and port, device
 * ID and serial number, the P2P server list, and the login type. Fields are public and also
 * exposed through get/set pairs. iP2PMode and isNetSDKOpt have no accessors.
 */
package com.mm.Api;

public class LoginParam {
	public String deviceID;// 通过P2P打洞得到的设备ID
	public String deviceSequence;// 设备的序列号
	public String domain;// 设备的域名
	public String passWord;// 登陆密码
	/**
	 * setP2pServer stores the array itself and getP2pServer returns it, so a caller who edits the
	 * array changes this object.
	 */
	public String[] p2pServer;// 打洞需要的P2P地址
	public String user;// 登陆用户名

	public int loginType; // 登陆类型
	public int port; // 端口
	/**
	 * Both flags stay 0 unless they are assigned directly.
	 */
	public int iP2PMode = 0;
	public int isNetSDKOpt = 0;

	public String getDeviceID() {
		return deviceID;
	}

	public String getDeviceSequence() {
		return deviceSequence;
	}

	public String getDomain() {
		return domain;
	}

	public int getLoginType() {
		return loginType;
	}

	public String[] getP2pServer() {
		return p2pServer;
	}

	public String getPassWord() {
		return passWord;
	}

	public int getPort() {
		return port;
	}

	public String getUser() {
		return user;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public void setDeviceSequence(String deviceSequence) {
		this.deviceSequence = deviceSequence;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public void setP2pServer(String[] p2pServer) {
		this.p2pServer = p2pServer;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
