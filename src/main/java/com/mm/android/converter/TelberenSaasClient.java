/*
 * Keeps one shared client that sends requests through the inherited TelberenClient and turns every
 * failure into a BusinessException carrying a numeric business code. A request passes through
 * requestOnce in a fixed order: the device network check (code 12 when offline), the call to
 * super.request with a timeout, the conversion of IOException (code 11 for the timeout, host,
 * service and SSL types), and then checkResponse, which returns only for success codes and
 * otherwise maps the HTTP status or API return code. configure fills in the host and the global
 * TelberenClientEnvironment values, so it is meant to run before the first request. The auth
 * setters store the credentials on this instance and pass them on to the parent.
 */
package com.mm.android.converter;

import android.content.Context;
import android.os.Build;

import com.telberen.client.TelberenClient;
import com.telberen.client.TelberenClientEnvironment;
import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;
import com.mm.android.session.ProviderLocator;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.NetworkUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;

public class TelberenSaasClient extends TelberenClient {

    /**
     * Log tag used for every Logger2.debug call in this class.
     */
    private final static String TAG = "TelberenResponse Saas";

    /**
     * Default timeout passed to super.request by requestWithDefaultTimeout; requestWithTimeout
     * ignores it and uses its own parameter.
     */
    private final int timeout = 5000;

    /**
     * Set by both auth setters; in this class it is read only to log the current user in
     * requestOnce.
     */
    private String username = null;
    /**
     * Stored by both auth setters together with username, and also handed to the parent.
     */
    private String passwordMd5 = null;

    /**
     * Declared volatile so the double-checked locking in getInstance never lets another thread see
     * a reference to a half-built client.
     */
    private static volatile TelberenSaasClient instance;

    /**
     * Private so that getInstance is the only way to get a client, which keeps the auth and host
     * settings on a single shared object.
     */
    private TelberenSaasClient() {

    }

    /**
     * The first null check skips the lock once the client exists; the second, inside the lock,
     * stops two threads that both passed the first check from each creating a client.
     */
    public static TelberenSaasClient getInstance() {
        if (instance == null) {
            synchronized (TelberenSaasClient.class) {
                if (instance == null) {

                    instance = new TelberenSaasClient();
                }
            }
        }
        return instance;
    }

