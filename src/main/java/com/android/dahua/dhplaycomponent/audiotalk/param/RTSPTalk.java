/*
 * Serializes itself with the shared Gson instance, so the JSON holds className "RTSPTalk" and the
 * nested parameters.
 */
package com.android.dahua.dhplaycomponent.audiotalk.param;

import com.android.dahua.dhplaycomponent.audiotalk.param.inner.RTSPTalkParam;
import com.android.dahua.dhplaycomponent.common.GsonSingle;

public class RTSPTalk extends AudioBaseTalk {

    /**
     * With default Gson naming, this field's name is the JSON key; the constructor overwrites this
     * default.
     */
    RTSPTalkParam RTSPTalk = new RTSPTalkParam();

    public RTSPTalk(RTSPTalkParam rtspTalkParam) {
        className = "RTSPTalk";
        this.RTSPTalk = rtspTalkParam;
    }

    @Override
    public String toJsonString() {
        return GsonSingle.getGsonInstance().toJson(this);
    }
}
