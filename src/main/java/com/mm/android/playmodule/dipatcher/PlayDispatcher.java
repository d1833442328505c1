/*
 * Turns the play component's media callbacks into window state, window text and view updates for a
 * multi-window player. The constructor registers one PlayerListener with the PlayController, and
 * status callbacks are posted through a Handler, then pass in order through resolveStatus, the
 * state changes in the listener and notifyPlayStatus, which picks a message by the window's camera
 * class and error code. Per-window state lives in the data source as a window state plus named
 * flags such as record_current_index, winCell and waiting_preview. When a playback window reaches
 * its end, playNextRecord and playRecordFile move through the session's record list and restart
 * the window on the next file.
 */
package com.mm.android.playmodule.dipatcher;


import com.mm.android.playmodule.R;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.dahua.dhplaycomponent.IMediaPlayListener;
import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.FileCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.playmodule.base.BasePresenter;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayHelper.WinState;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.WindowPresenter;
import com.mm.android.playmodule.mvp.presenter2.PlayDataSource;
import com.mm.android.playmodule.mvp.presenter.DoorPlayPresenter;
import com.mm.android.playmodule.playback.PlaybackSession;
import com.mm.android.playmodule.presenter.PlayController;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.Device;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 功能描述:  播放事件分发器
 * 覆盖接口后实现自定义状态回调
 */
public class PlayDispatcher<T extends WindowPresenter, F extends PlayDataSource> extends BasePresenter<T, F> {

    /**
     * One listener serves every window; callbacks tell windows apart only by their index.
     */
    PlayerListener listener = new PlayerListener();

    public PlayDispatcher(WeakReference<T> viewRef, F dataSource, PlayController model, com.mm.android.playmodule.presenter.PlayPresenter view, com.mm.android.playmodule.mvp.presenter.PlayPresenter playPresenter) {
        super(viewRef, dataSource, model, view, playPresenter);
        // Without this registration no controller callback reaches the dispatcher and none of the
        // window updates below happen.
        model.setMediaPlayListener(listener);
    }

    public class PlayerListener extends IMediaPlayListener {

