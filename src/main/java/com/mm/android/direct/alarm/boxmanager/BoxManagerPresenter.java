package com.mm.android.direct.alarm.boxmanager;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Search box of the alarm-box list: every edit of the text filters the list by the new keyword.
 */
public class BoxManagerPresenter implements TextWatcher {

    public interface BoxManagerListener {
        void filterDevices(String keyword);
    }

    private final BoxManagerListener listener;

    public BoxManagerPresenter(BoxManagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        listener.filterDevices(s.toString().trim());
    }
}
