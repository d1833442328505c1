/*
 * Callbacks that SummerTimeClickListener uses to read the begin and end times, show messages, and
 * handle back, save and picker requests.
 */
package com.mm.android.devicemodule.devicemanager_base.view;

import android.content.Context;

public interface SummerTimeView {
    void onBack();

    void onSave();

    void openTimePicker(Context context, int type);

    String getBeginTime();

    String getEndTime();

    void showMessage(String msg, int flag);
}
