/*
 * Holds a token endpoint reply. The fields are named like the JSON keys so Gson fills them by
 * reflection, and the accessors expose them in Java style. OAuth2Client also builds one by hand to
 * carry the requestfailed error.
 */
package com.telberen.client.oauth2;

public class AccessTokenResponse {
	private String access_token;
	private String error;
	/**
	 * When the reply has no expires_in key, Gson leaves this at 0.
	 */
	private int expires_in;
	private String token_type;

	public String getAccessToken() {
		return access_token;
	}

	public String getError() {
		return error;
	}

	public int getExpiresIn() {
		return expires_in;
	}

	public String getTokenType() {
		return this.token_type;
	}

	public void setAccessToken(String access_token) {
		this.access_token = access_token;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setExpiresIn(int expires_in) {
		this.expires_in = expires_in;
	}

	public void setTokenType(String token_type) {
		this.token_type = token_type;
	}
}
