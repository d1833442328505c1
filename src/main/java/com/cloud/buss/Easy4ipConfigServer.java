/*
 * Pushes server endpoints, TLS mode, client credentials and phone identity into the SDK singleton.
 * initServiceAddress builds one server-config JSON from the OEM module's getters plus two fixed
 * endpoints, initializes the SDK with it, then sets SSL, client info and user agent.
 * setServiceAddress later overrides single servers from "host:port" strings held in a
 * ServiceAddressInfo. There is one lazily created instance, so the version field it rewrites
 * carries over between calls.
 */
package com.cloud.buss;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cloud.buss.responseinfo.ServiceAddressInfo;
import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class Easy4ipConfigServer {
    /**
     * Starts at a built-in default, which initServiceAddress replaces with the app's versionName
     * once the package lookup succeeds. Because the instance is shared, that value stays for later
     * calls, including ones whose lookup fails.
     */
    private String SERVICE_AGREEMENT_VERSION = "2.22.000";
    private Easy4ipConfigServer() {}
    /**
     * Holder idiom: the JVM loads Holder, and so builds the instance, only on the first
     * getInstance call. Class initialization runs once even when threads race.
     */
    private static class Holder {
        private static final Easy4ipConfigServer instance = new Easy4ipConfigServer();
    }
    public static Easy4ipConfigServer getInstance() {
        return Holder.instance;
    }
    /**
     * Hands the CA text straight to the SDK with the flag fixed to true; nothing here parses or
     * checks caInfo.
     */
    public void initCertificate(String caInfo) {
        Easy4IpComponentApi.instance().SetCaInfo(true, caInfo);
    }
    /**
     * Returns false only when a JSONException is thrown while one of the three JSON objects is
     * built. Runtime exceptions from the getters or SDK calls propagate to the caller.
     */
    public boolean initServiceAddress(Context context) {
        JSONObject serverConfig = new JSONObject();
        boolean result = true;
        try {
            // One flag picks the HTTPS or HTTP port for the us, token and third-access entries and
            // also drives SetUseSSL below. The dus, device, MSS, TS and share-web ports have a
            // single variant and are used as is.
            boolean httpsEnable = Boolean.valueOf(OEMMoudle.instance().getHttpsEnable());
            serverConfig.put("usaddr", OEMMoudle.instance().getUsServerAddr());
            serverConfig.put("usport", httpsEnable ? Integer.valueOf(OEMMoudle.instance().getUsServerAddrPortHttps()) : Integer.valueOf(OEMMoudle.instance().getUsServerAddrPortHttp()));
            serverConfig.put("tokenSvrAddr", OEMMoudle.instance().getTokenSvrAddr());
            serverConfig.put("tokenSvrPort", httpsEnable ? Integer.valueOf(OEMMoudle.instance().getTokenSvrAddrPortHttps()) : Integer.valueOf(OEMMoudle.instance().getTokenSvrAddrPortHttp()));
            serverConfig.put("thirdAccessSvrAddr", OEMMoudle.instance().getThirdAccessSvrAddr());
            serverConfig.put("thirdAccessSvrPort", httpsEnable ? Integer.valueOf(OEMMoudle.instance().getThirdAccessSvrAddrPortHttps()) : Integer.valueOf(OEMMoudle.instance().getThirdAccessSvrAddrPortHttp()));
            serverConfig.put("dusaddr", OEMMoudle.instance().getDusServerAddr());
            serverConfig.put("dusport", Integer.valueOf(OEMMoudle.instance().getDusServerAddrPort()));
            serverConfig.put("deviceaddr", OEMMoudle.instance().getDeviceServerAddr());
            serverConfig.put("deviceport", Integer.valueOf(OEMMoudle.instance().getDeviceServerAddrPort()));
            serverConfig.put("mssDataCenterAddr", OEMMoudle.instance().getMSSDataCenterAddr());
            serverConfig.put("mssDataCenterPort", Integer.valueOf(OEMMoudle.instance().getMSSDataCenterAddrPort()));
            serverConfig.put("mtsLBaddr", OEMMoudle.instance().getTSLBAddr());
            serverConfig.put("mtsLBport", Integer.valueOf(OEMMoudle.instance().getTSLBAddrPort()));
            serverConfig.put("WebServerAddr", OEMMoudle.instance().getShareWebServer());
            serverConfig.put("WebServerPort", Integer.valueOf(OEMMoudle.instance().getShareWebServerPort()));
            // These two endpoints are literals, not OEM settings, so changing them means editing
            // here.
            serverConfig.put("dhsAddr", "mobileapi.vendor-cloud.example");
            serverConfig.put("dhsPort", 443);
            serverConfig.put("fcvAddr", "fcv-show.camera-cloud.example");
            serverConfig.put("fcvPort", 18008);
            JSONObject clientInfo = new JSONObject();
            // The SDK is initialized with the server JSON first, and SSL mode, client info and
            // user agent follow in that order. If a later put throws, the SDK is already
            // initialized even though the method returns false.
            Easy4IpComponentApi.instance().InitEasy4IpSDK(serverConfig.toString());
            if (httpsEnable) {
                Easy4IpComponentApi.instance().SetUseSSL(true);
            } else {
                Easy4IpComponentApi.instance().SetUseSSL(false);
            }
            clientInfo.put("fakeUsername", OEMMoudle.instance().getFakeUsername());
            clientInfo.put("fakePasswd", OEMMoudle.instance().getFakePasswd());
            clientInfo.put("clientId", OEMMoudle.instance().getClientId());
            // Used by the user agent if the lookup below fails. clientInfo reads the field
            // instead, which may still hold an earlier lookup's result.
            String clientVersion = "2.22.000";
            try {
                PackageManager packageManager = context.getPackageManager();
                // Flags 0 asks for the basic PackageInfo. NameNotFoundException is only printed,
                // so setup continues with the fallback versions.
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                SERVICE_AGREEMENT_VERSION = packageInfo.versionName;
                clientVersion = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            clientInfo.put("version", SERVICE_AGREEMENT_VERSION);
            Easy4IpComponentApi.instance().SetClientInfo(clientInfo.toString());
            JSONObject userAgent = new JSONObject();
            userAgent.put("clientType", "phone");
            userAgent.put("clientVersion", clientVersion);
            userAgent.put("clientOV", Build.VERSION.RELEASE);
            userAgent.put("terminalModel", Build.MODEL);
            userAgent.put("terminalId", Build.SERIAL);
            Easy4IpComponentApi.instance().SetUserAgent(userAgent.toString());
        }  catch (JSONException e) {
            result = false;
        }
        return result;
    }
    // Each address is "host:port"; only well-formed entries are passed on to the SDK
    public void setServiceAddress(ServiceAddressInfo info) {
        String cfsAddr = info.getCFS_Addr();
        int cfsIndex;
        String cfsHost;
        if ((cfsAddr.length() > 0) && (cfsAddr.contains(":"))) {
            cfsIndex = cfsAddr.indexOf(":");
            cfsHost = cfsAddr.substring(0, cfsIndex);
            String cfsPortString = cfsAddr.substring(cfsIndex + 1, cfsAddr.length());
            int cfsPort = Integer.valueOf(cfsPortString).intValue();
            Easy4IpComponentApi.instance().SetCfsSvrInfo(cfsHost, cfsPort);
        }
        // The AS address is passed to SetApsSvrInfo.
        String asAddr = info.getAS_Addr();
        if (((asAddr.length() > 0)) && (asAddr.contains(":"))) {
            int asIndex = asAddr.indexOf(":");
            String asHost = asAddr.substring(0, asIndex);
            String asPortString = asAddr.substring(asIndex + 1, asAddr.length());
            int asPort = Integer.valueOf(asPortString).intValue();
            Easy4IpComponentApi.instance().SetApsSvrInfo(asHost, asPort);
        }
        String csAddr = info.getCS_Addr();
        if ((csAddr.length() > 0) && (csAddr.contains(":"))) {
            int csIndex = csAddr.indexOf(":");
            String csHost = csAddr.substring(0, csIndex);
            String csPortString = csAddr.substring(csIndex + 1, csAddr.length());
            int csPort = Integer.valueOf(csPortString).intValue();
            Easy4IpComponentApi.instance().SetCSSvrInfo(csHost, csPort);
        }
        String faqAddr = info.getFAQ_Addr();
        if ((faqAddr.length() > 0) && (faqAddr.contains(":"))) {
            int faqIndex = faqAddr.indexOf(":");

            String faqHost = faqAddr.substring(0, faqIndex);
            String faqPortString = faqAddr.substring(faqIndex + 1, faqAddr.length());
            int faqPort = Integer.valueOf(faqPortString).intValue();
            Easy4IpComponentApi.instance().SetFaqSvrInfo(faqHost, faqPort);
        }
        String vqsAddr = info.getVQS_Addr();
        if ((vqsAddr.length() > 0) && (vqsAddr.contains(":"))) {
            int vqsIndex = vqsAddr.indexOf(":");
            String vqsHost = vqsAddr.substring(0, vqsIndex);
            String vqsPortString = vqsAddr.substring(vqsIndex + 1, vqsAddr.length());
            int vqsPort = Integer.valueOf(vqsPortString).intValue();
            Easy4IpComponentApi.instance().SetVqsSvrInfo(vqsHost, vqsPort);
        }
        String uadAddr = info.getUAD_Addr();
        if (((uadAddr.length() > 0)) && (uadAddr.contains(":"))) {
            int uadIndex = uadAddr.indexOf(":");
            String uadHost = uadAddr.substring(0, uadIndex);
            String uadPortString = uadAddr.substring(uadIndex + 1, uadAddr.length());
            int uadPort = Integer.valueOf(uadPortString).intValue();

            Easy4IpComponentApi.instance().SetUadSvrInfo(uadHost, uadPort);
        }
        // The share-web address goes to SetWebSvrInfo. The blocks do not depend on each other, so
        // their order only decides which servers are already set when a later block throws.
        String shareWebAddr = info.getShareWeb_Addr();
        if ((shareWebAddr.length() > 0) && (shareWebAddr.contains(":"))) {
            int shareWebIndex = shareWebAddr.indexOf(":");
            String shareWebHost = shareWebAddr.substring(0, shareWebIndex);
            String shareWebPortString = shareWebAddr.substring(shareWebIndex + 1, shareWebAddr.length());
            int shareWebPort = Integer.valueOf(shareWebPortString).intValue();

            Easy4IpComponentApi.instance().SetWebSvrInfo(shareWebHost, shareWebPort);
        }
        String dusAddr = info.getDUS_Addr();
        if ((dusAddr.length() > 0) && (dusAddr.contains(":"))) {
            int dusIndex = dusAddr.indexOf(":");
            String dusHost = dusAddr.substring(0, dusIndex);
            String dusPortString = dusAddr.substring(dusIndex + 1, dusAddr.length());
            int dusPort = Integer.valueOf(dusPortString).intValue();
            Easy4IpComponentApi.instance().SetDusSvrInfo(dusHost, dusPort);
        }
        // The MSS load-balancer address goes to SetMssSvrInfo.
        String msslbAddr = info.getMSSLB_Addr();
        if ((msslbAddr.length() > 0) && (msslbAddr.contains(":"))) {
            int msslbIndex = msslbAddr.indexOf(":");
            String msslbHost = msslbAddr.substring(0, msslbIndex);
            String msslbPortString = msslbAddr.substring(msslbIndex + 1, msslbAddr.length());
            int msslbPort = Integer.valueOf(msslbPortString).intValue();
            Easy4IpComponentApi.instance().SetMssSvrInfo(msslbHost, msslbPort);
        }
        String usvAddr = info.getUSV_Addr();
        if ((usvAddr.length() > 0) && (usvAddr.contains(":"))) {
            int usvIndex = usvAddr.indexOf(":");
            String usvHost = usvAddr.substring(0, usvIndex);
            String usvPortString = usvAddr.substring(usvIndex + 1, usvAddr.length());
            int usvPort = Integer.valueOf(usvPortString).intValue();
            Easy4IpComponentApi.instance().SetUsvSvrInfo(usvHost, usvPort);
        }
    }
}
