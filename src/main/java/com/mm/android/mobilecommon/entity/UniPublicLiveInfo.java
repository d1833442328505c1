/*
 * Carries the result of a public live-stream request: url and page, an access token, a result
 * code, a start time, a validity length in seconds and an expiry value.
 */
package com.mm.android.mobilecommon.entity;

public class UniPublicLiveInfo extends DataInfo {

	private String url;

	private String page;

	private String token;

	/**
	 * Starts at 0 and, like startTime and validSeconds, is only stored; no method here derives one
	 * value from the others.
	 */
	private long publicExpire = 0;

	public long getPublicExpire() {
		return publicExpire;
	}

	public void setPublicExpire(long publicExpire) {
		this.publicExpire = publicExpire;
	}

	private long validSeconds;

	private long startTime;

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	private int resultCode;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getValidSeconds() {
		return validSeconds;
	}

	public void setValidSeconds(long validSeconds) {
		this.validSeconds = validSeconds;
	}


}
