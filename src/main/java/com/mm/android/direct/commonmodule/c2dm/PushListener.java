/*
 * Callback fired after a processor has posted its notification.
 */
package com.mm.android.direct.commonmodule.c2dm;

public interface PushListener {

    void onNotificationShown();
}
