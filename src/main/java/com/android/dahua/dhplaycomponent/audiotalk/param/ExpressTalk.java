/*
 * Serializes itself with the shared Gson instance, so the JSON holds className "ExpressTalk" and
 * the nested parameters.
 */
package com.android.dahua.dhplaycomponent.audiotalk.param;

import com.android.dahua.dhplaycomponent.audiotalk.param.inner.ExpressTalkParam;
import com.android.dahua.dhplaycomponent.common.GsonSingle;

public class ExpressTalk extends AudioBaseTalk {
    /**
     * With default Gson naming, this field's name is the JSON key for the nested object; the
     * constructor overwrites this default.
     */
    ExpressTalkParam ExpressTalk = new ExpressTalkParam();

    public ExpressTalk(ExpressTalkParam expressTalkParam) {
        className = "ExpressTalk";
        this.ExpressTalk = expressTalkParam;
    }

    @Override
    public String toJsonString() {
        return GsonSingle.getGsonInstance().toJson(this);
    }

}
