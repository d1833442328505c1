package com.telberen.client;

import java.net.HttpURLConnection;

/**
 * One REST call of the cloud: build() fills method, uri, body and content type from the request's
 * data, sign() adds the authentication headers to the open connection, and createResponse() gives
 * the response object that TelberenClient fills and parses.
 */
public abstract class TelberenRequest {

	public enum Method {
		GET, POST
	}

	private Method method = Method.GET;
	private String uri;
	private String body = "";
	private String contentType;

	public abstract boolean build();

	public abstract boolean sign(HttpURLConnection conn, String username, String password, String date, String sessionId);

	public abstract TelberenResponse createResponse();

	public Method getMethod() {
		return method;
	}

	public void setMethod(Method method) {
		this.method = method;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	/**
	 * A GET request has no body; it reads as "" so that the content digest can still be taken.
	 */
	public String getBody() {
		return body == null ? "" : body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
}
