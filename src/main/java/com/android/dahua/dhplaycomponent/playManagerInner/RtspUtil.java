package com.android.dahua.dhplaycomponent.playManagerInner;

import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.android.dahua.dhplaycomponent.common.TalkResultType;

/**
 * General RTSP information class external interface
 */
public class RtspUtil {
	/******************SDK Callback error code, which is agreed together******************/
	/** Error Callback:Unavailable 99; */
	static final int STATE_RTSP_SERVICE_UNAVAILABLE = 99;
	/** Error Callback:Dissector(frame) error 0; */
	static final int STATE_PACKET_FRAME_ERROR = 0;
	/** Error Callback:RTSP TearDown error 1; */
	static final int STATE_RTSP_TEARDOWN_ERROR = 1;
	/** Callback:RTSP DESCRIBE ready 2; */
	static final int STATE_RTSP_DESCRIBE_READY = 2;
	/** Error Callback:RTSP authority fail 3; */
	static final int STATE_RTSP_AUTHORIZATION_FAIL = 3;
	/** Callback:RTSP PLAY READY 4; */
	static final int STATE_RTSP_PLAY_READY = 4;
	/** Callback:RTSP PLAY over 5; */
	static final int STATE_RTSP_FILE_PLAY_OVER = 5;
	/** Callback:RTSP pause ready 6; */
	static final int STATE_RTSP_PAUSE_READY = 6;
	/** Callback:key mismatch failed 7 */
	static final int STATE_RTSP_KEY_MISMATCH = 7;
	
	/** User state:Basic status 100; */
	static final int STATE_RTSP_USER_INFO_BASE_START = 100;
	
	/**
	 * Convert an RTSP state to a play status
	 * 
	 * @param iRTSPState
	 */
	public static PlayStatusType changePlayStatus(int iRTSPState) {
		// Any state not listed below, including 2, 7, 99 and every user state from 100 up, maps to
		// eStatusUnknow.
		PlayStatusType retType = PlayStatusType.eStatusUnknow;
		switch (iRTSPState) {
		case RtspUtil.STATE_PACKET_FRAME_ERROR:
		case RtspUtil.STATE_RTSP_TEARDOWN_ERROR:
		case RtspUtil.STATE_RTSP_AUTHORIZATION_FAIL:
			retType = PlayStatusType.ePlayFailed;
			break;
		case RtspUtil.STATE_RTSP_PLAY_READY:
			retType = PlayStatusType.eStatusPlayReady;
			break;
		// Pause-ready reports the same status as play-ready, so callers cannot tell the two apart
		// from the result alone.
		case RtspUtil.STATE_RTSP_PAUSE_READY:
			retType = PlayStatusType.eStatusPlayReady;
			break;
		case RtspUtil.STATE_RTSP_FILE_PLAY_OVER:
			retType = PlayStatusType.ePlayEnd;
			break;
		}
		return retType;
	}

	/**
	 * Convert talk status
	 * 
	 * @param iRTSPState
	 */
	public static TalkResultType changeTalkerStatus(int iRTSPState) {
		// The three error states map to a failed talk and play-ready to a started one; every other
		// state stays eTalkUnknow.
		TalkResultType retType = TalkResultType.eTalkUnknow;
		switch (iRTSPState) {
		case RtspUtil.STATE_PACKET_FRAME_ERROR:
		case RtspUtil.STATE_RTSP_TEARDOWN_ERROR:
		case RtspUtil.STATE_RTSP_AUTHORIZATION_FAIL:
			retType = TalkResultType.eTalkFailed;
			break;
		case RtspUtil.STATE_RTSP_PLAY_READY:
			retType = TalkResultType.eTalkSuccess;
			break;
		}
		return retType;
	}
}
