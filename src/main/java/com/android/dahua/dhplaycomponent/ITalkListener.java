/*
 * Talk-result callback with an empty default; a subclass overrides onTalkResult to act on it.
 */
package com.android.dahua.dhplaycomponent;

import com.android.dahua.dhplaycomponent.common.TalkResultType;

public class ITalkListener {
    public void onTalkResult(int erroeCode, TalkResultType playWindowTalkResultType, String filePath, int channel) {

    }
}
