/*
 * Renames a user on a smart lock through INetSDK.SetSmartLockUsername. It reports the result,
 * along with the name, user id and serial it was given, to a SmartLockUsernameListener. doTask
 * encodes those three strings into the request structure before the single SDK call. Success is
 * reported as 1 and failure as -1 rather than as an SDK error code.
 */
package com.mm.buss.devicecontrol;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_SET_SMART_LOCK_USERNAME;
import com.company.NetSDK.NET_OUT_SET_SMART_LOCK_USERNAME;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

import java.io.UnsupportedEncodingException;

public class SetSmartLockUsernameTask extends BaseDeviceTask {

    public interface SmartLockUsernameListener {
        void onResult(int result, String username, String userId, String serial);
    }

    private String userName;
    private String serialNumber;
    private String userId;
    private SmartLockUsernameListener listener;

    public SetSmartLockUsernameTask(Device loginDevice, SmartLockUsernameListener l,
                                    String serial, String name, String userId) {
        mLoginDevice = loginDevice;
        listener = l;
        serialNumber = serial;
        userName = name;
        this.userId = userId;
    }

    protected void notifyResult(Integer result) {
        if (listener != null) {
            // Echoes the constructor's inputs, so the listener can match the result to the user it
            // asked to rename.
            listener.onResult(result, userName, userId, serialNumber);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        int errorId = 0;

        NET_IN_SET_SMART_LOCK_USERNAME setUsername = new NET_IN_SET_SMART_LOCK_USERNAME();
        // The type is fixed at 2 for every request.
        setUsername.emType = 2;
        try {
            // Each string is UTF-8 encoded and copied into its fixed array. An encoding longer
            // than the target array throws ArrayIndexOutOfBoundsException, which the catch below
            // does not handle.
            System.arraycopy(userName.getBytes("UTF-8"), 0, setUsername.szName, 0, userName.getBytes("UTF-8").length);
            System.arraycopy(serialNumber.getBytes("UTF-8"), 0, setUsername.szSerialNumber, 0, serialNumber.getBytes("UTF-8").length);
            System.arraycopy(userId.getBytes("UTF-8"), 0, setUsername.szUserID, 0, userId.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        NET_OUT_SET_SMART_LOCK_USERNAME outSetUsername = new NET_OUT_SET_SMART_LOCK_USERNAME();

        // 密码名字修改
        boolean result1 = INetSDK.SetSmartLockUsername(loginHandle.handle, setUsername, outSetUsername, 3000);
        if (result1) {
            LogHelper.i("nxw_lock_result", "SetSmartLockUsername ok..", null);
            errorId = 1;
        } else {
            // Only the log shows the SDK error, with its sign bit cleared. The listener receives
            // just -1.
            LogHelper.i("nxw_lock_result", "SetSmartLockUsername failed:" + (0x7fffffff & INetSDK.GetLastError()), null);
            errorId = -1;
        }

        return errorId;
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }
}
