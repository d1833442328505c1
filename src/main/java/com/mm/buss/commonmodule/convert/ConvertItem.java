/*
 * Holds one pending conversion job: the SDK converter plus its source path, target path and mode,
 * which ConvertManager later passes to startConvert.
 */
package com.mm.buss.commonmodule.convert;

import com.lorreno.opensdk.LCOpenSDK_Convert;

public class ConvertItem {
    private LCOpenSDK_Convert convert;
    private String source;
    private String target;
    /**
     * Stays 0 until setMode is called, and ConvertManager.addConvert always sets it to 1.
     */
    private int mode;

    public LCOpenSDK_Convert getConvert() {
        return convert;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setConvert(LCOpenSDK_Convert convert) {
        this.convert = convert;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTarget() {
        return target;
    }

    public int getMode() {
        return mode;
    }
}
