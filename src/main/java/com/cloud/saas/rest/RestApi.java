/*
 * Singleton gateway that turns device and channel parameters into REST requests for stream
 * addresses (talk, live, or recorded by time or by file) and for server config. It sends them
 * through one shared client and reduces each reply to a single status via filtration. init or
 * init_Md5 must run first to create the client and set host and credentials; until then every
 * address method returns "-2". Address methods return the resource URL on success, the status code
 * as text on failure, and null when a successful reply has no resource.
 */
package com.cloud.saas.rest;

import com.cloud.saas.common.rest.client.TelberenClient_inside;
import com.cloud.saas.common.rest.client.TelberenRequest_inside;
import com.cloud.saas.common.rest.client.TelberenResponse_inside;
import com.cloud.saas.common.rest.client.api.GetPlaybackTransferStreamUrlByFile_inside;
import com.cloud.saas.common.rest.client.api.GetPlaybackTransferStreamUrlByTime_inside;
import com.cloud.saas.common.rest.client.api.GetRealTransferStreamUrl_inside;
import com.cloud.saas.common.rest.client.api.GetServerConfig_inside;
import com.cloud.saas.common.rest.client.api.GetTalkTransferStreamUrl_inside;
import com.cloud.saas.login.ServerInfo;
import com.mm.android.dahua.utility.LogHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RestApi {
    
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    private volatile static RestApi sInstance;
    
    /**
     * Shared by every request; null until init or init_Md5 runs, which is what the "-2" checks
     * detect.
     */
    private TelberenClient_inside mClient;
    
    /**
     * Host with its scheme prefix, rebuilt on each init call and returned by getHost.
     */
    private String mHost;
    
    private boolean mInit = false;
    
    /**
     * Holds the password only after init_Md5; plain init leaves the current value, initially
     * empty, and getToken returns it.
     */
    private String mPassword = "";
    
    /**
     * 60000; every call in this class passes it as the request timeout.
     */
    public static final int DMS_TIMEOUT = 1000 * 60;
    
    public static final String tag = "LCSDK";
    
    private RestApi(){
    }
    
    /**
     * Lazily creates the one shared instance; the outer check skips locking once it exists.
     */
    public static RestApi getInstance(){
        if(sInstance == null){
            synchronized (RestApi.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if(sInstance == null){
                    sInstance = new RestApi();
                }
            }
        }
        return sInstance;
    } 
    
    /**
     * Returns the talk stream URL for deviceId, or an error code as text.
     */
    public String AsynGetTalkPlayAddress(int channelId, boolean isEncrypt, String deviceId) {
        // Timestamps logged before and after the request let the URL lookup time be measured.
        LogHelper.d("LOG_TALK_STEP", "MTS_GetUrlBegin_" + System.currentTimeMillis(), null);
        String realplayUrl = null;
        if (mClient == null) {
            LogHelper.e(tag, "rest need reInit.", null);
            // -2 as text marks a missing client, distinct from -1, which filtration gives when no
            // response arrives.
            realplayUrl = String.valueOf(-2);
        } else {
            GetTalkTransferStreamUrl_inside request = new GetTalkTransferStreamUrl_inside();
            request.data.deviceId = deviceId;
            // The encrypt flag is sent as the string "1" or "0" rather than a boolean.
            request.data.encrypt = isEncrypt ? "1" : "0";
            GetTalkTransferStreamUrl_inside.Response response = null;
            try {
                response = request(request, DMS_TIMEOUT);
            } catch (IOException e) {
                e.printStackTrace();
            }
            LogHelper.d("LOG_TALK_STEP", "MTS_GetUrlEnd_" + System.currentTimeMillis(), null);
            // A null response becomes -1, so response is non-null whenever the success branch
            // below reads it.
            int code = filtration(response);
            if (code == 0 || code == 10000) {
                if (response.data != null && response.data.resource != null) {
                    realplayUrl = response.data.resource;
                } else {
                    LogHelper.d(tag, "AsynGetTalkPlayAddress success data is null", null);
                }
            } else {
                LogHelper.d(tag, "AsynGetTalkPlayAddress faied : " + code, null);
                // Example: HTTP 200 with API code 5 returns "5"; HTTP 500 returns "500".
                realplayUrl = String.valueOf(code);
            }
        }
        return realplayUrl;
    }
    
    /**
     * Requests a live stream URL; context only tags the log lines so the begin and end entries of
     * one playback can be matched.
     */
    public String GetRealPlayAddress(String deviceId, int channelId, int streamType, boolean isEncrypt, long context){
        LogHelper.d("LOG_PLAY_STEP", context + "_MTS_GetUrlBegin_" + System.currentTimeMillis(), null);
        String realplayUrl = null;
        // Logs the raw parameters before any check, so failed lookups still show what was asked.
        LogHelper.d(tag, "deviceCode" + deviceId + "channelId" + channelId + "streamMode" + streamType
                + "isEncrypt" + isEncrypt, null);
        if (mClient == null) {
            LogHelper.e(tag, "rest need reInit.", null);
            realplayUrl = String.valueOf(-2);
        } else {
            GetRealTransferStreamUrl_inside request = new GetRealTransferStreamUrl_inside();
            request.data.deviceId = deviceId;
            request.data.channelId = String.valueOf(channelId);
            request.data.encrypt = isEncrypt ? "1" : "0";
            // streamType is sent as text in streamId, e.g. 1 becomes "1".
            request.data.streamId = String.valueOf(streamType);
            GetRealTransferStreamUrl_inside.Response response = null;
            try {
                response = request(request, DMS_TIMEOUT);
            } catch (IOException e) {
                e.printStackTrace();
            }
            LogHelper.d("LOG_PLAY_STEP", context + "_MTS_GetUrlEnd_" + System.currentTimeMillis(), null);
            int code = filtration(response);
            if (code == 0 || code == 10000) {
                if (response.data != null && response.data.resource != null) {
                    realplayUrl = response.data.resource;
                } else {
                    LogHelper.e(tag, "AsynGetRealPlayAddress success data is null", null);
                }
            } else {
                LogHelper.d(tag, "GetRealPlayAddress faied : " + code, null);
                realplayUrl = String.valueOf(code);
            }
        }
        return realplayUrl;
    }
    
    /**
     * Sends the same request as GetRealPlayAddress and accepts only a code of 0, which filtration
     * also returns for API codes 1000 and 10000.
     */
    public String GetRealPlayAddressByMTS(String deviceId, int channelId, int streamType, boolean isEncrypt, long context){
        LogHelper.d("LOG_PLAY_STEP", context + "_MTS_GetUrlBegin_" + System.currentTimeMillis(), null);
        String url = null;
        LogHelper.d(tag, "deviceCode" + deviceId + "channelId" + channelId + "streamMode" + streamType
                + "isEncrypt" + isEncrypt, null);
        if (mClient == null) {
            LogHelper.e(tag, "rest need reInit.", null);
            url = String.valueOf(-2);
        } else {
            GetRealTransferStreamUrl_inside request = new GetRealTransferStreamUrl_inside();
            request.data.deviceId = deviceId;
            request.data.channelId = String.valueOf(channelId);
            request.data.encrypt = isEncrypt ? "1" : "0";
            request.data.streamId = String.valueOf(streamType);
            GetRealTransferStreamUrl_inside.Response response = null;
            try {
                response = request(request, DMS_TIMEOUT);
            } catch (IOException e) {
                e.printStackTrace();
            }
            LogHelper.d("LOG_PLAY_STEP", context + "_MTS_GetUrlEnd_" + System.currentTimeMillis(), null);
            int code = filtration(response);
            if (code == 0) {
                if (response.data != null && response.data.resource != null) {
                    url = response.data.resource;
                } else {
                    LogHelper.e(tag, "GetRealPlayAddressByMTS success data is null", null);
                }
            } else {
                LogHelper.d(tag, "GetRealPlayAddressByMTS faied : " + code, null);
                url = String.valueOf(code);
            }
        }
        return url;
    }
    
    /**
     * startTime and endTime are epoch milliseconds, formatted before the client check, so they are
     * computed even when "-2" is returned.
     */
    public String GetRecordPlayAddress(int channelId, String deviceId, long startTime, long endTime, boolean isEncrypt, long context){
        LogHelper.d("LOG_PLAY_STEP", context + "_MTS_GetUrlBegin_" + System.currentTimeMillis(), null);
        String realplayUrl = null;
        // The pattern yields year, month, day, 24-hour hour, minute and second joined by
        // underscores in the device's default time zone; Locale.US keeps the digits ASCII whatever
        // the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);
        String startTimeStr = sdf.format(new Date(startTime));
        String endTimeStr = sdf.format(new Date(endTime));
        if (mClient == null) {
            LogHelper.e(tag, "rest need reInit.", null);
            realplayUrl = String.valueOf(-2);
        } else {
            GetPlaybackTransferStreamUrlByTime_inside request = new GetPlaybackTransferStreamUrlByTime_inside();
            request.data.deviceId = deviceId;
            request.data.channelId = String.valueOf(channelId);
            request.data.startTime = startTimeStr;
            request.data.endTime = endTimeStr;
            request.data.encrypt = isEncrypt ? "1" : "0";
            GetPlaybackTransferStreamUrlByTime_inside.Response response = null;
            try {
                response = request(request, DMS_TIMEOUT);
            } catch (IOException e) {
                e.printStackTrace();
            }
            LogHelper.d("LOG_PLAY_STEP", context + "_MTS_GetUrlEnd_" + System.currentTimeMillis(), null);
            int code = filtration(response);
            if (code == 0) {
                if (response.data != null && response.data.resource != null) {
                    realplayUrl = response.data.resource;
                } else {
                    LogHelper.d(tag, "GetRecordPlayAddress success data is null", null);
                }
            } else {
                LogHelper.d(tag, "GetRecordPlayAddress faied" + code, null);
                realplayUrl = String.valueOf(code);
            }
        }
        return realplayUrl;
    }
    
    /**
     * Looks up a playback URL for one recording by its identifier, sent as recordId, instead of by
     * a time range.
     */
    public String GetRecordPlayAddressEx(String deviceId, String fileId, boolean isEncrypt, long context){
        LogHelper.d("LOG_PLAY_STEP", context + "_MTS_GetUrlBegin_" + System.currentTimeMillis(), null);
        String url = null;
        if (mClient == null) {
            LogHelper.e(tag, "rest need reInit.", null);
            url = String.valueOf(-2);
        } else {
            GetPlaybackTransferStreamUrlByFile_inside request = new GetPlaybackTransferStreamUrlByFile_inside();
            request.data.deviceId = deviceId;
            request.data.recordId = fileId;
            request.data.encrypt = isEncrypt ? "1" : "0";
            GetPlaybackTransferStreamUrlByFile_inside.Response response = null;
            try {
                response = request(request, DMS_TIMEOUT);
            } catch (IOException e) {
                e.printStackTrace();
            }
            LogHelper.d("LOG_PLAY_STEP", context + "_MTS_GetUrlEnd_" + System.currentTimeMillis(), null);
            int code = filtration(response);
            if (code == 0) {
                if (response.data != null && response.data.resource != null) {
                    url = response.data.resource;
                } else {
                    LogHelper.d(tag, "GetRecordPlayAddressEx success data is null", null);
                }
            } else {
                LogHelper.d(tag, "GetRecordPlayAddressEx faied" + code, null);
                url = String.valueOf(code);
            }
        }
        return url;
    }
    
    /**
     * Type 1 asks for the p2p config and any other value asks for pss. Only the first listed
     * service is used, and an empty list gives null. This method does not
     * check mClient, so before init the request yields null and this returns null.
     */
    public ServerInfo GetServerConfig(int type){
        ServerInfo serverInfo = null;
        String typeStr = "";
        if (type == 1) {
            typeStr = "p2p";
        } else {
            typeStr = "pss";
        }
        GetServerConfig_inside request = new GetServerConfig_inside();
        request.data.type = typeStr;
        GetServerConfig_inside.Response response = null;
        try {
            response = request(request, DMS_TIMEOUT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any non-zero code, including -1 for a missing response, leaves serverInfo null.
        int code = filtration(response);
        if (code == 0) {
            if (response.data != null && response.data.services != null && !response.data.services.isEmpty()) {
                serverInfo = new ServerInfo();
                // Only element 0 is read; the isEmpty check above keeps get(0) in range.
                serverInfo.host = response.data.services.get(0).host;
                serverInfo.type = response.data.services.get(0).type;
                serverInfo.port = response.data.services.get(0).port;
            } else {
                LogHelper.d(tag, "AsynGetServerConfig success data is null", null);
            }
        } else {
            LogHelper.d(tag, "AsynGetServerConfig faied" + code, null);
        }
        return serverInfo;
    }
    
    /**
     * Collapses a reply into one int: -1 for null, the HTTP status when it is not 200, and
     * otherwise 0 for API codes 0, 1000 and 10000 or the API code itself. Example: status 200 with
     * API code 1000 gives 0; status 401 gives 401 whatever the API code.
     */
    public int filtration(TelberenResponse_inside response) {
        int code = 0;
        if (response == null) {
            code = -1;
        } else {
            if (response.getCode() == 200) {
                switch (response.getApiRetCode()) {
                    case 0:
                    case 1000:
                    case 10000:
                        // action successful
                        code = 0;
                        break;
                    default:
                        code = response.getApiRetCode();
                        break;
                }
            } else {
                code = response.getCode();
            }
        }
        return code;
    }
    
    public String getHost() {
        return mHost;
    }
    
    /**
     * Returns the password stored by init_Md5, not a value from the server; empty unless init_Md5
     * has been called.
     */
    public String getToken(){
        return mPassword;
    }
    
    /**
     * @param host
     * 		   域名
     * @param isHttps
     * 		   是否https,0 http,1 https
     * @param user
     * 		   用户名
     * @param password
     * 		   密码
     */
    public void init(String host, int isHttps, String user, String password) {
        
        // The client must exist before setHost and setAuth below apply the new host and
        // credentials to it.
        if(!mInit || mClient == null){
            mClient = new TelberenClient_inside();
        }
        mClient.setHost(host, isHttps);
        if(isHttps == 0){
            mHost = "http://"+host;
        }else{
            mHost = "https://"+host;
        }
        mClient.setAuth(user, password);
    }
    
    /**
     * @param host
     * 		   域名
     * @param isHttps
     * 		   是否https,0 http,1 https
     * @param user
     * 		   用户名
     * @param password
     * 		   密码
     */
    public void init_Md5(String host, int isHttps, String user, String password) {
        
        if(!mInit || mClient == null){
            mClient = new TelberenClient_inside();
        }
        mClient.setHost(host, isHttps);
        if(isHttps == 0){
            mHost = "http://"+host;
        }else{
            mHost = "https://"+host;
        }
        // Kept so getToken can return it; init does not set it.
        mPassword = password;
        // Credentials go through setAuthWithMd5 here instead of setAuth; the rest matches init.
        mClient.setAuthWithMd5(user, password);
    }
    
    /**
     * Convenience overload using the 60000 timeout.
     */
    public <T extends TelberenResponse_inside> T request(TelberenRequest_inside telberenRequest) throws IOException {
        return request(telberenRequest, DMS_TIMEOUT);
    }

    /**
     * Never lets the client's IOException escape: a failure or a missing client returns null,
     * which filtration turns into -1.
     */
    public <T extends TelberenResponse_inside> T request(TelberenRequest_inside telberenRequest, int timeout) throws IOException {
        TelberenResponse_inside telberenResponse_inside = null;
        if (mClient == null) {
            LogHelper.e(tag, "request : mClient is null.", null);
        } else {
            try {
                telberenResponse_inside = mClient.request(telberenRequest, timeout);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Unchecked cast: T is whatever the caller assigns to, so it must match the response type
        // the client returned for this request, or a ClassCastException occurs at the caller.
        return (T) telberenResponse_inside;
    }
}
