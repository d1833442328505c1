/*
 * Holds a byte grid for a region plus row and column counts; the constructor allocates a 32 by 32
 * grid and leaves both counts at 0.
 */
package com.mm.android.playmodule.p_areadetect;

import java.io.Serializable;
import java.lang.reflect.Array;

public class RegionInfo implements Serializable {
	public int nRegionRow;
	public int nRegionCol;
	public byte[][] byRegion;
	public RegionInfo() {
		int[] dimentions = {32,32};
		byRegion = (byte[][]) Array.newInstance(byte.class, dimentions);
	}
}
