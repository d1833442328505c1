/*
 * Base for talk parameter wrappers; each subclass sets className and builds the JSON.
 */
package com.android.dahua.dhplaycomponent.audiotalk.param;

public abstract class AudioBaseTalk {
    protected String className;

    public abstract String toJsonString();
}
