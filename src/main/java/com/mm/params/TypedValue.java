/*
 * Public holder of an int type, a String key and Object data.
 */
package com.mm.params;

public class TypedValue {
    public int type;
    public String key;
    public Object data;
}
