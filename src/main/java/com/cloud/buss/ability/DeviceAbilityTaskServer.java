/*
 * Thin entry point that turns each ability request into a new AsyncTask and starts it, so callers
 * never call the SDK directly. Every method builds a fresh task, calls execute with a placeholder
 * "" argument and returns at once. The outcome arrives later through the given listener, called
 * from onPostExecute on the main thread. Since execute is an AsyncTask call, these methods are
 * meant to be invoked from the main thread.
 */
package com.cloud.buss.ability;

import java.util.HashMap;
import java.util.List;

/**
 * 设备能力集服务类
 */
public class DeviceAbilityTaskServer {

    private static DeviceAbilityTaskServer mIntance;

    /**
     * Created on first use without locking and reused after that. Calling it only from the main
     * thread, as the execute calls require, keeps it to one instance.
     */
    public static DeviceAbilityTaskServer instance() {
        if (mIntance == null) {
            mIntance = new DeviceAbilityTaskServer();
        }
        return mIntance;
    }

    /**
     * 获取设备能力集
     *
     * @param listener
     * @param sn
     * @param channelId
     */
    public void getDeviceCapabilitySet(GetDeviceCapabilitySetTask.GetDeviceCapabilitySetListener listener,
                                       String sn, String channelId) {
        // An empty channelId makes the task also return the device-level ability list; any other
        // value fills only the channel map.
        new GetDeviceCapabilitySetTask(listener, sn, channelId).execute("");
    }

    /**
     * 获取设备能力状态
     *
     * @param listener
     * @param sn
     * @param abilityList
     */
    public void getDeviceAblityStatus(GetDeviceAbilityStatusTask.GetDeviceAbilityStatusListener listener,
                                      String sn, List<String> abilityList) {
        new GetDeviceAbilityStatusTask(listener, sn, abilityList).execute("");
    }

    /**
     * 设置设备能力状态
     *
     * @param listener
     * @param sn
     * @param abilityMap
     */
    public void setDeviceAblityStatus(SetDeviceAbilityStatusTask.SetDeviceAbilityStatusListener listener,
                                      String sn, HashMap<String, Boolean> abilityMap) {
        new SetDeviceAbilityStatusTask(listener, sn, abilityMap).execute("");
    }

    /**
     * 获取通道能力状态
     *
     * @param listener
     * @param sn
     * @param abilityMap
     */
    public void getChannelAblityStatus(GetChannelAbilityStatusTask.GetChannelAbilityStatusListener listener,
                                       String sn, HashMap<Integer, String> abilityMap) {
        new GetChannelAbilityStatusTask(listener, sn, abilityMap).execute("");
    }

    /**
     * 设置通道能力状态
     *
     * @param listener
     * @param sn
     * @param channelId
     * @param abilityMap
     */
    public void setChannelAblityStatus(SetChannelAbilityStatusTask.SetChannelAbilityStatusListener listener,
                                       String sn, int channelId, HashMap<String, Boolean> abilityMap) {
        // The listener receives channelId and abilityMap back as passed, so the caller can apply
        // them once it sees the result code.
        new SetChannelAbilityStatusTask(listener, sn, channelId, abilityMap).execute("");
    }

    /**
     * 设置多通道能力状态
     *
     * @param listener
     * @param sn
     * @param channelIds
     */
    public void setChannelListAblityStatus(SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener listener,
                                           String sn, HashMap<Integer, HashMap<String, Boolean>> channelIds) {
        new SetChannelListAbilityStatusTask(listener, sn, channelIds).execute("");
    }


    /**
     * 获取人形检测状态
     *
     * @param listener
     * @param sn
     * @param map
     */
    public void getHumanDetectStatus(GetHumanDetectStatusTask.HumanDetectStatusListener listener,
                                     String sn, HashMap<Integer, List<String>> map) {
        // Only the keys of map, the channel ids, go into the request; the task never reads the
        // String lists.
        new GetHumanDetectStatusTask(listener, sn, map).execute("");
    }

    /**
     * 设置人形检测状态
     *
     * @param enable
     */
    public void setHumanDetectStatus(SetHumanDetectStatusTask.SetHumanDetectListener listener,
                                     String sn, boolean enable) {
        new SetHumanDetectStatusTask(listener, sn, enable).execute("");
    }
}
