/*
 * Changes a device's password. The user types the old and new passwords, and Save hands them to
 * one of two background tasks, chosen by the device platform, whose callback reports back to this
 * activity. Save stays disabled until both fields hold non-blank text, and the strength bar is
 * shown only while the new-password field has focus. On success, either callback stores the
 * AES-encrypted new password in the account's device table, removes the device from the login
 * module and re-adds it as a P2P device with fresh login parameters, then closes the page. A
 * progress dialog stays open from submit until a callback runs.
 */
package com.mm.android.direct.cloud.devicemanager;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.buss.commonmodule.LoginSAASModule;
import com.cloud.buss.task.ModifyDevPwdTask;
import com.cloud.buss.task.ModifyPwdTask;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils2;
import com.mm.android.direct.commonmodule.widget.ClearEditText;
import com.mm.android.direct.commonmodule.widget.PasswordEditTextEasy4Ip;
import com.mm.android.mobilecommon.widget.PwdStrengthBar;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.List;

public class CloudDeviceModifyPwdActivity
  extends BaseActivity
  implements ModifyDevPwdTask.OnModifyPwdResultListener, ModifyPwdTask.ModifyPwdListener
{
  /**
   * Entity from the "device" extra. Its password field is overwritten on success before it is
   * written to the database.
   */
  private DeviceEntity device;
  private ImageView saveButton;
  private PwdStrengthBar strengthBar;
  private PasswordEditTextEasy4Ip vNewPassword;
  private PasswordEditTextEasy4Ip vOldPassword;
  
  private void dismissWaiting()
  {
    dismissProgressDialog();
  }
  
  /**
   * Shared by the title back button, the hardware back key and both success paths. It dismisses
   * the waiting dialog before finishing.
   */
  private void exitPage()
  {
    dismissWaiting();
    finish();
    overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
  }
  
  private void initViews()
  {
    ((TextView)findViewById(R.id.title_center)).setText(R.string.remote_type_account_pwd_modify);
    ImageView backButton = (ImageView)findViewById(R.id.title_left_image);
    backButton.setBackgroundResource(R.drawable.title_btn_back);
    backButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        CloudDeviceModifyPwdActivity.this.exitPage();
      }
    });
    this.saveButton = ((ImageView)findViewById(R.id.title_right_image));
    this.saveButton.setBackgroundResource(R.drawable.title_save_btn);
    this.saveButton.setVisibility(View.VISIBLE);
    // Starts disabled and half transparent. Only updateSaveButtonState enables it again.
    this.saveButton.setEnabled(false);
    this.saveButton.setAlpha(0.5F);
    this.saveButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        CloudDeviceModifyPwdActivity.this.hideKeyboard();
        CloudDeviceModifyPwdActivity.this.submitPwdChange();
      }
    });
    this.vOldPassword = ((PasswordEditTextEasy4Ip)findViewById(R.id.password_old_text));
    // The old password gets only this one filter. The new password gets two regex filters and a
    // length cap.
    this.vOldPassword.setFilters(new InputFilter[] { new RegexInputFilter(" ") });
    this.vOldPassword.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void afterTextChanged(Editable editable)
      {
        CloudDeviceModifyPwdActivity.this.updateSaveButtonState();
      }
      
      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
      
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {}
    });
    this.vNewPassword = ((PasswordEditTextEasy4Ip)findViewById(R.id.password_new_text));
    // Filters run in array order. LengthFilter(32) drops any input past 32 characters.
    this.vNewPassword.setFilters(new InputFilter[] { new RegexInputFilter(" "), new RegexInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32) });
    this.strengthBar = ((PwdStrengthBar)findViewById(R.id.device_new_pwd_strength));
    this.vNewPassword.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void afterTextChanged(Editable editable)
      {
        // Strength is recomputed from the full text on every edit, so pasting or deleting updates
        // the bar as well.
        CloudDeviceModifyPwdActivity.this.strengthBar.setStrength(CommonUtils2.getPasswordStrength(editable.toString()));
        CloudDeviceModifyPwdActivity.this.updateSaveButtonState();
      }
      
      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
      
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {}
    });
    this.vNewPassword.setOnFocusChangeEXListener(new ClearEditText.OnFocusChangeExListener()
    {
      @Override
      public void onFocusChangedEx(View view, boolean hasFocus)
      {
        if (hasFocus)
        {
          CloudDeviceModifyPwdActivity.this.strengthBar.setVisibility(View.VISIBLE);
          return;
        }
        CloudDeviceModifyPwdActivity.this.strengthBar.setVisibility(View.GONE);
      }
    });
    // Hidden until the new-password field gains focus.
    this.strengthBar.setVisibility(View.GONE);
  }
  
  private void loadDevice()
  {
    this.device = ((DeviceEntity)getIntent().getSerializableExtra("device"));
  }
  
  private void submitPwdChange()
  {
    // The result is matched against three codes, each mapped to its own error toast. Any other
    // value counts as valid, and submission goes ahead.
    int result = CommonUtils2.validatePassword(this.vNewPassword.getText().toString().trim(), this.vNewPassword.getText().toString().trim());
    if (result == 60001)
    {
      showErrorToast(getResources().getString(R.string.common_msg_pwd_modify_dif_pwd), 0);
    }
    else if (result == 60002)
    {
      showErrorToast(getResources().getString(R.string.device_password_rule), 0);
    }
    else if (result == 60003)
    {
      showErrorToast(getResources().getString(R.string.device_password_rule_length), 0);
    }
    else
    {
      // The dialog is dismissed by whichever callback the started task invokes, or by exitPage.
      showProgressDialog(R.string.common_msg_wait, false);
      // Platform 2 uses ModifyPwdTask, which takes the serial and user name. Other platforms use
      // ModifyDevPwdTask, which takes the whole entity and the app encrypt key. Both passwords are
      // trimmed, so leading and trailing spaces are not sent.
      if (this.device.getDevPlatform() == 2) {
        new ModifyPwdTask(this.device.getSN(), this.device.getUserName(), this.vOldPassword.getEditableText().toString().trim(), this.vNewPassword.getEditableText().toString().trim(), this).execute(new String[] { "" });
      } else {
        new ModifyDevPwdTask(this.device, this.vOldPassword.getEditableText().toString().trim(), this.vNewPassword.getEditableText().toString().trim(), ProviderLocator.getAppProvider().getEncryptKey(), this).execute(new String[] { "" });
      }
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    loadDevice();
    setContentView(R.layout.cloud_device_modify_password);
    initViews();
  }
  
  @Override
  protected void onDestroy()
  {
    // Also closes the dialog if the activity is destroyed while a task is still pending.
    dismissWaiting();
    super.onDestroy();
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back goes through exitPage so the dialog closes and the back animation
    // plays.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      exitPage();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public void onModifyPwdResult(int code, String password)
  {
    dismissProgressDialog();
    if (code == 20000)
    {
      showToast(R.string.common_msg_pwd_modify_success, 20000);
      // The DAO is obtained for the current account's user name, so the update goes to that
      // account's device table.
      DeviceDao deviceDao = DeviceDao.getInstance(this, ProviderLocator.getAccountProvider().getUsername(3));
      // The plain password handed back by the task is encrypted with the app key before it is
      // stored on the entity.
      String encryptedPassword = Easy4IpComponentApi.instance().AesEncrypt256(ProviderLocator.getAppProvider().getEncryptKey(), password);
      this.device.setPassWord(encryptedPassword);
      deviceDao.updateDevice(this.device);
      // The old login entry is removed first, so the P2P device added next is built from the
      // entity that holds the new password.
      LoginModule.getInstance().deleteDeviceById(this.device.toDevice().getId());
      List<DeviceEntity> devices = new ArrayList<DeviceEntity>();
      devices.add(this.device);
      LoginSAASModule.instance().addP2PDevices(LoginSAASModule.instance().getDeviceLoginParams(devices, ProviderLocator.getAppProvider().getEncryptKey()));
      exitPage();
      return;
    }
    if (code == 40035)
    {
      showToast(R.string.common_msg_pwd_modify_pwd_error, 0);
      return;
    }
    showToast(R.string.common_msg_pwd_modify_faild, 0);
  }
  
  @Override
  public void onModifyPwdResult2(int code, String password)
  {
    // Success here is code 0. The following steps match onModifyPwdResult one for one.
    dismissProgressDialog();
    if (code == 0)
    {
      showToast(R.string.common_msg_pwd_modify_success, 20000);
      DeviceDao deviceDao = DeviceDao.getInstance(this, ProviderLocator.getAccountProvider().getUsername(3));
      String encryptedPassword = Easy4IpComponentApi.instance().AesEncrypt256(ProviderLocator.getAppProvider().getEncryptKey(), password);
      this.device.setPassWord(encryptedPassword);
      deviceDao.updateDevice(this.device);
      LoginModule.getInstance().deleteDeviceById(this.device.toDevice().getId());
      List<DeviceEntity> devices = new ArrayList<DeviceEntity>();
      devices.add(this.device);
      LoginSAASModule.instance().addP2PDevices(LoginSAASModule.instance().getDeviceLoginParams(devices, ProviderLocator.getAppProvider().getEncryptKey()));
      exitPage();
      return;
    }
    // These device error codes are reported as a wrong old password
    if ((code == -2147483531) || (code == -2147483498) || (code == -2147483548))
    {
      showToast(R.string.common_msg_pwd_modify_pwd_error, 0);
      return;
    }
    showToast(R.string.common_msg_pwd_modify_faild, 0);
  }
  
  protected void updateSaveButtonState()
  {
    // Save is enabled only when both fields are non-empty after trimming. For example, old "abc"
    // with new "   " keeps it disabled.
    if ((this.vOldPassword.getText().toString().trim().length() > 0) && (this.vNewPassword.getText().toString().trim().length() > 0))
    {
      this.saveButton.setEnabled(true);
      this.saveButton.setAlpha(1.0F);
    }
    else
    {
      this.saveButton.setEnabled(false);
      this.saveButton.setAlpha(0.5F);
    }
  }
}
