/*
 * Both decrypt methods take one path that looks for the head, and the rule given to initDecrypter
 * is stored but never read.
 */
package com.lorreno.common.crypt;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the maker's media decrypter (libCommonSDK): reads data written by the Encrypter
 * stand-in (head "LCEN" + IV, AES-128-CBC under MD5(key)). Data without that head is reported as
 * not encrypted (3) and handed back unchanged. Other codes as LCOpenSDK_Crypter: -1 bad parameter,
 * 2 key error, 5 buffer too small.
 */
public class Decrypter {
    private int mRule;

    public void initDecrypter(int rule) {
        mRule = rule;
    }

    static boolean hasHead(byte[] data, int len) {
        if (data == null || len < Encrypter.HEAD_LEN) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            if (data[i] != Encrypter.HEAD[i]) {
                return false;
            }
        }
        return true;
    }

    public int decryptDataWithHead(byte[] data, int dataLen, String key, byte[] out, int[] outLen) {
        return decrypt(data, dataLen, key, out, outLen);
    }

    public int decryptDataWithoutHead(byte[] data, int dataLen, String key, byte[] out, int[] outLen) {
        return decrypt(data, dataLen, key, out, outLen);
    }

    private int decrypt(byte[] data, int dataLen, String key, byte[] out, int[] outLen) {
        if (data == null || out == null || dataLen <= 0 || dataLen > data.length) {
            return -1;
        }
        if (!hasHead(data, dataLen)) {
            if (out.length < dataLen) {
                return 5;
            }
            System.arraycopy(data, 0, out, 0, dataLen);
            if (outLen != null && outLen.length > 0) {
                outLen[0] = dataLen;
            }
            return 3;
        }
        try {
            byte[] iv = new byte[16];
            System.arraycopy(data, 4, iv, 0, 16);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Encrypter.secretKey(key), "AES"), new IvParameterSpec(iv));
            byte[] plain = c.doFinal(data, Encrypter.HEAD_LEN, dataLen - Encrypter.HEAD_LEN);
            if (out.length < plain.length) {
                return 5;
            }
            System.arraycopy(plain, 0, out, 0, plain.length);
            if (outLen != null && outLen.length > 0) {
                outLen[0] = plain.length;
            }
            return 0;
        } catch (GeneralSecurityException e) {
            return 2;
        }
    }
}
