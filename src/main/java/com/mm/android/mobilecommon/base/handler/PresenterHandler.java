/*
 * Handler base that passes each message to onMessage only while the weakly held MvpView still
 * exists and reports isActive.
 */
package com.mm.android.mobilecommon.base.handler;

import android.os.Handler;
import android.os.Message;

import com.mm.android.mobilecommon.mvp.MvpView;

import java.lang.ref.WeakReference;

/**
 * Present层处理业务层返回的结果
 * MvpView已销毁或不再活动时不处理消息
 */
public abstract class PresenterHandler<T extends MvpView> extends Handler {
    WeakReference<T> presenterRef;

    protected abstract void onMessage(Message message);


    /**
     * Unless presenterRef is set later, handleMessage drops every message.
     */
    public PresenterHandler() {

    }

    public PresenterHandler(WeakReference<T> presenterRef) {
        this.presenterRef = presenterRef;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (presenterRef == null || presenterRef.get() == null || !presenterRef.get().isActive()) {
            return;
        }
        onMessage(msg);
    }
}
