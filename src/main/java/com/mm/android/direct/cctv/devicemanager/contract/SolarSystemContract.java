/*
 * Declares a solar-system screen: the presenter loads data, exposes the current SolarSystemItem
 * and selects an item by index. The view shows a SolarRecord for the device, a SolarHistory for a
 * channel, or an error message string.
 */
package com.mm.android.direct.cctv.devicemanager.contract;

import com.mm.android.direct.cctv.devicemanager.SolarSystemItem;
import com.mm.android.direct.cctv.devicemanager.model.SolarHistory;
import com.mm.android.direct.cctv.devicemanager.model.SolarRecord;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

public class SolarSystemContract {
    public interface SolarSystemView extends MvpView {
        void showDevice(SolarRecord solar);

        void showChannel(SolarHistory res);

        void showError(String message);
    }

    public interface SolarSystemPresenter extends PresenterLifecycle {
        void load();

        SolarSystemItem getItem();

        void selectItem(int index);
    }
}
