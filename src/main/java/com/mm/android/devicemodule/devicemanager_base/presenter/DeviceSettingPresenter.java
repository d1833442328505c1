/*
 * Reads and writes a device's PIR settings through DeviceInterfaceManager and reports the outcome
 * to a ChannelPlaybackView. loadSettings and saveSettings each hide the page and hand the request
 * to one of two subscriber fields. Those subscribers show the page again and report either the
 * checked channels or a status message with a result code. Seek bar callbacks are passed straight
 * to the view.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;


import com.mm.android.devicemodule.R;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.SeekBar;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.devicemodule.devicemanager_base.view.ChannelPlaybackView;
import com.mm.buss.door.DeviceInterfaceManager;
import com.mm.buss.door.state.DoorStatus;

import rx.Subscriber;

public class DeviceSettingPresenter implements SeekBar.OnSeekBarChangeListener {

    private Context context;
    private ChannelPlaybackView view;
    private DeviceEntity device;
    private DeviceInterfaceManager interfaceManager;

    public DeviceSettingPresenter(Context context, ChannelPlaybackView view, DeviceEntity device) {
        this.context = context;
        this.view = view;
        this.device = device;
        // Each presenter creates its own manager; nothing here shares it with other presenters.
        interfaceManager = new DeviceInterfaceManager();
    }

    public void loadSettings() {
        view.onPageHide();
        // The page is hidden before the request and shown again in onLoaded, which runs from
        // onNext, or in onError when the request fails.
        interfaceManager.getPirConfig(device, 0, loadSubscriber);
    }

    public void saveSettings(SparseBooleanArray channelList, int delay) {
        view.onPageHide();
        // Same pattern as loading: the page reappears when saveSubscriber receives a result code
        // through onNext, or an error.
        interfaceManager.setPirConfig(device, 0, channelList, delay, saveSubscriber);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The presenter keeps no seek state, so each of the three seek callbacks only forwards its
        // arguments.
        view.onSeekChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        view.onSeekStart(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        view.onSeekStop(seekBar);
    }

    /**
     * Field initialisers run before the constructor body, but these subscribers read the view
     * field only when a callback fires, after the constructor has set it.
     */
    Subscriber<DoorStatus> loadSubscriber = new Subscriber<DoorStatus>() {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            view.onPageShow();
            // The -1 code marks a failure that produced no device result value.
            view.onChannelRangeChanged(R.string.common_msg_get_cfg_failed, -1);
        }

        public void onLoaded(DoorStatus status){
            view.onPageShow();
            int result = status.getValue();
            // Only 20000 leads to ticking channels from the status flags and index. Any other
            // value shows the load-failure text with that value, for example 5 shows it with code
            // 5.
            switch (result) {
                case 20000:
                    view.onChannelsChecked(status.getFlags(), status.getIndex());
                    break;
                default:
                    int stringRes = R.string.common_msg_get_cfg_failed;
                    view.onChannelRangeChanged(stringRes, result);
                    break;
            }
        }

        @Override
        public void onNext(DoorStatus doorStatus) {
            onLoaded(doorStatus);
        }
    };

    Subscriber<Integer> saveSubscriber = new Subscriber<Integer>() {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            // The error is sent through onSaved with -1, so it takes the default branch and shows
            // the save-failure text.
            onSaved(-1);
        }

        public void onSaved(Integer result) {
            view.onPageShow();
            switch (result) {
                case 20000:
                    int stringRes = R.string.common_msg_save_cfg_success;
                    view.onChannelRangeChanged(stringRes, result);
                    // Only a successful save calls onSelectAll.
                    view.onSelectAll();
                    break;
                default:
                    // stringRes was declared under case 20000, but the whole switch body is one
                    // scope, so this branch can assign it without declaring it again.
                    stringRes = R.string.common_msg_save_cfg_failed;
                    view.onChannelRangeChanged(stringRes, result);
                    break;
            }
        }

        @Override
        public void onNext(Integer result) {
            onSaved(result);
        }
    };
}
