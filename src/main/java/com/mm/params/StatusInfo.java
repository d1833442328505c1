/*
 * Status holder whose state starts at 1 and code at "0".
 */
package com.mm.params;

public class StatusInfo {
    public int state = 1;
    public String code = "0";
    public String message;
}
