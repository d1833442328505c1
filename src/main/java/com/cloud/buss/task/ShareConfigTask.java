/*
 * Shares a device with another account, or removes that share, through the cloud, and keeps the
 * local device row's hasAccounts flag in step. doInBackground builds a one-entry account list as
 * JSON and loads the device by serial from the current user's DeviceDao. It then calls DeviceShare
 * or DeviceUnShare depending on mIsShare and updates the row only when the result is 20000. The
 * raw result code goes to the listener on the UI thread.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.SharedAccountEntity;
import com.cloud.utils.JsonUtil;
import com.mm.android.session.ProviderLocator;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.List;

public class ShareConfigTask extends AsyncTask<Integer,Integer,Integer> {

    private OnShareConfigResultListener mListener;
    /**
     * True shares the device; false removes the share.
     */
    private boolean mIsShare;//true:即共享。反之。
    private String mDeviceSN;
    private String mToAccount;
    private List<SharedAccountEntity> mSharedAccountEntites;

    public ShareConfigTask(boolean isShare, String deviceSN, String account, 
                           OnShareConfigResultListener listener,
                           List<SharedAccountEntity> SharedAccountEntites) {
        mListener = listener;
        mIsShare = isShare;
        mDeviceSN = deviceSN;
        mToAccount = account;
        mSharedAccountEntites = SharedAccountEntites;
    }

    @Override
    protected Integer doInBackground(Integer... integers) {
        List<SharedAccountEntity> list = new ArrayList<>();
        SharedAccountEntity accountEntity = new SharedAccountEntity();
        accountEntity.setToAccount(mToAccount);
        list.add(accountEntity);

        String jsonStr = JsonUtil.devSharedToJSON(list).toString();

        DeviceDao dao = DeviceDao.getInstance(ProviderLocator.getAppProvider().getAppContext(),
                ProviderLocator.getAccountCustomProvider().getUsername(3));
        // The entity is loaded before the request so that any flag change afterwards writes back
        // the same row.
        DeviceEntity deviceEntity = dao.getDeviceBySN(mDeviceSN);

        int result;
        if (mIsShare){
            String responseJson = Easy4IpComponentApi.instance().DeviceShare(mDeviceSN,jsonStr);
            result = JsonUtil.parseJSONToResult(responseJson);
            if (result == 20000){//共享设备成功
                SharedAccountEntity accountEntity1 = new SharedAccountEntity();
                accountEntity1.setDeviceSN(mDeviceSN);
                accountEntity1.setToAccount(mToAccount);
                // The flag is changed and written only when it is still 0, so a repeated share
                // causes no database write.
                if (deviceEntity.getHasAccounts() == 0){
                    deviceEntity.setHasAccounts(1);
                    dao.updateDevice(deviceEntity);
                }

            }
        }else{
            String responseJson = Easy4IpComponentApi.instance().DeviceUnShare(mDeviceSN,jsonStr);
            result = JsonUtil.parseJSONToResult(responseJson);
            if (result == 20000){//取消设备共享成功
                // When the caller's share list holds exactly one record and it belongs to this
                // serial, the removed share was the only one, so the flag goes back to 0. The list
                // itself is not changed here.
                if ( mSharedAccountEntites.size()==1 && mSharedAccountEntites.get(0).getDeviceSN().equals(mDeviceSN) ){
                    //本机所有共享记录取消完，表示设备没被共享
                    deviceEntity.setHasAccounts(0);
                    //更新数据库
                    dao.updateDevice(deviceEntity);
                }

            }
        }
        return result;
    }

    /**
     * 异步任务任务完成回调。
     * @param integer
     */
    @Override
    protected void onPostExecute(Integer integer) {
        if (null != mListener)
            mListener.onShareConfigResult(integer);
    }

    public interface OnShareConfigResultListener{
        void onShareConfigResult(int result);
    }
}
