/*
 * Out-parameter that TalkEngine and the tasks fill with a status or a login error code.
 */
package com.mm.buss.commonmodule.talk;

public class TalkResult {
    public int code;
}
