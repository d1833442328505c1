/*
 * Connects the app to its devices through the LoginSAASModule login layer and the NameSolution
 * name service, and handles the callbacks that layer sends back. init must run first: it creates
 * the listener list, registers the P2P and app-service servers for the current country code and
 * language, and hands the login-layer setup to a background task that also makes this object the
 * layer's listener. login turns a stored Device into connection data with buildLoginInfo and asks
 * the layer for a handle; on failure it queries the device's port, stores it and retries.
 * onLoginResult screens the device with checkDevice, returns 3001 to block it or saves the flag,
 * and refreshes channel, VTO and preview data in the device database, while disconnects are passed
 * to the registered LoginListener2 objects.
 */
package com.mm.buss.commonmodule.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cloud.buss.commonmodule.DeviceLoginParams;
import com.cloud.buss.commonmodule.LoginSAASModule;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.cloud.utils.P2PLoginHelper;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.company.NetSDK.SDK_MULTIPLAY_EN;
import com.lorreno.opensdk.LCOpenSDK_LoginListener;
import com.lorreno.opensdk.LCOpenSDK_LoginManager;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.NameSolution.DeviceLoginInfo;
import com.mm.Component.NameSolution.DevicePortInfo;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.Component.NameSolution.NameSolution;
import com.mm.Component.NameSolution.QueryPortInfo;
import com.mm.android.session.ProviderLocator;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.mobilecommon.dmss.util.GsonProvider;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.DeviceRecordChecker;
import com.lorvirio.db.FlagCache;
import com.mm.buss.commonmodule.config.ConfigEventDispatcher;
import com.mm.buss.commonmodule.p2p.P2pDeviceRegistrar;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.BitMaskUtils;
import com.mm.params.ArrayParam;
import com.mm.params.IntPair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that init registers as the login layer's listener, so onLoginResult and
 * onNetSDKDisconnect are delivered to this one instance.
 */
public class LoginModule implements LCOpenSDK_LoginListener {
    private static LoginModule instance;
    /**
     * buildLoginInfo uses this port when a device has no port or port 0, and queryPort returns it
     * when the name service gives no answer.
     */
    public static int defaultPort = 37777;
    /**
     * In login, a queried port equal to this keeps a cloud device's login type; any other queried
     * port switches that device to dahua_p2p.
     */
    public static int rtspPort = 554;
    public static int httpPort = 8086;
    /**
     * Every login uses this type except local devices of type 1 with an id below 1000000, which
     * use localLoginType.
     */
    public static int defaultLoginType = 0;
    // 本地登录时使用的登录类型
    public static int localLoginType = 1;

    public static String strategyServer = "strategy.cloud-a.example:443";
    public static String secondaryP2pServer = "www.p2pcloud-b.example";
    public static String cloudP2pServer = "www.cloud-a.example";
    public static String secondaryP2pDomain = "www.p2p-b.example:443";
    public static String cloudDomain = "www.portal-a.example:443";
    public static String appServicesServer = "appservices.cloud-a.example";
    public static String appServicesHost = "appservices.cloud-a.example";
    public static int appServicesPort = 12378;
    /**
     * Key sent with the app-service entry to the name service in init; the P2P server entries use
     * p2pLicenseKey instead.
     */
    public static String p2pKey = "";

    public static String ddnsDomain = "www.ddns-b.example:443";
    public static String quickDdnsDomain = "www.ddns-c.example:443";

    /**
     * Passed with the P2P server registrations made in init and refreshP2pServers, and to the
     * login layer's server setup.
     */
    public static String p2pLicenseKey = "YOUR_P2P_LICENSE_KEY";
    public static int p2pServerPort = 8800;
    /**
     * Records whether the name service currently holds tuP2pServer, so refreshP2pServers
     * re-registers only when the country code switches sides.
     */
    private boolean useTuServer;
    /**
     * Used in place of cloudP2pServer whenever the country code is "TM".
     */
    public static String tuP2pServer = "p2p-tu.cloud-a.example";

    // Settings read from the app's config (ConfigLoader), with the values above as defaults.
    public static String p2pStrategy = strategyServer;
    public static String p2pServerChina = cloudP2pServer;
    public static String p2pServerOverseas = cloudP2pServer;
    public static String p2pServerOverseasTu = tuP2pServer;
    public static String p2pUrl = cloudDomain;
    public static String p2pUrlOverseas = cloudDomain;
    public static String appServiceAddress = appServicesServer;
    public static String defaultAppServiceAddress = appServicesServer;
    public static int appServicePort = appServicesPort;
    public static String interfaceUrl = cloudDomain;
    public static String quickCfgUrl = quickDdnsDomain;
    public static String p2pServerPassword = p2pLicenseKey;
    public static int p2pPort = p2pServerPort;
    // The P2P type of a device that registers at the secondary P2P server (stored as device type 4).
    public static String p2pServerType = secondaryP2pServer;
    // What a device online at the cloud P2P server reports as its server (LoginSAASModule.isDeviceOnline).
    public static String expectedServerInfo = cloudP2pServer;

