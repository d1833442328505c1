package com.mm.easy4IpApi;

/**
 * Encryption algorithm mode.
 */
public class EncryptMode {
    /**
     * Electronic codebook (ECB) mode.
     */
    public static final int ENCRYPT_ECB = 0;

    /**
     * Cipher block chaining (CBC) mode.
     */
    public static final int ENCRYPT_CBC = 1;

    /**
     * Cipher feedback (CFB) mode.
     */
    public static final int ENCRYPT_CFB = 2;

    /**
     * Output feedback (OFB) mode.
     */
    public static final int ENCRYPT_OFB = 3;

    /**
     * Triple electronic codebook (TECB) mode.
     */
    public static final int ENCRYPT_ECB3 = 4;

    /**
     * Triple cipher block chaining (TCBC) mode.
     */
    public static final int ENCRYPT_CBC3 = 5;
}
