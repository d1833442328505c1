/*
 * Collects the phone number or email address for an account step, validates it as it is typed,
 * submits it through the account provider and, on success, moves on to step 2 with the submitted
 * info. onAttach decodes the verification type from the arguments into the account kind and a
 * low-bit step code. updateViewState then configures the edit view from those two fields. The
 * click, text-watcher and title callbacks keep submit enabled only while the input is valid and,
 * where the agreement row is shown, the agreement is ticked. Step code 5 is a change of account
 * and 7 an export request, and any other code submits a bind.
 */
package com.mm.android.usermodule.bind;


import com.mm.android.usermodule.R;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.KeyboardUtils;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.TextChangeListener;
import com.mm.android.session.ProviderLocator;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.handler.AccountCallback;
import com.mm.android.usermodule.util.RegisterTypeUtils;
import com.mm.android.usermodule.widget.ImageValidCodeDialogLauncher;

public class UserChangeStep1Fragment extends FragmentPresenter<UserEditView> implements View.OnClickListener, CommonTitle.TitleClickListener {
    private UniAccountUniversalInfo.AccountType accountType;
    /**
     * Low 30 bits of the verification type. It selects the usage, the title, whether the agreement
     * row is visible and which argument key step 2 receives.
     */
    private int verifyType;

    private void goToStep2(UniAccountUniversalInfo accountInfo) {
        KeyboardUtils.hideKeyboard(this.getActivity());
        // Copies the arguments, so the info added below reaches step 2 without changing this
        // fragment's own bundle.
        Bundle bundle = new Bundle(this.getArguments());
        // For a change of account, the current account stays under USER_VERIFICATION_PARAMETER and
        // the new one is stored beside it. In other flows the submitted info takes that key.
        if (this.verifyType == 5) {
            bundle.putSerializable("USER_VERIFICATION_PARAMETER_NEW", accountInfo);
        } else {
            bundle.putSerializable("USER_VERIFICATION_PARAMETER", accountInfo);
        }

        Fragment fragment = UserChangeStep2Fragment.newInstance();
        fragment.setArguments(bundle);
        // This step is hidden rather than removed, and the transaction goes on the back stack, so
        // popping it shows this step again with its input. The last two animations play on that
        // pop.
        this.getFragmentManager().beginTransaction().setCustomAnimations(R.anim.user_module_slide_in_right, R.anim.user_module_slide_out_left, R.anim.user_module_slide_left_back_in, R.anim.user_module_slide_right_back_out).hide(this).add(R.id.comment, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    public static Fragment newInstance() {
        return new UserChangeStep1Fragment();
    }

    private void setupPhoneInput() {
        this.editView.setTitle(R.string.user_account_info_bind_phone_number);
        this.editView.setCountryTipVisible(true);
        this.editView.setUsernameHint(R.string.user_register_or_forget_pwd_please_input_phone);
        this.editView.setPhoneWatcher(new TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Same enabling rule as the agreement click in onClick: the input must be valid,
                // and the agreement must be ticked only when the agreement row is visible.
                boolean check = UserChangeStep1Fragment.this.isPhoneValid();
                if (editView.isProtocolVisible()) {
                    check = check && UserChangeStep1Fragment.this.isAgreementChecked();
                }

                editView.setSubmitEnabled(check);
            }
        });
    }

