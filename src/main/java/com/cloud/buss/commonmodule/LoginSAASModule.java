/*
 * Wraps the SDK's singleton login manager: it turns stored device records into DeviceLoginParams,
 * serializes them to JSON with Gson and hands them to the manager to add, delete, connect or
 * query. Device lists come from getDeviceLoginParams (cloud entities with encrypted passwords) or
 * getDeviceLoginParamsForLocal (local records), then go to addP2PDevices, which does its work on a
 * new thread. fetchDevicePort asks for each device's private port once per SN, caches it in
 * mPortList, and re-adds only the devices whose port it has just learned. The isDeviceOnline
 * overloads read the device state and server info into a byte buffer and test them.
 */
package com.cloud.buss.commonmodule;

import android.text.TextUtils;

import com.cloud.db.entity.DeviceEntity;
import com.google.gson.Gson;
import com.lorreno.opensdk.LCOpenSDK_LoginListener;
import com.lorreno.opensdk.LCOpenSDK_LoginManager;
import com.lorreno.opensdk.LCOpenSDK_NetsdkLogin;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.dmss.util.GsonProvider;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.Device;
import com.lorvirio.db.FlagCache;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginSAASModule {

    /**
     * Created on the first call to instance() and reused after that.
     */
    private static LoginSAASModule mModule;
    private Gson mGson = new Gson();
    /**
     * Caches each device's private port by SN, so fetchDevicePort asks only once per SN. It is
     * written from background threads while holding its own lock, and entries are never removed.
     */
    private HashMap<String, Integer> mPortList = new HashMap<>();


    private LoginSAASModule() {
    }

    public static LoginSAASModule instance() {
        if (mModule == null) {
            mModule = new LoginSAASModule();
        }
        return mModule;
    }


    /**
     * 添加设备列表
     */
    public boolean addP2PDevices(final List<DeviceLoginParams> listDev) {

        // Serialization and the add call run on a fresh thread, so true is returned at once,
        // before the devices are added and whatever the outcome; the list is read later on that
        // thread, so changes the caller makes before then are seen.
        new Thread(new Runnable() {
            @Override
            public void run() {

                String devicesInfo = GsonProvider.getGson().toJson(listDev);
                LogHelper.d("dmssopt", "LoginSAASModule.addP2PDevices, device count: " + listDev.size(), null);
                LCOpenSDK_LoginManager.getInstance().addDevices(devicesInfo);
            }
        }).start();
        return true;
    }

    /**
     * 获取登陆信息
     *
     * @param id 设备id或SN
     */
    public String getLoginInfo(String id) {
        return LCOpenSDK_LoginManager.getInstance().getDevLogInfo(id);
    }

    /**
     * 获取登陆错误码
     *
     * @param id 设备id或SN
     */
    public int getErrCode(String id) {
        return LCOpenSDK_LoginManager.getInstance().getErrNo(id);
    }

    /**
     * 通知登陆结果
     *
     * @param id 设备id或SN
     */
    public void notifyLoginResult(String id) {
        LCOpenSDK_LoginManager.getInstance().notifyLoginResult(id);
    }

    /**
     * 得到设备登陆信息
     */
    public List<DeviceLoginParams> getDeviceLoginParams(List<DeviceEntity> deviceList, String password) {
        // A null list gives an empty result.
        List<DeviceLoginParams> ret = new ArrayList<>();
        if (deviceList != null) {
            for (DeviceEntity device : deviceList) {
                String pwd = device.getPassWord();
                String userName = device.getUserName();
                // password is the key used to decrypt each device's stored password; the same
                // plaintext goes into every route built for that device.
                String decryptpass = Easy4IpComponentApi.instance().AesDecrypt256(password, pwd);
                int type = LoginModule.LoginDevType.dahua_p2p.ordinal();
                // An empty stored port falls back to LoginModule.defaultPort; a non-numeric one
                // throws NumberFormatException and ends the whole call.
                int port = TextUtils.isEmpty(device.getPort()) ? LoginModule.defaultPort : Integer.parseInt(device
                        .getPort());
                ExtP2PInfo extP2PInfo = new ExtP2PInfo();
                extP2PInfo.setDstPort(port);
                extP2PInfo.setPwd(decryptpass);
                extP2PInfo.setUser(userName);
                extP2PInfo.setType(type);
                List<ExtP2PInfo> listExtP2PInfo = new ArrayList<ExtP2PInfo>();
                listExtP2PInfo.add(extP2PInfo);
                DeviceLoginParams deviceLoginParams = null;
                // Platform 2 devices log in as lorreno over RTSP (falling back to the default
                // RTSP port if none is stored). They carry two routes: the dahua_p2p route built
                // above, plus a second lorreno route.
                if (device.getDevPlatform() == 2) {
                    type = LoginModule.LoginDevType.lorreno.ordinal();
                    port = (device.getRtspPort() > 0) ? device.getRtspPort() : LoginModule.rtspPort;
                    int extPort = (device.getRtspPort() > 0) ? device.getRtspPort() : LoginModule.rtspPort;
                    // only V1 stream abilities: use the http port
                    if (!device.hasAbility("RTSV2") && !device.hasAbility("PBSV2")
                            && (device.hasAbility("RTSV1") || device.hasAbility("PBSV1"))) {
                        port = LoginModule.httpPort;
                        // Only a device that also has TSV1 moves its second route to the http
                        // port. For example, with abilities RTSV1 only and no stored RTSP port,
                        // port becomes httpPort while extPort stays at LoginModule.rtspPort.
                        if (device.hasAbility("TSV1")) {
                            extPort = LoginModule.httpPort;
                        }
                    }
                    type = LoginModule.LoginDevType.lorreno.ordinal();
                    extP2PInfo = new ExtP2PInfo();
                    extP2PInfo.setDstPort(extPort);
                    extP2PInfo.setPwd(decryptpass);
                    extP2PInfo.setUser(userName);
                    extP2PInfo.setType(type);
                    listExtP2PInfo.add(extP2PInfo);
                    // The main entry uses type lorreno and the port chosen above; its ext list
                    // holds two routes, dahua_p2p on the stored port and lorreno on extPort.
                    deviceLoginParams = new DeviceLoginParams(device.getSN(), type, port, userName, decryptpass);
                    deviceLoginParams.setExtP2PInfo(listExtP2PInfo);
                } else {
                    // Other platforms get one dahua_p2p entry on the stored port with no ext list,
                    // so the list built above is dropped.
                    deviceLoginParams = new DeviceLoginParams(device.getSN(), type, port, userName, decryptpass);
                }


                ret.add(deviceLoginParams);
            }
        }
        return ret;
    }


    public List<DeviceLoginParams> getDeviceLoginParamsForLocal(List<Device> deviceList) {
        List<DeviceLoginParams> ret = new ArrayList<>();
        if (deviceList != null) {
            for (Device device : deviceList) {
                // Device type 1 switches the login type from the default to the local one.
                int loginType = LoginModule.defaultLoginType;
                if (device.getType() == 1) {
                    loginType = LoginModule.localLoginType;
                }
                String pwd = device.getPassWord();
                int type = LoginModule.LoginDevType.lorreno.ordinal();
                int normalType = LoginModule.LoginDevType.dahua_p2p.ordinal();
                int port = LoginModule.rtspPort;
                int defaultPort = LoginModule.defaultPort;
                // The stored port, when present, replaces LoginModule.defaultPort; a non-numeric
                // value throws.
                if (!TextUtils.isEmpty(device.getPort())) {
                    defaultPort = Integer.parseInt(device.getPort());

                }
                // By default the device is keyed by its getIp() value with an empty IP and logs in
                // as lorreno on the RTSP port; for IP-type devices the key becomes the numeric id,
                // the real IP is set, and both type and port switch to ip and the stored port.
                String id = device.getIp();
                String ip = "";
                if (isIPType(device)) {
                    id = String.valueOf(device.getId());
                    ip = device.getIp();
                    normalType = LoginModule.LoginDevType.ip.ordinal();
                    port = defaultPort;
                    type = normalType;
                }

                DeviceLoginParams deviceLoginParams = new DeviceLoginParams(id, type, port, device.getUserName(), pwd);
                deviceLoginParams.setLoginType(loginType);
                // TCP relay follows the per-device flag stored under the device's numeric id.
                deviceLoginParams.setTcpRelay(FlagCache.getInstance().isEnabled(String.valueOf(device.getId())));
                deviceLoginParams.setIP(ip);

                // Non-IP devices also carry one dahua_p2p route on the stored port; IP devices
                // carry none.
                if (!isIPType(device)) {
                    ExtP2PInfo extP2PInfo = new ExtP2PInfo();
                    extP2PInfo.setDstPort(defaultPort);
                    extP2PInfo.setUser(device.getUserName());
                    extP2PInfo.setPwd(pwd);
                    extP2PInfo.setType(normalType);
                    List<ExtP2PInfo> listExtP2PInfo = new ArrayList<ExtP2PInfo>();
                    listExtP2PInfo.add(extP2PInfo);
                    deviceLoginParams.setExtP2PInfo(listExtP2PInfo);
                }
                ret.add(deviceLoginParams);
            }
        }
        return ret;
    }

    /**
     * 删除所有设备
     */
    public void delAllDevices() {
        LCOpenSDK_LoginManager.getInstance().delAllDevices();
    }

    /**
     * 删除设备列表
     */
    public void delDevices(List<DeviceLoginParams> listDev) {
        // Runs on the caller's thread, unlike addP2PDevices.
        String devicesInfo = GsonProvider.getGson().toJson(listDev);
        LCOpenSDK_LoginManager.getInstance().delDevices(devicesInfo);
    }

    public void disConnectAllSync() {
        // Disconnecting runs on a new thread, so the method returns before it finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LCOpenSDK_LoginManager.getInstance().disConnectAll();
            }
        }).start();
    }

    public void reConnectAllSync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both calls share one background thread, so every connection is dropped before
                // reconnecting starts.
                LCOpenSDK_LoginManager.getInstance().disConnectAll();
                LCOpenSDK_LoginManager.getInstance().reConnectAll();
            }
        }).start();
    }

    /**
     * 设置登录监听
     */
    public void setListener(LCOpenSDK_LoginListener listener) {
        LCOpenSDK_LoginManager.getInstance().setListener(listener);
    }

    /**
     * 设置NetSDK登录回调
     */
    public void setNetSdkLogin(LCOpenSDK_NetsdkLogin listener) {
        LCOpenSDK_LoginManager.getInstance().setNetSDKLogin(listener);
    }

    /**
     * 投递P2P解析服务器
     */
    public void initP2pSvrWithHost(String host, int port, String project, String factory, boolean bcompatible) {
        LCOpenSDK_LoginManager.getInstance().initP2pSvrWithHost(host, port, project, factory, bcompatible);
    }

    /**
     * 初始化上报服务器
     */
    public void initReporterSvrWithHost(String host, int port, int timeOut, int retries) {
        LCOpenSDK_LoginManager.getInstance().initReporterSvrWithHost(host, port, timeOut, retries);
    }


    /**
     * 添加P2P解析服务器
     */
    public void addP2pSvr(String host, int port, String project, String factory, boolean bcompatible) {
        LCOpenSDK_LoginManager.getInstance().addP2pSvr(host, port, project, factory, bcompatible);
    }

    /**
     * 获取登陆句柄
     */
    public long getLoginHandle(DeviceLoginParams loginParams, boolean switchNow, int switchCount) {
        // The params travel as Gson JSON; switchNow and switchCount are passed through unchanged.
        String devicesInfo = GsonProvider.getGson().toJson(loginParams);
        return LCOpenSDK_LoginManager.getInstance().getNetSDKHandler(devicesInfo, switchNow, switchCount);
    }

    /**
     * 获取P2P端口
     */
    public int getP2PPort(String strType, int loginType, int loginTCP) {
        return LCOpenSDK_LoginManager.getInstance().getP2PPort(strType, loginType, loginTCP);
    }

    public void fetchDevicePort(final List<DeviceLoginParams> listDevice) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<DeviceLoginParams> deviceLoginParams = new ArrayList<DeviceLoginParams>();
                for (DeviceLoginParams item : listDevice) {
                    // Checking the cache, asking for the port and storing it all happen under the
                    // lock, so concurrent calls ask for a given SN only once.
                    synchronized (mPortList) {
                    if (mPortList.get(item.getSn()) == null) {
                        int iPrivatePort = Easy4IpComponentApi.instance()
                                .GetDevicePrivatePort(item.getSn());
                        // Results of 37777 or below 1 are skipped without caching, so a later call
                        // asks again for that SN; SNs already cached are skipped too and not
                        // re-added.
                        if (iPrivatePort == 37777 || iPrivatePort <= 0) {
                            continue;
                        }
                        mPortList.put(item.getSn(), iPrivatePort);
                        // The caller's DeviceLoginParams object is changed in place before it is
                        // re-added.
                        item.setPort(iPrivatePort);
                        deviceLoginParams.add(item);
                    }
                    }
                }

                if (deviceLoginParams.size() != 0) {
                    // addP2PDevices starts yet another thread, so the devices are added after this
                    // one may already have ended.
                    addP2PDevices(deviceLoginParams);
                }

            }
        }).start();

    }

    public int isDeviceOnline(String id) {
        int rtnValue = 0;
        // The manager fills this 1024-byte buffer with server info; pLength[0] tells it the
        // capacity.
        byte[] btrServerInfo = new byte[1024];
        int[] pLength = new int[2];
        pLength[0] = 1024;
        int state = LCOpenSDK_LoginManager.getInstance().getDevState(id, btrServerInfo, pLength);
        // new String uses the platform charset, and trim also drops the trailing zero bytes, since
        // they sort below a space.
        String serverInfoOut = new String(btrServerInfo).trim();
        LogHelper.d("blue", "state=" + state + " serverInfoOut=" + serverInfoOut, null);
        // Returns 0 only when the state is 0 and the server info contains
        // LoginModule.expectedServerInfo (equality already implies containment), otherwise 2. For
        // example, state 0 with info lacking the expected text gives 2.
        if (state != 0
                || !(LoginModule.expectedServerInfo.equals(serverInfoOut)
                || serverInfoOut.contains(LoginModule.expectedServerInfo))) {
            rtnValue = 2;
        }
        return rtnValue;
    }

    /**
     * Same query, but it checks against the caller's mAuth and returns a boolean; a null mAuth
     * throws once the state is 0.
     */
    public boolean isDeviceOnline(String id, String mAuth) {
        byte[] btrServerInfo = new byte[1024];
        int[] pLength = new int[2];
        pLength[0] = 1024;
        int state = LCOpenSDK_LoginManager.getInstance().getDevState(id, btrServerInfo,
                pLength);
        String serverInfoOut = new String(btrServerInfo).trim();
        LogHelper.d("blue", "state=" + state + " serverInfoOut=" + serverInfoOut, null);
        if (state == 0
                && (mAuth.equals(serverInfoOut) || serverInfoOut.contains(mAuth))) {
            return true;
        }
        return false;
    }

    /**
     * Uses the caller's buffer yet always reports 1024 as its capacity, whatever the array's real
     * size; only the state decides the result, 0 when it is 0 and 2 otherwise.
     */
    public int isDeviceOnline(String id, byte[] btrServerInfo
    ) {
        int rtnValue = 0;
        int[] pLength = new int[2];
        pLength[0] = 1024;
        int state = LCOpenSDK_LoginManager.getInstance().getDevState(id, btrServerInfo, pLength);
        String serverInfoOut = new String(btrServerInfo).trim();
        LogHelper.d("blue", "state=" + state + " serverInfoOut=" + serverInfoOut, null);
        if (state != 0) {
            rtnValue = 2;
        }
        return rtnValue;
    }


    /**
     * Device types 1, 2 and 3 count as IP devices; every other type goes the P2P way in
     * getDeviceLoginParamsForLocal.
     */
    public boolean isIPType(Device device) {
        if (device.getDeviceType() == 3 ||
                device.getDeviceType() == 2 ||
                device.getDeviceType() == 1) {
            return true;
        }
        return false;
    }

    public void uninit() {
        // The manager is uninitialized before its singleton instance is cleared.
        LCOpenSDK_LoginManager.getInstance().unInit();
        LCOpenSDK_LoginManager.clearInstance();
    }


}
