/*
 * Runs the first step of account verification. A view delegate, chosen from the
 * USER_VERIFICATION_TYPE argument, collects the account and password. This fragment checks the
 * password locally, sends the account to the account provider, and on success passes the account
 * info to the second step. onClick routes clicks to submitting, switching method, going back or
 * opening the login screen. The type and country arguments are read from this fragment's bundle
 * and copied into the next fragment's bundle, so each step sees the same values.
 */
package com.mm.android.usermodule.register;


import com.mm.android.usermodule.R;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.errortip.ErrorMessageMapper;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.KeyboardUtils;
import com.mm.android.mobilecommon.utils.StringUtils2;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.mm.android.session.ProviderLocator;
import com.mm.android.usermodule.handler.AccountCallback;
import com.mm.android.usermodule.util.RegisterTypeUtils;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.widget.ImageValidCodeDialogLauncher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 类描述：账号认证第一步
 */
public class UserVerificationStep1Fragment extends FragmentPresenter<AccountInputFragment> implements View.OnClickListener {
    public static Fragment newInstance() {
        return new UserVerificationStep1Fragment();
    }

    @Override
    protected void initView() {
        super.initView();
        // Both policy links use a span that turns off the underline and applies the body text
        // colour, so the links look like the surrounding text.
        viewDelegate.setProtocolText(getResources().getString(R.string.user_register_service_policy), getResources().getString(R.string.user_register_privacy_policy),
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ProviderLocator.getAccountCustomProvider().goUserPolicy(getActivity());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(R.color.color_common_body_main_text));
                    }

                }, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ProviderLocator.getAccountCustomProvider().goPrivacyPolicy(getActivity());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(R.color.color_common_body_main_text));
                    }

                });

    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        // A single listener handles all five ids, and onClick dispatches on the view id.
        viewDelegate.setOnClickListener(this, R.id.submit_button, R.id.protocol, R.id.change_method, R.id.title_back, R.id.back_to_login);
    }

    @Override
    public Class<? extends AccountInputFragment> getDelegateClass() {
        // getArguments() is dereferenced directly, so arguments must be set before the view is
        // built. newInstance sets none, which leaves that to callers such as
        // changeVerificationMethod. A missing type falls back to 0.
        int type = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        return AccountInputFragment.getPresenterClass(type);
    }


    private void goToLogin() {
        // greenChannel skips ARouter interceptors for this route. The current activity is then
        // finished so the verification flow does not stay underneath the login screen.
        ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").greenChannel()
                .navigation(getActivity().getApplicationContext());
        getActivity().finish();
    }

    public boolean checkPassword() {
        String pwd1 = viewDelegate.getPassword();
        String pwd2 = viewDelegate.getPassword();
        boolean isSameNumber = true;
        // Each character goes into exactly one bucket: digit, lowercase, uppercase, or (by
        // subtraction) special.
        int length = pwd1.length();
        int digits = 0;
        int letters = 0;
        int upperletters = 0;
        int specialletters;

        for (int i = 0; i < length; i++) {
            if (Character.isDigit(pwd1.charAt(i))) {
                digits++;
            } else if (Character.isLowerCase(pwd1.charAt(i))) {
                letters++;
            } else if (Character.isUpperCase(pwd1.charAt(i))) {
                upperletters++;
            }
        }
        specialletters = length - letters - upperletters - digits;
        // The checks run in order, forbidden characters before length and variety, so at most one
        // toast is shown. For example, "abcdefgh" passes the character check but fails because
        // letters equals length (8). "abcd1234" passes with 4 digits and 4 letters, since no
        // single bucket equals 8.
        if (!pwd1.equals(pwd2)) {
            isSameNumber = false;
        } else if (pwd1.contains(" ") || pwd1.contains("\'") || pwd1.contains("\"") || pwd1.contains(";")
                || pwd1.contains(":") || pwd1.contains("&") || containsChineseOrPunctuation(pwd1)) {
            showToast(R.string.device_password_rule,0);
            isSameNumber = false;
        } else if (pwd1.length() < 8 || length == letters || length == upperletters || length == digits || length == specialletters) {
            showToast(R.string.device_password_rule_length,0);
            isSameNumber = false;
        }
        return isSameNumber;
    }

    public boolean containsChineseOrPunctuation(String str) throws PatternSyntaxException {
        // A bracketed character class, so find() returns true as soon as any single character of
        // the string falls in it.
        String chineseAndPunc = "[\u4e00-\u9fa5\u3002\uff1b\uff0c\uff1a\u201c\u201d\uff08\uff09\u3001\uff1f\u300a\u300b]";
        Pattern pattern = Pattern.compile(chineseAndPunc);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }


    public void changeVerificationMethod() {
        Fragment verificationMethodFragment = UserVerificationStep1Fragment.newInstance();
        int type = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        Bundle parameter = new Bundle();
        // The new fragment gets the switched type and the same country argument, which
        // goToStep2 from it passes on.
        parameter.putInt("USER_VERIFICATION_TYPE", RegisterTypeUtils.switchVerificationType(type));
        parameter.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", getArguments().getString("USER_VERIFICATION_PARAMETER_COUNTRYS", ""));
        verificationMethodFragment.setArguments(parameter);
        // replace without addToBackStack, so pressing back does not return to the previous
        // method's fragment.
        getFragmentManager().beginTransaction().replace(R.id.comment, verificationMethodFragment).commitAllowingStateLoss();
    }


    private void goBack() {

        // When step 2 was added on top of this fragment, there is more than one back-stack entry
        // and popping reveals the hidden fragment. Otherwise there is nothing to pop, and the
        // activity is closed.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    private void submitRegistration() {
        // The keyboard is hidden before any early return, so a failed strength check still
        // dismisses it.
        KeyboardUtils.hideSoftInput(getActivity());
        // A second strength rule, applied after checkPassword has already passed in onClick.
        // Failing it stops the request before any network call.
        if (!StringUtils4.isStrongPassword(viewDelegate.getPassword())) {
            showToast(R.string.user_register_or_forget_pwd_pwd_setted_too_simple, 0);
            return;
        }

        final UniAccountUniversalInfo accountInfo = new UniAccountUniversalInfo();
        accountInfo.setAccountType(viewDelegate.getAccountType());
        accountInfo.setUsage(viewDelegate.getUsage());
        accountInfo.setAccount(viewDelegate.getAccount());
        accountInfo.setOriginalPassword(viewDelegate.getPassword());
        // The account info carries both the raw password and its encoded form, and the same object
        // is later handed to step 2.
        accountInfo.setPassword(StringUtils2.encodePassword(viewDelegate.getPassword()));

        showProgressDialog(R.layout.user_module_common_progressdialog_layout);

        ProviderLocator.getAccountProvider().verifyAccount(accountInfo, new AccountCallback() {
            @Override
            public void onResult(Message msg) {
                // The callback can arrive after the fragment has been detached. Returning early
                // avoids calling getActivity or viewDelegate on a fragment that is no longer
                // shown, and the progress dialog is then left as it is.
                if (!isAdded() || getActivity() == null) {
                    return;
                }

                dismissProgressDialog();
                // A what of 1 is success. Any other value is handled on the assumption that obj
                // holds a BusinessException.
                if (msg.what == 1) {
                    goToStep2(accountInfo);
                } else {
                    BusinessException be = (BusinessException) msg.obj;
                    // Error code 2026 opens the image-code dialog instead of showing a toast. Its
                    // tag depends on whether the delegate reports a phone or an email account.
                    if(be.errorCode == 2026){
                        ImageValidCodeDialogLauncher.show(getActivity(), viewDelegate.getAccountType() == UniAccountUniversalInfo.AccountType.Phone? "GetValidCodeToPhone":"GetValidCodeToEmail");
                    }else {
                        showToastText(ErrorMessageMapper.getErrorMessage(be, getActivity()), 0);
                    }
                }
            }
        });
    }

    public void goToStep2(UniAccountUniversalInfo accountInfo) {
        Fragment step2 = UserVerificationStep2Fragment.newInstance();
        int type = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        String countries = getArguments().getString("USER_VERIFICATION_PARAMETER_COUNTRYS", "");
        Bundle parameter = new Bundle();
        parameter.putInt("USER_VERIFICATION_TYPE", type);
        parameter.putSerializable("USER_VERIFICATION_PARAMETER", accountInfo);
        parameter.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", countries);
        step2.setArguments(parameter);
        // hide plus add (not replace) keeps this fragment and its typed input alive.
        // addToBackStack lets goBack's popBackStack bring it back, using the reverse slide
        // animations.
        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.user_module_slide_in_right, R.anim.user_module_slide_out_left, R.anim.user_module_slide_left_back_in, R.anim.user_module_slide_right_back_out)
                .hide(this).add(R.id.comment, step2).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Submission needs checkPassword to pass first. submitRegistration then applies its own
        // strength check.
        if (i == R.id.submit_button) {
            if (checkPassword()) {
                submitRegistration();
            }

        } else if (i == R.id.protocol) {
            viewDelegate.togglePasswordVisible();
        } else if (i == R.id.change_method) {
            changeVerificationMethod();
        } else if (i == R.id.title_back) {
            goBack();
        } else if (i == R.id.back_to_login) {
            goToLogin();
        }
    }
}
