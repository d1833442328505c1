package com.mm.params;

/**
 * The encode capabilities of a channel: the options of its main streams and of its extra
 * streams (index 0 is the stream in use).
 */
public class EncodeCapabilities {
    public EncodeCapOption[] mainFormat = new EncodeCapOption[3];
    public EncodeCapOption[] extraFormat = new EncodeCapOption[3];

    public EncodeCapabilities() {
        for (int i = 0; i < mainFormat.length; i++) {
            mainFormat[i] = new EncodeCapOption();
            extraFormat[i] = new EncodeCapOption();
        }
    }
}
