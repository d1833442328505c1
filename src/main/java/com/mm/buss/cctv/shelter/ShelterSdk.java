/*
 * Wraps the config server's generic get and set calls for one channel's "BlindDetect" config. Each
 * wrapper turns the boolean result into an int code: 0 on success, otherwise the value that call
 * left in its output parameter.
 */
package com.mm.buss.cctv.shelter;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.mm.buss.commonmodule.config.CommonConfigServer;
import com.mm.params.IndexParam;
import com.mm.params.NamedCount;
import com.mm.params.TaggedValue;
import com.mm.params.TypedValue;

public class ShelterSdk {
    private static ShelterSdk instance;

    public static ShelterSdk getInstance() {
        if (instance == null) {
            instance = new ShelterSdk();
        }
        return instance;
    }


    /**
     * The info object is filled in place, and on failure the returned code is taken from
     * valueParam.tag.
     */
    public int getShelterInfo(long j, int i, CFG_SHELTER_INFO info) {
        NamedCount nameParam = new NamedCount();
        nameParam.count = i;
        nameParam.name = "BlindDetect";
        TaggedValue valueParam = new TaggedValue();
        valueParam.value = info;
        return CommonConfigServer.getInstance().getNewDevConfig(j, nameParam, valueParam) ? 0 : valueParam.tag;
    }


    /**
     * The channel travels in typedValue.type for a write, not in a count field as on the read
     * path, and on failure the code is read from indexParam.index.
     */
    public int setShelterInfo(long j, int i, CFG_SHELTER_INFO info) {
        TypedValue typedValue = new TypedValue();
        typedValue.key = "BlindDetect";
        typedValue.type = i;
        typedValue.data = info;
        IndexParam indexParam = new IndexParam();
        return CommonConfigServer.getInstance().setNewDevConfig(j, typedValue, indexParam) ? 0 : indexParam.index;
    }
}
