package com.mm.buss.commonmodule.login;

/**
 * A listener of LoginModule told when a device connection drops (the play screens' name for
 * LoginListener2).
 */
public interface LoginListener extends LoginListener2 {
}
