/*
 * Configures the account screen for resetting a password by phone: country tip and change-method
 * link always shown, agreement row hidden. Submit needs an 11-character number and a password of
 * at least 8 characters, checked after each edit; the agreement toggle plays no part.
 */
package com.mm.android.usermodule.register;


import com.mm.android.usermodule.R;
import android.text.Editable;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
public class PhoneResetPasswordFragment extends AccountInputFragment {

    private com.mm.android.mobilecommon.widget.SimpleTextWatcher textWatcher = new com.mm.android.mobilecommon.widget.SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            setSubmitEnabled(isPhoneValid() && isPasswordValid());
        }
    };


    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Phone;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.ResetPassword;
    }

    @Override
    public void setupViews() {
        setTitle(R.string.user_forget_pwd_forget_pwd);
        setCountryTipVisible(true);
        setChangeMethodVisible(true);
        setProtocolVisible(false);
        setAccountHint(R.string.user_register_or_forget_pwd_please_input_phone);
        setChangeMethodText(R.string.user_forget_pwd_get_password_by_email);
        addAccountWatcher(textWatcher);
        addPasswordWatcher(textWatcher);
        // Starts disabled because the watcher has not fired yet.
        setSubmitEnabled(false);
    }
}
