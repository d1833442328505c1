/*
 * Base for play presenters that implement PlayControlListener with every callback as an empty
 * no-op, so subclasses override only the controls they handle. It holds the play controller, the
 * data model, a weak view reference, a window view listener, the application context and a handler
 * for them.
 */
package com.mm.android.playmodule.presenter;

import android.content.Context;
import android.os.Handler;

import com.mm.android.playmodule.control.PlayControlListener;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.WindowPresenter;
import com.mm.android.playmodule.mvp.contract.WindowView;
import com.mm.android.playmodule.mvp.presenter2.PlayDataSource;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.Device;

import java.lang.ref.WeakReference;
import java.util.Date;

public class BasePresenter<T extends WindowPresenter, M extends PlayDataSource> implements PlayControlListener {
    protected PlayController windowManager;
    protected M model;
    Handler handler;
    Context context;
    /**
     * Weak so the presenter does not keep the view alive; get() may return null once the view is
     * gone.
     */
    protected WeakReference<T> viewRef;
    WindowView viewListener;

    /**
     * new Handler() binds to the constructing thread's Looper, so this must run on a thread that
     * has one; the context is the app context from ProviderLocator, not an activity.
     */
    BasePresenter(WeakReference<T> wf, WindowView wr, PlayController wm, M md) {
        this.windowManager = wm;
        this.model = md;
        this.handler = new Handler();
        this.context = ProviderLocator.getAppProvider().getAppContext();
        this.viewRef = wf;
        this.viewListener = wr;
    }

    /**
     * Each callback below does nothing here.
     */
    @Override
    public void stopAll() {
    }

    @Override
    public void selectWindow(int windowIndex) {
    }

    @Override
    public void setWindowInfo(int windowIndex, WindowInfo deviceInfo) {
    }

    @Override
    public void playRecord(int windowIndex, Date start, Date end, int stream, int recordType) {
    }

    @Override
    public void changeStream(int windowIndex, boolean isPlugIn, int stream, boolean isItemChange) {
    }

    @Override
    public void controlPtz(PTZDispatcher.PtzOperationType operationType, boolean start, WindowInfo windowInfo, boolean speed) {
    }

    @Override
    public void openDevice(Device device, boolean stream) {
    }

    @Override
    public void openUrl(String url, int windowIndex, Context activity) {
    }
}
