/*
 * Logs bytes as text via BitMaskUtils.bytesToString under tag "f6", skipping null text; logBytes
 * always returns true.
 */
package com.mm.params;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.logic.utility.BitMaskUtils;

public class ByteLogger {
    public boolean logBytes(byte[] data){
        String content = BitMaskUtils.bytesToString(data);
        if(content != null){
            LogHelper.d("f6", content, null);
        }
        return true;
    }
}
