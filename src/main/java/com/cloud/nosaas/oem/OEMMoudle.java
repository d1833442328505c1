/*
 * Keeps one shared set of OEM settings in memory: server hosts and ports, keys and identifiers as
 * strings, feature switches as booleans, and the P2P server as a nested P2PInfo. Code reaches the
 * shared copy through instance(). Setters store each value exactly as passed, with no trimming,
 * parsing or null check, and getters return it unchanged. Nothing is loaded here, so the setters
 * must run before any reader relies on a value, or the reader gets the start value. Ports stay
 * strings here, unlike P2PInfo's int port.
 */
package com.cloud.nosaas.oem;

/**
 * The OEM settings of this build: the servers and keys that ConfigParser reads from the raw
 * config resource at start, and the feature switches that CommonUtils3.configureOemModule sets for
 * the product. Values stay as the text the config gives; a value the config does not give stays
 * "" (false for the switches).
 */
public class OEMMoudle {
    /**
     * Created eagerly when the class is initialised, so instance() needs no null check; every call
     * returns this same object, and a value set through it is what later getter calls on
     * instance() see.
     */
    private static final OEMMoudle INSTANCE = new OEMMoudle();

    public static OEMMoudle instance() {
        return INSTANCE;
    }

    /**
     * Each string setting starts as "" so that a getter for a key that was never set yields an
     * empty string, not null; the setters do not guard against null, so passing null replaces the
     * "" and the getter then returns null.
     */
    private String androidPushPort = "";
    private String androidPushServer = "";
    private String apiKey = "";
    private String authServerAddress = "";
    private String authServerPort = "";
    private String clientId = "";
    /**
     * The only string with a non-empty start value; no method in this class writes it, so
     * getDefaultChnName returns "Channel".
     */
    private String defaultChnName = "Channel";
    private String deviceServerAddr = "";
    private String deviceServerAddrPort = "";
    private String dusServerAddr = "";
    private String dusServerAddrPort = "";
    /**
     * These switches are real booleans starting false, while flags such as enableFlurry,
     * httpsEnable and umengEnable are kept as text, and their meaning is left to whoever reads
     * them.
     */
    private boolean enableDoorAlarm = false;
    private String enableFlurry = "";
    private String facebookID = "";
    private String fakePasswd = "";
    private String fakeUsername = "";
    private String flurryKey = "";
    private String httpsEnable = "";
    private String iOSPushPort = "";
    private String iOSPushRedirectPort = "";
    private String iOSPushRedirectServer = "";
    private String iOSPushServer = "";
    private String iOSPushServerAddr = "";
    private String iOSPushServerAddressMain = "";
    private String iOSPushServerPort = "";
    private String iOSPushServerPortMain = "";
    private String identifier = "";
    private String isIdentifier = "";
    private String isOSVersion = "";
    private String isSkipCheckPirate = "";
    private String mSSDataCenterAddr = "";
    private String mSSDataCenterAddrPort = "";
    private boolean needCloudAccount = false;
    private boolean needCloudStorage = false;
    private boolean needSynchronize = false;
    private String oemString = "";
    /**
     * Starts as a fresh P2PInfo rather than null, so getP2pInfo().getP2PServer() works before any
     * settings are applied, giving "" for the host and 0 for the port.
     */
    private P2PInfo p2pInfo = new P2PInfo();
    private String privacyPolicy = "";
    private String pushServerAddress = "";
    private String pushServerAddressMain = "";
    private String pushServerPort = "";
    private String pushServerPortMain = "";
    private String senderID = "";
    private String shareWebServer = "";
    private String shareWebServerPort = "";
    /**
     * Accessors capitalise the first letter of the field name, so tSLBAddr is read through
     * getTSLBAddr and mSSDataCenterAddr through getMSSDataCenterAddr; keep that pairing when
     * adding a setting.
     */
    private String tSLBAddr = "";
    private String tSLBAddrPort = "";
    private String thirdAccessSvrAddr = "";
    private String thirdAccessSvrAddrPortHttp = "";
    private String thirdAccessSvrAddrPortHttps = "";
    private String tokenSvrAddr = "";
    private String tokenSvrAddrPortHttp = "";
    private String tokenSvrAddrPortHttps = "";
    private String topic = "";
    private String umengChannelID = "";
    private String umengEnable = "";
    private String umengID = "";
    private String usServerAddr = "";
    private String usServerAddrPortHttp = "";
    private String usServerAddrPortHttps = "";

