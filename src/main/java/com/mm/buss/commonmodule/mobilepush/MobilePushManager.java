/*
 * Builds mobile push subscription requests and sends them to a device over an existing NetSDK
 * login handle, which each public method takes. One group of methods uses structured SDK calls:
 * add, remove, enable and capability query. The Android and iOS subscribe methods first resolve a
 * push server address and port from OEM settings, let a matching P2P server entry override them,
 * and then call SetMobileSubscribe. deleteMobilePushConfig and sendPushConfig serialize request
 * objects, send them with TransmitInfoForWeb into a 10 KB reply buffer, and log that reply.
 * Subscriptions arrive as a map from an event code key to a list of channel indexes.
 */
package com.mm.buss.commonmodule.mobilepush;

import android.annotation.SuppressLint;

import com.cloud.nosaas.oem.OEMMoudle;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_ADD_MOBILE_PUSHER_NOTIFICATION;
import com.company.NetSDK.NET_IN_DEL_MOBILE_PUSHER_NOTIFICATION;
import com.company.NetSDK.NET_IN_ENABLE_PUSH_MOBILE_PUSHER;
import com.company.NetSDK.NET_IN_GET_MOBILE_PUSHER_CAPS;
import com.company.NetSDK.NET_MOBILE_PUSH_NOTIFY;
import com.company.NetSDK.NET_OUT_ADD_MOBILE_PUSHER_NOTIFICATION;
import com.company.NetSDK.NET_OUT_DEL_MOBILE_PUSHER_NOTIFICATION;
import com.company.NetSDK.NET_OUT_ENABLE_PUSH_MOBILE_PUSHER;
import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.session.ProviderLocator;
import com.mm.logic.utility.BitMaskUtils;
import com.mm.params.ByteLogger;
import com.mm.params.ServerConfig;
import com.mm.params.StatusInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("UseValueOf")
public class MobilePushManager {

    /**
     * The only field. Apart from this singleton reference the class keeps no state between calls.
     */
    private static MobilePushManager instance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static MobilePushManager getInstance() {
        if (instance == null) {
            instance = new MobilePushManager();
        }
        return instance;
    }

    /**
     * 删除推送配置
     * @param loginHandle
     * @param sm
     * @return 相应错误码
     */
    public int deleteMobilePushConfig(long loginHandle,StatusInfo sm){
        
        // Returns 0 on success, otherwise the SDK's last error. The StatusInfo fields are reused
        // as request fields: message becomes the config name, code the suffix and state the type.
        int errorCode = 0;
        ByteLogger bl = new ByteLogger();
        DeleteConfigRequest dcr = new DeleteConfigRequest();
        // The reply lands in this 10 KB buffer and is only logged, never parsed. The method's
        // result depends solely on the boolean from TransmitInfoForWeb.
        byte[] outBuffer = new byte[10 * 1024];
        
        dcr.configName = sm.message;
        dcr.configSuffix = sm.code;
        dcr.configType = sm.state;
        
        boolean ret = INetSDK.TransmitInfoForWeb(loginHandle,
                dcr.toRequestBytes(), outBuffer, 10000);
        
        // The buffer is logged whether or not the call succeeded.
        bl.logBytes(outBuffer);

        if (!ret) {
            errorCode = INetSDK.GetLastError();         
        }
        
        return errorCode;
    }
    
    /**
     * Adds a mobile pusher notification to the device.
     */

