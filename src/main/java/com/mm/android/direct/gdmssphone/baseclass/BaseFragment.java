/*
 * Gives fragments a main-thread handler guarded by attachment, one reusable progress dialog,
 * centred custom toasts and keyboard helpers, each of which checks getActivity() first and does
 * nothing without an activity. onDestroy clears pending handler work and dismisses the dialog
 * before the fragment goes. The alias methods near the end only forward to these helpers.
 */
package com.mm.android.direct.gdmssphone.baseclass;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.direct.EasyViewerLitephone.R;

/**
 * Base of the app's fragments: a handler on the main thread whose messages go to handleMessage2,
 * one progress dialog and one toast.
 */
public class BaseFragment extends Fragment {
    /**
     * Created lazily by showProgress and reused while hidden; set back to null only when
     * dismissProgress dismisses a dialog that is showing.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Holds the toast built by the latest showToast; each call replaces it and nothing else here
     * reads it.
     */
    private Toast toast = null;

    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive once the fragment has no activity or is detached, so
            // handleMessage2 may use getActivity() at entry.
            if (getActivity() != null && !isDetached()) {
                handleMessage2(msg);
            }
        }
    };

    /**
     * Messages sent to mHandler while the fragment is attached.
     */
    public void handleMessage2(Message msg) {
    }

    protected void showProgress(String message, boolean isCancelable) {
        // Without an activity there is no window for the dialog, so the call does nothing.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
        } else if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(isCancelable);
        progressDialog.show();
    }

    protected void showProgressById(int messageId, boolean isCancelable) {
        // getString needs the fragment attached and runs before showProgress's own activity check.
        showProgress(getString(messageId), isCancelable);
    }

    protected void dismissProgress() {
        // A dialog the user cancelled is no longer showing, so the field keeps it and the next
        // showProgress reuses it.
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Runs on the UI thread, so callers may post from a worker thread.
     */
    protected void showToast(final String message) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
                // The custom layout replaces the toast's default view; the text goes into its
                // toast_text view and the toast sits centred.
                View layout = activity.getLayoutInflater().inflate(R.layout.toast_layout, null);
                TextView text = (TextView) layout.findViewById(R.id.toast_text);
                text.setText(message);
                toast.setView(layout);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    protected void showToastById(int messageId) {
        showToast(getString(messageId));
    }

    protected void hideKeyboard() {
        Activity activity = getActivity();
        // The window token comes from the focused view, so with no focus the keyboard is left as
        // it is.
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending message and runnable of this handler, so no
        // handleMessage2 call arrives after destroy.
        mHandler.removeCallbacksAndMessages(null);
        dismissProgress();
        super.onDestroy();
    }

    // The names the pages call these by.

    protected void showProgressDialog(int messageId, boolean isCancelable) {
        showProgressById(messageId, isCancelable);
    }

    protected void showProgressDialog(String message, boolean isCancelable) {
        showProgress(message, isCancelable);
    }

    protected void showProgressMessage(String message, boolean isCancelable) {
        showProgress(message, isCancelable);
    }

    protected void dismissProgressDialog() {
        dismissProgress();
    }

    protected void hideProgressDialog() {
        dismissProgress();
    }

    /**
     * errorCode is not used; the toast is the same as showToast's.
     */
    protected void showErrorToast(String message, int errorCode) {
        showToast(message);
    }

    protected void showErrorToastById(int messageId, int errorCode) {
        showToast(getString(messageId));
    }

    /**
     * duration is not used; every toast here is LENGTH_SHORT.
     */
    protected void showTimedToast(int messageId, int duration) {
        showToast(getString(messageId));
    }

    /** Events posted on the EventBus for the screen; subclasses that subscribe override it. */
    public void onMessageEvent(ArgumentHolder holder) {
    }

    /** True: the page turns with the phone (sensor); false: it stays portrait. */
    protected void setSensorOrientation(boolean sensor) {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(sensor ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR
                    : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected void showKeyboard() {
        Activity activity = getActivity();
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
