/*
 * Shares a device with another account. The serial number and the current list of shared accounts
 * come from the intent or the saved bundle. login first checks the account through isShareAllowed,
 * then asks for confirmation in a dialog; only on confirm does it show progress and start a
 * ShareConfigTask, with this presenter as the listener. The task's result arrives in
 * onShareConfigResult, which hides the progress and maps the code to a toast, calling
 * onLoginSuccess only on success.
 */
package com.mm.android.direct.cctv.devicemanager.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cloud.buss.task.ShareConfigTask;
import com.cloud.db.entity.SharedAccountEntity;
import com.mm.android.session.ProviderLocator;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.contract.DeviceLoginContract.DeviceLoginPresenter;
import com.mm.android.direct.cctv.devicemanager.contract.DeviceLoginContract.DeviceLoginView;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.List;

/**
 * 分享设备
 */
public class DeviceSharePresenter<T extends DeviceLoginView> extends BasePresenter<T> implements ShareConfigTask.OnShareConfigResultListener, DeviceLoginPresenter {
    private String deviceSN;
    private List<SharedAccountEntity> sharedAccounts;

    public DeviceSharePresenter(T view) {
        super(view);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null) {
            deviceSN = intent.getStringExtra("deviceSN");
            // Unchecked cast. A missing extra leaves sharedAccounts null, and isShareAllowed then
            // skips the size and duplicate checks.
            sharedAccounts = (List<SharedAccountEntity>) intent.getSerializableExtra("shareUsers");
        }
    }

    @Override
    public void handleBundle(Bundle savedInstanceState) {
        super.handleBundle(savedInstanceState);
        if (savedInstanceState != null) {
            deviceSN = savedInstanceState.getString("deviceSN");
            sharedAccounts = (List<SharedAccountEntity>) savedInstanceState.getSerializable("shareUsers");
        }
    }

    @Override
    public void login(final String account, Context context) {
        // On rejection nothing more happens beyond any toast isShareAllowed already showed. The
        // cancel button only closes the dialog.
        if (isShareAllowed(account, context)) {
            new CommonAlertDialog.Builder(context).setMessage(R.string.device_function_add_share_tips)
                    .setCancelable(false)
                    .setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            viewRef.get().showProgress(R.string.common_msg_wait, false);
                            // The task receives the account together with the shared list, and it
                            // reports back through onShareConfigResult.
                            new ShareConfigTask(true, deviceSN, account,
                                    DeviceSharePresenter.this, sharedAccounts).execute();
                        }
                    })
                    .setCancelButton(
                            R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {

                                }
                            }).show();
        }
    }


    /**
     * Checks run in order and stop at the first failure. An empty name is rejected without a
     * toast. The signed-in account name, compared case-insensitively, is rejected. A list of 6 or
     * more entries counts as full. An entry whose target account matches case-insensitively counts
     * as a duplicate. Example: with 5 entries, typing "Bob" while "bob" is already shared shows
     * the duplicate toast.
     */
    private boolean isShareAllowed(String userName, Context context) {
        boolean isShareAllowed = true;
        if (userName.length() == 0) {
            isShareAllowed = false;
        } else if (userName.toLowerCase().equals(ProviderLocator.getAccountProvider().getAccountName().toLowerCase())) {
            viewRef.get().showToast(context.getString(R.string.device_function_add_share_not_to_self), 0);
            isShareAllowed = false;
        } else if (sharedAccounts != null) {
            if (sharedAccounts.size() >= 6) {
                viewRef.get().showToast(context.getString(R.string.device_function_add_share_max), 0);
                isShareAllowed = false;
            } else {
                for (SharedAccountEntity entity : sharedAccounts) {
                    if (entity.getToAccount().toLowerCase().equals(userName.toLowerCase())) {
                        viewRef.get().showToast(context.getString(R.string.device_function_add_shared_account), 0);
                        isShareAllowed = false;
                        break;
                    }
                }
            }
        }
        return isShareAllowed;
    }


    @Override
    public void onShareConfigResult(int result) {
        viewRef.get().hideProgress();
        // 20000 takes the success branch. Here result itself is passed as the toast's second
        // argument, where the failure branches pass 0.
        if (result == 20000) {
            viewRef.get().showToastRes(R.string.device_function_share_success, result);
            viewRef.get().onLoginSuccess();
        } else if (result == 40207) {
            viewRef.get().showToastRes(R.string.device_function_share_user_not_exist, 0);
        } else if (result == 40206) {
            viewRef.get().showToastRes(R.string.device_function_share_max, 0);
        } else {
            viewRef.get().showToastRes(R.string.device_function_share_error, 0);
            // Codes other than 20000, 40207 and 40206 are also logged with the raw value.
            LogHelper.d("blue", "share error reuslt " + result, null);
        }
    }
}
