/*
 * Removes one account's share from each device in a list, making one DeviceUnShare call per
 * device. A single result code goes to an optional listener on the UI thread.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.SharedAccountEntity;
import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.List;

public class UnShareConfigTask extends AsyncTask<Integer,Integer,Integer> {

    private OnShareConfigResultListener mListener;
    private String username;
    private List<DeviceEntity> devices = new ArrayList<>();

    public UnShareConfigTask(String username,List<DeviceEntity> list ,OnShareConfigResultListener listener) {
        this.username = username;
        mListener = listener;
        // The devices are copied into the task's own list, so later changes to the caller's list
        // do not alter which devices are processed.
        devices.addAll(list);
    }

    @Override
    protected Integer doInBackground(Integer... integers) {
        // Starting at 20000 means an empty list reports success without any request.
        int result = 20000;
        for (DeviceEntity entity : devices) {


            List<SharedAccountEntity> accountEntities = new ArrayList<>();
            SharedAccountEntity accountEntity = new SharedAccountEntity();
            accountEntity.setToAccount(username);
            accountEntities.add(accountEntity);

            String jsonStr = JsonUtil.devSharedToJSON(accountEntities).toString();

            String responseJson = Easy4IpComponentApi.instance().DeviceUnShare(entity.getSN(), jsonStr);
            result = JsonUtil.parseJSONToResult(responseJson);
            // The loop stops at the first code other than 20000, leaving later devices untouched,
            // and returns that code.
            if (result != 20000) {//取消共享失败
                break;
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
