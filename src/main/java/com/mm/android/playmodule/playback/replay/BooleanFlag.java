/*
 * Holds one boolean whose setters lock on the flag itself, so a thread waiting or notifying on
 * this same monitor sees each change under that lock.
 */
package com.mm.android.playmodule.playback.replay;

public class BooleanFlag {
    public boolean value;

    public BooleanFlag(boolean value) {
        this.value = false;
        synchronized(this){
            this.value = value;
            return;
        }
    }

    public void setTrue() {
        synchronized(this){
            this.value = true;
            return;
        }
    }

    public void setFalse() {
        synchronized(this){
            this.value = false;
            return;
        }
    }
}