    public boolean addPushNotification(long loginHandle, ServerConfig config) {
        // Subscribe slots are sized by the map size, plus one spare slot for the extra AlarmLocal
        // entry added below when a CoaxialAlarmLocal list holds -1.
        int subscribeCount = config.channelMap.size();
        // Keys have the form "Code" or "Code&SubCode", so only the part before '&' is compared.
        // The break stops at the first match, so at most one spare slot is ever added.
        for (Map.Entry<String, ArrayList<Integer>> subscribe : config.channelMap.entrySet()) {
            if ("CoaxialAlarmLocal".equals(subscribe.getKey().split("&")[0])
                    && subscribe.getValue().contains(-1)) {
                subscribeCount++;
                break;
            }
        }
        NET_IN_ADD_MOBILE_PUSHER_NOTIFICATION addNotificationIn = new NET_IN_ADD_MOBILE_PUSHER_NOTIFICATION(
                subscribeCount);
        // Both type fields are fixed values here and do not come from config.
        addNotificationIn.emServerType = 2;
        addNotificationIn.emPushGatewayType = 4;
        // expireTime is narrowed to int, so only its low 32 bits reach the device.
        addNotificationIn.nPeriodOfValidity = (int) config.expireTime;

        // Field mapping: sessionId goes to the register ID, clientId to the app ID and loginUrl to
        // the auth server. pushFallbackUrl goes to the main push server, and pushUrl to the push
        // server address.
        BitMaskUtils.copyStringBytes(config.sessionId,"utf-8",addNotificationIn.szRegisterID);
        BitMaskUtils.copyStringBytes(config.clientId,"utf-8",addNotificationIn.szAppID);
        BitMaskUtils.copyStringBytes(config.loginUrl,"utf-8",addNotificationIn.szAuthServerAddr);
        addNotificationIn.nAuthServerPort = config.loginPort;
        BitMaskUtils.copyStringBytes(config.pushFallbackUrl,"utf-8",addNotificationIn.stuPushServerMain.szAddress);
        addNotificationIn.stuPushServerMain.nPort = config.pushFallbackPort;
        BitMaskUtils.copyStringBytes(config.pushUrl,"utf-8",addNotificationIn.szPushServerAddr);
        addNotificationIn.nPushServerPort = config.pushPort;

        BitMaskUtils.copyStringBytes(config.account,"utf-8",addNotificationIn.szUser);
        // region is written as the device name, and deviceName below is written as the device ID.
        BitMaskUtils.copyStringBytes(config.region,"utf-8",addNotificationIn.szDevName);
        

        BitMaskUtils.copyStringBytes(config.deviceName,"utf-8",addNotificationIn.szDevID);

        // add codes and channels
        boolean coaxialAlarmLocalSubscribe = false;
        int codeIndex = 0;
        for (Map.Entry<String, ArrayList<Integer>> subscribe : config.channelMap
                .entrySet()) {
            // For example, "CoaxialAlarmLocal&X" yields the code "CoaxialAlarmLocal" and the sub
            // code "X". A key without '&' fills only the code.
            String codeAndSubCode[] = (subscribe.getKey()).split("&");
            if ("CoaxialAlarmLocal".equals(codeAndSubCode[0])
                    && subscribe.getValue().contains(-1)) {
                // Removes the -1 marker from the caller's own list before the channel count is
                // taken, so [-1, 0, 2] becomes [0, 2] with nChnNum 2. Because config.channelMap is
                // changed in place, calling again with the same config finds no -1: no spare slot
                // is sized and no AlarmLocal entry is added.
                subscribe.getValue().remove(new Integer(-1));
                coaxialAlarmLocalSubscribe = true;
            }
            // Slots are filled in map iteration order, one per entry, including entries whose
            // channel list is empty.
            BitMaskUtils.copyStringBytes(codeAndSubCode[0],"utf-8",addNotificationIn.pstuSubscribes[codeIndex].szCode);
            if (codeAndSubCode.length > 1) {
                BitMaskUtils.copyStringBytes(codeAndSubCode[1],"utf-8",addNotificationIn.pstuSubscribes[codeIndex].szSubCode);
            }

            // The channel count is read after the -1 removal, so the marker is never counted as a
            // channel.
            addNotificationIn.pstuSubscribes[codeIndex].nChnNum = subscribe
                    .getValue().size();

            for (int i = 0; i < subscribe.getValue().size(); i++) {
                addNotificationIn.pstuSubscribes[codeIndex].nIndexs[i] = subscribe
                        .getValue().get(i);
            }

            codeIndex++;
        }

        // if enable CoaxialAlarmLocal chnbox, add AlarmLocal.
        if (coaxialAlarmLocalSubscribe) {
            // Uses the slot right after the last map entry, which is the spare slot counted at the
            // top. It carries no channels.
            BitMaskUtils.copyStringBytes("AlarmLocal","utf-8",addNotificationIn.pstuSubscribes[codeIndex].szCode);
            addNotificationIn.pstuSubscribes[codeIndex].nChnNum = 0;
        }

        NET_OUT_ADD_MOBILE_PUSHER_NOTIFICATION addNotificationOut = new NET_OUT_ADD_MOBILE_PUSHER_NOTIFICATION();
        // Uses a 5000 ms timeout. Only the SDK's success flag is returned; no error code is read
        // here.
        boolean ret = INetSDK.AddMobilePusherNotification(loginHandle,
                addNotificationIn, addNotificationOut, 5000);
        return ret;
    }

