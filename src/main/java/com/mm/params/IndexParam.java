/*
 * Public holder for a single int index, default zero.
 */
package com.mm.params;

public class IndexParam {
    public int index;
}
