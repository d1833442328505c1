/*
 * Converts hexadecimal text to a byte array, using two characters for each byte.
 */
package com.mm.logic.utility;

public class HexUtil {

	private static byte hexCharValue(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	public static byte[] hexToBytes(String hexStr) {

		if (hexStr == null || hexStr.equals("")) {
			return null;
		}

		byte[] bytes = new byte[hexStr.toUpperCase().length() / 2];
		char[] hexStrToCharArray = hexStr.toUpperCase().toCharArray();

		for (int i = 0; i < bytes.length; i++) {
			// The input is uppercased, so lowercase digits also work. For example, "1aff" yields
			// 0x1A and 0xFF, and an odd trailing character is ignored.
			int temp = (hexCharValue(hexStrToCharArray[i * 2]) << 4) | hexCharValue(hexStrToCharArray[i * 2 + 1]);
			bytes[i] = (byte) temp;
		}

		return bytes;
	}

}
