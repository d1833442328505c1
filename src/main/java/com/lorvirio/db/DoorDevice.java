/*
 * Adds door-station settings to Device: whether to subscribe to the station's state, whether it
 * has audio only with no video channel, and a room number together with a show-room-number
 * setting. COL_Enable_Sub and COL_Sound_Only match columns of the doordetail table in DBHelper.
 * New instances default to subscribe 1 and sound-only 0.
 */
package com.lorvirio.db;

public class DoorDevice extends Device {

	private static final long serialVersionUID = 2184316452263035561L;

	public static final String COL_Enable_Sub = "subscribe";

	public static final String COL_Sound_Only = "soundonly";

	public static final String COL_Show_Room_No = "showroomno";
	
	// 是否订阅门口机状态
	private int mSubscribe = 1;

	// 是否设置房间号
	private String mShowRoomNo;

	// 无视频通道
	private int mSoundOnly = 0;

	//设置的房间号
	private String mRoomNo;
	public int getSoundOnly() {
		return mSoundOnly;
	}

	public int getSubscribe() {
		return mSubscribe;
	}

	public String getmRoomNo() {
		return mRoomNo;
	}

	public String getmShowRoomNo() {
		return mShowRoomNo;
	}

	public void setSoundOnly(int mSoundOnly) {
		this.mSoundOnly = mSoundOnly;
	}

	public void setSubscribe(int mSubscribe) {
		this.mSubscribe = mSubscribe;
	}

	public void setmRoomNo(String mRoomNo) {
		this.mRoomNo = mRoomNo;
	}

	public void setmShowRoomNo(String mShowRoomNo) {
		this.mShowRoomNo = mShowRoomNo;
	}
}
