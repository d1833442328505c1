/*
 * Provides the shared code-entry view for the second verification step. This abstract fragment
 * binds the title, tip, code field, submit button and error tip, then lets subclasses set the
 * title and start the countdown in setupViews. getPresenterClass picks the subclass with the same
 * type and usage mapping as AccountInputFragment.getPresenterClass, and the owning presenter
 * drives the view through the setters here.
 */
package com.mm.android.usermodule.register;


import com.mm.android.usermodule.R;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.usermodule.base.view.BaseFragment2;
import com.mm.android.usermodule.util.RegisterTypeUtils;
import com.mm.android.usermodule.widget.ValidEditTextView;

public abstract class ValidCodeFragment extends BaseFragment2 {

    private TextView titleView;

    private TextView validCodeTip;

    private ValidEditTextView validCodeEdit;

    private TextView submitButton;

    private TextView errorTip;

    public static Class<? extends ValidCodeFragment> getPresenterClass(int arg) {
        // account type: 0 phone, 1073741824 email; usage: 0 register, 1 reset password
        int type = RegisterTypeUtils.getAccountType(arg);
        int method = RegisterTypeUtils.getUsage(arg);
        // Unmatched combinations keep this default; for example type 0 with usage 1 gives
        // PhoneResetValidCodeFragment.
        Class<? extends ValidCodeFragment> presenterClass = PhoneRegisterValidCodeFragment.class;
        if (type == 0) {
            if (method == 0) {
                presenterClass = PhoneRegisterValidCodeFragment.class;
            } else if (method == 1) {
                presenterClass = PhoneResetValidCodeFragment.class;
            }
        } else if (type == 1073741824) {
            if (method == 0) {
                presenterClass = EmailRegisterValidCodeFragment.class;
            } else if (method == 1) {
                presenterClass = EmailResetValidCodeFragment.class;
            }
        }
        return presenterClass;
    }

    public void addValidCodeWatcher(TextWatcher watcher){
        validCodeEdit.addTextWatcher(watcher);
    }

    public void resetValidCode() {
        // Starts the field's countdown; subclasses call this from setupViews, and the presenter
        // calls it again after each successful code request.
        validCodeEdit.startCountDown();
    }

    public String getValidCode() {
        return validCodeEdit.getValidCode();
    }

    public void setValidCodeTip(String text){
        validCodeTip.setText(text);
    }

    public void setTitle(int resId){
        titleView.setText(resId);
    }

    public void showError(String errorText) {
        errorTip.setVisibility(View.VISIBLE);
        errorTip.setText(errorText);
    }

    public void hideError() {
        // INVISIBLE rather than GONE keeps the error row's space, so the layout does not shift as
        // errors come and go.
        errorTip.setVisibility(View.INVISIBLE);
    }

    public void setSubmitEnabled(boolean enable) {
        submitButton.setEnabled(enable);
        // Half opacity marks the disabled state, and full opacity is restored when enabled.
        if (enable) {
            submitButton.setAlpha(1.0f);
        } else {
            submitButton.setAlpha(0.5f);
        }
    }

    public void setValidCodeClickListener(ValidEditTextView.ValidCodeRequestListener listener){
        validCodeEdit.setValidCodeOnclickListener(listener);
    }

    @Override
    public void initViews() {
        super.initViews();
        titleView = (TextView) findView(R.id.title_name);
        validCodeTip = (TextView) findView(R.id.valide_code_tip);
        validCodeEdit = (ValidEditTextView) findView(R.id.et_valid_code);
        submitButton = (TextView) findView(R.id.submit_button);
        errorTip = (TextView) findView(R.id.error_tip);
        // Called last so that each subclass's setupViews can use every bound view.
        setupViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dmss_user_module_user_verification_step_2_fragment;
    }

    public abstract UniAccountUniversalInfo.AccountType getAccountType();

    public abstract UniAccountUniversalInfo.Usage getUsage();

    public abstract void setupViews();
}
