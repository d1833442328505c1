/*
 * Callback pair through which an events tab asks its host to refresh or to close.
 */
package com.mm.android.direct.alarm.eventmanager;

public interface EventTabListener {
    public void onRefresh();
    public void onClose();
}
