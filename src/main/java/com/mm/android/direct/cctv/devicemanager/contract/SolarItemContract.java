package com.mm.android.direct.cctv.devicemanager.contract;

import com.mm.android.direct.cctv.devicemanager.SolarSystemItem;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

/**
 * Lets a presenter rename a single SolarSystemItem and expose it; the view is notified with the
 * changed item's index through onItemChanged.
 */
public class SolarItemContract {
    public interface SolarItemView extends MvpView {
        void onItemChanged(int index);
    }

    public interface SolarItemPresenter extends PresenterLifecycle {
        void setName(String name);

        SolarSystemItem getItem();
    }
}
