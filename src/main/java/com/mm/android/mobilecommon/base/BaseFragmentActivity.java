/*
 * Base activity that registers itself in ActivityStack and EventBus, optionally listens for
 * broadcasts chosen by subclasses, and keeps lists of the BaseFragment and BaseDialogFragment
 * instances currently attached to it. onCreate sets up the context field, progress dialog,
 * receiver, stack entry and EventBus subscription; onDestroy marks the activity destroyed and
 * reverses them. Starting activities and finishing add slide transitions, while the toast and
 * progress helpers match those of the fragments.
 */
package com.mm.android.mobilecommon.base;


import com.mm.android.mobilecommon.R;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragmentActivity extends FragmentActivity {
    private ProgressDialog progressDialog;
    private Toast toast;
    /**
     * Set to this in onCreate; showToast builds its toast with it.
     */
    protected Context context;
    private long lastTime = 0L;
    private boolean detachedFromWindow = false;
    /**
     * Filled by the children's onAttach and emptied by their onDetach through the synchronized add
     * and remove methods below, which skip duplicates and absent entries.
     */
    private List<BaseFragment> fragments = new ArrayList();
    private List<BaseDialogFragment> dialogFragments = new ArrayList();
    private boolean destroyed = false;
    private BroadcastReceiver actionReceiver = null;

    private void registerActionReceiver() {
        IntentFilter actionFilter = this.createActionFilter();
        if(actionFilter != null && actionFilter.countActions() > 0) {
            this.actionReceiver = new BaseFragmentActivity.ActionReceiver();
            this.registerReceiver(this.actionReceiver, actionFilter);
        }

    }

    private void unregisterActionReceiver() {
        if(this.actionReceiver != null) {
            this.unregisterReceiver(this.actionReceiver);
        }

    }

    public void startActivityForResultWithAnim(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // overridePendingTransition takes effect only right after a start or finish call, which is
        // why it follows the super call here and in startActivity, startActivityFromFragment and
        // finish.
        this.overridePendingTransition(R.anim.mobile_common_slide_in_right, R.anim.mobile_common_slide_out_left);
    }

    protected IntentFilter createActionFilter() {
        return null;
    }

    protected void onReceiveAction(Context context, Intent intent) {
    }

    /**
     * All four list methods synchronize on the activity, so each contains check and the change
     * that follows act as one step.
     */
    protected synchronized void addDialogFragment(BaseDialogFragment dialogFragment) {
        if(!this.dialogFragments.contains(dialogFragment)) {
            this.dialogFragments.add(dialogFragment);
        }

    }

    protected synchronized void addFragment(BaseFragment fragment) {
        if(!this.fragments.contains(fragment)) {
            this.fragments.add(fragment);
        }

    }

    protected synchronized void removeDialogFragment(BaseDialogFragment dialogFragment) {
        if(this.dialogFragments.contains(dialogFragment)) {
            this.dialogFragments.remove(dialogFragment);
        }

    }

    protected synchronized void removeFragment(BaseFragment fragment) {
        if(this.fragments.contains(fragment)) {
            this.fragments.remove(fragment);
        }

    }

    protected void showToast(final String msg) {
        // Posted to the UI thread; each call builds a new Toast from toast_layout with the context
        // field set in onCreate and replaces the stored one.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseFragmentActivity.this.toast = Toast.makeText(BaseFragmentActivity.this.context, msg, Toast.LENGTH_SHORT);
                View toastView = BaseFragmentActivity.this.getLayoutInflater().inflate(R.layout.toast_layout, null);
                TextView txtView = (TextView)toastView.findViewById(R.id.toast_text);
                txtView.setText(msg);
                BaseFragmentActivity.this.toast.setView(toastView);
                BaseFragmentActivity.this.toast.setGravity(17, 0, 0);
                BaseFragmentActivity.this.toast.show();
            }
        });
    }

    protected void showProgressRes(int resId) {
        if(this.progressDialog != null && !this.progressDialog.isShowing()) {
            this.progressDialog.show();
            // Content is set after show so it replaces the layout the ProgressDialog builds when
            // first shown; nothing happens while it is already showing.
            this.progressDialog.setContentView(resId);
        }

    }

    protected void showToastRes(int resId) {
        // A missing resource id is only logged; the toast still shows the initial value of res.
        String res = "";

        try {
            res = this.getString(resId);
        } catch (Resources.NotFoundException e) {
            Logger2.debug("toast", "resource id not found!!!");
        }

        this.showToast(res);
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.mobile_common_slide_left_back_in, R.anim.mobile_common_slide_right_back_out);
    }

    /**
     * Becomes true in onDestroy and is never reset, so callers can tell whether the activity has
     * been torn down.
     */
    public boolean isMarkedDestroyed() {
        return this.destroyed;
    }

    protected void hideProgress2() {
        if(this.progressDialog != null && this.progressDialog.isShowing()) {
            // Dismisses without clearing the field; the one dialog from onCreate is reused until
            // the activity ends.
            this.progressDialog.dismiss();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.registerActionReceiver();
        ActivityStack.getInstance().addActivity(this);
        this.getWindow().setBackgroundDrawable(null);
        // Not guarded by isRegistered; onMessageEvent supplies the @Subscribe method EventBus
        // needs to accept the registration.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set first so isMarkedDestroyed already reports true during the cleanup that follows.
        this.destroyed = true;
        this.unregisterActionReceiver();
        this.hideProgress2();
        ActivityStack.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.detachedFromWindow = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        this.overridePendingTransition(R.anim.mobile_common_slide_in_right, R.anim.mobile_common_slide_out_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Passes through without a transition; startActivityForResultWithAnim is the variant that
        // adds the slide.
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        super.startActivityFromFragment(fragment, intent, requestCode);
        this.overridePendingTransition(R.anim.mobile_common_slide_in_right, R.anim.mobile_common_slide_out_left);
    }

    private class ActionReceiver extends BroadcastReceiver {
        private ActionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Forwards each matching broadcast to the activity's hook.
            BaseFragmentActivity.this.onReceiveAction(context, intent);
        }
    }
}
