/*
 * ArgumentHolder event that carries a bundle plus an action string; the action stays null until
 * setAction is called.
 */
package com.mm.android.direct.cloud.launch;

import android.os.Bundle;

import com.mm.android.direct.gdmssphone.baseclass.ArgumentHolder;

public class CloudLaunchFragment extends ArgumentHolder {

    /** What happened, e.g. "upgradeComplete". */
    private String action;

    public CloudLaunchFragment(Bundle args) {
        super(args);
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
