/*
 * Contract for loading, clearing and adding list items through an Observable.
 */
package com.mm.android.mobilecommon.datasource;

import java.util.List;

import rx.Observable;

public interface DataSource<T1, T2> {
    Observable<T1> load();

    void clear();
    void add(List<T2> items);
}
