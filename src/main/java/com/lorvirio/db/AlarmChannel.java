package com.lorvirio.db;

import java.io.Serializable;

/**
 * An alarm output channel of a device (row of the alarmchannel table: did, num, name, state).
 * mode tells the lists what kind of output a row is ("alarmboxmode" for an alarm box output,
 * "alarmlightmode" for a siren/light, none for the device's own outputs); num -1 marks a header.
 */
public class AlarmChannel implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private int did;
	private int num;
	private String name;
	private int state;
	private String mode;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
}
