/*
 * Drives first-time account setup for a device being added: it checks the user's password and
 * recovery contact, then sets the device's admin account through INetSDK on a background thread.
 * handleBundle has to run first, because it supplies deviceInfo and resetWay, which validate,
 * onPwdSpecification and InitAccountTask all read. For alarm boxes, validate goes through
 * PwdSpecificationTask, and its callback onPwdSpecification checks the password against rules read
 * from the device; other models are checked locally. InitAccountTask posts its outcome to handler,
 * which updates the shared add-device info and the view.
 */
package com.mm.android.deviceaddbase.presenter;


import com.mm.android.deviceaddphone.R;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_INIT_DEVICE_ACCOUNT;
import com.company.NetSDK.NET_OUT_INIT_DEVICE_ACCOUNT;
import com.company.NetSDK.NET_OUT_PWD_SPECI;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.PasswordContract;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.mm.buss.commonmodule.deviceinit.PwdSpecificationListener;
import com.mm.buss.commonmodule.deviceinit.PwdSpecificationTask;

import java.io.UnsupportedEncodingException;

public class DeviceInitPresenter<T extends PasswordContract.View2> extends BasePresenter<T> implements PasswordContract.Presenter, PwdSpecificationListener {
    //1：邮箱，其他：手机号
    private int resetWay;

    /**
     * Handle returned by INetSDK.StartSearchDevices during the retry search; it is reset to 0 once
     * that search is stopped, so 0 means no search is open.
     */
    private long searchHandle = 0;
    /**
     * Target device record: handleBundle sets it, InitAccountTask.invoke replaces it when the
     * retry search finds the same serial, and the task and handler read it.
     */
    private DEVICE_NET_INFO_EX deviceInfo ;
    /**
     * Used only to load the format strings for the minimum and maximum length messages.
     */
    private Context context;
    public DeviceInitPresenter(T view,Context mContext){
        super(view);
        this.context = mContext;
    }

    /**
     * Runs the account setup off the calling thread and passes itself as the callback for its own
     * retry search.
     */
    class InitAccountTask extends Thread implements CB_fSearchDevicesCB{
        private String password;
        private String contact;

        /**
         * The contact goes into the mail field or the cell-phone field depending on resetWay; an
         * empty string leaves both fields untouched.
         */
        public InitAccountTask(String password, String contact) {
            this.password = password;
            this.contact = contact;
        }

        @Override
        public void invoke(DEVICE_NET_INFO_EX device_net_info_ex) {
            String sn = StringUtils4.decodeUtf8(device_net_info_ex.szSerialNo);
            LogHelper.i("devinit", "StartSearchDevices sn:" + sn , null);
            if(DeviceAddManager.getAddDeviceInfo().getSn().equals(sn.toUpperCase())){
                deviceInfo = device_net_info_ex;
                return;
            }
        }

