/*
 * Gives the app's plain screens shared helpers: one reused progress dialog, centered toasts with
 * custom layouts, showing and hiding the keyboard, and page start and stop log lines. The
 * progressDialog field is shared state. showProgress creates or reuses it, and dismissProgress
 * drops it, so the next show builds a fresh dialog. Each toast is built inside runOnUiThread, so
 * any thread may call the toast methods. The short methods from showProgressDialog onward only
 * forward to showProgress, showProgressById, dismissProgress, showToast or showToastWithCode.
 */
package com.mm.android.direct.gdmssphone.baseclass;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.AppPreferences;
import com.mm.android.session.ProviderLocator;

/**
 * Base of the app's plain screens: one progress dialog and one toast, hides the keyboard and dismisses the dialog on
 * destroy, and logs page start and stop when enabled in preferences.
 */
public class BaseActivity extends Activity {
    /**
     * Null when no dialog is held. It is reset to null only when a showing dialog is dismissed, so
     * a dialog that is held but hidden is kept and reused by the next showProgress.
     */
    private ProgressDialog progressDialog = null;
    private Toast toast = null;
    /**
     * Built once in onStart from the local class name as "page_" plus that name, then reused by
     * every later start and stop log line.
     */
    private String flurryPageName = null;
    
    protected void dismissProgress() {
        // Does nothing when no dialog is showing, so calling it twice, or before any show, leaves
        // the state as it was.
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected void showProgressById(int messageId, boolean isCancelable) {
        showProgress(getString(messageId), isCancelable);
    }
    
    protected void showToast(final String message) {
        showToastInfo(message, Toast.LENGTH_SHORT);
    }
    
    protected void showToastWithCode(final String message, final int errorCode) {

        // The toast is built on the UI thread so that worker threads may call this method. The
        // toast field ends up holding the newest toast.
        runOnUiThread(new Runnable() {
            public void run() {
                // With the compatible provider enabled, the layout with an icon is used, and only
                // code 20000 sets the success drawable; any other code keeps the layout's own
                // image. Otherwise the plain layout is used, as in showToastInfo, and the code is
                // ignored.
                if (ProviderLocator.getDMSSCompatibleProvider().isEnabled()) {
                    toast = Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT);
                    View layout = getLayoutInflater().inflate(R.layout.toast_layout_with_error, null);
                    TextView text = (TextView) layout.findViewById(R.id.toast_text);
                    text.setText(message);
                    ImageView img = (ImageView) layout.findViewById(R.id.toast_img);
                    if (errorCode == 20000) {
                        img.setBackgroundResource(R.drawable.common_body_prompt_successful_n);
                    }
                    toast.setView(layout);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    toast = Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT);
                    View layout = getLayoutInflater().inflate(R.layout.toast_layout, null);
                    TextView text = (TextView) layout.findViewById(R.id.toast_text);
                    text.setText(message);
                    toast.setView(layout);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    protected void showProgress(String message, boolean isCancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(isCancelable);
        } else {
            // A dialog already on screen keeps its old message and cancel flag. A second call
            // while it is showing returns without changing it.
            if (progressDialog.isShowing()) {
                return;
            }

            progressDialog.setMessage(message);
            progressDialog.setCancelable(isCancelable);
        }

        progressDialog.show();
    }
    
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard when the input method is active or any view has focus. The window
        // token comes from the content view, so no focused view is needed to hide it.
        if(imm.isActive() || getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Hiding the keyboard and dismissing the dialog here keeps neither from outliving the
        // screen.
        hideKeyboard();
        dismissProgress();
    }
    
    @Override
    protected void onStart() {
        super.onStart();

        // The preference is read again on each start and stop, so a change takes effect at the
        // next lifecycle call.
        if (AppPreferences.isFlurryEnabled(this)) {
            if (Build.VERSION.SDK_INT < 14) {
             
            }

            if (flurryPageName == null) {
                flurryPageName = "page_" + getLocalClassName();
            }
            LogHelper.d("flurry", flurryPageName + "-------start", null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (AppPreferences.isFlurryEnabled(this)) {
            if (Build.VERSION.SDK_INT < 14) {
              
            }
            LogHelper.d("flurry", flurryPageName + "-------stop", null);            
        }
    }

    // The names the screens call these by.

    protected void showProgressDialog(int messageId, boolean isCancelable) {
        showProgressById(messageId, isCancelable);
    }

    protected void showProgressDialog(String message, boolean isCancelable) {
        showProgress(message, isCancelable);
    }

    protected void dismissProgressDialog() {
        dismissProgress();
    }

    protected void showToastById(int messageId) {
        showToast(getString(messageId));
    }

    /**
     * A toast with the result icon: errorCode 20000 marks a success.
     */
    protected void showErrorToast(String message, int errorCode) {
        showToastWithCode(message, errorCode);
    }

    protected void showErrorToastById(int messageId, int errorCode) {
        showToastWithCode(getString(messageId), errorCode);
    }

    /**
     * Shows the same result toast as showErrorToastById, with the message taken from a string
     * resource.
     */
    protected void onItemMoved(int messageId, int errorCode) {
        showToastWithCode(getString(messageId), errorCode);
    }

    protected void showToastInfo(final String message, final int duration) {
        runOnUiThread(new Runnable() {
            public void run() {
                // The duration is passed straight to makeText. The plain layout is used whatever
                // the duration.
                toast = Toast.makeText(BaseActivity.this, message, duration);
                View layout = getLayoutInflater().inflate(R.layout.toast_layout, null);
                TextView text = (TextView) layout.findViewById(R.id.toast_text);
                text.setText(message);
                toast.setView(layout);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * A message with one button that closes it.
     */
    protected void showAlertDialogById(int messageId, int buttonId) {
        new android.app.AlertDialog.Builder(this).setMessage(messageId).setPositiveButton(buttonId, null).show();
    }

    protected void showToast(int messageId, int errorCode) {
        showToastWithCode(getString(messageId), errorCode);
    }

    protected void showToast(String message, int errorCode) {
        showToastWithCode(message, errorCode);
    }

    protected void showToastText(String message, int errorCode) {
        showToastWithCode(message, errorCode);
    }

    /** Events posted on the EventBus for the screen; subclasses that subscribe override it. */
    public void onMessageEvent(ArgumentHolder holder) {
    }

    protected void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is nothing to send input to, so the keyboard is not
        // requested.
        if (getCurrentFocus() != null) {
            imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
