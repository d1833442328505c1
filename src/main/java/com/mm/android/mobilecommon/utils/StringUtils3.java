package com.mm.android.mobilecommon.utils;

import com.mm.logic.utility.Aes256Utiles;

/**
 * The cloud copy of the local device list. Each uploaded device has a key text (serial, address
 * and kind, e.g. "ABC_CCTV"); its did is that key encrypted with the account key
 * (encryptCipherText / buildKey / combine), and its fields are encrypted with the key text
 * (encrypt). Downloading reverses it: decryptKey gives the key text back from the did, decrypt the
 * fields. Encryption is AES-256 (Aes256Utiles), so the same key and text always give the same did.
 */
public class StringUtils3 {

    public static String encrypt(String key, String plainText) {
        return Aes256Utiles.encrypt(key, plainText == null ? "" : plainText);
    }

    public static String decrypt(String key, String cipherText) {
        return Aes256Utiles.decrypt(key, cipherText);
    }

    /** The did of a device: its key text encrypted with the account key. */
    public static String encryptCipherText(String accountKey, String keyText) {
        return encrypt(accountKey, keyText);
    }

    /** The key text of a device back from its did. */
    public static String decryptKey(String accountKey, String did) {
        return decrypt(accountKey, did);
    }

    public static String buildKey(String accountKey, String keyText) {
        return encryptCipherText(accountKey, keyText);
    }

    public static String combine(String accountKey, String keyText) {
        return encryptCipherText(accountKey, keyText);
    }
}
