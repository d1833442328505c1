/*
 * Common base for talk descriptors; each subclass sets className to a fixed tag in its
 * constructor.
 */
package com.mm.android.playmodule.talker;

public class BaseTalker {
    protected String className;
}
