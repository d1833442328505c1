package com.mm.buss.commonmodule.login;

/**
 * A listener of LoginModule told when a device connection drops (the door screens' name for
 * LoginListener2): onLogin(ip, port, device id).
 */
public interface LoginStatusListener extends LoginListener2 {
}
