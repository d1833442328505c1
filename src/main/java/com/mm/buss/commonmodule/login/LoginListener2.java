/*
 * Single-method callback taking an address string, an int result and a string.
 */
package com.mm.buss.commonmodule.login;

public interface LoginListener2 {
    public void onLogin(String strIp, int ret, String str);
}
