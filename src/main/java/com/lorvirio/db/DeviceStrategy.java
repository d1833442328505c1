/*
 * Holds one device's integer strategy keyed by its sn string, as read and written by
 * DeviceStrategyManager.
 */
package com.lorvirio.db;

public class DeviceStrategy {
	
	private String sn;
	private int strategy;
	public String getSn() {
		return sn;
	}
	public void setStrategy(int strategy) {
		this.strategy = strategy;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public int getStrategy() {
		return strategy;
	}

}
