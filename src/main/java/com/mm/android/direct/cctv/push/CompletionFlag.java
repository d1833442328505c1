/*
 * Holds a public done flag whose writes run under the flag's own monitor, so one thread can signal
 * completion to another.
 */
package com.mm.android.direct.cctv.push;

public class CompletionFlag {
	public boolean done = false;
	
	public CompletionFlag(boolean initialValue) {
		synchronized(this) {
			this.done = initialValue;
		}
	}
	
	public void markDone() {
		synchronized(this) {
			this.done = true;
		}
	}
	
	public void clearDone() {
		synchronized(this) {
			this.done = false;
		}
	}
}
