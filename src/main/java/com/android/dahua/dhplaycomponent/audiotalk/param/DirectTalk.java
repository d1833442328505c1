/*
 * Serializes itself with the shared Gson instance, so the JSON holds className "DirectTalk" and
 * the nested parameters.
 */
package com.android.dahua.dhplaycomponent.audiotalk.param;

import com.android.dahua.dhplaycomponent.audiotalk.param.inner.DirectTalkParam;
import com.android.dahua.dhplaycomponent.common.GsonSingle;

public class DirectTalk extends AudioBaseTalk {
    /**
     * With default Gson naming, this field's name is the JSON key; the constructor overwrites this
     * default value.
     */
    DirectTalkParam DirectTalk = new DirectTalkParam();

    public DirectTalk(DirectTalkParam directTalkParam) {
        className = "DirectTalk";
        this.DirectTalk = directTalkParam;
    }

    @Override
    public String toJsonString() {
        return GsonSingle.getGsonInstance().toJson(this);
    }
}
