/*
 * Lifecycle of a listing model: load, attach or detach a result callback, and cancel queued work.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

public interface ShareListModel<T> {
    void load();

    void setCallback(ModelCallback<T> callback);

    void clearCallback();

    void cancel();
}
