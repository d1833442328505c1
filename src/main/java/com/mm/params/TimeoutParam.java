/*
 * Public holder for one timeout value, counted in seconds by name.
 */
package com.mm.params;

public class TimeoutParam {
    public int timeoutSec;
}
