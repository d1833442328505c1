/*
 * Configures the device-cloud SDKs for the app through one shared instance. initEasy4IpSdk builds
 * a JSON server configuration from OEMMoudle values, initializes Easy4IpComponentApi with it, sets
 * SSL, client info and user agent, and, when an account is already logged in, goes straight on
 * into login. login binds the account for push, sets the token, starts MultiLoginListenerService,
 * pushes the addresses from CloudAddressHelper into Easy4IpComponentApi through
 * applyServerAddresses, then sets up and logs in the REST and SaaS SDKs in initCloudSdk. When both
 * run from initEasy4IpSdk, SDK initialization therefore precedes login.
 */
package com.mm.android.direct.cloud;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cloud.buss.responseinfo.ServiceAddressInfo;
import com.cloud.nosaas.oem.OEMMoudle;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.direct.cloud.CloudConfig.CloudAddressHelper;
import com.mm.android.direct.cloud.CloudConfig.CloudPushState;
import com.mm.android.direct.cloud.services.MultiLoginListenerService;
import com.mm.android.session.ProviderLocator;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudSdkConfig {

    /**
     * Starting version string for the client info; initEasy4IpSdk overwrites it with the package
     * versionName whenever that lookup succeeds.
     */
    private String appVersion = "2.22.000";

    /**
     * The holder class delays creating the instance until getInstance first touches it; JVM class
     * initialization makes that creation happen once, even across threads.
     */
    private static class InstanceHolder {
        private static final CloudSdkConfig instance = new CloudSdkConfig();
    }

    /**
     * Private, so the only instance is the one getInstance returns.
     */
    private CloudSdkConfig() {
    }

    public static CloudSdkConfig getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Runs at the end of login, after the addresses are applied; the REST API is set up with the
     * device uuid, account username and login key before its client UA info is set.
     */
    private void initCloudSdk(Context context, ServiceAddressInfo serviceAddressInfo) {
        String uuid = ProviderLocator.getAppProvider().getUuid();
        String username = ProviderLocator.getAccountProvider().getUsername();
        String loginKey = ProviderLocator.getAccountProvider().getLoginKey();
        LCSDK_RestApi.getInstance().init(uuid, 1, username, loginKey);
        String version;
        try {
            // If the package lookup throws NameNotFoundException, a fixed fallback version is used
            // for both the UA info and the SaaS init.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "2.60";
            e.printStackTrace();
        }
        LCSDK_RestApi.getInstance().setClientUaInfo("phone", version, Build.VERSION.RELEASE, Build.BRAND, "");
        ProviderLocator.getSaasProvider().init(uuid, "phone", "", "", "", version, 1);
        // The SaaS login uses the username from getUsername(4), not the one given to the REST API,
        // together with the same login key.
        ProviderLocator.getSaasProvider().login(ProviderLocator.getAccountCustomProvider().getUsername(4), loginKey);
    }

    private static void emptyHook(String username, String key) {

    }

    /**
     * 设置Easy4IP令牌和服务地址，并初始化SaaS SDK
     *
     * @param skipHook
     */
    public void login(Context context, boolean skipHook) {
        // The username comes from getUsername(3); a lower-cased copy is used for the push binding
        // and the original case for the token.
        final String savedUsername = ProviderLocator.getAccountCustomProvider().getUsername(3);
        final String tempKey = ProviderLocator.getAccountProvider().getLoginKey();
        CloudPushState.bindAccount(savedUsername.toLowerCase(), context);
        Easy4IpComponentApi.instance().SetToken(savedUsername, "", tempKey);
        // The status listener that turns an expired token into the login-invalid notice.
        context.startService(new Intent(context, MultiLoginListenerService.class));
        // Addresses are read and applied to Easy4IpComponentApi before the REST and SaaS SDKs are
        // set up.
        ServiceAddressInfo serviceAddressInfo = CloudAddressHelper.getServiceAddressInfo();
        applyServerAddresses(serviceAddressInfo);
        initCloudSdk(context, serviceAddressInfo);
        // initEasy4IpSdk passes true here, so the thumbnail URL is only looked up when a caller
        // passes false.
        if (!skipHook) {
            String thumbnailUrl = CloudAddressHelper.getThumbnailUrl(savedUsername);
            emptyHook(thumbnailUrl, tempKey);
        }

    }

    /**
     * Each of the ten addresses is expected as host:port and split at the first colon, e.g.
     * "host:9000" gives "host" and 9000. Empty values and values without a colon are skipped,
     * leaving that server's setting untouched. A port that is not an integer, including one that
     * still holds a second colon, makes Integer.valueOf throw NumberFormatException, and the
     * addresses after it are not applied.
     */
    public void applyServerAddresses(ServiceAddressInfo serviceAddressInfo) {
        String serverAddrAndPort = serviceAddressInfo.getCFS_Addr();
        if (serverAddrAndPort.length() > 0) {
            if (serverAddrAndPort.contains(":")) {
                int index = serverAddrAndPort.indexOf(":");
                String serverAddr = serverAddrAndPort.substring(0, index);
                int serverPort = Integer.valueOf(serverAddrAndPort.substring(index + 1, serverAddrAndPort.length()));
                Easy4IpComponentApi.instance().SetCfsSvrInfo(serverAddr, serverPort);
            }
        }
        // The AS address is passed to SetApsSvrInfo.
        serverAddrAndPort = serviceAddressInfo.getAS_Addr();
        if (serverAddrAndPort.length() > 0) {
            if (serverAddrAndPort.contains(":")) {
                int index = serverAddrAndPort.indexOf(":");
                String serverAddr = serverAddrAndPort.substring(0, index);
                int serverPort = Integer.valueOf(serverAddrAndPort.substring(index + 1, serverAddrAndPort.length()));
                Easy4IpComponentApi.instance().SetApsSvrInfo(serverAddr, serverPort);
            }
        }
        serverAddrAndPort = serviceAddressInfo.getCS_Addr();
        if (serverAddrAndPort.length() > 0) {
            if (serverAddrAndPort.contains(":")) {
                int index = serverAddrAndPort.indexOf(":");
                String serverAddr = serverAddrAndPort.substring(0, index);
                int serverPort = Integer.valueOf(serverAddrAndPort.substring(index + 1, serverAddrAndPort.length()));
                Easy4IpComponentApi.instance().SetCSSvrInfo(serverAddr, serverPort);
            }
        }
        serverAddrAndPort = serviceAddressInfo.getFAQ_Addr();
        if (serverAddrAndPort.length() > 0) {
            if (serverAddrAndPort.contains(":")) {
                int index = serverAddrAndPort.indexOf(":");
                String serverAddr = serverAddrAndPort.substring(0, index);
                int serverPort = Integer.valueOf(serverAddrAndPort.substring(index + 1, serverAddrAndPort.length()));
                Easy4IpComponentApi.instance().SetFaqSvrInfo(serverAddr, serverPort);
            }
        }
        serverAddrAndPort = serviceAddressInfo.getVQS_Addr();
        if (serverAddrAndPort.length() > 0) {
            if (serverAddrAndPort.contains(":")) {
                int index = serverAddrAndPort.indexOf(":");
                String serverAddr = serverAddrAndPort.substring(0, index);
                int serverPort = Integer.valueOf(serverAddrAndPort.substring(index + 1, serverAddrAndPort.length()));
                Easy4IpComponentApi.instance().SetVqsSvrInfo(serverAddr, serverPort);
            }
        }
        serverAddrAndPort = serviceAddressInfo.getUAD_Addr();
        if (serverAddrAndPort.length() > 0) {
            if (serverAddrAndPort.contains(":")) {
                int index = serverAddrAndPort.indexOf(":");
                String serverAddr = serverAddrAndPort.substring(0, index);
                int serverPort = Integer.valueOf(serverAddrAndPort.substring(index + 1, serverAddrAndPort.length()));
                Easy4IpComponentApi.instance().SetUadSvrInfo(serverAddr, serverPort);
            }
        }
        // The share-web address is passed to SetWebSvrInfo.
        serverAddrAndPort = serviceAddressInfo.getShareWeb_Addr();
        if (serverAddrAndPort.length() > 0) {
            if (serverAddrAndPort.contains(":")) {
                int index = serverAddrAndPort.indexOf(":");
                String serverAddr = serverAddrAndPort.substring(0, index);
                int serverPort = Integer.valueOf(serverAddrAndPort.substring(index + 1, serverAddrAndPort.length()));
                Easy4IpComponentApi.instance().SetWebSvrInfo(serverAddr, serverPort);
            }
        }
        serverAddrAndPort = serviceAddressInfo.getDUS_Addr();
        if (serverAddrAndPort.length() > 0) {
            if (serverAddrAndPort.contains(":")) {
                int index = serverAddrAndPort.indexOf(":");
                String serverAddr = serverAddrAndPort.substring(0, index);
                int serverPort = Integer.valueOf(serverAddrAndPort.substring(index + 1, serverAddrAndPort.length()));
                Easy4IpComponentApi.instance().SetDusSvrInfo(serverAddr, serverPort);
            }
        }
        // The MSSLB address is passed to SetMssSvrInfo.
        serverAddrAndPort = serviceAddressInfo.getMSSLB_Addr();
        if (serverAddrAndPort.length() > 0) {
            if (serverAddrAndPort.contains(":")) {
                int index = serverAddrAndPort.indexOf(":");
                String serverAddr = serverAddrAndPort.substring(0, index);
                int serverPort = Integer.valueOf(serverAddrAndPort.substring(index + 1, serverAddrAndPort.length()));
                Easy4IpComponentApi.instance().SetMssSvrInfo(serverAddr, serverPort);
            }
        }
        serverAddrAndPort = serviceAddressInfo.getUSV_Addr();
        if (serverAddrAndPort.length() > 0) {
            if (serverAddrAndPort.contains(":")) {
                int index = serverAddrAndPort.indexOf(":");
                String serverAddr = serverAddrAndPort.substring(0, index);
                int serverPort = Integer.valueOf(serverAddrAndPort.substring(index + 1, serverAddrAndPort.length()));
                Easy4IpComponentApi.instance().SetUsvSvrInfo(serverAddr, serverPort);
            }
        }
    }

    public void applyCaCertificate(String caCertificate) {
        // The flag is always passed as true, together with the given certificate text.
        Easy4IpComponentApi.instance().SetCaInfo(true, caCertificate);
    }

    /**
     * Returns false only when building the JSON throws JSONException; a NumberFormatException from
     * a non-numeric OEM port is not caught and propagates to the caller.
     */
    public boolean initEasy4IpSdk(Context context) {
        boolean result = true;
        JSONObject sjon = new JSONObject();
        try {
            // Boolean.valueOf yields true only for "true" in any case; any other string, null
            // included, selects the HTTP ports below.
            boolean useSSL = Boolean.valueOf(OEMMoudle.instance().getHttpsEnable());
            sjon.put("usaddr", OEMMoudle.instance().getUsServerAddr());
            // The us, token and third-access servers pick their HTTPS or HTTP port from useSSL;
            // the remaining servers each have a single port.
            sjon.put("usport", useSSL ?
                    Integer.valueOf(OEMMoudle.instance().getUsServerAddrPortHttps())
                    : Integer.valueOf(OEMMoudle.instance().getUsServerAddrPortHttp()));
            sjon.put("tokenSvrAddr", OEMMoudle.instance().getTokenSvrAddr());
            sjon.put("tokenSvrPort", useSSL ?
                    Integer.valueOf(OEMMoudle.instance().getTokenSvrAddrPortHttps()) :
                    Integer.valueOf(OEMMoudle.instance().getTokenSvrAddrPortHttp()));
            sjon.put("thirdAccessSvrAddr", OEMMoudle.instance().getThirdAccessSvrAddr());
            sjon.put("thirdAccessSvrPort", useSSL ?
                    Integer.valueOf(OEMMoudle.instance().getThirdAccessSvrAddrPortHttps()) :
                    Integer.valueOf(OEMMoudle.instance().getThirdAccessSvrAddrPortHttp()));
            sjon.put("dusaddr", OEMMoudle.instance().getDusServerAddr());
            sjon.put("dusport", Integer.valueOf(OEMMoudle.instance().getDusServerAddrPort()));
            sjon.put("deviceaddr", OEMMoudle.instance().getDeviceServerAddr());
            sjon.put("deviceport", Integer.valueOf(OEMMoudle.instance().getDeviceServerAddrPort()));
            sjon.put("mssDataCenterAddr", OEMMoudle.instance().getMSSDataCenterAddr());
            sjon.put("mssDataCenterPort", Integer.valueOf(OEMMoudle.instance().getMSSDataCenterAddrPort()));
            sjon.put("mtsLBaddr", OEMMoudle.instance().getTSLBAddr());
            sjon.put("mtsLBport", Integer.valueOf(OEMMoudle.instance().getTSLBAddrPort()));
            sjon.put("WebServerAddr", OEMMoudle.instance().getShareWebServer());
            sjon.put("WebServerPort", Integer.valueOf(OEMMoudle.instance().getShareWebServerPort()));
            // These two entries are fixed constants rather than OEM values.
            sjon.put("dhsAddr", "api.vendor-cloud.example");
            sjon.put("dhsPort", 443);
            sjon.put("fcvAddr", "media.vendor-cloud.example");
            sjon.put("fcvPort", 18008);
            // The SDK receives the whole configuration before the SSL flag is set, and the flag
            // then mirrors useSSL.
            Easy4IpComponentApi.instance().InitEasy4IpSDK(sjon.toString());
            if (useSSL) {
                Easy4IpComponentApi.instance().SetUseSSL(true);
            } else {
                Easy4IpComponentApi.instance().SetUseSSL(false);
            }
            JSONObject certainInfo = new JSONObject();
            // Client info carries the OEM-provided credentials and client id along with the app
            // version.
            certainInfo.put("fakeUsername", OEMMoudle.instance().getFakeUsername());
            certainInfo.put("fakePasswd", OEMMoudle.instance().getFakePasswd());
            certainInfo.put("clientId", OEMMoudle.instance().getClientId());

            String appVer;
            // On success both the appVersion field and the local appVer take versionName; on
            // failure only appVer falls back to the fixed default, and the field keeps its earlier
            // value, which the "version" entry below uses.
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                appVersion = packageInfo.versionName;
                appVer = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                appVer = "2.22.000";
            }

            certainInfo.put("version", appVersion);
            Easy4IpComponentApi.instance().SetClientInfo(certainInfo.toString());
            // The user agent reports appVer as the client version plus the OS release, device
            // model and serial.
            JSONObject userAgent = new JSONObject();
            userAgent.put("clientType", "phone");
            userAgent.put("clientVersion", appVer);
            userAgent.put("clientOV", Build.VERSION.RELEASE);
            userAgent.put("terminalModel", Build.MODEL);
            userAgent.put("terminalId", Build.SERIAL);
            Easy4IpComponentApi.instance().SetUserAgent(userAgent.toString());
        } catch (JSONException e) {
            result = false;
        }
        // At the start, an account logged in earlier (its key kept) gets its cloud session back.
        if (result && ProviderLocator.getAccountProvider() != null && ProviderLocator.getAccountProvider().isLoggedIn()) {
            // Reached only when the JSON setup succeeded; passing true skips the thumbnail-URL
            // step in login.
            login(context, true);
        }
        return result;
    }

}
