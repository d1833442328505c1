package com.mm.android.direct.cctv.devicemanager.contract;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

/**
 * A generic list where the presenter refreshes data and selects by position; the view is told of
 * data changes and of the selected position, with no item object attached.
 */
public interface SimpleListContract {
    interface SimpleListView extends MvpView {
        void onDataChanged();

        void onItemSelected(int mSelectedPosition);
    }

    interface SimpleListPresenter extends PresenterLifecycle {
        void refresh();

        void selectItem(int position);
    }
}
