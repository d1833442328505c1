/*
 * Holds the process-wide static settings that requests and responses read: the client user-agent
 * fields that SaasApiRequest.sign serializes into the x-pcs-client-ua header, the API version, the
 * two URI prefixes, CA and proxy settings, and the shared logger. Every member is static and the
 * class is abstract, so there is one copy per class loader and callers use it only through its
 * static getters and setters. Values are read at the time a request is built or signed, so they
 * must be set beforehand; a change affects every later request, and there is no synchronization
 * between threads writing and reading them.
 */
package com.telberen.client;

/*
 * Api请求环境类，存放相关参数
 */
public abstract class TelberenClientEnvironment {
	
	/**
	 * 客户端user-agent信息
	 */
	private static String client_ua_clientType = "";
	private static String client_ua_clientVersion = "";
	private static String client_ua_clientOV = "";
	private static String client_ua_clientOS = "";
	private static String client_ua_terminalModel = "";
	private static String client_ua_terminalId = "";
	private static String client_ua_appid = "";
	private static String client_ua_project = "";
	private static String client_ua_language = "";
	private static String client_ua_clientProtocolVersion = "";
	/**
	 * Each client_ua_ field is put into the Client-Ua JSON under a fixed key by
	 * SaasApiRequest.sign, so the initial values are what gets sent until setClientUaInfo is
	 * called.
	 */
	private static String client_ua_timezoneOffset = "";
	
	/**
	 * 客户端类型
	 */
	private static String clientType = "";
	/**
	 * 客户端标识
	 */
	private static String clientMac = "";

	/**
	 * 客户端推送id
	 */
	private static String clientPushId = "";

	/**
	 * 客户端版本号
	 */
	private static String clientVersion = "";
	
	/**
	 * Sdk当前使用的Api 版本号
	 */
	private static String apiVersion = "1.0";
	
	/**
	 * 时区
	 */
	private static String clientTimezone = null;

	/**
	 * 旧版本 AppId
	 */
	private static String oldVAppid = "";

	/**
	 * 旧版本 Project
	 */
	private static String oldVProject = "";

	/**
	 * v2 project
	 */
	private static String project = "";
	/**
	 * 获取非PCS端口的rest接口的公共前缀 默认是/civil/api/
	 */
	private static String prefixUri = "/civil/api/";
	/**
	 * 获取PCS端口的rest的Api接口的公共前缀 默认是/pcs/v1/
	 */
	private static String saasPrefixUri = "/pcs/v1/";
	
	/**
	 * iSwitch starts at 1 and is replaced, together with sCaPath, only through setCaInfo.
	 */
	private static int iSwitch = 1;
	private static String sCaPath = "";
	
	/**
	 * The proxy settings stay null until setProxy or their single setters are called; proxyPort is
	 * an Integer so that null can mean no port was given.
	 */
	private static String proxyHost = null;
	private static Integer proxyPort = null;
	private static String proxyUser = null;
	private static String proxyPassword = null;
	/**
	 * setLoglevel changes the level on whatever logger is stored here at that moment, so a logger
	 * installed afterwards with setLogger keeps its own level.
	 */
	private static BaseLogger logger = new BaseLogger();
	
	public static String getApiVersion() {
		// Starts as "1.0" and is passed to HttpHsSignature.setVersion on every SaaS signing.
		return apiVersion;
	}

	public static String getCaPath()
	{
		return sCaPath;
	}

	public static int getCaSwitch()
	{
		return iSwitch;
	}
	
	public static String getClientMac() {
		return clientMac;
	}

	public static String getClientPushId() {
		return clientPushId;
	}

	public static String getClientTimezone() {
		// Unlike most string settings here, the timezone starts as null, so readers must allow for
		// a null value until setClientTimezone is called.
		return clientTimezone;
	}

	public static String getClientType() {
		return clientType;
	}
	
	public static String getClientUaAppid() {
		return client_ua_appid;
	}
	
	public static String getClientUaClientOS() {
		return client_ua_clientOS;
	}
	
	public static String getClientUaClientOV() {
		return client_ua_clientOV;
	}

	public static String getClientUaClientProtocolVersion() {
		return client_ua_clientProtocolVersion;
	}

	public static String getClientUaClientType() {
		return client_ua_clientType;
	}

	public static String getClientUaClientVersion() {
		return client_ua_clientVersion;
	}

	public static String getClientUaLanguage() {
		return client_ua_language;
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

	public static String getClientUaTimezoneOffset() {
		return client_ua_timezoneOffset;
	}

	public static String getClientVersion() {
		return clientVersion;
	}

	public static BaseLogger getLogger() {
		return logger;
	}

	/**
	 * 旧版本定义的 vAppid
	 * 
	 * @return
	 */
	public static String getOldvAppid() {
		return oldVAppid;
	}

	/**
	 * 旧版本定义的 vProject
	 * 
	 * @return
	 */
	public static String getOldvProject() {
		return oldVProject;
	}

	public static String getPrefixUri() {
		return prefixUri;
	}

	/**
	 * v2 project
	 * 
	 * @return
	 */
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
		// Read by buildSaasApi and prepended by plain string concatenation, so the value should
		// end with "/" when endpoint paths do not start with one.
		return saasPrefixUri;
	}

	public static String getproxyHost() {
		return proxyHost;
	}
	
	public static void setApiVersion(String apiVersion) {
		TelberenClientEnvironment.apiVersion = apiVersion;
	}
	
