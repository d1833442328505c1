/*
 * Base fragment that gives subclasses lifecycle-bound plumbing: an optional broadcast receiver
 * driven by createActionFilter and onReceiveAction, an EventBus subscription, two progress
 * dialogs, and toast and keyboard helpers. onCreate registers the receiver, builds the styled
 * progress dialog and subscribes to EventBus; onDestroy undoes each of these, while onAttach and
 * onDetach add and remove the fragment in a hosting BaseFragmentActivity's list. The styled
 * progressDialog is reused and only dismissed, whereas the deprecated loadingDialog is created on
 * demand and dropped after hiding. onDetach also clears the support library's child fragment
 * manager by reflection.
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.Logger2;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragment extends Fragment {
    private static String TAG = "BaseFragment";
    private ProgressDialog progressDialog;
    private ProgressDialog loadingDialog;
    private Toast toast;
    private BroadcastReceiver actionReceiver = null;

    /**
     * True only after onCreate has built progressDialog and while the activity is attached and not
     * finishing.
     */
    private boolean canShowProgress() {
        return this.getActivity() != null && !this.getActivity().isFinishing() && this.progressDialog != null;
    }

    /**
     * Subclasses opt in by returning a filter with at least one action from createActionFilter; a
     * null or empty filter registers nothing, which leaves actionReceiver null and makes
     * unregisterActionReceiver a no-op.
     */
    private void registerActionReceiver() {
        IntentFilter actionFilter = this.createActionFilter();
        if(actionFilter != null && actionFilter.countActions() > 0) {
            this.actionReceiver = new BaseFragment.ActionReceiver();
            // Registered with the hosting activity rather than the fragment's own context;
            // onDestroy unregisters it through the same activity.
            this.getActivity().registerReceiver(this.actionReceiver, actionFilter);
        }

    }

    private void unregisterActionReceiver() {
        if(this.actionReceiver != null) {
            this.getActivity().unregisterReceiver(this.actionReceiver);
        }

    }

    /**
     * Hook for subclasses; the filter is read once, in onCreate.
     */
    protected IntentFilter createActionFilter() {
        return null;
    }

    /**
     * Called by ActionReceiver for each broadcast that matches the filter; empty by default.
     */
    protected void onReceiveAction(Context context, Intent intent) {
    }

    @Deprecated
    protected void showProgress(String message, boolean isCancel) {
        if(this.loadingDialog == null) {
            this.loadingDialog = new ProgressDialog(this.getActivity());
            this.loadingDialog.setMessage(message);
            this.loadingDialog.setCancelable(isCancel);
        }
        else {
            // Returns early while showing, so a visible dialog keeps its message and cancelable
            // flag.
            if(this.loadingDialog.isShowing()) {
                return;
            }

            this.loadingDialog.setMessage(message);
            this.loadingDialog.setCancelable(isCancel);
        }

        this.loadingDialog.show();
    }

    protected void showToastResWithDuration(int resId, int duration) {
        if(this.getActivity() != null && !this.getActivity().isFinishing()) {
            // A missing resource id is only logged and the toast still shows the initial value of
            // res.
            String res = "";

            try {
                res = this.getActivity().getString(resId);
            }
            catch (Resources.NotFoundException e) {
                Logger2.debug("toast", "resource id not found!!!");
            }

            this.showToastOnUi(res, duration);
        }
    }

    protected void showToast(final String msg) {
        if(this.getActivity() != null && !this.getActivity().isFinishing()) {
            // Posted to the UI thread so worker threads can call it; each call inflates
            // toast_layout into a new Toast and replaces the stored one.
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseFragment.this.toast = Toast.makeText(BaseFragment.this.getActivity(), msg, Toast.LENGTH_SHORT);
                    View toastView = BaseFragment.this.getActivity().getLayoutInflater().inflate(R.layout.toast_layout, null);
                    TextView txtView = (TextView)toastView.findViewById(R.id.toast_text);
                    txtView.setText(msg);
                    BaseFragment.this.toast.setView(toastView);
                    BaseFragment.this.toast.setGravity(17, 0, 0);
                    BaseFragment.this.toast.show();
                }
            });
        }
    }

    protected void showToastRes(int resId) {
        if(this.getActivity() != null && !this.getActivity().isFinishing()) {
            String res = "";

            try {
                res = this.getActivity().getString(resId);
            }
            catch (Resources.NotFoundException e) {
                Logger2.debug("toast", "resource id not found!!!");
            }

            this.showToast(res);
        }
    }

    protected void showToastOnUi(final String msg, int duration) {
        if(this.getActivity() != null && !this.getActivity().isFinishing()) {
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseFragment.this.toast = Toast.makeText(BaseFragment.this.getActivity(), msg, Toast.LENGTH_SHORT);
                    View toastView = BaseFragment.this.getActivity().getLayoutInflater().inflate(R.layout.toast_layout, null);
                    TextView txtView = (TextView)toastView.findViewById(R.id.toast_text);
                    txtView.setText(msg);
                    BaseFragment.this.toast.setView(toastView);
                    BaseFragment.this.toast.setGravity(17, 0, 0);
                    BaseFragment.this.toast.show();
                }
            });
        }

    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager)this.getActivity().getApplicationContext().getSystemService("input_method");
        // Does nothing only when the input method is active and no view has focus; in every other
        // case it asks to show input for the currently focused view.
        if(imm.isActive() && this.getActivity().getCurrentFocus() == null) {
            ;
        }
        else {
            imm.showSoftInput(this.getActivity().getCurrentFocus(), 2);
        }

    }

    protected void showProgressRes(int resId) {
        // The content view is set after show because the ProgressDialog builds its own layout when
        // first shown, which would replace a view set earlier. A dialog that is already showing
        // keeps its current content.
        if(this.canShowProgress() && !this.progressDialog.isShowing()) {
            this.progressDialog.show();
            this.progressDialog.setContentView(resId);
        }

    }

    /**
     * Returns false here; subclasses can override it.
     */
    public boolean shouldKeepAlive() {
        return false;
    }

    /**
     * Dismisses without clearing the field, so the dialog built in onCreate is reused by the next
     * showProgressRes.
     */
    protected void hideProgress3() {
        if(this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

    }

    @Deprecated
    protected void hideProgressDialog() {
        if(this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
            // Cleared so the next deprecated showProgress builds a new dialog.
            this.loadingDialog = null;
        }

    }

    protected void cancelProgress() {
        if(this.canShowProgress() && this.progressDialog.isShowing()) {
            // cancel, unlike dismiss, also fires the dialog's cancel listener before closing it.
            this.progressDialog.cancel();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Adds itself to the host's fragment list; onDetach removes it again.
        if(this.getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity)this.getActivity()).addFragment(this);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.registerActionReceiver();
        // The dialog is tied to the activity attached when onCreate runs and uses the library's
        // custom dialog style; touches outside it do not close it.
        this.progressDialog = new ProgressDialog(this.getActivity(), R.style.mobile_common_custom_dialog);
        this.progressDialog.setCanceledOnTouchOutside(false);
        // Guarded because EventBus rejects registering an object that is already registered.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterActionReceiver();
        // Closes both dialogs so neither outlives the fragment.
        this.hideProgress3();
        this.hideProgressDialog();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public void onDetach() {
        if(this.getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity)this.getActivity()).removeFragment(this);
        }

        super.onDetach();

        // Drop the support library's child fragment manager so it is not reused after detaching
        try {
            Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, (Object)null);
        }
        catch (NoSuchFieldException e) {
            // A missing or inaccessible field is rethrown unchecked, so onDetach fails instead of
            // keeping the old child manager.
            throw new RuntimeException(e);
        }
        catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)this.getActivity().getSystemService("input_method");
        // Skips only when the input method is inactive and nothing has focus; otherwise hides
        // input using the window token of the activity's content view, which works whichever view
        // holds focus.
        if(!imm.isActive() && this.getActivity().getCurrentFocus() == null) {
            ;
        }
        else {
            imm.hideSoftInputFromWindow(this.getActivity().findViewById(android.R.id.content).getWindowToken(), 0);
        }

    }

    private class ActionReceiver extends BroadcastReceiver {
        private ActionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Forwards to the fragment's hook, so subclasses only override onReceiveAction.
            BaseFragment.this.onReceiveAction(context, intent);
        }
    }
}
