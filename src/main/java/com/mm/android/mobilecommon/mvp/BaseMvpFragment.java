package com.mm.android.mobilecommon.mvp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.mm.android.mobilecommon.base.BaseFragment;

/**
 * Fragment of the MVP screens. The subclass inflates its view in onCreateView; onViewCreated then
 * runs initPresenter, initView(view) and initData (screens that make mPresenter-style presenters in
 * initPresenter), or initData, initViews(view) and initEvents (screens that make the presenter in
 * initData and bind views after it). Every hook is optional.
 */
public class BaseMvpFragment<T extends PresenterLifecycle> extends BaseFragment implements MvpView {
    protected T presenter;
    /** Set when the fragment's view goes away; a fragment that reuses its view clears it again. */
    protected boolean destroyed = false;
    private ProgressDialog mvpProgressDialog;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        destroyed = false;
        initPresenter();
        initView(view);
        initData();
        initViews(view);
        initEvents();
    }

    protected void initPresenter() {
    }

    protected void initView(View view) {
    }

    protected void initData() {
    }

    protected void initViews(View view) {
    }

    protected void initEvents() {
    }

    /** Lets the screen turn with the phone (true) or holds it in portrait (false). */
    protected void setLandscape(boolean landscape) {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public Context getContext2() {
        return getActivity();
    }

    @Override
    public boolean isActive() {
        return !destroyed && isAdded() && !isDetached() && !isRemoving() && getActivity() != null
                && !getActivity().isFinishing();
    }

    @Override
    public void showProgress(int resId, boolean cancelable) {
        if (!isActive()) {
            return;
        }
        if (mvpProgressDialog == null) {
            mvpProgressDialog = new ProgressDialog(getActivity());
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

    @Override
    public void hideProgress() {
        if (mvpProgressDialog != null && mvpProgressDialog.isShowing()) {
            mvpProgressDialog.dismiss();
        }
    }

    @Override
    public void showToastRes(int resId, int duration) {
        if (getActivity() == null) {
            return;
        }
        String text = "";
        try {
            text = getActivity().getString(resId);
        } catch (Resources.NotFoundException e) {
            // an unknown id gives an empty toast, as showToastRes(int) does
        }
        showToast(text, duration);
    }

    @Override
    public void showToast(String msg, int duration) {
        showToastOnUi(msg, duration);
    }

    @Override
    public void onDestroyView() {
        destroyed = true;
        hideProgress();
        super.onDestroyView();
    }
}
