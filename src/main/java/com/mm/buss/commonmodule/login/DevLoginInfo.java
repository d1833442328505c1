/*
 * Holds the values a device login reports: hardware counts, the login handle kept as a string, and
 * lockout counters. It has no logic beyond getters and setters. Nothing here checks ranges or
 * relations between fields, so any consistency between the remaining-attempt and lock-time fields
 * is up to the code that fills the object.
 */
package com.mm.buss.commonmodule.login;

public class DevLoginInfo {
	private int DVRType;	//设备类型
	private int InPortNum;	//报警输入口个数
	private int OutPortNum;	//报警输出口个数
	private int DiskNum;	//硬盘个数
	private int ChanNum;	//模拟通道个数
	private String LoginHandler;	//登入句柄
	private int LeftLogTimes;	//剩余登入次数
	private int LockLeftTime;	//锁定剩余时间
	private int LimitLoginTime; //已设置锁定时间

	public int getDVRType() {
		return DVRType;
	}
	public void setDVRType(int dVRType) {
		DVRType = dVRType;
	}
	public int getInPortNum() {
		return InPortNum;
	}
	public void setInPortNum(int inPortNum) {
		InPortNum = inPortNum;
	}
	public int getOutPortNum() {
		return OutPortNum;
	}
	public void setOutPortNum(int outPortNum) {
		OutPortNum = outPortNum;
	}
	public int getDiskNum() {
		return DiskNum;
	}
	public void setDiskNum(int diskNum) {
		DiskNum = diskNum;
	}
	public int getChanNum() {
		return ChanNum;
	}
	public void setChanNum(int chanNum) {
		ChanNum = chanNum;
	}
	public String getLoginHandler() {
		return LoginHandler;
	}
	public void setLoginHandler(String loginHandler) {
		LoginHandler = loginHandler;
	}
	public int getLeftLogTimes() {
		return LeftLogTimes;
	}
	public void setLeftLogTimes(int leftLogTimes) {
		LeftLogTimes = leftLogTimes;
	}
	public int getLockLeftTime() {
		return LockLeftTime;
	}
	public void setLockLeftTime(int lockLeftTime) {
		LockLeftTime = lockLeftTime;
	}
	public int getLimitLoginTime() {
		return LimitLoginTime;
	}
	public void setLimitLoginTime(int limitLoginTime) {
		LimitLoginTime = limitLoginTime;
	}
}
