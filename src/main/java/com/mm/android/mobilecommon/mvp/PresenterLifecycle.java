package com.mm.android.mobilecommon.mvp;

import android.content.Intent;
import android.os.Bundle;

/**
 * The calls a screen makes on its presenter: it hands over the start intent (activities) or the
 * arguments (fragments).
 */
public interface PresenterLifecycle {
    void handleIntent(Intent intent);

    void handleBundle(Bundle bundle);
}
