/*
 * Holds the widgets of the verification-code step and exposes setters that the step-2 fragment
 * uses for titles, tips, button text and listeners, plus a reader for the typed code. initViews
 * looks up every widget, so none of the other methods work before it runs.
 */
package com.mm.android.usermodule.bind;

import android.support.annotation.StringRes;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.view.BaseFragment2;
import com.mm.android.usermodule.widget.ValidEditTextView;

public class UserValidCodeView extends BaseFragment2 {
    private CommonTitle titleBar;
    private TextView validCodeTip;
    private ValidEditTextView validCodeInput;
    private TextView submitButton;
    private TextView tipView;
    private TextView errorTip;

    @Override
    public int getLayoutId() {
        return R.layout.user_module_user_change_step_2_fragment;
    }

    public void addValidCodeWatcher(TextWatcher textWatcher) {
        validCodeInput.addTextWatcher(textWatcher);
    }

    public void setTitleClickListener(CommonTitle.OnTitleClickListener listener) {
        titleBar.setOnTitleClickListener(listener);
    }

    public void setValidCodeClickListener(ValidEditTextView.ValidCodeRequestListener listener) {
        validCodeInput.setValidCodeOnclickListener(listener);
    }

    public void showErrorTip(String errorText) {
        // Makes the error line visible with the given text; nothing in this class hides it again.
        errorTip.setVisibility(View.VISIBLE);
        errorTip.setText(errorText);
    }

    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    public void setValidCodeTip(String text) {
        validCodeTip.setText(text);
    }

    public void setTipVisible(boolean visible) {
        // Drives the extra tip view, which the fragment shows only for verify type 6.
        tipView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSubmitText(@StringRes int textId) {
        submitButton.setText(textId);
    }

    public void setTitle(@StringRes int titleId) {
        titleBar.setTitleCenter(titleId);
    }

    @Override
    public void initViews() {
        super.initViews();
        titleBar = (CommonTitle) findView(R.id.common_title);
        validCodeTip = (TextView) findView(R.id.valide_code_tip);
        validCodeInput = (ValidEditTextView) findView(R.id.et_valid_code);
        submitButton = (TextView) findView(R.id.submit_button);
        tipView = (TextView) findView(R.id.tip);
        errorTip = (TextView) findView(R.id.error_tip);

        titleBar.setTitleIcons(R.drawable.user_module_title_back, 0, 0);
    }

    public void clearValidCode() {
        // Delegates to the input's startCountdown. The fragment calls it during screen setup and
        // again after each successful code request.
        validCodeInput.startCountdown();
    }

    public String getValidCode() {
        return validCodeInput.getValidCode();
    }
};
