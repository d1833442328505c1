/*
 * Drives the code-entry step of an account flow (bind, unbind, change, verify, export or cancel)
 * for a phone or email account. onAttach reads the type code and account parameters from the
 * fragment arguments and splits the code through RegisterTypeUtils into a channel and a verify
 * type. updateViewState and the listeners it binds then use those fields, so arguments must be set
 * before the fragment attaches. Requesting a code and pressing submit each call the account
 * provider asynchronously. Each callback quits if the fragment is detached, dismisses the progress
 * dialog, then either finishes the activity with RESULT_OK, pushes the step-1 fragment, or shows
 * the error inline, as a toast or in a dialog.
 */
package com.mm.android.usermodule.bind;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.view.View;

import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.errortip.ErrorMessageMapper;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.KeyboardUtils;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.session.ProviderLocator;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.handler.AccountCallback;
import com.mm.android.usermodule.util.RegisterTypeUtils;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.widget.ImageValidCodeDialogLauncher;
import com.mm.android.usermodule.widget.ValidEditTextView;

import org.greenrobot.eventbus.EventBus;

public class UserChangeStep2Fragment extends FragmentPresenter<UserValidCodeView> implements View.OnClickListener,  CommonTitle.OnTitleClickListener, ValidEditTextView.ValidCodeRequestListener {
    // 2 bind, 3 verify before binding, 4 unbind, 5 change account, 6 verify, 7 export, 8 cancel account
    private int verifyType;
    /**
     * Derived in onAttach from the channel: channel 0 gives Phone and any other channel gives
     * Email; it picks the hint texts and the image-code tag.
     */
    private UniAccountUniversalInfo.AccountType accountType;
    /**
     * Raw channel from the argument type code, kept so openStep1Fragment can build the next step's
     * type code from it.
     */
    private int channelType;
    /**
     * Account data sent with every provider call; onSubmit writes the entered code into it,
     * checkValidCode may overwrite that code with the value it gets back, and openStep1Fragment
     * hands the object on to step 1.
     */
    private UniAccountUniversalInfo verifyParams;
    /**
     * True when the app region equals 1; read only by openStep1Fragment to decide whether an email
     * account switches channel.
     */
    private boolean isOverseas;

    /**
     * Returns a fragment with no arguments; the caller must call setArguments with the type and
     * parameter keys before it attaches, because onAttach reads the bundle without a null check.
     */
    public static Fragment newInstance() {
        return new UserChangeStep2Fragment();
    }

    /**
     * Sets the title for the verify type and a tip naming the masked phone number; the extra tip
     * is made visible only for type 6, which relies on updateViewState hiding it first.
     */
    @SuppressLint("StringFormatInvalid")
    private void showPhoneCodeHint() {
        view.setTitle(getPhoneHintResId());
        view.setValidCodeTip(getResources().getString(R.string.user_verify_valid_code_valid_code_sent_to_phone_number,
                StringUtils4.maskPhone(verifyParams.getAccount())));
        if (verifyType == 6) {
            view.setTipVisible(true);
        }
    }

    /**
     * Maps verifyType to a phone title; 2 and 3 share the bind title, 4 and 6 the verify title,
     * and 7, 8 or any unknown value fall back to the bind title.
     */
    private int getPhoneHintResId() {
        int id = 0;
        switch (verifyType) {
            case 2:
                id = R.string.user_account_info_bind_phone_number;
                break;
            case 3:
                id = R.string.user_account_info_bind_phone_number;
                break;
            case 4:
                id = R.string.user_account_info_verify_phone_number;
                break;
            case 5:
                id = R.string.user_account_info_change_account;
                break;
            case 6:
                id = R.string.user_account_info_verify_phone_number;
                break;
            default:
                id = R.string.user_account_info_bind_phone_number;
                break;
        }
        return id;
    }

    /**
     * Email counterpart of showPhoneCodeHint, but it never shows the extra tip, so that tip stays
     * hidden for email accounts.
     */
    private void showEmailCodeHint() {
        view.setTitle(getEmailHintResId());
        view.setValidCodeTip(getResources().getString(R.string.user_verify_valid_code_valid_code_sent_to_email_address, StringUtils4.maskEmail(verifyParams.getAccount())));
    }

    /**
     * Unlike the phone mapping, this one also gives titles for export (7) and account cancellation
     * (8).
     */
    private int getEmailHintResId() {
        int id = 0;
        switch (verifyType) {
            case 2:
                id = R.string.user_account_info_bind_email_address;
                break;
            case 3:
                id = R.string.user_account_info_bind_email_address;
                break;
            case 4:
                id = R.string.user_account_info_verify_email_address;
                break;
            case 5:
                id = R.string.user_account_info_change_account;
                break;
            case 6:
                id = R.string.user_account_info_verify_email_address;
                break;
            case 7:
                id = R.string.user_account_apply_export;
                break;
            case 8:
                id = R.string.user_account_cancellation;
                break;
            default:
                id = R.string.user_account_info_bind_email_address;
                break;
        }
        return id;
    }

