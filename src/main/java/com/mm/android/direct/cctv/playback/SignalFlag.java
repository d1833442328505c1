/*
 * Boolean flag written under its own monitor, which callers also use for wait and notify.
 */
package com.mm.android.direct.cctv.playback;

public class SignalFlag{
	public boolean signaled = false;
	public SignalFlag(boolean value){
		synchronized (this) {
			this.signaled = value;
		}
	}
	public void signal(){
		synchronized (this) {
			signaled = true;
		}
	}
	public void reset(){
		synchronized (this) {
			signaled = false;
		}
	}
}