    /**
     * Enable Android client push function.
     * 
     */
    public boolean subscribeAndroidPush(long loginHandle, String regID,
            long pushDuration, Map<String, ArrayList<Integer>> channelMap,
            String deviceID, String regionName) {

        // The OEM address and port are the defaults. The first server of type "p2p-android-alarm"
        // in the P2P list replaces both.
        List<ServerInfo> pushServers = ProviderLocator.getP2PProvider().getServerList();
        String address = OEMMoudle.instance().getAndroidPushServer();
        int port = 15900;

        try {
            // If the OEM port string is not a valid integer, the exception is caught and port
            // stays at 15900.
            port = Integer.valueOf(OEMMoudle.instance().getAndroidPushPort());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pushServers != null && !pushServers.isEmpty()) {
            for (ServerInfo serverInfo : pushServers) {
                if (serverInfo.getType().equals("p2p-android-alarm")) {
                    address = serverInfo.getIp();
                    port = serverInfo.getPort();
                    break;
                }
            }
        }

        String servetAddress = "https://" + address + "/accounts/ClientLogin";
        String pushAddress = "https://" + address + "/gcm/send";
        String mainPushAddress = "https://" + address + "/gcm/send";

        // The struct is sized by the whole map, but only recognized, non-empty entries are
        // written. nSubScribeMax later records how many slots were actually filled.
        int code_cout = channelMap.size();

        NET_MOBILE_PUSH_NOTIFY pushNotifyIn = new NET_MOBILE_PUSH_NOTIFY(
                code_cout);
        BitMaskUtils.copyStringBytes(regID,"utf-8",pushNotifyIn.szRegisterID);

        pushNotifyIn.emServerType = 2;
        pushNotifyIn.nPeriodOfValidity = (int) pushDuration;
        BitMaskUtils.copyStringBytes(servetAddress,"utf-8",pushNotifyIn.szAuthServerAddr);
        pushNotifyIn.nAuthServerPort = port;
        BitMaskUtils.copyStringBytes(pushAddress,"utf-8",pushNotifyIn.szPushServerAddr);
        pushNotifyIn.nPushServerPort = port;
        BitMaskUtils.copyStringBytes(mainPushAddress,"utf-8",pushNotifyIn.stuPushServerMain.szAddress);
        pushNotifyIn.stuPushServerMain.nPort = port;
        BitMaskUtils.copyStringBytes(regionName,"utf-8",pushNotifyIn.szDevName);
        BitMaskUtils.copyStringBytes(deviceID,"utf-8",pushNotifyIn.szDevID);

        // The OEM API key is sent as the user, and an empty string as the password.
        String api_key = OEMMoudle.instance().getApiKey();
        BitMaskUtils.copyStringBytes(api_key,"utf-8",pushNotifyIn.szUser);
        String password = "";
        BitMaskUtils.copyStringBytes(password,"utf-8",pushNotifyIn.szPassword);

        int codeIndex = 0;
        for (Map.Entry<String, ArrayList<Integer>> subscribe : channelMap
                .entrySet()) {

            // Only three keys are handled: VideoMotion maps to 284, AlarmLocal to 285 and AlarmIPC
            // to 370. Other keys, and null or empty lists, are skipped without using a slot, so
            // the filled slots stay contiguous from 0.
            if (subscribe.getKey().equals("VideoMotion")) {
                if (subscribe.getValue() != null && subscribe.getValue().size() > 0) {
             
                    pushNotifyIn.pstuSubscribes[codeIndex].nCode = 284;
                    pushNotifyIn.pstuSubscribes[codeIndex].emSubCode = -1;
                    pushNotifyIn.pstuSubscribes[codeIndex].nChnNum = subscribe
                            .getValue().size();

                    for (int i = 0; i < subscribe.getValue().size(); i++) {
                        pushNotifyIn.pstuSubscribes[codeIndex].nIndexs[i] = subscribe
                                .getValue().get(i);
                    }
                    codeIndex++;
                }
            } else if (subscribe.getKey().equals("AlarmLocal")) {
                if (subscribe.getValue() != null && subscribe.getValue().size() > 0) {
                  
                    pushNotifyIn.pstuSubscribes[codeIndex].nCode = 285;
                    pushNotifyIn.pstuSubscribes[codeIndex].emSubCode = -1;
                    pushNotifyIn.pstuSubscribes[codeIndex].nChnNum = subscribe
                            .getValue().size();

                    for (int i = 0; i < subscribe.getValue().size(); i++) {
                        pushNotifyIn.pstuSubscribes[codeIndex].nIndexs[i] = subscribe
                                .getValue().get(i);
                    }
                    codeIndex++;
                }
            } else if (subscribe.getKey().equals("AlarmIPC")) {
                if (subscribe.getValue() != null && subscribe.getValue().size() > 0) {
                   
                    pushNotifyIn.pstuSubscribes[codeIndex].nCode = 370;
                    pushNotifyIn.pstuSubscribes[codeIndex].emSubCode = -1;
                    pushNotifyIn.pstuSubscribes[codeIndex].nChnNum = subscribe
                            .getValue().size();

                    for (int i = 0; i < subscribe.getValue().size(); i++) {
                        pushNotifyIn.pstuSubscribes[codeIndex].nIndexs[i] = subscribe
                                .getValue().get(i);
                    }
                    codeIndex++;
                }
            }
        }

        // For example, {VideoMotion:[0,1], AlarmLocal:[], Foo:[3]} sizes the struct at 3 but fills
        // one slot, so nSubScribeMax is 1.
        pushNotifyIn.nSubScribeMax = codeIndex;
        

        // The two Integer arguments are fresh zeros and are not read afterwards. The SDK's success
        // flag is returned as is.
        return INetSDK.SetMobileSubscribe(loginHandle, pushNotifyIn,
                new Integer(0), new Integer(0), 5000);
    }

