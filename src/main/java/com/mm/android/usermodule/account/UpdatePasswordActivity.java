/*
 * Changes the account password using an old and a new value typed by the user. Both fields accept
 * only letters, digits and certain ASCII symbols, up to 32 characters. The done button is enabled
 * only while the old field is non-blank and the new one has at least 8 characters after trimming.
 * On tap the new password must pass StringUtils4.isStrongPassword; both values are then encoded
 * with StringUtils2.encode and sent to the account provider, and a true reply shows a success
 * toast and posts FingerprintCancelEvent("0") over EventBus. The screen stays open after success.
 */
package com.mm.android.usermodule.account;


import com.mm.android.usermodule.R;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.errortip.ErrorMessageMapper;
import com.mm.android.mobilecommon.eventbus.event.fingerprint.FingerprintCancelEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.utils.StringUtils2;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.session.ProviderLocator;
import com.mm.android.usermodule.handler.AccountCallback;

import org.greenrobot.eventbus.EventBus;

public class UpdatePasswordActivity extends BaseFragmentActivity implements ClearPasswordEditText.TextChangeListener, CommonTitle.OnTitleClickListener {

    private ClearPasswordEditText oldPasswordEdit;
    private ClearPasswordEditText newPasswordEdit;
    private CommonTitle titleBar;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_activity_setting_update_password);
        registerActionReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity as the change listener of the new-password field.
        newPasswordEdit.setTextChangeListener(null);
    }

    private void registerActionReceiver() {
        oldPasswordEdit = (ClearPasswordEditText) findViewById(R.id.user_module_modify_passwd_old_et);
        oldPasswordEdit.setCopyAble(true);
        oldPasswordEdit.setNeedEye(true);
        newPasswordEdit = (ClearPasswordEditText) findViewById(R.id.user_module_modify_passwd_new_et);
        newPasswordEdit.setCopyAble(true);
        newPasswordEdit.setNeedEye(true);
        doneButton = (Button) findViewById(R.id.user_module_modify_passwd_done_btn);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The strength check runs before the progress dialog, so a weak password only
                // shows a toast and sends nothing.
                if (checkPasswordStrength()) {
                    showProgressRes(R.layout.user_module_progress_dialog);
                    // Encoding uses the raw, untrimmed text, even though isInputValid measured the
                    // trimmed length.
                    String oldPassword = StringUtils2.encode(oldPasswordEdit.getText().toString());
                    String newPassword = StringUtils2.encode(newPasswordEdit.getText().toString());
                    ProviderLocator.getAccountProvider().modifyPassword(oldPassword, newPassword, new AccountCallback() {
                        @Override
                        public void handleBusiness(Message msg) {
                            // Replies that arrive after the activity is marked destroyed are
                            // dropped.
                            if (isMarkedDestroyed()) {
                                return;
                            }
                            hideProgress2();
                            // what == 1 with arg1 == 0 means the request went through, and the
                            // Boolean in msg.obj then says whether the change took effect. Other
                            // replies show a mapped message only when msg.obj is a
                            // BusinessException and are otherwise silent.
                            if (msg.what == 1 && msg.arg1 == 0) {
                                boolean result = (Boolean) msg.obj;
                                if (result) {
                                    showToastRes(R.string.user_account_safe_modify_password_success);
                                    notifyPasswordChanged();
                                } else {
                                    showToastRes(R.string.user_account_safe_modify_password_faild);
                                }
                            } else if (msg.obj instanceof BusinessException) {
                                BusinessException exception = (BusinessException) msg.obj;
                                showToast(ErrorMessageMapper.getErrorMessage(exception, UpdatePasswordActivity.this));
                            }
                        }
                    });
                }
            }
        });

        // Listeners and filters can only be attached after both fields are found. The button's
        // initial state is then computed once, because no text change has fired yet; empty fields
        // leave it disabled.
        unregisterActionReceiver();
        initTitle();
        doneButton.setEnabled(isInputValid());
    }

    /**
     * Sends the same request as the done-button path, but any non-success reply is read as a
     * BusinessException in msg.obj.
     */
    private void changePassword(final String oldPassword,final String newPassword) {
        showProgressRes(R.layout.user_module_progress_dialog);
        ProviderLocator.getAccountProvider().modifyPassword(oldPassword,newPassword, new AccountCallback() {
            @Override
            public void handleBusiness(Message msg) {
                if (isMarkedDestroyed()) {
                    return;
                }
                hideProgress2();
                if (msg.what == 1 && msg.arg1 == 0) {
                    boolean result = (Boolean) msg.obj;
                    if (result) {
                        showToastRes(R.string.user_account_safe_modify_password_success);
                        notifyPasswordChanged();
                    } else {
                        showToastRes(R.string.user_account_safe_modify_password_faild);
                    }
                } else {
                    BusinessException exception = (BusinessException) msg.obj;
                    showToast(ErrorMessageMapper.getErrorMessage(exception, UpdatePasswordActivity.this));
                }
            }
        });
    }

    private void unregisterActionReceiver() {
        newPasswordEdit.setTextChangeListener(this);
        oldPasswordEdit.setTextChangeListener(this);
        // The negated class allows letters, digits and printable ASCII symbols except space, '"',
        // '&', '\'', ':' and ';'. LengthFilter caps each field at 32 characters.
        newPasswordEdit.setFilters(new InputFilter[]{
        		new RegexInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)});
        oldPasswordEdit.setFilters(new InputFilter[]{
        		new RegexInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)});
    }

    private void initTitle() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.user_module_title_back, 0, R.string.user_account_safe_modify_password);
        titleBar.setOnTitleClickListener(this);

    }

    /**
     * Reached from the right title button; it encodes both fields, then submits only if the new
     * password is strong enough.
     */
    private void submitPassword() {
        final String newPassword = StringUtils2.encode(newPasswordEdit.getText().toString());
        final String oldPassword = StringUtils2.encode(oldPasswordEdit.getText().toString());
        if (checkPasswordStrength()) {
            changePassword(oldPassword,newPassword);
        }

    }

    private boolean checkPasswordStrength() {
        boolean result;
        if (!StringUtils4.isStrongPassword(newPasswordEdit.getText().toString())) {
            showToastRes(R.string.user_register_or_forget_pwd_pwd_setted_too_simple);
            result = false;
        } else {
            result = true;
        }
        return result;
    }


    private void notifyPasswordChanged() {
        // Notifies EventBus subscribers of FingerprintCancelEvent once the server has accepted the
        // new password.
        EventBus.getDefault().post(new FingerprintCancelEvent("0"));
    }

    private boolean isInputValid() {
        // Example: old "x" with new "abc1234" (7 characters) keeps the button disabled, while new
        // " abcd1234 " trims to 8 characters and enables it. Old input made only of whitespace
        // counts as empty.
        return oldPasswordEdit.getText().toString().trim().length() > 0 && newPasswordEdit.getText().toString().trim().length() >= 8;
    }

    @Override
    public void onCommonTitleClick(int titleId) {
        switch (titleId) {
            case CommonTitle.ID_LEFT:
                finish();
                break;
            case CommonTitle.ID_RIGHT:
                submitPassword();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeChanged(EditText editText, CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onChanged(EditText editText, CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterChanged(EditText editText, Editable s) {
        // Fires for edits in either field, since both register this activity as their listener.
        doneButton.setEnabled(isInputValid());
    }

}
