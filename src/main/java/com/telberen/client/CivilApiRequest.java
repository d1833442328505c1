/*
 * Wraps caller data in a JSON envelope for a civil API call and signs the outgoing connection with
 * x-hs headers. buildCivilApi merges client environment fields with the method name and data, then
 * sets POST, a URI made of the prefix plus the method name, the body and the content type. sign
 * reads the method, path and query from the connection, hashes the stored body, adds a random
 * nonce and a date, and signs all of it with the password through HttpHsSignature before adding
 * headers. buildCivilApi must run first, because the content MD5 is taken from getBody().
 */
package com.telberen.client;

import com.telberen.signature.HttpHsSignature;
import com.telberen.utils.Base64;
import com.telberen.utils.Utils;

import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CivilApiRequest extends TelberenRequest {

    /**
     * The data string must parse as a JSON object, or the JSONException path returns false before
     * any request field is set. The method name serves twice: with prefix "/api/" and method
     * "user/info" the URI becomes "/api/user/info", and the body's "method" field holds
     * "user/info".
     */
    public boolean buildCivilApi(String method, String data) {
        JSONObject body = new JSONObject();
        try {
            body.put("clientType", TelberenClientEnvironment.getClientType());
            body.put("clientMac", TelberenClientEnvironment.getClientMac());
            body.put("clientPushId", TelberenClientEnvironment.getClientPushId());
            body.put("clientVersion",TelberenClientEnvironment.getClientVersion());
            if(TelberenClientEnvironment.getClientTimezone() !=null){
            	body.put("clientTimezone", TelberenClientEnvironment.getClientTimezone());
            }
            body.put("project", TelberenClientEnvironment.getProject());
            body.put("method", method);
            body.put("data", new JSONObject(data));
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        setMethod(Method.POST);
        setUri(TelberenClientEnvironment.getPrefixUri() + method);
        setBody(body.toString());
        setContentType("application/json");
        return true;
    }
    
    /**
     * A null object becomes an empty one, so the string overload receives "{}" and always parses
     * it.
     */
    public boolean buildCivilApi(String method, JSONObject jsonObject) {
        if(jsonObject == null)
            jsonObject = new JSONObject();
        return buildCivilApi(method, jsonObject.toString());
    }

    @Override
    public boolean sign(HttpURLConnection conn, String username, String password, String lastDate, String mySessionId) {
        HttpHsSignature sign = new HttpHsSignature();
        sign.setMethod(conn.getRequestMethod());

        try {
            sign.setUriPath(conn.getURL().toURI().getRawPath());
            sign.setUriQuery(conn.getURL().toURI().getRawQuery());
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        }
        
        // The UA header is built when any one of the five values is non-empty, and then all five
        // go in. For example, if only the terminal model is set, the other four keys are sent as
        // empty strings inside the Base64 JSON.
        if ((!"".equals(TelberenClientEnvironment.getClientUaClientType())) || 
        		(!"".equals(TelberenClientEnvironment.getClientUaClientVersion())) ||
        		(!"".equals(TelberenClientEnvironment.getClientUaClientOV())) ||
        		(!"".equals(TelberenClientEnvironment.getClientUaTerminalModel())) ||
        		(!"".equals(TelberenClientEnvironment.getClientUaTerminalId()))) {
        	JSONObject uaInfoData = new JSONObject();
        	try {
				uaInfoData.put("clientType", TelberenClientEnvironment.getClientUaClientType());
				uaInfoData.put("clientVersion", TelberenClientEnvironment.getClientUaClientVersion());
				uaInfoData.put("clientOV", TelberenClientEnvironment.getClientUaClientOV());
				uaInfoData.put("terminalModel", TelberenClientEnvironment.getClientUaTerminalModel());
				uaInfoData.put("terminalId", TelberenClientEnvironment.getClientUaTerminalId());

			} catch (JSONException e1) {
				e1.printStackTrace();
				return false;
			}
			String uaInfoString = uaInfoData.toString();
			String uaInfoBase64 = Base64.encode(uaInfoString.getBytes());
			sign.setClientUaInfo(uaInfoBase64);
        }

        if(!"".equals(TelberenClientEnvironment.getOldvAppid()))
            sign.setOldvAppid(TelberenClientEnvironment.getOldvAppid());
        if(!"".equals(TelberenClientEnvironment.getOldvProject()))
            sign.setOldvProject(TelberenClientEnvironment.getOldvProject());

        sign.setVersion(TelberenClientEnvironment.getApiVersion());
        sign.setContentMd5(Utils.md5hex(getBody()));
        sign.setUsername(username);
        sign.setNonceCode(Utils.randomString(32));

        // The same string that is signed is sent as x-hs-date, so the server can rebuild the
        // signed text.
        String date = null;
        if (lastDate == null) {
            sign.setDate(new Date());
            date = sign.getDateString();
        } else
            sign.setDateString(date = lastDate);

        try {
            // The signature is computed before any header is added, and any exception here returns
            // false. The appid, project and UA headers are sent only when non-empty, which matches
            // the setters above being skipped for empty values.
            String signature = sign.sign(password);
            conn.addRequestProperty("x-hs-apiver", sign.getVersion());
            if (sign.getOldvAppid().length()>0)
                conn.addRequestProperty("x-hs-appid", sign.getOldvAppid());
            if (sign.getOldvProject().length()>0)
                conn.addRequestProperty("x-hs-project", sign.getOldvProject());
            if (sign.getClientUaInfo().length()>0)
                conn.addRequestProperty("x-hs-client-ua", sign.getClientUaInfo());
            conn.addRequestProperty("x-hs-username", sign.getUsername());
            conn.addRequestProperty("x-hs-signature", signature);
            conn.addRequestProperty("x-hs-contentmd5", sign.getContentMd5());
            conn.addRequestProperty("x-hs-nonce", sign.getNonceCode());
            conn.addRequestProperty("x-hs-date", date);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
