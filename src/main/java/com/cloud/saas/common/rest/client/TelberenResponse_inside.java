package com.cloud.saas.common.rest.client;

/**
 * Holds the HTTP status, body, session id and server date of one call. apiRetCode and apiRetDesc
 * are filled by the subclass parse().
 */
public abstract class TelberenResponse_inside {
	// 接口返回值：状态码code与描述desc
	public static final int CODE_SUCCESS = 1000;
	/**
	 * Both constants are 1000. The client also accepts 0 as API success.
	 */
	public static final int API_SUCCESS = 1000;
	
	// http 返回值
	private int code;
	private String desc;
	private String dateStr;
	// http body
	private String body;
	
	// api 返回值，由子类解析取得
	protected int apiRetCode;
	protected String apiRetDesc;
	private String sessionId = null;
	
	// get/set of http code & desc.
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDateStr() {
		return dateStr;
	}
	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}
	
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	// access method of body.
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	
	// access method of api return code & desc.
	public int getApiRetCode() {
		return apiRetCode;
	}
	public String getApiRetDesc() {
		return apiRetDesc;
	}
	
	// parse body function.
	public abstract String getDateHeader();
	/**
	 * Only called for HTTP 200 responses.
	 */
	public abstract void parse();
	
}
