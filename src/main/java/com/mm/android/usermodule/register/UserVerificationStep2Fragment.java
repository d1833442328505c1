/*
 * Runs the second step of account verification. It reads the account from the fragment arguments
 * and shows where the code was sent, with the phone or email masked. The user can ask for a new
 * code, or submit the entered code to register or to reset a password, depending on the view's
 * usage. Each server call shows a progress dialog and reports back through an AccountCallback; the
 * callback does nothing if the fragment is no longer attached. On success the account goes back to
 * the calling activity with RESULT_OK; errors go to inline text, a dialog or a toast.
 */
package com.mm.android.usermodule.register;


import com.mm.android.usermodule.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.errortip.ErrorMessageMapper;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.mm.android.session.ProviderLocator;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.handler.AccountCallback;
import com.mm.android.usermodule.widget.ImageValidCodeDialogLauncher;
import com.mm.android.usermodule.widget.ValidEditTextView;

public class UserVerificationStep2Fragment extends FragmentPresenter<ValidCodeFragment>
        implements View.OnClickListener, ValidEditTextView.ValidCodeRequestListener {

    /**
     * Set only in initData from the arguments. The request and submit paths then read and update
     * it, and it is the object returned to the caller on success.
     */
    public UniAccountUniversalInfo accountInfo;

    public static Fragment newInstance() {
        return new UserVerificationStep2Fragment();
    }

    @Override
    protected void initData() {
        // Same key that finishWithResult uses to hand the updated account back.
        accountInfo = (UniAccountUniversalInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER");
        if (accountInfo != null) {
            String account = accountInfo.getAccount();
            // For account types other than Phone or Email, the tip falls back to the unmasked
            // account string.
            String textTip = account;
            if (accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
                textTip = getResources().getString(R.string.user_verify_valid_code_valid_code_sent_to_phone_number,StringUtils4.maskPhone(account));
            } else if (accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Email) {
                textTip = getResources().getString(R.string.user_verify_valid_code_valid_code_sent_to_email_address, StringUtils4.maskEmail(account));
            }
            view.setValidCodeTip(textTip);
        }
    }

    @Override
    protected void initListeners() {
        view.setClickListeners(this, R.id.submit_button, R.id.title_back, R.id.back_to_login);
        view.setValidCodeClickListener(this);
        view.addValidCodeWatcher(new com.mm.android.mobilecommon.widget.SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Trimming keeps submit disabled for whitespace-only input; for example, "  " has
                // length 0 after trim.
                view.setSubmitEnabled(s.toString().trim().length() != 0);
            }
        });

    }

    @Override
    protected Class<? extends ValidCodeFragment> getViewClass() {
        // The verification type defaults to 0 when absent and selects which ValidCodeFragment
        // subclass is built as the view.
        int arg = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        return ValidCodeFragment.getPresenterClass(arg);
    }

    @Override
    public void onRequestCode() {
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().requestValidCode(accountInfo, new AccountCallback() {
            @Override
            public void onResult(Message msg) {
                // The callback can arrive after the fragment is detached. Returning here avoids
                // touching the view or a null activity, and skips dismissing the dialog.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
                // A what of 1 means success. Any other value is treated as failure, with a
                // BusinessException cast from msg.obj.
                if (msg.what == 1) {
                    // Presumably restarts the code input or its resend state after a new code has
                    // been sent.
                    view.resetValidCode();
                } else {
                    BusinessException exception = (BusinessException) msg.obj;
                    // 2026: an image verification code has to be entered first
                    if (exception.errorCode == 2026) {
                        // The dialog's tag depends on whether the view's account type is Phone;
                        // every other type uses the email tag.
                        ImageValidCodeDialogLauncher.show(getActivity(), view.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ?
                                "GetValidCodeToPhone" : "GetValidCodeToEmail");
                    } else {
                        showToastMessage(ErrorMessageMapper.getErrorMessage(exception, getActivity()), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    public void submit() {
        // The code is stored before branching. For any usage other than Register or ResetPassword,
        // this store is the only effect.
        accountInfo.setValideCode(view.getValidCode());
        if (view.getUsage() == UniAccountUniversalInfo.Usage.Register) {
            registerAccount();
        } else if (view.getUsage() == UniAccountUniversalInfo.Usage.ResetPassword) {
            resetPassword();
        }
    }

    private void registerAccount() {
        accountInfo.setValideCode(view.getValidCode());
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        // Countries default to an empty string when the caller supplied none.
        String countries = getArguments().getString("USER_VERIFICATION_PARAMETER_COUNTRYS", "");
        ProviderLocator.getAccountProvider().register(accountInfo, countries, new AccountCallback() {
            @Override
            public void onResult(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
                if (msg.what == 1) {
                    // The same success path as resetPassword: toast, then return the account and
                    // finish.
                    showToast(R.string.user_register_register_success, 20000);
                    finishWithResult();
                } else {
                    BusinessException exception = (BusinessException) msg.obj;
                    UserVerificationStep2Fragment.this.handleError(exception);
                }
            }
        });
    }

    private void resetPassword() {
        accountInfo.setValideCode(view.getValidCode());
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().resetPassword(accountInfo, new AccountCallback() {
            @Override
            public void onResult(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
                if (msg.what == 1) {
                    showToast(R.string.user_forget_pwd_forget_pwd_success, 20000);
                    finishWithResult();
                } else {
                    BusinessException exception = (BusinessException) msg.obj;
                    UserVerificationStep2Fragment.this.handleError(exception);
                }
            }
        });
    }

    private void handleError(BusinessException exception) {
        // Verification-code errors are shown inline under the field; account conflicts open a
        // dialog; everything else becomes a short toast.
        switch (exception.errorCode) {
            // verification code errors are shown inline
            case 23020:
            case 23021:
            case 23022:
                view.showError(ErrorMessageMapper.getErrorMessage(exception, getActivity()));
                break;
            case 23002:
                showAccountExistsDialog();
                break;
            // 23003 shows the account-exists dialog only while registering. In other usages
            // control falls through to the default toast.
            case 23003:
                if (view.getUsage() == UniAccountUniversalInfo.Usage.Register) {
                    showAccountExistsDialog();
                    break;
                }
            default:
                showToastMessage(ErrorMessageMapper.getErrorMessage(exception, getActivity()), Toast.LENGTH_SHORT);
        }
    }

    private void finishWithResult() {
        view.hideError();
        Intent data = new Intent();
        Bundle extra = new Bundle();
        // Returned under the key it arrived with, so the caller receives the account now carrying
        // the entered code.
        extra.putSerializable("USER_VERIFICATION_PARAMETER", accountInfo);
        data.putExtras(extra);
        // Requires an attached activity, which the callers' isAdded checks ensure before reaching
        // here.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    private void showAccountExistsDialog() {
        // Any non-Phone account type gets the email wording.
        int resId = view.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? R.string.user_register_register_failed_for_exist_phone :
                R.string.user_register_register_failed_for_exist_email;
        new LCAlertDialog.Builder(getActivity())
                .setMessage(resId)
                .setCancelButton(R.string.common_button_cancel, null)
                .setConfirmButton(R.string.user_register_register_failed_and_login_now, new LCAlertDialog.OnLCButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isCheck) {
                        // Confirming only finishes this activity, returning the user to whatever
                        // screen lies beneath it.
                        getActivity().finish();
                    }
                })
                .create()
                .show(getActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.submit_button) {
            submit();
        } else if (i == R.id.title_back) {
            handleBack();
        } else if (i == R.id.back_to_login) {
            goToLogin();
        }
    }

    private void handleBack() {
        // More than one back-stack entry means an earlier step lives in this activity, so pop back
        // to it; otherwise, leave the whole flow.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    private void goToLogin() {
        // greenChannel skips ARouter interceptors for this navigation. The application context is
        // used because the activity is finished right after.
        ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").greenChannel().navigation(getActivity().getApplicationContext());
        getActivity().finish();
    }
}