    /**
     * Stores the entered code before dispatching so every branch sends it; a verifyType outside 2
     * to 8 does nothing on submit.
     */
    private void onSubmit() {
        verifyParams.setValideCode(view.getValidCode());
        if (verifyType == 2) {
            bindAccount();
        } else if (verifyType == 3) {
            skipVerify();
        } else if (verifyType == 4) {
            unbindAccount();
        } else if (verifyType == 6) {
            checkValidCode();
        } else if (verifyType == 5) {
            changeAccount();
        } else if (verifyType == 8) {
            cancelAccount();
        } else if (verifyType == 7) {
            exportAccount();
        }
    }

    /**
     * Sends verifyParams to bind the account; the callback below is the pattern the other submit
     * handlers repeat.
     */
    private void bindAccount() {
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().bindAccount(verifyParams, new AccountCallback() {
            @Override
            public void onResult(Message message) {
                // The result can arrive after the fragment is detached; returning here keeps
                // getActivity() and view from being used, and it also skips dismissProgress.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dismissProgress();
                // what == 1 is handled as success; any other value is read as a failure whose obj
                // holds a BusinessException.
                if (message.what == 1) {
                    showToastOnUi(R.string.user_account_info_bind_account_success, 20000);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    BusinessException e = (BusinessException) message.obj;
                    // These three error codes are shown inline on the code-entry screen so the
                    // user can correct the code; any other error becomes a toast.
                    if(e.errorCode == 23020
                            || e.errorCode == 23021
                            || e.errorCode == 23022) {
                        view.showErrorTip(ErrorMessageMapper.getErrorMessage(e, getActivity()));
                    } else {
                        showToastMessage(ErrorMessageMapper.getErrorMessage(e, getActivity()), 0);
                    }
                }
            }
        });
    }

    private void skipVerify() {
    }

