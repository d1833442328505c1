/*
 * Asks for a device card's password and checks it by decoding the card data with DeviceCardCodec.
 * The encoded data arrives as the "resultString" extra. On confirm, the trimmed input is used as
 * the decode key: a correct key sets result code 99 and closes the screen, while a wrong one shows
 * an error toast and keeps it open. No presenter is used.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.widget.PasswordEditTextEasy4Ip;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.buss.commonmodule.device.DeviceCardCodec;

/**
 * An activity for entering the password of a device card
 */
public class DeviceManagerDeviceCardDePwdActivity extends BaseMvpActivity implements View.OnClickListener {
    /**
     * Set only in initData, and passed to decode as the data to unpack.
     */
    private String deviceSn;
    private TextView confirmButton;
    private PasswordEditTextEasy4Ip newPwdEdit;

    protected void checkPassword() {

        // the key -66 in the decode result marks a wrong password
        if (DeviceCardCodec.getInstance().decode(deviceSn, newPwdEdit.getText().toString().trim()).containsKey(-66)) {
            showToastRes(R.string.login_psw_error, 0);
        } else {
            // The caller receives 99 as the result code; leaving through the back image finishes
            // without setting one.
            setResult(99);
            finish();
        }

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_manager_devicecard_depwd);
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.title_right_text);
        confirmButton.setOnClickListener(this);
        newPwdEdit = (PasswordEditTextEasy4Ip) findViewById(R.id.password_new_text);
        // Input is limited to 32 characters, with a RegexInputFilter built from a single space
        // applied first.
        newPwdEdit.setFilters(new InputFilter[] { new RegexInputFilter(" "), new InputFilter.LengthFilter(32) });
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initData() {
        deviceSn = getIntent().getStringExtra("resultString");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left_image:
            finish();
            break;
        case R.id.title_right_text:
            checkPassword();
            break;
        default:
            break;
        }
    }

}
