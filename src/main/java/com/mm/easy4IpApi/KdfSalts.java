/*
 * Holds a salt buffer that the constructor allocates as 64 zero bytes.
 */
package com.mm.easy4IpApi;

/**
 * KDF函数的盐值.
 */
public class KdfSalts {
    /**
     * 盐值缓冲区.
     */
    public byte[] saltsBuffer;

    /**
     * 构造函数.
     */
    public KdfSalts() {
        saltsBuffer = new byte[64];
    }
}
