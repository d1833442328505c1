/*
 * Binds a device to the account from a background thread, then refreshes the local database and
 * uploads the device information. doInBackground hashes the device code, re-encrypts the device
 * password under the token and sends the bind request. On an accepted reply it parses the
 * platform, type and capabilities from the reply, rebuilds the default channel names and the
 * channel abilities, and replaces the device row. onPostExecute then starts a ModifyDeviceInfoTask
 * and reports the result code to the listener. The flag mIsUpdateDevInfo carries the success state
 * from the background step to the main-thread step.
 */
package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.cloud.utils.CommonHelper;
import com.cloud.utils.JsonUtil;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.HashUtils;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定设备任务
 */
public class BindDeviceTask extends AsyncTask<String, Integer, Integer> {

    /**
     * Notified once from onPostExecute with the final code; may be null, in which case no one is
     * told.
     */
    private OnBindDeviceResultListener mListener;

    /**
     * Device being bound: its stored password is decrypted with mToken, its fields are overwritten
     * from the bind reply, and it is saved to the database.
     */
    private DeviceEntity mDevice;

    /**
     * Hashed to lowercase MD5 before sending; a null or empty code is sent as an empty string.
     */
    private String mDeviceCode;

    /**
     * Key for both the 256 decryption and the 128 re-encryption of the device password.
     */
    private String mToken;

    /**
     * Selects the per-user ChannelDao and DeviceDao instances.
     */
    private String mLoginUserName;

    private Context mContext;

    /** GPS信息 */
    private double[] mGpsInfo;

    /**
     * Set only on the success path of doInBackground and read in onPostExecute, which runs after
     * doInBackground has returned.
     */
    private boolean mIsUpdateDevInfo;

    /**
     * Only stores the references; nothing runs until execute is called.
     */
    public BindDeviceTask(double[] gpsInfo, OnBindDeviceResultListener listener, String deviceCode, DeviceEntity device, String token, String loginUserName, Context context) {
        mGpsInfo = gpsInfo;
        mListener = listener;
        mDevice = device;
        mDeviceCode = deviceCode;
        mToken = token;
        mLoginUserName = loginUserName;
        mContext = context;
    }

