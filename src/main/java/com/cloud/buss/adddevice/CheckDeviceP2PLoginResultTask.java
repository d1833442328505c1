/*
 * Tries a trial login to a device and then removes it again. The stored password is AES-decrypted
 * with the token, and the entity becomes a local Device with an id above the current database
 * maximum. The login module then logs in, the remaining login attempts and channel count are
 * copied into fields, and the temporary device is deleted locally. On the UI thread the listener
 * receives the result code, those two counts and the AddDeviceInfo.
 */
package com.cloud.buss.adddevice;

import android.content.Context;
import android.os.AsyncTask;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.Device;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class CheckDeviceP2PLoginResultTask extends AsyncTask<String, Integer, Integer> {

    private DeviceEntity mDeviceEntity;
    private String mToken;
    private String mUserName;

    private AddDeviceInfo mAddDeviceInfo;

    private Context mContext;

    /**
     * Written on the worker thread and read in onPostExecute; AsyncTask orders these two steps, so
     * no locking is used.
     */
    private int mLeftLogTimes = -1;
    private int mChannelNum = 1;



    private OnCheckDeviceP2PLoginListener mListener;

    public CheckDeviceP2PLoginResultTask(DeviceEntity deviceEntity, String token,
                                         OnCheckDeviceP2PLoginListener listener, AddDeviceInfo addDeviceInfo, Context context, String userName) {
        this.mDeviceEntity = deviceEntity;
        this.mToken = token;
        this.mListener = listener;
        this.mAddDeviceInfo = addDeviceInfo;
        this.mContext = context;
        this.mUserName = userName;
    }

    @Override
    protected Integer doInBackground(String... params) {
        String pass = Easy4IpComponentApi.instance().AesDecrypt256(mToken, mDeviceEntity.getPassWord());
        int maxId = DeviceDao.getInstance(mContext, mUserName).getMaxId();
        LogHelper.d("blue","maxId : " + maxId,null);
        Device device = mDeviceEntity.toDevice();
        // Example: with maxId 5 the temporary id is 5 + 1 + 1000000 + 1000000 = 2000006.
        device.setId(maxId + 1 + 1000000 + 1000000);
        device.setPassWord(pass);
        LoginHandle result = LoginModule.getInstance().login(device);
        mLeftLogTimes = result.leftLogTimes;
        mChannelNum = result.channelNumber;
        LogHelper.d("blue","device id :" + device.getId(),null);
        LogHelper.d("blue","device sn :" + device.getIp(),null);
        LogHelper.d("blue","mLeftLogTimes:"+mLeftLogTimes+" -mChannelNum:"+mChannelNum,null);
        // Runs after the counts are copied out, so the local device is removed whatever the login
        // returned.
        LoginModule.getInstance().deleteLocalDevice(device);
        // A zero handle returns the login's errorCode; any nonzero handle returns the fixed value
        // 20000 instead.
        return result.handle == 0 ? result.errorCode : 20000;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            mListener.onCheckDeviceP2PLoginResult(integer,mLeftLogTimes,mChannelNum ,mAddDeviceInfo);
        }
    }

    public interface OnCheckDeviceP2PLoginListener{
        void onCheckDeviceP2PLoginResult(int result, int leftLogTimes, int channelNum, AddDeviceInfo addDeviceInfo);
    }
}
