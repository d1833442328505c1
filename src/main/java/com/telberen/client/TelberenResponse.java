/*
 * Base class for API responses that holds the transport-level result (code, desc, raw body, date
 * string, session id), which is filled through the setters, and the API-level result in apiRetCode
 * and apiRetDesc, which subclasses fill in parse. setBody must run before parse, because
 * SaasApiResponse reads getBody() there.
 */
package com.telberen.client;

/**
 * Hsview业务请求响应
 *
 */
public abstract class TelberenResponse {
	
	/**
	 * CODE_SUCCESS and API_SUCCESS share the value 1000 while SAAS_API_SUCCESS is 10000, so a
	 * success check has to use the constant for its own API family.
	 */
	public static final int CODE_SUCCESS = 1000;
	public static final int SAAS_API_SUCCESS = 10000;
	public static final int API_SUCCESS = 1000;

	private int code;
	private String desc;
	private String body;
	private String dateStr;
	
	/**
	 * Saas 业务中用到的 request 中的返回的 session-id
	 */
	private String sessionId = null;
	
	/**
	 * Protected so that subclasses' parse can assign it directly; it stays 0, and apiRetDesc stays
	 * null, until a parse succeeds in setting them.
	 */
	protected int apiRetCode;
	protected String apiRetDesc;
	
	public int getApiRetCode() {
		return apiRetCode;
	}

	public String getApiRetDesc() {
		return apiRetDesc;
	}

	public String getBody() {
		return body;
	}

	public int getCode() {
		return code;
	}
	
	/**
	 * 响应中日期头的名称
	 * @return
	 */
	public abstract String getDateHeader();

	public String getDateStr() {
		return dateStr;
	}

	public String getDesc() {
		return desc;
	}
	
	public String getSessionId()
	{
		return sessionId;
	}
	
	/**
	 * 分析返回
	 */
	public abstract void parse();

	public void setBody(String body) {
		this.body = body;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}
	
}
