/*
 * Supplies the email and reset-password identity for the code-entry screen, sets the
 * forget-password title, and starts the code field's countdown through resetValidCode once the
 * views are bound.
 */
package com.mm.android.usermodule.register;


import com.mm.android.usermodule.R;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
public class EmailResetValidCodeFragment extends ValidCodeFragment {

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
        resetValidCode();
    }
}
