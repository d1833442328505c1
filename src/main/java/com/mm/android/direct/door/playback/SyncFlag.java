/*
 * Boolean flag whose writes are made while holding the object's own monitor; the public field can
 * still be read without taking it.
 */
package com.mm.android.direct.door.playback;

public class SyncFlag {
    public boolean enabled = false;

    public SyncFlag(boolean initialState) {
        synchronized (this) {
            enabled = initialState;
        }
    }

    public void enable() {
        synchronized (this) {
            enabled = true;
        }
    }

    public void disable() {
        synchronized (this) {
            enabled = false;
        }
    }
}
