/*
 * Orders resolution names from largest to smallest pixel area, turning each name into width and
 * height with ResolutionTable.getResolutionSize. Equal areas compare as 0, and a non-String
 * argument throws ClassCastException.
 */
package com.mm.buss.cctv.encode;

import java.io.Serializable;
import java.util.Comparator;

public class ResolutionComparator implements Serializable,Comparator<Object> {
	@Override
	public int compare(Object lhs, Object rhs) {
		int ret = 0;
		int[]a=ResolutionTable.getResolutionSize((String)lhs, 0);
		int[]b=ResolutionTable.getResolutionSize((String)rhs, 0);
		int lSize=a[0]*a[1];
		int rSize=b[0]*b[1];
		
		if (lSize > rSize) {
			ret = -1;
		} else if (lSize == rSize) {
			ret = 0;
		} else {
			ret = 1;
		}
		return ret;
	}
}
