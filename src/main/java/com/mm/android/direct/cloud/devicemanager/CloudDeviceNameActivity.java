/*
 * Edits a device's name and, on success, saves it locally and returns the updated entity to the
 * caller. saveName checks the trimmed text in order: empty, rejected by CommonUtils3.isValidName,
 * longer than 80, then unchanged. Only after those checks does it start one of two background
 * rename tasks, chosen by platform. Both task callbacks handle the result the same way. On code
 * 20000 they update the entity and the account's device table, then finish with RESULT_OK and the
 * entity under "device". Any other code shows a failure toast and leaves the screen open.
 */
package com.mm.android.direct.cloud.devicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.buss.task.ModifyDevNameTask;
import com.cloud.buss.task.SetDevNameTask;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.session.ProviderLocator;

public class CloudDeviceNameActivity
  extends BaseActivity
  implements ModifyDevNameTask.ModifyDevNameListener, SetDevNameTask.ModifyDevNameListener
{
  private DeviceEntity device;
  private ClearPasswordEditText nameEdit;
  private TextView titleCenter;
  private ImageView titleLeftImage;
  
  private void initViews()
  {
    this.titleLeftImage = ((ImageView)findViewById(R.id.title_left_image));
    this.titleLeftImage.setBackgroundResource(R.drawable.title_btn_back);
    this.titleLeftImage.setVisibility(View.VISIBLE);
    this.titleLeftImage.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        CloudDeviceNameActivity.this.finish();
      }
    });
    this.titleCenter = ((TextView)findViewById(R.id.title_center));
    this.titleCenter.setText(getResources().getString(R.string.cloud_device_name));
    ImageView saveButton = (ImageView)findViewById(R.id.title_right_image);
    saveButton.setBackgroundResource(R.drawable.title_save_btn);
    saveButton.setVisibility(View.VISIBLE);
    saveButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        CloudDeviceNameActivity.this.saveName();
      }
    });
    this.nameEdit = ((ClearPasswordEditText)findViewById(R.id.name_text));
    this.nameEdit.setNeedEye(false);
    // LengthFilter(63) drops typed characters past 63.
    this.nameEdit.setFilters(new InputFilter[] { new RegexInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@]"), new InputFilter.LengthFilter(63) });
    if (this.device != null)
    {
      this.nameEdit.setText(this.device.getDeviceName());
      // Puts the cursor after the last character of the prefilled name.
      this.nameEdit.setSelection(this.nameEdit.getText().toString().length());
    }
  }
  
  private void loadDevice()
  {
    this.device = ((DeviceEntity)getIntent().getSerializableExtra("device"));
  }
  
  private void saveName()
  {
    if (this.nameEdit.getEditableText().toString().trim().length() == 0)
    {
      showToast(R.string.dev_msg_name_null, 0);
      return;
    }
    if (!CommonUtils3.isValidName(this.nameEdit.getText().toString().trim()))
    {
      showErrorToast(getString(R.string.common_name_invalid), 0);
      return;
    }
    if (this.nameEdit.getText().toString().trim().length() > 80)
    {
      showErrorToast(getString(R.string.remote_chn_chn_name_too_long), 0);
      return;
    }
    // An unchanged name closes the screen without calling setResult, so the caller sees
    // RESULT_CANCELED and keeps its shown name.
    if ((this.device != null) && (this.device.getDeviceName().equals(this.nameEdit.getEditableText().toString().trim())))
    {
      finish();
      return;
    }
    hideKeyboard();
    showProgressDialog(R.string.common_msg_wait, false);
    // Platform 2 uses SetDevNameTask, and any other platform uses ModifyDevNameTask. Both take the
    // serial and the trimmed name.
    if (this.device.getDevPlatform() == 2)
    {
      new SetDevNameTask(this.device.getSN(), this.nameEdit.getEditableText().toString().trim(), this).execute(new String[] { "" });
      return;
    }
    new ModifyDevNameTask(this.device.getSN(), this.nameEdit.getEditableText().toString().trim(), this).execute(new String[] { "" });
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.cloud_device_name);
    loadDevice();
    initViews();
  }
  
  @Override
  public void onModifyDevNameResult(int code, String name)
  {
    dismissProgressDialog();
    if (code == 20000)
    {
      showToast(R.string.cloud_device_modify_dev_name_success, 20000);
      // Stores the name handed back by the task rather than re-reading the edit field.
      this.device.setDeviceName(name);
      DeviceDao.getInstance(this, ProviderLocator.getAccountProvider().getUsername(3)).updateDevice(this.device);
      Intent intent = new Intent();
      intent.putExtra("device", this.device);
      // The caller reads the renamed entity from the "device" extra when the result is RESULT_OK.
      setResult(RESULT_OK, intent);
      finish();
      return;
    }
    showToast(R.string.cloud_device_modify_dev_name_fail, 0);
  }
  
  @Override
  public void onModifyDevNameResult2(int code, String name)
  {
    // Same handling as onModifyDevNameResult, including success code 20000.
    dismissProgressDialog();
    if (code == 20000)
    {
      showToast(R.string.cloud_device_modify_dev_name_success, 20000);
      this.device.setDeviceName(name);
      DeviceDao.getInstance(this, ProviderLocator.getAccountProvider().getUsername(3)).updateDevice(this.device);
      Intent intent = new Intent();
      intent.putExtra("device", this.device);
      setResult(RESULT_OK, intent);
      finish();
      return;
    }
    showToast(R.string.cloud_device_modify_dev_name_fail, 0);
  }
}