    /**
     * Writes device and channel capability strings from the bind reply, joining each JSON array
     * with commas; for example ["PTZ","Talk"] becomes "PTZ,Talk". Only channels already stored
     * under this SN and channel number are updated, and all of them are saved in one batch at the
     * end. A null reply returns before any write.
     */
    private void updateAibility(JSONObject object) throws JSONException {
        if (null == object) {
            return;
        }
        JSONArray deviceCsJsonArray = object.optJSONArray("Device-CS");
        if (deviceCsJsonArray != null && deviceCsJsonArray.length() != 0) {
            StringBuilder devCapBuilder = new StringBuilder();
            for (int i = 0; i < deviceCsJsonArray.length(); i++) {
                String cap = deviceCsJsonArray.getString(i);
                devCapBuilder.append(cap).append(",");
            }
            // The array was non-empty, so this always removes the single trailing comma.
            if (devCapBuilder.length() > 0) {
                devCapBuilder.deleteCharAt(devCapBuilder.length() - 1);
            }
            mDevice.setAbility(devCapBuilder.toString());
        }
        // Collects the channel entities that are found, for the single updateChannelAbility call
        // at the end.
        List<ChannelEntity> channelList = new ArrayList<>();

        // 平台类型不小于2的设备：只使用返回的通道能力
        if (mDevice.getDevPlatform() >= 2) {
            JSONArray channelCsJsonArray = object.optJSONArray("Channels-CS");
            for (int i = 0; i < channelCsJsonArray.length(); i++) {
                JSONObject JsonObject = channelCsJsonArray.getJSONObject(i);
                int channelId = JsonObject.optInt("ChannelID");
                JSONArray channelAbilityJson = JsonObject.optJSONArray("CS");
                ChannelDao channelDao = ChannelDao.getInstance(mContext, mLoginUserName);
                ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(mDevice.getSN(), channelId);
                if (channelEntity != null) {
                    // An empty CS entry leaves the channel's existing ability unchanged, but the
                    // channel is still added to the batch.
                    if (channelAbilityJson != null && channelAbilityJson.length() != 0) {
                        StringBuilder devCapBuilder = new StringBuilder();
                        for (int j = 0; j < channelAbilityJson.length(); j++) {
                            String cap = channelAbilityJson.getString(j);
                            devCapBuilder.append(cap).append(",");
                        }
                        if (devCapBuilder.length() > 0) {
                            devCapBuilder.deleteCharAt(devCapBuilder.length() - 1);
                        }
                        channelEntity.setAbility(devCapBuilder.toString());
                    }
                    channelList.add(channelEntity);
                }
            }
        } else {
            // 其他设备能力为空时默认给云台和语音对讲能力
            if (TextUtils.isEmpty(mDevice.getAbility())) {
                // Applied only when Device-CS gave nothing and the stored ability is also empty.
                mDevice.setAbility("PTZ" + "," + "AudioTalk");
            }

            JSONArray channelCsJsonArray = object.optJSONArray("Channels-CS");
            // With no channel data, every stored channel of the device gets the default abilities;
            // channels that are not stored locally are skipped.
            if (channelCsJsonArray == null || channelCsJsonArray.length() == 0) {
                for (int i = 0; i < mDevice.getChannelCount(); i++) {
                    ChannelDao channelDao = ChannelDao.getInstance(mContext, mLoginUserName);
                    ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(mDevice.getSN(), i);// 通道号从0开始
                    if (channelEntity != null) {
                        channelEntity.setAbility("PTZ" + "," + "AudioTalk");
                        channelList.add(channelEntity);
                    }
                }
            } else {
                for (int i = 0; i < channelCsJsonArray.length(); i++) {
                    JSONObject JsonObject = channelCsJsonArray.getJSONObject(i);
                    int channelId = JsonObject.optInt("ChannelID");
                    JSONArray channelAbilityJson = JsonObject.optJSONArray("CS");
                    ChannelDao channelDao = ChannelDao.getInstance(mContext, mLoginUserName);
                    ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(mDevice.getSN(), channelId);
                    if (channelEntity != null) {
                        if (channelAbilityJson == null || channelAbilityJson.length() == 0) {
                            channelEntity.setAbility("PTZ" + "," + "AudioTalk");
                        } else {
                            StringBuilder devCapBuilder = new StringBuilder();
                            for (int j = 0; j < channelAbilityJson.length(); j++) {
                                String cap = channelAbilityJson.getString(j);
                                devCapBuilder.append(cap).append(",");
                            }
                            if (devCapBuilder.length() > 0) {
                                devCapBuilder.deleteCharAt(devCapBuilder.length() - 1);
                            }
                            channelEntity.setAbility(devCapBuilder.toString());
                        }
                        channelList.add(channelEntity);
                    }
                }
            }
        }
        // Runs even when the list is empty.
        ChannelDao.getInstance(mContext, mLoginUserName).updateChannelAbility(channelList);
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Stays empty if there is no device code or MD5 is unavailable.
        String md5Code = "";
        if (mDeviceCode != null && mDeviceCode.length() != 0) {
            try {
                md5Code = HashUtils.getMd5(mDeviceCode).toLowerCase();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        String encrypt256Pwd = mDevice.getPassWord();
        String devicePwd = "";
        LogHelper.d(("blue"), "encrypt256Pwd=" + encrypt256Pwd, null);
        // The stored password is in the 256 form; it is turned into the 128 form under the same
        // token for the bind request.
        devicePwd = Easy4IpComponentApi.instance().AesDecrypt256(mToken, encrypt256Pwd);
        LogHelper.d(("blue"), "devicePwd decrypted", null);
        String encrypt128Pwd = Easy4IpComponentApi.instance().AesEncrypt(mToken, devicePwd);
        LogHelper.d(("blue"), "encrypt128Pwd=" + encrypt128Pwd, null);
        JSONObject object = JsonUtil.bindDevToJSON(md5Code, mDevice.getUserName(), encrypt128Pwd, mGpsInfo);
        LogHelper.i(("blue"), "BindDevice start" + object.toString(), null);
        String result = Easy4IpComponentApi.instance().BindDevice(mDevice.getSN(), object.toString());
        LogHelper.i(("blue"), "BindDevice over" + " result = " + result, null);
        int code = JsonUtil.parseJSONToResult(result);
        // Both codes follow the same success path, and callers always see 20000 for either.
        if (code == 40116 || code == 20000) {
            int devicePlatform = 0;
            String devType = "IPC";
            String serial = "";
            JSONObject deviceInfo = null;
            // If parsing fails, the defaults (platform 0, "IPC", empty serial) remain, along with
            // any values read before the failure. deviceInfo may stay null, which updateAibility
            // ignores.
            try {
                deviceInfo = new JSONObject(result);
                devicePlatform = deviceInfo.getInt("PlatForm");
                devType = deviceInfo.getString("DevType");
                if (deviceInfo.has("Serial")) {
                    serial = deviceInfo.getString("Serial");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 更新设备信息
            mDevice.setDevPlatform(devicePlatform);
            mDevice.setIsOnline("true");
            // Maps the type string plus serial to the numeric device type.
            int devType1 = CommonHelper.getDevTypeCodeBySerial(devType, serial);
            mDevice.setDeviceType(devType1);

            ChannelDao channelDao = ChannelDao.getInstance(mContext, mLoginUserName);

            ArrayList<String> channelList = new ArrayList<>();
            // Rebuilds the default channel names, with at least one name. For example, a count of
            // 3 gives "<default> 01", "<default> 02" and "<default> 03"; a count of 0 gives only
            // "<default> 01".
            if (mDevice.getChannelCount() < 1) {
                channelList.add(String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), 1));// 设置默认通道名称
            } else {
                for (int i = 0; i < mDevice.getChannelCount(); i++) {
                    channelList.add(String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), i + 1));// 设置默认通道名称
                }
            }
            channelDao.updateChannelNames(mDevice.getSN(), channelList.toArray(new String[channelList.size()]));
            // The channel count is now at least 1, and the loop in updateAibility depends on it.
            mDevice.setChannelCount(channelList.size());
            mDevice.setChannelNames(channelList);

            // Must follow setDevPlatform and setChannelCount, because updateAibility branches on
            // both. Its exceptions are swallowed so that the device is still saved.
            try {
                updateAibility(deviceInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 保存最新设备信息到DB
            DeviceDao deviceDao = DeviceDao.getInstance(mContext, mLoginUserName);
            // Deleting before adding keeps a single row for this SN.
            DeviceEntity oldDev = deviceDao.getDeviceBySN(mDevice.getSN());
            if (oldDev != null) {
                deviceDao.deleteById(oldDev.getId());
            }
            // The SN, user name and port are captured before add and written back after it, so the
            // in-memory entity keeps these three values whatever add does to them.
            String keepDevSn = mDevice.getSN();
            String keepUserName = mDevice.getUserName();
            String keepPort = mDevice.getPort();
            deviceDao.add(mDevice);
            mDevice.setSN(keepDevSn);
            mDevice.setUserName(keepUserName);
            mDevice.setPort(keepPort);

            // 需要上传设备信息
            mIsUpdateDevInfo = true;
            // The success flag must already be set, because onPostExecute reads it.
            return 20000;
        }
        return code;
    }

    /**
     * Runs on the main thread. On success it converts the in-memory password to the 128 form,
     * after the database row was saved with the 256 form, and starts the upload task for the SN.
     * The listener is told the code in every case, and the upload does not wait for it.
     */
    @Override
    protected void onPostExecute(Integer code) {
        // 上传设备信息
        if (mIsUpdateDevInfo) {
            String encrypt256Pwd = mDevice.getPassWord();
            String devicePwd = Easy4IpComponentApi.instance().AesDecrypt256(mToken, encrypt256Pwd);
            String encrypt128Pwd = Easy4IpComponentApi.instance().AesEncrypt(mToken, devicePwd);
            mDevice.setPassWord(encrypt128Pwd);

            JSONObject devInfo = JsonUtil.deviceInfoToJSON(mDevice, mLoginUserName, mContext);
            String info = devInfo.toString();
            ModifyDeviceInfoTask task = new ModifyDeviceInfoTask(null, info);
            task.execute(mDevice.getSN());
        }
        if (mListener != null) {
            mListener.onBindDeviceResult(code);
        }
    }

    /**
     * 绑定设备异步任务接口
     */
    public interface OnBindDeviceResultListener {
        /**
         * 返回绑定结果
         */
        void onBindDeviceResult(int result);
    }
}
