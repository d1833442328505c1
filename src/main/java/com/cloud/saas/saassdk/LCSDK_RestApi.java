/*
 * Entry point for configuring the REST layer through a lazily created singleton. Credentials are
 * null-checked before they go to RestApi, and client identity values are set on
 * TelberenClientEnvironment_inside. init and init_Md5 take the same path and differ only in
 * whether a plain or an MD5 password string is forwarded.
 */
package com.cloud.saas.saassdk;

import com.cloud.saas.common.rest.client.TelberenClientEnvironment_inside;
import com.cloud.saas.rest.RestApi;
import com.cloud.saas.utils.Utils;
import com.mm.android.dahua.utility.LogHelper;

public class LCSDK_RestApi {

	private final static String tag = "LCSDK";

	private static volatile LCSDK_RestApi sInstance = null;

	private RestApi mRestApi;

	public static LCSDK_RestApi getInstance() {
		if(sInstance == null) {
			// Double-checked creation locks on RestApi.class; the volatile field makes the
			// finished instance visible to other threads.
			synchronized (RestApi.class) {
				if (sInstance == null) {
					sInstance = new LCSDK_RestApi();
				}
			}
		}
		return sInstance;
	}

	private LCSDK_RestApi() {
		mRestApi = RestApi.getInstance();
	}

	public void init(String ipport, int mainVersion, String username, String password) {
		// A null address, user name or password logs and returns without calling RestApi;
		// mainVersion is passed through unchecked.
		if (Utils.checkNUll(ipport, username, password)) {
			LogHelper.d(tag, "LCSDK_RestApi init error! param is null", null);
			return;
		}
		mRestApi.init(ipport, mainVersion, username, password);
	}
	
	public void init_Md5(String ipport, int mainVersion, String username, String md5pswd) {
		if (Utils.checkNUll(ipport, username, md5pswd)) {
			LogHelper.d(tag, "LCSDK_RestApi init_Md5 error! param is null", null);
			return;
		}
		mRestApi.init_Md5(ipport, mainVersion, username, md5pswd);
	}
	
	public void setClient(String project, String clientType) {
		if (Utils.checkNUll(project, clientType)) {
			LogHelper.d(tag, "LCSDK_RestApi error! param is null", null);
			return;
		}
		TelberenClientEnvironment_inside.setClient(project, clientType);
	}

	/**
	 * Unlike setClient, these setters forward their arguments with no null check.
	 */
	public void setClientProject(String project){
		TelberenClientEnvironment_inside.setProject(project);
	}

	public void setClientPushId(String pushId){
		TelberenClientEnvironment_inside.setClientPushId(pushId);
	}

	public void setClientUaInfo(String os, String osVersion, String systemModel, String manufacturer, String hi3520) {
		// The five caller values are forwarded with a fixed app-name string and an empty string
		// added as the last two arguments.
		TelberenClientEnvironment_inside.setClientUaInfo(os, osVersion, systemModel, manufacturer, hi3520, "dmssbaseapp", "");
	}

	public void setClientVersion(String AppVersion){
		TelberenClientEnvironment_inside.setClientVersion(AppVersion);
	}
}
