/*
 * Generic result callback: onSuccess carries the value and onError carries a message text.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

public interface ModelCallback<T> {
    void onSuccess(T obj);
    void onError(String text);
}
