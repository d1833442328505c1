/*
 * Provides the shared first screen of the account flow. This abstract fragment binds the account
 * field, password field, submit button, country tip, change-method link, title and agreement row
 * from one layout, and each subclass configures them in setupViews. getPresenterClass picks the
 * concrete subclass from a packed int argument. initViews binds the views, seeds the Boolean tag
 * on protocolView, then calls setupViews, so every setter here needs initViews to have run first.
 * Subclasses attach one text watcher to both fields and recompute whether submit is enabled from
 * the validity checks at the bottom.
 */
package com.mm.android.usermodule.register;


import com.mm.android.usermodule.R;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.session.ProviderLocator;
import com.mm.android.usermodule.base.view.BaseFragment2;
import com.mm.android.usermodule.util.RegisterTypeUtils;

public abstract class AccountInputFragment extends BaseFragment2 {

    ClearEditText accountEdit;

    ClearPasswordEditText passwordEdit;

    TextView submitButton;

    ImageView accountIcon;

    TextView countryTip;

    TextView changeMethodView;

    TextView titleView;

    LinearLayout protocolLayout;

    /**
     * Carries a Boolean tag that togglePasswordVisible flips and isPasswordVisible reads; its left
     * drawable shows the same state.
     */
    TextView protocolView;

    TextView protocolUrlView;

    /**
     * Maps the packed argument to a subclass by splitting it with RegisterTypeUtils into account
     * type and usage, for example type 1073741824 with usage 1 gives EmailResetPasswordFragment.
     */
    public static Class<? extends AccountInputFragment> getPresenterClass(int arg){
        // account type: 0 phone, 1073741824 email; usage: 0 register, 1 reset password
        int type = RegisterTypeUtils.getAccountType(arg);
        int method = RegisterTypeUtils.getUsage(arg);
        // Any combination not matched below keeps this default, so the phone register screen is
        // the fallback.
        Class<? extends AccountInputFragment> presenterClass = PhoneRegisterFragment.class;
        if (type == 0) {
            if (method == 0) {
                presenterClass = PhoneRegisterFragment.class;
            } else if (method == 1) {
                presenterClass = PhoneResetPasswordFragment.class;
            }
        } else if (type == 1073741824) {
            if (method == 0) {
                presenterClass = EmailRegisterFragment.class;
            } else if (method == 1) {
                presenterClass = EmailResetPasswordFragment.class;
            }
        }
        return presenterClass;
    }

