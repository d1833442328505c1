/*
 * Lets the user rename a device and returns the saved name to the caller. Input is limited by a
 * character filter and a 63-character length filter, and saveName checks for a blank name, special
 * symbols and overlong names before sending anything. An unchanged name just closes the screen.
 * Otherwise platform 2 uses SetDevNameTask and other platforms use ModifyDevNameTask. On code
 * 20000 either callback updates the device, writes it to the local database and finishes with
 * RESULT_OK and the name under "deviceName".
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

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
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.session.ProviderLocator;

public class CloudDeviceNameActivity extends  BaseMvpActivity implements ModifyDevNameTask.ModifyDevNameListener, SetDevNameTask.ModifyDevNameListener {
    private TextView titleText;
    private ImageView titleLeft;
    private ClearPasswordEditText nameInput;
    private DeviceEntity device;

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {

    }

    private void loadDevice() {
        device = (DeviceEntity) this.getIntent().getSerializableExtra("device");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_cloud_device_name);

        // Loads the device first; setupViews then prefills the field only when device is non-null.
        loadDevice();
        setupViews();
    }

    private void setupViews() {
        titleLeft = (ImageView) findViewById(R.id.title_left_image);
        titleLeft.setBackgroundResource(R.drawable.title_btn_back);
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudDeviceNameActivity.this.finish();
            }
        });
        titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(getResources().getString(R.string.cloud_device_name));
        ImageView titleRight = (ImageView) findViewById(R.id.title_right_image);
        titleRight.setBackgroundResource(R.drawable.title_save_btn);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudDeviceNameActivity.this.saveName();
            }
        });
        nameInput = (ClearPasswordEditText) findViewById(R.id.name_text);
        nameInput.setNeedEye(false);
        RegexInputFilter notSpecialChar = new RegexInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@]");
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(63);
        nameInput.setFilters(new InputFilter[]{notSpecialChar, filter});
        if (device != null) {
            nameInput.setText(device.getDeviceName());
            // Puts the cursor at the end of the prefilled name.
            nameInput.setSelection(nameInput.getText().toString().length());
        }
    }

    private void saveName() {
        // Every check below uses the trimmed text, so a name made only of spaces counts as empty.
        if ( nameInput.getEditableText().toString().trim().length() == 0) {
            this.showToastRes(R.string.dev_msg_name_null, 0);
            return;
        }
        if (!StringUtils4.hasNoSpecialSymbols(nameInput.getText().toString().trim())) {
            showToast(getString(R.string.common_name_invalid), 0);
            return;
        }

        if(nameInput.getText().toString().trim().length()>80){
            showToast(getString(R.string.remote_chn_chn_name_too_long), 0);
            return;
        }
        // Compared after trimming. Example: typing "Door " when the stored name is "Door" counts
        // as unchanged, so the screen closes with no request and no result, and the caller keeps
        // its name.
        if(device!=null&&device.getDeviceName().equals(nameInput.getEditableText().toString().trim())){
            finish();
            return;
        }
        this.hideKeyboard();
        showProgress(R.string.common_msg_wait, false);
        // Both tasks receive the serial number and the trimmed new name.
        if (device.getDevPlatform() == 2) {
            new SetDevNameTask(device.getSN(), nameInput.getEditableText().toString().trim(), this).execute("");
        } else {
            new ModifyDevNameTask(device.getSN(), nameInput.getEditableText().toString().trim(), this).execute("");
        }
    }

    /**
     * Only code 20000 counts as success. The name saved and returned is the one the task passes
     * back, not the field text.
     */
    @Override
    public void onModifyDevNameResult(int code, String newName) {
        hideProgress();
        if (code == 20000) {
            showToastRes(R.string.cloud_device_modify_dev_name_success, 20000);
            device.setDeviceName(newName);

            DeviceDao db = DeviceDao.getInstance(this, ProviderLocator.getAccountCustomProvider().getUsername(3));
            db.updateDevice(device);

            Intent data = new Intent();
            data.putExtra("deviceName", newName);
            // The edit screen checks for RESULT_OK together with its request code before it shows
            // the new name.
            setResult(RESULT_OK, data);
            finish();
        } else {
            showToastRes(R.string.cloud_device_modify_dev_name_fail, 0);
        }
    }

    /**
     * Handled the same way as onModifyDevNameResult.
     */
    @Override
    public void onModifyDevNameResult2(int code, String newName) {

        hideProgress();
        if (code == 20000) {
            showToastRes(R.string.cloud_device_modify_dev_name_success, 20000);
            device.setDeviceName(newName);

            DeviceDao db = DeviceDao.getInstance(this, ProviderLocator.getAccountCustomProvider().getUsername(3));
            db.updateDevice(device);

            Intent data = new Intent();
            data.putExtra("deviceName", newName);
            setResult(RESULT_OK, data);
            finish();
        } else {
            showToastRes(R.string.cloud_device_modify_dev_name_fail, 0);
        }
    }
}
