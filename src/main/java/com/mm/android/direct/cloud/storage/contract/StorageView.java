/*
 * Marker view interface that adds no methods beyond MvpView.
 */
package com.mm.android.direct.cloud.storage.contract;

import com.mm.android.mobilecommon.mvp.MvpView;

public interface StorageView extends MvpView {
}
