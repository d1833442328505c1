/*
 * Starts and stops downloads of device recordings, with one static BusinessManager and one static
 * listener shared by every call. Each start path builds or takes a JSON request, passes it to
 * BusinessManager.prepare and parses the reply. A reply whose "code" is "0" goes on to
 * DownloadManager, and any other code goes to the listener instead. Most calls are queued through
 * RunnableRest under the key id + "Download", but startDownloadWithJsonString runs at once on the
 * caller's thread. setListener also routes DownloadManager's callbacks back to the stored
 * listener.
 */
package com.lorreno.opensdk;

import com.lorreno.common.business.BusinessManager;
import com.lorreno.common.download.DownloadListener;
import com.lorreno.common.download.DownloadManager;
import com.lorreno.common.download.DownloadParam;
import com.lorreno.common.log.Logger;
import com.lorreno.opensdk.api.RestApiConfig;
import com.lorreno.opensdk.media.MainThreadScheduler;
import com.lorreno.opensdk.media.RunnableRest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK接口下载时使用的
 */
public class LCOpenSDK_Download {
	private static final String TAG = "LCOpenSDK_Download";

	static {
		// Static initializers run in source order, so Loader.init runs before mBusiness below is
		// created and set up.
		Loader.init();
	}

	private static final int ALARM_RECORD = 1000;
	private static LCOpenSDK_DownloadListener mListener = null;
	/**
	 * One BusinessManager serves every download, and createBusiness("") is called on it once, when
	 * the class loads.
	 */
	private static BusinessManager mBusiness = new BusinessManager();

	static {
		mBusiness.createBusiness("");
	}

	public static LCOpenSDK_DownloadListener getListener() {
		return mListener;
	}

	/**
	 * Each call replaces the DownloadManager listener; the forwarding code reads the static field
	 * when a callback fires, so it reaches the latest listener set here.
	 */
	public static void setListener(LCOpenSDK_DownloadListener mListener) {
		LCOpenSDK_Download.mListener = mListener;
		DownloadManager.setListener(new DownloadListener() {
			@Override
			public void onDownloadState(final int index, final String code, final int type) {
				// State changes are posted to the main thread, while data-size callbacks below
				// stay on the thread DownloadManager reports from.
				MainThreadScheduler.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						LCOpenSDK_Download.mListener.onDownloadState(index, code, type);
					}
				});
			}

