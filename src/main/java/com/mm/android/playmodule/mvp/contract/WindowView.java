package com.mm.android.playmodule.mvp.contract;

import com.mm.android.playmodule.helper.PlaySnapshot;
import com.mm.android.playmodule.helper.WindowInfo;

/**
 * The presenter side of the play window as the play strategies (presenter package) see it.
 * WindowContracts.WindowView, which the play presenters implement, extends it.
 */
public interface WindowView {
    /** A window's info changed (e.g. its decrypt key arrived); refresh plays it again. */
    void updateWindowInfo(WindowInfo windowInfo, String info, boolean refresh);

    /** Plays the cameras of a snapshot on a window. */
    void applySnapshot(int windowIndex, PlaySnapshot snapshot);
}
