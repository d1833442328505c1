/*
 * Changes the password stored on a device itself, then mirrors the change to the cloud record. The
 * constructor decrypts the entity's stored password with the token and keeps the device, now
 * holding plain text, in the inherited mLoginDevice. doTask works on the given login handle and
 * returns 0 or the SDK's last error. On 0, onPostExecute encrypts the new password with the same
 * token and starts a ModifyDeviceInfoTask keyed by the device's IP field.
 */
package com.cloud.buss.task;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.JsonUtil;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.USER_INFO_NEW;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.BitMaskUtils;

import org.json.JSONObject;

public class ModifyDevPwdTask extends BaseDeviceTask {
    private  String mOldPassword;
    private  String mNewPassword;
    private  String mToken;
    private OnModifyPwdResultListener mListener;

    public ModifyDevPwdTask(DeviceEntity deviceEntity, String oldPassword, String newPassword,
                            String token, OnModifyPwdResultListener listener) {
        //先解密，存入明文密码。
        String decryptPwd = Easy4IpComponentApi.instance().AesDecrypt256(token,deviceEntity.getPassWord());
        Device device = deviceEntity.toDevice();
        device.setPassWord(decryptPwd);
        mLoginDevice = device;
        mOldPassword = oldPassword;
        mNewPassword = newPassword;
        mToken = token;
        mListener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... strings) {
        USER_INFO_NEW oldUserInfo = new USER_INFO_NEW();
        USER_INFO_NEW newUserInfo = new USER_INFO_NEW();

        char[] bOldPassword = BitMaskUtils.toCharArray(mOldPassword,"UTF-8");
        char[] bNewPassword = BitMaskUtils.toCharArray(mNewPassword,"UTF-8");

        oldUserInfo.name = BitMaskUtils.toCharArray(mLoginDevice.getUserName(),"UTF-8");
        oldUserInfo.passWord = bOldPassword;
        newUserInfo.passWord = bNewPassword;

        // The user name goes only into the old-info record, and the new record carries just the
        // new password. A true return maps to 0; otherwise the SDK's last error code is returned.
        boolean result = INetSDK.OperateUserInfoNew(loginHandle.handle, 6, newUserInfo,oldUserInfo,5000);
        return result?0:INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if(mListener !=null ){
            // The listener is told first, so it sees the device result even when no cloud update
            // follows.
            mListener.onModifyPwdResult2(integer,mNewPassword);
        }
        if (integer==0){//设备已修改
            String encryPwd = Easy4IpComponentApi.instance().AesEncrypt(mToken,mNewPassword);
            JSONObject jsonObject = JsonUtil.devPwdToJSON(encryPwd);
            // The follow-up task gets a null listener, so its outcome is never reported to anyone.
            new ModifyDeviceInfoTask(null,jsonObject.toString()).execute(mLoginDevice.getIp());
        }
    }

    public interface OnModifyPwdResultListener{
        void onModifyPwdResult2(int result, String pwd);
    }
}
