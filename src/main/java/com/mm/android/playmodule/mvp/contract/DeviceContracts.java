package com.mm.android.playmodule.mvp.contract;

import android.content.Context;
import android.view.View;

import com.mm.android.mobilecommon.dmss.model.ResultInfo;
import com.mm.android.playmodule.views.StreamSettingPanel;
import com.lorvirio.db.Device;

import java.util.List;

/**
 * Device playback contracts; the cloud, speed and search contracts extend these.
 */
public class DeviceContracts {
    public interface DevicePresenter extends WindowContracts.WindowPresenter,
            com.mm.android.playmodule.mvp.contract.previewcontrol.PreviewControlView {
        /** The presenter closed a window's audio: the audio controls are read again. */
        void reload();

        /** Leaves the PTZ mode back to the plain live view. */
        void exitPtzView();

        void loadDevice(Device device);


        void setChannelEnabled(int index, boolean checked);

        void setPlaybackEnabled(boolean b);

        void setDeviceName(String name);

        void setFullScreen(boolean fullScreen);
    }

    public interface DeviceView extends WindowContracts.WindowView {
        List<Integer> loadChannels(String sn);

        void updateLayout(int row, int column);

        /**
         * col and row give the cell for the view; emptyView is the view shown while the cell is
         * empty.
         */
        StreamSettingPanel createVideoView(Context ctx, Device device, int col, int row, View emptyView);

        void setChannels(List<Integer> channels);

        void handleResultInfo(ResultInfo info);

        /** Back on screen after onStop: the windows play again. */
        void resumePlay();

        /** Talk with the device chosen in the talk list. */
        void startTalk(int deviceId);

        void stopRecord(int windowIndex);

        void showProgress(int percent);

        void selectChannel(int channel);

        void removeChannel(int channel);

        /**
         * Opens stream type stream for channel id of the device with serial sn.
         */
        public void openStream(String sn, int id, int stream);

        void showError(String error, String message);

        void reload();
    }
}
