/*
 * In-memory DataSource that keeps items in a public list. add passes each item through prepareItem
 * before appending it, and load emits that list when it is non-empty.
 */
package com.mm.android.mobilecommon.datasource;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public abstract class ListCache<T1, T2> implements DataSource<T1, T2> {
    public List<T2> items;

    public ListCache() {
        super();
        this.items = new ArrayList();
    }

    public void removeItem(T2 item) {
        this.items.remove(item);
    }

    public abstract boolean prepareItem(T2 item, boolean flag);

    public List<T2> getItems() {
        return this.items;
    }

    public void removeItems(List<T2> items) {
        this.items.removeAll(items);
    }

    @Override
    public void clear() {
        this.items.clear();
    }

    @Override
    public void add(List<T2> items) {
        // Iterates over a copy, so a caller may pass getItems() itself without a
        // ConcurrentModificationException; the list then ends up holding its items twice.
        for (T2 item : new ArrayList<T2>(items)) {
            this.prepareItem(item, true);
            this.items.add(item);
        }
    }

    @Override
    public Observable load() {
        // Emits the live backing list, not a copy, on each subscription; an empty cache completes
        // without emitting.
        return Observable.create(new Observable.OnSubscribe<List<T2>>() {
            @Override
            public void call(Subscriber<? super List<T2>> subscriber) {
                if (items.size() != 0) {
                    subscriber.onNext(items);
                } else {
                    subscriber.onCompleted();
                }
            }
        });
    }
}
