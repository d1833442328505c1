/*
 * Asks for a single password, checks it against the password rules, and uses it to encode the
 * device list from the allDevice extra into a string that QRCodeActivity displays. Only the
 * old-password field is shown; the new-password field is hidden at setup but still watched. Both
 * watchers refresh the confirm button, which is enabled only while the trimmed old password is
 * non-empty. Tapping the button validates the password, encodes the list and starts QRCodeActivity
 * for result; a cancelled result closes this screen too.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import com.mm.android.direct.cctv.devicemanager.QRCodeActivity;


import com.mm.android.devicemodule.R;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;
import com.mm.buss.commonmodule.device.DeviceListCodec;
import com.lorvirio.db.Device;

import java.util.ArrayList;

/**
 * 备份设备配置
 */
public class DeviceManagerDeviceCardPwdActivity extends BaseMvpActivity implements View.OnClickListener {
    private TextView rightText;
    private PasswordEditTextEasy4Ip oldPasswordEditText;
    private PasswordEditTextEasy4Ip newPasswordEditText;
    private ArrayList<Device> allDevices;

    /**
     * Only the visible old field is read, so text in the hidden new field never changes the
     * button. The disabled state is shown at half opacity.
     */
    protected void updateConfirmButton() {
        String oldPwd = oldPasswordEditText.getText().toString().trim();
        if (oldPwd.length() > 0) {
            rightText.setEnabled(true);
            rightText.setAlpha(1f);
        } else {
            rightText.setEnabled(false);
            rightText.setAlpha(0.5f);
        }
    }

    @Override
    protected void initViews() {
        super.setContentView(R.layout.device_module_device_manager_devicecard_pwd);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        rightText = findViewById(R.id.title_right_text);
        rightText.setEnabled(false);
        rightText.setAlpha(0.5f);
        rightText.setOnClickListener(this);
        oldPasswordEditText = findViewById(R.id.password_old_text);
        newPasswordEditText = findViewById(R.id.password_new_text);
        // Input is capped at 32 characters, and a RegexInputFilter built from a single space is
        // applied ahead of that cap.
        oldPasswordEditText.setFilters(new InputFilter[]{new RegexInputFilter(" "), new InputFilter.LengthFilter(32)});
        newPasswordEditText.setVisibility(View.GONE);
        oldPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButton();
            }
        });

        newPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButton();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {
        // The serialized extra is cast to an ArrayList without a check; onClick later passes it to
        // the encoder.
        allDevices = (ArrayList<Device>) getIntent().getSerializableExtra("allDevice");
    }

    protected boolean checkPasswordRule() {
        String oldPwd = oldPasswordEditText.getText().toString();
        // The same string goes in as both arguments. Codes 60001, 60002 and 60003 each show their
        // own toast and reject, and any other code accepts. The check sees the untrimmed text,
        // while the encoder later receives it trimmed.
        String newPwd = oldPwd;
        int check = StringUtils4.checkPasswordStrength(oldPwd, newPwd);
        if (check == 60001) {
            showToastRes(R.string.common_msg_pwd_modify_dif_pwd, Toast.LENGTH_SHORT);
            return false;
        } else if (check == 60002) {
            showToastRes(R.string.device_password_rule, Toast.LENGTH_SHORT);
            return false;
        } else if (check == 60003) {
            showToastRes(R.string.device_password_rule_length, Toast.LENGTH_SHORT);
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Leaving the QR screen with back also closes this one. The
        // request code is not checked.
        if (resultCode == RESULT_CANCELED) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
            return;
        } else if (v.getId() == R.id.title_right_text) {
            if (!checkPasswordRule()) return;
            // The device list and the trimmed password together produce the string handed on under
            // encodeResult.
            String contents = DeviceListCodec.getInstance().encodeDevices(allDevices, oldPasswordEditText.getText().toString().trim());
            Intent intent = new Intent(this, QRCodeActivity.class);
            intent.putExtra("encodeResult", contents);
            // onActivityResult does not match request code 88; it looks only at the result code.
            startActivityForResult(intent, 88);
        }

    }
}
