/*
 * Static byte helpers: one folds a string key into 16 bytes by XOR, the other decrypts data with
 * AES.
 */
package com.mm.logic.utility;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

	public static byte[] deriveXorKey(String keyStr) {

		byte[] xorKey = new byte[16];

		try {
			byte[] keyBuffer = keyStr.getBytes("UTF-8");

			// Byte i is XORed into slot i % 16, so a 20-byte key folds bytes 16..19 into slots
			// 0..3. A key shorter than 16 bytes leaves the remaining slots zero.
			for (int i = 0, j = 0; i < keyBuffer.length; i++, j++) {

				byte b = keyBuffer[i];

				int cursor = j % 16;
				int result = b ^ xorKey[cursor];
				xorKey[cursor] = (byte) result;

			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return xorKey;
	}

	public static byte[] aesDecrypt(byte[] aesData, String key) throws Exception {

		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

		// The key's UTF-8 bytes are used directly, so they must be 16, 24 or 32 bytes long, or
		// init throws.
		SecretKeySpec secretKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

		cipher.init(Cipher.DECRYPT_MODE, secretKey);

		return cipher.doFinal(aesData);

	}

}
