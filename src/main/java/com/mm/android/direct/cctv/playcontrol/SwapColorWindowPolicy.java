/*
 * Window policy whose swap-window colour check returns true unconditionally.
 */
package com.mm.android.direct.cctv.playcontrol;

import com.mm.uc.WindowPolicy;

public class SwapColorWindowPolicy extends WindowPolicy {

    @Override
    public boolean isShowSwapWindowColor() {
        return true;
    }
}
