package com.cloud.saas.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

	public static String buildDevRecordUrlEx(int port, String fileid, String name, String pwd, boolean encrypt) {
		String url;
		if (encrypt) {
			url = String
					.format(Locale.US,
							"rtsp://%s:%s@%s:%d/%s&encrypt=1",
							name, pwd, "127.0.0.1", port, fileid);
		} else {
			url = String
					.format(Locale.US,
							"rtsp://%s:%s@%s:%d/%s",
							name, pwd, "127.0.0.1", port, fileid);
		}

		return url;
	}

	public static String buildDevRecordUrl(int port, int channelId, String name, String pwd, long beginTime,
			long endTime, boolean encrypt) {

		String url = null;
		// Uses the default time zone and the US locale. A time in milliseconds is formatted as
		// yyyy_MM_dd_HH_mm_ss local time.
		SimpleDateFormat date = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);
		String begin = date.format(new Date(beginTime));
		String end = date.format(new Date(endTime));

		// channelId is zero-based here, and the URL carries channelId + 1, so channel 0 becomes
		// channel=1.
		if (encrypt) {
			url = String
					.format(Locale.US,
							"rtsp://%s:%s@%s:%d/cam/playback?channel=%d&starttime=%s&endtime=%s&encrypt=1",
							name, pwd, "127.0.0.1", port, channelId + 1, begin, end);
		} else {
			url = String
					.format(Locale.US,
							"rtsp://%s:%s@%s:%d/cam/playback?channel=%d&starttime=%s&endtime=%s",
							name, pwd, "127.0.0.1", port, channelId + 1, begin, end);
		}

		return url;
	}

	/**
	 * Unlike the other builders, encrypt is an int written as it is, for example encrypt=0, and
	 * subtype is always appended.
	 */
	public static String buildP2pUrl(int p2pPort, int channelId, String user, String pwd, int typeSubtype, int encrypt) {
		String url = "rtsp://" + user + ":" + pwd + "@" + "127.0.0.1" + ":" + p2pPort + "/cam/realmonitor?channel=" + (channelId + 1)
				+ "&subtype=" + typeSubtype + "&encrypt=" + encrypt;

		return url;
	}

	/**
	 * Each overload returns true when any of its arguments is null.
	 */
	public static boolean checkNUll(Object p1) {
		return p1 == null;
	}

	public static boolean checkNUll(Object p1, Object p2) {
		return p1 == null || p2 == null;
	}

	public static boolean checkNUll(Object ipport, Object username, Object password) {
		return ipport == null || username == null || password == null;
	}

	public static boolean checkNUll(Object ipport, Object username, Object password, Object devsn) {
		return ipport == null || username == null || password == null || devsn == null;
	}

	/**
	 * Returns the current time in milliseconds, so two calls within the same millisecond give the
	 * same value.
	 */
	public static long generateUUID(){
		long time = System.currentTimeMillis();
		return time;
	}
}