    /**
     * Enable iOS client push function.
     * 
     */
    public boolean subscribeIosPush(long loginHandle, String regID,
            long pushDuration, Map<String, ArrayList<Integer>> channelMap,
            String deviceID, String regionName) {

        // Same resolution as the Android path, but it matches type "p2p-ios-alarm" and falls back
        // to port 15901.
        List<ServerInfo> pushServers = ProviderLocator.getP2PProvider().getServerList();
        String pushAddress = OEMMoudle.instance().getIOSPushServerAddr();
        int port = 15901;

        try {
            port = Integer.valueOf(OEMMoudle.instance().getIOSPushServerPort());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pushServers != null && !pushServers.isEmpty()) {
            for (ServerInfo serverInfo : pushServers) {
                if (serverInfo.getType().equals("p2p-ios-alarm")) {
                    pushAddress = serverInfo.getIp();
                    port = serverInfo.getPort();
                    break;
                }
            }
        }

        int code_cout = channelMap.size();

        NET_MOBILE_PUSH_NOTIFY pushNotifyIn = new NET_MOBILE_PUSH_NOTIFY(
                code_cout);

        // The server type is 1 here, while the Android path uses 2.
        pushNotifyIn.emServerType = 1;
        pushNotifyIn.nPeriodOfValidity = (int) pushDuration;
        BitMaskUtils.copyStringBytes(regID,"utf-8",pushNotifyIn.szRegisterID);

        // One address and port fill the redirect, main and push server fields. No auth server or
        // password is set.
        BitMaskUtils.copyStringBytes(pushAddress,"utf-8",pushNotifyIn.stuPushRedirectServer.szAddress);
        pushNotifyIn.stuPushRedirectServer.nPort = port;
        BitMaskUtils.copyStringBytes(pushAddress,"utf-8",pushNotifyIn.stuPushServerMain.szAddress);
        pushNotifyIn.stuPushServerMain.nPort = port;
        BitMaskUtils.copyStringBytes(pushAddress,"utf-8",pushNotifyIn.szPushServerAddr);
        pushNotifyIn.nPushServerPort = port;

        // The user field is always the fixed string "ios", not an API key.
        String api_key = "ios";
        BitMaskUtils.copyStringBytes(api_key,"utf-8",pushNotifyIn.szUser);

        BitMaskUtils.copyStringBytes(regionName,"utf-8",pushNotifyIn.szDevName);
        BitMaskUtils.copyStringBytes(deviceID,"utf-8",pushNotifyIn.szDevID);
 

        // Uses the same key-to-code mapping and skipping rules as the Android path.
        int codeIndex = 0;
        for (Map.Entry<String, ArrayList<Integer>> subscribe : channelMap
                .entrySet()) {

            if (subscribe.getKey().equals("VideoMotion")) {
                if (subscribe.getValue() != null && subscribe.getValue().size() > 0) {
                    
                    pushNotifyIn.pstuSubscribes[codeIndex].nCode = 284;
                    pushNotifyIn.pstuSubscribes[codeIndex].emSubCode = -1;
                    pushNotifyIn.pstuSubscribes[codeIndex].nChnNum = subscribe
                            .getValue().size();

                    for (int i = 0; i < subscribe.getValue().size(); i++) {
                        pushNotifyIn.pstuSubscribes[codeIndex].nIndexs[i] = subscribe
                                .getValue().get(i);
                    }
                    codeIndex++;
                }
            } else if (subscribe.getKey().equals("AlarmLocal")) {
                if (subscribe.getValue() != null && subscribe.getValue().size() > 0) {
                 
                    pushNotifyIn.pstuSubscribes[codeIndex].nCode = 285;
                    pushNotifyIn.pstuSubscribes[codeIndex].emSubCode = -1;
                    pushNotifyIn.pstuSubscribes[codeIndex].nChnNum = subscribe
                            .getValue().size();

                    for (int i = 0; i < subscribe.getValue().size(); i++) {
                        pushNotifyIn.pstuSubscribes[codeIndex].nIndexs[i] = subscribe
                                .getValue().get(i);
                    }
                    codeIndex++;
                }
            } else if (subscribe.getKey().equals("AlarmIPC")) {
                if (subscribe.getValue() != null && subscribe.getValue().size() > 0) {
                  
                    pushNotifyIn.pstuSubscribes[codeIndex].nCode = 370;
                    pushNotifyIn.pstuSubscribes[codeIndex].emSubCode = -1;
                    pushNotifyIn.pstuSubscribes[codeIndex].nChnNum = subscribe
                            .getValue().size();

                    for (int i = 0; i < subscribe.getValue().size(); i++) {
                        pushNotifyIn.pstuSubscribes[codeIndex].nIndexs[i] = subscribe
                                .getValue().get(i);
                    }
                    codeIndex++;
                }
            }
        }

        pushNotifyIn.nSubScribeMax = codeIndex;
       

        boolean ret = INetSDK.SetMobileSubscribe(loginHandle, pushNotifyIn,
                new Integer(0), new Integer(0), 5000);

        // A failure is only logged; the caller still gets false.
        if (!ret) {
            LogHelper.d("push", "SetMobilePushNotify failed", null);
           
        }

        return ret;
    }

