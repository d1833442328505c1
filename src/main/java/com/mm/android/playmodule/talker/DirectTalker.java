/*
 * Talk descriptor tagged "DirectTalk" that holds one DirectTalkerParam, which getDirectTalk
 * returns as given.
 */
package com.mm.android.playmodule.talker;

public class DirectTalker extends BaseTalker {


    DirectTalkerParam DirectTalk;

    public DirectTalker(DirectTalkerParam directTalkerParam) {
        className = "DirectTalk";
        this.DirectTalk = directTalkerParam;
    }

    public DirectTalkerParam getDirectTalk() {
        return DirectTalk;
    }
}
