/*
 * Resolves an RTSP talk URL on a new thread and posts it to a Handler. Message.what is TYPE_P2P or
 * TYPE_MTS, and obj is the URL, or null on failure. Unlike PlayWindowUtils, the MTS lookup is
 * submitted only after the P2P attempt yields no port.
 */
package com.cloud.saas.utils;

import android.os.Handler;

import com.cloud.saas.rest.CustomExecutor;
import com.cloud.saas.rest.GetTalkP2PUrlTask;
import com.cloud.saas.rest.GetTalkRestUrlTask;
import com.mm.android.dahua.utility.LogHelper;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class TalkUtils {

	private final static String tag = "LCSDK";

	public static final int PROTOCOL_RTSP = 1;
	public static final int PROTOCOL_HLS = 2;
	public static final int PROTOCOL_NETSDK = 3;
	public static final int PROTOCOL_LOCAL = 4;
	public static final int PROTOCOL_P2P = 5;

	public static final int TYPE_MTS = 0;
	public static final int TYPE_P2P = 1;

	public static void getTalkUrl(final String deviceSerial, final int channelId, final String userName,
			final String psw, final int subType, final boolean encrypt, final boolean useMts, final long context,
			final Handler handler) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Future<?> getP2PUrlRes = null;
				if (!useMts) {
					getP2PUrlRes = CustomExecutor.getInstance().sumbit(
							new GetTalkP2PUrlTask(deviceSerial, channelId, context));
				}
				int p2pPort = 0;

				if (getP2PUrlRes != null) {
					try {
						// Only 50 milliseconds are allowed for the port, so a P2P task that is not
						// nearly done falls through to MTS; any exception leaves p2pPort at 0.
						p2pPort = (Integer) getP2PUrlRes.get(50L, TimeUnit.MILLISECONDS);
					} catch (Exception e) {
						// P2P端口获取失败时使用MTS地址
					}
				}
				try {
					if (p2pPort > 0) {
						StringBuilder p2pUrlx = new StringBuilder();
						p2pUrlx.append("rtsp://"+userName + ":" + psw + "@127.0.0.1:");
						p2pUrlx.append(p2pPort);
						p2pUrlx.append("/cam/realmonitor?channel="+(channelId + 1)+"&subtype="+subType);
						if (encrypt) {
							p2pUrlx.append("&encrypt=1");
						}
						LogHelper.d(tag, "LCSDK_Talk p2pUrl port" + p2pPort, null);
						handler.obtainMessage(TYPE_P2P, p2pUrlx.toString()).sendToTarget();
					} else {
						// Submitted only now and awaited for up to 5 seconds; a timeout lands in
						// the catch below.
						Future<?> getMtsUrlRes = CustomExecutor.getInstance().sumbit(
								new GetTalkRestUrlTask(deviceSerial, channelId, subType, encrypt));
						String url = (String) getMtsUrlRes.get(5L, TimeUnit.SECONDS);
						LogHelper.d(tag, "LCSDK_Talk rtspUrl" + url, null);
						handler.obtainMessage(TYPE_MTS, url).sendToTarget();
					}
				} catch (Exception e) {
					LogHelper.d(tag, "receive an exception" + e, null);
					// Failures arrive as TYPE_MTS with a null obj, so the handler must null-check
					// the URL.
					handler.obtainMessage(TYPE_MTS, null).sendToTarget();
					e.printStackTrace();
				}
			}
		}).start();
	}
}
