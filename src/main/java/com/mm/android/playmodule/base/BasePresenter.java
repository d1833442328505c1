/*
 * Holds a presenter's view, model and play collaborators, all passed in through the constructor.
 * Subclasses reach them through the protected fields, and the view is kept only through a
 * WeakReference.
 */
package com.mm.android.playmodule.base;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.playmodule.mvp.presenter2.PlayDataSource;
import com.mm.android.playmodule.presenter.PlayController;
import com.mm.android.playmodule.presenter.PlayPresenter;

import java.lang.ref.WeakReference;

public class BasePresenter<T extends MvpView, F extends PlayDataSource> {
    /**
     * Weak so the presenter does not keep the view alive; get() returns null once the view is
     * collected.
     */
    protected WeakReference<T> viewRef;
    protected F model;
    protected PlayController dataSource;
    protected PlayPresenter repository;
    protected com.mm.android.playmodule.mvp.presenter.PlayPresenter presenter;

    public BasePresenter(WeakReference<T> viewRef, F model, PlayController dataSource, PlayPresenter repository, com.mm.android.playmodule.mvp.presenter.PlayPresenter presenter) {
        this.viewRef = viewRef;
        this.model = model;
        this.dataSource = dataSource;
        this.repository = repository;
        this.presenter = presenter;
    }

    /**
     * Nulls the model and the three collaborators so they can be collected but leaves viewRef as
     * it is, so subclasses must not use those fields after this call.
     */
    public void release() {
        dataSource = null;
        repository = null;
        model = null;
        presenter = null;
    }
}
