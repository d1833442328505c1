/*
 * Abstract handler, run on the app looper, for paged list results. Message codes 1 and 3 carry a
 * list in obj, and code 2 carries an error code in arg1. Subclasses supply the page size, storage
 * and the result callbacks.
 */
package com.mm.android.playmodule.handler;

import android.os.Message;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.session.ProviderLocator;

import java.util.List;

public abstract class ListHandler<T> extends LCBusinessHandler {
    public ListHandler() {
        super(ProviderLocator.getAppProvider().getLooper());
    }

    public abstract int getPageSize();

    public abstract void onListLoaded(List<T> list);

    public abstract void onLoadError(int i);

    public abstract void saveList(List<T> list);

    @Override
    public void onMessage(Message msg) {
        // Messages that arrive after cancellation are dropped.
        if (!isCancelled()) {
            List list;
            switch (msg.what) {
                case 1:
                case 3:
                    list = (List) msg.obj;
                    // A null or empty list is reported as error -1 and is not saved.
                    if (list == null || list.isEmpty()) {
                        onLoadError(-1);
                        return;
                    }
                    saveList(list);
                    // The list is saved first. Only an exact page goes to onListLoaded; for
                    // example, with a page size of 20, a list of 7 is saved and then reported as
                    // error -1.
                    if (list.size() != getPageSize()) {
                        onLoadError(-1);
                        return;
                    } else {
                        onListLoaded(list);
                        return;
                    }
                case 2:
                    onLoadError(msg.arg1);
                    return;
                default:
                    return;
            }
        }
    }
}
