/*
 * Configures the account screen for resetting a password by email: forget-password title, no
 * country tip, agreement row hidden, and the change-method link shown for every app type except 1.
 * Unlike registration, submit needs only a valid email and a password of at least 8 characters.
 * The agreement toggle plays no part, so togglePasswordVisible keeps the base behaviour.
 */
package com.mm.android.usermodule.register;


import com.mm.android.usermodule.R;
import android.text.Editable;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.session.ProviderLocator;
public class EmailResetPasswordFragment extends AccountInputFragment {

    private com.mm.android.mobilecommon.widget.SimpleTextWatcher textWatcher = new com.mm.android.mobilecommon.widget.SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            setSubmitEnabled(isEmailValid() && isPasswordValid());
        }
    };

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Email;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.ResetPassword;
    }

    @Override
    public void setupViews() {
        setTitle(R.string.user_forget_pwd_forget_pwd);
        setCountryTipVisible(false);
        setChangeMethodVisible(ProviderLocator.getAppProvider().getAppType() != 1);
        setProtocolVisible(false);
        setAccountHint(R.string.user_register_or_forget_pwd_please_input_email);
        setChangeMethodText(R.string.user_forget_pwd_get_password_by_phone);
        addUsernameWatcher(textWatcher);
        addPasswordWatcher(textWatcher);
        setSubmitEnabled(false);
    }

}
