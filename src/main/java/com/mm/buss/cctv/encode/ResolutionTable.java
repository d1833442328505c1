/*
 * Maps between resolution names and pixel sizes using one fixed table, whose rows each pair a name
 * with two sizes; per the table's note, the first size is the PAL variant. findResolutionIndex
 * gives a row's position, which clampFrameRate in EncodeManager2 uses to index the device's
 * per-resolution frame-rate limits. The name lookups build on that position, and sizes outside the
 * table fall back to the "width*height" text form in both directions.
 */
package com.mm.buss.cctv.encode;

import com.mm.params.ParamGroup;
import com.mm.params.ParamPair;

public class ResolutionTable {
	
		/**
		 * Rows are scanned in order and the first row whose either size matches wins, so adding,
		 * removing or reordering rows changes the indexes and therefore which device limit is
		 * read; -1 means no row matched.
		 */
		public static int findResolutionIndex(int width, int height) {
			int nResolSys = 0;
			for(nResolSys = 0; nResolSys < resolutionTable.length; nResolSys++) {
				if(resolutionTable[nResolSys].getLeft().matches(width, height) || resolutionTable[nResolSys].getRight().matches(width, height)) {
					return nResolSys;
				}
			}
			return -1;
		}
		
		public static int[] getResolutionSize(String strResolution, int ntype) {
			int[] nRet = new int[2];
			for(int i=0; i<resolutionTable.length; i++) {
				if(strResolution.equals(resolutionTable[i].getName())) {
					// Type 0 picks the first size and type 1 the second; any other type leaves
					// both values at zero and falls through to parsing.
					if(ntype == 0) {
						nRet[0] = resolutionTable[i].getLeft().getWidth();
						nRet[1] = resolutionTable[i].getLeft().getHeight();
					} else if(ntype == 1) {
						nRet[0] = resolutionTable[i].getRight().getWidth();
						nRet[1] = resolutionTable[i].getRight().getHeight();
					}
					break;
				}
			}
			
			// Names not in the table are parsed as "width*height"
			if (nRet[0] ==0 || nRet[1] == 0) {
				// "1280*720" gives 1280 and 720. Text without "*" throws
				// ArrayIndexOutOfBoundsException, and a non-numeric part throws
				// NumberFormatException. A table name with any other type, such as "D1" with type
				// 2, also throws ArrayIndexOutOfBoundsException.
				String[] reso = strResolution.split("\\*");
				nRet[0] = Integer.valueOf(reso[0]);
				nRet[1] = Integer.valueOf(reso[1]);
			}
			return nRet;
		}
		
		public static String getResolutionName(int width, int height) {
			int nIndex = findResolutionIndex(width, height);
			// Example: 1000 by 500 is in no row and comes back as "1000*500", while 704 by 480
			// matches the second size of row 0 and comes back as "D1".
			if (nIndex == -1 || nIndex >= resolutionTable.length) {
				return String.valueOf(width) + "*" +  String.valueOf(height);
			} 
			return resolutionTable[findResolutionIndex(width, height)].getName();
		}
		
		/** The name of the row at index (the order of the devices' per-resolution tables), or null. */
		static String getResolutionName(int index) {
			return index >= 0 && index < resolutionTable.length ? resolutionTable[index].getName() : null;
		}

		/**
		 * Each row holds a name, its first size and its second size, and its position in the array
		 * is the index findResolutionIndex returns. Rows whose two sizes are equal match the same
		 * size either way.
		 */
		private static ParamPair[] resolutionTable = {
				/**
				 *  Parameter Description:
				 *  PAL制式下分辨率名称：D1,HD1,BCIF,CIF,QCIF
				 *  宽*高：704*576,352*576,704*288,352*288,176*144
				 */
				new ParamPair("D1", 		new ParamGroup(704, 576), new ParamGroup(704, 480)),
				new ParamPair("HD1", 	new ParamGroup(352, 576), new ParamGroup(352, 480)),
				new ParamPair("BCIF",	new ParamGroup(704, 288), new ParamGroup(704, 240)),
				new ParamPair("CIF", 	new ParamGroup(352, 288), new ParamGroup(352, 240)),
				new ParamPair("QCIF",	new ParamGroup(176, 144), new ParamGroup(176, 120)),
				new ParamPair("VGA",	new ParamGroup(640, 480), new ParamGroup(640, 480)),
				new ParamPair("QVGA",	new ParamGroup(320, 240), new ParamGroup(320, 240)),
				new ParamPair("SVCD",	new ParamGroup(480, 480), new ParamGroup(480, 480)),
				new ParamPair("QQVGA",	new ParamGroup(160, 128), new ParamGroup(160, 128)),
				new ParamPair("SVGA",	new ParamGroup(800, 592), new ParamGroup(800, 592)),
				new ParamPair("XVGA",	new ParamGroup(1024, 768), new ParamGroup(1024, 768)),
				new ParamPair("WXGA",	new ParamGroup(1280, 800), new ParamGroup(1280, 800)),
				new ParamPair("SXGA",	new ParamGroup(1280, 1024), new ParamGroup(1280, 1024)),
				new ParamPair("WSXGA",	new ParamGroup(1600, 1024), new ParamGroup(1600, 1024)),
				new ParamPair("UXGA",	new ParamGroup(1600, 1200), new ParamGroup(1600, 1200)),
				new ParamPair("WUXGA",	new ParamGroup(1920, 1200), new ParamGroup(1920, 1200)),
				new ParamPair("LFT",	new ParamGroup(240, 192), new ParamGroup(240, 192)),
				new ParamPair("720",	new ParamGroup(1280, 720), new ParamGroup(1280, 720)),
				new ParamPair("1080",	new ParamGroup(1920, 1080), new ParamGroup(1920, 1080)),
				new ParamPair("1.3M (1280*960)", 	new ParamGroup(1280, 960), new ParamGroup(1280, 960)),
				new ParamPair("2.5M (1872*1408)", 	new ParamGroup(1872, 1408), new ParamGroup(1872, 1408)),
				new ParamPair("5M (3744*1408)", 	new ParamGroup(3744, 1408), new ParamGroup(3744, 1408)),
				new ParamPair("3M (2048*1536)", 	new ParamGroup(2048, 1536), new ParamGroup(2048, 1536)),
				new ParamPair("5M (2432*2050)", 	new ParamGroup(2432, 2050), new ParamGroup(2432, 2050)),
				new ParamPair("1.2M (1216*1024", 	new ParamGroup(1216, 1024), new ParamGroup(1216, 1024)),
				new ParamPair("1408*1024", 			new ParamGroup(1408, 1024), new ParamGroup(1408, 1024)),
				new ParamPair("8M (3296*2472)", 	new ParamGroup(3296, 2472), new ParamGroup(3296, 2472)),
				new ParamPair("5M (2560*1920)",		 new ParamGroup(2560, 1920), new ParamGroup(2560, 1920)),
				new ParamPair("960H", 				new ParamGroup(960, 576), new ParamGroup(960, 480)),
				new ParamPair("960*720",			new ParamGroup(960, 720), new ParamGroup(960, 720)),
				new ParamPair("NHD",				new ParamGroup(640, 360), new ParamGroup(640, 360)),
				new ParamPair("QNHD", 				new ParamGroup(320, 180), new ParamGroup(320, 180)),
				new ParamPair("QQNHD",				new ParamGroup(160, 90), new ParamGroup(160, 90)),
		};
}
