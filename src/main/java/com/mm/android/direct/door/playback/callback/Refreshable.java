/*
 * Single-method callback that asks its implementer to refresh itself.
 */
package com.mm.android.direct.door.playback.callback;

public interface Refreshable {
    void refresh();
}
