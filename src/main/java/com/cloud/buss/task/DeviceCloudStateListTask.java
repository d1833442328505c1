/*
 * Queries the cloud-storage packages of every device stored for the user and writes a cloud state
 * for each channel into the local channel table. doInBackground posts a start event, walks the
 * DeviceDao list, asks Easy4IpComponentApi about each serial number and maps each channel entry to
 * one of the four CLOUD_ states. onPostExecute posts the end event on the UI thread. A reply that
 * fails to parse, or whose Result is not 20000, leaves that device's channels unchanged.
 */
package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.eventbus.event.ProgressEvent;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将设备各通道的云存储状态刷新到本地数据库
 */
public class DeviceCloudStateListTask extends AsyncTask<String, String, Integer> {

    /**
     * Used for a channel entry that has no Package object or array, and for every stored channel
     * when a successful reply has no Channels list.
     */
    public static int CLOUD_NOT_OPEN = 1;

    /**
     * Used when an object Package has RemainingDays other than "0", or when an array Package has
     * an entry with Condition 1.
     */
    public static int CLOUD_NORMAL = 2;

    /**
     * Used when RemainingDays is "0", or when an array Package, including an empty one, has no
     * Condition 1 or 2 entry.
     */
    public static int CLOUD_EXPIRED = 3;

    /**
     * Used when an array Package has no Condition 1 entry but at least one Condition 2 entry.
     */
    public static int CLOUD_NOT_USED = 4;

    private Context mContext;

    private String mUserName;

    public DeviceCloudStateListTask(Context context, String userName) {
        mContext = context;
        mUserName = userName;
    }

    @Override
    protected Integer doInBackground(String... params) {
        EventBus.getDefault().post(new ProgressEvent("CODE_QUERY_ING"));
        onGetAllDeviceCloudPackage();
        return null;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        EventBus.getDefault().post(new ProgressEvent("CODE_QUERY_OVER"));
    }

    /**
     * 遍历所有设备，将各通道的云存储结果状态写入数据库
     */
    private void onGetAllDeviceCloudPackage() {
        ChannelDao mChannelDao = ChannelDao.getInstance(mContext, mUserName);

        List<DeviceEntity> deviceEntities = DeviceDao.getInstance(mContext,
                mUserName).getALLDeviceList();
        String result;
        for (DeviceEntity mDeviceEntity : deviceEntities) {
            // One call per device, with channel argument 0 and an empty string. The states for all
            // channels are read from this single reply's Channels array.
            result = Easy4IpComponentApi.instance().GetCloudPackage(mDeviceEntity.getSN(), 0, "");
            LogHelper.d("blue", mDeviceEntity.getSN() + "-channelNum0-result:" + result, null);
            try {
                JSONObject object = new JSONObject(result);
                // A missing Result field defaults to 404, so such a reply is ignored like any
                // other code that is not 20000.
                int resultCode = object.optInt("Result", 404);
                if (resultCode == 20000) {//云存储查询成功
                    if (object.has("Channels")) {//返回了通道列表
                        JSONArray jsonArray = object.getJSONArray("Channels");
                        JSONObject jsonObject;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            int state = CLOUD_NOT_OPEN;
                            jsonObject = jsonArray.getJSONObject(i);
                            // optInt yields 0 when ChannelID is missing, so such an entry updates
                            // channel 0.
                            int channelNum = jsonObject.optInt("ChannelID");
                            JSONArray jsonArray1;
                            //Package为对象时根据剩余天数判断
                            if (jsonObject.optJSONObject("Package") != null) {
                                // Any RemainingDays text except "0", including a missing field,
                                // counts as normal. For example, "15" gives CLOUD_NORMAL and "0"
                                // gives CLOUD_EXPIRED.
                                state = !"0".equals(jsonObject.optJSONObject("Package")
                                        .optString("RemainingDays")) ? CLOUD_NORMAL : CLOUD_EXPIRED;//结果为正常或过期
                            } else if (jsonObject.optJSONArray("Package") != null) {//Package为数组时根据各套餐的Condition判断
                                jsonArray1 = jsonObject.getJSONArray("Package");
                                boolean hasBasePack = false;
                                // The loop stops at the first Condition 1 entry. For example,
                                // conditions [2, 1] give CLOUD_NORMAL, [2, 3] give CLOUD_NOT_USED
                                // and [3] gives CLOUD_EXPIRED.
                                for (int k = 0; k < jsonArray1.length(); k++) {
                                    JSONObject eachPack = jsonArray1.getJSONObject(k);

                                    //套餐可用
                                    if (eachPack.optInt("Condition") == 1) {
                                        state = CLOUD_NORMAL;
                                        break;
                                    } else if (eachPack.optInt("Condition") == 2) {
                                        hasBasePack = true;
                                    }
                                }
                                //遍历完都没有检测到可用套餐时
                                if (state != CLOUD_NORMAL) {
                                    state = hasBasePack ? CLOUD_NOT_USED : CLOUD_EXPIRED;//状态为已过期或未使用
                                }
                            }
                            //只更新存在的通道
                            if (channelNum >= 0) {
                                // Channels that are in the reply but not in the database come back
                                // null and are skipped, so no rows are inserted here.
                                ChannelEntity mChannelEntity = mChannelDao.getChannelBySNAndNum(mDeviceEntity.getSN(), channelNum);
                                if (mChannelEntity != null) {
                                    mChannelEntity.setCloudState(state);
                                    mChannelDao.updateChannel(mChannelEntity);
                                }
                            }
                        }
                    } else {//未返回通道信息，所有通道置为未开通
                        List<ChannelEntity> channelEntities = mChannelDao.getChannelListBySN(mDeviceEntity.getSN());
                        if (channelEntities != null) {
                            for (ChannelEntity mChannelEntity : channelEntities) {
                                mChannelEntity.setCloudState(CLOUD_NOT_OPEN);
                                mChannelDao.updateChannel(mChannelEntity);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed reply only ends the work for this device; the loop goes on with the
                // next one.
                e.printStackTrace();
            }
        }
    }


}
