/*
 * Base dialog fragment that shows itself through a transaction that tolerates state loss, offers
 * toast and progress-dialog helpers, and reports its attach and detach to a hosting
 * BaseFragmentActivity. Both show overloads and commitTransaction share one path: remove the
 * fragment if it is already added, add it under the tag, and commit. Dismissal always goes through
 * dismissAllowingStateLoss and is skipped once the activity or fragment manager is gone. The toast
 * and the progress dialog are kept in fields and reused across calls.
 */
package com.mm.android.mobilecommon.base;


import com.mm.android.mobilecommon.R;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.utils.Logger2;

public class BaseDialogFragment extends DialogFragment {
    /**
     * Id returned by the last commit; commitTransaction stores it here and also returns it.
     */
    int transactionId;
    private Toast toast;
    private ProgressDialog progressDialog;

    public BaseDialogFragment() {
        super();
    }

    /**
     * Removing before adding means a fragment that is already added is re-added under the new tag
     * instead of being added twice to one manager. With allowingStateLoss true the commit may run
     * after the host has saved its state; otherwise plain commit is used, which the support
     * library rejects in that situation.
     */
    public int commitTransaction(FragmentTransaction fragmentTransaction, String tag, boolean allowingStateLoss) {
        if(this.isAdded()) {
            fragmentTransaction.remove(this);
        }

        fragmentTransaction.add(this, tag);
        if(allowingStateLoss) {
            this.transactionId = fragmentTransaction.commitAllowingStateLoss();
        }
        else {
            this.transactionId = fragmentTransaction.commit();
        }

        return this.transactionId;
    }

    protected void showToastRes(int resId) {
        if(this.getActivity() != null && !this.getActivity().isFinishing()) {
            // A missing resource id is only logged; the toast is still shown with the initial
            // value of res.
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

    protected void showProgressRes(int resId, boolean cancelable) {
        this.showProgress(this.getString(resId), cancelable);
    }

    protected void showToast(String msg) {
        if(this.getActivity() != null && !this.getActivity().isFinishing()) {
            // One Toast is created lazily and then reused; later calls change only its text and
            // reset the duration to 0, the value of Toast.LENGTH_SHORT.
            if(this.toast == null) {
                this.toast = Toast.makeText(this.getActivity(), msg, Toast.LENGTH_SHORT);
            }
            else {
                this.toast.setText(msg);
                this.toast.setDuration(0);
            }

            this.toast.show();
        }
    }

    protected void showToastOnUi(final String msg, int duration) {
        if(this.getActivity() != null && !this.getActivity().isFinishing()) {
            // Posted to the UI thread so worker threads can call it. Each call inflates
            // toast_layout into a new Toast and stores it in the shared field, so a later
            // showToast reuses this toast instead of making its own.
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseDialogFragment.this.toast = Toast.makeText(BaseDialogFragment.this.getActivity(), msg, Toast.LENGTH_SHORT);
                    View toastView = BaseDialogFragment.this.getActivity().getLayoutInflater().inflate(R.layout.toast_layout, null);
                    TextView txtView = (TextView)toastView.findViewById(R.id.toast_text);
                    txtView.setText(msg);
                    BaseDialogFragment.this.toast.setView(toastView);
                    BaseDialogFragment.this.toast.setGravity(17, 0, 0);
                    BaseDialogFragment.this.toast.show();
                }
            });
        }

    }

    protected void showProgress(String message, boolean cancelable) {
        // While the dialog is showing the call returns early, so a second showProgress changes
        // neither the message nor the cancelable flag.
        if(this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.getActivity());
            this.progressDialog.setMessage(message);
            this.progressDialog.setCancelable(cancelable);
        }
        else {
            if(this.progressDialog.isShowing()) {
                return;
            }

            this.progressDialog.setMessage(message);
            this.progressDialog.setCancelable(cancelable);
        }

        this.progressDialog.show();
    }

    protected void hideProgress() {
        if(this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            // Nulling the field makes the next showProgress build a new dialog for the current
            // activity.
            this.progressDialog = null;
        }

    }

    @Override
    public void dismiss() {
        // Plain dismiss also ends in dismissAllowingStateLoss, and nothing happens once the
        // fragment has no activity or its manager is destroyed.
        if(this.getActivity() != null && this.getFragmentManager() != null && !this.getFragmentManager().isDestroyed()) {
            super.dismissAllowingStateLoss();
        }

    }

    @Override
    public void dismissAllowingStateLoss() {
        if(this.getActivity() != null && this.getFragmentManager() != null && !this.getFragmentManager().isDestroyed()) {
            super.dismissAllowingStateLoss();
        }

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Registers with the host's dialog list; onDetach removes it again.
        if(this.getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity)this.getActivity()).addDialogFragment(this);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        if(this.getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity)this.getActivity()).removeDialogFragment(this);
        }

        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Both show overloads always allow state loss; the FragmentManager overload starts its own
        // transaction and drops the returned commit id.
        return this.commitTransaction(transaction, tag, true);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        this.commitTransaction(manager.beginTransaction(), tag, true);
    }
}
