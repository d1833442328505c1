/*
 * Holds a text and an Intent behind getters; the class itself offers no way to set them.
 */
package com.mm.android.direct.commonmodule.widget;

import android.content.Intent;

public class ResultHolder {
    private String text;
    private Intent intent;
    public String getText() {
        return text;
    }

    public Intent getIntent() {
        return intent;
    }
}
