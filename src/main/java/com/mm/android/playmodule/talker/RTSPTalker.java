/*
 * Talker that holds an RTSPTalkerParam, tags itself with className "RTSPTalk", and returns the
 * param through getRTSPTalk.
 */
package com.mm.android.playmodule.talker;

public class RTSPTalker extends BaseTalker{

      RTSPTalkerParam RTSPTalk;

      public RTSPTalker(RTSPTalkerParam rtspTalkerParam) {
            this.className = "RTSPTalk";
            this.RTSPTalk = rtspTalkerParam;
      }

      public RTSPTalkerParam getRTSPTalk() {
            return RTSPTalk;
      }
}
