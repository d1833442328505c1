/*
 * Inputs for TalkEngine.startTalk: the login handle, a forward flag, and a target id used only
 * when forwarding.
 */
package com.mm.buss.commonmodule.talk;

import com.mm.Component.Login.LoginHandle;

public class TalkRequest {
    public LoginHandle loginHandle;
    public boolean forward = false;
    public String targetId;

}
