/*
 * Makes the user set a new device password before the screen can be left. The Device and its id
 * come from the intent extras. Two password fields enable the save button only when both are
 * non-empty, and checkParameter checks length and equality before PasswordManager is asked to
 * change the "admin" password. The outcome arrives in onResult through the listener set in
 * onResume. Success writes the password to the device database and returns result code 101 with
 * the device's channel ids; failure shows an error and keeps the screen open.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.buss.cctv.password.PasswordManager;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 强制修改密码界面.
 */
public class DeviceForceChangePwd extends BaseActivity implements View.OnClickListener, PasswordManager.PasswordListener {

    private TextView titleText;
    
    private ImageView backImage;
    
    private ClearPasswordEditText newPasswordEdit;
    
    private ClearPasswordEditText confirmPasswordEdit;
    
    private View saveButton;
    
    private Device device;
    
    private int deviceId;

    private void readIntentExtras(){
        // Requires the "device" and "deviceID" extras. With no extras at all, getExtras returns
        // null and this call throws.
        device = (Device)getIntent().getExtras().get("device");
        deviceId = getIntent().getExtras().getInt("deviceID");
    }
    
    /**
     * Limits the encoded size, not the character count. 32 ASCII letters pass, while 11 characters
     * of three UTF-8 bytes each (33 bytes) fail. An empty string passes here; it is the text
     * watcher that keeps empty input from being saved.
     */
    private boolean isValidPassword(String pwd) {
        byte[] bs = null;
        try {
            bs = pwd.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null != bs && bs.length <= 32;
    }
    
    private void initViews() {
        backImage = (ImageView) findViewById(R.id.title_left_image);
        backImage.setVisibility(View.GONE);
        
        titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(this.getResources().getString(R.string.device_force_change_pwd_title));
        
        newPasswordEdit = (ClearPasswordEditText) findViewById(R.id.device_force_new_pwd);
        newPasswordEdit.setNeedEye(true);
        confirmPasswordEdit = (ClearPasswordEditText) findViewById(R.id.device_force_confirm_pwd);
        confirmPasswordEdit.setNeedEye(true);
        
        newPasswordEdit.addTextChangedListener(passwordWatcher);
        confirmPasswordEdit.addTextChangedListener(passwordWatcher);
        
        saveButton = findViewById(R.id.device_force_change_pwd_save_btn);
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(this);
    }
    
    /**
     * Checks the trimmed first field, then the trimmed confirmation, then that the two are equal.
     * It stops at the first failure and sets an error on that field. The local oldPassword holds
     * the first field's text and newPassword the confirmation's.
     */
    private boolean checkParameter(){
        boolean result = false;
        String pwdInvalidString = getString(R.string.dev_msg_password_invalid);
        
        String oldPassword = newPasswordEdit.getText().toString().trim();
        String newPassword = confirmPasswordEdit.getText().toString().trim();
        
        if (!isValidPassword(newPasswordEdit.getText().toString().trim())) {
            newPasswordEdit.setError(pwdInvalidString);
            newPasswordEdit.requestFocus();

        } else if(!isValidPassword(confirmPasswordEdit.getText().toString().trim())){
            confirmPasswordEdit.setError(pwdInvalidString);
            confirmPasswordEdit.requestFocus();
        }else if (!oldPassword.equals(newPassword)) {
            confirmPasswordEdit.setError(getString(R.string.common_msg_pwd_modify_dif_pwd));
            confirmPasswordEdit.requestFocus();
        }else {
            result = true;
        }
        
        return result;
    }
    
    
    @Override
    public void onResult(int result) {
        dismissProgressDialog();
        
        // On success, the trimmed new password is stored on the device record. The ids of the
        // device's normal channels are sent back under "gIds" with result code 101.
        if (result == 0)
        {
            device.setPassWord(newPasswordEdit.getText().toString().trim());
            DeviceDbManager.getInstance().updateDevice(device);
            List<Integer> channelList = new ArrayList<Integer>();
            List<ChannelInfo> channels = ChannelManager.getInstance().getNormalChannels(deviceId);
            for(ChannelInfo channel : channels) {
                channelList.add(channel.getId());
            }
            
            Intent intent = new Intent();
            Bundle mBundle = new Bundle(); 
            mBundle.putIntegerArrayList("gIds", (ArrayList<Integer>) channelList);
            intent.putExtras(mBundle);
            this.setResult(101, intent);
            this.finish();
        }
        else if(result == -2147483623)
        {
            // One specific error code gets a no-permission prefix before its mapped message; all
            // other failures show only the mapped message.
            String string = getString(R.string.common_msg_no_permission)+ ","
                    + ErrorMessages.getErrorMessage(result, this);
            showErrorToast(string, Toast.LENGTH_SHORT);
        }
        else
        {
            String errorString = ErrorMessages.getErrorMessage(result, this);
            showErrorToast(errorString, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_force_change_pwd_save_btn:
                // Only valid input starts the request, and the progress dialog stays up until
                // onResult dismisses it.
                if (checkParameter()) {
                    showProgressDialog(R.string.common_msg_wait, false);
                    PasswordManager.getInstance().changePassword(device, "admin", newPasswordEdit.getText().toString().trim());
                }
            break;
            default:
            break;
        }
    }
    
    

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.device_force_change_pwd_layout);
        readIntentExtras();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Registered on every resume so that this screen is the PasswordManager listener while it
        // is visible; onResult depends on it.
        PasswordManager.getInstance().setListener(this);
        super.onResume();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
      // The back key is consumed, so this screen finishes itself only after a successful change.
      if (keyCode== KeyEvent.KEYCODE_BACK) {
          return true;
      }
      return super.onKeyDown(keyCode, event);
    }

    private TextWatcher passwordWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }
        
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }
        
        public void afterTextChanged(Editable arg0) {
            // Enables save once both fields hold at least one character, counted before trimming,
            // and switches to the selector background. Otherwise save is disabled and the
            // background stays as last set.
            if(newPasswordEdit.getText().length() > 0 && confirmPasswordEdit.getText().length() > 0) {
            	saveButton.setEnabled(true);
            	saveButton.setBackgroundResource(R.drawable.common_btn_selector);
            } else {
            	saveButton.setEnabled(false);
            }
        }
    };

}
