/*
 * Serializes itself with the shared Gson instance; the JSON holds className "DHHttpTalk" and the
 * nested parameters.
 */
package com.android.dahua.dhplaycomponent.audiotalk.param;

import com.android.dahua.dhplaycomponent.audiotalk.param.inner.DHHttpTalkParam;
import com.android.dahua.dhplaycomponent.common.GsonSingle;

public class DHHttpTalk extends AudioBaseTalk {
    /**
     * With default Gson naming the key is dhHttpTalkParam, not the className value; the
     * constructor overwrites this default.
     */
    DHHttpTalkParam dhHttpTalkParam = new DHHttpTalkParam();

    public DHHttpTalk(DHHttpTalkParam dhHttpTalkParam) {
        className = "DHHttpTalk";
        this.dhHttpTalkParam = dhHttpTalkParam;
    }

    @Override
    public String toJsonString() {
        return GsonSingle.getGsonInstance().toJson(this);
    }
}
