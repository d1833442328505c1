/*
 * Connects the search views to a DeviceSearchCallback. Each change to the search text is passed on
 * as a query string, and clicks on the normal search view or the cancel view show or hide the
 * search bar. With a null callback, every event is ignored.
 */
package com.mm.android.direct.door.devicemanager;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.mm.android.direct.EasyViewerLitephone.R;

public class SearchInputController implements TextWatcher, View.OnClickListener {
    private DeviceSearchCallback callback;

    public SearchInputController(DeviceSearchCallback callback) {
        this.callback = callback;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs on every change, including setText calls from code, so clearing the field also sends an
     * empty query.
     */
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (callback != null) {
            callback.onQueryChanged(s.toString());
        }
    }

    @Override public void afterTextChanged(Editable s) {

    }

    /**
     * Dispatches by view id; any other view id does nothing.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_search_normal:
                if (callback != null) {
                    callback.showSearchBar();
                }
                break;
            case R.id.device_search_cancel:
                if (callback != null) {
                    callback.hideSearchBar();
                }
                break;
            default:
                break;
        }
    }
}