    /**
     * Ports come back as raw text, for example "8080" after setAndroidPushPort("8080"), or "" if
     * never set; turning it into a number, and handling "", is the caller's job.
     */
    public String getAndroidPushPort() {
        return androidPushPort;
    }

    public void setAndroidPushPort(String androidPushPort) {
        this.androidPushPort = androidPushPort;
    }

    public String getAndroidPushServer() {
        return androidPushServer;
    }

    public void setAndroidPushServer(String androidPushServer) {
        this.androidPushServer = androidPushServer;
    }

    public String getApiKey() {
        return apiKey;
    }

    /**
     * Stored as given and returned by getApiKey; there is no validation or trimming, so any
     * surrounding whitespace in the passed text stays.
     */
    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setAuthServerAddress(String authServerAddress) {
        this.authServerAddress = authServerAddress;
    }

    public void setAuthServerPort(String authServerPort) {
        this.authServerPort = authServerPort;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getDefaultChnName() {
        return defaultChnName;
    }

    public String getDeviceServerAddr() {
        return deviceServerAddr;
    }

    public void setDeviceServerAddr(String deviceServerAddr) {
        this.deviceServerAddr = deviceServerAddr;
    }

    public String getDeviceServerAddrPort() {
        return deviceServerAddrPort;
    }

    public void setDeviceServerAddrPort(String deviceServerAddrPort) {
        this.deviceServerAddrPort = deviceServerAddrPort;
    }

    public String getDusServerAddr() {
        return dusServerAddr;
    }

    public void setDusServerAddr(String dusServerAddr) {
        this.dusServerAddr = dusServerAddr;
    }

    public String getDusServerAddrPort() {
        return dusServerAddrPort;
    }

    public void setDusServerAddrPort(String dusServerAddrPort) {
        this.dusServerAddrPort = dusServerAddrPort;
    }

    /**
     * False until setEnableDoorAlarm(true) runs; a later setEnableDoorAlarm(false) turns it off
     * again, since the setter overwrites rather than combines.
     */
    public boolean isEnableDoorAlarm() {
        return enableDoorAlarm;
    }

    public void setEnableDoorAlarm(boolean enableDoorAlarm) {
        this.enableDoorAlarm = enableDoorAlarm;
    }

    public void setEnableFlurry(String enableFlurry) {
        this.enableFlurry = enableFlurry;
    }

    public void setFacebookID(String facebookID) {
        this.facebookID = facebookID;
    }

    public String getFakePasswd() {
        return fakePasswd;
    }

    public void setFakePasswd(String fakePasswd) {
        this.fakePasswd = fakePasswd;
    }

    public String getFakeUsername() {
        return fakeUsername;
    }

    public void setFakeUsername(String fakeUsername) {
        this.fakeUsername = fakeUsername;
    }

    public void setFlurryKey(String flurryKey) {
        this.flurryKey = flurryKey;
    }

    /**
     * Returns the switch as text, not a boolean: "" when unset, otherwise whatever string was
     * stored, such as "true"; this class does not decide which strings count as on.
     */
    public String getHttpsEnable() {
        return httpsEnable;
    }

    public void setHttpsEnable(String httpsEnable) {
        this.httpsEnable = httpsEnable;
    }

    public String getIOSPushPort() {
        return iOSPushPort;
    }

    public void setIOSPushPort(String iOSPushPort) {
        this.iOSPushPort = iOSPushPort;
    }

    public void setIOSPushRedirectPort(String iOSPushRedirectPort) {
        this.iOSPushRedirectPort = iOSPushRedirectPort;
    }

    public void setIOSPushRedirectServer(String iOSPushRedirectServer) {
        this.iOSPushRedirectServer = iOSPushRedirectServer;
    }

    public String getIOSPushServer() {
        return iOSPushServer;
    }

    public void setIOSPushServer(String iOSPushServer) {
        this.iOSPushServer = iOSPushServer;
    }

    /**
     * iOSPushServer, iOSPushServerAddr and iOSPushServerAddressMain are three separate fields;
     * setting one never fills the others, so a reader must ask for the exact one that was set.
     */
    public String getIOSPushServerAddr() {
        return iOSPushServerAddr;
    }

    public void setIOSPushServerAddr(String iOSPushServerAddr) {
        this.iOSPushServerAddr = iOSPushServerAddr;
    }

    public void setIOSPushServerAddressMain(String iOSPushServerAddressMain) {
        this.iOSPushServerAddressMain = iOSPushServerAddressMain;
    }

    public String getIOSPushServerPort() {
        return iOSPushServerPort;
    }

    public void setIOSPushServerPort(String iOSPushServerPort) {
        this.iOSPushServerPort = iOSPushServerPort;
    }

    public void setIOSPushServerPortMain(String iOSPushServerPortMain) {
        this.iOSPushServerPortMain = iOSPushServerPortMain;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Independent of getIdentifier: the two strings live in different fields, and a value set
     * through setIdentifier does not appear here.
     */
    public String getIsIdentifier() {
        return isIdentifier;
    }

    public void setIsIdentifier(String isIdentifier) {
        this.isIdentifier = isIdentifier;
    }

    public String getIsOSVersion() {
        return isOSVersion;
    }

    public void setIsOSVersion(String isOSVersion) {
        this.isOSVersion = isOSVersion;
    }

    public void setIsSkipCheckPirate(String isSkipCheckPirate) {
        this.isSkipCheckPirate = isSkipCheckPirate;
    }

    public String getMSSDataCenterAddr() {
        return mSSDataCenterAddr;
    }

    public void setMSSDataCenterAddr(String mSSDataCenterAddr) {
        this.mSSDataCenterAddr = mSSDataCenterAddr;
    }

    public String getMSSDataCenterAddrPort() {
        return mSSDataCenterAddrPort;
    }

    public void setMSSDataCenterAddrPort(String mSSDataCenterAddrPort) {
        this.mSSDataCenterAddrPort = mSSDataCenterAddrPort;
    }

    /**
     * False until setNeedCloudAccount(true) runs; isNeedCloudStorage and isNeedSynchronize are
     * separate switches with their own start values.
     */
    public boolean isNeedCloudAccount() {
        return needCloudAccount;
    }

    public void setNeedCloudAccount(boolean needCloudAccount) {
        this.needCloudAccount = needCloudAccount;
    }

    public boolean isNeedCloudStorage() {
        return needCloudStorage;
    }

    public void setNeedCloudStorage(boolean needCloudStorage) {
        this.needCloudStorage = needCloudStorage;
    }

    /**
     * No method in this class sets needSynchronize, so this returns its start value, false.
     */
    public boolean isNeedSynchronize() {
        return needSynchronize;
    }

    public void setOemString(String oemString) {
        this.oemString = oemString;
    }

    /**
     * Hands out the held P2PInfo itself, not a copy, so a caller that calls setP2PServer or
     * setPort on the result changes the settings every other instance() user reads.
     */
    public P2PInfo getP2pInfo() {
        return p2pInfo;
    }

    /**
     * Replaces the whole nested object, so the previous P2PInfo is no longer reachable through
     * this class; passing null makes getP2pInfo return null instead of the default empty P2PInfo.
     */
    public void setP2pInfo(P2PInfo p2pInfo) {
        this.p2pInfo = p2pInfo;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public void setPushServerAddress(String pushServerAddress) {
        this.pushServerAddress = pushServerAddress;
    }

    public void setPushServerAddressMain(String pushServerAddressMain) {
        this.pushServerAddressMain = pushServerAddressMain;
    }

    public void setPushServerPort(String pushServerPort) {
        this.pushServerPort = pushServerPort;
    }

    public void setPushServerPortMain(String pushServerPortMain) {
        this.pushServerPortMain = pushServerPortMain;
    }

    public String getSenderID() {
        return senderID;
    }

    public void setSenderID(String senderID) {
        this.senderID = senderID;
    }

    /**
     * Host and port are kept apart, so a caller builds the address itself, for example "host" plus
     * ":" plus "443" giving "host:443"; either part is "" when unset.
     */
    public String getShareWebServer() {
        return shareWebServer;
    }

    public void setShareWebServer(String shareWebServer) {
        this.shareWebServer = shareWebServer;
    }

    public String getShareWebServerPort() {
        return shareWebServerPort;
    }

    public void setShareWebServerPort(String shareWebServerPort) {
        this.shareWebServerPort = shareWebServerPort;
    }

    public String getTSLBAddr() {
        return tSLBAddr;
    }

    public void setTSLBAddr(String tSLBAddr) {
        this.tSLBAddr = tSLBAddr;
    }

    public String getTSLBAddrPort() {
        return tSLBAddrPort;
    }

    public void setTSLBAddrPort(String tSLBAddrPort) {
        this.tSLBAddrPort = tSLBAddrPort;
    }

    public String getThirdAccessSvrAddr() {
        return thirdAccessSvrAddr;
    }

    public void setThirdAccessSvrAddr(String thirdAccessSvrAddr) {
        this.thirdAccessSvrAddr = thirdAccessSvrAddr;
    }

    /**
     * This service has one address but two port fields, one for HTTP and one for HTTPS; the token
     * and us services below follow the same split, and choosing which port to pair with the
     * address is left to the caller.
     */
    public String getThirdAccessSvrAddrPortHttp() {
        return thirdAccessSvrAddrPortHttp;
    }

    public void setThirdAccessSvrAddrPortHttp(String thirdAccessSvrAddrPortHttp) {
        this.thirdAccessSvrAddrPortHttp = thirdAccessSvrAddrPortHttp;
    }

    public String getThirdAccessSvrAddrPortHttps() {
        return thirdAccessSvrAddrPortHttps;
    }

    public void setThirdAccessSvrAddrPortHttps(String thirdAccessSvrAddrPortHttps) {
        this.thirdAccessSvrAddrPortHttps = thirdAccessSvrAddrPortHttps;
    }

    public String getTokenSvrAddr() {
        return tokenSvrAddr;
    }

    public void setTokenSvrAddr(String tokenSvrAddr) {
        this.tokenSvrAddr = tokenSvrAddr;
    }

    public String getTokenSvrAddrPortHttp() {
        return tokenSvrAddrPortHttp;
    }

    public void setTokenSvrAddrPortHttp(String tokenSvrAddrPortHttp) {
        this.tokenSvrAddrPortHttp = tokenSvrAddrPortHttp;
    }

    public String getTokenSvrAddrPortHttps() {
        return tokenSvrAddrPortHttps;
    }

    public void setTokenSvrAddrPortHttps(String tokenSvrAddrPortHttps) {
        this.tokenSvrAddrPortHttps = tokenSvrAddrPortHttps;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setUmengChannelID(String umengChannelID) {
        this.umengChannelID = umengChannelID;
    }

    public void setUmengEnable(String umengEnable) {
        this.umengEnable = umengEnable;
    }

    public void setUmengID(String umengID) {
        this.umengID = umengID;
    }

    public String getUsServerAddr() {
        return usServerAddr;
    }

    public void setUsServerAddr(String usServerAddr) {
        this.usServerAddr = usServerAddr;
    }

    /**
     * Read together with getUsServerAddr; an unset port is "", which a caller parsing it as a
     * number must handle.
     */
    public String getUsServerAddrPortHttp() {
        return usServerAddrPortHttp;
    }

    public void setUsServerAddrPortHttp(String usServerAddrPortHttp) {
        this.usServerAddrPortHttp = usServerAddrPortHttp;
    }

    public String getUsServerAddrPortHttps() {
        return usServerAddrPortHttps;
    }

    /**
     * Stores the HTTPS port for the us service; like every setter here it overwrites the previous
     * value outright, so the last call wins.
     */
    public void setUsServerAddrPortHttps(String usServerAddrPortHttps) {
        this.usServerAddrPortHttps = usServerAddrPortHttps;
    }
}
