/*
 * Supplies the email and register identity for the code-entry screen, sets the register title, and
 * starts the code field's countdown through resetValidCode as soon as the views are bound.
 */
package com.mm.android.usermodule.register;


import com.mm.android.usermodule.R;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
public class EmailRegisterValidCodeFragment extends ValidCodeFragment {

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
        resetValidCode();
    }
}
