/*
 * Holds the widgets of the first account-change step: a title bar, a username field configurable
 * for phone or account input, a submit button, a country tip and a privacy/agreement line with a
 * check mark. A presenter calls the setters only after initViews has looked up the widgets. The
 * check state is kept as a Boolean in the check view's tag; updateProtocolIcon sets it from the
 * app region and toggleProtocolCheck flips it.
 */
package com.mm.android.usermodule.bind;

import android.graphics.Color;
import android.support.annotation.StringRes;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.session.ProviderLocator;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.view.BaseFragment2;

public class UserEditView extends BaseFragment2 {
    private CommonTitle titleBar;
    private ClearEditText usernameInput;
    private ImageView usernameIcon;
    private TextView submitButton;
    private TextView countryTip;
    private LinearLayout protocolLayout;
    private TextView protocolCheck;
    private TextView protocolLink;

    @Override
    public int getLayoutId() {
        return R.layout.user_module_user_change_step_1_fragment;
    }

    public void setTitleClickListener(CommonTitle.OnTitleClickListener listener) {
        titleBar.setOnTitleClickListener(listener);
    }

    public void setCountryTipVisible(boolean visible) {
        countryTip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPhoneWatcher(SimpleTextWatcher watcher) {
        // Input is limited to 11 characters, with a pattern matching any non-digit, and the phone
        // keyboard is set. setFilters replaces any earlier filter array, while the watcher is
        // added alongside any already attached.
        usernameInput.addTextChangedListener(watcher);
        usernameInput.setFilters(new InputFilter[]{
                new RegexInputFilter("[^0-9]"),
                new InputFilter.LengthFilter(11)});
        usernameInput.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public void setAccountWatcher(SimpleTextWatcher watcher) {
        // The pattern matches everything except letters, digits, hyphen, underscore, @ and dot,
        // and input is capped at 64 characters. The input type is left unchanged, so a phone type
        // set earlier stays in place.
        usernameInput.addTextChangedListener(watcher);
        usernameInput.setFilters(new InputFilter[]{
                new RegexInputFilter("[^a-zA-Z0-9\\-\\_\\@\\.]"),
                new InputFilter.LengthFilter(64)});
    }

    public void setUsernameHint(@StringRes int hintId) {
        usernameInput.setHint(hintId);
    }

    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    public void setTitle(@StringRes int titleId) {
        titleBar.setTitleCenter(titleId);
    }

    @Override
    public void initViews() {
        super.initViews();
        titleBar = (CommonTitle) findView(R.id.common_title);
        usernameIcon = (ImageView) findView(R.id.account_username_icon);
        countryTip = (TextView) findView(R.id.country_tip);
        usernameInput = (ClearEditText) findView(R.id.account_username);
        submitButton = (TextView) findView(R.id.submit_button);
        protocolLayout = (LinearLayout) findView(R.id.protocol_layout);
        protocolCheck = (TextView) findView(R.id.protocol);
        protocolLink = (TextView) findView(R.id.protocol_url);

        updateProtocolIcon();

        titleBar.setTitleIcons(R.drawable.user_module_title_back, 0, 0);
    }

    public void setSubmitText(@StringRes int textId) {
        // The text is resolved through the activity's base context, so this needs the fragment
        // attached.
        submitButton.setText(getActivity().getBaseContext().getString(textId));
    }

    public boolean isProtocolChecked() {
        // Unboxes the Boolean tag that updateProtocolIcon set, so initViews must have run first.
        return (Boolean) protocolCheck.getTag();
    }

    public void toggleProtocolCheck() {
        // choice_n is the unchecked drawable and choice_h the checked one, matching
        // updateProtocolIcon. The icon is swapped first and the tag flipped after.
        boolean checked = isProtocolChecked();
        int id = checked ? R.drawable.menu_softkey_choice_n : R.drawable.menu_softkey_choice_h;
        protocolCheck.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
        protocolCheck.setTag(!checked);
    }

    private void updateProtocolIcon() {
        // in region 1 the protocol starts unchecked
        boolean unChecked = ProviderLocator.getAppProvider().getRegion() == 1;
        if (unChecked) {
            protocolCheck.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_softkey_choice_n, 0, 0, 0);
            protocolCheck.setTag(false);
        } else {
            protocolCheck.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_softkey_choice_h, 0, 0, 0);
            protocolCheck.setTag(true);
        }
    }

    public void setProtocolVisible(boolean visible) {
        protocolLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isProtocolVisible() {
        return protocolLayout.getVisibility() == View.VISIBLE;
    }

    public void setProtocolText(String privacy, String serviceAgreement,
                                ClickableSpan privacyClickableSpan, ClickableSpan serviceAgreementClickableSpan) {
        // Two adjacent clickable spans cover the joined text. Privacy "Privacy" (7 chars) and
        // agreement "Terms" (5 chars) give spans 0–7 and 7–12, and an empty part gets no span.
        // LinkMovementMethod makes the spans respond to taps, and the transparent highlight hides
        // the press colour.
        SpannableString spannableString = new SpannableString(privacy + serviceAgreement);
        if (!TextUtils.isEmpty(privacy)) {
            spannableString.setSpan(privacyClickableSpan, 0, privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(serviceAgreement)) {
            spannableString.setSpan(serviceAgreementClickableSpan, privacy.length(), privacy.length() + serviceAgreement.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        protocolLink.setText(spannableString);
        protocolLink.setMovementMethod(LinkMovementMethod.getInstance());
        protocolLink.setHighlightColor(Color.TRANSPARENT);
    }

    public String getUsername() {
        // Trimmed, so leading and trailing spaces never reach the caller.
        return usernameInput.getText().toString().trim();
    }
};
