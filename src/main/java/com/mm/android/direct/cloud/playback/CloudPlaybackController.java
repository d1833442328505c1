/*
 * Starts cloud record playback in a PlayWindow. playRecord subscribes, through an RxTaskManager,
 * to CloudRecordLoader's query for the record's stream info. From that it builds a CloudCamera
 * using the device serial, the FAQ server "ip:port", the record URL and the caller's session key,
 * and plays it asynchronously at window index 0. setPlayWindow must be called before a result
 * arrives. cancelRequests unsubscribes every pending query held by the manager.
 */
package com.mm.android.direct.cloud.playback;

import android.os.Handler;
import android.os.Message;

import com.mm.Api.CloudCamera;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.CloudStreamInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.uc.PlayWindow;

import rx.functions.Action1;

public class CloudPlaybackController {
    PlayWindow playWindow;
    /**
     * Fixed value handed to every camera through setProtoType.
     */
    private int protoType = 5;
    Action1<CloudStreamInfo> cameraListener = new Action1<CloudStreamInfo>() {
        @Override
        public void call(CloudStreamInfo cloudStreamInfo) {
            LogHelper.i("blue",cloudStreamInfo.getRecordUrl()+"  "+cloudStreamInfo.getDeviceSn(),null);
            String s = Easy4IpComponentApi.instance().GetFaqSvrIp()+":"+Easy4IpComponentApi.instance().GetFaqSvrPort();
            CloudCamera av = new CloudCamera(cloudStreamInfo.getDeviceSn(), s, cloudStreamInfo.getRecordUrl(), cloudStreamInfo.getEncryptKey(), true);
            av.setProtoType(protoType);
            av.setStartTime(0);
            av.setTimeout(50);
            playWindow.addCamera(0, av);
            playWindow.playAsync(0);
        }
    };
    RxTaskManager requestManager = new RxTaskManager();
    CloudRecordLoader recordLoader = new CloudRecordLoader();
    public void cancelRequests(){
        requestManager.unsubscribeAll();
    }

    /**
     * The handler receives only the failure message; success goes straight to the play window.
     */
    public void playRecord(RecordInfo deviceRecord, final String sessionKey, final Handler handler) {
        requestManager.subscribeWithAction(new Action1<CloudStreamInfo>() {
            @Override
            public void call(CloudStreamInfo cloudStreamInfo) {
                LogHelper.i("blue",cloudStreamInfo.getRecordUrl()+"  "+cloudStreamInfo.getDeviceSn(),null);
                // The loader emits "-1" for both serial and URL when its query fails. Only that
                // exact pair becomes message -99, and no camera is added.
                if ("-1".equals(cloudStreamInfo.getRecordUrl()) && "-1".equals(cloudStreamInfo.getDeviceSn())) {
                    Message msg = new Message();
                    msg.what = -99;
                    handler.sendMessage(msg);
                    return;
                }
                String s = Easy4IpComponentApi.instance().GetFaqSvrIp()+":"+Easy4IpComponentApi.instance().GetFaqSvrPort();
                // Uses the caller's sessionKey as the key, not the stream info's encrypt key.
                CloudCamera av = new CloudCamera(cloudStreamInfo.getDeviceSn(), s, cloudStreamInfo.getRecordUrl(), sessionKey, true);
                av.setProtoType(protoType);
                av.setStartTime(0);
                av.setTimeout(50);
                // The camera is placed at index 0 and that same index is played.
                playWindow.addCamera(0, av);
                playWindow.playAsync(0);
            }
        },recordLoader.createRecordQuery(deviceRecord));

    }

    public void setPlayWindow(PlayWindow playWindow) {
        this.playWindow = playWindow;
    }
}
