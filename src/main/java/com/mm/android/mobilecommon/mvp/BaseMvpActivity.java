package com.mm.android.mobilecommon.mvp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

/**
 * Activity of the MVP screens. onCreate runs the subclass hooks in this order:
 * initLayout, initView, initPresenter (the screens that set the layout in initLayout and make
 * mPresenter in initPresenter), then initViews, initListeners, initData, initEvents (the screens
 * that set the layout in initViews, make presenter in initData and use it from initEvents).
 * Every hook is optional.
 */
public class BaseMvpActivity<T extends PresenterLifecycle> extends BaseFragmentActivity implements MvpView {
    protected T presenter;
    protected T mPresenter;
    private ProgressDialog mvpProgressDialog;
    private Toast mvpToast;
    private boolean mvpDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        initView();
        initPresenter();
        if (presenter == null) {
            presenter = mPresenter;
        }
        initViews();
        initListeners();
        initData();
        if (mPresenter == null) {
            mPresenter = presenter;
        } else if (presenter == null) {
            presenter = mPresenter;
        }
        initEvents();
    }

    protected void initLayout() {
    }

    protected void initView() {
    }

    protected void initPresenter() {
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }

    protected void initEvents() {
    }

    /** Hook for a screen whose page became visible; the base has nothing to do. */
    public void onPageShow() {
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
        if (!isActive()) {
            return;
        }
        if (mvpProgressDialog == null) {
            mvpProgressDialog = new ProgressDialog(this);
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
        if (!mvpProgressDialog.isShowing()) {
            mvpProgressDialog.show();
        }
    }

    /** A short toast with the text of a string resource. */
    public void showMessageRes(int resId) {
        showToastRes(resId, Toast.LENGTH_SHORT);
    }

    public void showMessage(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public void showToastInfo(String message, int duration) {
        showToast(message, duration);
    }

    public void showProgressDialog(int resId, boolean cancelable) {
        showProgress(resId, cancelable);
    }

    @Override
    public void hideProgress() {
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
            // an unknown id gives an empty toast, as showToastRes(int) does
        }
        showToast(text, duration);
    }

    /** Posted to the UI thread; one toast is kept, so a new text replaces the shown one. */
    @Override
    public void showToast(final String msg, final int duration) {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mvpToast != null) {
                    mvpToast.cancel();
                }
                mvpToast = Toast.makeText(BaseMvpActivity.this, msg,
                        duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                View toastView = getLayoutInflater().inflate(R.layout.toast_layout, null);
                ((TextView) toastView.findViewById(R.id.toast_text)).setText(msg);
                mvpToast.setView(toastView);
                mvpToast.show();
            }
        });
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (imm != null && focus != null) {
            imm.showSoftInput(focus, 0);
        }
    }

    @Override
    protected void onDestroy() {
        mvpDestroyed = true;
        hideProgress();
        super.onDestroy();
    }
}
