package com.mm.android.mobilecommon.mvp;

import android.content.Context;

/**
 * The view side of a presenter: what every presenter may ask of the screen it drives (progress,
 * toasts, the screen's context and whether it is still alive).
 */
public interface MvpView {
    Context getContext2();

    /** False once the screen is finishing or destroyed; presenters then drop their results. */
    boolean isActive();

    void showProgress(int resId, boolean cancelable);

    void hideProgress();

    void showToastRes(int resId, int duration);

    void showToast(String msg, int duration);
}
