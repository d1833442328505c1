/*
 * Looks up one device's firmware version and its current upgrade status on a background thread,
 * then hands both to a listener on the UI thread. doInBackground first asks UpGradeServer for the
 * version list of the single serial number. Only if that call returns 20000 with at least one
 * entry does it choose a status source by platform and device type. The fields it fills are read
 * by onPostExecute, which AsyncTask runs after doInBackground finishes.
 */
package com.cloud.buss.upgrade;

import android.os.AsyncTask;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.params.DeviceVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询设备的升级状态
 */
public class QueryDeviceStatusTask extends AsyncTask<String, Integer, Integer> {
    private DeviceEntity mDevice;
    private DeviceVersion mDeviceVersion;
    private String mStatue;
    private String mProgress;
    private QueryDeviceStatueListener mListener;

    public QueryDeviceStatusTask(DeviceEntity device, QueryDeviceStatueListener listener) {
        mDevice = device;
        mListener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        List<String> deviceSNs = new ArrayList<String>();
        deviceSNs.add(mDevice.getSN());
        List<DeviceVersion> deviceVersions = new ArrayList<DeviceVersion>();
        int iRetCode = UpGradeServer.instance().queryDeviceVersion(deviceSNs, deviceVersions);

        // A code other than 20000, or an empty list, ends the task early with mStatue, mProgress
        // and mDeviceVersion still null.
        if (iRetCode != 20000 || deviceVersions.size() <= 0) {
            return iRetCode;
        }
        // Only the first entry is kept, since a single serial number was sent.
        mDeviceVersion = deviceVersions.get(0);

        String info[] = null;

        // Platforms below 2 query through UpGradeServer, device type -100 uses the hub sub-device
        // query, and all others use the component's upgrade-process query; each returns status at
        // [0] and percent at [1], or null.
        if (mDevice.getDevPlatform() < 2) {
            info = UpGradeServer.instance().queryDeviceStatues(mDevice);
        } else if (mDevice.getDeviceType() == -100) {
            info = UpGradeModule.instance().queryHubSubDeviceStatus(mDevice.getUserName(), mDevice.getSN());
        } else {
            info = UpGradeModule.instance().queryUpgradeStatus(mDevice.getSN());
        }

        if (info != null && info.length > 0) {
            mStatue = info[0];
            mProgress = info[1];
        }

        // A null or empty status, which the status queries leave after a failed reply, turns an
        // otherwise successful version lookup into 60002.
        if (mStatue == null || mStatue.length() <= 0) {
            return 60002;
        }

        return iRetCode;
    }

    @Override
    protected void onPostExecute(Integer iRetCode) {
        if (mListener != null) {
            mListener.onQueryDeviceStatueResult(iRetCode, mStatue, mProgress, mDeviceVersion);
        }
    }

    public interface QueryDeviceStatueListener {
        public void onQueryDeviceStatueResult(int iRetCode, String statue, String progress, DeviceVersion version);
    }
}
