/*
 * Helper routines for an alarm box: they query the box through INetSDK (alarm inputs, coded
 * wireless parts, SIM, network link, power, MMS settings), turn the answers into AlarmPart
 * objects, and keep each part's three-bit mode mask in step with local storage. Mode membership is
 * a bitmask that isModeEnabled and isPartInMode read and applyModeState changes. applySceneConfig
 * rebuilds the masks from the device's scene config and writes them through AlarmPartDao;
 * restoreModeStates reads them back by serial, and saveChildDevices stores them. Query results
 * land in static fields (simState, powerStatus, mmsConfigs), and addMmsReceiver needs
 * queryMmsConfig to have filled mmsConfigs first.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmbox;


import com.mm.android.devicemodule.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.CFG_SCENE_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARM_CHANNEL_COUNT;
import com.company.NetSDK.NET_CODEID_INFO;
import com.company.NetSDK.NET_GET_CODEID_COUNT;
import com.company.NetSDK.NET_GET_CODEID_LIST;
import com.company.NetSDK.NET_IN_NETAPP_LINK_STATUS;
import com.company.NetSDK.NET_IN_SIMINFO_GET_SIMSTATE;
import com.company.NetSDK.NET_OUT_NETAPP_LINK_STATUS;
import com.company.NetSDK.NET_OUT_SIMINFO_GET_SIMSTATE;
import com.company.NetSDK.NET_POWER_STATUS;
import com.company.NetSDK.SDKDEV_MMS_CFG;
import com.company.NetSDK.SDKDEV_NETINTERFACE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.session.ProviderLocator;
import com.mm.android.dahua.utility.LogHelper;
import com.lorvirio.db.AlarmBoxDevice;
import com.lorvirio.db.AlarmPart;
import com.lorvirio.db.AlarmPartDao;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class AlarmBoxHelper {
    public static String TAG = "AlarmBoxHelper";
    // 保存MMS参数
    public static SDKDEV_MMS_CFG[] mmsConfigs;

    /**
     * querySimInfo assigns a new object here before calling the SDK, so after a failed query this
     * holds an unfilled object; read it only after a true return.
     */
    public static NET_OUT_SIMINFO_GET_SIMSTATE simState;

    /**
     * Set the same way by queryPowerStatus: replaced on every call, whether or not the query
     * succeeds.
     */
    public static NET_POWER_STATUS powerStatus;

    /**
     * The order of these constants does not give the bit positions; those come from the switch
     * blocks in the mode methods below.
     */
    public enum AlarmBoxMode{
        OUTSIDE,
        HOME,
        CUSTOM
    };

    // 模式位：CUSTOM 为第0位，OUTSIDE 为第1位，HOME 为第2位
    public static boolean isModeEnabled(AlarmBoxMode mode, int curModeState){
        // Shifts the chosen bit down and masks it. For example, state 6 (binary 110) gives bit 2 =
        // 1 for HOME (true) and bit 0 = 0 for CUSTOM (false). Bits above 2 are ignored.
        int bit = 0;
        switch (mode){
            case OUTSIDE:
                bit = 1;
                break;
            case HOME:
                bit = 2;
                break;
            case CUSTOM:
                bit = 0;
                break;
        }

        int temp = (curModeState >> bit) & 1;

        if(temp == 1){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Same bit test as isModeEnabled, applied to the part's stored mask.
     */
    public static boolean isPartInMode(AlarmBoxMode mode, AlarmPart part){
        int bit = 0;
        switch (mode){
            case OUTSIDE:
                bit = 1;
                break;
            case HOME:
                bit = 2;
                break;
            case CUSTOM:
                bit = 0;
                break;
        }

        int temp = (part.getModeState() >> bit) & 1;

        if(temp == 1){
            return true;
        }else{
            return false;
        }
    }

    // 设置或清除部件在指定模式下的模式位，清除时只保留其余两个模式位
    public static int applyModeState(AlarmBoxMode mode, AlarmPart part, boolean bMode){
        // The mask changes only when the part's current membership differs from bMode; otherwise
        // it comes back unchanged. The part itself is not modified, so callers store the result
        // with setModeState.
        int curModeState = part.getModeState();
        boolean isInMode = isPartInMode(mode, part);
        switch (mode){
            case OUTSIDE:
                if(isInMode){
                    if(!bMode){
                        // 5 is binary 101: it clears OUTSIDE and keeps CUSTOM and HOME, so 7
                        // becomes 5. Any bits above 2 are dropped as well.
                        curModeState = curModeState & 5;
                    }
                }else{
                    if(bMode){
                        curModeState = curModeState | (1 << 1);
                    }
                }
                break;
            case HOME:
                if(isInMode){
                    if(!bMode){
                        // 3 is binary 011: it clears HOME, so 6 becomes 2.
                        curModeState = curModeState & 3;
                    }
                }else{
                    if(bMode){
                        // Setting HOME on state 1 gives 1 | 4 = 5.
                        curModeState = curModeState | (1 << 2);
                    }
                }

                break;
            case CUSTOM:
                if(isInMode){
                    if(!bMode){
                        // 6 is binary 110: it clears CUSTOM, so 7 becomes 6.
                        curModeState = curModeState & 6;
                    }
                }else{
                    if(bMode){
                        curModeState = curModeState | (1);
                    }
                }
                break;
        }

        return curModeState;
    }

    /**
     * Returns the localized label for a part type code. Codes not listed, such as 1 or 2, give an
     * empty string. Needs the context from ProviderLocator to be available.
     */
    private static String getPartTypeName(int partType){
        String strName = "";
        Resources resource = ProviderLocator.getInstance().getContext().getResources();

        switch (partType){
            case 0:
                strName = resource.getString(R.string.part_detail_red);
                break;
            case 3:
                strName = resource.getString(R.string.part_detail_remotecontrol);
                break;
            case 4:
                strName = resource.getString(R.string.part_detail_magnetomer);
                break;
            case 6:
                strName = resource.getString(R.string.part_detail_curtain_sensor);
                break;
            case 10:
                strName = resource.getString(R.string.part_detail_smoke_detector);
                break;
            case 11:
                strName = resource.getString(R.string.part_detail_flood_detector);
                break;
            case 7:
                strName = resource.getString(R.string.push_type_urgency_button);
                break;
            case 5:
                strName = resource.getString(R.string.part_detail_alarm);
                break;
            case 9:
                strName = resource.getString(R.string.part_detail_detect_area);
                break;
            case 12:
                strName = resource.getString(R.string.part_detail_triple_tech_pir_detector);
                break;
            case 8:
                strName = resource.getString(R.string.part_detail_smartlock);
                break;
            case 13:
                strName = resource.getString(R.string.part_detail_wireless_repeater);
                break;
            case 14:
                strName = resource.getString(R.string.part_detail_mobile_sensor);
                break;
        }

        return strName;
    }

    /**
     * Keeps the text before the first colon, so "A12:3" gives "A12". Null and colon-free values
     * come back unchanged. A lone ":" splits to an empty array, so it is also returned as is.
     */
    public static String parseSerialNumber(String value){
        if(value != null && value.contains(":")){
            String[] parts = value.split(":");
            if(parts.length > 0){
                value = parts[0];
            }
        }

        return value;
    }

    // 优先选择 eth2 或 wlan0，默认 eth2
    public static String pickNetInterface(ArrayList<String> nameList){
        // The first list entry equal to eth2 or wlan0 wins, in list order. If neither appears, or
        // the list is null or empty, eth2 is returned anyway.
        String pick = "eth2";
        if(nameList != null && nameList.size() > 0){
            for(String name : nameList){
                if(name.equals("eth2") || name.equals("wlan0")){
                    pick = name;
                    break;
                }
            }
        }
        return pick;
    }

    public static ArrayList<AlarmPart> loadAlarmParts(Context context, LoginHandle loginHandle, AlarmBoxDevice alarmBox){
        // Builds the list in two passes: wired alarm inputs from query type 80, then coded parts
        // from query types 5484 (count) and 5485 (list). Each part is tied to the box by its IP
        // and starts with mode mask 0, so mode bits must be applied afterwards, for example by
        // restoreModeStates or applySceneConfig.
        ArrayList<AlarmPart> partList = new ArrayList<AlarmPart>();

        NET_ALARM_CHANNEL_COUNT count = new NET_ALARM_CHANNEL_COUNT();
        if(INetSDK.QueryDevState(loginHandle.handle,
                80,
                count,
                5000)){
            int alarmInNumber = count.nLocalAlarmIn;
            LogHelper.i("nxw_count","" + alarmInNumber,null);
            for(int i = 0 ; i < alarmInNumber ; i++){
                AlarmPart part = new AlarmPart();
                part.setName("Default_Alarm");
                part.setAlarmboxsn(alarmBox.getIp());
                // The serial is "10000" followed by the index, so i = 3 gives "100003".
                // restoreModeStates uses these serials as keys to find stored mode bits.
                part.setSnName("10000" + i);
                part.setModeState(0);
                part.setChannelID(i);
                part.setPartType(9);
                // Replaces the placeholder name with the type 9 label and a 1-based number, so
                // input 0 gets the label followed by " 1".
                part.setName(getPartTypeName(part.getPartType()) + " " + (i + 1));
                part.setState(true);
                partList.add(part);
            }
        }

        LogHelper.i("nxw_","alarmInNumber" + loginHandle.alarmInNumber,null);
        LogHelper.i("nxw_", "alarmOutNumber" + loginHandle.alarmOutNumber,null);
        LogHelper.i("nxw_","channelNumber"+loginHandle.channelNumber,null);

        NET_GET_CODEID_COUNT codeIdCount = new NET_GET_CODEID_COUNT();
        INetSDK.QueryDevState(loginHandle.handle, 5484, codeIdCount, 5000);
        LogHelper.i("info","nCodeIDCount="+codeIdCount.nCodeIDCount,null);
        // Only a non-zero count leads to the list query, and the list object is sized from that
        // count.
        if(codeIdCount.nCodeIDCount != 0){
            NET_GET_CODEID_LIST codeIdList = new NET_GET_CODEID_LIST(codeIdCount.nCodeIDCount);

            if(INetSDK.QueryDevState(loginHandle.handle, 5485, codeIdList, 5000)){
                for(NET_CODEID_INFO codeid : codeIdList.pstuCodeIDInfo){
                    AlarmPart part = new AlarmPart();
                    part.setName("Default");
                    part.setAlarmboxsn(alarmBox.getIp());
                    try {
                        LogHelper.i("info","a:"+new String(codeid.szSerialNumber, "UTF-8"),null);
                        // If UTF-8 decoding throws, the serial stays unset and the part is still
                        // added.
                        part.setSnName(new String(codeid.szSerialNumber, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    part.setModeState(0);
                    part.setChannelID(codeid.nChannel);


                    part.setPartType(mapCodeIdToPartType(codeid));
                    part.setName(getPartTypeName(part.getPartType()));
                    LogHelper.i("info","codeid.bEnable="+codeid.bEnable,null);
                    part.setState(codeid.bEnable);
                    // Parts that map to type 8 are left out of the returned list.
                    if(mapCodeIdToPartType(codeid)!=8){
                        partList.add(part);
                    }
                }
            }
        }
        return partList;
    }

    private static int mapCodeIdToPartType(NET_CODEID_INFO codeid){
        // Unmatched emType values, and unmatched sense methods under emType 2, fall through to 0,
        // the same value sense method 5 produces.
        int type = 0;
        LogHelper.i("info","codeid.emType=" + codeid.emType + ",codeid.emSenseMethod=" + codeid.emSenseMethod,null);
        if(codeid.emType == 2){
            if(codeid.emSenseMethod == 1){
                type = 4;   //门磁
            }else if(codeid.emSenseMethod == 5){
                type = 0;   //红外探测
            }else if(codeid.emSenseMethod == 3){
                type = 6;   //幕帘
            }else if(codeid.emSenseMethod == 6){
                type = 7;   //紧急按钮
            }else if(codeid.emSenseMethod == 9){
                type = 11;  //水浸
            }else if(codeid.emSenseMethod == 7){
                type = 10;  //烟感
            }else if(codeid.emSenseMethod == 10){
                type = 12;  //三技术探测器
            }else if(codeid.emSenseMethod == 4){
                type = 14;  //移动传感器
            }
        }else if(codeid.emType == 5){
            type = 5;   //警笛
        }else if(codeid.emType == 3){
            type = 3;   //遥控器
        }else if(codeid.emType == 7){
            type = 8;   //智能门锁
        }else if(codeid.emType == 8){
            type = 13;  //无线中继器
        }
        return type;
    }

    public static HashMap<String, ArrayList<Integer>> buildAlarmEventMap(){
        HashMap<String, ArrayList<Integer>> eventMap = new HashMap<String, ArrayList<Integer>>();
        // A single list of 0..79 is shared by every key, so a change made through one key is seen
        // by all of them.
        ArrayList<Integer> eventLevels = new ArrayList<Integer>();
        for(int i = 0 ; i < 80 ; i++){
            eventLevels.add(i);
        }
        // The list always has 80 entries here, so every key is put.
        if(eventLevels.size() > 0){
            //本地报警
            eventMap.put("AlarmLocal", eventLevels);
            //遥控紧急呼叫
            eventMap.put("RCEmergencyCall", eventLevels);
            //无线部件低功耗
            eventMap.put("WireLessDevLowPower", eventLevels);
            //部件异常
            eventMap.put("SensorAbnormal", eventLevels);
            //部件模块丢失
            eventMap.put("ModuleLost", eventLevels);
            //部件主动自检
            eventMap.put("PartsSelfCheck", eventLevels);
            //区域报警
            eventMap.put("AreaAlarm", eventLevels);
            //防拆报警
            eventMap.put("SystemTamper", eventLevels);
            //防区模块丢失
            eventMap.put("ZoneModuleLost", eventLevels);
            //交流电断电
            eventMap.put("ACLoss", eventLevels);
            //蓄电池低电压
            eventMap.put("LowSystemBattery", eventLevels);
        }
        return eventMap;
    }

    public static void restoreModeStates(SharedPreferences userPreferences, AlarmBoxDevice alarmBox){
        //从数据库恢复部件的模式状态
        if(alarmBox == null){
            return;
        }
        // An empty list returns early and a null list is skipped, so setChildDevices is not called
        // in either case.
        ArrayList<AlarmPart> parts = alarmBox.getChildDevices();
        if(parts != null){
            if(parts.size() == 0)
                return;

            for(AlarmPart part : parts){
                // Looks up the stored part by serial. Parts with no stored row keep their current
                // mask.
                AlarmPart storePart = AlarmPartDao.getInstance().getPartBySn(part.getSnName());
                if(storePart != null){
                    part.setModeState(storePart.getModeState());
                }
            }
            alarmBox.setChildDevices(parts);
        }
    }

    public static void saveChildDevices(SharedPreferences userPreferences, AlarmBoxDevice alarmBox){
        if(alarmBox == null){
            return;
        }
        ArrayList<AlarmPart> parts = alarmBox.getChildDevices();
        if(parts != null){
            if(parts.size() == 0)
                return;

            // The box IP is the prefix of the three mode flags, and all three are set to true on
            // every save.
            String alarmBoxId = alarmBox.getIp();

            SharedPreferences.Editor editor = userPreferences.edit();
            editor.putBoolean(alarmBoxId + "_has_home_mode", true);
            editor.putBoolean(alarmBoxId + "_has_outside_mode", true);
            editor.putBoolean(alarmBoxId + "_has_custom_mode", true);
            // commit writes the flags synchronously, before the per-part database updates start.
            editor.commit();

            for(AlarmPart part : parts){
                // Each part is written through the DAO together with its current mode mask.
                AlarmPartDao.getInstance().updatePart(part);
            }
        }
    }

    public static void applySceneConfig(CFG_COMMGLOBAL_INFO commGlobal, AlarmBoxDevice alarmBox){
        if(commGlobal == null || alarmBox == null){
            return;
        }

        // Replaces the child list with the DAO's parts for this box IP, so the loops below work on
        // stored parts, not on the caller's list.
        alarmBox.setChildDevices((ArrayList<AlarmPart>) AlarmPartDao.getInstance().getPartsExcludingTypes(alarmBox.getIp()));

        ArrayList<AlarmPart> parts = alarmBox.getChildDevices();

        //清除parts的模式状态
        for(AlarmPart part : parts){
            part.setModeState(0);
        }

        //更新modestate
        for(int i = 0 ; i < 3 ; i++){
            // Reads exactly the first three scenes, so stuScense must hold at least three entries.
            // An emName other than 1, 2 or 8 leaves the mode at HOME.
            CFG_SCENE_INFO sceneInfo = commGlobal.stuScense[i];
            AlarmBoxMode mode = AlarmBoxMode.HOME;
            if(sceneInfo.emName == 2){
                mode = AlarmBoxMode.HOME;
            }else if(sceneInfo.emName == 1){
                mode = AlarmBoxMode.OUTSIDE;
            }else if(sceneInfo.emName == 8){
                mode = AlarmBoxMode.CUSTOM;
            }
            if(sceneInfo.nRetAlarmInChannelsCount == 0)
                continue;
            for(int k = 0 ; k < sceneInfo.nRetAlarmInChannelsCount ; k++){
                for(AlarmPart part : parts){
                    // A part whose channel is listed in several scenes collects several bits: in
                    // both the HOME and OUTSIDE scenes it gets 0 | 4 | 2 = 6. Because every mask
                    // was reset to 0 first, a part in no scene ends with 0.
                    if(part.getChannelID() == sceneInfo.pnAlarmInChannels[k]){
                        part.setModeState(AlarmBoxHelper.applyModeState(mode, part, true));
                    }
                }
            }
        }

        //写入数据库
        for(AlarmPart part : parts){
            AlarmPartDao.getInstance().updatePart(part);
        }
    }

    //查询SIM卡信息
    public static boolean querySimInfo(LoginHandle loginHandle) {
        NET_IN_SIMINFO_GET_SIMSTATE simInfoIn = new NET_IN_SIMINFO_GET_SIMSTATE();
        simInfoIn.emMode = 1;
        simState = new NET_OUT_SIMINFO_GET_SIMSTATE();
        if(INetSDK.GetMobileSIMInfo(loginHandle.handle, 1, simInfoIn, simState, 5000)){
            Log.d(TAG, "GetMobileSIMInfo success.");
            Log.d(TAG, "SIM state:" + simState.emMode);
            return true;
        }else{
            Log.d(TAG, "GetMobileSIMInfo failed." + INetSDK.GetLastError());
            return false;
        }
    }

    //网络状态查询
    public static boolean checkNetworkStatus(LoginHandle loginHandle) {
        // 64 entries are preallocated for the SDK to fill, and the reported count pRetLen bounds
        // the loop below.
        SDKDEV_NETINTERFACE_INFO[] stuNetInterface = new SDKDEV_NETINTERFACE_INFO[64];
        for (int i = 0; i < stuNetInterface.length; i++) {
            stuNetInterface[i] = new SDKDEV_NETINTERFACE_INFO();
        }
        Integer pRetLen = new Integer(0);

        if(INetSDK.QueryDevStateEx(loginHandle.handle, 69, stuNetInterface, 5000, pRetLen)){
            Log.d(TAG, "网卡个数:" + pRetLen);
            ArrayList<String> networkList = new ArrayList<String>();
            for (int i = 0; i < pRetLen; i++) {
                // Names are trimmed and duplicates dropped before picking, so a repeated interface
                // counts once.
                String szName = new String(stuNetInterface[i].szName).trim();

                if (!networkList.contains(szName)) {
                    networkList.add(szName);
                }
            }
            String pick = pickNetInterface(networkList);

            NET_IN_NETAPP_LINK_STATUS inLinkStatus = new NET_IN_NETAPP_LINK_STATUS();
            Integer pOutLen = new Integer(0);
            // Copies the chosen name's bytes into the fixed szEthName buffer, so the name must fit
            // that buffer.
            System.arraycopy(pick.getBytes(), 0, inLinkStatus.szEthName, 0, pick.getBytes().length);

            NET_OUT_NETAPP_LINK_STATUS outLinkStatus = new NET_OUT_NETAPP_LINK_STATUS();

            if(INetSDK.QueryNetStat(loginHandle.handle, 1, inLinkStatus, outLinkStatus, pOutLen, 5000)){
                Log.d(TAG, "QueryNetStat success.");
                Log.d(TAG, "bWorking:" + outLinkStatus.bWorking + " bIPConflict:" + outLinkStatus.bIPConflict);

                // Returns true only when the link query succeeds and reports bWorking. A
                // successful query with bWorking false falls through to the final false.
                if(outLinkStatus.bWorking){
                    return true;
                }
            }else{
                Log.d(TAG, "QueryNetStat failed." + INetSDK.GetLastError());
                return false;
            }

        }else{
            Log.d(TAG, "QueryDevState failed." + INetSDK.GetLastError());
            return false;
        }

        return false;
    }

    //查询电源状态
    public static boolean queryPowerStatus(LoginHandle loginHandle) {
        // powerStatus gets a fresh object even if the query fails, so callers should read it only
        // after a true return.
        powerStatus = new NET_POWER_STATUS();
        if(INetSDK.QueryDevState(loginHandle.handle, 338, powerStatus, 5000)){
            Log.d(TAG, "queryPowerStatus power state success.");
            Log.d(TAG, "power state bEnable:" + powerStatus.bEnable + " nCount:" + powerStatus.nCount);
            return true;
        }else{
            Log.d(TAG, "queryPowerStatus power state failed." + INetSDK.GetLastError());
            return false;
        }
    }

    //MMS 信息查询
    public static boolean queryMmsConfig(LoginHandle loginHandle) {
        // A single-element array is passed and filled in place. mmsConfigs[0] is the config that
        // addMmsReceiver later edits.
        mmsConfigs = new SDKDEV_MMS_CFG[1];
        mmsConfigs[0] = new SDKDEV_MMS_CFG();
        Integer outLen = new Integer(0);
        if(INetSDK.GetDevConfig(loginHandle.handle,  40, -1, mmsConfigs, outLen, 5000)){
            Log.d(TAG, "GetDevConfig DEV_MMS_CFG success. enable:" + mmsConfigs[0].dwEnable + " type:" + (int) mmsConfigs[0].byType + " title:" + new String(mmsConfigs[0].SZTitle).trim());
            return true;
        }else{
            Log.d(TAG, "GetDevConfig DEV_MMS_CFG failed." + INetSDK.GetLastError());
            return false;
        }
    }

    //添加MMS接收者
    public static boolean addMmsReceiver(LoginHandle loginHandle, byte[] receiverPhoneNum) {
        // Requires a prior successful queryMmsConfig. The count check comes first so the slot
        // index is in range before SZReceiver[dwReceiverNum] is read. A full table, or a number
        // longer than the free slot, returns false with nothing changed.
        if (mmsConfigs[0].dwReceiverNum >= mmsConfigs[0].SZReceiver.length
                || receiverPhoneNum.length > mmsConfigs[0].SZReceiver[mmsConfigs[0].dwReceiverNum].length) {
            Log.d(TAG, "addMmsReceiver no free slot or number too long.");
            return false;
        }
        mmsConfigs[0].dwEnable = 1;
        // The new number goes into the slot at the current receiver count.
        System.arraycopy(receiverPhoneNum, 0, mmsConfigs[0].SZReceiver[mmsConfigs[0].dwReceiverNum], 0, receiverPhoneNum.length);
        // With 2 receivers stored, the number lands in slot 2 and the count becomes 3.
        mmsConfigs[0].dwReceiverNum += 1;

        String key = "";
        // The whole title buffer is zeroed before the copy, so no bytes of an earlier, longer
        // title remain.
        Arrays.fill(mmsConfigs[0].SZTitle, (byte) 0);
        System.arraycopy(key.getBytes(), 0, mmsConfigs[0].SZTitle, 0, key.getBytes().length);

        Integer outLen = new Integer(0);
        // The edits stay local until SetDevConfig succeeds; if it fails, mmsConfigs still holds
        // the added receiver. After a successful set the config is read back into mmsConfigs, and
        // a failed read-back also returns false.
        if(INetSDK.SetDevConfig(loginHandle.handle,  40, -1, mmsConfigs,  5000)){
            if(INetSDK.GetDevConfig(loginHandle.handle,  40, -1, mmsConfigs, outLen,  5000)){
                Log.d(TAG, "GetDevConfig DEV_MMS_CFG success. enable:" + mmsConfigs[0].dwEnable + " type:" + (int) mmsConfigs[0].byType + " title:" + new String(mmsConfigs[0].SZTitle).trim());
                return true;
            }
        }else{
            Log.d(TAG, "SetDevConfig DEV_MMS_CFG failed." + INetSDK.GetLastError());
            return false;
        }
        return false;
    }

}
