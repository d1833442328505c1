/*
 * Callback base class whose methods all have empty bodies, so a caller overrides only the events
 * it needs; LCOpenSDK_Talk forwards talker events here.
 */
package com.lorreno.opensdk;

/**
 * TalkerListener回调
 */
public class LCOpenSDK_TalkerListener {
	/**
	 * 音频数据
	 * */
	public void onAudioReceive(byte[] audio, int packType, int length, int byteOrderFlag, int timeStamp) {};
	public void onAudioRecord(byte[] audio, int packType, int length, int byteOrderFlag, int timeStamp) {};

	/**
	 * 对讲准备就绪
	 * */
	public void onTalkPlayReady(){};

	/**
	 * 对讲播放消息回调
	 *
	 * @param error  0表示成功；其余为错误码
	 *
	 */
	public  void onTalkResult(String error, int SDKErrorCode){};
}
