/*
 * Serializes itself with the shared Gson instance, so the JSON holds className "SIPTalk" and the
 * nested parameters.
 */
package com.android.dahua.dhplaycomponent.audiotalk.param;

import com.android.dahua.dhplaycomponent.audiotalk.param.inner.RtpoudpTalkParam;
import com.android.dahua.dhplaycomponent.common.GsonSingle;

public class SIPTalk extends AudioBaseTalk {

    /**
     * This field uses the same parameter type as RTPOUDPTalk; only the className and the key
     * differ.
     */
    RtpoudpTalkParam SIPTalk = new RtpoudpTalkParam();

    public SIPTalk(RtpoudpTalkParam rtpoudpTalkParam) {
        className = "SIPTalk";
        this.SIPTalk = rtpoudpTalkParam;
    }

    @Override
    public String toJsonString() {
        return GsonSingle.getGsonInstance().toJson(this);
    }
}