    // Maps the HTTP status or API return code of a response to a business error code and throws it
    private void checkResponse(TelberenResponse response) throws BusinessException {
        // A null response occurs when requestOnce got a null request and sent nothing; it is
        // reported as code 1 with a fixed message.
        if (null == response) {
            throw new BusinessException(1, "error response");
        }

        // Every path that does not return assigns this before the throw at the end, so the
        // compiler accepts the uninitialised declaration.
        int errorCode;
        // With HTTP 200, the API return code in the body decides the outcome; for example, an
        // apiRetCode of 1100 becomes business code 2001.
        if (response.getCode() == 200) {
            switch (response.getApiRetCode()) {
                // 0 and 10000 are the only return codes that count as success; they return without
                // throwing and let requestOnce hand the response back.
                case 0:
                case 10000:
                    // 请求成功
                    return;
                // Several different API codes share one business code: -15000 and 3001 both give
                // 3013, 9025 and 10005 both give 2029, and 9026 and 10006 both give 2030.
                case -15000:
                    errorCode = 3013;
                    break;
                case -15004:
                    errorCode = 16004;
                    break;
                case 1100:
                    errorCode = 2001;
                    break;
                case 1101:
                    errorCode = 2002;
                    break;
                case 1102:
                    errorCode = 2003;
                    break;
                case 1103:
                    errorCode = 2004;
                    break;
                case 1104:
                    errorCode = 2005;
                    break;
                case 1105:
                    errorCode = 2006;
                    break;
                case 1106:
                    errorCode = 2007;
                    break;
                case 1107:
                    errorCode = 2008;
                    break;
                case 1108:
                    errorCode = 2009;
                    break;
                case 1109:
                    errorCode = 2010;
                    break;
                case 1110:
                    errorCode = 2011;
                    break;
                case 1111:
                    errorCode = 2018;
                    break;
                case 1115:
                    errorCode = 2019;
                    break;
                case 1128:
                    errorCode = 2023;
                    break;
                case 1150:
                    errorCode = 2024;
                    break;
                case 1151:
                    errorCode = 2025;
                    break;
                case 1125:
                    errorCode = 2021;
                    break;
                case 1112:
                    errorCode = 2027;
                    break;
                case 1200:
                    errorCode = 4001;
                    break;
                case 1301:
                    errorCode = 3001;
                    break;
                case 1302:
                    errorCode = 3002;
                    break;
                case 1303:
                    errorCode = 3003;
                    break;
                case 1304:
                    errorCode = 3004;
                    break;
                case 1305:
                    errorCode = 3005;
                    break;
                case 1306:
                    errorCode = 3006;
                    break;
                case 1307:
                    errorCode = 3007;
                    break;
                case 1308:
                    errorCode = 3008;
                    break;
                case 1309:
                    errorCode = 3009;
                    break;
                case 1310:
                    errorCode = 3012;
                    break;
                case 1312:
                    errorCode = 3015;
                    break;
                case 1313:
                    errorCode = 3017;
                    break;
                case 1314:
                    errorCode = 3019;
                    break;
                case 1315:
                    errorCode = 3018;
                    break;
                case 1316:
                    errorCode = 3025;
                    break;
                case 1317:
                    errorCode = 3026;
                    break;
                case 1318:
                    errorCode = 3027;
                    break;
                case 1320:
                    errorCode = 3028;
                    break;
                case 1321:
                    errorCode = 8003;
                    break;
                case 1324:
                    errorCode = 3031;
                    break;
                case 1325:
                    errorCode = 3032;
                    break;
                case 1326:
                    errorCode = 3030;
                    break;
                case 1502:
                    errorCode = 10006;
                    break;
                case 1504:
                    errorCode = 10002;
                    break;
                case 1601:
                    errorCode = 3020;
                    break;
                case 1602:
                    errorCode = 3021;
                    break;
                case 1603:
                    errorCode = 3022;
                    break;
                case 1605:
                    errorCode = 3029;
                    break;
                case 1621:
                    errorCode = 5001;
                    break;
                case 1622:
                    errorCode = 5003;
                    break;
                case 1701:
                    errorCode = 9001;
                    break;
                case 1702:
                    errorCode = 9002;
                    break;
                case 1703:
                    errorCode = 9003;
                    break;
                case 1704:
                    errorCode = 9004;
                    break;
                case 1705:
                    errorCode = 9005;
                    break;
                case 1706:
                    errorCode = 9006;
                    break;
                case 1709:
                    errorCode = 9007;
                    break;
                case 1710:
                    errorCode = 9008;
                    break;
                case 1711:
                    errorCode = 9009;
                    break;
                case 1712:
                    errorCode = 9010;
                    break;
                case 2004:
                    errorCode = 13;
                    break;
                case 3001:
                    errorCode = 3013;
                    break;
                case 5001:
                    errorCode = 3035;
                    break;
                case 9000:
                    errorCode = 2026;
                    break;
                case 9025:
                    errorCode = 2029;
                    break;
                case 9026:
                    errorCode = 2030;
                    break;
                case 9050:
                    errorCode = 3036;
                    break;
                case 10001:
                    errorCode = 23029;
                    break;
                case 10002:
                    errorCode = 11;
                    break;
                // Two API codes fall through to the same business code 7 that HTTP status 500
                // gives in the other switch.
                case 10003:
                case 10008:
                    errorCode = 7;
                    break;
                case 10005:
                    errorCode = 2029;
                    break;
                case 10006:
                    errorCode = 2030;
                    break;
                case 10007:
                    errorCode = 2026;
                    break;
                case 10009:
                    errorCode = 22004;
                    break;
                case 11000:
                    errorCode = 4001;
                    break;
                case 11001:
                    errorCode = 12001;
                    break;
                case 11002:
                    errorCode = 12002;
                    break;
                case 11003:
                    errorCode = 12003;
                    break;
                case 11005:
                    errorCode = 12005;
                    break;
                // These four codes share code 3 with 12000 below and with HTTP 401.
                case 11006:
                case 11007:
                case 11010:
                case 11012:
                    errorCode = 3;
                    break;
                case 12000:
                    errorCode = 3;
                    break;
                case 12100:
                    errorCode = 4;
                    break;
                case 12001:
                    errorCode = 13;
                    break;
                case 12002:
                    errorCode = 2027;
                    break;
                case 12003:
                    errorCode = 23002;
                    break;
                case 12005:
                    errorCode = 23003;
                    break;
                case 12006:
                    errorCode = 23004;
                    break;
                case 12007:
                    errorCode = 23005;
                    break;
                case 12008:
                    errorCode = 23006;
                    break;
                case 12009:
                    errorCode = 23028;
                    break;
                case 12101:
                    errorCode = 4;
                    break;
                case 12102:
                    errorCode = 23007;
                    break;
                case 12103:
                    errorCode = 23008;
                    break;
                case 12105:
                    errorCode = 23009;
                    break;
                case 12106:
                    errorCode = 23026;
                    break;
                case 12107:
                    errorCode = 23027;
                    break;
                case 12300:
                    errorCode = 23010;
                    break;
                case 12301:
                    errorCode = 23011;
                    break;
                case 12302:
                    errorCode = 23012;
                    break;
                case 12303:
                    errorCode = 23013;
                    break;
                case 12305:
                    errorCode = 23014;
                    break;
                case 12306:
                    errorCode = 23015;
                    break;
                case 12307:
                    errorCode = 23016;
                    break;
                case 12308:
                    errorCode = 23017;
                    break;
                case 12309:
                    errorCode = 23018;
                    break;
                case 12310:
                    errorCode = 23019;
                    break;
                case 13000:
                    errorCode = 3001;
                    break;
                case 13001:
                    errorCode = 3018;
                    break;
                case 13002:
                    errorCode = 3009;
                    break;
                case 13003:
                    errorCode = 3014;
                    break;
                case 13005:
                    errorCode = 3036;
                    break;
                case 13006:
                    errorCode = 12006;
                    break;
                case 13007:
                    errorCode = 3003;
                    break;
                case 13008:
                    errorCode = 3046;
                    break;
                case 13200:
                    errorCode = 14200;
                    break;
                case 13201:
                    errorCode = 10006;
                    break;
                case 13300:
                    errorCode = 14300;
                    break;
                case 13301:
                    errorCode = 3020;
                    break;
                case 13500:
                    errorCode = 3037;
                    break;
                case 13501:
                    errorCode = 3038;
                    break;
                case 13502:
                    errorCode = 3039;
                    break;
                case 13503:
                    errorCode = 3040;
                    break;
                case 13504:
                    errorCode = 3041;
                    break;
                case 13505:
                    errorCode = 3042;
                    break;
                case 13506:
                    errorCode = 3043;
                    break;
                case 13507:
                    errorCode = 3044;
                    break;
                case 13508:
                    errorCode = 3045;
                    break;
                case 13700:
                    errorCode = 14700;
                    break;
                case 13802:
                    errorCode = 23030;
                    break;
                case 15000:
                    errorCode = 23020;
                    break;
                case 15001:
                    errorCode = 23021;
                    break;
                case 15002:
                    errorCode = 23022;
                    break;
                case 15003:
                    errorCode = 23023;
                    break;
                case 15005:
                    errorCode = 23024;
                    break;
                case 15006:
                    errorCode = 23025;
                    break;
                // Any return code not listed, such as 1113, becomes the generic code 1.
                default:
                    errorCode = 1;
                    break;
            }
        } else {
            // 其他错误映射
            switch (response.getCode()) {
                // A non-200 HTTP status is mapped here without looking at the API return code; for
                // example, 404 becomes 5.
                case 400:
                    errorCode = 2;
                    break;
                case 401:
                // Besides real HTTP statuses, this switch also matches values such as 11006 and
                // 12000, giving them the same codes they get in the API switch above.
                case 11006:
                case 12000:
                    errorCode = 3;
                    break;
                case 403:
                case 12100:
                    errorCode = 4;
                    break;
                case 404:
                    errorCode = 5;
                    break;
                case 412:
                    errorCode = 6;
                    break;
                case 500:
                case 10003:
                    errorCode = 7;
                    break;
                case 503:
                    errorCode = 8;
                    break;
                case 11001:
                    errorCode = 12001;
                    break;
                case 11002:
                    errorCode = 12002;
                    break;
                case 11003:
                    errorCode = 12003;
                    break;
                case 11005:
                    errorCode = 12005;
                    break;
                // An unlisted status such as 502 falls back to the generic code 1.
                default:
                    errorCode = 1;
                    break;
            }
        }
        // Reached for every non-success response; the response's API description becomes the
        // exception message.
        throw new BusinessException(errorCode, response.getApiRetDesc());
    }


