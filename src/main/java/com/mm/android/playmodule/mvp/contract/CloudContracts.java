/*
 * Declares the cloud screen's contract: the presenter side joins the device presenter with the
 * separate CloudPresenter type and adds audio, channel, index, full-screen and refresh calls,
 * while the view adds nothing.
 */
package com.mm.android.playmodule.mvp.contract;

public class CloudContracts {
    public interface CloudPresenter extends DeviceContracts.DevicePresenter,
            com.mm.android.playmodule.mvp.contract.CloudPresenter {

        void setCloudAudio(boolean isChecked);

        void selectCloudChannel(int index);

        void setCloudPlaying(boolean b);

        void setCloudIndex(int start);

        void setCloudFullScreen(boolean fullScreen);

        void refreshCloud();

        /** Title: the device (and channel) the screen plays. */
        void showDeviceName(String name);
    }

    public interface CloudView extends DeviceContracts.DeviceView {

    }
}
