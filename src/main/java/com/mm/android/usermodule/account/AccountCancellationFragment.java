/*
 * Runs the account-cancellation screen: the apply button starts a server check through the account
 * provider, and its result decides the next step. Accounts with bound or shared devices, and
 * open-platform users, are sent to a CancellationFailedFragment on the back stack. Others get a
 * dialog naming the masked email, and its confirm button sends a verification code and then opens
 * UserChangeActivity for a result. Each network step shows a progress dialog that its callback
 * hides first, and failures carrying a BusinessException appear as toasts built by
 * ErrorMessageMapper.
 */
package com.mm.android.usermodule.account;


import com.mm.android.usermodule.R;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.errortip.ErrorMessageMapper;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.session.ProviderLocator;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.handler.AccountCallback;
import com.mm.android.usermodule.util.RegisterTypeUtils;

public class AccountCancellationFragment extends BaseFragment {
    private Button applyButton;

    private CommonTitle titleBar;

    private void initViews(View view) {
        initTitle(view);
        applyButton = (Button) view.findViewById(R.id.user_module_cancellation_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyCancellation();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.user_module_fragment_account_cancellation,container,false);
        initViews(view);
        return view;
    }

    private void handleCancellationCheck(AccountCancellationInfo info) {
        // A null info is only logged, so the user stays on this screen with no message.
        if (info == null) {
            Logger2.debug("32752", "handleCheckCancellationResult - > info == null");
        } else {

            Logger2.debug("32752", "handleCheckCancellationResult - > " + info.toString());
            // Bound and shared devices are merged into the first argument of
            // showCancellationFailed; for example, only shared devices gives (true, false), and an
            // open-platform user with no devices gives (false, true).
            if (info.isHasBindDev() || info.isHasShareDev() || info.isOpenPlatformUser()) {
                // 绑定设备或 分享设备或第三方登录，无法注销
                showCancellationFailed(info.isHasBindDev() || info.isHasShareDev(), info.isOpenPlatformUser());
            } else {
                // Reached only when all three flags are false; it opens the email confirmation
                // dialog.
                registerActionReceiver();
            }
        }
    }

    private void startEmailVerification(final UniAccountUniversalInfo info, final int requestCode) {
        showProgressRes(R.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().sendVerificationCode(info, new AccountCallback() {
            @Override
            public void onResult(Message msg) {
                // Progress is hidden before the activity check, so it is dismissed on every reply,
                // even when the fragment has already lost its activity.
                hideProgress3();
                if (getActivity() == null) {
                    return;
                }
                // A msg.what of 1 is taken as success; the info and request code built in
                // registerActionReceiver are passed on to UserChangeActivity with 33 as the last
                // argument.
                if (msg.what == 1) {
                    UserChangeActivity.startForResultWithInfo(getActivity(), requestCode, info, 33);
                } else {
                    BusinessException e = (BusinessException) msg.obj;
                    showToastOnUi(ErrorMessageMapper.getErrorMessage(e, getActivity()), 0);
                }
            }
        });
    }

    private void showCancellationFailed(boolean hasBindUsers, boolean isOpenPlatformUser) {

        // Replaces the content of R.id.comment and adds the swap to the back stack, so back
        // returns to this screen. commitAllowingStateLoss lets the commit run even after the
        // activity saved its state, but the change can then be lost on restore.
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.comment, CancellationFailedFragment.newInstance(hasBindUsers, isOpenPlatformUser));
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static AccountCancellationFragment newInstance() {
        AccountCancellationFragment fragment = new AccountCancellationFragment();
        // The arguments are an empty Bundle, and nothing in this class reads them.
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initTitle(View view) {
        titleBar = (CommonTitle) view.findViewById(R.id.title);
        titleBar.setLeftIconAndTitle(R.drawable.user_module_title_back, 0, R.string.user_account_cancellation);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onTitleClick(int position) {
                // Only position 0 is handled: with two or more back-stack entries it pops one, and
                // with one or none it finishes the activity.
                if (position == 0) {
                    if (getFragmentManager().getBackStackEntryCount() > 1) {
                        getFragmentManager().popBackStack();
                    } else {
                        getActivity().finish();
                    }
                }
            }
        });
    }

    private void applyCancellation() {
        showProgressRes(R.layout.user_module_progress_dialog);
        ProviderLocator.getAccountProvider().checkCancellation(new AccountCallback() {
            @Override
            public void onResult(Message msg) {
                hideProgress3();
                // Success needs both msg.what 1 and arg1 0; any other pair, including what 1 with
                // a nonzero arg1, goes to the error branch.
                if (msg.what == 1 && msg.arg1 == 0) {
                    AccountCancellationInfo info = (AccountCancellationInfo) msg.obj;
                    handleCancellationCheck(info);
                } else {
                    // A toast is shown only when obj is a BusinessException and the fragment is
                    // still attached; other failures end silently once progress is hidden.
                    if (msg.obj instanceof BusinessException && getActivity() != null) {
                        BusinessException e = (BusinessException) msg.obj;
                        showToastOnUi(ErrorMessageMapper.getErrorMessage(e, getActivity()), 0);
                    }
                }
            }
        });
    }

    private void registerActionReceiver() {
        // Skipped when the fragment is detached, since the dialog needs the activity and its
        // support fragment manager.
        if (getActivity() != null) {
            UniUserInfo info = ProviderLocator.getAccountProvider().getUserInfo();
            // The title shows the email passed through StringUtils4.maskEmail rather than in full.
            String text = getResources().getString(R.string.user_account_valid_code_sent_to_email_address,
                    StringUtils4.maskEmail(info.getEmail()));
            // Both values are final so the confirm listener can pass them to
            // startEmailVerification.
            final UniAccountUniversalInfo verificationInfo = UniAccountUniversalInfo.createChangeEmailInfo(info.getEmail(), UniAccountUniversalInfo.Usage.AccountCancellation);
            final int requestCode = RegisterTypeUtils.buildRequestCode(1073741824, 8);
            new LCAlertDialog.Builder(getActivity())
                    .setTitle(text)
                    .setLeftButton(R.string.mobile_common_cancel, null)
                    .setRightButton(R.string.mobile_common_confirm, new LCAlertDialog.OnLCButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int button, boolean isChecked) {
                            // Only the confirm button starts verification, because the cancel
                            // button is given no listener.
                            startEmailVerification(verificationInfo, requestCode);
                        }
                    })
                    .create()
                    .show(getActivity().getSupportFragmentManager(), null);
        }
    }


}
