/*
 * The presenter loads rings and selects one by adapter position; the view gets either the
 * RingsInfo list or, through the separate onRingsEmpty callback, word that there are none.
 */
package com.mm.android.direct.cctv.devicemanager.contract;

import com.cloud.bean.RingsInfo;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

import java.util.List;

public interface RingsContract {
    interface RingsView extends MvpView {
        void showRings(List<RingsInfo> mRings);

        void onRingsEmpty();
    }

    interface RingsPresenter extends PresenterLifecycle {
        void loadRings();

        void selectRing(int adapterPosition);
    }
}
