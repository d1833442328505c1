/*
 * Keeps one lazily created, process-wide instance that owns a native object handle, created
 * through JNI on first access and released by uninit.
 */
package com.lorreno.common.adaptor;

/**
 * 厂商适配
 */
public class AdaptorManager {
	/**
	 * Declared volatile so the double-checked locking in getInstance publishes only a fully
	 * constructed instance.
	 */
	private static volatile AdaptorManager sInstance = null;
	private long mHandle = 0;

	private AdaptorManager() {
		mHandle = jniCreateObject();
	}
	public static native long jniCreateObject();
	public static native void jniDestroyObject(long handle);
	
	public static AdaptorManager getInstance() {
		if (sInstance == null) {
			synchronized (AdaptorManager.class) {
				if (sInstance == null) {
					sInstance = new AdaptorManager();
				}
			}
		}
		return sInstance;
	}

	public void uninit() {
		if(0l != mHandle){
			jniDestroyObject(mHandle);
		}
	}
}