	public static void setCaInfo(int iSwitch, String sCaPath)
	{
		// Both CA values are replaced together; there is no setter for just one of them.
		TelberenClientEnvironment.iSwitch = iSwitch;
		TelberenClientEnvironment.sCaPath = sCaPath;
	}

	public static void setClient(String clientType, String clientMac) {
		// These are the clientType and clientMac fields, separate from the client_ua_ fields that
		// go into the Client-Ua header.
		TelberenClientEnvironment.clientType = clientType;
		TelberenClientEnvironment.clientMac = clientMac;
	}

	/**
	 * 设置客户端推送id
	 * @param clientPushId
	 */
	public static void setClientPushId(String clientPushId) {
		TelberenClientEnvironment.clientPushId = clientPushId;
	}

	/**
	 * 设置时区
	 */
	public static void setClientTimezone(String clientTimezone) {
		TelberenClientEnvironment.clientTimezone = clientTimezone;
	}
	
	/**
	 * 设置所有UserAgent相关信息
	 * @param client_ua_clientType
	 * @param client_ua_clientVersion
	 * @param client_ua_clientOV
	 * @param client_ua_clientOS
	 * @param client_ua_terminalModel
	 * @param client_ua_terminalId
	 * @param client_ua_appid
	 * @param client_ua_project
	 * @param client_ua_language
	 * @param client_ua_clientProtocolVersion
	 * @param client_ua_timezoneOffset
	 */
	public static void setClientUaInfo(String client_ua_clientType, String client_ua_clientVersion, String client_ua_clientOV,
			String client_ua_clientOS, String client_ua_terminalModel, String client_ua_terminalId, String client_ua_appid,
			String client_ua_project, String client_ua_language, String client_ua_clientProtocolVersion,
			String client_ua_timezoneOffset) {
		// All eleven user-agent fields are replaced at once in parameter order; a null argument is
		// stored as is, and org.json's put with a null value removes the key, so that field is
		// left out of the Client-Ua JSON.
		TelberenClientEnvironment.client_ua_clientType = client_ua_clientType;
		TelberenClientEnvironment.client_ua_clientVersion = client_ua_clientVersion;
		TelberenClientEnvironment.client_ua_clientOV = client_ua_clientOV;
		TelberenClientEnvironment.client_ua_clientOS = client_ua_clientOS;
		TelberenClientEnvironment.client_ua_terminalModel = client_ua_terminalModel;
		TelberenClientEnvironment.client_ua_terminalId = client_ua_terminalId;
		TelberenClientEnvironment.client_ua_appid = client_ua_appid;
		TelberenClientEnvironment.client_ua_project = client_ua_project;
		TelberenClientEnvironment.client_ua_language = client_ua_language;
		TelberenClientEnvironment.client_ua_clientProtocolVersion = client_ua_clientProtocolVersion;
		TelberenClientEnvironment.client_ua_timezoneOffset = client_ua_timezoneOffset;
	}

	public static void setClientVersion(String clientVersion) {
		TelberenClientEnvironment.clientVersion = clientVersion;
	}
	
	public static void setLogger(BaseLogger logger)
    {
		TelberenClientEnvironment.logger = logger;
    }
	
	public static void setLoglevel(BaseLogger.LOGLEVEL loglevel)
    {
		// Acts on the logger object stored now; loggers captured earlier, such as one already held
		// by a SaasApiResponse, are affected only if they are the same object.
		logger.setLogLevel(loglevel);
    }
	
	/**
	 * 旧版本定义的 vAppid
	 * 
	 * @param vAppid
	 */
	public static void setOldvAppid(String vAppid) {
		TelberenClientEnvironment.oldVAppid = vAppid;
	}

	public static void setOldvProject(String vProject) {
		TelberenClientEnvironment.oldVProject = vProject;
	}

	/**
	 * 设置获取非PCS端口的rest的Api接口的公共前缀
	 * @param prefixUri
	 */
	public static void setPrefixUri(String prefixUri) {
		TelberenClientEnvironment.prefixUri = prefixUri;
	}

	/**
	 * 设置 v2 project
	 * 
	 * @param project
	 */
	public static void setProject(String project) {
		TelberenClientEnvironment.project = project;
	}

	/**
	 * 设置网络代理
	 * @param host 代理服务器的主机名
	 * @param port 代理服务器端口
	 * @param user 代理服务器用户名
	 * @param password 代理服务器用户密码
	 */
	public static void setProxy(String host, Integer port, String user, String password) {
		// Replaces all four proxy values, so passing null for one clears it even if it was set
		// earlier with its single setter.
		TelberenClientEnvironment.proxyHost = host;
		TelberenClientEnvironment.proxyPort = port;
		TelberenClientEnvironment.proxyUser = user;
		TelberenClientEnvironment.proxyPassword = password;
	}
	
	public static void setProxyPassword(String password) {
		TelberenClientEnvironment.proxyPassword = password;
	}
	
	public static void setProxyPort(Integer port) {
		TelberenClientEnvironment.proxyPort = port;
	}
	
	public static void setProxyUser(String user) {
		TelberenClientEnvironment.proxyUser = user;
	}

	/**
	 * 设置获取PCS端口的rest的Api接口的公共前缀
	 * @param saasPrefixUri
	 */
	public static void setSaasPrefixUri(String saasPrefixUri) {
		// Only requests built after this call see the new prefix, because buildSaasApi copies the
		// prefix into the URI at build time.
		TelberenClientEnvironment.saasPrefixUri = saasPrefixUri;
	}
	
	public static void setproxyHost(String host) {
		TelberenClientEnvironment.proxyHost = host;
	}
}