    /**
     * Seeds protocolView's tag and drawable from the app type. App type 1 starts with tag false
     * and the choice_n icon; any other type starts with tag true and choice_h. The tag must be set
     * here because isPasswordVisible unboxes it and would throw on a null tag.
     */
    private void updatePasswordEye() {
        if (ProviderLocator.getAppProvider().getAppType() == 1) {
            protocolView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_softkey_choice_n, 0, 0, 0);
            protocolView.setTag(false);
        } else {
            protocolView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_softkey_choice_h, 0, 0, 0);
            protocolView.setTag(true);
        }
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void addAccountWatcher(com.mm.android.mobilecommon.widget.SimpleTextWatcher s) {
        accountEdit.addTextChangedListener(s);
        // setFilters replaces any earlier filters, so whichever of addAccountWatcher or
        // addUsernameWatcher runs last decides them; the 11-character cap pairs with
        // isPhoneValid's minimum of 11.
        accountEdit.setFilters(new InputFilter[]{new RegexInputFilter("[^0-9]"), new InputFilter.LengthFilter(11)});
        accountEdit.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public void addUsernameWatcher(com.mm.android.mobilecommon.widget.SimpleTextWatcher s) {
        accountEdit.addTextChangedListener(s);
        // Caps the account at 64 characters and, unlike addAccountWatcher, leaves the input type
        // unchanged.
        accountEdit.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\-\\_\\@\\.]"), new InputFilter.LengthFilter(64)});
    }

    public void addPasswordWatcher(com.mm.android.mobilecommon.widget.SimpleTextWatcher s) {
        passwordEdit.addTextChangedListener(s);
        // Caps passwords at 32 characters; isPasswordValid separately requires at least 8 after
        // trimming.
        passwordEdit.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});
        passwordEdit.setNeedEye(true);
    }

    public void setCountryTipVisible(boolean show) {
        countryTip.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setChangeMethodVisible(boolean show) {
        changeMethodView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setProtocolVisible(boolean show) {
        protocolLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setChangeMethodText(int resId) {
        changeMethodView.setText(resId);
    }

    /**
     * Half opacity marks the disabled state, and full opacity is restored when enabled.
     */
    public void setSubmitEnabled(boolean enable) {
        submitButton.setEnabled(enable);
        if (enable) {
            submitButton.setAlpha(1.0f);
        } else {
            submitButton.setAlpha(0.5f);
        }
    }

    public void setAccountHint(int resId) {
        accountEdit.setHint(resId);
    }

    /**
     * Joins first and second and gives each part its own clickable range, for example first
     * "Terms" (5 chars) and second "Privacy" (7) get spans [0,5) and [5,12).
     */
    public void setProtocolText(String first, String second,ClickableSpan firstClickSpan,ClickableSpan secondClickSpan){
        SpannableString protocol = new SpannableString(String.format("%s%s", first, second));
        protocol.setSpan(firstClickSpan, 0, first.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocol.setSpan(secondClickSpan, first.length(), first.length() + second.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolUrlView.setText(protocol);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod; the
        // transparent highlight removes the colored press background.
        protocolUrlView.setMovementMethod(LinkMovementMethod.getInstance());
        protocolUrlView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Unboxes the tag that updatePasswordEye sets, so it must not be called before initViews.
     */
    public boolean isPasswordVisible() {
        return (boolean) protocolView.getTag();
    }


    @Override
    public void initViews() {
        super.initViews();
        accountEdit = (ClearEditText) findView(R.id.account_username);
        passwordEdit = (ClearPasswordEditText) findView(R.id.account_password);
        submitButton = (TextView) findView(R.id.submit_button);
        countryTip = (TextView) findView(R.id.country_tip);
        changeMethodView = (TextView) findView(R.id.change_method);
        titleView = (TextView) findView(R.id.title_name);
        protocolLayout = (LinearLayout) findView(R.id.protocol_layout);
        protocolView = (TextView) findView(R.id.protocol);
        protocolUrlView = (TextView) findView(R.id.protocol_url);
        accountIcon = (ImageView) findView(R.id.account_username_icon);
        // Runs after every view is bound because it writes protocolView, and before setupViews so
        // subclasses see the seeded state.
        updatePasswordEye();
        setupViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dmss_user_module_user_verification_step_1_fragment;
    }

    public abstract UniAccountUniversalInfo.AccountType getAccountType();

    public abstract UniAccountUniversalInfo.Usage getUsage();

    public abstract void setupViews();

    /**
     * Flips the tag and swaps the drawable to match: true becomes false with choice_n, and false
     * becomes true with choice_h. Subclasses that gate submit on isEyeOn override this to recheck
     * afterward, since toggling fires no text watcher.
     */
    public void togglePasswordVisible() {
        boolean visible = isPasswordVisible();
        int resId = visible ? R.drawable.menu_softkey_choice_n : R.drawable.menu_softkey_choice_h;
        protocolView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        protocolView.setTag(!visible);
    }

    public String getAccount() {
        // Trims surrounding whitespace, so the validity checks and callers both see the trimmed
        // text.
        return accountEdit.getText().toString().trim();
    }

    public String getPassword() {
        return passwordEdit.getText().toString().trim();
    }

    public boolean isPhoneValid() {
        // Checks length only; with the 11-character cap from addAccountWatcher this means exactly
        // 11 characters.
        return getAccount().length() >= 11;
    }

    public boolean isEmailValid() {
        return StringUtils4.isValidEmail(getAccount());
    }

    public boolean isPasswordValid() {
        return getPassword().length() >= 8;
    }

    /**
     * Same value as isPasswordVisible, used by subclasses in their submit checks.
     */
    public boolean isEyeOn() {
        return isPasswordVisible();
    }

}
