/*
 * Routes one page of results to subclass callbacks. what=1 passes a non-empty list to
 * onDataLoaded, then hasMorePages decides between onLoadComplete and onLoadResult(false, msg).
 * what=2 calls onLoadResult(true, msg), and any other what value is ignored.
 */
package com.mm.android.messagemodule.handler;

import android.os.Message;

import java.util.List;

/**
 * 分页消息处理器基类
 */
public abstract class PagedMessageHandler<T> extends BaseMessageHandler {

    public abstract boolean hasMorePages();
    public abstract void onLoadComplete();
    public abstract void onLoadResult(boolean loadAll, Message message);

    @Override
    public void handleBusiness(Message msg) {
        // Once release() has run, no callback fires even if this method is reached.
        if (isCanceled()) return;

        switch (msg.what) {
            case 1:
                // The cast is unchecked, so an obj that is not a List throws ClassCastException
                // when it is used.
                List<T> data = (List<T>) msg.obj;
                // A null or empty list skips onDataLoaded but still takes the same hasMorePages
                // branch.
                if (data == null || data.isEmpty()) {
                    if (hasMorePages()) {
                        onLoadComplete();
                    } else {
                        onLoadResult(false, msg);
                    }
                } else {
                    onDataLoaded(data);
                    if (hasMorePages()) {
                        onLoadComplete();
                    } else {
                        onLoadResult(false, msg);
                    }
                }
                break;

            case 2:
                onLoadResult(true, msg);
                break;
        }
    }

    public abstract void onDataLoaded(List<T> data);
}
