/*
 * Relays playback SDK events to the window manager's listener: each override first calls the SDK
 * superclass method, then forwards the event with the same window index to mManager.getListener(),
 * four of them also logging at debug level. Some events change form on the way: play start is
 * reported as onStreamPlayed, the command code string becomes an int, onPlayerTime gains a
 * trailing 0, and raw stream data is not forwarded. The listener is fetched on every event, so if
 * getListener() returns null the forwarding call throws NullPointerException.
 */
package com.android.dahua.dhplaycomponent.windowcomponent;

import com.velvara.log.Logger2;
import com.lorreno.opensdk.LCOpenSDK_EventListener;

public class PlayerWindowListener extends LCOpenSDK_EventListener {

	private final String TAG = PlayerWindowListener.class.getSimpleName();

	/**
	 * Not null-checked; it is dereferenced on every forwarded event.
	 */
	private PlayWindowManager mManager;

	public PlayerWindowListener(PlayWindowManager manager) {
		this.mManager = manager;
	}

	/**
	 * Callback bad playback file
	 * @param windowIndex
	 */
	@Override
	public void onBadFile(int windowIndex) {
		super.onBadFile(windowIndex);
		mManager.getListener().onBadFile(windowIndex);
	}

	/**
	 * Callback file start time and end time
	 */
	@Override
	public void onFileTime(int windowIndex, long startTime, long endTime) {
		super.onFileTime(windowIndex, startTime, endTime);
		mManager.getListener().onFileTime(windowIndex, startTime, endTime);
	}

	/**
	 * Callback frame loss
	 */
	@Override
	public void onFrameLost(int windowIndex) {
		super.onFrameLost(windowIndex);
		mManager.getListener().onFrameLost(windowIndex);
	}

	/**
	 * Callback IVS information callback interface
	 */
	@Override
	public void onIVSInfo(int windowIndex, String result, byte[] resultData, long componentType, long timestamp,
			long resultDataSize) {
		super.onIVSInfo(windowIndex, result, resultData, componentType, timestamp, resultDataSize);
		mManager.getListener().onIVSInfo(windowIndex, result, resultData, componentType, timestamp, resultDataSize);
	}

	/**
	 * Callback network disconnection
	 * @param windowIndex
	 */
	@Override
	public void onNetworkDisconnected(int windowIndex) {
		Logger2.debug(TAG, "==============>onNetworkDisconnected");
		super.onNetworkDisconnected(windowIndex);
		mManager.getListener().onNetworkDisconnected(windowIndex);
	}

	/**
	 * Play began to callback
	 */
	@Override
	public void onPlayBegan(int windowIndex) {
		Logger2.debug(TAG, "==============>onPlayBegan");
		super.onPlayBegan(windowIndex);
		mManager.getListener().onStreamPlayed(windowIndex);
	}

	/**
	 * Play end callback
	 */
	@Override
	public void onPlayFinished(int windowIndex) {
		Logger2.debug(TAG, "==============>onPlayFinished");
		super.onPlayFinished(windowIndex);
		mManager.getListener().onPlayFinished(windowIndex);
	}

	/**
	 * Player result callback
	 */
	@Override
	public void onPlayerResult(int windowIndex, String cmdCode, int resCode) {
		Logger2.debug(TAG, "==============>onPlayerResult code:" + cmdCode+" resultSource:" + resCode);
		super.onPlayerResult(windowIndex, cmdCode, resCode);
		// Stays 0 when cmdCode is not a decimal integer, including null: "12" gives 12, while
		// "12a" gives 0 plus a printed stack trace, so a real code of 0 looks the same as a failed
		// parse.
		int code = 0;
		try {
			code = Integer.valueOf(cmdCode);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Forwarded even when parsing failed, with resCode passed through unchanged.
		mManager.getListener().onPlayerResult(windowIndex, code, resCode);
	}

	/**
	 * Player callback time
	 */
	@Override
	public void onPlayerTime(int windowIndex, long time) {
		super.onPlayerTime(windowIndex, time);
		// This callback carries only a time, so the listener's third argument is filled with a
		// constant 0.
		mManager.getListener().onPlayerTime(windowIndex, time, 0);
	}

	/**
	 * Player callback time and time stamp
	 */
	@Override
	public void onPlayerTimeAndStamp(int windowIndex, String time, long timeStamp, long playIndex) {
		super.onPlayerTimeAndStamp(windowIndex, time, timeStamp, playIndex);
		mManager.getListener().onPlayerTimeAndStamp(windowIndex, time, timeStamp, playIndex);
	}

	/**
	 * Callback traffic
	 */
	@Override
	public void onReceiveData(int windowIndex, int dataLength) {
		super.onReceiveData(windowIndex, dataLength);
		mManager.getListener().onReceiveData(windowIndex, dataLength);
	}

	/**
	 * Record end callback
	 */
	@Override
	public void onRecordStop(int windowIndex, int flag) {
		super.onRecordStop(windowIndex, flag);
		mManager.getListener().onRecordStop(windowIndex, flag);
	}

	/**
	 * Resolution ratio has changed
	 */
	@Override
	public void onResolutionChanged(int windowIndex, int width, int height) {
		super.onResolutionChanged(windowIndex, width, height);
		mManager.getListener().onResolutionChanged(windowIndex, width, height);
	}

	
	/**
	 * Stream callback
	 */
	@Override
	public void onStreamCallback(int windowIndex, byte[] data, int dataLenth) {
		// Raw stream data stops at the superclass; unlike every other event here it is never
		// passed to the listener.
		super.onStreamCallback(windowIndex, data, dataLenth);
	}
}
