/*
 * Reads alarm push settings for the stored devices and writes the enabled alarm types for each
 * channel and a subscription flag for each device back to the database. doInBackground groups
 * devices by getDevPlatform(). Platform 2 devices are queried one by one through
 * GetDeviceAbilityStatus. Devices whose platform is neither 1 nor 2 share one batched
 * BatchGetConfigContent call. Both paths set the device flag to "1" when any channel has alarm
 * types and "0" otherwise. onPostExecute then starts DeviceCloudStateListTask, so the cloud-state
 * refresh follows the alarm refresh.
 */
package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.BitMaskUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAlarmConfigsTask extends AsyncTask<String, Integer, Integer> {

    private Context mContext;
    private String mUserName;
    private List<DeviceEntity> mTempDeviceList;

    public GetAlarmConfigsTask(Context context, String userName) {
        mContext = context;
        mUserName = userName;
    }

    @Override
    protected Integer doInBackground(String... params) {

        mTempDeviceList = DeviceDao.getInstance(mContext, mUserName).getALLDeviceList();
        List<DeviceEntity> paaSDevList = new ArrayList<>();
        List<DeviceEntity> level1DevList = new ArrayList<>();
        List<DeviceEntity> oldDevList = new ArrayList<>();
        for (DeviceEntity entity : mTempDeviceList) {//按平台对设备分组
            if (entity.getDevPlatform() == 2) {
                paaSDevList.add(entity);
            } else if (entity.getDevPlatform() == 1) {
                level1DevList.add(entity);
            } else {
                oldDevList.add(entity);
            }
        }
        getPaaSDevAlarmConfig(paaSDevList);
        getOldDevAlarmConfig(oldDevList);
        return null;
    }

    @Override
    protected void onPostExecute(Integer code) {
        super.onPostExecute(code);
        // This runs on the UI thread only after both synchronous query paths have returned, so the
        // cloud-state task starts after the alarm data has been written.
        new DeviceCloudStateListTask(mContext, mUserName).executeOnExecutor(Executors.newCachedThreadPool());
    }

    private void getEasy4ipDevAlarmConfig(final List<DeviceEntity> entities) {
        String alarmConfig = "";

        if (entities.size() > 0) {
            JSONObject obj = new JSONObject();
            JSONArray array;
            try {
                array = new JSONArray();
                for (DeviceEntity entity : entities) {
                    array.put(entity.getSN());
                }
                obj.put("deviceArray", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            alarmConfig = Easy4IpComponentApi.instance().BatchGetAlarmPushConfig(obj.toString());
        }

        List<String> configs = JsonUtil.parseAlarmContent(entities, alarmConfig);
        if (entities.size() > 0 && configs.size() > 0) {
            for (int i = 0; i < entities.size(); i++) {
                DeviceEntity deviceEntity = entities.get(i);
                boolean flag = false;
                String sn = deviceEntity.getSN();
                List<ChannelEntity> channelEntities = JsonUtil.parseEasy4ipDevAlarmConfig(deviceEntity, configs.get(i), mContext, mUserName);
                for (int j = 0; j < channelEntities.size(); j++) {
                    ChannelDao.getInstance(mContext, mUserName).updateChannelAlarm(sn, j, channelEntities.get(j).getAlarmTypes());
                    if (channelEntities.get(j).getAlarmTypes().size() != 0 && !flag) {
                        deviceEntity.setAlarmSunscription("1");
                        DeviceDao.getInstance(mContext, mUserName).updateDevice(deviceEntity);
                        flag = true;
                    }
                    if (j == channelEntities.size() - 1 && !flag) {
                        deviceEntity.setAlarmSunscription("0");
                        DeviceDao.getInstance(mContext, mUserName).updateDevice(deviceEntity);
                    }
                }
            }
        }
    }

    /**
     * Sends one batched request for all given devices. Each serial number gets a "push-" prefix
     * and goes into NameArray; for example, serial ABC becomes "push-ABC". With an empty list no
     * request is sent, and the empty config string is still passed to the parser.
     */
    private void getOldDevAlarmConfig(final List<DeviceEntity> entities) {
        String alarmConfig = "";
        if (entities.size() > 0) {
            JSONObject obj = new JSONObject();
            JSONArray array;
            try {
                array = new JSONArray();
                for (DeviceEntity entity : entities) {
                    array.put(BitMaskUtils.concat(new String[]{"push-", entity.getSN()}));
                }
                obj.put("NameArray", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            alarmConfig = Easy4IpComponentApi.instance().BatchGetConfigContent(obj.toString());
        }

        // The loop below reads configs.get(i) for each device index, so this list must line up
        // with entities by position and be at least as long.
        List<String> configs = JsonUtil.parseAlarmContent(entities, alarmConfig);
        if (entities.size() > 0 && configs.size() > 0) {
            for (int i = 0; i < entities.size(); i++) {
                DeviceEntity deviceEntity = entities.get(i);
                boolean flag = false;
                String sn = deviceEntity.getSN();
                // Entry j of the returned list is stored as channel number j, so the list must be
                // ordered by channel number starting at 0.
                List<ChannelEntity> channelEntities = JsonUtil.parseOldDevAlarmConfig(deviceEntity, configs.get(i), mContext, mUserName);
                for (int j = 0; j < channelEntities.size(); j++) {
                    ChannelDao.getInstance(mContext, mUserName).updateChannelAlarm(sn, j, channelEntities.get(j).getAlarmTypes());
                    // flag limits this write to the first channel that has alarm types. For
                    // example, types per channel [], [motion], [] write "1" at j = 1 and never
                    // write "0".
                    if (channelEntities.get(j).getAlarmTypes().size() != 0 && !flag) {
                        deviceEntity.setAlarmSunscription("1");
                        DeviceDao.getInstance(mContext, mUserName).updateDevice(deviceEntity);
                        flag = true;
                    }
                    // "0" is written only at the last channel and only when no channel had types.
                    // A device for which the parser returns no channels gets no write at all.
                    if (j == channelEntities.size() - 1 && !flag) {
                        deviceEntity.setAlarmSunscription("0");
                        DeviceDao.getInstance(mContext, mUserName).updateDevice(deviceEntity);
                    }
                }
            }
        }
    }


    /**
     * Queries each device on its own. The request lists every stored channel with motionDetect,
     * plus mobileDetect or headerDetect when the device's ability string contains MobileDetect or
     * HeaderDetect. The enabled types in the reply are then stored per channel.
     */
    private void getPaaSDevAlarmConfig(final List<DeviceEntity> deviceEntities) {
        if (deviceEntities == null || deviceEntities.size() == 0) {
            return;
        }
        for (DeviceEntity entity : deviceEntities) {
            JSONObject inParams = new JSONObject();
            JSONArray channels = new JSONArray();
            boolean flag = false;
            // chList is used again after the reply, so every stored channel is written, even one
            // that the reply leaves out.
            List<ChannelEntity> chList = ChannelDao.getInstance(mContext, mUserName).getChannelListBySN(entity.getSN());
            try {
                for (ChannelEntity ch : chList) {
                    JSONObject channel = new JSONObject();
                    channel.put("channleId", ch.getNum());
                    JSONArray type = new JSONArray();
                    type.put("motionDetect");
                    if (entity.getAbility() != null && entity.getAbility().contains("MobileDetect")) {
                        type.put("mobileDetect");
                    }
                    if (entity.getAbility() != null && entity.getAbility().contains("HeaderDetect")) {
                        type.put("headerDetect");
                    }
                    channel.put("type", type);
                    channels.put(channel);
                }
                inParams.put("channels", channels);
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON error while building the request skips this device only.
                continue;
            }

            String abilityStat = Easy4IpComponentApi.instance().GetDeviceAbilityStatus(entity.getSN(), inParams.toString());
            SparseArray<List<String>> alarmTypes = new SparseArray<>();
            try {
                JSONObject obj = new JSONObject(abilityStat);
                // getInt throws when Result is missing, and the catch below then skips the device.
                // Any code other than 20000 leaves its channels untouched.
                if (obj.getInt("Result") == 20000) {
                    JSONArray channlesArr = obj.getJSONArray("channels");
                    JSONObject channel;
                    int chID;
                    JSONArray details;

                    for (int i = 0; i < channlesArr.length(); i++) {
                        channel = channlesArr.getJSONObject(i);
                        chID = channel.getInt("channelId");
                        details = channel.getJSONArray("detail");
                        for (int j = 0; j < details.length(); j++) {
                            JSONObject detail = details.getJSONObject(j);
                            // Only entries with enable "on" count. The first such entry creates
                            // the channel's list even when its type is empty, so a channel can end
                            // up with an empty list instead of none.
                            if (detail.getString("enable").equals("on")) {
                                String alarmType = detail.getString("type");
                                if (alarmTypes.get(chID) == null) {
                                    alarmTypes.put(chID, new ArrayList<String>());
                                }
                                if (!"".equals(alarmType)) {
                                    List<String> alarmTypeList = alarmTypes.get(chID);
                                    alarmTypeList.add(alarmType);
                                    alarmTypes.put(chID, alarmTypeList);
                                }
                            }
                        }
                    }
                    for (int i = 0; i < chList.size(); i++) {
                        ChannelEntity tempEn = chList.get(i);
                        // A channel with no "on" entry in the reply gets null from the
                        // SparseArray, and that null is passed to both setAlarmTypes and
                        // updateChannelAlarm.
                        List<String> list = alarmTypes.get(tempEn.getNum());
                        tempEn.setAlarmTypes(list);
                        ChannelDao.getInstance(mContext, mUserName).updateChannelAlarm(entity.getSN(), tempEn.getNum(),
                                list);

                        // Same rule as the other platforms: "1" on the first channel with alarm
                        // types, "0" after the last channel only if none had any (a channel with
                        // none on has no list).
                        if (list != null && list.size() != 0 && !flag) {
                            entity.setAlarmSunscription("1");
                            DeviceDao.getInstance(mContext, mUserName).updateDevice(entity);
                            flag = true;
                        }
                        // With no stored channels this loop never runs, so the device's
                        // subscription flag is not written.
                        if (i == chList.size() - 1 && !flag) {
                            entity.setAlarmSunscription("0");
                            DeviceDao.getInstance(mContext, mUserName).updateDevice(entity);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while parsing or writing stops this device's remaining channel
                // writes; the loop continues with the next device.
                e.printStackTrace();
            }
        }
    }
}
