/*
 * Holds process-wide client settings in static fields that requests read while they are built and
 * signed. Identity fields (type, MAC, push id, version, project, timezone) go into the civil
 * request body. The UA fields feed the x-hs-client-ua header, apiVersion goes into x-hs-apiver,
 * and prefixUri is prepended to civil method names. Each value is read when a request is built or
 * signed, so it must be set before that request is sent.
 */
package com.cloud.saas.common.rest.client;

import com.cloud.saas.common.rest.utils.BaseLogger_inside;

public abstract class TelberenClientEnvironment_inside {
	/**
	 * Empty string is the "unset" marker. While the five fields checked by
	 * CivilApiRequest_inside.sign are all "", no x-hs-client-ua header is built.
	 */
	private static String client_ua_clientType = "";
	private static String client_ua_clientVersion = "";
	private static String client_ua_clientOV = "";
	private static String client_ua_terminalModel = "";
	private static String client_ua_terminalId = "";
	private static String client_ua_appid = "";
	private static String client_ua_project = "";

	private static String clientType = "";
	private static String clientMac = "";
	private static String clientPushId = "";
	private static String clientVersion = "";

	/**
	 * Sent as the x-hs-apiver header value on every civil request.
	 */
	private static String apiVersion = "1.0";
	/**
	 * Unlike the other identity fields this starts as null, and buildCivilApi omits clientTimezone
	 * while it is null.
	 */
	private static String clientTimezone = null;
	private static String project = "";
	/**
	 * Civil method names are appended with no separator, so the trailing slash here is what
	 * divides prefix from name.
	 */
	private static String prefixUri = "/civil/api/";
	private static String saasPrefixUri = "/pcs/v1/";
	
	/**
	 * Proxy settings default to null. setProxy or the single setters store them.
	 */
	private static String proxyHost = null;
	private static Integer proxyPort = null;
	private static String proxyUser = null;
	private static String proxyPassword = null;
	
	/**
	 * A default logger exists from class load, so getLogger never returns null unless setLogger is
	 * passed null.
	 */
	private static BaseLogger_inside logger = new BaseLogger_inside();
	
	public static String getApiVersion() {
		return apiVersion;
	}

	public static String getClientMac() {
		return clientMac;
	}
	
	public static String getClientPushId() {
		return clientPushId;
	}
	
	public static String getClientTimezone() {
		return clientTimezone;
	}
	
	public static String getClientType() {
		return clientType;
	}
	
	public static String getClientUaAppid() {
		return client_ua_appid;
	}
	
	public static String getClientUaClientOV() {
		return client_ua_clientOV;
	}
	
	public static String getClientUaClientType() {
		return client_ua_clientType;
	}
	
	public static String getClientUaClientVersion() {
		return client_ua_clientVersion;
	}
	
	public static String getClientUaProject() {
		return client_ua_project;
	}
	
	public static String getClientUaTerminalId() {
		return client_ua_terminalId;
	}
	
	public static String getClientUaTerminalModel() {
		return client_ua_terminalModel;
	}
	
	public static String getClientVersion() {
		return clientVersion;
	}
	
	public static BaseLogger_inside getLogger() {
		return logger;
	}
	
	public static String getPrefixUri() {
		return prefixUri;
	}
	
	public static String getProject() {
		return project;
	}
	
	public static String getProxyPassword() {
		return proxyPassword;
	}
	
	public static Integer getProxyPort() {
		return proxyPort;
	}
	
	public static String getProxyUser() {
		return proxyUser;
	}

	public static String getSaasPrefixUri() {
		return saasPrefixUri;
	}
	
	public static String getproxyHost() {
		return proxyHost;
	}

	public static void setApiVersion(String apiVersion) {
		TelberenClientEnvironment_inside.apiVersion = apiVersion;
	}
	
	/**
	 * Type and MAC are always replaced together.
	 */
	public static void setClient(String type, String mac) {
		clientType = type;
		clientMac = mac;
	}

	public static void setClientPushId(String clientPushId) {
		TelberenClientEnvironment_inside.clientPushId = clientPushId;
	}
	
	public static void setClientTimezone(String clientTimezone) {
		TelberenClientEnvironment_inside.clientTimezone = clientTimezone;
	}
	
	/**
	 * All seven UA values are replaced at once. Passing "" for a field marks it unset for the
	 * header check in the civil signer.
	 */
	public static void setClientUaInfo(String clientType, String clientVersion,
			String clientOV, String terminalModel, String terminalId, String appid, String project) {
		client_ua_clientType = clientType;
		client_ua_clientVersion = clientVersion;
		client_ua_clientOV = clientOV;
		client_ua_terminalModel = terminalModel;
		client_ua_terminalId = terminalId;
		client_ua_appid = appid;
		client_ua_project = project;
	}
	
	public static void setClientVersion(String clientVersion) {
		TelberenClientEnvironment_inside.clientVersion = clientVersion;
	}

	/**
	 * Swapping the logger drops any level set earlier through setLoglevel, because that level
	 * lives on the old logger object.
	 */
	public static void setLogger(BaseLogger_inside logger) {
		TelberenClientEnvironment_inside.logger = logger;
	}

	/**
	 * Changes the level on whichever logger is current when this is called.
	 */
	public static void setLoglevel(BaseLogger_inside.LOGLEVEL level) {
		logger.setLogLevel(level);
	}
	
	public static void setPrefixUri(String prefixUri) {
		TelberenClientEnvironment_inside.prefixUri = prefixUri;
	}

	public static void setProject(String project) {
		TelberenClientEnvironment_inside.project = project;
	}

	/**
	 * Replaces all four proxy values together. The single setters change one at a time.
	 */
	public static void setProxy(String host, Integer port, String user, String password) {
		proxyHost = host;
		proxyPort = port;
		proxyUser = user;
		proxyPassword = password;
	}

	public static void setProxyPassword(String proxyPassword) {
		TelberenClientEnvironment_inside.proxyPassword = proxyPassword;
	}
	
	public static void setProxyPort(Integer proxyPort) {
		TelberenClientEnvironment_inside.proxyPort = proxyPort;
	}
	
	public static void setProxyUser(String proxyUser) {
		TelberenClientEnvironment_inside.proxyUser = proxyUser;
	}
	
	public static void setSaasPrefixUri(String uri) {
		TelberenClientEnvironment_inside.saasPrefixUri = uri;
	}
	public static void setproxyHost(String proxyHost) {
		TelberenClientEnvironment_inside.proxyHost = proxyHost;
	}
}
