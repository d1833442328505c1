/*
 * Base list activity giving subclasses a lazily created progress dialog and toast helpers, and
 * hiding the soft keyboard and any showing progress dialog on destroy. The dialog is built on the
 * first showProgress, reused while it exists, and discarded by hideProgress so the next show
 * builds a new one.
 */
package com.mm.android.mobilecommon.base;


import com.mm.android.mobilecommon.R;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

public class BaseListActivity extends ListActivity {
    private ProgressDialog progressDialog = null;
    private Toast toast = null;
    private String pendingMessage = null;

    public BaseListActivity() {
        super();
    }

    protected void hideProgress() {
        if(this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            // Cleared so the next showProgress creates a fresh dialog.
            this.progressDialog = null;
        }

    }

    protected void showProgressRes(int resId, boolean cancelable) {
        // Resolves the string id and delegates, so the early return in showProgress applies here
        // too.
        this.showProgress(this.getString(resId), cancelable);
    }

    protected void showToast(final String msg) {
        // Posted to the UI thread; each call inflates toast_layout into a new Toast and replaces
        // the stored one.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseListActivity.this.toast = Toast.makeText(BaseListActivity.this, msg, Toast.LENGTH_SHORT);
                View toastView = BaseListActivity.this.getLayoutInflater().inflate(R.layout.toast_layout, null);
                TextView txtView = (TextView)toastView.findViewById(R.id.toast_text);
                txtView.setText(msg);
                BaseListActivity.this.toast.setView(toastView);
                BaseListActivity.this.toast.setGravity(17, 0, 0);
                BaseListActivity.this.toast.show();
            }
        });
    }

    protected void showToastOnUi(final String msg, int duration) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseListActivity.this.toast = Toast.makeText(BaseListActivity.this, msg, Toast.LENGTH_SHORT);
                View toastView = BaseListActivity.this.getLayoutInflater().inflate(R.layout.toast_layout, null);
                TextView txtView = (TextView)toastView.findViewById(R.id.toast_text);
                txtView.setText(msg);
                BaseListActivity.this.toast.setView(toastView);
                BaseListActivity.this.toast.setGravity(17, 0, 0);
                BaseListActivity.this.toast.show();
            }
        });
    }

    protected void showProgress(String message, boolean isCancel) {
        if(this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage(message);
            this.progressDialog.setCancelable(isCancel);
        }
        else {
            // A dialog that is already showing keeps its message and cancelable flag.
            if(this.progressDialog.isShowing()) {
                return;
            }

            this.progressDialog.setMessage(message);
            this.progressDialog.setCancelable(isCancel);
        }

        this.progressDialog.show();
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)this.getSystemService("input_method");
        // Skips only when the input method is inactive and nothing has focus; otherwise hides
        // input using the content view's window token.
        if(!imm.isActive() && this.getCurrentFocus() == null) {
            ;
        }
        else {
            imm.hideSoftInputFromWindow(this.findViewById(android.R.id.content).getWindowToken(), 0);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the keyboard and dialog are cleared as the last steps of
        // teardown.
        this.hideKeyboard();
        this.hideProgress();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