    /**
     * Enable or disable push on the device.
     * 
     */

    public boolean enablePush(long loginHandle, boolean enable) {
        // enable switches pushing on or off as a whole, separately from the subscriptions added by
        // other methods.
        NET_IN_ENABLE_PUSH_MOBILE_PUSHER enablePushIn = new NET_IN_ENABLE_PUSH_MOBILE_PUSHER();
        enablePushIn.bEnablePush = enable;
        NET_OUT_ENABLE_PUSH_MOBILE_PUSHER enablePushOut = new NET_OUT_ENABLE_PUSH_MOBILE_PUSHER();

        boolean ret = INetSDK.EnablePushMobilePusher(loginHandle, enablePushIn,
                enablePushOut, 5000);

        return ret;
    }

    /***
     * launch getPusherCaps to see server's ability.
     */
    public boolean[] getPusherCaps(long loginHandle) {
        NET_IN_GET_MOBILE_PUSHER_CAPS in = new NET_IN_GET_MOBILE_PUSHER_CAPS();
        NET_OUT_GET_MOBILE_PUSHER_CAPS out = new NET_OUT_GET_MOBILE_PUSHER_CAPS();
        // Order is [enablePush, addNotification, delNotification, supportPriority]. If the query
        // fails, all four stay false, which cannot be told apart from a device that reports none
        // of them.
        boolean[] caps = new boolean[4];
        if (INetSDK.GetMobilePusherCaps(loginHandle, in, out, 5000)) {
            caps[0] = out.bEnablePush;
            caps[1] = out.bAddNotification;
            caps[2] = out.bDelNotification;
            caps[3] = out.bSupportPriority;
        }

        return caps;
    }

    
    public boolean removePushNotification(long loginHandle, ServerConfig config){
        NET_IN_DEL_MOBILE_PUSHER_NOTIFICATION delNotificationIn = new NET_IN_DEL_MOBILE_PUSHER_NOTIFICATION();

        // Removal is keyed by sessionId and clientId, the same values addPushNotification writes
        // to szRegisterID and szAppID, so pass the config used when adding.
        BitMaskUtils.copyStringBytes(config.sessionId,"utf-8",delNotificationIn.szRegisterID);
        BitMaskUtils.copyStringBytes(config.clientId,"utf-8",delNotificationIn.szAppID);

        NET_OUT_DEL_MOBILE_PUSHER_NOTIFICATION delNotificationOut = new NET_OUT_DEL_MOBILE_PUSHER_NOTIFICATION();
        boolean ret = INetSDK.DelMobilePusherNotification(loginHandle, delNotificationIn, delNotificationOut,
                5000);
        return ret;
    }
    