        @Override
        public void run() {
            // Without a record from handleBundle there is no device to address, so failure is
            // posted at once with -404 as obj.
            if(deviceInfo != null){
                //直接走激活流程
                NET_IN_INIT_DEVICE_ACCOUNT inInitDeviceAccount = new NET_IN_INIT_DEVICE_ACCOUNT();
                // Init status, reset way and MAC come from the discovered record so the request
                // targets that device.
                inInitDeviceAccount.byInitStatus = deviceInfo.byInitStatus;
                inInitDeviceAccount.byPwdResetWay = deviceInfo.byPwdResetWay;
                System.arraycopy(deviceInfo.szMac, 0, inInitDeviceAccount.szMac, 0, deviceInfo.szMac.length);

                try {
                    // The password and the fixed user name admin are copied as UTF-8 bytes into
                    // the request arrays; on success, handler stores the same user name.
                    System.arraycopy(password.getBytes("UTF-8"), 0, inInitDeviceAccount.szPwd, 0, password.getBytes("UTF-8").length);
                    System.arraycopy("admin".getBytes("UTF-8"), 0, inInitDeviceAccount.szUserName, 0, "admin".getBytes("UTF-8").length);
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                if(contact.length()!=0){
                    try {
                        // With resetWay 1 the contact is sent as an email; with any other value it
                        // is sent as a cell-phone number.
                        if (resetWay == 1) {
                            System.arraycopy(this.contact.getBytes("UTF-8"), 0, inInitDeviceAccount.szMail, 0, this.contact.getBytes("UTF-8").length);
                        } else {
                            System.arraycopy(this.contact.getBytes("UTF-8"), 0, inInitDeviceAccount.szCellPhone, 0, this.contact.getBytes("UTF-8").length);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                boolean initializeSuccess = false;
                NET_OUT_INIT_DEVICE_ACCOUNT outInitDeviceAccount = new NET_OUT_INIT_DEVICE_ACCOUNT();
                // The same input and output structs are reused for every attempt, and the loop
                // stops at the first success.
                for(int i=0;i<3;i++)
                {
                    initializeSuccess = INetSDK.InitDevAccount(inInitDeviceAccount, outInitDeviceAccount, 5000, null);
                    LogHelper.i("devinit", "InitDevAccount:" + initializeSuccess + "initCount:" + i +"over", null);
                    if(initializeSuccess){
                        break;
                    }
                }
                //如果没成功，先重新搜索设备，再按IP初始化
                if(!initializeSuccess){
                    LogHelper.i("devinit", "StartSearchDevices again", null);
                    // Passing this task as the callback lets invoke swap in a fresher matching
                    // record before the IP is read below.
                    searchHandle = INetSDK.StartSearchDevices(this);
                    try {
                        // Blocks this worker thread for 5 s while results arrive through invoke.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // A handle of 0 means the search never started, so there is nothing to stop.
                    if (searchHandle != 0) {
                        LogHelper.i("devinit", "StartSearchDevices over", null);
                        INetSDK.StopSearchDevices(searchHandle);
                        searchHandle = 0;
                    }
                    for(int i=0;i<2;i++){
                        // The IP is decoded from deviceInfo after the search has ended, so a
                        // matching record seen during the search supplies the address.
                        initializeSuccess = INetSDK.InitDevAccountByIP(inInitDeviceAccount, outInitDeviceAccount, 5000, null,StringUtils4.decodeUtf8(deviceInfo.szIP));
                        LogHelper.i("devinit", "InitDevAccountByIP:" + initializeSuccess + " ip:" + StringUtils4.decodeUtf8(deviceInfo.szIP) +"initCount:" + i +"over", null);
                        if(initializeSuccess){
                            break;
                        }
                    }
                }
                // Results go through handler so that view updates run on the handler's thread
                // rather than this worker. what 1 means success; what -1 means failure, with
                // INetSDK.GetLastError as obj.
                if(initializeSuccess){
                    handler.obtainMessage(1).sendToTarget();
                }else{
                    int error = INetSDK.GetLastError();
                    Message msg = handler.obtainMessage(-1, error);
                    handler.sendMessage(msg);
                }
            }else {
                Message msg = handler.obtainMessage(-1,-404);
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the presenter. Every message first hides the progress shown by validate or
     * onPwdSpecification.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(android.os.Message msg) {
            viewRef.get().hideProgress();
            switch(msg.what){
                case -1:
                    viewRef.get().showToastRes(R.string.device_init_failed, Toast.LENGTH_SHORT);
                    break;
                case 1:
                    // On success, the entered password and the user name admin are stored in the
                    // shared add-device info before the flow moves on.
                    DeviceAddManager.getAddDeviceInfo().setPassword(viewRef.get().getPassword());
                    DeviceAddManager.getAddDeviceInfo().setUserName("admin");
                    try {
                        // For the listed models, the flow goes straight to submit if the
                        // add-device info is ready, or clears the view otherwise. Any other model
                        // gets the MAC decoded from deviceInfo put into the view's password field.
                        if(DeviceAddManager.getAddDeviceInfo().getModel().contains(DeviceAddManager.MODEL_DB11) ||
                                DeviceAddManager.getAddDeviceInfo().getModel().contains(DeviceAddManager.DOORBELL_TYPE) ||
                                DeviceAddManager.getAddDeviceInfo().getModel().contains(DeviceAddManager.MODEL_L26) ||
                                DeviceAddManager.getAddDeviceInfo().getModel().contains(DeviceAddManager.MODEL_IPC_L26) ||
                                DeviceAddManager.getAddDeviceInfo().getModel().contains(DeviceAddManager.MODEL_C26) ||
                                DeviceAddManager.getAddDeviceInfo().getModel().contains(DeviceAddManager.MODEL_IPC_C26E) ||
                                DeviceAddManager.getAddDeviceInfo().getModel().contains(DeviceAddManager.MODEL_ADC2W) ||
                                DeviceAddManager.getAddDeviceInfo().getModel().contains(DeviceAddManager.MODEL_DS11)){

                            if(DeviceAddManager.getAddDeviceInfo().isReadyForSubmit()){
                                viewRef.get().submit();
                            }else{
                                viewRef.get().clear();
                            }
                        }else{
                            viewRef.get().setPassword(new String(deviceInfo.szMac, "UTF-8").trim());
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Runs after either branch, so the device is marked initialized even if
                    // decoding in the branch throws.
                    DeviceAddManager.getAddDeviceInfo().setInitialized(true);
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void onPwdSpecification(int resultCode, NET_OUT_PWD_SPECI pstPwdSpeciCfg) {
        LogHelper.i("info", "resultCode=" + resultCode, null);
        LogHelper.i("blue", "get pwd spec over resultCode="+resultCode, null);
        viewRef.get().hideProgress();
        String password = viewRef.get().getPassword();
        String confirmPassword = viewRef.get().getConfirmPassword();

        if(resultCode == 20000){
            LogHelper.i("info", "get rule ok", null);
            LogHelper.i("info", "max="+pstPwdSpeciCfg.nMaxPwdLen, null);
            LogHelper.i("info", "min="+pstPwdSpeciCfg.nMinPwdLen, null);
            try {
                LogHelper.i("info", "charlist=" + new String(pstPwdSpeciCfg.szCharList, "UTF-8").trim(), null);
                LogHelper.i("info", "type=" + new String(pstPwdSpeciCfg.szType,"UTF-8").trim(), null);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            if (!password.equals(password)) {
                viewRef.get().showToastRes(R.string.common_msg_pwd_modify_dif_pwd, Toast.LENGTH_SHORT);
                return;
            }
            if(StringUtils4.containsChineseCharacter(password)){
                viewRef.get().showToastRes(R.string.device_password_rule, Toast.LENGTH_SHORT);
                return;
            }
            // Example: with nMinPwdLen 8, a 6-character password shows device_pwd_rule_min
            // formatted with 8.
            if(password.length()<pstPwdSpeciCfg.nMinPwdLen){
                String msg = String.format(context.getResources().getString(R.string.device_pwd_rule_min),
                        pstPwdSpeciCfg.nMinPwdLen);
                viewRef.get().showToast(msg,Toast.LENGTH_SHORT);
                return;
            }
            if(password.length()>pstPwdSpeciCfg.nMaxPwdLen){
                String msg = String.format(context.getResources().getString(R.string.device_pwd_rule_max), pstPwdSpeciCfg.nMaxPwdLen);
                viewRef.get().showToast(msg,Toast.LENGTH_SHORT);
                return;
            }
            char[] realpassword = password.toCharArray();
            char[] chars = new char[0];
            String types = null;

            try {
                chars = new String(pstPwdSpeciCfg.szCharList,"UTF-8").trim().toCharArray();
                types= new String(pstPwdSpeciCfg.szType,"UTF-8").trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            boolean hasLow = false;
            boolean hasUp = false;
            boolean hasNum = false;
            boolean hasCha = false;

            // A character passes if it is a lowercase letter, uppercase letter or digit whose
            // class appears in szType (matched as the substrings Lower, Upper and Number), or if
            // it appears in szCharList. For example, with type Lower,Number the letter A is not
            // taken as uppercase, so it fails unless A is in the list.
            for(int i=0;i<realpassword.length;i++){

                if(types.contains("Lower")&&realpassword[i]>='a'&&realpassword[i]<='z'){
                    hasLow = true;
                    continue;
                }
                if(types.contains("Upper")&&realpassword[i]>='A'&&realpassword[i]<='Z'){
                    hasUp = true;
                    continue;
                }
                if(types.contains("Number")&&realpassword[i]>='0'&&realpassword[i]<='9'){
                    hasNum = true;
                    continue;
                }
                // An empty character list rejects any character that the class checks above did
                // not accept.
                if(chars.length == 0){
                    viewRef.get().showToastRes(R.string.device_password_rule, Toast.LENGTH_SHORT);
                    return;
                }
                // Reaching the last list entry without a match rejects the password; a match sets
                // hasCha.
                for(int j=0;j<chars.length;j++)
                {
                    if(realpassword[i] == chars[j]){
                        hasCha = true;
                        break;
                    }else if(j == chars.length-1){
                        viewRef.get().showToastRes(R.string.device_password_rule, Toast.LENGTH_SHORT);
                        return;
                    }
                }
            }
            // nCombine 1 needs at least one list character. nCombine 2 needs at least two of the
            // four classes: lowercase plus digits gives count 2 and passes, while digits alone
            // give count 1 and fail. Other values add no check.
            if(pstPwdSpeciCfg.nCombine==1)
            {
                if(!hasCha){
                    viewRef.get().showToastRes(R.string.device_password_rule_combine_1, Toast.LENGTH_SHORT);
                    return;
                }
            }
            else if(pstPwdSpeciCfg.nCombine==2)
            {
                boolean[] types1 = new boolean[4];
                types1[0] = hasLow;
                types1[1] = hasNum;
                types1[2] = hasCha;
                types1[3] = hasUp;
                int count = 0;

                for (boolean b : types1) {
                    if (b) {
                        count++;
                    }
                }
                if(count<2){
                    viewRef.get().showToastRes(R.string.device_password_rule_combine_2, Toast.LENGTH_SHORT);
                    return;
                }
            }

            // Here the contact is the view's confirm-password value, which is also passed to
            // InitAccountTask below. Unless resetWay is 1, a non-empty value shorter than 11
            // characters is rejected.
            if (resetWay != 1 && confirmPassword.length() < 11 && confirmPassword.length() > 0) {
                viewRef.get().showToastRes(R.string.device_init_china_tips, Toast.LENGTH_SHORT);
                return;
            }
            viewRef.get().showProgress(R.string.device_init_initializing, false);
            new InitAccountTask(password, confirmPassword).start();
        }else{
            LogHelper.i("info", "get rule error", null);
            viewRef.get().showToastRes(R.string.device_init_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void handleBundle(Bundle bundle) {
        super.handleBundle(bundle);
        if(bundle!=null){
            deviceInfo = (DEVICE_NET_INFO_EX) bundle.getSerializable("devicNetInfo");
            if(deviceInfo!=null){
                byte[] resetWays = StringUtils4.toBitArray(deviceInfo.byPwdResetWay);
                if (resetWays.length > 2 && resetWays[resetWays.length - 2] == 1) {
                    resetWay = 1;
                } else {
                    resetWay = 0;
                }
                //始终按邮箱方式处理
                resetWay = 1;
            }
            viewRef.get().setMinLength(resetWay);
        }
    }

    @Override
    public void validate(String password, final String contact) {
        viewRef.get().hideKeyboard();
        String deviceType = DeviceAddManager.getAddDeviceInfo().getModel();
        // Alarm boxes check the password against rules fetched from the device, and the result
        // returns through onPwdSpecification; without device info the spinner is hidden and the
        // init-failed toast is shown.
        if(deviceType!=null && deviceType.contains(DeviceAddManager.ALARM_BOX_TYPE)){
            viewRef.get().showProgress(R.string.common_msg_wait, false);
            // A null or empty contact skips this check. resetWay 1 requires an email form; any
            // other value requires exactly 11 characters. Progress is already showing at this
            // point, so each rejection hides it.
            if(contact!=null && contact.length()!=0){
                if (resetWay == 1) {
                    if (!StringUtils4.isEmail(contact)) {
                        viewRef.get().hideProgress();
                        viewRef.get().showToastRes(R.string.ddns_invalid_email, Toast.LENGTH_SHORT);
                        return;
                    }
                }else{
                    if (contact.length() != 11) {
                        viewRef.get().hideProgress();
                        viewRef.get().showToastRes(R.string.device_init_china_tips, Toast.LENGTH_SHORT);
                        return;
                    }
                }
            }
            if (deviceInfo != null) {
                try {
                    // The task is keyed by the device MAC, and its result arrives later in
                    // onPwdSpecification, which hides the progress.
                    new PwdSpecificationTask(new String(deviceInfo.szMac, "UTF-8").trim(),this).execute("");
                }  catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                viewRef.get().hideProgress();
                viewRef.get().showToastRes(R.string.device_init_failed, Toast.LENGTH_SHORT);
            }
            // Returning here keeps alarm boxes away from the local strength check below.
            return;
        }
        int status = StringUtils4.checkPasswordStrength(password, password);

        if (status == 60001) {
            viewRef.get().showToastRes(R.string.common_msg_pwd_modify_dif_pwd, Toast.LENGTH_SHORT);
            return;
        }
        if (status == 60002) {
            viewRef.get().showToastRes(R.string.device_password_rule, Toast.LENGTH_SHORT);
            return;
        }
        if (status == 60003) {
            viewRef.get().showToastRes(R.string.device_password_rule_length, Toast.LENGTH_SHORT);
            return;
        }

        // Example with resetWay 0: a 7-character contact is rejected by the length check below,
        // and a 12-character one passes that check but fails the exact-11 check further down.
        if (contact.length() > 0 && resetWay == 1 && !StringUtils4.isEmail(contact)) {
            viewRef.get().showToastRes(R.string.ddns_invalid_email, Toast.LENGTH_SHORT);
            return;
        }
        if (resetWay != 1 && contact.length() < 11 && contact.length() > 0) {
            viewRef.get().showToastRes(R.string.device_init_china_tips, Toast.LENGTH_SHORT);
            return;
        }
        if(contact!=null && contact.length()!=0){
            if (resetWay == 1) {
                if (!StringUtils4.isEmail(contact)) {
                    viewRef.get().showToastRes(R.string.ddns_invalid_email, Toast.LENGTH_SHORT);
                    return;
                }
            }else{
                if (contact.length() != 11) {
                    viewRef.get().showToastRes(R.string.device_init_china_tips, Toast.LENGTH_SHORT);
                    return;
                }
            }
        }


        viewRef.get().showProgress(R.string.device_init_initializing, false);
        new InitAccountTask(password, contact).start();

    }
}
