/*
 * Configures the account screen for email registration: country tip and change-method link hidden,
 * agreement row shown, and the username filters on the account field. Submit is enabled only when
 * the email is valid, the password has at least 8 characters and the agreement toggle is on. The
 * same check runs after each edit in either field and after each toggle.
 */
package com.mm.android.usermodule.register;


import com.mm.android.usermodule.R;
import android.text.Editable;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
public class EmailRegisterFragment extends AccountInputFragment {

    private com.mm.android.mobilecommon.widget.SimpleTextWatcher textWatcher = new com.mm.android.mobilecommon.widget.SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            setSubmitEnabled(isEmailValid() && isPasswordValid() && isEyeOn());
        }
    };

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Email;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.Register;
    }

    @Override
    public void setupViews() {
        setTitle(R.string.user_register_register_account);
        setCountryTipVisible(false);
        setChangeMethodVisible(false);
        setProtocolVisible(true);
        setAccountHint(R.string.user_register_or_forget_pwd_please_input_email);
        setChangeMethodText(R.string.user_forget_pwd_get_password_by_phone);
        addUsernameWatcher(textWatcher);
        addPasswordWatcher(textWatcher);
        // Starts disabled because the watcher only fires on later edits.
        setSubmitEnabled(false);
    }

    @Override
    public void togglePasswordVisible() {
        // Calls super first so that isEyeOn reads the flipped value.
        super.togglePasswordVisible();
        setSubmitEnabled(isEmailValid() && isPasswordValid() && isEyeOn());
    }
}
