/*
 * Sets a password for exporting a list of devices as a QR card. The devices arrive as the
 * serializable "allDevice" extra, and the user fills two password fields. Confirm checks the pair
 * with StringUtils4.checkPasswordStrength, then DeviceCardCodec.encode packs the devices with the
 * new password. The encoded string goes to QRCodeActivity as "encodeResult", started for result
 * with request code 88, and a cancelled result from it closes this screen too. Both fields share
 * one routine that gates the confirm button.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.QRCodeActivity;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.mm.android.direct.commonmodule.widget.PasswordEditTextEasy4Ip;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.buss.commonmodule.device.DeviceCardCodec;
import com.lorvirio.db.Device;

import java.util.ArrayList;

/**
 * An activity for device manager password
 */
public class DeviceManagerDeviceCardPwdActivity extends BaseMvpActivity implements View.OnClickListener {
	/**
	 * Read once from the Intent in initData and passed to the encoder without change.
	 */
	private ArrayList<Device> devices;
	private TextView confirmButton;
	private PasswordEditTextEasy4Ip oldPwdEdit;
	private PasswordEditTextEasy4Ip newPwdEdit;
	/**
	 * Confirm is enabled only when both trimmed fields are non-empty; for example "abc" and ""
	 * keeps it disabled at half opacity.
	 */
	protected void updateConfirmButton() {
		if (oldPwdEdit.getText().toString().trim().length() > 0 && newPwdEdit.getText().toString().trim().length() > 0) {
			confirmButton.setEnabled(true);
			confirmButton.setAlpha(1.0f);
		} else {
			confirmButton.setEnabled(false);
			confirmButton.setAlpha(0.5f);
		}
	}
    @Override
	protected void initLayout() {
    	setContentView(R.layout.device_manager_devicecard_pwd);
	}
    @Override
	protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.title_right_text);
        // Starts disabled because both fields start empty; the watchers below turn it on.
        confirmButton.setEnabled(false);
        confirmButton.setAlpha(0.5f);
        confirmButton.setOnClickListener(this);
        oldPwdEdit = (PasswordEditTextEasy4Ip) findViewById(R.id.password_old_text);
        newPwdEdit = (PasswordEditTextEasy4Ip) findViewById(R.id.password_new_text);
        // Both fields get the same filters: a 32-character cap and a RegexInputFilter built from a
        // single space.
        oldPwdEdit.setFilters(new InputFilter[] { new RegexInputFilter(" "), new InputFilter.LengthFilter(32) });
        newPwdEdit.setFilters(new InputFilter[] { new RegexInputFilter(" "), new InputFilter.LengthFilter(32) });

        // Each field has its own watcher, and both call updateConfirmButton, so an edit to either
        // field re-checks the pair.
        oldPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                updateConfirmButton();
            }
        });
        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                updateConfirmButton();
            }
        });
	}
    @Override
	protected void initPresenter() {
	}
    @Override
	protected void initData() {
        devices = (ArrayList<Device>) getIntent().getSerializableExtra("allDevice");
	}

    /**
     * Returns false and shows the matching toast for each of the three listed codes. Any other
     * value returns true.
     */
    protected boolean checkPasswordRules() {
        boolean result = true;

        // The raw field texts are checked here, whereas onClick encodes the trimmed new password.
        int error = StringUtils4.checkPasswordStrength(oldPwdEdit.getText().toString(), newPwdEdit.getText().toString());
        // 60001: passwords differ, 60002: rule not met, 60003: length not met
        if (error == 60001) {
            result = false;
            showToastRes(R.string.common_msg_pwd_modify_dif_pwd, 0);
        } else if (error == 60002) {
            result = false;
            showToastRes(R.string.device_password_rule, 0);
        } else if (error == 60003) {
            result = false;
            showToastRes(R.string.device_password_rule_length, 0);
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any cancelled return, whatever its request code, finishes this activity as well; other
        // results leave it open.
        if (resultCode == Activity.RESULT_CANCELED) {
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left_image:
            finish();
            break;
        case R.id.title_right_text:
            if (checkPasswordRules()) {
        		// Encoding runs only after checkPasswordRules passes, and the trimmed new-password
        		// field supplies the key.
        		String codeResult = DeviceCardCodec.getInstance().encode(devices, newPwdEdit.getText().toString().trim());
        		Intent intent = new Intent(this,QRCodeActivity.class);
        		intent.putExtra("encodeResult",codeResult);
        		startActivityForResult(intent, 88);
            }
            break;
        default:
            break;
        }

    }
    
}
