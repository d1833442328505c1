/*
 * Serializable detection grid with row and column counts, passed to and from the region editor.
 */
package com.mm.android.direct.cctv.remoteconfig.pir;

import java.io.Serializable;

public class RegionInfo implements Serializable {
    public byte[][] byRegion;
    public int nRegionRow;
    public int nRegionCol;

    public RegionInfo() {
        byRegion = new byte[32][32];
    }
}
