/*
 * Public holder for a single int retry count.
 */
package com.mm.params;

public class RetryParam {
    public int retryCount;
}
