package com.mm.android.playmodule.mvp.contract;

/**
 * A screen that plays a cloud device's stream, whose sound the talk dispatcher switches off while
 * talking; CloudContracts.CloudPresenter extends it.
 */
public interface CloudPresenter {
    void setCloudAudio(boolean isChecked);
}
