package com.mm.android.direct.more.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.logic.utility.Aes256Utiles;

/**
 * The app lock: a switch and the password that SplashActivity and MyApplication then ask for
 * through PwdDialogActivity (type 1). Kept where they read it: "dss_password" holds isOpen (1 when
 * on) and the password, AES-encrypted with the key PwdDialogActivity decrypts with (isAes true).
 */
public class PasswordSettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String AES_KEY = "AES_KEY_PLACEHOLDER";
    private ImageView protectSwitch;
    private View passwordFields;
    private EditText newPassword;
    private EditText confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_password_setting);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.local_cfg_pwd_protect);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        protectSwitch = (ImageView) findViewById(R.id.pwd_protect_switch);
        passwordFields = findViewById(R.id.pwd_protect_fields);
        newPassword = (EditText) findViewById(R.id.pwd_protect_new);
        confirmPassword = (EditText) findViewById(R.id.pwd_protect_confirm);
        protectSwitch.setOnClickListener(this);
        findViewById(R.id.pwd_protect_save).setOnClickListener(this);
        setProtected(getSharedPreferences("dss_password", Context.MODE_PRIVATE).getInt("isOpen", 0) == 1);
    }

    private void setProtected(boolean on) {
        protectSwitch.setSelected(on);
        protectSwitch.setImageResource(on ? R.drawable.common_body_switchon_n : R.drawable.common_body_switchoff_n);
        passwordFields.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    /**
     * Switched off, the lock and its password are cleared. Switched on, the new password must be
     * given twice alike; it then replaces the stored one.
     */
    private void save() {
        SharedPreferences.Editor editor = getSharedPreferences("dss_password", Context.MODE_PRIVATE).edit();
        if (!protectSwitch.isSelected()) {
            editor.putInt("isOpen", 0).remove("password").remove("isAes").commit();
            setResult(RESULT_OK);
            finish();
            return;
        }
        String password = newPassword.getText().toString();
        if (password.isEmpty()) {
            showToastById(R.string.more_pwd_protect_empty);
            return;
        }
        if (!password.equals(confirmPassword.getText().toString())) {
            showToastById(R.string.more_pwd_protect_mismatch);
            return;
        }
        editor.putInt("isOpen", 1).putString("password", Aes256Utiles.encrypt(AES_KEY, password))
                .putBoolean("isAes", true).commit();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.pwd_protect_switch) {
            setProtected(!protectSwitch.isSelected());
        } else if (id == R.id.pwd_protect_save) {
            save();
        }
    }
}
