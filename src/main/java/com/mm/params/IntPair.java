/*
 * Public holder for two ints, first and second, both default zero.
 */
package com.mm.params;

public class IntPair {
    public int first;
    public int second;
}
