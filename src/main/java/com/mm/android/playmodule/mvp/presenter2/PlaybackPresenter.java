/*
 * Starts playback on an IO thread by handing the device, channel and time range to the given
 * PlaybackController.
 */
package com.mm.android.playmodule.mvp.presenter2;

import com.company.NetSDK.NET_TIME;
import com.mm.android.playmodule.playback.controller.PlaybackController;
import com.lorvirio.db.Device;
import com.mm.android.mobilecommon.async.HandlerOnSubscribe;

public class PlaybackPresenter extends PlayDataRepository implements PlaybackView{

    /**
     * Returns at once, and the controller call happens later on the IO thread, so device must be
     * non-null because getId is called there.
     */
    @Override
    public void startPlayback(final PlaybackController presenter, final Device device, final int channelId, final NET_TIME startTime, final NET_TIME endTime) {
        HandlerOnSubscribe handlerOnSubscribe=new HandlerOnSubscribe(null){
            @Override
            public void doInBackground(){
                // devices with ids from 1000000 up take a separate playback path
                if (device.getId()>=1000000)
                    presenter.startHighIdDevicePlayback(device,channelId,startTime,endTime);
                else
                    presenter.startDevicePlayback(device,channelId,startTime,endTime);
            }
        };
        taskRunner.subscribeOnIo(handlerOnSubscribe);
    }
}
