/*
 * Requests a device's PIR configuration for channel 0 through DeviceInterfaceManager, sends edited
 * states and a radius back, and forwards SeekBar events to the ChannelListController view. Load
 * and save each call selectAll on the view before the request and deselectAll when a result or
 * error arrives. A result code of 20000 counts as success; any other code goes to the view with a
 * failure message.
 */
package com.mm.android.direct.cloud.devicemanager.presenter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.SeekBar;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cloud.devicemanager.view.ChannelListController;
import com.mm.buss.door.DeviceInterfaceManager;
import com.mm.buss.door.state.DoorStatus;

import rx.Subscriber;

public class MotionPresenter implements SeekBar.OnSeekBarChangeListener {

    private DeviceEntity device;
    private Context context;
    private DeviceInterfaceManager deviceManager;
    private ChannelListController motionView;

    public MotionPresenter(Context context, ChannelListController motionView, DeviceEntity device) {
        this.context = context;
        this.motionView = motionView;
        this.device = device;

        // Each presenter builds its own manager, so no manager state is shared between presenters.
        deviceManager = new DeviceInterfaceManager();
    }

    public void loadStates() {
        motionView.selectAll();
        // Channel index 0 is fixed; the result arrives in loadSubscriber.
        deviceManager.getPirConfig(device, 0, loadSubscriber);
    }

    public void saveStates(SparseBooleanArray states, int radius) {
        motionView.selectAll();
        // The states and radius are passed straight through, and the result code arrives in
        // saveSubscriber.
        deviceManager.setPirConfig(device, 0, states, radius, saveSubscriber);
    }

    /**
     * onError closes the wait dialog and reports the failure.
     */
    Subscriber<DoorStatus> loadSubscriber = new Subscriber<DoorStatus>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            motionView.deselectAll();
            // With no result code available, -1 is passed as the code.
            motionView.onItemMoved(R.string.common_msg_get_cfg_failed, -1);
        }

        @Override
        public void onNext(DoorStatus doorStatus) {
            onLoaded(doorStatus);
        }

        // For example, a value of 20000 hands the status's flags and index to the view, while any
        // other value, such as 500, shows the load-failed message with 500.
        public void onLoaded(DoorStatus info) {
            motionView.deselectAll();

            int code = info.getValue();
            if (code == 20000) {
                motionView.updateCheckedState(info.getFlags(), info.getIndex());
            } else {
                motionView.onItemMoved(R.string.common_msg_get_cfg_failed, code);
            }
        }
    };

    Subscriber<Integer> saveSubscriber = new Subscriber<Integer>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            motionView.deselectAll();
            motionView.onItemMoved(R.string.common_msg_save_cfg_failed, -1);
        }

        @Override
        public void onNext(Integer integer) {
            onSaved(integer);
        }

        public void onSaved(Integer info) {
            motionView.deselectAll();

            int code = info.intValue();
            // On success the view also clears its selection; on failure the selection stays.
            if(code == 20000) {
                motionView.onItemMoved(R.string.common_msg_save_cfg_success, info);
                motionView.clearSelection();
            } else {
                motionView.onItemMoved(R.string.common_msg_save_cfg_failed, info);
            }


        }
    };

    /*-----------SeekBar的事件分发处理------------*/
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        motionView.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Start and stop of a touch bracket a drag, so attach and detach calls arrive in pairs.
        motionView.attachSeekBar(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        motionView.detachSeekBar(seekBar);
    }

}
