/*
 * Shares a device with another account after local checks and a confirmation dialog. handleIntent
 * or handleBundle supply the device serial and the current share list. shareToAccount runs
 * checkAccount, asks for confirmation and, on confirm, starts a ShareConfigTask. The task reports
 * back through onShareConfigResult, which hides the progress dialog and maps the result code to a
 * toast.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;


import com.mm.android.devicemodule.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cloud.buss.task.ShareConfigTask;
import com.cloud.db.entity.SharedAccountEntity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ShareAccountContract;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.session.ProviderLocator;

import java.util.List;

public class ShareAccountPresenterImpl<T extends ShareAccountContract.ShareAccountContractView> extends BasePresenter<T>
        implements ShareConfigTask.OnShareConfigResultListener, ShareAccountContract.ShareAccountContractPresenter {

 private List<SharedAccountEntity> sharedAccounts;
 private String deviceSN;

 public ShareAccountPresenterImpl(T view) {
  super(view);
 }

 // rejects empty input, the own account, a full share list and accounts already shared with
 private boolean checkAccount(String account, Context context) {
  // An empty account is refused without a toast. The own username and each existing share are
  // compared in lower case, so an entry that differs only in capital letters is still refused.
  if (account.length() == 0) {
   return false;
  }else if(account.toLowerCase().equals(ProviderLocator.getAccountProvider().getUsername().toLowerCase())){
   viewRef.get().showToast(context.getString(R.string.device_function_add_share_not_to_self), 0);
   return false;
  }else if (sharedAccounts != null) {
   // This is reached only with a non-null share list. Six existing entries is the local limit, so
   // a list of 6 refuses any account before the duplicate scan runs.
   if (sharedAccounts.size() >= 6) {
    viewRef.get().showToast(context.getString(R.string.device_function_add_share_max), 0);
    return false;
   }

   for (SharedAccountEntity account2 : sharedAccounts) {
    if (account2.getToAccount().toLowerCase().equals(account.toLowerCase())) {
     viewRef.get().showToast(context.getString(R.string.device_function_add_shared_account), 0);
     return false;
    }
   }
  }
  // A null share list skips both the size check and the duplicate check, so in that case any
  // non-empty account other than the own one is accepted.
  return true;

 }

 @Override
 public void handleIntent(Intent intent) {
  super.handleIntent(intent);
  if(intent != null){
   deviceSN = intent.getStringExtra("deviceSN");
   sharedAccounts = (List<SharedAccountEntity>) intent.getSerializableExtra("shareUsers");
  }
 }

 @Override
 public void handleBundle(Bundle bundle) {
  super.handleBundle(bundle);
  if(bundle != null){
   deviceSN = bundle.getString("deviceSN");
   sharedAccounts = (List<SharedAccountEntity>) bundle.getSerializable("shareUsers");
  }
 }

 @Override
 public void shareToAccount(String account,Context context) {
  if (this.checkAccount(account, context)) {
   new CommonAlertDialog.Builder(context)
           .setMessage(R.string.device_function_add_share_tips)
           .setCancelable4(false)
           .setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
            public void onClick(CommonAlertDialog dialog, int button) {
             // onShareConfigResult hides the progress shown here; the task receives the serial,
             // the account and the current share list.
             viewRef.get().showProgress(R.string.common_msg_wait,false);
             (new ShareConfigTask(true, deviceSN, account, ShareAccountPresenterImpl.this, sharedAccounts)).execute(new Integer[0]);
            }
           }).setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
    // Cancel adds nothing beyond the dialog's own handling, so no progress is shown and no task
    // starts.
    public void onClick(CommonAlertDialog dialog, int button) {
    }
   }).show();
  }

 }

 @Override
 public void onShareConfigResult(int result) {
  viewRef.get().hideProgress();
  // Only the success code calls onShareFinished. Codes 40207 and 40206 get their own messages, and
  // any other code is logged and shown with a generic error toast.
  if (result == 20000) {
   viewRef.get().showToastRes(R.string.device_function_share_success,20000);
   viewRef.get().onShareFinished();
  } else if(result == 40207) {
   viewRef.get().showToastRes(R.string.device_function_share_user_not_exist,  0);
  }else if(result == 40206){
   viewRef.get().showToastRes(R.string.device_function_share_max, 0);
  }else{
   viewRef.get().showToastRes(R.string.device_function_share_error, 0);
   LogHelper.d("blue", "share error reuslt " + result, null);
  }
 }
}
