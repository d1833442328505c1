/*
 * Abstract base that stores a class name and a stream save directory for subclasses. Only the
 * directory has public accessors; subclasses reach className directly.
 */
package com.android.dahua.dhplaycomponent.camera.inner;

public abstract class Camera {
    protected String className;
    protected String streamSaveDirectory;

    public String getStreamSaveDirectory() {
        return streamSaveDirectory;
    }

    public void setStreamSaveDirectory(String streamSaveDirectory) {
        this.streamSaveDirectory = streamSaveDirectory;
    }
}
