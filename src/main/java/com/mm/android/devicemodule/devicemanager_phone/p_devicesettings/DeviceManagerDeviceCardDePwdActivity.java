/*
 * Asks for the password that protects a device-list string passed as "resultString" and tries to
 * import that list through DeviceListCodec. If the returned map has a -66 key, a password-error
 * toast is shown and the screen stays open. Any other result sets result code 99 and closes the
 * screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import java.util.List;


import com.mm.android.devicemodule.R;
import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;
import com.mm.buss.commonmodule.device.DeviceListCodec;

import java.util.Map;

public class DeviceManagerDeviceCardDePwdActivity extends BaseMvpActivity implements View.OnClickListener {
    private PasswordEditTextEasy4Ip newPasswordEditText;
    private TextView rightText;
    private String resultString;

    protected void verifyPassword() {
        String content = newPasswordEditText.getText().toString().trim();
        // The trimmed password and the string saved in initEvents go to importDevicesWithKey, so
        // initEvents must have run before confirm is pressed.
        Map<Integer, List<Integer>> resultMap = DeviceListCodec.getInstance().importDevicesWithKey(resultString, content);
        if (resultMap.containsKey(-66)) {
            showToastRes(R.string.login_psw_error, Toast.LENGTH_SHORT);
        } else {
            // 99 is the only result this screen sets on success; backing out through the title
            // button finishes without setting a result.
            setResult(99);
            finish();
        }

    }

    @Override
    protected void initViews() {
        super.setContentView(R.layout.device_module_device_manager_devicecard_depwd);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        rightText = findViewById(R.id.title_right_text);
        rightText.setOnClickListener(this);
        newPasswordEditText = findViewById(R.id.password_new_text);
        // Input passes through a RegexInputFilter built from " " and is capped at 32 characters.
        newPasswordEditText.setFilters(new InputFilter[]{new RegexInputFilter(" "), new InputFilter.LengthFilter(32)});
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {
        resultString = getIntent().getStringExtra("resultString");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
            return;
        } else if (v.getId() == R.id.title_right_text) {
            verifyPassword();
        }

    }
}
