/*
 * Alarm message entity that adds an alarm type string, an arrival time, a sound and a user name to
 * the fields of its parent.
 */
package com.mm.android.mobilecommon.entity.message;

public class VideoDoorMsgInfo extends UniAlarmMessageInfo {
	private String alarmType;
	private long msgArriveTime;
	private String remark;
	private String  sound;
	private String uname;
	public String getAlarmType() {
		return alarmType;
	}
	public long getMsgArriveTime() {
		return msgArriveTime;
	}
	/**
	 * Reads and writes this class's own remark field, so a remark held in the superclass's storage
	 * is not seen through these accessors.
	 */
	@Override
	public String getRemark() {
		return remark;
	}
	public String getSound() {
		return sound;
	}
	public String getUname() {
		return uname;
	}
	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}
	public void setMsgArriveTime(long msgArriveTime) {
		this.msgArriveTime = msgArriveTime;
	}
	@Override
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setSound(String sound) {
		this.sound = sound;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	
	
}
