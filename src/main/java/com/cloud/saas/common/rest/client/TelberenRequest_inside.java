package com.cloud.saas.common.rest.client;

import java.net.HttpURLConnection;

/**
 * One REST call of the SaaS stream services: build() fills method, uri, body and content type,
 * sign() adds the authentication headers, createResponse() gives the response to fill.
 */
public abstract class TelberenRequest_inside {

	public enum Method {
		GET, POST
	}

	private Method method = Method.GET;
	private String uri;
	private String body = "";
	private String contentType;

	public abstract boolean build();

	public abstract boolean sign(HttpURLConnection connection, String username, String password, String realm, String sessionId);

	public abstract TelberenResponse_inside createResponse();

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
