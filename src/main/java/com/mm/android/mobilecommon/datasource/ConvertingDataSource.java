/*
 * DataSource that keeps items in a raw storage form and converts in both directions. add converts
 * items with toRaw and passes them to store, clear delegates to clearStorage, and load reads and
 * converts anew on each subscription.
 */
package com.mm.android.mobilecommon.datasource;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public abstract class ConvertingDataSource<T1, T2> implements DataSource<T1, T2> {
    public abstract List<T1> fetchRaw();

    public abstract void store(final List<T1> rawItems);

    public abstract List<T1> toRaw(List<T2> items);

    public abstract List<T2> toItems(List<T1> rawItems);

    public abstract void clearStorage();

    @Override
    public void clear() {

        this.clearStorage();
    }

    @Override
    public Observable load() {
        // toItems receives whatever fetchRaw returned, even null or empty, so implementations must
        // accept those. Only a non-empty raw list emits items; otherwise the stream just
        // completes.
        return Observable.create(new Observable.OnSubscribe<List<T2>>() {
            @Override
            public void call(Subscriber<? super List<T2>> subscriber) {
                List<T1> raw = fetchRaw();
                List<T2> items = toItems(raw);
                if(raw != null && raw.size() > 0) {
                    subscriber.onNext(items);
                }
                else {
                    subscriber.onCompleted();
                }
            }
        });
    }

    @Override
    public void add(List<T2> items) {
        this.store(this.toRaw(items));
    }
}
