/*
 * Base Activity that owns one ProgressDialog showing a caller-supplied layout, and subscribes
 * itself to the default EventBus for its lifetime. onCreate builds the dialog and registers with
 * the bus. onDestroy dismisses the dialog, drops it and unregisters, so showProgress and
 * hideProgress4 do nothing before onCreate or after onDestroy.
 */
package com.mm.android.mobilecommon.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends Activity {
    private ProgressDialog progressDialog;

    public BaseActivity() {
        super();
    }

    /**
     * Does nothing if the dialog is missing or already showing. The layout is set after show so
     * that it replaces the content the dialog installs when it is first shown.
     */
    protected void showProgress(int layoutId) {
        if(this.progressDialog != null && !this.progressDialog.isShowing()) {
            this.progressDialog.show();
            this.progressDialog.setContentView(layoutId);
        }
    }

    protected void hideProgress4() {
        if(this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCanceledOnTouchOutside(false);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.hideProgress4();
        this.progressDialog = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Gives EventBus a subscriber method to find, since register throws for a class that has none.
     * Subclasses override this to handle BaseEvent on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }
}
