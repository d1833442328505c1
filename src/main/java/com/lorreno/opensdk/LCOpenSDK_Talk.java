/*
 * Runs one audio talk session: playTalk, playTalkWithJsonString and stopTalk queue tasks named
 * "Talk" through RunnableRest.addTask, and return before those tasks run. A start task calls
 * initRestApi and prepare on mBusiness, then builds a new AudioTalker from the prepare result plus
 * fixed audio settings and starts it. The shared mAudioTalker field is replaced by start tasks and
 * set to null by the stop task. The synchronous methods act on whatever talker the field holds,
 * returning -1 or false when it is null. Talker callbacks reach the caller's listener through the
 * inner TalkerListener.
 */
package com.lorreno.opensdk;

import android.text.TextUtils;

import com.lorreno.common.business.BusinessManager;
import com.lorreno.common.log.Logger;
import com.lorreno.common.talk.AudioTalker;
import com.lorreno.common.talk.TalkerParam;
import com.lorreno.opensdk.api.RestApiConfig;
import com.lorreno.opensdk.media.RunnableRest;
import com.lorreno.opensdk.media.VideoPlayParameter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对讲模块
 */
public class LCOpenSDK_Talk {
	private final String TAG = "LCOpenSDK_Talk";
	/**
	 * Until a start task has run, or after stopTalk's task has run, this is null and the
	 * synchronous wrappers only log an error.
	 */
	private AudioTalker      mAudioTalker     = null; // 对讲对象
	private BusinessManager  mBusiness        = new BusinessManager();
	private LCOpenSDK_TalkerListener  mListener; // 对讲监听类
	private VideoPlayParameter mVideoPlayParameter = null;

	static {
		// The static block runs once, when the class is initialised, so Loader.init precedes every
		// instance.
		Loader.init();
	}

	/**
	 * 对讲监听实现，转发给上层监听
	 */
	private class TalkerListener implements com.lorreno.common.talk.TalkerListener {

		@Override
		public void onAudioReceive(byte[] audio, int packType, int length, int byteOrderFlag, int timeStamp) {
			// mListener is read when each callback fires, so setListener may change it
			// mid-session; a null listener is logged here but silently skipped by the ready and
			// result callbacks.
			if(mListener!=null){
				mListener.onAudioReceive(audio, packType, length, byteOrderFlag, timeStamp);
			}else{
				Logger.e(TAG, "mListener is null");
			}
		}

		@Override
		public void onAudioRecord(byte[] audio, int packType, int length, int byteOrderFlag, int timeStamp) {
			if(mListener!=null){
				mListener.onAudioRecord(audio, packType, length, byteOrderFlag, timeStamp);
			}else{
				Logger.e(TAG, "mListener is null");
			}
		}

		@Override
		public void onTalkPlayReady() {
			//对讲准备就绪
			//释放已经使用的存放请求参数
			mVideoPlayParameter = null;
			if(null != mListener) {
				mListener.onTalkPlayReady();
			}
		}

		@Override
		public void onTalkResult(String error, int SDKErrorCode) {

			Logger.d(TAG, "onTalkResult error:"+error + ", type:" + SDKErrorCode);

			if(mListener != null){
				mListener.onTalkResult(error, SDKErrorCode);
			}
		}
	};

	/**
	 * 重连的对讲任务
	 */
	class RePlayTalkRunnable extends RunnableRest{

		@Override
		public void run(long instanceIndex) {

		}
	}

	public LCOpenSDK_Talk(){
		// Runs once per instance; every start task reuses this business object.
		mBusiness.createBusiness("");
	}

	/**
	 * 获取LCOpenSDK_TalkerListener实例对象
	 *
	 * */
	public LCOpenSDK_TalkerListener getListener() {
		return mListener;
	}