    /**
     * The cast to the caller-chosen T is unchecked, so if the response type does not match, the
     * ClassCastException appears at the caller's assignment and not here.
     */
    @SuppressWarnings("unchecked")
    private <T extends TelberenResponse> T requestOnce(TelberenRequest request, int timeout)
            throws BusinessException {
        TelberenResponse response = null;
        // Runs before the null check on the request, so an offline device gives code 12 even when
        // the request is null.
        checkNetworkAvailable();

        // With a null request nothing is sent, response stays null, and checkResponse then throws
        // code 1.
        if (null != request) {
            try {
                Logger2.debug(TAG, "TelberenResponse REQUEST =" + request.getClass().getSimpleName());

                Logger2.debug(TAG, "requestOnce: username = " + username);
                response = super.request(request, timeout);
                // This request log runs only after super.request returns, so it is skipped when
                // the call throws.
                Logger2
                        .debug(TAG, "TelberenResponse REQUEST ContentType=" + request.getContentType() + " body= " + request.getBody() + "-----Method=" + request.getMethod() + "-----Uri=" + request.getUri());
            } catch (IOException exception) {
                // Each IOException is wrapped; only the listed connection, timeout, host, service
                // and SSL types are given code 11, and other IOExceptions keep whatever code the
                // BusinessException(Throwable) constructor sets.
                BusinessException be = null;
                be = new BusinessException(exception);
                if (exception instanceof ConnectTimeoutException || exception instanceof SocketTimeoutException || exception instanceof UnknownHostException || exception instanceof UnknownServiceException || exception instanceof SSLException) {
                    be.errorCode = 11;
                }
                throw be;
            }
        }

        // Guarded because response is still null when the request was null.
        if (null != response) {
            Logger2.debug(TAG, "TelberenResponse RESPONSE NAME=" + response.getClass().getName() + "-----body=" + response.getBody() + "-----code=" + response.getCode() + "-----desc=" + response.getDesc());
        }

        // Throws for any non-success result, so a value returned from here has already passed the
        // return-code check.
        checkResponse(response);
        return (T) response;
    }

