/*
 * Presenter that lists the accounts a device is shared with and cancels a share through
 * ShareConfigTask. The device comes from the "shareDevice" extra, and the model is built from it
 * at that moment. handleIntent or handleBundle must therefore run before loadAccounts or
 * refreshAccounts. The loaded list is cached in sharedAccounts, and a successful cancel filters
 * that cache.
 */
package com.mm.android.direct.cctv.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.cloud.buss.task.ShareConfigTask;
import com.cloud.db.entity.SharedAccountEntity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.contract.SharedAccountContract;
import com.mm.android.direct.cctv.devicemanager.model.DataListener;
import com.mm.android.direct.cctv.devicemanager.model.DataModel;
import com.mm.android.direct.cctv.devicemanager.model.SharedAccountModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.lorvirio.db.Device;

import java.util.ArrayList;
import java.util.List;

public class SharedAccountDevicePresenter<T extends SharedAccountContract.SharedAccountView, F extends DataModel> extends BasePresenter<T> implements ShareConfigTask.OnShareConfigResultListener
        , SharedAccountContract.SharedAccountPresenter,DataListener<List<SharedAccountEntity>> {

    private F model;
    private Device device;
    /**
     * Cache of the last loaded list. getSharedAccounts returns this same object, so callers see
     * every later change to it.
     */
    private ArrayList<SharedAccountEntity> sharedAccounts = new ArrayList<>();
    /**
     * The account from the last request; onShareConfigResult uses it to decide which entries to
     * drop.
     */
    private SharedAccountEntity pendingAccount;

    private void initModel() {

        // The model is keyed on the device's ip field and takes the view's context, so a view must
        // be attached at this point.
        model = (F) new SharedAccountModel(device.getIp(), viewRef.get().getContext2());
    }

    public SharedAccountDevicePresenter(T view) {
        super(view);
    }

    @Override
    public Device getDevice() {

        return device;
    }

    @Override
    public void handleIntent(Intent intent){
        super.handleIntent(intent);
        if(null != intent){
            device = (Device) intent.getSerializableExtra("shareDevice");
            initModel();
            model.setListener(SharedAccountDevicePresenter.this);
        }
    }

    @Override
    public void handleBundle(Bundle bundle){
        super.handleBundle(bundle);
        if(null != bundle){
            device = (Device) bundle.getSerializable("shareDevice");
            initModel();
            model.setListener(SharedAccountDevicePresenter.this);
        }
    }

    @Override
    public void addAccount(SharedAccountEntity newAccount) {
        pendingAccount = newAccount;
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        // The task receives the current cached list and the false flag; its outcome comes back in
        // onShareConfigResult.
        new ShareConfigTask(false, newAccount.getDeviceSN(), newAccount.getToAccount(), this, sharedAccounts ).execute();
    }

    @Override
    public void onFailure(String msg) {

        viewRef.get().hideProgress();
        viewRef.get().showToast(msg, 0);
        // A failed load empties the cache, so a later successful result filters nothing.
        sharedAccounts.clear();
    }

    @Override
    public void onSuccess(List<SharedAccountEntity> sharedAccountEntities) {

        viewRef.get().hideProgress();
        viewRef.get().showSharedAccounts(sharedAccountEntities);
        // The list is refilled in place rather than replaced, so references handed out by
        // getSharedAccounts stay current.
        sharedAccounts.clear();
        sharedAccounts.addAll(sharedAccountEntities);
    }

    @Override
    public ArrayList<SharedAccountEntity> getSharedAccounts() {
        return sharedAccounts;
    }

    @Override
    public void loadAccounts() {

        viewRef.get().showProgress(R.string.common_msg_wait, false);
        model.load();
    }

    @Override
    public void refreshAccounts() {

        model.clearListener();
        model.release();
    }

    @Override
    public void onShareConfigResult(int result) {

        viewRef.get().hideProgress();
        // 20000 is the success code. On success, every entry whose target account equals the
        // pending one is dropped. For example, cached accounts a, b, a with pending a leave only
        // b.
        if (result == 20000) {
            viewRef.get().showToastRes(R.string.device_function_share_cancel_success, 20000);
            ArrayList<SharedAccountEntity> list = new ArrayList<>();
            for (SharedAccountEntity entity : sharedAccounts) {
                if (!entity.getToAccount().equals(pendingAccount.getToAccount())) {
                    list.add(entity);
                }
            }

            sharedAccounts.clear();
            sharedAccounts.addAll(list);
            viewRef.get().showSharedAccounts(sharedAccounts);
        } else {
            viewRef.get().showToastRes(R.string.device_function_share_cancel_error, 0);
            LogHelper.d("blue", "cancel share error result" + result,null);
        }
    }


}
