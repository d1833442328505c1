package com.lorreno.common.crypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the maker's media encrypter (libCommonSDK). The maker's stream format is its own;
 * this stand-in encrypts with AES-128-CBC under MD5(key) and marks the data with a head
 * ("LCEN", 16-byte IV), which Decrypter reads back. Codes are those of LCOpenSDK_Crypter
 * (0 success, 1 data incomplete, 2 already encrypted, 3 buffer too small, 99 internal error).
 */
public class Encrypter {
    static final byte[] HEAD = {'L', 'C', 'E', 'N'};
    static final int HEAD_LEN = 4 + 16;

    private int mRule;

    public void initEncrypter(int rule) {
        mRule = rule;
    }

    static byte[] secretKey(String key) throws GeneralSecurityException {
        return MessageDigest.getInstance("MD5").digest((key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
    }

    /** The key factor derived from the key: MD5(key), 16 bytes. */
    public boolean computeSecretKey(String key, byte[] factor, int[] factorLen) {
        try {
            byte[] k = secretKey(key);
            if (factor == null || factor.length < k.length) {
                return false;
            }
            System.arraycopy(k, 0, factor, 0, k.length);
            if (factorLen != null && factorLen.length > 0) {
                factorLen[0] = k.length;
            }
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    public int encryptData(byte[] data, int dataLen, String key, int mode, int option, byte[] out, int[] outLen) {
        if (data == null || dataLen <= 0 || dataLen > data.length) {
            return 1;
        }
        if (Decrypter.hasHead(data, dataLen)) {
            return 2;
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secretKey(key), "AES"), new IvParameterSpec(iv));
            byte[] enc = c.doFinal(data, 0, dataLen);
            int total = HEAD_LEN + enc.length;
            if (out == null || out.length < total) {
                return 3;
            }
            System.arraycopy(HEAD, 0, out, 0, 4);
            System.arraycopy(iv, 0, out, 4, 16);
            System.arraycopy(enc, 0, out, HEAD_LEN, enc.length);
            if (outLen != null && outLen.length > 0) {
                outLen[0] = total;
            }
            return 0;
        } catch (GeneralSecurityException e) {
            return 99;
        }
    }

    /** 0 when the key gives the factor (MD5(key) equals secretKey), else 2 (key error). */
    public int verifyCrypt(String factor, String key, byte[] secretKey, int[] factorLen) {
        byte[] k = new byte[16];
        if (!computeSecretKey(key, k, null)) {
            return 99;
        }
        if (secretKey == null || secretKey.length < 16) {
            return 2;
        }
        for (int i = 0; i < 16; i++) {
            if (k[i] != secretKey[i]) {
                return 2;
            }
        }
        return 0;
    }
}
