/*
 * Abstract holder that carries either a text string or an Android Bundle; each constructor fills
 * only one of them, leaving the other null until set.
 */
package com.mm.android.direct.gdmssphone.baseclass;

import android.os.Bundle;

public abstract class ArgumentHolder {
    private String text;
    public Bundle bundle;

    public ArgumentHolder(Bundle bundle) {
        this.bundle = bundle;
    }

    public ArgumentHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
