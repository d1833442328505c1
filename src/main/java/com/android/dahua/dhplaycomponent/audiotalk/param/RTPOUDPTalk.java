/*
 * Serializes itself with the shared Gson instance, so the JSON holds className "RTPOUDPTalk" and
 * the nested parameters.
 */
package com.android.dahua.dhplaycomponent.audiotalk.param;

import com.android.dahua.dhplaycomponent.audiotalk.param.inner.RtpoudpTalkParam;
import com.android.dahua.dhplaycomponent.common.GsonSingle;

public class RTPOUDPTalk extends AudioBaseTalk {

    /**
     * With default Gson naming, this field's name is the JSON key for the nested object; the
     * constructor overwrites this default.
     */
    RtpoudpTalkParam RTPOUDPTalk = new RtpoudpTalkParam();

    public RTPOUDPTalk(RtpoudpTalkParam rtpoudpTalkParam) {
        className = "RTPOUDPTalk";
        this.RTPOUDPTalk = rtpoudpTalkParam;
    }

    @Override
    public String toJsonString() {
        return GsonSingle.getGsonInstance().toJson(this);
    }
}
