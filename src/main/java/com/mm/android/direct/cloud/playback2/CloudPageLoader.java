/*
 * Turns cloud query replies delivered as Messages into page callbacks for subclasses. A reply with
 * what 1 or 3 carries a record list, which is cached and then handed on, and what 2 reports its
 * arg1 as an error code. Replies that arrive after cancellation are dropped.
 */
package com.mm.android.direct.cloud.playback2;

import android.os.Message;

import com.mm.android.direct.cloud.storage.CloudCallback;

import java.util.List;

public abstract class CloudPageLoader<T> extends CloudCallback {
    @Override
    public void handleMessage2(Message msg) {
        if (isCanceled()) {
            return;
        }
        switch (msg.what) {
            case 1:
            case 3:
                List<T> records = (List<T>) msg.obj;
                if (records != null && !records.isEmpty()) {
                    cacheList(records);
                    // A non-empty list that is not exactly one page is still cached but reported
                    // as error -1; for example, 7 records with a page size of 10 go to
                    // onPageError(-1).
                    if (records.size() != getPageSize()) {
                        onPageError(-1);
                    } else {
                        onListLoaded(records);
                    }
                } else {
                    onPageError(-1);
                }
                break;
            case 2:
                onPageError(msg.arg1);
                break;
        }
    }

    public abstract void cacheList(List<T> records);

    public abstract void onListLoaded(List<T> records);

    public abstract int getPageSize();

    public abstract void onPageError(int code);
}
