/*
 * Unwraps a cloud text reply: unless canceled, a Message with what 1 has its obj passed as a
 * String to onTextLoaded, and other codes are ignored.
 */
package com.mm.android.direct.cloud.playback2;

import android.os.Message;

import com.mm.android.direct.cloud.storage.CloudCallback;

public abstract class CloudTextHandler extends CloudCallback {
    @Override
    public void handleMessage2(Message msg) {
        if (isCanceled()) {
            return;
        }
        switch (msg.what) {
            case 1:
                onTextLoaded((String) msg.obj);
                break;
        }
    }

    public abstract void onTextLoaded(String text);
}