    /**
     * 发送推送配置
     * @param loginHandle
     * @param config 其中包含有<字段,通道列表>的内容
     * @return 相应错误码
     */
    public int sendPushConfig(long loginHandle,ServerConfig config){
        // Returns 0 on success, otherwise the SDK's last error.
        int errorCode = 0;
        boolean ret = false;
        ByteLogger bl = new ByteLogger();

        byte[] outBuffer = new byte[10 * 1024];
        // config.version selects the serializer. Version 1 sends PushNotificationConfig with alarm
        // bytes, and version 2 sends PushNotificationCfgConfig. Any other version sends nothing;
        // ret stays false, so the failure branch runs and returns whatever GetLastError reports.
        if(config.version==1){
            PushNotificationConfig pnc = new PushNotificationConfig();
            pnc.tableKey = config.sessionId;
            pnc.periodOfValidity = config.expireTime;
            pnc.user = config.account;
            pnc.password = config.password;
            pnc.subscribes = config.channelMap;
    
            pnc.authServerAddr = config.loginUrl;
            pnc.authServerPort = config.loginPort;
            pnc.pushServerAddr = config.pushUrl;
            pnc.pushServerMainAddress = config.pushFallbackUrl;
            pnc.pushServerPort = config.pushPort;
            pnc.pushServerMainPort = config.pushFallbackPort;
    
            pnc.devName = config.region;
            pnc.devId = config.deviceName;

            ret = INetSDK.TransmitInfoForWeb(loginHandle, pnc.toSetConfigBytesWithAlarm(),
                    outBuffer, 10000);
        }else if(config.version==2){
            PushNotificationCfgConfig pncNew = new PushNotificationCfgConfig();
            pncNew.tableKey = config.sessionId;
            // Only version 2 carries registerId and appId, and it sends userId as
            // callNoAnsweredNumber.
            pncNew.registerId = config.registerId;
            pncNew.periodOfValidity = config.expireTime;
            pncNew.user = config.account;
            pncNew.password = config.password;
    
            pncNew.devName = config.region;
            pncNew.devId = config.deviceName;
    
            pncNew.authServerAddr = config.loginUrl;
            pncNew.authServerPort = config.loginPort;
            pncNew.pushServerAddr = config.pushUrl;
            pncNew.pushServerMainAddress = config.pushFallbackUrl;
            pncNew.pushServerPort = config.pushPort;
            pncNew.pushServerMainPort = config.pushFallbackPort;
    
            pncNew.subscribes = config.channelMap;
    
            pncNew.appId = config.clientId;
    
            pncNew.callNoAnsweredNumber = config.userId;
    
            ret = INetSDK.TransmitInfoForWeb(loginHandle, pncNew.toSetConfigBytes(),
                    outBuffer, 10000);
            }else if(config.version==3){
                // Version 3 fills exactly the same fields as version 1 but serializes with
                // toSetConfigBytesJPush.
                PushNotificationConfig pnc = new PushNotificationConfig();
                pnc.tableKey = config.sessionId;
                pnc.periodOfValidity = config.expireTime;
                pnc.user = config.account;
                pnc.password = config.password;
                pnc.subscribes = config.channelMap;

                pnc.authServerAddr = config.loginUrl;
                pnc.authServerPort = config.loginPort;
                pnc.pushServerAddr = config.pushUrl;
                pnc.pushServerMainAddress = config.pushFallbackUrl;
                pnc.pushServerPort = config.pushPort;
                pnc.pushServerMainPort = config.pushFallbackPort;

                pnc.devName = config.region;
                pnc.devId = config.deviceName;

                ret = INetSDK.TransmitInfoForWeb(loginHandle, pnc.toSetConfigBytesJPush(),
                        outBuffer, 10000);
            }

        // The reply buffer is logged whether or not the call succeeded.
        bl.logBytes(outBuffer);

        if (!ret) {
            // The logged value keeps only the low 16 bits of the error, so 0x80000017 logs as 23.
            // The returned errorCode is read again unmasked.
            LogHelper.d("push", "\u7481\u3224\u69c4\u6fb6\u8fab\u89e6\u951b\u5c84\u654a\u7487\ue21c\u721c\u951b\ufffd"
                    + (INetSDK.GetLastError() & 0xffff), null);
            errorCode = INetSDK.GetLastError();
        }

        return errorCode;
    }
}
