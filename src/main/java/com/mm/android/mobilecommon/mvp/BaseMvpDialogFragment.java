/*
 * Gives presenter-driven dialog fragments their MvpView side by passing progress and toasts to the
 * BaseDialogFragment helpers showProgressRes, hideProgress and showToastOnUi. The host activity
 * serves as context, and isActive decides whether a progress request reaches the dialog.
 */
package com.mm.android.mobilecommon.mvp;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.mm.android.mobilecommon.base.BaseDialogFragment;

/**
 * Dialog fragment of the MVP screens. The subclass inflates its view in onCreateView;
 * onViewCreated then runs initData (presenter), initViews(view) and initEvents.
 */
public class BaseMvpDialogFragment<T extends PresenterLifecycle> extends BaseDialogFragment implements MvpView {
    protected T presenter;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData comes before initViews, so a presenter made in initData already exists when the
        // views are bound.
        initData();
        initViews(view);
        initEvents();
    }

    protected void initData() {
    }

    protected void initViews(View view) {
    }

    protected void initEvents() {
    }

    @Override
    public Context getContext2() {
        // Null while the fragment is not attached to an activity.
        return getActivity();
    }

    @Override
    public boolean isActive() {
        // The null check must come first, because isFinishing is called on the result of
        // getActivity.
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void showProgress(int resId, boolean cancelable) {
        // A request made while inactive is dropped, not queued for later.
        if (isActive()) {
            showProgressRes(resId, cancelable);
        }
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
    }

    @Override
    public void showToastRes(int resId, int duration) {
        // With no host activity no toast is shown at all, unlike an unknown id, which still shows
        // an empty toast.
        if (getActivity() == null) {
            return;
        }
        String text = "";
        try {
            text = getActivity().getString(resId);
        } catch (Resources.NotFoundException e) {
            // an unknown id gives an empty toast
        }
        showToast(text, duration);
    }

    @Override
    public void showToast(String msg, int duration) {
        showToastOnUi(msg, duration);
    }
}
