package com.mm.buss.cctv.password;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.USER_INFO_NEW;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;
import com.mm.logic.utility.BitMaskUtils;

/**
 * Asks the device to change the password of the logged-in user, and reports the SDK error code (0
 * on success) to the listener.
 */
public class ChangePasswordTask extends BaseDeviceTask{

	private String newPassword;
	private String oldPassword;
	private PasswordManager.PasswordListener listener;
	
	public ChangePasswordTask(Device device, String newPassword, String oldPassword,PasswordManager.PasswordListener listener) {
		super();
		this.mLoginDevice = device;
		this.newPassword = newPassword;
		this.oldPassword = oldPassword;
		this.listener = listener;
	}

	protected void notifyResult(Integer result) {
		if (listener != null){
			listener.onResult(result);
		}
	}

	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
        USER_INFO_NEW old_info = new USER_INFO_NEW();
        USER_INFO_NEW new_info = new USER_INFO_NEW();
        // Both passwords are passed to the SDK as char arrays built from UTF-8; the user name is
        // taken from the stored device.
        char[] newPassword = BitMaskUtils.toChars(this.newPassword, "UTF-8");
        char[] oldPassword = BitMaskUtils.toChars(this.oldPassword, "UTF-8");
        new_info.name = BitMaskUtils.toChars(mLoginDevice.getUserName(), "UTF-8");
        new_info.passWord = newPassword;
        old_info.passWord = oldPassword;
        // The new info goes first and the old one second (as the SDK takes them); the user name is
        // set only on new_info. A false return is turned into the SDK's last error code, with a
        // 5000 ms timeout.
        if (!INetSDK.OperateUserInfoNew(handle.handle, 6, new_info, old_info, 5000)) {
            return INetSDK.GetLastError();
        }
        return 0;
	}

	@Override
	protected void onPostExecute(Integer result){
		// This runs after doTask, so the listener always gets an Integer, and 0 means success.
		notifyResult(result);
	}
}
