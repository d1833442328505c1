/*
 * Pairs an integer error code with a string response as one mutable result.
 */
package com.mm.easy4IpApi;

public class ReturnValue {
    public int iErrCode;
    public String strResponse;
}
