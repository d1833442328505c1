/*
 * Fetches the accounts that a device is shared with. load() queues the remote query on a worker,
 * and the same worker parses the response into SharedAccountEntity items. The outcome is then
 * posted through a Handler created with the object, so callbacks run on the thread that built the
 * object, and that thread must have a Looper. The callback field is read only when the posted
 * runnable runs. If clearCallback() is called before that, the result is dropped without notice.
 * cancel() asks the worker to drop queued work.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;
import android.os.Handler;

import com.cloud.db.entity.SharedAccountEntity;
import com.cloud.utils.JsonUtil;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.async.WorkerHandler;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.LinkedList;
import java.util.List;

public class ShareListModelImpl implements ShareListModel<List<SharedAccountEntity>> {
    /**
     * May be null. It is read on the handler's thread when a posted result runs, not when the
     * result is posted.
     */
    ModelCallback<List<SharedAccountEntity>> callback;
    WorkerHandler executor = WorkerHandler.create();
    /**
     * The no-argument Handler binds to the constructing thread's Looper, which makes that thread
     * the one that receives every callback.
     */
    Handler handler = new Handler();
    String deviceId;
    Context context;

    public ShareListModelImpl(String deviceId, Context context) {
        this.deviceId = deviceId;
        this.context = context;
    }


    private void handleShareResponse(String ret) {

        // Filled in place by the parser, then handed unchanged to onSuccess.
        List<SharedAccountEntity> list = new LinkedList<>();

        // The parser fills list as a side effect and returns a status code. Only that code decides
        // between success and failure; an empty list with the success code still counts as
        // success.
        int code = JsonUtil.parseSharedAccounts(ret, deviceId, list);

        // 20000 is the success code of the parser
        if (20000 != code) {
            notifyFailure();
        } else {
            notifySuccess(list);
        }

    }

    private void notifySuccess(final List<SharedAccountEntity> list) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The null check happens at run time, so a callback cleared after posting gets
                // nothing.
                if (null != callback)
                    callback.onSuccess(list);
            }
        });
    }

    private void notifyFailure() {
        // The message text is resolved on the worker thread before posting, so the context is used
        // off the handler's thread.
        final String text = context.getString(R.string.device_function_share_list_fail);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != callback)
                    callback.onError(text);
            }
        });

    }

    @Override
    public void load() {
        executor.post(new Runnable() {
                          @Override
                          public void run() {
                              // Runs on the worker; parsing and posting then continue on that same
                              // worker thread.
                              String ret = Easy4IpComponentApi.instance().GetDeviceShare(deviceId);
                              handleShareResponse(ret);
                          }
                      }
        );
    }


    @Override
    public void setCallback(ModelCallback<List<SharedAccountEntity>> callback) {
        this.callback = callback;
    }

    @Override
    public void clearCallback() {
        callback = null;
    }

    @Override
    public void cancel() {
        // Only work still queued on the worker is affected. A result that has already been posted
        // to the handler still reaches the callback unless clearCallback() is also called.
        executor.cancelAll();
    }

}
