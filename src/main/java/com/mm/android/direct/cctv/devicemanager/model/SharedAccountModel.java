/*
 * Loads the accounts a device is shared with and hands them to a DataListener on the thread that
 * created the model. load posts the Easy4Ip request to a WorkerHandler. The reply is parsed into
 * SharedAccountEntity objects, and the outcome is posted back through a Handler. The listener is
 * checked only at delivery time, so clearing it drops pending results. release cancels work queued
 * on the WorkerHandler.
 */
package com.mm.android.direct.cctv.devicemanager.model;

import android.content.Context;
import android.os.Handler;

import com.cloud.db.entity.SharedAccountEntity;
import com.cloud.utils.JsonUtil;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.handler.WorkerHandler;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.LinkedList;
import java.util.List;

public class SharedAccountModel implements DataModel<List<SharedAccountEntity>> {


    String deviceSn;
    Context context;
    WorkerHandler loader = WorkerHandler.getInstance();
    /**
     * A no-argument Handler binds to the creating thread's Looper, so the model must be built on a
     * thread with one; results are delivered there.
     */
    Handler handler = new Handler();
    /**
     * Set by setListener and nulled by clearListener; read only inside the posted Runnables.
     */
    DataListener<List<SharedAccountEntity>> listener;

    public SharedAccountModel(String deviceSn, Context context) {
        this.deviceSn = deviceSn;
        this.context = context;
    }

    private void handleSharedAccountsResponse(String responseBody) {
        List<SharedAccountEntity> sharedAccounts = new LinkedList<>();
        // parseSharedAccounts fills the list in place and returns a status. Only 20000 counts as
        // success; any other code reports the failure text and discards the list.
        int retCode = JsonUtil.parseSharedAccounts(responseBody, deviceSn, sharedAccounts);
        if (retCode != 20000) {
            notifyFailure();
        } else {
            notifySuccess(sharedAccounts);
        }
    }

    private void notifySuccess(final List<SharedAccountEntity> list) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The null check runs on the delivery thread, so a listener cleared after posting
                // receives nothing.
                if (listener != null) {
                    listener.onSuccess(list);
                }
            }
        });
    }

    private void notifyFailure() {
        // The localized text is resolved before posting, so the Runnable only delivers a ready
        // string.
        final String message = context.getString(R.string.device_function_share_list_fail);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(listener!=null) {
                    listener.onFailure(message);
                }
            }
        });

    }

    @Override
    public void load() {
        loader.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the WorkerHandler's thread, so the blocking service call stays off the
                // creating thread.
                String getDeviceShareResponse = Easy4IpComponentApi.instance().GetDeviceShare(deviceSn);
                handleSharedAccountsResponse(getDeviceShareResponse);
            }
        });
    }

    @Override
    public void setListener(DataListener<List<SharedAccountEntity>> listener) {
        this.listener = listener;
    }

    @Override
    public void clearListener() {
        listener = null;
    }

    @Override
    public void release() {
        // Cancels queued loads but leaves the listener set; pair with clearListener to stop
        // callbacks already posted.
        loader.cancelAll();
    }
}