        /**
         * A Handler built with no Looper argument binds to the Looper of the thread that creates
         * it, which here is the thread constructing the dispatcher; only post is used, so
         * handleMessage just defers to the base class.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

        @Override
        public void onReceiveData(final int windowIndex, final int datasize) {
            LogHelper.i("player_tag_bitrate", windowIndex+"  "+datasize, null);
                    super.onReceiveData(windowIndex, datasize);
                    if (presenter.getCustomView(windowIndex) != null) {
                        presenter.getCustomView(windowIndex).setBitrate(datasize);
                    }
        }

        @Override
        public void onReceiveData(int windowIndex, byte[] data, int datasize) {
            // This variant only logs the size after the base call and updates no view.
            super.onReceiveData(windowIndex, data, datasize);
            LogHelper.i("player_tag_bitrate1", datasize+"", null);
        }

        @Override
        public void onShowBitrate(int windowIndex, float bitrate) {
            // Only logged; the bitrate shown in the view comes from onReceiveData(int, int).
            LogHelper.i("player_tag_bitrate", bitrate+"", null);
        }

        @Override
        public void onResolutionChanged(int windowIndex, int width, int heigth) {

        }

        @Override
        public void onPlayeStatusCallback(final int index, final PlayStatusType playStatusType, final int errcode) {
            // All status handling runs inside the posted runnable, so the view and data-source
            // updates happen on the handler's thread, and the checks below see the state at run
            // time, not at callback time.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Stops when the view has been collected or is inactive, and skips windows
                    // outside the current page, so their state stays untouched.
                    if (viewRef.get() == null || !viewRef.get().isActive()) {
                        return;
                    }
                    if (!presenter.isInCurrentPage(index)) {
                        return;
                    }
                    // A start request causes no state change and no message.
                    if (playStatusType == PlayStatusType.eStreamStartRequest) {
                        return;
                    }
                    WindowInfo windowInfo = PlayHelper.toWindowInfo(dataSource.getWindowChannelInfo(index));
                    PlayStatusType status = resolveStatus(windowInfo, playStatusType, errcode);
                    Log.i("player_tag_result", status + "  " + errcode);
                    // Terminal outcomes. ePlayEnd is handled on its own and returns before
                    // notifyPlayStatus, so an ended window shows the replay status instead of an
                    // error text.
                    if (status == PlayStatusType.ePlayEnd || status == PlayStatusType.ePlayFailed
                            || status == PlayStatusType.eBadFile
                            || status == PlayStatusType.eStatusTimeOut) {
                        if (status == PlayStatusType.ePlayEnd) {
                            // For RTSP or HTTP playback this may restart the window on the next
                            // record file; true means playback goes on and the window must not be
                            // reset.
                            if (playNextRecord(index)) {
                                return;
                            }
                            // No next file: drop the player, mark the window REPLAY and turn off
                            // its electronic zoom.
                            presenter.removeWindow(index);
                            dataSource.setWindowState(WinState.REPLAY, index, "");
                            dataSource.setEZoomEnable(index, false);
                            viewRef.get().setWindowStatus(index, 1002); // 显示重播按钮
                            return;
                        }
                        // Only ePlayFailed removes the player here; eBadFile and eStatusTimeOut
                        // keep it, but all three go to REFRESH and report failure to the custom
                        // view.
                        if (status == PlayStatusType.ePlayFailed) {
                            presenter.removeWindow(index);
                        }
                        dataSource.setWindowState(WinState.REFRESH, index, "");
                        if (presenter.getCustomView(index) != null) {
                            presenter.getCustomView(index).onPlayFailure();
                        }
                        // A failure also ends a waiting intercom preview, just as a successful
                        // start does below.
                        clearWaitingPreview(index, windowInfo);
                    } else if (status == PlayStatusType.eStreamPlayed) {
                        // A window playing a local file is deselected once its stream is up.
                        if (windowInfo != null && WindowInfo.CameraType.file.equals(windowInfo.getCameraType())) {
                            presenter.deselectWindow(index);
                        }
                        dataSource.setStreamPlayed(index, true);
                        dataSource.setWindowState(WinState.PLAYING, index, "");
                        dataSource.setEZoomEnable(index, true);
                        if (presenter.getCustomView(index) != null) {
                            presenter.getCustomView(index).onPlaySuccess();
                        }
                        // 获取流数据时，要主要是否处于对讲等待状态
                        clearWaitingPreview(index, windowInfo);
                    }
                    // Reached for failures, played streams and any other status except a start
                    // request; for example, eStatusUnknow from an RTSP camera gets no state change
                    // above and only whatever text notifyPlayStatus chooses.
                    notifyPlayStatus(index, windowInfo, status, errcode);
                }
            });
        }

        @Override
        public void onPlayerTimeAndStamp(int windowIndex, long time, long stamp) {
            // Unlike status updates, the timing callbacks go straight to the view on the calling
            // thread, without the handler.
            viewRef.get().setTimeRange(windowIndex, time, stamp);
            LogHelper.i("player_tag_Stamp", time+"  "+stamp, null);
        }

        @Override
        public void onFileTime(int i, long startOffset, long endOffset) {
            viewRef.get().updateTimeRange(i, startOffset, endOffset);
            LogHelper.i("player_tag_file", startOffset+"  "+endOffset, null);
        }

        @Override
        public void onPlayTime(int windowIndex, long time) {
            viewRef.get().setWindowTime(windowIndex, time);
            LogHelper.i("player_tag", time+"", null);
        }
    }

    /**
     * Only a direct real-time or playback camera with a non-zero error code turns eStatusUnknow
     * into ePlayFailed. For example, DirectRTCamera with eStatusUnknow and errcode 5 gives
     * ePlayFailed, while errcode 0 or an RTSP camera leaves the status as it is.
     */
    private PlayStatusType resolveStatus(WindowInfo windowInfo, PlayStatusType status, int errcode) {
        if (windowInfo != null && (windowInfo.getWindowChannelInfo().cameraParam instanceof DirectRTCamera
                || windowInfo.getWindowChannelInfo().cameraParam instanceof DirectPBCamera) && errcode != 0) {
            if (status == PlayStatusType.eStatusUnknow) {
                return PlayStatusType.ePlayFailed;
            }
        }
        return status;
    }

