/*
 * Public holder of one Object array, values, with no checks or copying.
 */
package com.mm.params;

public class ArrayParam {
    public Object[] values;
}