    private void setupEmailInput() {
        this.editView.setTitle(R.string.user_account_info_bind_email_address);
        this.editView.setCountryTipVisible(false);
        this.editView.setUsernameHint(R.string.user_register_or_forget_pwd_please_input_email);
        this.editView.setAccountWatcher(new TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean check = UserChangeStep1Fragment.this.isEmailValid();
                if (editView.isProtocolVisible()) {
                    check = check && UserChangeStep1Fragment.this.isAgreementChecked();
                }

                editView.setSubmitEnabled(check);
            }
        });
    }

    public boolean isEmailValid() {
        return StringUtils4.isValidEmail(this.editView.getUsername());
    }

    public boolean isPhoneValid() {
        // Checks length only: a 10-character entry keeps submit disabled, and 11 or more
        // characters enable it.
        return this.editView.getUsername().length() >= 11;
    }

    public boolean isAgreementChecked() {
        return this.editView.isProtocolChecked();
    }

    /**
     * Returns true, after showing a tip, only in a change of account when the entry equals the
     * current account. That result stops submitAccount.
     */
    private boolean isSameAsCurrentAccount() {
        if (this.verifyType == 5) {
            Bundle arguments = this.getArguments();
            if (arguments == null) {
                return false;
            }

            // In this flow the current account info must have been put in the launch bundle, as
            // startForResultWithInfo does, or getAccount throws a NullPointerException.
            UniAccountUniversalInfo oldInfo = (UniAccountUniversalInfo)arguments.getSerializable("USER_VERIFICATION_PARAMETER");
            if (oldInfo.getAccount().equals(this.editView.getUsername())) {
                if (this.accountType == UniAccountUniversalInfo.AccountType.Phone) {
                    this.showTip(R.string.user_account_info_the_same_phone_number, 0);
                } else if (this.accountType == UniAccountUniversalInfo.AccountType.Email) {
                    this.showTip(R.string.user_account_info_the_same_email_address, 0);
                }

                return true;
            }
        }

        return false;
    }

    public void submitAccount() {
        if (!this.isSameAsCurrentAccount()) {
            final UniAccountUniversalInfo accountInfo = new UniAccountUniversalInfo();
            accountInfo.setAccountType(this.accountType);
            // Usage follows the step code: 5 gives ChangeAccount, 7 gives ExportAccountInfo, and
            // any other code gives BindAccount.
            UniAccountUniversalInfo.Usage usage = UniAccountUniversalInfo.Usage.BindAccount;
            if (this.verifyType == 5) {
                usage = UniAccountUniversalInfo.Usage.ChangeAccount;
            } else if (this.verifyType == 7) {
                usage = UniAccountUniversalInfo.Usage.ExportAccountInfo;
            }

            accountInfo.setUsage(usage);
            accountInfo.setAccount(this.editView.getUsername());
            this.showProgressRes(R.layout.user_module_common_progressdialog_layout);
            ProviderLocator.getAccountProvider().submitAccountInfo(accountInfo, new AccountCallback() {
                @Override
                public void onResult(Message msg) {
                    // The reply can arrive after the fragment has left its activity. In that case
                    // nothing is done, and the progress dialog is not hidden either.
                    if (UserChangeStep1Fragment.this.isAdded() && UserChangeStep1Fragment.this.getActivity() != null) {
                        UserChangeStep1Fragment.this.hideProgress();
                        // A what of 1 counts as success. Any other reply must carry a
                        // BusinessException in obj.
                        if (msg.what == 1) {
                            UserChangeStep1Fragment.this.goToStep2(accountInfo);
                        } else {
                            BusinessException err = (BusinessException)msg.obj;
                            if (err.errorCode == 2026) {
                                // Error code 2026 opens the image code dialog for the matching
                                // channel instead of showing an error tip.
                                ImageValidCodeDialogLauncher.show(UserChangeStep1Fragment.this.getActivity(), UserChangeStep1Fragment.this.accountType == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                            } else {
                                UserChangeStep1Fragment.this.showErrorTip(com.mm.android.mobilecommon.errortip.ErrorMessageMapper.getErrorMessage(err, UserChangeStep1Fragment.this.getActivity()), 0);
                            }

                        }
                    }
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments must be set before attaching, as UserChangeActivity and goToStep2 do. High
        // bits of zero mean phone, and any other value means email.
        int verificationType = this.getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        if (RegisterTypeUtils.getHighBits(verificationType) == 0) {
            this.accountType = UniAccountUniversalInfo.AccountType.Phone;
        } else {
            this.accountType = UniAccountUniversalInfo.AccountType.Email;
        }

        this.verifyType = RegisterTypeUtils.getLowBits(verificationType);
    }

    @Override
    public void onClick(View v) {
        boolean check;
        int id = v.getId();
        if (id == R.id.submit_button) {
            this.submitAccount();
        } else if (id == R.id.protocol) {
            // The tick is toggled first, so the check below sees its new state.
            this.editView.toggleProtocolCheck();
            if (this.accountType == UniAccountUniversalInfo.AccountType.Phone) {
                check = this.isPhoneValid();
                if (this.editView.isProtocolVisible()) {
                    check = check && this.isAgreementChecked();
                }

                this.editView.setSubmitEnabled(check);
            } else {
                check = this.isEmailValid();
                if (this.editView.isProtocolVisible()) {
                    check = check && this.isAgreementChecked();
                }

                this.editView.setSubmitEnabled(check);
            }
        }

    }

    @Override
    public void onTitleClick(int flag) {
        switch(flag) {
        case 0:
            KeyboardUtils.hideKeyboard(this.getActivity());
            // Mirrors the activity's back handling: it pops a later step, or finishes the activity
            // when only the first step is on the stack.
            if (this.getFragmentManager().getBackStackEntryCount() > 1) {
                this.getFragmentManager().popBackStack();
            } else {
                this.getActivity().finish();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void updateViewState() {
        // Submit starts disabled until a text watcher or the agreement click re-evaluates the
        // input.
        this.editView.setSubmitEnabled(false);
        // The agreement row shows only for step codes 2 and 3.
        this.editView.setProtocolVisible(this.verifyType == 3 || this.verifyType == 2);
        if (this.accountType == UniAccountUniversalInfo.AccountType.Phone) {
            this.setupPhoneInput();
        } else {
            this.setupEmailInput();
        }

        // These overrides run after the input setup, so their titles replace the one it set. Step
        // code 5 also hides the agreement row.
        if (this.verifyType == 5) {
            this.editView.setTitle(R.string.user_account_info_change_account);
            this.editView.setProtocolVisible(false);
        } else if (this.verifyType == 7) {
            this.editView.setTitle(R.string.user_account_apply_export);
            this.editView.setSubmitText(R.string.common_button_next_step);
        }

        // Both policy spans open their page through the account custom provider, and both are
        // drawn without underline in the body text colour.
        this.editView.setProtocolText(this.getResources().getString(R.string.user_register_service_policy), this.getResources().getString(R.string.user_register_privacy_policy), new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProviderLocator.getAccountCustomProvider().goUserPolicy(UserChangeStep1Fragment.this.getActivity());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(UserChangeStep1Fragment.this.getResources().getColor(R.color.color_common_body_main_text));
            }
        }, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProviderLocator.getAccountCustomProvider().goPrivacyPolicy(UserChangeStep1Fragment.this.getActivity());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(UserChangeStep1Fragment.this.getResources().getColor(R.color.color_common_body_main_text));
            }
        });
    }

    @Override
    protected void bindViewListeners() {
        super.bindViewListeners();
        // Routes the submit and agreement clicks to onClick.
        this.editView.setOnClickListeners(this, new int[]{R.id.submit_button, R.id.protocol});
        this.editView.setTitleClickListener(this);
    }

    @Override
    protected Class<UserEditView> getPresenterClass() {
        // Names UserEditView as the view class this presenter works with.
        return UserEditView.class;
    }
}
