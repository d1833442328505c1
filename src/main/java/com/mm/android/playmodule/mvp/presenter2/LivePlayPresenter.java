/*
 * Runs device tasks on the I/O scheduler through taskRunner and reports each outcome to the
 * caller's Handler as a message whose what and obj carry the result. waitForStream and setWaiting
 * share the volatile waiting flag: waitForStream raises it and polls, and a later
 * setWaiting(false) from another thread ends the poll early. downloadRecord logs in, starts a
 * time-range download and records the download tag with its bare file name in the shared
 * DownloadCallback map. checkBackupAuth checks the device user's rights with the login handle.
 */
package com.mm.android.playmodule.mvp.presenter2;

import android.os.Handler;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_TIME;
import com.mm.android.playmodule.base.LoginSubscriber;
import com.mm.android.playmodule.dipatcher.DownloadCallback;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.buss.commonmodule.config.CommonConfigServer;
import com.mm.params.LabeledValues;
import com.mm.params.TimeoutParam;
import com.lorvirio.db.Device;

public class LivePlayPresenter extends PlayDataRepository implements LivePlayView{
    /**
     * Volatile so the background polling loop sees a value written by setWaiting on another
     * thread.
     */
    volatile boolean waiting=false;
    @Override
    public void waitForStream(final Handler handler) {
        // Set before the task is queued, so a setWaiting(false) made before this call is
        // overwritten and the wait still runs.
        waiting=true;
        HandlerOnSubscribe handlerOnSubscribe=new HandlerOnSubscribe(handler){
            @Override
            public void doInBackground(){
                // polls for up to 10 seconds until setWaiting(false) is called
                int times=0;
                while(times<10&&waiting){
                    try {
                        Thread.sleep(1000);
                        // Counted only after a full sleep, so an interrupted sleep is retried
                        // without using up one of the ten seconds.
                        times++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // If the flag is cleared after about three seconds, times is 3 and inTime is true;
                // if it is cleared during the tenth sleep, times reaches 10 and inTime is false.
                boolean inTime=times<10?true:false;
                handler.obtainMessage(1,inTime).sendToTarget();
            }
        };
        taskRunner.subscribeOnIo(handlerOnSubscribe);
    }

    @Override
    public void downloadRecord(final WindowInfo windowInfo, final int fileType, final NET_TIME startTime, final NET_TIME endTime, final String fileName, final Handler handler) {
        HandlerOnSubscribe handlerOnSubscribe=new HandlerOnSubscribe(handler){
            @Override
            public void doInBackground(){
                Device device= PlayHelper.getDeviceOfWindow(windowInfo);
                if (device==null)
                    handler.obtainMessage(2,-1).sendToTarget();
                else {
                    DownloadCallback callback=DownloadCallback.getInstance();
                    // A handle of 0 means login failed, and what 2 carries the SDK's last error
                    // instead.
                    long handle=loginDevice(device);
                    if(handle!=0)   {
                        long tag= INetSDK.DownloadByTimeEx2(handle,windowInfo.getWinIndex(),fileType, startTime, endTime, fileName, callback, callback, -1, null);
                        if (tag!=0) {
                            // Stores the bare file name under the download tag. For
                            // "/a/b/clip.dav" the stored value is "clip". A name with no "." after
                            // the last "/" is stored whole.
                            int nameStart=fileName.lastIndexOf("/")+1;
                            // With no "/" nameStart is 0; a "." only in a directory, as in
                            // "/a.b/clip", lies before nameStart, so "clip" is kept whole.
                            int nameEnd=fileName.lastIndexOf(".");
                            callback.getFileNames().put(tag,fileName.substring(nameStart,nameEnd<nameStart?fileName.length():nameEnd));
                            System.out.println(callback.getFileNames().toString());
                        }
                        // Sent with what 1 even when tag is 0 and no download started, so the
                        // receiver must test the value.
                        handler.obtainMessage(1,(int)tag).sendToTarget();
                    }else
                        handler.obtainMessage(2,INetSDK.GetLastError()).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnIo(handlerOnSubscribe);
    }

    @Override
    public void checkBackupAuth(final WindowInfo windowInfo, final Handler handler) {
        LoginSubscriber loginSubscriber=new LoginSubscriber(handler,windowInfo){
            @Override
            public void onLoginResult(int result, long handle) {
                Device device= PlayHelper.getDeviceOfWindow(windowInfo);
                if (device==null)
                    handler.obtainMessage(2,-1).sendToTarget();
                else {
                    LabeledValues labeledValues=new LabeledValues();
                    labeledValues.label=device.getUserName();
                    // hasAnyRight is asked about both of these right names at once for the
                    // device's user.
                    labeledValues.items=new String[]{"AuthBackup","Backup"};
                    TimeoutParam timeoutParam=new TimeoutParam();
                    boolean hasRight= CommonConfigServer.getInstance().hasAnyRight(handle,labeledValues,timeoutParam);
                    // Tested before hasRight, so a timeoutSec of -7777 reports 7003 whatever the
                    // rights check returned.
                    if (timeoutParam.timeoutSec==-7777)
                        handler.obtainMessage(1,7003).sendToTarget();
                    else if(!hasRight)
                        handler.obtainMessage(1,7001).sendToTarget();
                    else
                        handler.obtainMessage(1,7002).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnIo(loginSubscriber);
    }

    @Override
    public void setWaiting(boolean isWaiting) {
        this.waiting=isWaiting;
    }
}
