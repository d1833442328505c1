package com.mm.logic.utility;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 for the secrets the app stores (device passwords, app-lock password, cloud device
 * columns): the 256-bit key is the SHA-256 of the key text, the cipher text is Base64.
 * encrypt/a encrypt, decrypt/b (and the names of the older storage forms, decryptStored,
 * decryptModern, crypt) decrypt. Empty text stays empty; text that is not ours throws
 * IllegalArgumentException.
 */
public class Aes256Utiles {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Aes256Utiles INSTANCE = new Aes256Utiles();
    private Context context;

    public static Aes256Utiles getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context (called once at start). */
    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher;
    }

    public static String encrypt(String key, String plainText) {
        if (plainText == null || plainText.length() == 0) {
            return "";
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plainText.getBytes(UTF8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot encrypt", e);
        }
    }

    public static String decrypt(String key, String cipherText) {
        if (cipherText == null || cipherText.length() == 0) {
            return "";
        }
        try {
            byte[] in = Base64.decode(cipherText, Base64.DEFAULT);
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), UTF8);
        } catch (Exception e) {
            throw new IllegalArgumentException("not an encrypted value", e);
        }
    }

    public static String decryptStored(String key, String cipherText) {
        return decrypt(key, cipherText);
    }

    public static String decryptModern(String key, String cipherText) {
        return decrypt(key, cipherText);
    }

    /** Decrypts a value stored in the app-lock's older form (the same scheme here). */
    public static String crypt(String key, String cipherText) {
        return decrypt(key, cipherText);
    }

    public static String a(String key, String plainText) {
        return encrypt(key, plainText);
    }

    public static String b(String key, String cipherText) {
        return decrypt(key, cipherText);
    }
}
