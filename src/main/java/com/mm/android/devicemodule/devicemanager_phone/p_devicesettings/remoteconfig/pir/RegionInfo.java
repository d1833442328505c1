/*
 * Serializable holder that carries a 32×32 detection grid and its column and row counts to and
 * from the region editor.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.pir;

import java.io.Serializable;
import java.lang.reflect.Array;

public class RegionInfo implements Serializable {
    public byte[][] byRegion = ((byte[][]) Array.newInstance(Byte.TYPE, new int[]{32, 32}));
    public int nRegionCol;
    public int nRegionRow;
}
