/*
 * Holds process-wide client settings in static fields: API, SDK and system versions, app id and
 * secret, proxy details, the URI prefix, CA settings and client identity values. Setters overwrite
 * values without checks. init fills the identity fields from the running Android application:
 * device model and release, Wi-Fi MAC address, and a safe code made from the package name and the
 * SHA-1 of its first signing certificate. The class is abstract and has only static members, so it
 * is used without instances.
 */
package com.lorreno.opensdk.api.client;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.MessageDigest;

public abstract class ClientEnvironment {

	// Client基本环境信息
	private static Context context;
	private static String apiVersion = "";
	private static String sdkVersion = "";
	/**
	 * Defaults that remain in effect until init or a setter replaces them.
	 */
	private static String clientType = "0";
	private static String clientMac = "";
	private static String clientVersion = "";
	private static String clientSafeCode = "";
	private static String prefixUri = "/openapi/";
	private static String proVersion = "";


	// 应用配置信息
	private static String appId = "";
	private static String appSecret = "";

	/* 代理服务器设置 */
	private static String proxyHost = null;
	/**
	 * All proxy settings stay null until setProxy or the single-field setters assign them.
	 */
	private static Integer proxyPort = null;
	private static String proxyUser = null;
	private static String proxyPassword = null;



	public static String getApiVersion() {
		return apiVersion;
	}

	public static String getAppId() {
		return appId;
	}

	public static String getAppSecret() {
		return appSecret;
	}

	public static String getCaPath() {
		return sCaPath;
	}

	public static int getCaSwitch() {
		return iSwitch;
	}

	public static String getClientMac() {
		return clientMac;
	}

	public static String getClientSafeCode() {
		return clientSafeCode;
	}

	public static String getClientType() {
		return clientType;
	}

	public static String getClientVersion() {
		return clientVersion;
	}

	public static Context getContext() {
		return context;
	}

	public static String getPrefixUri() {
		return prefixUri;
	}

	public static String getProxyPassword() {
		return ClientEnvironment.proxyPassword;
	}

	public static Integer getProxyPort() {
		return ClientEnvironment.proxyPort;
	}

	public static String getProxyUser() {
		return ClientEnvironment.proxyUser;
	}

	public static String getSdkVersion() {
		return sdkVersion;
	}
	public static String getSysVersion() {
		return proVersion;
	}

	/**
	 * The Context is obtained through reflection on ActivityThread.currentApplication. Any failure
	 * is printed and swallowed, which leaves the remaining fields as they were. For example, if
	 * the package lookup throws, clientSafeCode remains the bare package name.
	 */
	public static void init() {
		try {
			Class<?> atClass = Class.forName("android.app.ActivityThread");
			Method method = atClass.getMethod("currentApplication");
			context = (Context) method.invoke(null, (Object[]) null);

			clientVersion = Build.MODEL + "-" + Build.VERSION.RELEASE;
			try {
				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				// A null address or any exception ends in the fixed fallback below, so clientMac
				// is never null after this step.
				clientMac = wifiInfo.getMacAddress();
			} catch (Exception e) {
				e.printStackTrace();
				clientMac = null;
			}
			if(clientMac == null){
				clientMac = "ff:ff:ff:ff:ff:ff";
			}
			clientSafeCode = context.getPackageName();
			// Only the first signature is hashed; an empty array throws, and the outer catch
			// handles it.
			Signature[] sign = context.getPackageManager().getPackageInfo(
					clientSafeCode, PackageManager.GET_SIGNATURES).signatures;

			MessageDigest digest = MessageDigest.getInstance("SHA1");
			digest.update(sign[0].toByteArray());

			byte[] array = digest.digest(); // 20 bytes
			char code[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
					'A', 'B', 'C', 'D', 'E', 'F' };
			StringBuilder sb = new StringBuilder(array.length * 2);
			// Each byte gives two uppercase hex digits. For 0xA5 (-91 as a byte), b & 0xF0 gives
			// 0xA0 and shifting gives 10, so 'A'; b & 0x0F gives 5. The mask also removes sign
			// extension.
			for (int i = 0; i < array.length; i++) {
				byte b = array[i];
				sb.append(code[(b & 0xF0) >> 4]);
				sb.append(code[b & 0x0F]);
			}

			// The package name and the 40 hex characters are joined with no separator before URL
			// encoding.
			clientSafeCode = URLEncoder.encode(clientSafeCode + sb, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setCaInfo(int iCaSwitch, String caPath) {
		iSwitch = iCaSwitch;
		sCaPath = caPath;
	}



	/**
	 * Replaces the value computed by init; calling init afterwards overwrites it again.
	 */
	public static void setClientSafeCode(String clientSafeCode) {
		ClientEnvironment.clientSafeCode = clientSafeCode;
	}

	public static void setLCVersion(String apiVer, String sdkVer, String proVer) {
		apiVersion = apiVer;
		sdkVersion = sdkVer;
		proVersion = proVer;
	}

	public static void setPrefixUri(String uri) {
		prefixUri = uri;
	}

	/**
	 * Replaces all four proxy values together, nulls included.
	 */
	public static void setProxy(String host, Integer port, String user, String password) {
		ClientEnvironment.proxyHost = host;
		ClientEnvironment.proxyPort = port;
		ClientEnvironment.proxyUser = user;
		ClientEnvironment.proxyPassword = password;
	}

	public static void setProxyPassword(String proxyPassword) {
		ClientEnvironment.proxyPassword = proxyPassword;
	}

	public static void setProxyPort(Integer proxyPort) {
		ClientEnvironment.proxyPort = proxyPort;
	}

	public static void setProxyUser(String proxyUser) {
		ClientEnvironment.proxyUser = proxyUser;
	}

	public static void setSystem(String appId, String appSecret) {
		ClientEnvironment.appId = appId;
		ClientEnvironment.appSecret = appSecret;
	}

	public static String getproxyHost() {
		return proxyHost;
	}

	public static void setproxyHost(String proxyHost) {
		ClientEnvironment.proxyHost = proxyHost;
	}
	/**
	 * Placed after the methods but still initialised before any of them can run, because it is a
	 * static field initialiser.
	 */
	private static int iSwitch = 1;//默认开启ca模式
	private static String sCaPath = "";


}