			@Override
			public void onDownloadReceiveData(int index,int size) {
				LCOpenSDK_Download.mListener.onDownloadReceiveData(index,size);
			}
		});
	}

    /**
     * 下载 设备端录像,默认录像类型为报警录像
     *
     * @param id           下载任务id
     * @param filepath     下载路径
     * @param token        token
     * @param recordId     录像id
	 * @param deviceId     设备id
     * @param channelId    通道id
     * @param timeout      下载超时时间
     */
    public static void startDownload(final int id, final String filepath, final String token, final String recordId, final String deviceId, final String channelId, final int timeout) {
        // Fills recordType with ALARM_RECORD (1000).
        startDownload(id, filepath, token, recordId, deviceId, channelId, ALARM_RECORD, timeout);
    }

    /**
     * 下载 设备端录像,录像类型为自定义,加密key使用设备id
     *
     * @param id           下载任务id
     * @param filepath     下载路径
     * @param token        token
     * @param recordId     录像id
	 * @param deviceId     设备id
     * @param channelId    通道id
     * @param recordType   录像类型
     * @param timeout      下载超时时间
     */
	public static void startDownload(final int id, final String filepath, final String token, final String recordId, final String deviceId, final String channelId, final int recordType, final int timeout) {
		// deviceId is passed twice; the second copy becomes the encryption key.
		startDownload(id, filepath, token, recordId, deviceId, channelId, deviceId, recordType, timeout);
	}

	 /**
     * 下载 设备端录像,录像类型为自定义
     *
     * @param id           下载任务id
     * @param filepath     下载路径
     * @param token        token
     * @param recordId     录像id
	 * @param deviceId     设备id
     * @param channelId    通道id
     * @param encryptkey 	加密key
	 * @param recordType   录像类型
     * @param timeout      下载超时时间
     */
	public static void startDownload(final int id, final String filepath, final String token, final String recordId, final String deviceId, final String channelId, final String encryptkey, final int recordType, final int timeout) {
		// The task key is the id plus "Download", so id 5 queues as "5Download", the same key
		// stopDownload(5) uses.
		RunnableRest.addTask(new RunnableRest() {
			@Override
			public void run(long curTime) {
				Logger.d(TAG, "startDownload...");
				RestApiConfig config = LCOpenSDK_RestApiParameter.getConfig();
				// The current REST config is applied before every prepare, so a config change
				// affects the next queued download.
				mBusiness.initRestApi(config);
				// channelId must be a decimal string: Integer.valueOf throws NumberFormatException
				// on other text, and the JSONException handler below does not catch it.
				DownloadParam param = new DownloadParam(token, "", "", true, encryptkey, timeout, 0, deviceId, Integer.valueOf(channelId), recordId, recordType, filepath, 1);
				String result = mBusiness.prepare(param.toString());
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// A reply that is not JSON or has no "code" throws JSONException, which is
					// only printed, so the listener hears nothing.
					String code = jsonObject.getString("code");

					if (code.equals("0")) {
						result = jsonObject.toString();
						DownloadManager.startDownloadWithJsonString(id, result);
					} else if (mListener != null) {
						// Failures report the reply's own code and "type"; with no listener set,
						// the failure is dropped.
						mListener.onDownloadState(id, jsonObject.getString("code"), jsonObject.getInt("type"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, id + "Download", 1, 1);
	}
    /**
     * 下载 设备端录像
     *
     * @param token          token
     * @param deviceId       设备ID
     * @param index          下载任务id
     * @param filepath       下载文件保存路径
     * @param reserved       保留参数，未使用
     * @param decryptKey     解密key
     * @param startTime      开始时间
     * @param recordType     录像类型
     * @param speed          播放的速率：负值表示倍速倒放，0表示默认的顺序播放速率，正值表示倍速快放.当为负值时，-1表示正常的倒放，-0.5表示0.5倍速慢放,-2表示2倍速快放
     */
	public static void startDownload(final String token, final String deviceId, final int index,
									 final String filepath, final String reserved, final String decryptKey, final int startTime,
									 final int recordType, final float speed) {
		// This form is keyed by index and passes startTime and speed instead of a record id and
		// timeout.
		RunnableRest.addTask(new RunnableRest() {
			@Override
			public void run(long curTime) {
				Logger.d(TAG, "startDownload...");
				RestApiConfig config = LCOpenSDK_RestApiParameter.getConfig();
				mBusiness.initRestApi(config);
				DownloadParam param = new DownloadParam(token, "", false, decryptKey, startTime, speed, "", "", deviceId, 0, 1, false, 0L, 0L, filepath, recordType);
				String result = mBusiness.prepare(param.toString());
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String code = jsonObject.getString("code");

					if (code.equals("0")) {
						result = jsonObject.toString();
						DownloadManager.startDownloadWithJsonString(index, result);
					} else if (mListener != null) {
						mListener.onDownloadState(index, jsonObject.getString("code"), jsonObject.getInt("type"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, index + "Download", 1, 1);
	}

    /**
     * 使用jsonString参数启动下载
     *
     * @param id             任务id
     * @param jsonString     配置信息(DownloadParam类的toString方法json串)
     * @return 返回0
     */
	public static int startDownloadWithJsonString(final int id, final String jsonString) {
		// Runs on the caller's thread rather than through RunnableRest, and returns 0 whatever
		// prepare or the parse yields.
		Logger.d(TAG, "startDownloadWithJsonString: " + jsonString);
		RestApiConfig config = LCOpenSDK_RestApiParameter.getConfig();
		mBusiness.initRestApi(config);
		String result = mBusiness.prepare(jsonString);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			String code = jsonObject.getString("code");

			if (code.equals("0")) {
				result = jsonObject.toString();
				DownloadManager.startDownloadWithJsonString(id, result);
			} else if (mListener != null) {
				mListener.onDownloadState(id, jsonObject.getString("code"), jsonObject.getInt("type"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

    /**
     * 停止下载
     *
     * @param id             任务id
     */
	public static void stopDownload(int id) {
		final int channelId = id;
		// Queued under the same id + "Download" key as the start task, with 2 in place of the 1
		// that the start calls pass.
		RunnableRest.addTask(new RunnableRest() {
			@Override
			public void run(long curTime) {
				DownloadManager.stopDownload(channelId);
			}
		}, channelId + "Download", 2, 1);
	}
}
