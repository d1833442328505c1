/*
 * Queries the registration list of one smart lock, chosen by serial number, through
 * INetSDK.GetSmartLockRegisterInfo and reports the output structure to a
 * SmartLockRegisterListener. doTask encodes the serial into the request and fills registerInfo. On
 * success it logs counts, names and types. The code is 1 for success and -1 for failure rather
 * than an SDK error code.
 */
package com.mm.buss.devicecontrol;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_SMART_LOCK_REGISTER_INFO;
import com.company.NetSDK.NET_OUT_GET_SMART_LOCK_REGISTER_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

import java.io.UnsupportedEncodingException;

public class GetSmartLockRegisterInfoTask extends BaseDeviceTask {

    public interface SmartLockRegisterListener {
        void onResult(int result, NET_OUT_GET_SMART_LOCK_REGISTER_INFO registerInfo);
    }

    private String serialNumber;
    private SmartLockRegisterListener listener;
    /**
     * Allocated in doTask before the SDK call, so after a run the listener gets a non-null object,
     * which is filled only on success.
     */
    private NET_OUT_GET_SMART_LOCK_REGISTER_INFO registerInfo;

    public GetSmartLockRegisterInfoTask(Device loginDevice, SmartLockRegisterListener l, String serial) {
        mLoginDevice = loginDevice;
        listener = l;
        serialNumber = serial;
    }

    protected void notifyResult(Integer result) {
        if (listener != null) {
            listener.onResult(result, registerInfo);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        int errorId = 0;

        NET_IN_GET_SMART_LOCK_REGISTER_INFO inMsg = new NET_IN_GET_SMART_LOCK_REGISTER_INFO();
        // Offset 0 requests the list from its first entry.
        inMsg.nOffset = 0;
        try {
            // Copies the UTF-8 bytes of the serial into szSerialNumber and leaves the rest of that
            // array as the constructor set it. An encoding longer than the array throws
            // ArrayIndexOutOfBoundsException.
            System.arraycopy(serialNumber.getBytes("UTF-8"), 0, inMsg.szSerialNumber, 0, serialNumber.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        registerInfo = new NET_OUT_GET_SMART_LOCK_REGISTER_INFO();

        // 注册数量信息查询
        boolean result = INetSDK.GetSmartLockRegisterInfo(loginHandle.handle, inMsg, registerInfo, 5000);
        if (result) {
            LogHelper.i("nxw_smart_lock1", "GetSmartLockRegisterInfo returnCount:" + registerInfo.nReturnCount + ";totalCount:" + registerInfo.nTotalCount, null);
            StringBuilder names = new StringBuilder();
            // Walks the whole stuRegisterInfo array rather than nReturnCount entries, so unused
            // slots are logged too.
            for (int j = 0; j < registerInfo.stuRegisterInfo.length; j++) {
                try {
                    // szName is decoded in full, so any bytes after the name itself become part of
                    // the logged text.
                    names.append(new String(registerInfo.stuRegisterInfo[j].szName, "UTF-8") + "  ;");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            LogHelper.i("nxw_smart_lock2", names.toString(), null);
            StringBuilder types = new StringBuilder();
            for (int j = 0; j < registerInfo.stuRegisterInfo.length; j++) {
                types.append("" + registerInfo.stuRegisterInfo[j].emType + "  ;");
            }
            LogHelper.i("nxw_smart_lock22", types.toString(), null);
            // Here 1 marks success, so a caller testing for 0, as with the other tasks, would read
            // this as a failure.
            errorId = 1;
        } else {
            // Masking with 0x7fffffff clears the sign bit so the logged code is never negative.
            // For example, 0x80000005 is logged as 5.
            LogHelper.i("nxw_smart_lock3", "GetSmartLockRegisterInfo failed:" + (0x7fffffff & INetSDK.GetLastError()), null);
            errorId = -1;
        }

        return errorId;
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }
}