    /**
     * Picks the window text by camera class. The six stream camera types need a device and a
     * channel, file and cloud playback cameras use only the error code, and a null window only
     * resets its state to NORMAL.
     */
    private void notifyPlayStatus(int index, WindowInfo windowInfo, PlayStatusType status, int errcode) {
        if (!viewRef.get().isActive()) {
            return;
        }
        // Error codes are compared as decimal strings below, so errcode -1 matches "-1".
        String code = String.valueOf(errcode);
        if (windowInfo == null) {
            dataSource.setWindowState(WinState.NORMAL, index, "");
        } else if (windowInfo.getWindowChannelInfo().cameraParam instanceof DirectRTCamera
                || windowInfo.getWindowChannelInfo().cameraParam instanceof RTSPRTCamera
                || windowInfo.getWindowChannelInfo().cameraParam instanceof HttpRTCamera
                || windowInfo.getWindowChannelInfo().cameraParam instanceof DirectPBCamera
                || windowInfo.getWindowChannelInfo().cameraParam instanceof RTSPPBCamera
                || windowInfo.getWindowChannelInfo().cameraParam instanceof HttpPBCamera) {
            Device device = PlayHelper.getDeviceOfWindow(windowInfo);
            ChannelInfo channel = PlayHelper.getChannelOfWindow(windowInfo);
            // If the device or channel is not found, a channel-not-exist text with the code is
            // shown and no other message is set.
            if (device == null || channel == null) {
                String s = viewRef.get().getContext2().getResources().getString(R.string.push_chn_not_exist) + PlayConstants.SEPARATOR + errcode;
                viewRef.get().setWindowText(index, 1001, s);
                return;
            }
            if (status == PlayStatusType.eStreamPlayed) {
                if ((windowInfo.getWindowChannelInfo().cameraParam instanceof DirectRTCamera
                        || windowInfo.getWindowChannelInfo().cameraParam instanceof RTSPRTCamera
                        || windowInfo.getWindowChannelInfo().cameraParam instanceof HttpRTCamera)
                        && viewRef.get().isActive()) {
                    // Channel ids above 1000000 get the getUsername(3) value and ### as a prefix.
                    // For example, id 1000001 gives that value followed by ###1000001, while id 12
                    // stays "12". The result names the thumbnail file in the thumbs folder of the
                    // external cache.
                    String channelid = channel.getId() > 1000000 ?
                            ProviderLocator.getAccountCustomProvider().getUsername(3) + "###" + channel.getId() : channel.getId() + "";
                    String path = viewRef.get().getContext2().getExternalCacheDir().getPath() + File.separator + "thumbs" + File.separator + channelid;
                    // Snapshots are taken only for real-time cameras, so playback streams do not
                    // replace the stored thumbnail.
                    dataSource.snapShot(index, path, false);
                }
                viewRef.get().setWindowText(index, 1000, device.getDeviceName() + "-" + channel.getName() + PlayConstants.SEPARATOR + errcode);
            } else {
                // The generic error text is set first; for RTSP and HTTP cameras the checks below
                // may overwrite it with a more specific text in the same window.
                if (status == PlayStatusType.ePlayFailed || status == PlayStatusType.eBadFile
                        || status == PlayStatusType.eStatusTimeOut) {
                    viewRef.get().setWindowText(index, 1001, ProviderLocator.getDMSSMainProvider().getErrorMessage(viewRef.get().getContext2(), errcode, "")
                            + "-" + device.getDeviceName() + "-" + channel.getName() + PlayConstants.SEPARATOR + errcode);
                }

                // 这两种通道需要直接提示密码错误信息
                if (windowInfo.getWindowChannelInfo().cameraParam instanceof RTSPRTCamera
                        || windowInfo.getWindowChannelInfo().cameraParam instanceof RTSPPBCamera) {
                    // For RTSP cameras, code 7 shows the cloud password error string and code 3
                    // the login error string. For example, errcode 3 shows the login error, then
                    // the device and channel names, then the code.
                    if (code.equalsIgnoreCase("7") || code.equals("3")) {
                        String s = code.equalsIgnoreCase("7") ? viewRef.get().getContext2().getResources().getString(R.string.preview_cloud_pwd_error)
                                : viewRef.get().getContext2().getResources().getString(R.string.common_msg_pwd_modify_login_error);
                        viewRef.get().setWindowText(index, 1004, s + "-" + device.getDeviceName() + "-" + channel.getName() + PlayConstants.SEPARATOR + errcode);
                    }
                } else if (windowInfo.getWindowChannelInfo().cameraParam instanceof HttpRTCamera
                            || windowInfo.getWindowChannelInfo().cameraParam instanceof HttpPBCamera) {
                    // For HTTP cameras, 1000005 and 401000 map to the same two password strings.
                    // The listed codes from -1 to 504000 also remove the player and set REFRESH,
                    // even when the status is not a failure.
                    if (code.equalsIgnoreCase("1000005") || code.equals("401000")) {
                        String s = code.equalsIgnoreCase("1000005") ? viewRef.get().getContext2().getResources().getString(R.string.preview_cloud_pwd_error)
                                : viewRef.get().getContext2().getResources().getString(R.string.common_msg_pwd_modify_login_error);
                        viewRef.get().setWindowText(index, 1004, s + "-" + device.getDeviceName() + "-" + channel.getName() + PlayConstants.SEPARATOR + errcode);
                    } else if (code.equalsIgnoreCase("400000") || code.equalsIgnoreCase("-1")
                            || code.equalsIgnoreCase("403000") || code.equalsIgnoreCase("404000")
                            || code.equalsIgnoreCase("408000") || code.equalsIgnoreCase("500000")
                            || code.equalsIgnoreCase("503000") || code.equalsIgnoreCase("504000")
                            || code.equalsIgnoreCase("503006")) {
                        presenter.removeWindow(index);
                        dataSource.setWindowState(WinState.REFRESH, index, "");
                        viewRef.get().setWindowText(index, 1001, ProviderLocator.getDMSSMainProvider().getErrorMessage(viewRef.get().getContext2(), errcode, "")
                                + "-" + device.getDeviceName() + "-" + channel.getName() + PlayConstants.SEPARATOR + errcode);
                    }
                } else {
                    // The remaining stream cameras are the direct types: they show nothing for
                    // code 0, and otherwise show the error text for any status that is not played.
                    if (errcode == 0) {
                        return;
                    }

                    viewRef.get().setWindowText(index, 1001, ProviderLocator.getDMSSMainProvider().getErrorMessage(viewRef.get().getContext2(), errcode, "")
                            + "-" + device.getDeviceName() + "-" + channel.getName() + PlayConstants.SEPARATOR + errcode);
                }
            }
        } else if (windowInfo.getWindowChannelInfo().cameraParam instanceof FileCamera) {
            // A local file gets status 1000 when it plays and a code-only error text on failure;
            // other statuses leave the window as it is.
            if (status == PlayStatusType.eStreamPlayed) {
                viewRef.get().setWindowStatus(index, 1000);
            } else if (status == PlayStatusType.ePlayFailed || status == PlayStatusType.eBadFile
                    || status == PlayStatusType.eStatusTimeOut) {
                String msg = ProviderLocator.getDMSSMainProvider().getErrorMessage(viewRef.get().getContext2(), errcode, "") + PlayConstants.SEPARATOR + errcode;
                viewRef.get().setWindowText(index, 1001, msg);
            }
        } else if (windowInfo.getWindowChannelInfo().cameraParam instanceof CloudPBCamera) {
            // Cloud playback: a played stream clears the text, code 11 shows the cloud password
            // string, and codes 0, 7, 13 and 4 show the generic error; any other code leaves the
            // text unchanged.
            if (status == PlayStatusType.eStreamPlayed) {
                viewRef.get().setWindowText(index, 1000, "");
            } else if (code.equalsIgnoreCase("11")) {
                String s = viewRef.get().getContext2().getResources().getString(R.string.preview_cloud_pwd_error) + PlayConstants.SEPARATOR + errcode;
                viewRef.get().setWindowText(index, 1004, s);
            } else if (code.equalsIgnoreCase("0") || code.equalsIgnoreCase("7") || code.equalsIgnoreCase("13")
                    || code.equalsIgnoreCase("4")) {
                String msg = ProviderLocator.getDMSSMainProvider().getErrorMessage(viewRef.get().getContext2(), errcode, "") + PlayConstants.SEPARATOR + errcode;
                viewRef.get().setWindowText(index, 1001, msg);
            }
        }
    }

