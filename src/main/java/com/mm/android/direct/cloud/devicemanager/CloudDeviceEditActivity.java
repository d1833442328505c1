/*
 * Shows a cloud device's serial number and name and opens the time-zone, password, rename and
 * motion-detection screens. Each of those screens gets the device entity, or only its serial,
 * taken from the launching intent. onCreate must set the layout and load the device before
 * initViews, because initViews reads device fields and finds views in that layout. Renaming is the
 * only screen started for a result: request code 111 returns an updated entity through
 * onActivityResult, which replaces the held device and refreshes the shown name. The platform and
 * type values decide which rows stay visible.
 */
package com.mm.android.direct.cloud.devicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

public class CloudDeviceEditActivity
  extends BaseActivity
{
  /**
   * Entity read from the "device" extra. It is replaced after a successful rename, so screens
   * opened later receive the renamed copy.
   */
  private DeviceEntity device;
  private TextView nameText;
  private View pirArea;
  private TextView snText;
  private View startView;
  private TextView titleCenter;
  private ImageView titleLeftImage;
  private ImageView titleRightImage;
  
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
        CloudDeviceEditActivity.this.finish();
      }
    });
    this.titleCenter = ((TextView)findViewById(R.id.title_center));
    this.titleCenter.setText(R.string.device_function_edit);
    this.titleRightImage = ((ImageView)findViewById(R.id.title_right_image));
    this.titleRightImage.setVisibility(View.INVISIBLE);
    this.snText = ((TextView)findViewById(R.id.sn_text));
    this.nameText = ((TextView)findViewById(R.id.name_text));
    // The time-zone screen receives the entity under a different key, "deviceEntity", together
    // with type 1.
    findViewById(R.id.cloud_device_timearea_setting).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        Intent intent = new Intent();
        intent.putExtra("deviceEntity", CloudDeviceEditActivity.this.device);
        intent.putExtra("type", 1);
        intent.setClass(CloudDeviceEditActivity.this, CloudDeviceTimeZoneActivity.class);
        CloudDeviceEditActivity.this.startActivity(intent);
      }
    });
    findViewById(R.id.modify_pwd).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        Intent intent = new Intent();
        intent.putExtra("device", CloudDeviceEditActivity.this.device);
        intent.setClass(CloudDeviceEditActivity.this, CloudDeviceModifyPwdActivity.class);
        CloudDeviceEditActivity.this.startActivity(intent);
      }
    });
    // Dereferences device without a check, so the launching intent must carry a "device" extra.
    this.snText.setText(this.device.getSN());
    this.nameText.setText(this.device.getDeviceName());
    findViewById(R.id.name_text_layout).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        Intent intent = new Intent();
        intent.putExtra("device", CloudDeviceEditActivity.this.device);
        intent.setClass(CloudDeviceEditActivity.this, CloudDeviceNameActivity.class);
        // Request code 111 must match the check in onActivityResult, or the new name is never
        // shown here.
        CloudDeviceEditActivity.this.startActivityForResult(intent, 111);
      }
    });
    this.startView = findViewById(R.id.start);
    this.startView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        CloudDeviceEditActivity.this.finish();
      }
    });
    this.pirArea = findViewById(R.id.pir_area);
    this.pirArea.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        Intent intent = new Intent();
        // The motion screen receives only the serial, not the whole entity.
        intent.putExtra("sn", CloudDeviceEditActivity.this.device.getSN());
        intent.setClass(CloudDeviceEditActivity.this, VTOMotionActivity.class);
        CloudDeviceEditActivity.this.startActivity(intent);
      }
    });
    // Platform 0 hides both the time-zone and motion rows. Platform 2 hides only the motion row
    // unless the device type is 5. Any other platform shows both rows. For example, platform 2
    // with type 5 keeps every row.
    if (this.device.getDevPlatform() == 0)
    {
      findViewById(R.id.cloud_device_timearea_setting).setVisibility(View.GONE);
      this.pirArea.setVisibility(View.GONE);
    }
    else if ((this.device.getDevPlatform() == 2) && (this.device.getDeviceType() != 5))
    {
      this.pirArea.setVisibility(View.GONE);
    }
  }
  
  private void loadDevice()
  {
    this.device = ((DeviceEntity)getIntent().getSerializableExtra("device"));
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled rename leaves the shown name unchanged.
    if ((requestCode == 111) && (resultCode == RESULT_OK))
    {
      // The rename screen puts the updated entity under "device" before returning RESULT_OK, so
      // data is read here without a null check.
      this.device = ((DeviceEntity)data.getSerializableExtra("device"));
      this.nameText.setText(this.device.getDeviceName());
      // After a rename, the title shows the device name instead of the edit title set in
      // initViews.
      this.titleCenter.setText(this.device.getDeviceName());
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.cloud_device_edit);
    loadDevice();
    initViews();
  }
}
