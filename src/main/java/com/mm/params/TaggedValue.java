/*
 * Public holder pairing an int tag with any Object value.
 */
package com.mm.params;

public class TaggedValue {
    public int tag;
    public Object value;
}
