/*
 * Serializes itself with the shared Gson instance, so the JSON holds className "CloudBaseTalk" and
 * the nested parameters.
 */
package com.android.dahua.dhplaycomponent.audiotalk.param;

import com.android.dahua.dhplaycomponent.audiotalk.param.inner.CloudBaseTalkParam;
import com.android.dahua.dhplaycomponent.common.GsonSingle;

public class CloudBaseTalk extends AudioBaseTalk {
    /**
     * With default Gson naming, this field's name is the JSON key for the nested parameters; the
     * constructor overwrites this default.
     */
    CloudBaseTalkParam CloudBaseTalk = new CloudBaseTalkParam();

    public CloudBaseTalk(CloudBaseTalkParam cloudBaseTalk) {
        className = "CloudBaseTalk";
        this.CloudBaseTalk = cloudBaseTalk;
    }

    @Override
    public String toJsonString() {
        return GsonSingle.getGsonInstance().toJson(this);
    }
}
