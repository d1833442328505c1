/*
 * Implements MvpView for an activity that hosts fragments, keeping one lazily built ProgressDialog
 * and one Toast that later calls reuse. mvpDestroyed, set in onDestroy, joins isFinishing to form
 * the isActive check that presenters read and that showProgress obeys.
 */
package com.mm.android.mobilecommon.mvp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

/**
 * Fragment-hosting activity of the MVP screens. onCreate runs the subclass hooks in this order:
 * registerActionReceiver (the screens set their layout there), initLayout, unregisterActionReceiver
 * (views of that layout), initView, initPresenter, initEvents (the presenter is made there),
 * initListeners (first use of the presenter, fragments shown), initData. Every hook is optional.
 */
public class BaseMvpFragmentActivity<T extends PresenterLifecycle> extends BaseFragmentActivity implements MvpView {
    /**
     * Stays null unless a subclass hook assigns it; nothing here creates it.
     */
    protected T presenter;
    private ProgressDialog mvpProgressDialog;
    /**
     * Only the latest toast is kept, so the next showToast can cancel it.
     */
    private Toast mvpToast;
    /**
     * Needed because isFinishing can stay false for an activity the system destroys, such as on a
     * configuration change.
     */
    private boolean mvpDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerActionReceiver();
        initLayout();
        unregisterActionReceiver();
        initView();
        initPresenter();
        // initEvents runs before initListeners, so the presenter made in initEvents is already set
        // when initListeners first uses it; swapping the two would give listeners a null
        // presenter.
        initEvents();
        initListeners();
        initData();
    }

    protected void registerActionReceiver() {
    }

    protected void unregisterActionReceiver() {
    }

    protected void initLayout() {
    }

    protected void initView() {
    }

    protected void initPresenter() {
    }

    protected void initEvents() {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }

    @Override
    public Context getContext2() {
        return this;
    }

    @Override
    public boolean isActive() {
        return !isFinishing() && !mvpDestroyed;
    }

    @Override
    public void showProgress(int resId, boolean cancelable) {
        // Calls after finish or destroy are ignored, so a late presenter callback does not open a
        // dialog on a window that is going away.
        if (!isActive()) {
            return;
        }
        // Built on first use; later calls only change its text and whether it can be cancelled.
        if (mvpProgressDialog == null) {
            mvpProgressDialog = new ProgressDialog(this);
            // A touch outside never dismisses it; the back key dismisses it only when cancelable
            // is true.
            mvpProgressDialog.setCanceledOnTouchOutside(false);
        }
        String message = "";
        try {
            message = getString(resId);
        } catch (Resources.NotFoundException e) {
            // an unknown id shows the dialog without text
        }
        mvpProgressDialog.setMessage(message);
        mvpProgressDialog.setCancelable(cancelable);
        // A second call while the dialog is visible only swaps its message instead of showing it
        // again.
        if (!mvpProgressDialog.isShowing()) {
            mvpProgressDialog.show();
        }
    }

    /** A short toast with the text of a string resource. */
    public void showMessageRes(int resId) {
        showToastRes(resId, Toast.LENGTH_SHORT);
    }

    @Override
    public void hideProgress() {
        // Does nothing when no dialog was built or it is already hidden, so onDestroy can call it
        // without checking.
        if (mvpProgressDialog != null && mvpProgressDialog.isShowing()) {
            mvpProgressDialog.dismiss();
        }
    }

    @Override
    public void showToastRes(int resId, int duration) {
        String text = "";
        try {
            text = getString(resId);
        } catch (Resources.NotFoundException e) {
            // an unknown id gives an empty toast
        }
        showToast(text, duration);
    }

    @Override
    public void showToast(final String msg, final int duration) {
        if (isFinishing()) {
            return;
        }
        // Lets presenters call this from worker threads; on the UI thread the runnable runs at
        // once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mvpToast != null) {
                    // Cancelling the old toast makes a new message replace it at once instead of
                    // waiting behind it.
                    mvpToast.cancel();
                }
                // Any duration other than LENGTH_LONG, for example 5000, becomes LENGTH_SHORT.
                mvpToast = Toast.makeText(BaseMvpFragmentActivity.this, msg,
                        duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                // The custom layout replaces the system toast view, and its toast_text view shows
                // the same msg.
                View toastView = getLayoutInflater().inflate(R.layout.toast_layout, null);
                ((TextView) toastView.findViewById(R.id.toast_text)).setText(msg);
                mvpToast.setView(toastView);
                mvpToast.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Set before hideProgress, so isActive is already false from here on and any later
        // showProgress is ignored.
        mvpDestroyed = true;
        hideProgress();
        super.onDestroy();
    }
}
