/*
 * Base class of pan-tilt-zoom callbacks whose defaults do nothing; a subclass overrides them to
 * receive control results and zoom progress.
 */
package com.android.dahua.dhplaycomponent;

import com.android.dahua.dhplaycomponent.common.PtzOperation;
import com.android.dahua.dhplaycomponent.common.PtzZoomState;

public class IPTZListener {
    public void onPTZControl(int errorCode, PtzOperation operation, boolean isStart, boolean isDevice) {}

    public void onPTZZooming(int index, float scale, PtzOperation operation, PtzZoomState state) {

    }
}
