package com.mm.android.usermodule.login;


import com.mm.android.usermodule.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.errortip.ErrorMessageMapper;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringUtils2;
import com.mm.android.session.ProviderLocator;
import com.mm.android.usermodule.register.UserVerificationActivity;

import java.lang.ref.WeakReference;

/**
 * The cloud account login screen: account and password, and the ways to register an account or
 * to reset a forgotten password (both in UserVerificationActivity, by email).
 * <p>
 * Opened for a result (the message centre asks with request code 10086) a successful login
 * answers 10087 and closes; otherwise the app goes on to the page given by the "from" extra
 * (AppProvider.goMainActivity: 11 just closes this screen, the others open the main page).
 */
@Route(path = "/UserModule/activity/UserLoginActivity")
public class UserLoginActivity extends BaseFragmentActivity implements View.OnClickListener {

    /** Result code of a successful login, as CommonMessageListActivity expects it. */
    public static final int RESULT_LOGIN_SUCCESS = 10087;

    private static final int REQUEST_REGISTER = 1;
    private static final int REQUEST_RESET_PASSWORD = 2;

    /** USER_VERIFICATION_TYPE of UserVerificationActivity: email account, usage 0 register / 1 reset. */
    static final int TYPE_EMAIL_REGISTER = 1073741824;
    static final int TYPE_EMAIL_RESET_PASSWORD = 1073741824 + 1;

    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView errorTip;
    private View loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_activity_login);
        accountEdit = (EditText) findViewById(R.id.login_account);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        errorTip = (TextView) findViewById(R.id.login_error_tip);
        loginButton = findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
        findViewById(R.id.login_forget_password).setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);
        // The last account is offered again, e.g. after a logout.
        accountEdit.setText(ProviderLocator.getAccountProvider().getAccountName());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_button) {
            login();
        } else if (id == R.id.login_register) {
            UserVerificationActivity.start(this, TYPE_EMAIL_REGISTER, REQUEST_REGISTER);
        } else if (id == R.id.login_forget_password) {
            UserVerificationActivity.start(this, TYPE_EMAIL_RESET_PASSWORD, REQUEST_RESET_PASSWORD);
        } else if (id == R.id.title_back) {
            finish();
        }
    }

    /**
     * Why the input cannot be sent, as a string id, or 0 when it can.
     */
    static int checkInput(String account, String password) {
        if (TextUtils.isEmpty(account)) {
            return R.string.user_login_please_input_account;
        }
        if (TextUtils.isEmpty(password)) {
            return R.string.user_login_please_input_password;
        }
        return 0;
    }

    private void login() {
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        int error = checkInput(account, password);
        if (error != 0) {
            showError(getString(error));
            return;
        }
        errorTip.setVisibility(View.INVISIBLE);
        loginButton.setEnabled(false);
        showProgressRes(R.layout.user_module_common_progressdialog_layout);

        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccount(account);
        // Sent in the same encoded form as the password that registration stored.
        info.setPassword(StringUtils2.encodePassword(password));
        ProviderLocator.getAccountProvider().loginAccount(info, new LoginHandler(this));
    }

    void onLoginResult(Message msg) {
        hideProgress2();
        loginButton.setEnabled(true);
        if (msg.what == 1) {
            Toast.makeText(this, R.string.user_login_success, Toast.LENGTH_SHORT).show();
            if (getCallingActivity() != null) {
                setResult(RESULT_LOGIN_SUCCESS);
                finish();
            } else {
                Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
                ProviderLocator.getAppProvider().goMainActivity(this, bundle);
                finish();
            }
        } else {
            BusinessException exception = msg.obj instanceof BusinessException
                    ? (BusinessException) msg.obj : new BusinessException(msg.arg1);
            showError(ErrorMessageMapper.getErrorMessage(exception, this));
        }
    }

    private void showError(String text) {
        errorTip.setVisibility(View.VISIBLE);
        errorTip.setText(text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new account or a new password comes back with the account it was made for.
        if (resultCode == Activity.RESULT_OK && data != null
                && (requestCode == REQUEST_REGISTER || requestCode == REQUEST_RESET_PASSWORD)) {
            UniAccountUniversalInfo info = (UniAccountUniversalInfo) data.getSerializableExtra("USER_VERIFICATION_PARAMETER");
            if (info != null) {
                accountEdit.setText(info.getAccount());
                passwordEdit.setText(info.getOriginalPassword());
            }
        }
    }

    /**
     * Keeps only a weak reference to the screen, which may be closed before the answer comes.
     */
    private static class LoginHandler extends Handler {
        private final WeakReference<UserLoginActivity> activityRef;

        LoginHandler(UserLoginActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UserLoginActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.onLoginResult(msg);
            }
        }
    }
}
