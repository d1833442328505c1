/*
 * Public holder pairing a name with an int count.
 */
package com.mm.params;

public class NamedCount {
    public String name;
    public int count;
}
