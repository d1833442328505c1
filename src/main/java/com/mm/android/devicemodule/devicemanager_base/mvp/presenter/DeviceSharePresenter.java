/*
 * Manages the list of accounts a device is shared with. It builds a ShareListModel for the device
 * taken from the intent or bundle, loads the list through that model, and cancels a share with a
 * ShareConfigTask. The model reports back through onSuccess and onError, which keep accountList as
 * the cached copy returned by getAccounts. The task reports through onShareConfigResult, which
 * filters that cache locally instead of reloading. handleIntent or handleBundle must run before
 * loadAccounts or addAccount, because the model is only created there.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;


import com.mm.android.devicemodule.R;
import android.content.Intent;
import android.os.Bundle;

import com.cloud.buss.task.ShareConfigTask;
import com.cloud.db.entity.SharedAccountEntity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SharedAccountContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ModelCallback;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ShareListModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ShareListModelImpl;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.lorvirio.db.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceSharePresenter<T extends SharedAccountContract.View, F extends ShareListModel> extends BasePresenter<T> implements ShareConfigTask.OnShareConfigResultListener, SharedAccountContract.Presenter, ModelCallback<List<SharedAccountEntity>> {

    private Device device;
    private F model;
    private ArrayList<SharedAccountEntity> accountList = new ArrayList<>();
    private SharedAccountEntity selectedAccount;

    public DeviceSharePresenter(T view) {
        super(view);
    }

    /**
     * Dereferences device and the view, so the shareDevice extra must be present and the view
     * attached when this runs.
     */
    private void createModel() {
        model = (F) new ShareListModelImpl(device.getIp(), viewRef.get().getContext2());
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null) {
            device = (Device) intent.getSerializableExtra("shareDevice");
            createModel();
            model.setCallback(this);
        }
    }

    @Override
    public void handleBundle(Bundle bundle) {
        super.handleBundle(bundle);
        if (bundle != null) {
            device = (Device) bundle.getSerializable("shareDevice");
            createModel();
            model.setCallback(this);
        }
    }

    @Override
    public void removeAccount(SharedAccountEntity accountEntity) {
        // Remembered so that onShareConfigResult knows which toAccount to drop from the list.
        selectedAccount = accountEntity;
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        // The task receives the live accountList, not a copy.
        new ShareConfigTask(false, accountEntity.getDeviceSN(), accountEntity.getToAccount(), this, accountList).execute();
    }

    @Override
    public void onError(String message) {
        viewRef.get().hideProgress();
        viewRef.get().showToast(message, 0);
        // A failed load empties the cache, so getAccounts returns an empty list afterwards.
        accountList.clear();
    }

    @Override
    public void onSuccess(List<SharedAccountEntity> data) {
        viewRef.get().hideProgress();
        viewRef.get().showAccounts(data);
        // Replaces the cache rather than appending, so repeated loads never duplicate entries.
        accountList.clear();
        accountList.addAll(data);
    }

    @Override
    public ArrayList<SharedAccountEntity> getAccounts() {
        return accountList;
    }

    @Override
    public void loadAccounts() {
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        model.load();
    }

    @Override
    public void addAccount() {
        // Detaches this presenter from the model and cancels the model's work; no new request is
        // started here.
        model.clearCallback();
        model.cancel();
    }

    @Override
    public void onShareConfigResult(int result) {
        viewRef.get().hideProgress();
        // Only 0x4e20 counts as success; any other result leaves the list untouched and is logged
        // with its code.
        if (result == 0x4e20) {
            viewRef.get().showToastRes(R.string.device_function_share_cancel_success, 0x4e20);
            // Keeps every entry whose toAccount differs from the removed one, so all entries
            // sharing that account go: [a, b, a] minus a leaves [b].
            ArrayList<SharedAccountEntity> temp = new ArrayList<>();
            for (SharedAccountEntity sharedAccount : accountList) {
                if (!sharedAccount.getToAccount().equals(selectedAccount.getToAccount())) {
                    temp.add(sharedAccount);
                }
            }
            accountList.clear();
            accountList.addAll(temp);
            viewRef.get().showAccounts(accountList);
        } else {
            viewRef.get().showToastRes(R.string.device_function_share_cancel_error, 0);
            LogHelper.d("blue", "cancel share error result" + result, null);
        }
    }
}
