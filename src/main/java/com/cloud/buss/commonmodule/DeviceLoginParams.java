/*
 * Holds one device's login request: serial or id, route type, port, credentials, IP, login type,
 * TCP-relay flag and a list of extra P2P routes. LoginSAASModule serializes whole instances with
 * Gson before they reach the login manager, so renaming a field may change the serialized form.
 */
package com.cloud.buss.commonmodule;

import java.util.ArrayList;
import java.util.List;

public class DeviceLoginParams {
	String Sn;
	int Type;
	int Port;
	boolean isTcpRelay;
	int  LoginType;

	public int getLoginType() {
		return LoginType;
	}

	public void setLoginType(int loginType) {
		LoginType = loginType;
	}


	public boolean isTcpRelay() {
		return isTcpRelay;
	}

	public void setTcpRelay(boolean tcpRelay) {
		isTcpRelay = tcpRelay;
	}


	String User;
	String Pwd;
	String IP;
	List<ExtP2PInfo> extP2PInfo;

	/**
	 * Starts with an empty route list. IP starts as null, LoginType as 0 and isTcpRelay as false
	 * until the setters run.
	 */
	public DeviceLoginParams(String sn, int type, int port, String user, String pwd) {
		this.Sn = sn;
		this.Type = type;
		this.Port = port;
		this.User = user;
		this.Pwd = pwd;
		this.extP2PInfo = new ArrayList<>();
	}

	public List<ExtP2PInfo> getExtP2PInfo() {
		return extP2PInfo;
	}

	public String getIP() {
		return IP;
	}

	public int getPort() {
		return Port;
	}

	public String getPwd() {
		return Pwd;
	}

	public String getSn() {
		return Sn;
	}

	public int getType() {
		return Type;
	}

	public String getUser() {
		return User;
	}

	/**
	 * Stores the given reference as is, so a later change to the caller's list shows here. Passing
	 * null replaces the empty default.
	 */
	public void setExtP2PInfo(List<ExtP2PInfo> extP2PInfo) {
		this.extP2PInfo = extP2PInfo;
	}

	public void setIP(String IP) {
		this.IP = IP;
	}

	public void setPort(int port) {
		Port = port;
	}

	public void setPwd(String pwd) {
		Pwd = pwd;
	}

	public void setSn(String sn) {
		Sn = sn;
	}

	public void setType(int type) {
		Type = type;
	}

	public void setUser(String user) {
		User = user;
	}
}
