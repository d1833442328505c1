/*
 * Second step of resetting a device's record password: the user proves control of the signed-in
 * account with an emailed verification code. Tapping the countdown view asks
 * ValidCodeManager.sendValidCode for a code and, on success, starts a 60-second countdown. Tapping
 * next sends the typed code to verifyValidCode. A success there opens EncryptionConfirmPwdActivity
 * for a result, passing along the device serial. When that screen returns 163 with "success", this
 * activity hands the same result to its own caller and closes. It implements ForgetPwdView so the
 * manager can drive the same screen.
 */
package com.mm.android.direct.cloud.cloudpwd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cloud.helper.ValidCodeCountDownTimer;
import com.mm.android.direct.commonmodule.widget.ClearEditText;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.errortip.ErrorMessageMapper;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.mm.android.session.ProviderLocator;
import com.mm.android.usermodule.handler.AccountCallback;

public class EncryptionForgetPwdActivity extends BaseActivity implements View.OnClickListener, ForgetPwdView {
    /**
     * Created with this activity as both the Context and the ForgetPwdView.
     */
    private ValidCodeManager presenter;
    private TextView accountNameView;
    private TextView countDownView;
    private ClearEditText codeInput;
    private Button nextButton;
    private String account;
    private String deviceSn;
    /**
     * Kept so onDestroy can cancel a running countdown.
     */
    private ValidCodeCountDownTimer countDownTimer;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.encryption_step_code);
        this.initData();
        this.initViews();
    }

    private void initData() {
        this.presenter = new ValidCodeManager(this, this);
        Intent intent = this.getIntent();
        if (intent != null) {
            this.deviceSn = intent.getStringExtra("devSN");
            // The account comes from the account provider, not from the intent, but it is read
            // only when a launching intent exists.
            this.account = ProviderLocator.getAccountProvider().getAccount();
        }

    }

    private void initViews() {
        ((ImageView) findViewById(R.id.title_back)).setOnClickListener(this);
        this.accountNameView = (TextView) findViewById(R.id.account_username);
        // Only the display is masked; the requests below send the full account.
        this.accountNameView.setText(StringUtils4.maskEmail(this.account));
        this.nextButton = (Button) this.findViewById(R.id.register_code_next);
        this.nextButton.setOnClickListener(this);
        this.countDownView = (TextView) this.findViewById(R.id.register_code_count_down);
        this.countDownView.setText(R.string.cloud_valid_code_send);
        this.countDownView.setOnClickListener(this);
        this.codeInput = (ClearEditText) this.findViewById(R.id.register_code);
        // The regex matches any character that is not an ASCII letter or digit, and the input is
        // capped at 12 characters.
        this.codeInput.setFilters(new InputFilter[]{new RegexInputFilter("[^0-9A-Za-z]"), new InputFilter.LengthFilter(12)});
        this.codeInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Next is enabled at full opacity only while the code field holds text.
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    EncryptionForgetPwdActivity.this.nextButton.setAlpha(1.0F);
                    EncryptionForgetPwdActivity.this.nextButton.setEnabled(true);
                } else {
                    EncryptionForgetPwdActivity.this.nextButton.setAlpha(0.5F);
                    EncryptionForgetPwdActivity.this.nextButton.setEnabled(false);
                }

            }
        });
    }

    public void hideWaiting() {
        this.dismissProgressDialog();
    }

    public void startCountDown(int timerInSec) {
        // Seconds become milliseconds with a 1000 ms interval; startCountDown(60) gives a 60000 ms
        // timer on countDownView.
        this.countDownTimer = new ValidCodeCountDownTimer(this, this.countDownView, (long) (timerInSec * 1000), 1000L);
        this.countDownTimer.start();
    }

    public void showMessage(int resId, int what) {
        this.showToast(resId, what);
    }

    public void navigateToConfirm() {
        Intent intent = new Intent();
        intent.putExtra("devSN", this.deviceSn);
        intent.setClass(this, EncryptionConfirmPwdActivity.class);
        // Request code 99 is not checked on return. onActivityResult looks only at the result code
        // and the extra.
        this.startActivityForResult(intent, 99);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes success up the chain: the same intent becomes this activity's result, so the
        // caller sees the same "success" extra. Any other result leaves this screen open, and
        // super is called in every case.
        if (resultCode == 163 && data != null) {
            String result = data.getStringExtra("success");
            if ("success".equals(result)) {
                this.setResult(163, data);
                this.finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onDestroy() {
        // Stops the countdown so it does not keep updating countDownView after the activity is
        // gone.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }

        super.onDestroy();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                this.finish();
                break;
            case R.id.register_code_count_down:
                this.showProgressDialog(R.string.common_msg_wait, false);
                // Builds an email account request for cloud storage usage. The next button sends
                // the same fields again, plus the trimmed code.
                UniAccountUniversalInfo info1 = new UniAccountUniversalInfo();
                info1.setAccountType(UniAccountUniversalInfo.AccountType.Email);
                info1.setUsage(UniAccountUniversalInfo.Usage.CloudStorage);
                info1.setAccount(this.account);
                presenter.sendValidCode(info1, new AccountCallback() {
                    @Override
                    public void handleBusiness(Message msg) {
                        // A reply can arrive after the user has left. Returning early here avoids
                        // touching the dialog or showing toasts on a finishing activity.
                        if (EncryptionForgetPwdActivity.this.isFinishing()) {
                            return;
                        }

                        EncryptionForgetPwdActivity.this.dismissProgressDialog();
                        // what == 1 alone means the code was sent; the Boolean in obj is not read.
                        // Any other message is cast to a BusinessException. Its code 2026 gets the
                        // limit message, and every other code gets the text from
                        // ErrorMessageMapper.
                        if (msg.what == 1) {
                            EncryptionForgetPwdActivity.this.showMessage(R.string.user_verify_valid_code_valid_code_sent, 20000);
                            EncryptionForgetPwdActivity.this.startCountDown(60);
                        } else {
                            BusinessException exception = (BusinessException) msg.obj;
                            if (exception.errorCode == 2026) {
                                EncryptionForgetPwdActivity.this.showToast(R.string.mobile_common_bec_user_valid_is_limit, 0);
                            } else {
                                EncryptionForgetPwdActivity.this.showToastText(ErrorMessageMapper.getErrorMessage(exception, EncryptionForgetPwdActivity.this), 0);
                            }
                        }

                    }
                });
                break;
            case R.id.register_code_next:
                this.showProgressDialog(R.string.common_msg_wait, false);
                UniAccountUniversalInfo info = new UniAccountUniversalInfo();
                info.setAccountType(UniAccountUniversalInfo.AccountType.Email);
                info.setUsage(UniAccountUniversalInfo.Usage.CloudStorage);
                info.setAccount(this.account);
                info.setValideCode(this.codeInput.getText().toString().trim());
                presenter.verifyValidCode(info, new AccountCallback() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (EncryptionForgetPwdActivity.this.isFinishing()) {
                            return;
                        }

                        EncryptionForgetPwdActivity.this.dismissProgressDialog();
                        // The String in obj is ignored: what == 1 leads straight to the confirm
                        // screen with deviceSn.
                        if (msg.what == 1) {
                            EncryptionForgetPwdActivity.this.navigateToConfirm();
                        } else {
                            BusinessException exception = (BusinessException) msg.obj;
                            EncryptionForgetPwdActivity.this.showToastText(ErrorMessageMapper.getErrorMessage(exception, EncryptionForgetPwdActivity.this), 0);
                        }

                    }
                });
        }

    }
}
