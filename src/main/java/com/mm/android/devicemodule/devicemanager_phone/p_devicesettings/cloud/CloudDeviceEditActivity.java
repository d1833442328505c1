/*
 * Shows a device's serial number and name and sends taps to the time-zone, password, name and
 * motion screens for that device. The device arrives serialized in the launching intent under
 * "device" and is read before any view is bound, because initViews reads it at once. Only the
 * rename screen is started for a result, and onActivityResult copies the returned name into the
 * held device, the name row and the title. Rows are hidden by platform: platform 0 loses both the
 * time-zone row and the motion area, and platform 2 keeps the time-zone row but loses the motion
 * area unless the device type is 5.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseActivity;

public class CloudDeviceEditActivity extends BaseActivity {

    private ImageView titleLeft;
    private TextView titleCenter;
    private ImageView titleRight;
    private TextView snText;
    private TextView nameText;
    private View startButton;
    private View pirArea;

    /**
     * Deserialized copy taken from the intent. A successful rename updates this copy, and each
     * child screen receives it as it stands.
     */
    private DeviceEntity device;

    private void loadDevice() {
        // Precondition: the launching intent must carry a DeviceEntity here, since initViews reads
        // its fields with no null check.
        device = (DeviceEntity) this.getIntent().getSerializableExtra("device");
    }

    private void initViews() {
        titleLeft = (ImageView) findViewById(R.id.title_left_image);
        titleLeft.setBackgroundResource(R.drawable.title_btn_back);
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudDeviceEditActivity.this.finish();
            }
        });
        titleCenter = (TextView) findViewById(R.id.title_center);
        titleCenter.setText(R.string.device_function_edit);
        titleRight = (ImageView) findViewById(R.id.title_right_image);
        titleRight.setBackgroundResource(R.drawable.title_save_btn);
        titleRight.setVisibility(View.VISIBLE);
        // Save only closes this screen. Nothing is written here, because each sub-screen applies
        // its own change.
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudDeviceEditActivity.this.finish();
            }
        });
        snText = (TextView) findViewById(R.id.sn_text);
        nameText = (TextView) findViewById(R.id.name_text);

        findViewById(R.id.cloud_device_timearea_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Passed under "deviceEntity" rather than the "device" key the other screens here
                // use, together with type 1.
                intent.putExtra("deviceEntity", device);
                intent.putExtra("type", 1);
                intent.setClass(CloudDeviceEditActivity.this, CloudDeviceTimeZoneActivity.class);
                CloudDeviceEditActivity.this.startActivity(intent);
            }
        });



        findViewById(R.id.modify_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(CloudDeviceEditActivity.this, CloudDeviceModifyPwdActivity.class);
                CloudDeviceEditActivity.this.startActivity(intent);
            }
        });

        snText.setText(device.getSN());
        nameText.setText(device.getDeviceName());

        findViewById(R.id.name_text_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(CloudDeviceEditActivity.this, CloudDeviceNameActivity.class);
                // Request code 111 is matched in onActivityResult so the new name can be picked
                // up.
                CloudDeviceEditActivity.this.startActivityForResult(intent, 111);
            }
        });

        startButton = findViewById(R.id.start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pirArea = findViewById(R.id.pir_area);
        pirArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The motion screen receives only the serial number, not the whole device.
                intent.putExtra("sn", device.getSN());
                intent.setClass(CloudDeviceEditActivity.this, VTOMotionActivity.class);
                startActivity(intent);
            }
        });
        // Visibility is decided once, at setup. Examples: platform 2 with type 5 keeps both rows,
        // while platform 2 with type 3 hides only the motion area.
        if (device.getDevPlatform() == 0) {
            findViewById(R.id.cloud_device_timearea_setting).setVisibility(View.GONE);
            pirArea.setVisibility(View.GONE);
        } else if (device.getDevPlatform() == 2 && device.getDeviceType() != 5) {
            pirArea.setVisibility(View.GONE);
        }

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Backing out of the rename screen finishes without RESULT_OK, so the name stays as it
        // was. On success the title is replaced by the device name.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            String name = data.getStringExtra("deviceName");
            device.setDeviceName(name);
            nameText.setText(name);
            titleCenter.setText(name);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_cloud_device_edit);

        // Must run before initViews, which reads device straight away.
        loadDevice();
        initViews();
    }
}