	/**
	 * 判断操作是否成功
	 *
	 * */
	public boolean isOptHandleOK(final String handleKey){
		Logger.d(TAG, "isOptHandleOK handleKey:"+ handleKey);
		boolean result = false;
		if(mAudioTalker != null){
			result = mAudioTalker.isOptHandleOK(handleKey);
		}
		else{
			Logger.e(TAG, "mAudioTalker is null");
		}
		return result;
	}

	/**
	 * 对讲播放声音
	 *
	 * */
	public int playSound(){
		Logger.d(TAG, "playSound...");
		int result = -1;
		if(mAudioTalker != null){
			result = mAudioTalker.playSound();
		}
		else{
			Logger.e(TAG, "mAudioTalker is null");
		}
		return result;
	}

	/**
	 * 播放对讲，开始对讲会话
	 * @param token
	 * @param deviceID
	 */
	public void playTalk(final String token, final String deviceID){
		// The device ID is also passed as encryptKey, so playTalk("t", "D1") becomes playTalk("t",
		// "D1", "D1").
		playTalk(token,deviceID,deviceID);
	}

	/**
	 * 播放对讲，开始对讲会话
	 * @param token
	 * @param deviceID
	 */
	public void playTalk(final String token, final String deviceID, final String encryptKey){
		
		Logger.d(TAG,"playTalk...");

		// The run below replaces the empty run of RePlayTalkRunnable; session errors arrive only
		// through the listener.
		RunnableRest task = new RePlayTalkRunnable(){

			@Override
			public void run(long instanceIndex) {
				// Any previous talker is stopped and destroyed before a new one replaces it.
				if(mAudioTalker != null){
					mAudioTalker.stopTalk();
					mAudioTalker.destroy();
				}
				mAudioTalker = new AudioTalker();
				String businessJsonStr = null;

				// 构造RestApiConfig
				RestApiConfig config = LCOpenSDK_RestApiParameter.getConfig();
				mBusiness.initRestApi(config);
				
				// 构造AudioTalker的prepare的参数
				TalkerParam parmTalker = new TalkerParam(token, "", deviceID, false, encryptKey, "", "");
				businessJsonStr = parmTalker.toJsonString();

				// 开始业务
				String resultStr = mBusiness.prepare(businessJsonStr);
				JSONObject result;
				try {
					result = new JSONObject(resultStr);
					// A missing code or type key throws JSONException, which is only printed
					// below, so the listener hears nothing.
					if(result.getString("code").equals("0")){
						// The prepare result itself becomes the create config, with 8000 Hz
						// sampling, 16-bit depth, encodeType 14 and packType 0 added.
						result.put("sampleRate", 8000);
						result.put("sampleDepth", 16);
						result.put("encodeType", 14);
						result.put("packType", 0);
						result.put("streamSaveDirectory", LCOpenSDK_Utils.getStreamSaveDirectory());

						mAudioTalker.create(result.toString());
						// A fresh TalkerListener is set on each new talker before startTalk, so
						// early callbacks are forwarded.
						mAudioTalker.setListener(new TalkerListener());
						// Each of the three start steps is checked on its own and a failure does
						// not skip the later steps, so one run can report ("-1", 99) up to three
						// times.
						int ret = mAudioTalker.startTalk();

						if(ret != 0 && mListener != null) {
							// These calls report through mListener only when a listener is set.
							mListener.onTalkResult("-1", 99);
						}

						ret = mAudioTalker.startSampleAudio();

						if(ret != 0 && mListener != null) {
							mListener.onTalkResult("-1", 99);
						}

						ret = mAudioTalker.playSound();

						if(ret != 0 && mListener != null) {
							mListener.onTalkResult("-1", 99);
						}
					}else if(mListener != null){
						mListener.onTalkResult(result.getString("code"), result.getInt("type"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		// stopTalk queues its task under the same name but with 2 as the third argument.
		RunnableRest.addTask(task, "Talk", 1, 0);
	}

	/**
	 * 设置对讲会话且启动数据传输；
	 *
	 * @param jsonData  上层构造好的json数据
	 *
	 * @return  始终返回0，任务异步执行
	 *
	 * * @warn 该接口用于直连对讲
	 */
	public int playTalkWithJsonString(final String jsonData){
		
		Logger.d(TAG,"playTalkWithJsonString: "+ jsonData);

		RunnableRest task = new RunnableRest(){
			@Override
			public void run(long instanceIndex) {
				String businessJsonStr = null;

				// 构造RestApiConfig
				RestApiConfig config = LCOpenSDK_RestApiParameter.getConfig();
				mBusiness.initRestApi(config);
				
				// The caller's JSON goes to prepare unchanged.
				businessJsonStr = jsonData;

				// 开始业务
				String resultStr = mBusiness.prepare(businessJsonStr);
				
				// Here prepare runs before the old talker is stopped, whereas playTalk stops it
				// before preparing.
				if(mAudioTalker != null){
					mAudioTalker.stopTalk();
					mAudioTalker.destroy();
				}
				mAudioTalker = new AudioTalker();
				JSONObject result;
				try {
					result = new JSONObject(resultStr);
					if (result.getString("code").equals("0")) {
						result.put("sampleRate", 8000);
						result.put("sampleDepth", 16);
						result.put("encodeType", 14);
						result.put("packType", 0);
						result.put("streamSaveDirectory", LCOpenSDK_Utils.getStreamSaveDirectory());
						mAudioTalker.create(result.toString());
						mAudioTalker.setListener(new TalkerListener());
						int ret = mAudioTalker.startTalk();
						//直连对讲时回调启动结果
						if(ret != 0) {
							if(TextUtils.equals(result.getString("className"), "DirectTalk") && mListener != null){
								mListener.onTalkResult("-1", 3);
							}				
						}else{
							if(TextUtils.equals(result.getString("className"), "DirectTalk") && mListener != null){
								mListener.onTalkResult("0", 3);
							}				
						}
					}else{
						if(mListener != null){
							mListener.onTalkResult(result.getString("code"), result.getInt("type"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}};

		RunnableRest.addTask(task, "Talk", 1, 0);

		// The 0 only means the task was queued.
		return 0;
	}

	/**
	 * 设置监听
	 *
	 * */
	public void setListener(LCOpenSDK_TalkerListener listener){
		mListener = listener;
	}

	/**
	 * 启动音频采样
	 *
	 * */
	public int startSampleAudio(){
		// This and the other wrappers pass the talker's return code straight through.
		Logger.d(TAG, "startSampleAudio...");

		int result = -1;
		if(mAudioTalker != null){
			result = mAudioTalker.startSampleAudio();
		}
		else{
			Logger.e(TAG, "mAudioTalker is null");
		}

		return result;
	}

	/**
	 * 停止音频采样
	 *
	 * */
	public int stopSampleAudio(){
		Logger.d(TAG, "stopSampleAudio...");

		int result = -1;
		if(mAudioTalker != null){
			result = mAudioTalker.stopSampleAudio();
		}
		else{
			Logger.e(TAG, "mAudioTalker is null");
		}

		return result;
	}

	/**
	 * 对讲停止播放声音
	 *
	 * */
	public int stopSound(){
		Logger.d(TAG, "stopSound...");
		int result = -1;
		if(mAudioTalker != null){
			result = mAudioTalker.stopSound();
		}
		else{
			Logger.e(TAG, "mAudioTalker is null");
		}

		return result;
	}

	/**
	 * 停止播放对讲
	 *
	 */
	public void stopTalk(){
		Logger.d(TAG,"stopTalk...");

		RunnableRest task = new RunnableRest(){
			@Override
			public void run(long instanceIndex) {
				// Stopping, destroying and clearing the field all run on the task, after any start
				// task queued earlier under "Talk".
				mVideoPlayParameter = null;

				if(mAudioTalker != null){
					mAudioTalker.stopTalk();
					mAudioTalker.destroy();
					mAudioTalker = null;
				}
			}
		};
		RunnableRest.addTask(task, "Talk", 2, 0);
	}
}
