/*
 * Fetches the account's device list from the cloud, writes it to the device and channel tables,
 * and then starts follow-up work. doInBackground returns 20000 on success, the parser's code when
 * it is not 20000, or -1 on any exception. onPostExecute posts the end event with the
 * manual-refresh flag and calls the callback. Only on 20000 does it register P2P devices,
 * optionally run LocalDeviceListTask and start GetAlarmConfigsTask, which in turn starts
 * DeviceCloudStateListTask.
 */
package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cloud.buss.commonmodule.LoginSAASModule;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.cloud.utils.JsonUtil;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.eventbus.event.FlagEvent;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class DeviceListTask extends AsyncTask<String, String, Integer> {

    private Context mContext;

    private String mUserName;


    private DeviceListCallBack mCallBack;

    private String mToken;


    /**
     * False unless setIsManualRefresh is called before the task finishes; it is read only when the
     * end event is built.
     */
    private boolean mIsManualRefresh;

    public DeviceListTask(Context context, String userName, String token, DeviceListCallBack mCallBack) {
        mContext = context;
        this.mCallBack = mCallBack;
        this.mUserName = userName;
        this.mToken = token;
    }

    @Override
    protected Integer doInBackground(String... params) {
        EventBus.getDefault().post(new FlagEvent("CODE_QUERY_DEVICE_ING"));
        String result = Easy4IpComponentApi.instance().GetDeviceList(0, 200);
        LogHelper.i("info", "result=" + result, null);

        LinkedList<DeviceEntity> deviceEntities = new LinkedList<DeviceEntity>();
        LinkedList<ChannelEntity> channelEntities = new LinkedList<ChannelEntity>();

        try {

            // The parser fills both lists from the reply. On a code other than 20000, nothing is
            // written to the database.
            int retValue = JsonUtil.parseJSONToDevice(result, deviceEntities, channelEntities, mUserName, mToken);
            if (retValue != 20000) return retValue;
            // 将设备和通道列表写入数据库中
            DeviceDao deviceDao = DeviceDao.getInstance(mContext, mUserName);
            ChannelDao channelDao = ChannelDao.getInstance(mContext, mUserName);

            deviceDao.updateAll(deviceEntities);
            channelDao.updateAll(channelEntities);

            // Channels of the devices returned by getEasy4ip are deleted before deleteEasy4ip
            // removes those devices, because the serial numbers are needed to find the channels.
            for (String sn : deviceDao.getEasy4ip()) {
                channelDao.deleteBySn(sn);
            }
            deviceDao.deleteEasy4ip();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 20000;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        FlagEvent flagEvent = new FlagEvent("CODE_QUERY_DEVICE_OVER");
        flagEvent.setFlag(mIsManualRefresh);
        EventBus.getDefault().post(flagEvent);
        // The callback runs on failure too and gets the raw code, for example -1 after an
        // exception.
        if (mCallBack != null) mCallBack.deviceListResult(integer);
        if (integer == 20000) {
            List<DeviceEntity> deviceEntities = DeviceDao.getInstance(mContext, mUserName).getALLDeviceList();
            //新增p2p设备
            LoginSAASModule.instance().addP2PDevices(LoginSAASModule.instance().getDeviceLoginParams(deviceEntities, mToken));
            if (OEMMoudle.instance().isNeedSynchronize())
                new LocalDeviceListTask().execute();
            // A new cached thread pool is made for each call, so this task does not wait on
            // AsyncTask's default serial executor.
            new GetAlarmConfigsTask(mContext, mUserName).executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    public void setIsManualRefresh(boolean manualRefresh) {
        this.mIsManualRefresh = manualRefresh;
    }


    public interface DeviceListCallBack {
        void deviceListResult(int code);
    }
}