    private void checkNetworkAvailable() throws BusinessException {
        // The context comes from ProviderLocator; when it is null the network check is skipped and
        // the request goes ahead.
        Context context = ProviderLocator.getInstance().getContext();
        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            // A plain Exception is wrapped only to build the BusinessException; code 12 is what
            // callers see for an offline device.
            Exception be = new Exception();
            BusinessException businessException = new BusinessException(be);
            businessException.errorCode = 12;
            throw businessException;
        }
    }

    /**
     * Uses the 5000 value from the timeout field.
     */
    public <T extends TelberenResponse> T requestWithDefaultTimeout(TelberenRequest request) throws BusinessException {
        return requestOnce(request, timeout);
    }

    /**
     * The parameter shadows the field, so the caller's timeout is the one passed on.
     */
    public <T extends TelberenResponse> T requestWithTimeout(TelberenRequest request, int timeout) throws BusinessException {
        return requestOnce(request, timeout);
    }

    /**
     * Sets the host and the global TelberenClientEnvironment values that later requests read, so it
     * is meant to run before the first request; calling it again replaces the earlier settings.
     */
    public void configure(String host, String appId, String appToken, String appkey, String project, String version, int port) {
        // The port goes to the inherited client together with the host; the remaining settings are
        // static values in TelberenClientEnvironment.
        this.setHost(host, port);
        TelberenClientEnvironment.setClient(appId, appToken);
        TelberenClientEnvironment.setClientPushId(appkey);
        TelberenClientEnvironment.setProject(project);
        // The API version is fixed at "1.5" and does not follow the version argument.
        TelberenClientEnvironment.setApiVersion("1.5");
        // Built from the device's OS release, for example "Android 13".
        String cprVersion = "Android " + Build.VERSION.RELEASE;
        String wifiAddr = ProviderLocator.getInstance().getWifiAddress();
        String timeZone = String.valueOf(TimeUtils.getTimeZone());
        // Normalises the app version so that "2.1" becomes "V2.1" while "V2.1" stays unchanged; a
        // null version throws NullPointerException here, before any UA info is set.
        if (!version.startsWith("V"))
            version = "V" + version;
        // The arguments are positional; several slots get empty strings, and the device values
        // come from Build and ProviderLocator at the moment configure runs.
        TelberenClientEnvironment.setClientUaInfo(appId, version, cprVersion, "", Build.BRAND, "", ProviderLocator.getInstance().getDeviceId(), "Base", wifiAddr, "", timeZone);
        // Gets the same "V"-prefixed version that was put into the UA info.
        TelberenClientEnvironment.setClientVersion(version);
    }

    /**
     * Keeps local copies before delegating, so the username logged by requestOnce matches the
     * credentials given to the parent.
     */
    @Override
    public void setAuth(String username, String passwordMd5) {
        this.username = username;
        this.passwordMd5 = passwordMd5;
        super.setAuth(username, passwordMd5);
    }

    /**
     * Same bookkeeping as setAuth, but it logs the username and delegates to the parent's MD5
     * variant instead.
     */
    @Override
    public void setAuthWithMd5(String username, String passwordMd5) {
        Logger2.debug(TAG, "setAuthWithMd5: username = " + username);
        this.username = username;
        this.passwordMd5 = passwordMd5;
        super.setAuthWithMd5(username, passwordMd5);
    }
}
