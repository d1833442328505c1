/*
 * Describes one extra P2P route, with a destination port, credentials and a route type, nested in
 * a device's login parameters.
 */
package com.cloud.buss.commonmodule;

public class ExtP2PInfo {

	private int dstPort;
	private String User;
	private String Pwd;
	private int Type;
	
	
	public int getDstPort() {
		return dstPort;
	}
	public String getPwd() {
		return Pwd;
	}
	public int getType() {
		return Type;
	}
	public String getUser() {
		return User;
	}
	public void setDstPort(int dstPort) {
		this.dstPort = dstPort;
	}
	public void setPwd(String pwd) {
		Pwd = pwd;
	}
	public void setType(int type) {
		Type = type;
	}
	public void setUser(String user) {
		User = user;
	}
	
	
	
}
