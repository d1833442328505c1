/*
 * Serializes itself with the shared Gson instance, so the JSON holds className "DPSTalk" and the
 * nested parameters.
 */
package com.android.dahua.dhplaycomponent.audiotalk.param;

import com.android.dahua.dhplaycomponent.audiotalk.param.inner.DPSTalkParam;
import com.android.dahua.dhplaycomponent.common.GsonSingle;

public class DPSTalk extends AudioBaseTalk {
    /**
     * With default Gson naming, this field's name is the JSON key; the constructor overwrites this
     * default.
     */
    DPSTalkParam DPSTalk = new DPSTalkParam();

    public DPSTalk(DPSTalkParam dpsTalkParam) {
        className = "DPSTalk";
        this.DPSTalk = dpsTalkParam;
    }

    @Override
    public String toJsonString() {
        return GsonSingle.getGsonInstance().toJson(this);
    }
}
