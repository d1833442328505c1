/*
 * Facade over the Login singleton for device login and connection handling. Each call logs a debug
 * line, rejects null required arguments where it checks them, then forwards to the Login instance
 * captured when this wrapper was built. Callers share one lazily created instance, call init with
 * the server address and credentials, and register callbacks through setListener; clearInstance
 * drops the shared wrapper so the next getInstance builds a fresh one.
 */
package com.cloud.saas.saassdk;

import com.cloud.saas.listener.LoginAdaptListener;
import com.cloud.saas.login.Login;
import com.cloud.saas.login.LoginListener;
import com.cloud.saas.utils.Utils;
import com.mm.android.dahua.utility.LogHelper;

public class LCSDK_Login {

	private final static String tag = "LCSDK";

	/**
	 * volatile so the double-checked locking in getInstance hands other threads a fully
	 * constructed object.
	 */
	private static volatile LCSDK_Login sInstance = null;

	private Login mLogin;

	private LCSDK_Login(){
		LogHelper.d(tag, "new LCSDK_Login", null);
		// Captured once per wrapper; only clearInstance followed by getInstance makes this class
		// call Login.getInstance() again.
		mLogin = Login.getInstance();
	}

	public static void clearInstance() {
		// Callers still holding the old wrapper keep using it; only later getInstance calls see
		// the new one.
		sInstance = null;
	}

	public static LCSDK_Login getInstance() {
		if (sInstance == null) {
			// The lock is on Login.class, so creation is serialized with any other code locking
			// that class; the inner null check stops two threads that both saw null from building
			// two wrappers.
			synchronized (Login.class) {
				if (sInstance == null) {
					sInstance = new LCSDK_Login();
				}
			}
		}
		return sInstance;
	}

	public boolean addDevices(String deviceSerial) {
		// A null serial returns false without reaching Login; an empty string is not rejected.
		if (Utils.checkNUll(deviceSerial)) {
			LogHelper.d(tag, "LCSDK_Login addDevices error! param is null", null);
			return false;
		}
		LogHelper.d(tag, "LCSDK_Login addDevices" + deviceSerial, null);
		return mLogin.addDevices(deviceSerial);
	}

	public void delAllDevices() {
		LogHelper.d(tag, "LCSDK_Login delAllDevices", null);
		mLogin.delAllDevices();
	}

	public boolean delDevices(String deviceSerial) {
		if (Utils.checkNUll(deviceSerial)) {
			LogHelper.d(tag, "LCSDK_Login delDevices error! param is null", null);
			return false;
		}
		LogHelper.d(tag, "LCSDK_Login delDevices" + deviceSerial, null);
		return mLogin.delDevices(deviceSerial);
	}

	public boolean disConnectAll() {
		LogHelper.d(tag, "LCSDK_Login disConnectAll", null);
		return mLogin.disConnectAll();
	}

	public String getDevLogInfo(String deviceSerial){
		LogHelper.d(tag, "Easy4ipSDK_Login getDevLogInfo", null);
		return mLogin.getDevLogInfo(deviceSerial);
	}

	public int getDevState(String deviceSerial) {
		LogHelper.d(tag, "Easy4ipSDK_Login getDevState", null);
		return mLogin.getDevState(deviceSerial);
	}

	public int getErrNo(String deviceSerial) {
		LogHelper.d(tag, "Easy4ipSDK_Login getErrNo", null);
		return mLogin.getErrNo(deviceSerial);
	}

	public long getNetSDKHandler(String deviceSerial,int userType){
		LogHelper.d(tag, "Easy4ipSDK_Login getNetSDKHandler", null);
		return mLogin.getNetSDKHandler(deviceSerial,userType);
	}

	public int getP2PPort(String deviceSerial,int userType){
		LogHelper.d(tag, "Easy4ipSDK_Login getP2PPort", null);
		return mLogin.getP2PPort(deviceSerial,userType);
	}

	public int getP2PPort(String deviceSerial, int sessionId, int getType) {
		LogHelper.d(tag, "Easy4ipSDK_Login getP2PPort", null);
		return mLogin.getP2PPort(deviceSerial, sessionId, getType);
	}

	public void init(String ipport, int stunPort, String username, String password) {
		LogHelper.d(tag, "LCSDK_Login init" + ipport + stunPort + username, null);
		// Any null among address, user name and password makes init return silently after the log
		// above; stunPort is not checked.
		if (Utils.checkNUll(ipport, username, password)) {
			LogHelper.d(tag, "init error! param is null", null);
			return;
		}
		mLogin.init(ipport, stunPort, username, password);
	}

	public boolean reConnectAll() {
		LogHelper.d(tag, "LCSDK_Login reConnectAll", null);
		return mLogin.reConnectAll();
	}

	public void setClientId(String id) {
		LogHelper.d(tag, "LCSDK_Login setClientId" + id, null);
		mLogin.setClientId(id);
	}

	public void setListener(final LCSDK_LoginListener listener) {
		// Each call wraps the listener in a new adapter and adds it as an observer of the shared
		// LoginListener; nothing in this class removes one again.
		LoginAdaptListener adapterListener = new LoginAdaptListener(listener);
		LoginListener.getInstance().addObserver(adapterListener);
	}

	public void setMaxDeviceNum(int num) {
		LogHelper.d(tag, "LCSDK_Login setMaxDeviceNum" + num, null);
		mLogin.setMaxDeviceNum(num);
	}

	public void uninit() {
		mLogin.uninit();
	}

}
