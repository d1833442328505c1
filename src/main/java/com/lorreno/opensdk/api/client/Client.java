/*
 * Sends HTTP or HTTPS requests described by BaseRequest objects and wraps each reply in the
 * BaseResponse the request creates. Every call goes through requestOnce or requestOnce_cost: the
 * request is built with the shared static count, a connection is opened to the stored host plus
 * the request URI, and the reply code, message and body are copied into the response. The public
 * request methods then parse a 200 response and resend once if parsing fails. setHost must be
 * called before any request, since a null host fails at endsWith.
 */
package com.lorreno.opensdk.api.client;

import com.lorreno.opensdk.api.utils.BaseLogger;
import com.lorreno.opensdk.api.utils.ssl.TrustAllX509TrustManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class Client {

	static {
		// Sets the process-wide default for every HttpURLConnection, not only those opened here.
		HttpURLConnection.setFollowRedirects(true);
	}

	/**
	 * 以下为本次创建使用的SSLContext对象
	 */
	private static class SingletonHolder {
		/**
		 * Built once, when the holder is first touched by an HTTPS request; if getInstance or init
		 * throws, the exception is only printed and context stays null, so getSocketFactory then
		 * throws a NullPointerException.
		 */
		private static SSLContext context;
		static {
			try {
				context = SSLContext.getInstance("TLS");
				context.init(null, TrustAllX509TrustManager.getInstance(), null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private String host;

	/**
	 * Shared by all Client instances and passed to every request.build call; only addCount changes
	 * it.
	 */
	private static int count = 0;

	public static synchronized void addCount() {
		count++;
	}

	/**
	 * Returns null without opening a connection when build returns false; otherwise the returned
	 * response carries the status code, status message and body.
	 */
	private BaseResponse requestOnce(BaseRequest request, int connectionTimeOut) throws Exception {
		if (request.build(count)) {
			BaseLogger.i("HTTPRequest : " + request.getClass().getSimpleName());
			HttpURLConnection conn = null;
			BufferedReader reader = null;
			InputStream ins = null;

			try {
				if (host.endsWith(":443")) {
					URL url = new URL("https://" + host + request.getUri());
					conn = (HttpURLConnection) url.openConnection();

					((HttpsURLConnection) conn).setSSLSocketFactory(SingletonHolder.context.getSocketFactory());

				} else {
					URL url = new URL("http://" + host + request.getUri());
					conn = (HttpURLConnection)url.openConnection();

				}

				conn.setDoInput(true);
				conn.setUseCaches(false);
				conn.setRequestProperty("Content-type", request.getContentType());
				// Together with disconnect in the finally block, this keeps each call on its own
				// connection.
				conn.setRequestProperty("Connection", "close");
				// Zero or a negative value leaves the platform default timeouts; a positive value
				// is used for both connect and read.
				if(connectionTimeOut>0){
					conn.setConnectTimeout(connectionTimeOut);
					conn.setReadTimeout(connectionTimeOut);
				}
				// Runs after the two properties above, so a header it sets with the same name
				// replaces them.
				request.setHeadvalue(conn);

				// The comparison is case-sensitive; any method other than exactly "POST" is sent
				// as GET.
				if (request.getMethod().equals("POST")) {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);

					OutputStream dos = conn.getOutputStream();
					dos.write(request.getBody().getBytes("UTF-8"));
					dos.flush();
					dos.close();
				}
				else{
					conn.setRequestMethod("GET");
				}

				// HttpURLConnection throws here for status codes of 400 and above, so those
				// replies reach the catch block and are rethrown instead of being returned.
				ins = conn.getInputStream();
				StringBuilder sb = new StringBuilder();
				String line;

				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					reader = new BufferedReader(new InputStreamReader(ins, "UTF-8"));
					// readLine drops line breaks, so a multi-line body is joined into a single
					// line.
					while((line = reader.readLine()) != null) {
						sb.append(line);
					}
					reader.close();
				}
				ins.close();

				// The request chooses the concrete response subclass, which the public methods
				// later cast to the caller's type.
				BaseResponse response = request.createResponse();
				response.setCode(conn.getResponseCode());
				response.setDesc(conn.getResponseMessage());
				response.setBody(sb.toString());
				return response;
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		} else {
			BaseLogger.e("request building fail.");
			return null;
		}

	}

	/**
	 * Works like requestOnce but also fills sendTime[0] and receiveTime[0], so both arrays need at
	 * least one element.
	 */
	private BaseResponse requestOnce_cost(BaseRequest request,long[] sendTime,long[] receiveTime,int connectionTimeOut) throws Exception {
		if (request.build(count)) {
			BaseLogger.i("HTTPRequest : " + request.getClass().getSimpleName());
			HttpURLConnection conn = null;
			BufferedReader reader = null;
			InputStream ins = null;

			try {
				if (host.endsWith(":443")) {
					URL url = new URL("https://" + host + request.getUri());
					conn = (HttpURLConnection) url.openConnection();
					((HttpsURLConnection) conn).setSSLSocketFactory(SingletonHolder.context.getSocketFactory());

				} else {
					URL url = new URL("http://" + host + request.getUri());
					conn = (HttpURLConnection)url.openConnection();
				}

				conn.setDoInput(true);
				conn.setUseCaches(false);

				conn.setRequestProperty("Content-type", request.getContentType());
				conn.setRequestProperty("Connection", "close");
				if(connectionTimeOut>0){
					conn.setConnectTimeout(connectionTimeOut);
					conn.setReadTimeout(connectionTimeOut);
				}
				request.setHeadvalue(conn);

				long sTime;
				if (request.getMethod().equals("POST")) {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					// Taken before getOutputStream opens the connection, so the measured time
					// includes connecting and uploading the body.
					sTime =System.currentTimeMillis();
					OutputStream dos = conn.getOutputStream();
					dos.write(request.getBody().getBytes("UTF-8"));
					dos.flush();
					dos.close();
				} else {
					conn.setRequestMethod("GET");
					sTime =System.currentTimeMillis();
					// Connecting explicitly here starts a GET's timing at the real connect instead
					// of leaving it until getInputStream.
					conn.connect();
				}

				sendTime[0] = sTime;
				// Example: sTime 1000 and the stream opening at 1250 store 1000 in sendTime[0] and
				// 250 in receiveTime[0].
				ins = conn.getInputStream();
				// 记录从发送到收到响应的耗时
				receiveTime[0] = System.currentTimeMillis() - sTime;
				StringBuilder sb = new StringBuilder();
				String line;

				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					reader = new BufferedReader(new InputStreamReader(ins, "UTF-8"));
					while((line = reader.readLine()) != null) {
						sb.append(line);
					}
					reader.close();
				}
				ins.close();

				BaseResponse response = request.createResponse();
				response.setCode(conn.getResponseCode());
				response.setDesc(conn.getResponseMessage());
				response.setBody(sb.toString());
				return response;
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		} else {
			BaseLogger.e("request building fail.");
			return null;
		}

	}
	public String getHost() {
		return host;
	}

	/**
	 * With retry at 1, a failed parse resends once and the loop condition parses the second reply;
	 * if that parse fails too, retry is 0 and the loop ends. Non-200 replies come back unparsed,
	 * and a build failure returns null.
	 */
	public <T extends BaseResponse>T request(BaseRequest request, int connectionTimeOut) throws Exception {
		BaseResponse response = this.requestOnce(request, connectionTimeOut);
		if (response != null) {
			BaseLogger.i("HTTPResponse: " + response.getCode() + " " + response.getDesc());
			if (response.getCode() == 200) {
				int retry = 1;
				while (!response.parse(request.getApiId()) && retry != 0) {
					retry --;
					// 解析失败，重新发一次
					response = this.requestOnce(request, connectionTimeOut);
				}
			}
		}
		return (T) response;
	}

	/**
	 * Works only for data classes named Outer$RequestData whose Outer class is a BaseRequest with
	 * a public no-arg constructor and a public data field; the response must also expose a public
	 * data field. Any other class name, or a reply without code 200 and ret code "1000" or "0",
	 * returns null.
	 */
	public <T>T request(Object data, int connectionTimeOut) throws Exception {
		String className = data.getClass().getName();
		if (className.endsWith("$RequestData")) {
			// Example: "x.LoginRequest$RequestData" becomes "x.LoginRequest".
			className = className.substring(0, className.length() - "$RequestData".length());
			Class<? extends BaseRequest> requestClass = (Class<? extends BaseRequest>) Class.forName(className);
			BaseRequest request = requestClass.newInstance();
			Field dataField = request.getClass().getField("data");
			dataField.set(request, data);
			BaseResponse response = this.request(request, connectionTimeOut);
			if (response != null && response.getCode() == 200 
					&&(response.getApiRetCode().equals("1000") || response.getApiRetCode().equals("0"))) {
				Field resultField = response.getClass().getField("data");
				return (T) resultField.get(response);
			}
		}
		return null;
	}


	/**
	 * Only the first attempt is timed; the resend uses requestOnce, so the two arrays keep the
	 * first attempt's values.
	 */
	public <T extends BaseResponse>T request_cost(BaseRequest request, long[] sendTime,long[] receiveTime,int connectionTimeOut) throws Exception {
		BaseResponse response = this.requestOnce_cost(request,sendTime,receiveTime,connectionTimeOut);
		if (response != null) {
			BaseLogger.i("HTTPResponse: " + response.getCode() + " " + response.getDesc());
			if (response.getCode() == 200) {
				int retry = 1;
				while (!response.parse(request.getApiId()) && retry != 0) {
					retry --;
					// 解析失败，重新发一次
					response = this.requestOnce(request, connectionTimeOut);
				}
			}
		}
		return (T) response;
	}



	public void setHost(String host) {
		this.host = host;
		// The host is also given to a static method, so it is not tied to this Client instance.
		TrustAllX509TrustManager.setHost(host);
	}

}
