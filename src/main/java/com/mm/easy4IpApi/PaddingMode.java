package com.mm.easy4IpApi;

/**
 * 加密算法填充方式.
 */
public class PaddingMode {
    /**
     * 不填充.
     */
    public static final int PADDING_NONE = 0;

    /**
     * 补0填充.
     */
    public static final int PADDING_ZEROS = 1;

    /**
     * PKCS7填充方式. 填充字节的取值和补位的字节个数一样.如: 0x01、0x0202、0x030303 ...0x0808080808080808
     */
    public static final int PADDING_PKCS7 = 2;
}
