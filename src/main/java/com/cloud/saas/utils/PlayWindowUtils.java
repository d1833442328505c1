package com.cloud.saas.utils;

import android.os.Handler;

import com.cloud.saas.login.Login;
import com.cloud.saas.rest.CustomExecutor;
import com.cloud.saas.rest.GetP2PUrlTask;
import com.cloud.saas.rest.GetRTRestUrlByMTSTask;
import com.cloud.saas.rest.GetRTRestUrlTask;
import com.cloud.saas.rest.GetRecordExRestUrlTask;
import com.cloud.saas.rest.GetRecordRestUrlTask;
import com.mm.android.dahua.utility.LogHelper;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class PlayWindowUtils {

	private final static String tag = "LCSDK";

	public static final int PROTOCOL_RTSP = 1;
	public static final int PROTOCOL_HLS = 2;
	public static final int PROTOCOL_NETSDK = 3;
	public static final int PROTOCOL_LOCAL = 4;
	public static final int PROTOCOL_P2P = 5;

	/**
	 * Sent as Message.arg1 to say whether obj holds a URL built for the P2P port or one returned
	 * by the MTS lookup.
	 */
	public static final int SUB_TYPE_MTS = 0;
	public static final int SUB_TYPE_P2P = 1;

	/**
	 * Sent as Message.what so the handler can tell which kind of request a reply answers.
	 */
	public static final int TYPE_PLAY_RT = 0;
	public static final int TYPE_PLAY_DEV_RECORD = 1;
	public static final int TYPE_PLAY_CLOUD_RECORD = 2;
	public static final int TYPE_PLAY_DH_RT = 3;
	public static final int TYPE_RE_PLAY = 4;

	public static void getDHHandle(final String deviceSerial, final String userName, final String psw,
								   final int playReqTag, final long context, final Handler handler) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Blocks this worker thread; 15000 and the context are passed to Login unchanged.
				long sessionId = Login.getInstance().getNetSDKHandler(deviceSerial, userName, psw,
						15000, context);
				
				LogHelper.d(tag, "netSdkHandleris" + sessionId, null);
				// arg1 is 0, arg2 echoes playReqTag so the receiver can match reply to request,
				// and obj is the handle boxed as a Long.
				handler.obtainMessage(TYPE_PLAY_DH_RT, 0, playReqTag, sessionId).sendToTarget();
			}
		}).start();
	}

	public static void getDevRecordExUrl(final String deviceSerial, final String fileid, final String userName,
			final String psw, final boolean encrypt, final int playReqTag, final boolean useMts,
			final long context, final Handler handler) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Future<?> getP2PUrlRes = null;
				Future<?> getMtsUrlRes = null;
				boolean hasAt = false;
				// A password containing '@' disables the P2P attempt, because the built P2P URL
				// places the password right before the '@' that starts its host part; such
				// requests take the MTS route.
				if(psw != null && psw.contains("@")) {
					hasAt = true;
				}
				if (!useMts && !hasAt) {
					getP2PUrlRes = CustomExecutor.getInstance().sumbit(
							new GetP2PUrlTask(deviceSerial, 1, 0, context));
				}
				// The MTS lookup starts at once, in parallel with P2P, so it is already running if
				// the port wait fails; when P2P succeeds its result is never read.
				getMtsUrlRes = CustomExecutor.getInstance().sumbit(
						new GetRecordExRestUrlTask(deviceSerial, fileid, encrypt, context));
				int p2pPort = 0;

				if (getP2PUrlRes != null) {
					try {
						// Waits at most 5 seconds. A timeout, a task failure or a null result
						// (which fails unboxing) is swallowed and leaves p2pPort at 0, which
						// selects MTS below.
						p2pPort = (Integer) getP2PUrlRes.get(5L, TimeUnit.SECONDS);
					} catch (Exception e) {
						// P2P端口获取失败时使用MTS地址
					}
				}
				try {
					if (p2pPort > 0) {
						String url = Utils.buildDevRecordUrlEx(p2pPort, fileid,
								userName, psw, encrypt);
						LogHelper.d(tag, "LCSDK_PlayWindow p2pUrl port" + p2pPort, null);
						handler.obtainMessage(TYPE_PLAY_DEV_RECORD, SUB_TYPE_P2P, playReqTag, url).sendToTarget();
					} else {
						// Up to 60 more seconds on the MTS future, which has run since submission;
						// a P2P timeout then gives a worst case near 65 seconds before any reply.
						String url = (String) getMtsUrlRes.get(60L, TimeUnit.SECONDS);
						LogHelper.d(tag, "LCSDK_PlayWindow rtspUrl" + url, null);
						handler.obtainMessage(TYPE_PLAY_DEV_RECORD, SUB_TYPE_MTS, playReqTag, url).sendToTarget();
					}
				} catch (Exception e) {
					// Any MTS failure, including a timeout or a non-String result, is still
					// answered with SUB_TYPE_MTS and a null obj, so the handler gets exactly one
					// message.
					handler.obtainMessage(TYPE_PLAY_DEV_RECORD, SUB_TYPE_MTS, playReqTag, null).sendToTarget();
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static void getDevRecordUrl(final String deviceSerial, final int channelId, final String userName,
			final String psw, final long beginTime, final long endTime, final boolean encrypt, final int playReqTag,
			final boolean useMts, final long context, final Handler handler) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Future<?> getP2PUrlRes = null;
				Future<?> getMtsUrlRes = null;

				// There is no '@' check in this method: P2P is tried whenever useMts is false.
				if (!useMts) {
					getP2PUrlRes = CustomExecutor.getInstance().sumbit(
							new GetP2PUrlTask(deviceSerial, channelId, 0, context));
				}
				getMtsUrlRes = CustomExecutor.getInstance().sumbit(
						new GetRecordRestUrlTask(deviceSerial, channelId, beginTime, endTime, encrypt, context));
				int p2pPort = 0;

				if (getP2PUrlRes != null) {
					try {
						p2pPort = (Integer) getP2PUrlRes.get(5L, TimeUnit.SECONDS);
					} catch (Exception e) {
						// P2P端口获取失败时使用MTS地址
					}
				}
				try {
					if (p2pPort > 0) {
						// channelId stays zero-based here; Utils.buildDevRecordUrl adds one and
						// turns the two millisecond times into the playback window.
						String url = Utils.buildDevRecordUrl(p2pPort, channelId,
								userName, psw, beginTime, endTime, encrypt);
						LogHelper.d(tag, "LCSDK_PlayWindow p2pUrl port" + p2pPort, null);
						handler.obtainMessage(TYPE_PLAY_DEV_RECORD, SUB_TYPE_P2P, playReqTag, url).sendToTarget();
					} else {
						String url = (String) getMtsUrlRes.get(60L, TimeUnit.SECONDS);
						LogHelper.d(tag, "LCSDK_PlayWindow rtspUrl" + url, null);
						handler.obtainMessage(TYPE_PLAY_DEV_RECORD, SUB_TYPE_MTS, playReqTag, url).sendToTarget();
					}
				} catch (Exception e) {
					handler.obtainMessage(TYPE_PLAY_DEV_RECORD, SUB_TYPE_MTS, playReqTag, null).sendToTarget();
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static void getRTUrl(final String deviceSerial, final int channelId, final String userName, final String psw,
			final int subType, final boolean encrypt, final int playReqTag, final boolean useMts, final long context,
			final Handler handler) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Future<?> getP2PUrlRes = null;
				Future<?> getMtsUrlRes = null;
				boolean hasAt = false;
				if(psw != null && psw.contains("@")) {
					hasAt = true;
				}
				if (!useMts && !hasAt) {
					getP2PUrlRes = CustomExecutor.getInstance().sumbit(
							new GetP2PUrlTask(deviceSerial, channelId,
									subType, context));
				}
				getMtsUrlRes = CustomExecutor.getInstance().sumbit(
						new GetRTRestUrlTask(deviceSerial, channelId, subType, encrypt, context));

				int p2pPort = 0;

				if (getP2PUrlRes != null) {
					try {
						p2pPort = (Integer) getP2PUrlRes.get(5L, TimeUnit.SECONDS);
					} catch (Exception e) {
						// P2P端口获取失败时使用MTS地址
					}
				}
				try {
					if (p2pPort > 0) {
						// encrypt becomes 1 or 0 and is always written; port 5000, channelId 0,
						// subType 1 and encrypt true give
						// ...:5000/cam/realmonitor?channel=1&subtype=1&encrypt=1.
						String url = Utils.buildP2pUrl(p2pPort, channelId, userName, psw, subType, encrypt ? 1 : 0);
						LogHelper.d(tag, "LCSDK_PlayWindow p2pUrl port" + p2pPort, null);
						handler.obtainMessage(TYPE_PLAY_RT, SUB_TYPE_P2P, playReqTag, url).sendToTarget();
					} else {
						String url = (String) getMtsUrlRes.get(60L, TimeUnit.SECONDS);
						LogHelper.d(tag, "LCSDK_PlayWindow rtspUrl" + url, null);
						handler.obtainMessage(TYPE_PLAY_RT, SUB_TYPE_MTS, playReqTag, url).sendToTarget();
					}
				} catch (Exception e) {
					LogHelper.d(tag, "receive an exception" + e, null);
					handler.obtainMessage(TYPE_PLAY_RT, SUB_TYPE_MTS, playReqTag, null).sendToTarget();
					e.printStackTrace();
				}
			}
		}).start();
	}

	//先等待P2P端口，不可用时使用MTS地址
	public static void getRTUrlByMTS(final String deviceSerial, final int channelId, final String userName, final String psw,
							 final int subType, final boolean encrypt, final int playReqTag, final boolean useMts, final long context,
							 final Handler handler) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Future<?> getP2PUrlRes = null;
				Future<?> getMtsUrlRes = null;
				// Same flow as getRTUrl, except there is no '@' check and the fallback lookup is
				// GetRTRestUrlByMTSTask.
				if (!useMts ) {
					getP2PUrlRes = CustomExecutor.getInstance().sumbit(
							new GetP2PUrlTask(deviceSerial, channelId,
									subType, context));
				}
				getMtsUrlRes = CustomExecutor.getInstance().sumbit(
						new GetRTRestUrlByMTSTask(deviceSerial, channelId, subType, encrypt, context));

				int p2pPort = 0;

				if (getP2PUrlRes != null) {
					try {
						p2pPort = (Integer) getP2PUrlRes.get(5L, TimeUnit.SECONDS);
					} catch (Exception e) {
						// P2P端口获取失败时使用MTS地址
					}
				}
				try {
					if (p2pPort > 0) {
						String url = Utils.buildP2pUrl(p2pPort, channelId, userName, psw, subType, encrypt ? 1 : 0);
						LogHelper.d(tag, "LCSDK_PlayWindow p2pUrl port" + p2pPort, null);
						handler.obtainMessage(TYPE_PLAY_RT, SUB_TYPE_P2P, playReqTag, url).sendToTarget();
					} else {
						String url = (String) getMtsUrlRes.get(60L, TimeUnit.SECONDS);
						LogHelper.d(tag, "LCSDK_PlayWindow rtspUrl" + url, null);
						handler.obtainMessage(TYPE_PLAY_RT, SUB_TYPE_MTS, playReqTag, url).sendToTarget();
					}
				} catch (Exception e) {
					LogHelper.d(tag, "receive an exception" + e, null);
					handler.obtainMessage(TYPE_PLAY_RT, SUB_TYPE_MTS, playReqTag, null).sendToTarget();
					e.printStackTrace();
				}
			}
		}).start();
	}

}