    /**
     * Same flow as bindAccount, except success also clears the locally stored account before
     * finishing.
     */
    private void unbindAccount() {
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().unbindAccount(verifyParams, new AccountCallback() {
            @Override
            public void onResult(Message message) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dismissProgress();
                if (message.what == 1) {
                    showToastOnUi(R.string.user_account_info_unbind_account_success, 20000);
                    ProviderLocator.getAccountProvider().clearLocalAccount();
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    BusinessException e = (BusinessException) message.obj;
                    if(e.errorCode == 23020
                            || e.errorCode == 23021
                            || e.errorCode == 23022) {
                        view.showErrorTip(ErrorMessageMapper.getErrorMessage(e, getActivity()));
                    } else {
                        showToastMessage(ErrorMessageMapper.getErrorMessage(e, getActivity()), 0);
                    }
                }
            }
        });
    }

    /**
     * Used for type 6: success does not finish the activity but moves on to step 1 within this
     * activity.
     */
    private void checkValidCode() {
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().checkValidCode(verifyParams, new AccountCallback() {
            @Override
            public void onResult(Message message) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dismissProgress();
                if (message.what == 1) {
                    // The callback's obj replaces the typed code in verifyParams, so step 1
                    // receives whatever code the provider returned.
                    verifyParams.setValideCode((String) message.obj);
                    openStep1Fragment();
                } else {
                    BusinessException e = (BusinessException) message.obj;
                    if(e.errorCode == 23020
                            || e.errorCode == 23021
                            || e.errorCode == 23022) {
                        view.showErrorTip(ErrorMessageMapper.getErrorMessage(e, getActivity()));
                    } else {
                        showToastMessage(ErrorMessageMapper.getErrorMessage(e, getActivity()), 0);
                    }
                }
            }
        });
    }

    /**
     * For type 5 the old account comes from USER_VERIFICATION_PARAMETER while verifyParams holds
     * the new one loaded by onAttach; both go to changeAccount.
     */
    private void changeAccount() {
        Bundle bundle = getArguments();
        UniAccountUniversalInfo oldInfo = (UniAccountUniversalInfo) bundle.getSerializable("USER_VERIFICATION_PARAMETER");
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().changeAccount(oldInfo, verifyParams, new AccountCallback() {
            @Override
            public void onResult(Message message) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dismissProgress();
                if (message.what == 1) {
                    showToastOnUi(R.string.user_account_info_change_account_success, 20000);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    BusinessException e = (BusinessException) message.obj;
                    if (e.errorCode == 23020 || e.errorCode == 23022) {
                        view.showErrorTip(ErrorMessageMapper.getErrorMessage(e, getActivity()));
                    } else if (e.errorCode == 23021) {
                        view.showErrorTip(ErrorMessageMapper.getErrorMessage(e, getActivity()));
                        showTimeoutDialog();
                    } else {
                        showToastMessage(ErrorMessageMapper.getErrorMessage(e, getActivity()), 0);
                    }
                }
            }
        });
    }

    /**
     * On success posts an accountInfoExport BaseEvent before finishing so other subscribers can
     * react to the export.
     */
    private void exportAccount() {
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().exportAccount(verifyParams, new AccountCallback() {

            @Override
            public void onResult(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dismissProgress();
                if (msg.what == 1) {
                    showToastOnUi(R.string.mobile_common_bec_operate_success, 20000);
                    getActivity().setResult(Activity.RESULT_OK);
                    EventBus.getDefault().post(new BaseEvent("accountInfoExport"));
                    getActivity().finish();
                } else {
                    BusinessException e = (BusinessException) msg.obj;
                    if (e.errorCode == 23020
                            || e.errorCode == 23021
                            || e.errorCode == 23022) {
                        view.showErrorTip(ErrorMessageMapper.getErrorMessage(e, getActivity()));
                    } else {
                        showToastMessage(ErrorMessageMapper.getErrorMessage(e, getActivity()), 0);
                    }
                }
            }
        });
    }

    /**
     * Hides the keyboard first so the progress dialog and any failure dialog are not covered by
     * it.
     */
    private void cancelAccount() {
        KeyboardUtils.hideKeyboard(getActivity());
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().cancelAccount(verifyParams, new AccountCallback() {
            @Override
            public void onResult(Message msg) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dismissProgress();
                if (msg.what == 1) {
                    AccountCancellationInfo accountCancellationInfo = (AccountCancellationInfo) msg.obj;
                    // An open-platform user or one with bound devices stops here: the progress is
                    // already dismissed but no toast is shown and the activity stays open.
                    if (accountCancellationInfo.isOpenPlatformUser() || accountCancellationInfo.isHasBindDev()) {
                        return;
                    }
                    String info = getActivity().getResources().getString(R.string.mobile_common_bec_operate_success);
                    showToastMessage(info, 20000);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    // A plain "logout" string is posted, not a BaseEvent, so only subscribers
                    // taking a String receive it.
                    EventBus.getDefault().post("logout");
                } else {
                    BusinessException e = (BusinessException) msg.obj;
                    if(e.errorCode == 23020
                            || e.errorCode == 23022
                            || e.errorCode == 23021) {
                        view.showErrorTip(ErrorMessageMapper.getErrorMessage(e, getActivity()));
                    } else {
                        // Other cancellation errors show a blocking dialog instead of a toast.
                        showCancelFailDialog();
                    }
                }
            }
        });
    }

    /**
     * Confirming posts accountCancelFailAndRestart and closes the activity, so every path through
     * this dialog leaves the screen.
     */
    private void showCancelFailDialog() {
        LCAlertDialog alertDialog = new LCAlertDialog.Builder(getActivity())
        .setMessage(getResources().getString(R.string.user_account_cancellation_check_failed))
        .setRightButton(R.string.mobile_common_confirm,
                new LCAlertDialog.OnLCButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        EventBus.getDefault().post(new BaseEvent("accountCancelFailAndRestart"));
                        getActivity().finish();
                    }
                }).create();
        alertDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void onTitleClick(int id) {
        // Only id 0 is handled; it hides the keyboard and pops the back stack when there is more
        // than one entry, otherwise finishes the activity. For example, with two entries on the
        // stack it returns to the previous fragment instead of closing.
        switch (id) {
            case 0:
                KeyboardUtils.hideKeyboard(getActivity());
                if (getFragmentManager().getBackStackEntryCount() > 1) {
                    getFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets the tip to hidden before the hint methods run, so only showPhoneCodeHint with type 6
     * can show it. The submit label is next step for 6, cancellation confirm for 8 and plain
     * confirm otherwise, and the code field is cleared.
     */
    @Override
    protected void updateViewState() {
        super.updateViewState();
        view.setTipVisible(false);
        if (accountType == UniAccountUniversalInfo.AccountType.Phone) {
            showPhoneCodeHint();
        } else {
            showEmailCodeHint();
        }
        if (verifyType == 6) {
            view.setSubmitText(R.string.common_button_next_step);
        } else if (verifyType == 8) {
            view.setSubmitText(R.string.user_account_cancellation_confirm);
        } else {
            view.setSubmitText(R.string.common_button_confirm);
        }
        view.clearValidCode();
    }

    /**
     * The watcher enables submit only for non-blank input: "  " leaves it disabled, while " 12"
     * enables it.
     */
    @Override
    protected void bindViewListeners() {
        super.bindViewListeners();
        view.setOnClickListener(this, R.id.submit_button);
        view.setTitleClickListener(this);
        view.setValidCodeClickListener(this);
        view.addValidCodeWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                view.setSubmitEnabled(s.toString().trim().length() > 0);
            }
        });
    }

    @Override
    protected Class<? extends UserValidCodeView> getPresenterClass() {
        return UserValidCodeView.class;
    }

    @Override
    public void onRequestCode() {
        ProviderLocator.getAppProvider().clearSmsCache();
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().sendValidCode(verifyParams, new AccountCallback() {
            @Override
            public void onResult(Message message) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                dismissProgress();
                if (message.what == 1) {
                    view.clearValidCode();
                } else {
                    BusinessException e = (BusinessException) message.obj;
                    // Error 2026 opens the image-code dialog, tagged for phone or email by
                    // accountType, instead of showing a toast.
                    if (e.errorCode == 2026) {
                        ImageValidCodeDialogLauncher.show(getActivity(),
                                accountType == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                    } else {
                        showToastMessage(ErrorMessageMapper.getErrorMessage(e, getActivity()), 0);
                    }
                }
            }
        });
    }

    /**
     * Builds the step-1 type code from the stored channel with 5, and for an email account swaps
     * to the alternative channel unless isOverseas is set. Step 1 receives that code and the same
     * verifyParams object.
     */
    public void openStep1Fragment() {
        KeyboardUtils.hideKeyboard(getActivity());
        Bundle data = new Bundle();
        int channelForStep1 = RegisterTypeUtils.buildType(channelType, 5);
        if (accountType == UniAccountUniversalInfo.AccountType.Email && !isOverseas) {
            channelForStep1 = RegisterTypeUtils.getAlternativeChannel(channelForStep1);
        }
        data.putInt("USER_VERIFICATION_TYPE", channelForStep1);
        data.putSerializable("USER_VERIFICATION_PARAMETER", verifyParams);
        Fragment fragment = UserChangeStep1Fragment.newInstance();
        fragment.setArguments(data);

        // Hides this fragment rather than replacing it and adds the transaction to the back stack,
        // so back in step 1 pops back to this screen with its state.
        FragmentTransaction trans = getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.user_module_slide_in_right, R.anim.user_module_slide_out_left,
                        R.anim.user_module_slide_left_back_in, R.anim.user_module_slide_right_back_out)
                .hide(this)
                .add(R.id.comment, fragment)
                .addToBackStack(null);
        // Runs from an async callback, possibly after the activity saved its state;
        // commitAllowingStateLoss avoids the exception a plain commit would throw then.
        trans.commitAllowingStateLoss();
    }

    /**
     * Derives every field the other methods read; a missing type key defaults to 0 and is still
     * passed through RegisterTypeUtils.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isOverseas = ProviderLocator.getAppProvider().getRegion() == 1;
        Bundle bundle = getArguments();
        int currentType = bundle.getInt("USER_VERIFICATION_TYPE", 0);
        channelType = RegisterTypeUtils.getChannelType(currentType);
        if (channelType == 0) {
            accountType = UniAccountUniversalInfo.AccountType.Phone;
        } else {
            accountType = UniAccountUniversalInfo.AccountType.Email;
        }
        verifyType = RegisterTypeUtils.getVerifyType(currentType);

        // Type 5 reads USER_VERIFICATION_PARAMETER_NEW, so changeAccount can still fetch the old
        // account under USER_VERIFICATION_PARAMETER.
        if(verifyType == 5) {
            // changing the account works on the new account's parameters
            verifyParams = (UniAccountUniversalInfo) bundle.getSerializable("USER_VERIFICATION_PARAMETER_NEW");
        } else {
            verifyParams = (UniAccountUniversalInfo) bundle.getSerializable("USER_VERIFICATION_PARAMETER");
        }
    }

    /**
     * Only the submit button is registered with this listener in bindViewListeners, and only its
     * id triggers onSubmit.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_button) {
            onSubmit();
        }
    }

    /**
     * Shown only for change-account error 23021; its single confirm button finishes the activity.
     */
    private void showTimeoutDialog() {
        LCAlertDialog alertDialog = new LCAlertDialog.Builder(getActivity()).setTitle(R.string.common_alert_hint)
        .setMessage(R.string.user_verify_valid_code_operation_time_out)
        .setRightButton(R.string.common_button_confirm, new LCAlertDialog.OnLCButtonClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                getActivity().finish();
            }
        }).create();
        alertDialog.show(getActivity().getSupportFragmentManager(), null);
    }
}
