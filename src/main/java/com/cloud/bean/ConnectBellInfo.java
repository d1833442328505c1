/*
 * Serializable value holder that links a door-station SN to one bell, with the bell's name, its
 * own SN and an int id. It only stores and returns these four fields, with no checks, so a null
 * string set here is returned as null.
 */
package com.cloud.bean;

import java.io.Serializable;

public class ConnectBellInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
    private String doorbellSN; // 门口机SN号
    private String bellName; // 门铃名称
    private String bellSN;  //门铃的SN号

    public String getBellName() {
		return bellName;
	}
	public String getBellSN() {
		return bellSN;
	}
	public String getDoorbellSN() {
		return doorbellSN;
	}
	public int getId() {
		return id;
	}
	public void setBellName(String bellName) {
		this.bellName = bellName;
	}
	public void setBellSN(String bellSN) {
		this.bellSN = bellSN;
	}
	public void setDoorbellSN(String doorbellSN) {
		this.doorbellSN = doorbellSN;
	}
	public void setId(int id) {
		this.id = id;
	}
}