    /**
     * Only HTTP real-time windows with a waiting_preview flag are affected, and the call starts
     * only when the flag is true and the presenter is a DoorPlayPresenter.
     */
    private void clearWaitingPreview(int index, WindowInfo windowInfo) {
        if (windowInfo == null) {
            return;
        }
        if (windowInfo.getWindowChannelInfo().cameraParam instanceof HttpRTCamera && dataSource.getFlag(index, "waiting_preview") != null) {
            boolean btalkwaiting = (boolean) dataSource.getFlag(index, "waiting_preview");
            LogHelper.d("tracer", "talk waiting:" + btalkwaiting, null);

            if (btalkwaiting && presenter instanceof DoorPlayPresenter) {
                // The flag is cleared before startCall, so a later status callback for the same
                // window finds it false and does not start the call again.
                dataSource.addFlag(index, "waiting_preview", false);
                ((DoorPlayPresenter) presenter).startCall(false);
            }
        }
    }

    /**
     * 播放列表中的下一个录像文件
     */
    private boolean playNextRecord(int index) {
        // Returns true only when a following file in the list was started; a null window, a null
        // camera, a camera type other than RTSP or HTTP playback, or an empty record list all give
        // false.
        WindowInfo selWinInfo = PlayHelper.toWindowInfo(dataSource.getWindowChannelInfo(index));
        if (selWinInfo == null) {
            return false;
        }
        if (selWinInfo.getWindowChannelInfo().cameraParam == null) {
            return false;
        }
        if (selWinInfo.getWindowChannelInfo().cameraParam instanceof RTSPPBCamera
                || selWinInfo.getWindowChannelInfo().cameraParam instanceof HttpPBCamera) {
            // A missing record_current_index flag counts as 0, so the first end of playback moves
            // to the file at index 1.
            int currentIndex = dataSource.getFlag(index, "record_current_index") != null ?
                    (int) dataSource.getFlag(index, "record_current_index") : 0;
            currentIndex += 1;
            PlaybackSession winCell = (PlaybackSession) dataSource.getFlag(index, "winCell");
            if (winCell != null) {
                List<NET_RECORDFILE_INFO> recordList = winCell.getRecords();
                if (recordList != null && recordList.size() > 0) {
                    boolean isLastFile = false;
                    // With three records and a stored index of 2, the next index 3 reaches the
                    // size, so it wraps to 0 and isLastFile becomes true.
                    if (currentIndex >= recordList.size()) {
                        isLastFile = true;
                        currentIndex = 0; // 已经是最后一个文件,则回到第一个文件
                    }
                    NET_RECORDFILE_INFO recordFileInfo = recordList.get(currentIndex);
                    LogHelper.i("tracer_pb", currentIndex + " next  " + (recordFileInfo.filename == null ? null : recordFileInfo.filename + ""), null);
                    // On a wrap, isLast makes playRecordFile only set up the first file and store
                    // index 0 without restarting, and false is returned so the caller shows
                    // replay.
                    playRecordFile(index, selWinInfo, currentIndex, recordFileInfo, isLastFile, 0);
                    if (!isLastFile) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Points the window's playback camera at the given record and offset, then stores the record
     * index. Only RTSP and HTTP playback cameras are changed; recordInfo must not be null, because
     * its filename is read.
     */
    public void playRecordFile(int index, WindowInfo windowInfo, int currentRecordIndex,
                               NET_RECORDFILE_INFO recordInfo, boolean isLast, long offset) {
        if (windowInfo == null) {
            return;
        }
        if (windowInfo.getWindowChannelInfo().cameraParam != null) {
            Camera cameraParam = windowInfo.getWindowChannelInfo().cameraParam;
            // A null filename gives a null file id; otherwise the filename is turned into a String
            // by concatenation.
            String fileId = recordInfo.filename == null ? null : recordInfo.filename + "";
            if (cameraParam instanceof RTSPPBCamera || cameraParam instanceof HttpPBCamera) {
                if (cameraParam instanceof RTSPPBCamera) {
                    RTSPPBCameraParam param = (RTSPPBCameraParam) ((RTSPPBCamera) cameraParam).getCameraParam();
                    param.getRtspExtInfo().setFileId(fileId);
                    // The offset is narrowed to int, so values beyond the int range do not keep
                    // their value.
                    param.setOffsetTime((int) offset);
                } else if (cameraParam instanceof HttpPBCamera) {
                    HttpPBCameraParam param = ((HttpPBCamera) cameraParam).getCameraParam();
                    param.getHttpExtInfo().setFileId(fileId);
                    param.setOffsetTime((int) offset);
                }
                // The changed camera and the window's extra attributes are written back to the
                // data source, so the next start of the window uses the new file and offset.
                dataSource.addCameraToWindow(index, cameraParam);
                dataSource.addExtendAttributes(windowInfo.getWindowInfoMap());
                dataSource.addFlag(index, "record_current_index", currentRecordIndex);
                // Removing and then selecting the window restarts playback with the new file; when
                // isLast is true the window keeps its state and the file only plays on a later
                // start.
                if (!isLast) {
                    presenter.removeWindow(index);
                    presenter.selectWindow(index);
                }
            }
        }
    }
}
