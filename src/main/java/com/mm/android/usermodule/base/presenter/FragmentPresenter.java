package com.mm.android.usermodule.base.presenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.usermodule.base.view.BaseFragment2;

/**
 * Presenter half of the account screens: the fragment keeps the logic, a BaseFragment2 view object
 * (chosen by the subclass) inflates and holds the widgets. The view object is created in onCreate,
 * so the arguments are already there when the subclass picks its class from them.
 * <p>
 * The subclasses were written against several names for the same hooks and fields; each one is
 * served here: the view object is reachable as viewDelegate, view and editView, its class comes
 * from getDelegateClass, getViewClass or getPresenterClass, and the set-up hooks run in the order
 * initView, initData, updateViewState, then bindEventListener, initListeners, bindViewListeners.
 */
public abstract class FragmentPresenter<T extends BaseFragment2> extends BaseFragment {

    protected T viewDelegate;
    protected T view;
    protected T editView;

    protected Class<? extends T> getDelegateClass() {
        return getViewClass();
    }

    protected Class<? extends T> getViewClass() {
        return getPresenterClass();
    }

    protected Class<? extends T> getPresenterClass() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<? extends T> viewClass = getDelegateClass();
        try {
            viewDelegate = viewClass.newInstance();
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("cannot create view " + viewClass, e);
        }
        view = viewDelegate;
        editView = viewDelegate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewDelegate.createView(inflater, container, savedInstanceState);
        viewDelegate.initViews();
        return viewDelegate.getRootView();
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        initView();
        initData();
        updateViewState();
        bindEventListener();
        initListeners();
        bindViewListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDelegate.onDestroyView();
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void updateViewState() {
    }

    protected void bindEventListener() {
    }

    protected void initListeners() {
    }

    protected void bindViewListeners() {
    }

    /**
     * The layout is the whole dialog content (see BaseFragment.showProgressRes).
     */
    public void showProgressDialog(int layoutId) {
        showProgressRes(layoutId);
    }

    public void dismissProgressDialog() {
        cancelProgress();
    }

    public void dismissProgress() {
        cancelProgress();
    }

    public void hideProgress() {
        cancelProgress();
    }

    public void showToast(int resId, int duration) {
        showToastResWithDuration(resId, duration);
    }

    public void showTip(int resId, int duration) {
        showToastResWithDuration(resId, duration);
    }

    public void showToastOnUi(int resId, int duration) {
        showToastResWithDuration(resId, duration);
    }

    public void showToastText(String text, int duration) {
        showToastOnUi(text, duration);
    }

    public void showToastMessage(String text, int duration) {
        showToastOnUi(text, duration);
    }

    public void showErrorTip(String text, int duration) {
        showToastOnUi(text, duration);
    }
}
