/*
 * Configures the account screen for phone registration: country tip and agreement row shown,
 * change-method link hidden, and the account field capped at 11 characters with phone input.
 * Submit is enabled only when the number has 11 characters, the password at least 8 and the
 * agreement toggle is on. The check runs after each edit in either field and after each toggle.
 */
package com.mm.android.usermodule.register;


import com.mm.android.usermodule.R;
import android.text.Editable;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
public class PhoneRegisterFragment extends AccountInputFragment {

    private com.mm.android.mobilecommon.widget.SimpleTextWatcher textWatcher = new com.mm.android.mobilecommon.widget.SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            setSubmitEnabled(isPhoneValid() && isPasswordValid() && isEyeOn());
        }
    };

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Phone;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.Register;
    }

    @Override
    public void setupViews() {
        setTitle(R.string.user_register_register_account);
        setCountryTipVisible(true);
        setChangeMethodVisible(false);
        setProtocolVisible(true);
        setAccountHint(R.string.user_register_or_forget_pwd_please_input_phone);
        setChangeMethodText(R.string.user_forget_pwd_get_password_by_email);
        addAccountWatcher(textWatcher);
        addPasswordWatcher(textWatcher);
        setSubmitEnabled(false);
    }

    @Override
    public void togglePasswordVisible() {
        super.togglePasswordVisible();
        // Rechecks after super flips the tag, because toggling does not fire the text watcher.
        setSubmitEnabled(isPhoneValid() && isPasswordValid() && isEyeOn());
    }
}
