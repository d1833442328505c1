/*
 * Turns a typed API call into a signed JSON POST. buildSaasApi wraps the payload under a "data"
 * key, aims the request at the SaaS prefix plus the API name, and records the revision string.
 * sign later reads that body and revision back into an HttpHsSignature_inside and copies its
 * values into x-pcs-* headers. Subclasses call buildSaasApi from build(), so build must run before
 * sign for Content-MD5 and x-pcs-apiver to match the payload.
 */
package com.cloud.saas.common.rest.client;

import com.cloud.saas.common.rest.signature.HttpHsSignature_inside;
import com.cloud.saas.common.rest.utils.Base64_inside;
import com.cloud.saas.common.rest.utils.Utils_inside;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * request = method + uri + version + body
 * 
 */

public abstract class SaasApiRequest_inside extends TelberenRequest_inside{

    /**
     * Revision sent as x-pcs-apiver and covered by signSaas; it stays empty until a buildSaasApi
     * overload runs.
     */
    private String mSvnRev = "";
    
    /**
     * Parses bodyData as a JSON object and nests it, so {"deviceId":"d1"} becomes
     * {"data":{"deviceId":"d1"}}. On a parse failure it returns false before touching method, URI,
     * body or revision.
     */
    public boolean buildSaasApi(String apiName, String bodyData, String svnRev) {
        
        JSONObject jsonRoot = new JSONObject();
        try {
            JSONObject jsonData = new JSONObject(bodyData);
            jsonRoot.put("data", jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        
        setMethod(TelberenRequest_inside.Method.POST);
        setUri(TelberenClientEnvironment_inside.getSaasPrefixUri()+apiName);
        setBody(jsonRoot.toString());
        setContentType("application/json");
        
        mSvnRev = svnRev;
        
        return true;
    }
    
    /**
     * A null payload becomes an empty object, giving the body {"data":{}}. The object is
     * serialized and then reparsed by the string overload.
     */
    public boolean buildSaasApi(String apiName, JSONObject jsonBodyData, String svnRev) {
        
        if (null == jsonBodyData) {
            jsonBodyData = new JSONObject();
        }
        
        mSvnRev = svnRev;
        
        return buildSaasApi(apiName, jsonBodyData.toString(), mSvnRev);
    }

    /**
     * Signs the built request: path and raw query come from the connection URL and the MD5 from
     * getBody(). A new 32-character nonce is drawn on each call, so two calls give different
     * signatures. Returns false if the URL is not a valid URI, the UA JSON fails, or signing or
     * header setting throws.
     */
    @Override
    public boolean sign(HttpURLConnection httpRequest,
            String userName, String credential, String dateString, String sessionId) {
        
        HttpHsSignature_inside httpSignature = new HttpHsSignature_inside();
        httpSignature.setMethod(httpRequest.getRequestMethod());
        try {
            httpSignature.setUriPath(httpRequest.getURL().toURI().getRawPath());
            httpSignature.setUriQuery(httpRequest.getURL().toURI().getRawQuery());
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        }
        
        // The client UA is a JSON object of environment values, Base64-encoded from UTF-8, and
        // used both in the signed string and in the x-pcs-client-ua header.
        JSONObject jsonClientUaInfo = new JSONObject();
        try {
            jsonClientUaInfo.put("clientType",TelberenClientEnvironment_inside.getClientUaClientType());
            jsonClientUaInfo.put("clientVersion",TelberenClientEnvironment_inside.getClientUaClientVersion());
            jsonClientUaInfo.put("clientOV",TelberenClientEnvironment_inside.getClientUaClientOV());
            jsonClientUaInfo.put("terminalModel",TelberenClientEnvironment_inside.getClientUaTerminalModel());
            jsonClientUaInfo.put("terminalId",TelberenClientEnvironment_inside.getClientUaTerminalId());
            jsonClientUaInfo.put("appid",TelberenClientEnvironment_inside.getClientUaAppid());
            jsonClientUaInfo.put("project",TelberenClientEnvironment_inside.getClientUaProject());
        } catch (JSONException e) {
            e.printStackTrace();
            return false; 
        }
        String clientUaInfo = null;
        try {
            clientUaInfo = Base64_inside.encode(jsonClientUaInfo.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpSignature.setClientUaInfo(clientUaInfo);
        
        // The API version feeds only HttpHsSignature_inside.sign(); signSaas below uses mSvnRev
        // for its apiver line instead.
        httpSignature.setVersion(TelberenClientEnvironment_inside.getApiVersion());
        httpSignature.setContentMd5(Utils_inside.base64Md5(getBody()));
        httpSignature.setUsername(userName);
        httpSignature.setNonceCode(Utils_inside.randomString(32));
        // A null dateString means the current time formatted in GMT; otherwise the given string is
        // signed as is.
        if(dateString == null){
            httpSignature.setDate(new Date());
        }else{
            httpSignature.setDateString(dateString);
        }
        // Without a session id, both the signed session line and the x-pcs-session-id header are
        // left out.
        if (sessionId != null) {
            httpSignature.setSessionId(sessionId);
        }
        httpSignature.setSvnRev(mSvnRev);
        
        httpSignature.setContentType(getContentType());
        
        String signedCredential = null;
        try {
            // The signature is computed before any header is added, and each header repeats a
            // value that went into the signed string.
            signedCredential = httpSignature.signSaas(credential);
            
            httpRequest.addRequestProperty("Content-MD5", httpSignature.getContentMd5());
            
            httpRequest.addRequestProperty("x-pcs-username", httpSignature.getUsername());
            httpRequest.addRequestProperty("x-pcs-apiver", httpSignature.getSvnRev());
            httpRequest.addRequestProperty("x-pcs-nonce", httpSignature.getNonceCode());
            httpRequest.addRequestProperty("x-pcs-date", httpSignature.getDateString());
            if (httpSignature.getSessionId() != null) {
                httpRequest.addRequestProperty("x-pcs-session-id", httpSignature.getSessionId());
            }
            
            httpRequest.addRequestProperty("x-pcs-signature", signedCredential);
            httpRequest.addRequestProperty("x-pcs-client-ua", httpSignature.getClientUaInfo());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