    /**
     * The ordinals are the device types sent to the login layer and compared in the callbacks:
     * dahua_p2p is 0, lorreno 1, ip 2. Reordering the constants changes those numbers.
     */
    public enum LoginDevType {
        dahua_p2p,
        lorreno,
        ip
    }

    // 收到 what == 1 的消息时，把消息中的设备加入 P2P 登录列表
    final Handler addP2pDeviceHandler = new Handler() {
        // A Handler built with no arguments is bound to the looper of the thread that created the
        // LoginModule, so this runs on that thread.
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1) {
                Device device = (Device) message.obj;
                // Ids at or above 1000000 are cloud-account devices whose DAO row id is the id
                // minus 1000000; for example, 1000042 reads row 42. If no row exists, nothing is
                // added.
                if (device.getId() >= 1000000) {
                    DeviceEntity entity = DeviceDao.getInstance(LoginModule.this.context, ProviderLocator.getLogicAccountCustomProvider().getUsername(3))
                            .getDeviceById(device.getId() - 1000000);
                    if (entity != null) {
                        List<DeviceEntity> entityList = new ArrayList<>();
                        entityList.add(entity);
                        LoginSAASModule.instance()
                                .addP2PDevices(LoginSAASModule.instance().getDeviceLoginParams(entityList, ProviderLocator.getAccountProvider().getAccountParam()));
                    }
                } else {
                    // Lower ids are local devices, which are converted directly into login
                    // parameters.
                    List<Device> deviceList = new ArrayList<>();
                    deviceList.add(device);
                    List<DeviceLoginParams> logs = LoginSAASModule.instance().getDeviceLoginParamsForLocal(deviceList);
                    LoginSAASModule.instance().addP2PDevices(logs);
                }
            }
        }
    };

    private LoginModule() {
    }

    /**
     * Creates the instance lazily on the first call. setContext and init must still be called
     * before logins or listener use.
     */
    public static LoginModule getInstance() {
        if (instance == null) {
            instance = new LoginModule();
        }
        return instance;
    }

    /**
     * Used for the DeviceDao lookups in login and the handler, and for the country check in
     * isTcpRelayEnabled; it stays null until setContext is called.
     */
    private Context context;
    RxTaskManager initTaskRunner;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Created only in init. addListener, removeListener and disconnect callbacks throw a
     * NullPointerException if init has not run.
     */
    private ArrayList<LoginListener2> listeners;

    /**
     * Compared against onLoginResult's resultCode; only resultLoginSuccess causes any work there.
     */
    public int resultNone = 1;
    public int resultLoggedIn = 2;
    public int resultLoginFailed = 3;
    public int resultLoginSuccess = 4;
    public int resultOffline = 5;


    public void addListener(LoginListener2 listener2) {
        listeners.add(listener2);
    }

    public void removeListener(LoginListener2 listener2) {
        listeners.remove(listener2);
    }

    /**
     * Switches the name service between tuP2pServer and cloudP2pServer when the "TM" check no
     * longer matches useTuServer. For example, two calls in a row with "TM" re-register only on
     * the first call, if at all.
     */
    public void refreshP2pServers() {
        if ("TM".equals(ProviderLocator.getAppProvider().getCountryCode(ProviderLocator.getAppProvider().getAppContext()))) {
            if (!useTuServer) {
                NameSolution.instance().AddP2PInfo(tuP2pServer, p2pLicenseKey, cloudDomain, p2pServerPort);
                NameSolution.instance().setEasy4ipCloud(tuP2pServer);
                useTuServer = true;
            }
        } else {
            if (useTuServer) {
                NameSolution.instance().AddP2PInfo(cloudP2pServer, p2pLicenseKey, cloudDomain, p2pServerPort);
                NameSolution.instance().setEasy4ipCloud(cloudP2pServer);
                useTuServer = false;
            }
        }
    }


    /**
     * Chooses the account server by login_type: 0 is cloud, 1 quick DDNS, 2 DDNS and 4 the
     * secondary P2P domain. Any other value keeps cloudDomain. The raw list is fetched from the
     * name service, DeviceListParser fills list, and the parser's result is returned.
     */
    public int getDeviceList(String userName, String pwd, int login_type, List<Device> list) {
        String serverDomain = cloudDomain;
        switch (login_type) {
            case 0:
                serverDomain = cloudDomain;
                break;
            case 1:
                serverDomain = quickDdnsDomain;
                break;
            case 2:
                serverDomain = ddnsDomain;
                break;
            case 4:
                serverDomain = secondaryP2pDomain;
                break;
        }
        String s = NameSolution.instance().GetDeviceList(userName, pwd, serverDomain);
        return DeviceListParser.getInstance().parseDevices(s, list, login_type);
    }

    public void deleteAllDevices() {
        LoginSAASModule.instance().delAllDevices();
    }

    /**
     * A local device is removed from the login layer by first converting it into the same login
     * parameters used when it was added.
     */
    public void deleteLocalDevice(Device device) {
        List<Device> deviceList = new ArrayList<>();
        deviceList.add(device);
        List<DeviceLoginParams> logs = LoginSAASModule.instance().getDeviceLoginParamsForLocal(deviceList);
        LoginSAASModule.instance().delDevices(logs);
    }

    /**
     * Decrypts the given password, passing the device's stored password as AesDecrypt256's second
     * argument. The decrypted value then replaces the stored one before the normal login.
     */
    public LoginHandle loginWithEncryptedPassword(DeviceEntity dev, String password) {
        Device converted = dev.toDevice();
        password = Easy4IpComponentApi.instance().AesDecrypt256(password, converted.getPassWord());
        converted.setPassWord(password);
        LogHelper.d("blue", "Push Device Pwd1: ***", null);
        return login(converted);
    }

    /**
     * A handle of 0 means failure. The first two attempts differ only in the boolean flag. If both
     * fail and the password is not the reason, the current port is queried, saved, and one more
     * attempt is made. The handle and device counts are finally taken from the layer's login-info
     * JSON.
     */
    public LoginHandle login(Device dev) {
        DeviceLoginInfo deviceLoginInfo = buildLoginInfo(dev);
        LoginHandle mineHandle = new LoginHandle();

        int port = deviceLoginInfo.port;
        // P2P devices are keyed by the serial stored in the ip field and IP devices by their id as
        // text. logout and both callbacks use the same key rule.
        String loginKey = dev.getIp();
        int deviceType = LoginDevType.dahua_p2p.ordinal();
        String ip = "";

        if (isIpDevice(dev)) {
            loginKey = String.valueOf(dev.getId());
            deviceType = LoginDevType.ip.ordinal();
            ip = dev.getIp();
        }

        // 设置登录类型
        int loginType = LoginModule.defaultLoginType;
        // Ids at or above 1000000 are cloud-account devices, so only local devices of type 1 get
        // localLoginType.
        if (dev.getType() == 1 && dev.getId() < 1000000) {
            loginType = LoginModule.localLoginType;
        }

        DeviceLoginParams deviceLoginParams = new DeviceLoginParams(
                loginKey,
                deviceType,
                port,
                deviceLoginInfo.user,
                deviceLoginInfo.passWord);
        deviceLoginParams.setLoginType(loginType);
        deviceLoginParams.setIP(ip);
        // The tcp relay flag comes from the cache, keyed by device id, that a previous failed
        // login filled further below.
        deviceLoginParams.setTcpRelay(FlagCache.getInstance().isEnabled(String.valueOf(dev.getId())));
        // The first attempt passes true and the second passes false, each with a 10000 timeout.
        long loginHandle = LoginSAASModule.instance().getLoginHandle(deviceLoginParams, true, 10000);
        if (loginHandle == 0) {
            loginHandle = LoginSAASModule.instance().getLoginHandle(deviceLoginParams, false, 10000);
        }
        // Type-3 devices skip the port recovery, so their failed handle of 0 is returned as it is.
        if (loginHandle == 0 && dev.getDeviceType() != 3) {
            boolean isErrorPwd = P2PLoginHelper.isDevPwdError(LoginSAASModule.instance().getErrCode(loginKey));
            if (!isErrorPwd) { //密码错误不更新端口
                // queryPort falls back to defaultPort, so 0 arrives here only when the name
                // service itself reports port 0.
                int responePort = queryPort(dev);
                if (responePort != 0) {
                    // Example: a cloud device that reports 37777 is switched to dahua_p2p, while
                    // one that reports 554 keeps its type.
                    if (responePort != LoginModule.rtspPort && dev.getId() >= 1000000) {
                        deviceLoginParams.setType(LoginDevType.dahua_p2p.ordinal());
                    }
                    // 更新端口
                    deviceLoginParams.setPort(responePort);

                    // 更新数据库数据
                    if (dev.getId() >= 1000000) {
                        DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderLocator.getLogicAccountCustomProvider().getUsername(3));
                        DeviceEntity entity = deviceDao.getDeviceById(dev.getId() - 1000000); //数据库id为设备id减去1000000
                        if (entity != null) {
                            entity.setPort(String.valueOf(responePort));
                            dev.setPort(String.valueOf(responePort));
                            deviceDao.updateDevice(entity);
                        }
                    } else {
                        dev.setPort(String.valueOf(responePort));
                        DeviceDbManager.getInstance().updatePort(dev.getId(), responePort);
                    }
                }
            }
            // The relay flag of a local device is refreshed even after a password error. The
            // parameters were already built, so the new flag only affects the next login.
            if (dev.getId() < 1000000) {
                boolean isSupportTcpRelay = isTcpRelayEnabled(dev.getIp());
                FlagCache.getInstance().put(String.valueOf(dev.getId()), isSupportTcpRelay);
            }

            if (!isErrorPwd) {
                // The final attempt uses the updated port. It is skipped on a password error, so
                // the same credentials are not sent a third time.
                loginHandle = LoginSAASModule.instance().getLoginHandle(deviceLoginParams, false, 10000);
            }
        }
        // Login info is read by key even when every attempt failed. The error code below is read
        // after the last attempt, so it reflects that attempt.
        String loginInfoJson = LoginSAASModule.instance().getLoginInfo(loginKey);
        LogHelper.i("jdoe", loginInfoJson + "", null);
        mineHandle.handle = loginHandle;
        mineHandle.errorCode = LoginSAASModule.instance().getErrCode(loginKey);
        mineHandle.deviceId = deviceLoginInfo.deviceID;
        mineHandle.serialNumber = loginKey;
        return parseLoginInfo(mineHandle, loginInfoJson);
    }

    /**
     * Ends the session of a device (by its id), so that the next login connects again.
     */
    public void logout(int deviceId) {
        Device dev = DeviceDbManager.getInstance().getDeviceById3(deviceId);
        if (dev != null) {
            // Uses the same key rule as login. An id with no stored device does nothing.
            LCOpenSDK_LoginManager.getInstance().disConnectByDeviceId(isIpDevice(dev) ? String.valueOf(dev.getId()) : dev.getIp());
        }
    }

    /**
     * login, logout and both callbacks rely on this check to decide whether a device is keyed by
     * its id or by the serial in its ip field.
     */
    public boolean isIpDevice(Device device) {
        return LoginSAASModule.instance().isIPType(device);
    }


    public void deleteDeviceById(int id) {
        Device device = DeviceDbManager.getInstance().getDeviceById3(id);
        if (device != null) {
            List<Device> deviceList = new ArrayList<>();
            deviceList.add(device);
            List<DeviceLoginParams> logs = LoginSAASModule.instance().getDeviceLoginParamsForLocal(deviceList);
            LoginSAASModule.instance().delDevices(logs);
        }
    }

    /**
     * True only when the default locale's language is "vi". In that case init and buildLoginInfo
     * leave out the secondary P2P server.
     */
    private boolean isVietnameseLanguage() {
        if (Locale.getDefault().getLanguage() == null) {
            return false;
        } else if (Locale.getDefault().getLanguage().trim().equals("vi")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Must run before addListener and before any callback arrives, because it creates listeners.
     * The name-service registrations happen on the calling thread, while the login-layer setup is
     * handed to initTaskRunner as a background task.
     */
    public void init() {
        listeners = new ArrayList<>();

        // The country code decides which cloud P2P server is registered, and the matching
        // useTuServer value lets refreshP2pServers switch it later.
        if ("TM".equals(ProviderLocator.getAppProvider().getCountryCode(ProviderLocator.getAppProvider().getAppContext()))) {
            useTuServer = true;
            INameSolution.instance().AddP2PInfo(tuP2pServer, p2pLicenseKey, cloudDomain, p2pServerPort);
            INameSolution.instance().setEasy4ipCloud(tuP2pServer);
        } else {
            useTuServer = false;
            INameSolution.instance().AddP2PInfo(cloudP2pServer, p2pLicenseKey, cloudDomain, p2pServerPort);
            INameSolution.instance().setEasy4ipCloud(cloudP2pServer);
        }
        // The secondary server is registered only for non-Vietnamese languages. This matches
        // buildLoginInfo, which then lists it as a second P2P server.
        if (!isVietnameseLanguage()) {
            NameSolution.instance().AddP2PInfo(secondaryP2pServer, p2pLicenseKey, secondaryP2pDomain, p2pServerPort);
        }


        NameSolution.instance().AddP2PInfo(appServicesServer, p2pKey, appServicesServer, appServicesPort);
        NameSolution.instance().setAppService(appServicesHost, appServicesPort); //APP service 服务器

        NameSolution.instance().setUseSSL(true);

        initTaskRunner = new RxTaskManager();
        HandlerOnSubscribe initTask = new HandlerOnSubscribe(null) {
            @Override
            public void doInBackground() throws BusinessException {
                // The order is: the main and reporter servers are set first, then the extra
                // servers, then this object becomes the listener. P2P devices are registered only
                // after that, so their login results can reach onLoginResult.
                LoginSAASModule.instance().initP2pSvrWithHost(cloudP2pServer, p2pServerPort, "", p2pLicenseKey, true);
                LoginSAASModule.instance().initReporterSvrWithHost(cloudP2pServer, p2pServerPort, 1, 50);

                if (!isVietnameseLanguage())
                {
                    LoginSAASModule.instance().addP2pSvr(secondaryP2pServer, p2pServerPort, "", p2pLicenseKey, true);
                }
                LoginSAASModule.instance().addP2pSvr(appServicesServer, appServicesPort, "", p2pLicenseKey, true);
                LoginSAASModule.instance().setListener(LoginModule.this);
                P2pDeviceRegistrar.getInstance().registerP2pDevices();  //注册P2P设备
            }
        };
        initTaskRunner.subscribeOnIo(initTask);

    }

    /**
     * Only a country code of "AE" can give tcp relay; any other code returns false without a
     * query. The name service answers with JSON whose "policy" array is read, and each entry
     * overwrites the result, so the last one decides: [1,0] gives false and [0,2] gives true.
     * Invalid JSON is logged and yields false.
     */
    public synchronized boolean isTcpRelayEnabled(String ip) {
        boolean isTcpRelay = false;
        if (ProviderLocator.getAppProvider().getCountryCode(context).equals("AE")) {
            String[] ips = new String[]{ip};
            String Str = NameSolution.instance().getTcpRelayInfo(ips);
            LogHelper.i("jdoe", "TcpRelayInfo:" + Str, null);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(Str);
                JSONArray jsonArray = jsonObject.optJSONArray("policy");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        int policy = jsonArray.optInt(i);
                        isTcpRelay = policy != 0;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isTcpRelay;
    }

    /**
     * Copies the connection fields that buildLoginInfo produced into a QueryPortInfo and returns
     * the port the name service reports, or defaultPort 37777 if it returns null. The method
     * shares this instance's lock with isTcpRelayEnabled, so the two queries never overlap.
     */
    public synchronized int queryPort(Device dev) {
        DeviceLoginInfo info = buildLoginInfo(dev);
        QueryPortInfo portInfo = new QueryPortInfo();
        portInfo.deviceSequence = info.deviceSequence;
        portInfo.deviceID = info.deviceID;
        portInfo.domain = info.domain;
        portInfo.iP2PMode = info.iP2PMode;
        portInfo.isNetSDKOpt = info.isNetSDKOpt;
        portInfo.LoginDeviceType = info.LoginDeviceType;
        portInfo.p2pServer = info.p2pServer;
        portInfo.port = info.port;
        portInfo.iLocalPort = info.iLocalPort;

        int res = defaultPort;
        DevicePortInfo deviceInfo = NameSolution.instance().getDeviceInfo(portInfo, null);
        if (deviceInfo != null) {
            LogHelper.i("jdoe", deviceInfo.port + deviceInfo.ip, null);
            res = deviceInfo.port;
        }
        return res;
    }

    /**
     * Maps a stored Device to name-service connection data. The port text is parsed as an integer,
     * and empty text or 0 become defaultPort; for example, "0" gives 37777. Device types 1 and 2
     * connect by address with LoginDeviceType 1 and type 3 with 2. Any other type leaves the type,
     * domain and sequence unset.
     */
    public DeviceLoginInfo buildLoginInfo(Device dev) {
        DeviceLoginInfo info = new DeviceLoginInfo();
        info.deviceID = String.valueOf(dev.getId());
        info.user = dev.getUserName();
        info.passWord = dev.getPassWord();

        if (!TextUtils.isEmpty(dev.getPort())) {
            // Port text that is not numeric makes Integer.valueOf throw a NumberFormatException
            // here.
            info.port = Integer.valueOf(dev.getPort());
            if (info.port == 0)
                info.port = defaultPort;
        } else {
            info.port = defaultPort;
        }

        // Only type-1 devices set isNetSDKOpt; all others keep the field's default.
        if (dev.getType() == 1) {
            info.isNetSDKOpt = 1;
        }

        // Types 0 and 4 are P2P. The serial in the ip field becomes deviceSequence,
        // LoginDeviceType is 3 for Oz devices and 0 otherwise, and the servers are tuP2pServer or
        // cloudP2pServer by country code, plus secondaryP2pServer unless the language is
        // Vietnamese.
        switch (dev.getDeviceType()) {
            case 0:
                if (Device.isOzDevice(dev.getIp())) {
                    info.LoginDeviceType = 3;
                    info.deviceSequence = dev.getIp();
                    if (isVietnameseLanguage()) {
                        if ("TM".equals(ProviderLocator.getAppProvider().getCountryCode(ProviderLocator.getAppProvider().getAppContext()))) {
                            info.p2pServer = new String[]{tuP2pServer};
                        } else {
                            info.p2pServer = new String[]{cloudP2pServer};
                        }
                    } else {
                        if ("TM".equals(ProviderLocator.getAppProvider().getCountryCode(ProviderLocator.getAppProvider().getAppContext()))) {
                            info.p2pServer = new String[]{tuP2pServer, secondaryP2pServer};
                        } else {
                            info.p2pServer = new String[]{cloudP2pServer, secondaryP2pServer};
                        }
                    }
                    // Type 0 uses cloudDomain in both branches, while type 4 ends with
                    // secondaryP2pDomain.
                    info.domain = cloudDomain;
                } else {
                    info.LoginDeviceType = 0;
                    info.deviceSequence = dev.getIp();
                    if (isVietnameseLanguage()) {
                        if ("TM".equals(ProviderLocator.getAppProvider().getCountryCode(ProviderLocator.getAppProvider().getAppContext()))) {
                            info.p2pServer = new String[]{tuP2pServer};
                        } else {
                            info.p2pServer = new String[]{cloudP2pServer};
                        }
                    } else {
                        if ("TM".equals(ProviderLocator.getAppProvider().getCountryCode(ProviderLocator.getAppProvider().getAppContext()))) {
                            info.p2pServer = new String[]{tuP2pServer, secondaryP2pServer};
                        } else {
                            info.p2pServer = new String[]{cloudP2pServer, secondaryP2pServer};
                        }
                    }
                    info.domain = cloudDomain;
                }
                break;
            case 1:
                info.LoginDeviceType = 1;
                info.domain = dev.getIp();
                break;
            case 2:
                info.LoginDeviceType = 1;
                info.domain = dev.getIp();
                break;
            case 3:
                info.LoginDeviceType = 2;
                info.domain = dev.getIp();
                break;
            case 4:
                info.LoginDeviceType = 0;
                info.deviceSequence = dev.getIp();
                if (isVietnameseLanguage()) {
                    if ("TM".equals(ProviderLocator.getAppProvider().getCountryCode(ProviderLocator.getAppProvider().getAppContext()))) {
                        info.p2pServer = new String[]{tuP2pServer};
                    } else {
                        info.p2pServer = new String[]{cloudP2pServer};
                    }
                } else {
                    if ("TM".equals(ProviderLocator.getAppProvider().getCountryCode(ProviderLocator.getAppProvider().getAppContext()))) {
                        info.p2pServer = new String[]{tuP2pServer, secondaryP2pServer};
                    } else {
                        info.p2pServer = new String[]{cloudP2pServer, secondaryP2pServer};
                    }
                }

                info.domain = secondaryP2pDomain;
                // For type 4 the Oz check again decides LoginDeviceType, and the domain is
                // secondaryP2pDomain either way.
                if (Device.isOzDevice(dev.getIp())) {
                    info.LoginDeviceType = 3;
                    info.deviceSequence = dev.getIp();
                    if (isVietnameseLanguage()) {
                        if ("TM".equals(ProviderLocator.getAppProvider().getCountryCode(ProviderLocator.getAppProvider().getAppContext()))) {
                            info.p2pServer = new String[]{tuP2pServer};
                        } else {
                            info.p2pServer = new String[]{cloudP2pServer};
                        }
                    } else {
                        if ("TM".equals(ProviderLocator.getAppProvider().getCountryCode(ProviderLocator.getAppProvider().getAppContext()))) {
                            info.p2pServer = new String[]{tuP2pServer, secondaryP2pServer};
                        } else {
                            info.p2pServer = new String[]{cloudP2pServer, secondaryP2pServer};
                        }
                    }
                    info.domain = secondaryP2pDomain;
                } else {
                    info.LoginDeviceType = 0;
                    info.deviceSequence = dev.getIp();
                    if (isVietnameseLanguage()) {
                        if ("TM".equals(ProviderLocator.getAppProvider().getCountryCode(ProviderLocator.getAppProvider().getAppContext()))) {
                            info.p2pServer = new String[]{tuP2pServer};
                        } else {
                            info.p2pServer = new String[]{cloudP2pServer};
                        }
                    } else {
                        if ("TM".equals(ProviderLocator.getAppProvider().getCountryCode(ProviderLocator.getAppProvider().getAppContext()))) {
                            info.p2pServer = new String[]{tuP2pServer, secondaryP2pServer};
                        } else {
                            info.p2pServer = new String[]{cloudP2pServer, secondaryP2pServer};
                        }
                    }
                    info.domain = secondaryP2pDomain;
                }
                break;
        }
        return info;
    }

    /**
     * Copies the device counts, DVR type and remaining login tries from the login layer's JSON
     * into the handle. Null or empty JSON makes Gson return null, which leaves the handle
     * unchanged. A non-empty loginHandler string replaces the handle, so "12345" sets it to 12345.
     * An empty one keeps the handle from getLoginHandle.
     */
    private LoginHandle parseLoginInfo(LoginHandle handle, String json) {
        DevLoginInfo loginInfo = GsonProvider.getGson().fromJson(json, DevLoginInfo.class);
        if (loginInfo != null) {
            handle.channelNumber = loginInfo.getChanNum();
            handle.diskNumber = loginInfo.getDiskNum();
            handle.alarmInNumber = loginInfo.getInPortNum();
            handle.alarmOutNumber = loginInfo.getOutPortNum();
            handle.dvrType = loginInfo.getDVRType();
            handle.leftLogTimes = loginInfo.getLeftLogTimes();
            String handle1 = loginInfo.getLoginHandler();
            if (!TextUtils.isEmpty(handle1)) {
                handle.handle = Long.parseLong(handle1);
            } else {
                LogHelper.i("jdoe", "return handle is null", null);
            }
            LogHelper.i("jdoe", handle.channelNumber + "nums", null);
        }
        return handle;
    }

    /**
     * The login layer calls this with every result, and only resultLoginSuccess does any work. It
     * returns 3001 when checkDevice answers 2 or the stored isKL flag is already 2; otherwise it
     * returns 0.
     */
    @Override
    public int onLoginResult(int resultCode, String loginKey, int errCode, int deviceType, String loginInfo) {
        Log.i("login_tag", "login result" + errCode + "  " + loginKey + "   " + resultCode);
        int ret = 0;
        if (resultCode == resultLoginSuccess) {
            LoginHandle loginHandle = new LoginHandle();
            StringBuffer regionInfo = new StringBuffer();
            loginHandle = parseLoginInfo(loginHandle, loginInfo);
            Device dev = null;
            // IP devices are looked up by their numeric id key and all others by the serial held
            // in the ip field.
            if (deviceType == LoginDevType.ip.ordinal()) {
                int deviceId = Integer.parseInt(loginKey);
                dev = DeviceDbManager.getInstance().getDeviceById3(deviceId);
            } else {
                dev = DeviceDbManager.getInstance().getDeviceByIp(loginKey);
            }
            // An unknown device is screened only when DeviceRecordChecker knows its key. Nothing
            // is stored; only the return value changes.
            if (dev == null) {
                String macOrsn = loginKey;
                if (DeviceRecordChecker.getInstance().isKnownDevice(macOrsn)) {
                    int checkRet = checkDevice(loginHandle, regionInfo);
                    LogHelper.d("dmssopt", "onLoginResult, checkdevice step one return: "+checkRet,null);
                    switch (checkRet) {
                        case 0:
                            break;
                        // 不能添加
                        case 2:
                            ret = 3001;
                            break;
                        default:
                            break;
                    }
                }

            } else {
                // isKL 0 means the device has not been checked yet. The check result (0, 1 or 2)
                // is saved, so a saved 1 skips later checks. A result of 0, from a failed query,
                // leaves the device to be checked again on its next login.
                if (dev.getIsKL() == 0) {
                    int checkRet = checkDevice(loginHandle, regionInfo);
                    LogHelper.d("dmssopt", "onLoginResult, checkdevice step two return: "+checkRet,null);
                    if (2 == checkRet) {
                        dev.setIsKL(2);
                        DeviceDbManager.getInstance().updateDeviceFull(dev);
                        return 3001;
                    } else {
                        dev.setIsKL(checkRet);
                        DeviceDbManager.getInstance().updateDeviceFull(dev);
                    }
                } else if (2 == dev.getIsKL()) {
                    return 3001;
                }
                String ip = dev.getIp();
                String loginKey2 = ip;
                if (isIpDevice(dev)) {
                    loginKey2 = String.valueOf(dev.getId());
                }
                loginHandle.deviceId = String.valueOf(dev.getId());
                loginHandle.serialNumber = loginKey2;
                // Type-1 devices only refresh the VTO flag, type-2 devices refresh nothing, and
                // all other types update their channels and preview support.
                if (dev.getType() == 1 || dev.getType() == 2) {
                    if (dev.getType() == 1) {
                        updateDeviceType(loginHandle, regionInfo.toString());
                    }
                } else {
                    updateChannels(loginHandle, regionInfo.toString());
                    updateSupportPreview(loginHandle);
                }

            }
        }
        return ret;
    }

    // 返回 0：查询设备信息失败，1：允许添加，2：不允许添加
    public static int checkDevice(LoginHandle loginHandle, final StringBuffer regionInfo) {
        LogHelper.d("dmssopt", "LoginModule.CheckDevice, begin...", null);
        // An OEM identifier of "KL" allows every device before anything is queried. Otherwise the
        // version query fills regionInfo with the device type string, which the callers search for
        // "VTO".
        String filter = OEMMoudle.instance().getIdentifier();

        if ("KL".equals(filter)) {
            return 1;
        }

        SDKDEV_VERSION_INFO info = new SDKDEV_VERSION_INFO();

        // On failure regionInfo stays empty, so updateChannels and updateDeviceType leave the VTO
        // flag untouched.
        if (!INetSDK.QueryDevState(loginHandle.handle, 15, info, 5000)) {
            return 0;
        }
        regionInfo.append(BitMaskUtils.bytesToString(info.szDevType));

        IntPair pair = new IntPair();
        pair.first = 1;
        pair.second = 0;

        ArrayParam arrayParam = new ArrayParam();
        arrayParam.values = new Object[1];
        arrayParam.values[0] = new SDKDEV_SYSTEM_ATTR_CFG();        // 返回获取到的系统属性配置信息
        if (!ConfigEventDispatcher.getInstance().getDevConfig(loginHandle.handle, pair, arrayParam)) {
            // 获取失败时沿用默认的配置对象
        }


        SDKDEV_SYSTEM_ATTR_CFG attrCfg = (SDKDEV_SYSTEM_ATTR_CFG) arrayParam.values[0];
        byte devType = attrCfg.byDevType;

        // Only for devType 31 or 46 is the handle's dvrType replaced by the value from the
        // attribute config.
        if (31 == devType || 46 == devType) {
            loginHandle.dvrType = devType;
        }

        String softVersion = "";
        boolean bDhDevice = false;

        // Type 26 is always refused. The listed types are refused when the software version
        // contains "KL". When the identifier is not "DH" and the OEM flag is true, the version
        // must also contain the identifier: with identifier "XY", flag true and no "XY" in the
        // version, the result is 2. An identifier of "DH" falls through to default and allows the
        // device.
        switch (devType) {
            case 26:
                return 2;
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 25:
            case 27:
            case 28:
            case 31:
            case 32:
            case 42:
            case 43:
            case 46:
                softVersion = BitMaskUtils.bytesToString(info.szSoftWareVersion);
                if (softVersion.contains("KL")) {
                    return 2;
                }
                if (!"DH".equals(filter)) {
                    // Boolean.parseBoolean returns true only for "true" in any letter case; null
                    // or any other text gives false, which allows the device.
                    bDhDevice = Boolean.parseBoolean(OEMMoudle.instance().getIsIdentifier());
                    LogHelper.d("dmssopt", "LoginModule.filtrateDevice, end...", null);
                    if (bDhDevice && !softVersion.contains(filter)) {
                        return 2;
                    }
                    return 1;
                }
            default:
                return 1;
        }
    }

    /**
     * Asks the device whether multi-play preview is enabled (nEnable above 0). Only when that
     * differs from the stored flag does it save the new flag and call addPreviewChannels with the
     * stored channel count. A failed query keeps the stored value.
     */
    private void updateSupportPreview(LoginHandle handle) {
        Device device = DeviceDbManager.getInstance().getDeviceById3(Integer.valueOf(handle.deviceId));
        if (device != null) {
            boolean isSupportPreview = device.isSupportPreview();
            int channelCount = device.getChannelCount();
            SDK_MULTIPLAY_EN msp = new SDK_MULTIPLAY_EN();
            if (INetSDK.QuerySystemInfo(handle.handle, 257, msp, 5 * 1000)) {
                isSupportPreview = msp.nEnable > 0;
                if (device.isSupportPreview() != isSupportPreview) {
                    device.setSupportPreview(isSupportPreview);
                    DeviceDbManager.getInstance().updateDevice(device);
                    ChannelManager.getInstance().addPreviewChannels(device, channelCount);
                }
            }
        }
    }

    /**
     * Builds one default name per channel reported at login, numbered from 01; four channels get
     * the suffixes 01 to 04. The names are written only when the count differs from the stored
     * one, and a count of 0 or less does nothing.
     */
    private void updateChannels(LoginHandle handle, String regionInfo) {
        boolean isVto = regionInfo.contains("VTO");
        int channelCount = handle.channelNumber;
        if (channelCount > 0) {
            String[] names = new String[channelCount];
            for (int i = 0; i < names.length; i++) {
                names[i] = String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), i + 1);
            }
            Device device = DeviceDbManager.getInstance().getDeviceById3(Integer.valueOf(handle.deviceId));
            if (device != null) {
                if (device.getChannelCount() != channelCount) {
                    ChannelManager.getInstance().updateChannelNames(Integer.valueOf(handle.deviceId), names);
                }
                // The VTO flag is written only for single-channel devices, on channel 0, and only
                // when the device type string was read in this login.
                if (channelCount == 1 && !TextUtils.isEmpty(regionInfo)) {
                    DeviceDbManager.getInstance().setHasVTO(isVto ? 1 : 0, Integer.valueOf(handle.deviceId));
                    ChannelManager.getInstance().updateVto(isVto ? 1 : 0, Integer.valueOf(handle.deviceId), 0);
                }
            }
        }
    }

    /**
     * Sets the VTO flag from the type string that checkDevice read. When that string is empty,
     * because the query failed or the identifier was "KL", the stored flag is left alone.
     */
    private void updateDeviceType(LoginHandle handle, String regionInfo) {
        boolean isVto = regionInfo.contains("VTO");
        Device device = DeviceDbManager.getInstance().getDeviceById3(Integer.valueOf(handle.deviceId));
        if (device != null && !TextUtils.isEmpty(regionInfo)) {
            DeviceDbManager.getInstance().setHasVTO(isVto ? 1 : 0, Integer.valueOf(handle.deviceId));
        }
    }

    /**
     * Finds the device by key (its id for IP devices, its serial otherwise) and drops the event if
     * none is stored. Every non-null listener then receives the device's ip, its parsed port and
     * its id. For P2P devices loginKey is replaced by the id, so listeners always receive the id.
     */
    @Override
    public void onNetSDKDisconnect(String loginKey, int deviceType) {

        Log.i("login_tag", "disconnect" + loginKey);
        int port = 0;
        String ip = null;
        if (deviceType == LoginDevType.ip.ordinal()) {
            int deviceId = Integer.parseInt(loginKey);
            Device dev = DeviceDbManager.getInstance().getDeviceById3(deviceId);
            if (dev == null) {
                return;
            }
            port = Integer.parseInt(dev.getPort());
            ip = dev.getIp();
        } else {
            Device dev = DeviceDbManager.getInstance().getDeviceByIp(loginKey);
            if (dev == null) {
                return;
            }
            port = Integer.parseInt(dev.getPort());
            ip = dev.getIp();
            loginKey = String.valueOf(dev.getId());
        }
        Iterator<LoginListener2> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            LoginListener2 listener = iterator.next();
            if (listener != null) {
                listener.onLogin(ip, port, loginKey);
            }
        }
    }

}
