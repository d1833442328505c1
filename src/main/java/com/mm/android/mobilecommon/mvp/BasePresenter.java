package com.mm.android.mobilecommon.mvp;

import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Holds its view weakly, so a presenter whose screen is gone does not keep it alive.
 */
public class BasePresenter<T extends MvpView> implements PresenterLifecycle {
    protected WeakReference<T> viewRef;

    public BasePresenter(T view) {
        this.viewRef = new WeakReference<>(view);
    }

    @Override
    public void handleIntent(Intent intent) {
    }

    @Override
    public void handleBundle(Bundle bundle) {
    }
}
