/*
 * Runs record playback for the play windows: playRecord starts a background record-file query per
 * window, and onRecordQueryReady turns the result into a PlaybackSession and playback parameters
 * for that window. Pending queries are kept in recordTasks under callbackLock. Attach handles
 * returned by a query are kept in attachHandles under attachLock so that attachVKCallback can map
 * a handle back to a channel. selectWindow and stopAll cancel the pending queries and detach those
 * handles on a background thread. The presenter also forwards PTZ moves, coaxial stream and device
 * switching, key-frame requests and their result toasts.
 */
package com.mm.android.playmodule.presenter;


import com.mm.android.playmodule.R;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.CB_fAttachVK;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.company.NetSDK.NET_VKINFO;
import com.mm.Component.Login.LoginManager;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.handler.PresenterHandler;
import com.mm.android.mobilecommon.utils.SerializeUtils;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlaySnapshot;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.RecordTimeContracts;
import com.mm.android.playmodule.mvp.contract.SearchContracts;
import com.mm.android.playmodule.mvp.contract.WindowContracts;
import com.mm.android.playmodule.mvp.presenter2.PlayControlView;
import com.mm.android.playmodule.mvp.presenter2.PlayDataSource;
import com.mm.android.playmodule.playback.PlaybackCallbacks;
import com.mm.android.playmodule.playback.PlaybackSession;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.cctv.coaxial.CoaxialControlTask;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.buss.commonmodule.playback.RecordFileQueryTask;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.BitMaskUtils;
import com.mm.logic.utility.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaybackPresenter<T extends WindowContracts.WindowPresenter, M extends PlayDataSource>
        extends BasePresenter<T, M> implements PlaybackCallbacks.CompletionListener, CoaxialControlTask.ControlListener, RecordFileQueryTask.RecordQueryCallback {
    /**
     * Channel id to the attach handle received with that channel's query result. Every reader
     * takes a deep copy under attachLock and works on the copy, so the lock is never held across
     * SDK calls.
     */
    private HashMap<Integer, Long> attachHandles;
    // guards attachHandles
    private Object attachLock;
    // guards recordTasks
    private byte[] callbackLock;
    /**
     * At most one pending record query per window index; a newer query for the same window
     * replaces and cancels the older one.
     */
    private Map<Integer, RecordFileQueryTask> recordTasks;

    /**
     * Passed to each RecordFileQueryTask. For an incoming attach handle it finds the channel that
     * owns it, then updates every direct-playback window showing that channel's device. The update
     * is posted to handler, so the view is only touched on that handler's thread.
     */
    private CB_fAttachVK attachVKCallback=new CB_fAttachVK() {
        @Override
        public void invoke(long lLoginID, long lAttachHandle, int nChannelID, final NET_VKINFO pVKInfo) {
            LogHelper.d("blue","CB_fAttachVK invoke-loginhandle:"+lLoginID+" attachHanle:"+lAttachHandle+" channelId:"+nChannelID,null);
            HashMap<Integer,Long> handles=new HashMap<>();
            synchronized (attachLock){
                // The copy lets the scan below run without holding attachLock while other threads
                // put or remove handles.
                handles=SerializeUtils.deepCopy(attachHandles);
            }
            ChannelInfo attachedChannel=null;
            for(Map.Entry<Integer,Long> entry:handles.entrySet()){
                // The Long value is unboxed against the primitive lAttachHandle, so this compares
                // values rather than references. The first matching channel wins.
                if(entry.getValue()==lAttachHandle){
                    attachedChannel = ChannelManager.getInstance().getChannelById(entry.getKey());
                    break;
                }
            }
            if (attachedChannel != null) {
                List<WindowInfo> windowChannels=PlayHelper.toWindowInfoList(windowManager.getAllWindowChannels());
                for (final WindowInfo info : windowChannels) {

                    if (info.getWindowChannelInfo().cameraParam instanceof DirectPBCamera) {
                        // getDeviceId() must be a numeric string here, or parseInt throws on the
                        // callback thread.
                        if (Integer.parseInt(info.getDeviceId()) == attachedChannel.getDeviceId()) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The VK id and VK bytes are turned into a string only inside
                                    // the posted runnable, which reads the final pVKInfo captured
                                    // from the callback.
                                    String data=BitMaskUtils.byteToString(pVKInfo.szVKID,pVKInfo.szVK);
                                    viewListener.updateWindowInfo(info,data, true);
                                }
                            });
                        }

                    }
                }
            }

        }
    };

    /**
     * callbackLock is a zero-length byte array that serves only as a monitor object.
     */
    PlaybackPresenter(WeakReference<T> viewRef, WindowContracts.WindowView dataRef, PlayController windowManager, M model) {
        super(viewRef, dataRef, windowManager, model);
        this.attachHandles = new HashMap<>();
        this.attachLock = new Object();
        this.callbackLock = new byte[0];
        this.recordTasks = new HashMap<>();
    }

    /**
     * Detaches the attach handle of the channel shown in one window, on a new thread, so the
     * blocking DetachVK call stays off the caller's thread.
     */
    private void detachByWinIndex(final int winIndex){
        new Thread(new Runnable() {
            @Override
            public void run() {
                WindowInfo window = PlayHelper.toWindowInfo(PlaybackPresenter.this.windowManager.getWindowChannelInfo(winIndex));
                // Nothing is detached when the window has no info or plays through a
                // DirectPBCamera.
                if (window == null || window.getWindowChannelInfo().getCameraParam() instanceof DirectPBCamera) {
                } else {
                    ChannelInfo channelInfo = PlayHelper.getChannelOfWindow(window);
                    if (channelInfo != null) {
                        HashMap<Integer,Long> attachHandleByWinIndex=new HashMap<>();
                        synchronized (attachLock){
                            attachHandleByWinIndex=SerializeUtils.deepCopy(attachHandles);
                        }
                        // The lookup runs on a copy, so the handle may already be gone from the
                        // live map by the time it is detached.
                        if (attachHandleByWinIndex.containsKey(channelInfo.getId())) {
                            final Long attachHandle = attachHandleByWinIndex.get((channelInfo.getId()));
                            LogHelper.d("blue","onDetachCallbackByWinIndexattachHandle:"+attachHandle,null);
                            // DetachVK runs while the log string is built, with timeout argument
                            // 5000; its result and the SDK's last error are only logged.
                            LogHelper.d("blue","onDetachCallbackByWinIndexdetachResult:"+INetSDK.DetachVK(attachHandle, 5000)+" errorCode:"+INetSDK.GetLastError(),null);
                            synchronized (attachLock){
                                // The channel's entry is removed whatever handle it holds at this
                                // moment, including one put after the copy was taken.
                                attachHandles.remove(channelInfo.getId());
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Detaches every stored handle on a background thread, then removes from the map those that
     * still hold the same handle.
     */
    private void detachAllCallbacks(){
        // Runs on a new thread because each DetachVK call blocks for up to its timeout.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<Integer,Long> attachHandleClone=new HashMap<>();
                synchronized (attachLock){
                    attachHandleClone=SerializeUtils.deepCopy(attachHandles);
                }
                for(Map.Entry<Integer, Long> entry:attachHandleClone.entrySet()){
                    LogHelper.d("blue","onDetachCallbackattachHandle:"+entry.getValue(),null);
                    // A stored handle of 0 is not detached, but its entry is still removed below
                    // if it has not changed.
                    if(entry.getValue()!=0)
                        LogHelper.d("blue","onDetachCallbackdetachResult:"+INetSDK.DetachVK(entry.getValue(), 5000)+" errorCode:"+INetSDK.GetLastError(),null);
                }
                // Only the entries that were copied and still hold the same handle are removed;
                // entries put after the copy was taken stay in the map.
                synchronized (attachLock){
                    for(Map.Entry<Integer, Long> entry:attachHandleClone.entrySet()){
                        // equals compares the Long values. For example, a channel copied with
                        // handle 7 and re-attached with 9 in the meantime keeps 9.
                        if(entry.getValue().equals(attachHandles.get(entry.getKey()))){
                            attachHandles.remove(entry.getKey());
                        }
                    }
                }
            }
        }).start();

    }

    @Override
    public void stopAll() {
        // Parent cleanup runs first. Then every pending query is cancelled and released under
        // callbackLock, and the map is cleared so a late onRecordQueryReady finds nothing to
        // remove.
        super.stopAll();
        synchronized (this.callbackLock) {
            for ( Map.Entry<Integer, RecordFileQueryTask> entry : this.recordTasks.entrySet()) {
                entry.getValue().cancel(true);
                entry.getValue().release();
            }
            this.recordTasks.clear();

        }
        // Detaching starts only after the queries are cancelled, but it runs asynchronously, so
        // stopAll returns before the handles are detached.
        detachAllCallbacks();

    }

    @Override
    public void selectWindow(int winIndex) {
        super.selectWindow(winIndex);
        // The containsKey, both gets and the remove are in one synchronized block, so another
        // thread cannot swap the task between them.
        synchronized (this.callbackLock) {

            if (this.recordTasks.containsKey(winIndex)) {
                this.recordTasks.get(winIndex).cancel(true);
                this.recordTasks.get(winIndex).release();
                this.recordTasks.remove(winIndex);

            }
        }
        // Detaches the handle of the channel shown in the window being selected.
        detachByWinIndex(winIndex);

    }



    @Override
    public void onRecordQueryReady(int queryType, int winIndex, final Device device, ChannelInfo channel, List<NET_RECORDFILE_INFO> records, int queryIntelStream, int queryRecordType, boolean isEncrypted, final String graphicParam, long ptr) {
        // The result is dropped when the view is gone or inactive. On that early return this
        // window's entry stays in recordTasks until it is replaced or cancelled.
        T view = viewRef.get();
        if (view == null || !view.isActive()) {
            return;
        }
        // A session is built only for queryType 0 with at least one record. Otherwise a
        // record-time view receives 8001 for queryType 0 and 8002 for any other type.
        if (queryType == 0 && records != null && records.size() > 0) {
            NET_TIME startTime = records.get(0).starttime;
            NET_TIME endTime = records.get(records.size() - 1).endtime;
            // The span runs from the first record's start to the last record's end. The two are
            // swapped when the list is in descending order, so start never follows end.
            if (TimeUtils.compareTime(startTime, endTime) > 0) {
                NET_TIME temp = endTime;
                endTime = startTime;
                startTime = temp;
            }
            Date startDate = TimeUtils.netTimeToDate(startTime);
            Date endDate = TimeUtils.netTimeToDate(endTime);
            PlaybackSession playbackSession = new PlaybackSession();
            // The session is anchored at midnight of the start day. Progress is the seconds from
            // midnight to the first record, e.g. a 08:30:00 start gives 30600.0.
            playbackSession.setStartTime(TimeUtils.netTimeToDayStart(startTime));
            playbackSession.setRecords(records);
            playbackSession.setProgress(((float) (startDate.getTime() - playbackSession.getStartTime().getTime())) / 1000.0f);
            // Whole seconds, truncated by the long division. A span under one second gives 0 and
            // is raised to 1, so the speed division never divides by zero.
            long duration = (endDate.getTime() - startDate.getTime()) / 1000;
            if (duration == 0) {
                duration = 1;
            }
            // The timebar's total length spread over the span. For example, 09:00 to 10:00 gives
            // duration 3600 and speed TOTAL_LENGTH / 3600.
            playbackSession.setSpeed(((float) DateSeekBar.TOTAL_LENGTH) / ((float) duration));
            // The session is stored on the window under the key "winCell".
            this.windowManager.addFlag(winIndex, "winCell", playbackSession);
            // ptr -1 means the query returned no attach handle. Otherwise the channel's handle is
            // stored or replaced, so attachVKCallback and the detach methods can find it.
            if(ptr!=-1){
                LogHelper.d("blue","onQueryRecordResultByTypeattachHandle:"+ptr,null);
                synchronized (attachLock){
                    this.attachHandles.put(channel.getId(),ptr);
                }
            }

            List<Integer> channelIds = new ArrayList();
            channelIds.add(Integer.valueOf(channel.getId()));
            // Epoch seconds are narrowed to int as buildPlaybackParams expects.
            int startSecond = (int) TimeUtils.netTimeToEpochSeconds(startTime);
            int endSecond = (int) TimeUtils.netTimeToEpochSeconds(endTime);
            NET_RECORDFILE_INFO firstRecord = records.get(0);
            // A null filename becomes an empty string. The graphic parameter from the query is
            // passed on, and the trailing 0 is forwarded as given.
            PlaySnapshot snapshot = PlayHelper.buildPlaybackParams(
                    this.context, winIndex, channelIds, startSecond,
                    endSecond, firstRecord.filename != null ? String.valueOf(firstRecord.filename) : "",
                    firstRecord.nRecordFileType, queryIntelStream, graphicParam, 0);
            if (snapshot != null) {
                this.viewListener.applySnapshot(winIndex, snapshot);
            }
        } else if (this.viewRef.get() instanceof RecordTimeContracts.RecordTimePresenter) {
            ((RecordTimeContracts.RecordTimePresenter) this.viewRef.get()).showRecordState(winIndex, queryType == 0 ? 8001 : 8002, channel.getId());
        }
        // The finished task is removed here whichever branch ran above.
        synchronized (this.callbackLock) {

            this.recordTasks.remove(winIndex);
        }


    }

    @Override
    public void setWindowInfo(int winIndex, WindowInfo windowInfo) {
        super.setWindowInfo(winIndex, windowInfo);
        // Reports the outcome of playWindow. Each message first hides the progress indicator and
        // assumes the view is still referenced. Only what == 1 shows a toast.
        PresenterHandler handler = new PresenterHandler(this.viewRef) {

            @Override
            protected void onMessage(Message msg) {
                viewRef.get().hideProgress();
                if (msg.what == 1) {
                    // When arg1 is above 5001, arg2 is an error code whose text comes from the
                    // main provider, and obj is not read.
                    if (msg.arg1 > 5001) {
                        int errorCode = msg.arg2;
                        viewRef.get().showToast( ProviderLocator.getDMSSMainProvider().getErrorMessage(viewRef.get().getContext2(), errorCode, ""), 0);
                        return;
                    }
                    // In the other case obj must hold an Integer. Codes 4001 to 4005 each map to
                    // one toast, and any other code shows nothing.
                    int i = ((Integer) msg.obj).intValue();
                    if (i == 4003) {
                        viewRef.get().showToastRes(R.string.auto_track_getting_failed, 0);

                    } else if (i == 4005) {
                        viewRef.get().showToastRes(R.string.auto_track_detect_off, 0);
                    } else if (i == 4002) {
                        viewRef.get().showToastRes(R.string.auto_track_setting_not_support, 0);
                    } else if (i == 4004) {
                        viewRef.get().showToastRes(R.string.auto_track_detect_on, 0);
                    } else if (i == 4001) {
                        viewRef.get().showToastRes(R.string.device_function_control_failed, 0);
                    }
                }
            }
        };
        ((PlayControlView) this.model).playWindow(windowInfo, handler);
    }

    @Override
    public void playRecord(int winIndex, Date startTime, Date endTime, int channelId, int recordType) {

        ChannelInfo ipChannelInfo = null;
        Device ipDevice = null;
        LogHelper.d("dmssopt", "CommonDeviceSpecial.fetchDeviceRecord, begin, " + String.format("winIndex:%d, start time:%s, end time:%s, channel:%d, recordType:%d", new Object[]{Integer.valueOf(winIndex), startTime.toString(), endTime.toString(), Integer.valueOf(channelId), Integer.valueOf(recordType)}), null);
        NET_TIME beginTime = TimeUtils.dateToNetTime(startTime);
        NET_TIME finishTime = TimeUtils.dateToNetTime(endTime);
        // ids from 1000000 up refer to device entities whose passwords are stored encrypted
        if (channelId >= 1000000) {
            // The offset is removed to get the entity id. The stored password is decrypted with
            // the account's encrypt key and set on the Device before it goes to the query task.
            ipChannelInfo = model.getChannelById(channelId - 1000000).toChannel();
            Device modelDev = model.getDeviceBySn(ipChannelInfo.getEntity().getDeviceSN()).toDevice();
            String encodedPword = modelDev.getPassWord();
            String decodedPword = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getEncryptKey(), encodedPword);
            modelDev.setPassWord(decodedPword);
            ipDevice = modelDev;
        } else {
            // Other ids are looked up directly as local play info and a remote device.
            ipChannelInfo = model.getPlayInfoById(channelId);
            ipDevice = model.getRemoteDevice(channelId);
        }
        // When either lookup gives null, no query is started and the window is left unchanged.
        if (ipDevice != null && ipChannelInfo != null) {
            // Registers this presenter in a static slot; clearCompletionListener only clears that
            // slot while it still holds this presenter.
            PlaybackCallbacks.setCompletionListener(this);
            // attachVKCallback goes with the query, so any handle attached there reports back to
            // this presenter.
            RecordFileQueryTask task = new RecordFileQueryTask(winIndex, ipDevice, ipChannelInfo, beginTime, finishTime, recordType, this, true,attachVKCallback);
            // The task is registered before execute() so that a cancel from stopAll or
            // selectWindow can reach it. A new query for the same window replaces the previous
            // entry and cancels and releases the previous task.
            synchronized (this.callbackLock) {
                RecordFileQueryTask previousTask = this.recordTasks.put(winIndex, task);
                if (previousTask != null) {
                    previousTask.cancel(true);
                    previousTask.release();
                }
            }
            LogHelper.d("dmssopt", "CommonDeviceSpecial.fetchDeviceRecord, before do QueryRecordFileByTypeTask, " + String.format("winIndex:%d, start time:%s, end time:%s, channel:%d, recordType:%d", new Object[]{Integer.valueOf(winIndex), startTime.toString(), endTime.toString(), Integer.valueOf(channelId), Integer.valueOf(recordType)}), null);
            // The query runs in the background, and its result comes back through
            // onRecordQueryReady.
            task.execute(new String[0]);
            LogHelper.d("dmssopt", "CommonDeviceSpecial.fetchDeviceRecord, before getPBPlayParmsByChannelId, " + String.format("winIndex:%d, start time:%s, end time:%s, channel:%d, recordType:%d", new Object[]{Integer.valueOf(winIndex), startTime.toString(), endTime.toString(), Integer.valueOf(channelId), Integer.valueOf(recordType)}), null);
            List<Integer> channelIds = new ArrayList();
            channelIds.add(Integer.valueOf(channelId));
            // The window gets a camera right away from the requested time range, in seconds. There
            // is no file name yet, and intelligent stream 0 and an empty graphic parameter are
            // used. The later query result applies its own snapshot through viewListener.
            PlaySnapshot snapshot = PlayHelper.buildPlaybackParams(this.context, winIndex, channelIds, (int) (startTime.getTime() / 1000), (int) (endTime.getTime() / 1000), null, recordType, 0, "", 0);
            if (snapshot != null) {
                // Only the first camera of the snapshot is added to the window.
                this.windowManager.addCameraToWindow(winIndex, snapshot.getCameras().get(0));
                this.windowManager.addExtendAttributes(snapshot.getWindowInfoMap());
            }
            LogHelper.d("dmssopt", "CommonDeviceSpecial.fetchDeviceRecord, end, " + String.format("winIndex:%d, start time:%s, end time:%s, channel:%d, recordType:%d", new Object[]{Integer.valueOf(winIndex), startTime.toString(), endTime.toString(), Integer.valueOf(channelId), Integer.valueOf(recordType)}), null);
        }
    }

    @Override
    public void changeStream(int winIndex, boolean open, int streamType, boolean refresh) {
        super.changeStream(winIndex, open, streamType, refresh);
        // The window must have info and a device, because the coaxial task is built from them
        // directly.
        WindowInfo windowInfo = PlayHelper.toWindowInfo(this.windowManager.getWindowChannelInfo(winIndex));
        new CoaxialControlTask(PlayHelper.getDeviceOfWindow(windowInfo), open, windowInfo.getWinIndex(), streamType, refresh, this).execute(new String[0]);
    }

    @Override
    public void controlPtz(PTZDispatcher.PtzOperationType opType, boolean start, WindowInfo windowInfo, boolean isCarControl) {
        super.controlPtz(opType, start, windowInfo, isCarControl);
        byte horizontalSpeed = (byte) 0;
        byte verticalSpeed = (byte) 0;
        int command = -1;
        // Only a PlayControlView model can move PTZ. Its display mode is used as the speed value.
        if ((this.model instanceof PlayControlView)) {
            int speed = this.model.getDisplayMode();
            // Straight moves, zoom, focus and aperture put the speed only in the vertical byte;
            // the four diagonals put it in both. The (byte) cast keeps the low 8 bits, so a mode
            // of 200 becomes -56.
            switch (opType) {
                case up:
                    command = 0;
                    verticalSpeed = (byte) speed;
                    break;
                case down:
                    command = 1;
                    verticalSpeed = (byte) speed;
                    break;
                case left:
                    command = 2;
                    verticalSpeed = (byte) speed;
                    break;
                case right:
                    command = 3;
                    verticalSpeed = (byte) speed;
                    break;
                case leftUp:
                    command = 32;
                    horizontalSpeed = (byte) speed;
                    verticalSpeed = (byte) speed;
                    break;
                case rightUp:
                    command = 33;
                    horizontalSpeed = (byte) speed;
                    verticalSpeed = (byte) speed;
                    break;
                case leftDown:
                    command = 34;
                    horizontalSpeed = (byte) speed;
                    verticalSpeed = (byte) speed;
                    break;
                case rightDown:
                    command = 35;
                    horizontalSpeed = (byte) speed;
                    verticalSpeed = (byte) speed;
                    break;
                case zoomin:
                    command = 5;
                    verticalSpeed = (byte) speed;
                    break;
                case zoomout:
                    command = 4;
                    verticalSpeed = (byte) speed;
                    break;
                case focus_add:
                    command = 6;
                    verticalSpeed = (byte) speed;
                    break;
                case focus_dec:
                    command = 7;
                    verticalSpeed = (byte) speed;
                    break;
                case aperture_add:
                    command = 8;
                    verticalSpeed = (byte) speed;
                    break;
                case aperture_dec:
                    command = 9;
                    verticalSpeed = (byte) speed;
                    break;
            }
            // An operation not listed above leaves command at -1, and nothing is sent.
            if (command != -1) {
                ((PlayControlView) this.model).ptzMove(command, start, horizontalSpeed, verticalSpeed, windowInfo);
            }
        }
    }

    @Override
    public void openDevice(Device info, boolean isOpen) {
        super.openDevice(info, isOpen);
        // Always targets window 0 with stream type 1 and no refresh. The result arrives in
        // onControlResult.
        new CoaxialControlTask(info, isOpen, 0, 1, false, this).execute(new String[0]);
    }

    @Override
    public void openUrl(String deviceId, int channelNo, Context context) {
        // Nothing happens for an empty device id or channel -1. A non-empty id must be numeric, or
        // parseInt throws.
        if (!TextUtils.isEmpty(deviceId) && channelNo != -1) {
            if (Integer.parseInt(deviceId) >= 1000000) {

                // Ids from 1000000 up are offset entity ids. The entity's password is decrypted
                // onto a Device before login, in the same way as in playRecord.
                int cloudChannelId = Integer.parseInt(deviceId) - 1000000;
                DeviceEntity entity = this.model.getDeviceById2(cloudChannelId);
                if (entity != null) {
                    String modelDev = entity.getPassWord();
                    String decodedPword = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getEncryptKey(), modelDev);
                    Device device = entity.toDevice();
                    device.setPassWord(decodedPword);
                    // The device is logged in, asked for a key frame on the channel, and its login
                    // is released right after.
                    INetSDK.MakeKeyFrame(LoginModule.getInstance().login(device).handle, channelNo, 0);
                    LoginManager.instance().release(String.valueOf(entity.toDevice().getId()));
                }
            } else {
                Device device = this.model.getLocalDevice(Integer.valueOf(deviceId));
                if (device != null) {
                    INetSDK.MakeKeyFrame(LoginModule.getInstance().login(device).handle, channelNo, 0);
                    LoginManager.instance().release(String.valueOf(device.getId()));
                }
            }

        }
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void clearCompletionListener() {
        // Clears the static listener only when this presenter still owns it, so a newer
        // presenter's registration survives.
        if (PlaybackCallbacks.completionListener == this) {
            PlaybackCallbacks.clearCompletionListener();
        }
    }

    @Override
    public void onControlResult(boolean isMainStream, int errorCode, int channelCtrlHandle, boolean isOpen, int channelType, int cid) {
        // Results are dropped when the view is gone or inactive; otherwise progress is hidden
        // first.
        if (this.viewRef != null && this.viewRef.get() != null && this.viewRef.get().isActive()) {
            this.viewRef.get().hideProgress();
            if (isMainStream) {
                // Main-stream control counts as success only for code 20000, and sub-stream
                // control only for code 0. Both success toasts pass 20000 as the second argument.
                if (errorCode == 20000) {
                    this.viewRef.get().showToastRes(R.string.rain_brush_control_success, 20000);
                } else {
                    this.viewRef.get().showToastRes(R.string.device_function_control_failed, 0);
                }
            } else if (errorCode == 0) {
                this.viewRef.get().showToastRes(R.string.rain_brush_control_success, 20000);
                if (this.viewRef.get() instanceof SearchContracts.SearchPresenter) {
                    // A search view is notified of the sub-stream change. Handle 0 runs
                    // applySearch with an empty query, and any other handle only sets the expanded
                    // state.
                    if (channelCtrlHandle == 0) {
                        ((SearchContracts.SearchPresenter) this.viewRef.get()).applySearch("", isOpen);
                    } else {
                        ((SearchContracts.SearchPresenter) this.viewRef.get()).setSearchExpanded(isOpen);
                    }
                }
            } else {
                this.viewRef.get().showToastRes(R.string.device_function_control_failed, 0);
            }
        }
    }
}
