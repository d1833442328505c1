/*
 * Plain holder for one channel row, carrying its database id, owning device id, channel number,
 * name and sn. It is filled either through the setters one field at a time or all at once through
 * the five-argument constructor.
 */
package com.lorvirio.db;

public class ChannelInfo2 {
	private int id;
	private int deviceId;
	private String name;
	private int number;
	private String sn;
	public ChannelInfo2(){
		
	}
	/**
	 * The arguments come in the order id, deviceId, number, name, sn, which differs from the field
	 * declaration order because number comes before name.
	 */
	public ChannelInfo2(int id, int deviceId, int number, String name, String sn) {
		super();
		this.id = id;
		this.deviceId = deviceId;
		this.number = number;
		this.name = name;
		this.sn = sn;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}


	public void setName(String name) {
		this.name = name;
	}


	public int getDeviceId() {
		return deviceId;
	}


	public void setDeviceId(int devId) {
		this.deviceId = devId;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public String getName() {
		return name;
	}
	public String getSn() {
		return this.sn;
	}
}
