package com.mm.easy4IpApi;

/**
 * KDF函数的因子.
 */
public class KdfFactor {
    /**
     * 因子缓冲区.
     */
    public byte[] factorBuffer;

    /**
     * 因子缓冲区的大小.
     */
    public int factorSize;
}
