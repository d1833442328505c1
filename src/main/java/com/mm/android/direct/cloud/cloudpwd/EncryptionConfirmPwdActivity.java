/*
 * Collects a new record encryption password twice and validates it. It then sets the password as
 * the device's crypt key and reports back to the screen that launched it. onCreate runs initData
 * before initViews, so deviceSn and progressHelper exist before any view can trigger a request. On
 * confirm, checkInput gates the work. cryptKeyRequest calls Easy4IpComponentApi and, on result
 * 20000, also updates the local DeviceEntity. modifyResultCallback then closes the progress dialog
 * and either returns result 163 with a "success" extra or shows a failure toast.
 */
package com.mm.android.direct.cloud.cloudpwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.JsonUtil;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cloud.helper.PasswordChecker;
import com.mm.android.direct.cloud.helper.PasswordInputFilter;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.task.TaskRunner;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.session.ProviderLocator;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class EncryptionConfirmPwdActivity extends BaseActivity implements View.OnClickListener {
    private TaskRunner progressHelper;
    /**
     * Read from the "devSN" extra. It is sent with the new key, used to find the local device row
     * and compared with the password in checkInput. getStringExtra returns null when the extra is
     * missing, which replaces this empty default.
     */
    private String deviceSn = "";
    private ClearPasswordEditText passwordInput;
    private ClearPasswordEditText passwordAgainInput;
    private Button confirmButton;
    /**
     * Shared by both inputs, so an edit in either field re-evaluates the confirm button. The
     * button is enabled at full opacity only while both fields hold text; otherwise it is disabled
     * and half transparent.
     */
    private ClearPasswordEditText.TextChangeListener textChangeListener = new ClearPasswordEditText.TextChangeListener() {
        public void beforeTextChanged(EditText view, CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(EditText view, Editable s) {
            if (EncryptionConfirmPwdActivity.this.hasInput()) {
                EncryptionConfirmPwdActivity.this.confirmButton.setAlpha(1.0F);
                EncryptionConfirmPwdActivity.this.confirmButton.setEnabled(true);
            } else {
                EncryptionConfirmPwdActivity.this.confirmButton.setAlpha(0.5F);
                EncryptionConfirmPwdActivity.this.confirmButton.setEnabled(false);
            }
        }

        public void onTextChanged(EditText view, CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * The progress dialog is dismissed first in every case. On 20000 it shows the success toast,
     * returns result 163 with the "success" extra that EncryptionForgetPwdActivity checks, and
     * closes. Any other value keeps the screen open with a failure toast, so the user can try
     * again.
     */
    Action1<Integer> modifyResultCallback = new Action1<Integer>() {
        @Override
        public void call(Integer integer) {
            EncryptionConfirmPwdActivity.this.dismissProgressDialog();
            if (integer == 20000) {
                EncryptionConfirmPwdActivity.this.showToast(R.string.common_msg_pwd_modify_success, 20000);
                Intent intent = new Intent();
                intent.putExtra("success", "success");
                EncryptionConfirmPwdActivity.this.setResult(163, intent);
                EncryptionConfirmPwdActivity.this.finish();
            } else {
                EncryptionConfirmPwdActivity.this.showToast(R.string.common_msg_pwd_modify_faild, 0);
            }
        }
    };

    /**
     * Parses the JSON reply of SetRecordCryptKey into an int, which is emitted to the subscriber
     * whatever its value. Only on 20000 is the local device record touched, so a rejected key
     * never reaches the database.
     */
    Observable.OnSubscribe cryptKeyRequest = new Observable.OnSubscribe<Integer>() {
        @Override
        public void call(Subscriber<? super Integer> subscriber) {
            Easy4IpComponentApi api = Easy4IpComponentApi.instance();
            int result = JsonUtil.parseJSONToResult(api.SetRecordCryptKey(deviceSn, getPassword()));
            if (result == 20000) {
                String token = ProviderLocator.getAccountProvider().getToken();
                // Also store the new password on the local device record
                if (token != null && token.length() != 0 && getPassword() != null && getPassword().length() != 0) {
                    // The row is looked up by the same serial the API call used, so the stored
                    // cloud password matches the key just set.
                    DeviceDao deviceDao = DeviceDao.getInstance(EncryptionConfirmPwdActivity.this, ProviderLocator.getAccountCustomProvider().getUsername(3));
                    DeviceEntity entity = deviceDao.getDeviceBySN(deviceSn);
                    entity.setCloudFreePwd(getPassword());
                    deviceDao.updateDevice(entity);
                }
            }
            subscriber.onNext(result);
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.encryption_step_password);
        this.initData();
        this.initViews();
    }

    private void initData() {
        this.progressHelper = new TaskRunner();
        Intent intent = this.getIntent();
        if (intent != null) {
            this.deviceSn = intent.getStringExtra("devSN");
        }

    }

    private void initViews() {
        ((ImageView) findViewById(R.id.title_back)).setOnClickListener(this);
        this.passwordInput = (ClearPasswordEditText) findViewById(R.id.et_input_psw);
        this.passwordInput.setNeedEye(true);
        this.passwordInput.setCopyAble(true);
        this.passwordInput.setFilters(new InputFilter[]{new PasswordInputFilter(), new InputFilter.LengthFilter(32)});
        this.passwordInput.setTextChangeListener(this.textChangeListener);
        this.passwordInput.requestFocus();
        this.passwordAgainInput = (ClearPasswordEditText) this.findViewById(R.id.et_input_psw_again);
        this.passwordAgainInput.setNeedEye(true);
        this.passwordAgainInput.setCopyAble(true);
        this.passwordAgainInput.setFilters(new InputFilter[]{new PasswordInputFilter(), new InputFilter.LengthFilter(32)});
        this.passwordAgainInput.setTextChangeListener(this.textChangeListener);
        this.confirmButton = (Button) this.findViewById(R.id.encryption_confirm);
        this.confirmButton.setOnClickListener(this);
    }

    private boolean hasInput() {
        // Checks the raw, untrimmed text, so whitespace alone enables the button. getPassword
        // later trims it, and the empty result goes to PasswordChecker.
        return !TextUtils.isEmpty(this.passwordInput.getText().toString()) && !TextUtils.isEmpty(this.passwordAgainInput.getText().toString());
    }

    /**
     * Returns false after showing a toast for each problem found. Codes 59999, 60002 and 60003
     * give the length rule message, 60001 gives the mismatch message, and any other code passes.
     * The serial comparison runs even after a code has failed, so one tap can show two toasts.
     */
    private boolean checkInput() {
        boolean flag = true;
        String password = this.getPassword();
        switch (PasswordChecker.check(password, this.getPasswordAgain())) {
            case 59999:
            case 60002:
            case 60003:
                this.showToast(R.string.device_password_rule_length, 0);
                flag = false;
                break;
            case 60001:
                this.showToast(R.string.common_msg_pwd_modify_dif_pwd, 0);
                flag = false;
        }

        if (password.equals(this.deviceSn)) {
            this.showToast(R.string.device_modify_password_rule_no_sn, 0);
            flag = false;
        }

        return flag;
    }

    /**
     * Trimmed text of the first field. cryptKeyRequest calls this each time it needs the value.
     */
    public String getPassword() {
        return this.passwordInput.getText().toString().trim();
    }

    public String getPasswordAgain() {
        return this.passwordAgainInput.getText().toString().trim();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                this.finish();
                break;
            case R.id.encryption_confirm:
                if (this.checkInput()) {
                    this.showProgressDialog(R.string.common_msg_wait, false);
                    // The request starts only after checkInput passes, and modifyResultCallback
                    // closes the dialog opened here.
                    this.progressHelper.subscribe(modifyResultCallback, cryptKeyRequest);
                }
        }

    }
}
