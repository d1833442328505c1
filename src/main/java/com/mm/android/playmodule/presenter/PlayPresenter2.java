/*
 * Plays cloud-stored recordings in playback windows and passes device controls from the view to
 * the data source. A record request pages through the record provider and gathers the pages. It
 * then turns them into a PlaybackSession plus a PlaySnapshot and hands that to the view listener.
 * White-light, sound-camera, PTZ and open-device actions reach the model only when it is a
 * PlayControlView, and their results come back through PresenterHandler callbacks that update the
 * view. Smart-track toggling reads the channel's ability with one task and, from that task's
 * callback, writes the inverted value with a second task. Pending record queries are kept per
 * window under a lock, so window selection and stopAll can cancel them.
 */
package com.mm.android.playmodule.presenter;


import com.mm.android.playmodule.R;
import android.os.Message;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.cloud.buss.ability.GetChannelAbilityStatusTask;
import com.cloud.buss.ability.SetChannelAbilityStatusTask;
import com.cloud.db.entity.ChannelEntity;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.base.handler.PresenterHandler;
import com.mm.android.mobilecommon.entity.CloudQueryParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.WhiteLightModeInfo;
import com.mm.android.mobilecommon.utils.TimeFormatUtils;
import com.mm.android.playmodule.handler.ListHandler;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlaySnapshot;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.RecordTimeContracts;
import com.mm.android.playmodule.mvp.contract.SearchContracts;
import com.mm.android.playmodule.mvp.contract.WindowContracts;
import com.mm.android.playmodule.mvp.presenter2.PlayControlView;
import com.mm.android.playmodule.mvp.presenter2.PlayDataSource;
import com.mm.android.playmodule.playback.PlaybackSession;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.Device;
import com.mm.logic.utility.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to both ability tasks, so their results arrive in getChannelAbilityStatusResult and
 * setChannelAbilityStatusResult below.
 */
public class PlayPresenter2<T extends WindowContracts.WindowPresenter, M extends PlayDataSource>
        extends BasePresenter<T, M> implements GetChannelAbilityStatusTask.GetChannelAbilityStatusListener, SetChannelAbilityStatusTask.SetChannelAbilityStatusListener {
    /**
     * Empty array used only as the monitor for every access to businessHandlers, which playRecord,
     * selectWindow and stopAll all touch.
     */
    private byte[] lock = new byte[0];

    /**
     * Pending record-query handler per window index. There is at most one per window, because
     * playRecord cancels any handler that a new put replaces.
     */
    private Map<Integer, LCBusinessHandler> businessHandlers = new HashMap<>();
    /**
     * Set by setWindowInfo and read later by getChannelAbilityStatusResult, so that callback
     * checks whatever channel the most recent setWindowInfo call stored.
     */
    private int channelId;

    PlayPresenter2(WeakReference<T> viewRef, WindowContracts.WindowView viewListener, PlayController controller, M dataSource) {
        super(viewRef, viewListener, controller, dataSource);
    }

    /**
     * Converts the gathered records to NET_RECORDFILE_INFO entries, flags a PlaybackSession on the
     * window and applies a snapshot that starts playback at the first file. It does nothing when
     * the view is inactive. Its only caller passes a non-empty list, which the get(0) calls below
     * rely on.
     */
    private void playRecords(int windowIndex, int channelId, List<RecordInfo> recordInfos, Date searchStartTime) {
        if (viewRef.get().isActive()) {
            int result = 0;
            List<NET_RECORDFILE_INFO> tempInfos = new ArrayList<>();
            // Counts records so that the offset below is taken from the first record only.
            int srcTag = 0;
            for (RecordInfo recordInfo : recordInfos) {
                LogHelper.i("waylen_pb", "" + srcTag + "  " + recordInfo.getFileName(), null);
                NET_RECORDFILE_INFO result_temp = new NET_RECORDFILE_INFO();
                Calendar calendar = Calendar.getInstance();
                long seekTime = recordInfo.getStartTime();
                // Offset in whole seconds into the first file when it began before the search
                // start. For example, a file starting 10:00:00 with a search from 10:05:30 gives
                // 330, which is passed as the last argument to buildPlaybackParams.
                if (srcTag == 0 && recordInfo.getStartTime() < searchStartTime.getTime()) {
                    result = (int) (searchStartTime.getTime() / 1000 - recordInfo.getStartTime() / 1000);
                }
                calendar.setTimeInMillis(seekTime);
                result_temp.starttime = TimeUtils.calendarToNetTime(calendar);
                calendar.setTimeInMillis(recordInfo.getEndTime());
                result_temp.endtime = TimeUtils.calendarToNetTime(calendar);
                result_temp.filename = recordInfo.getFileName().toCharArray();
                tempInfos.add(result_temp);
                srcTag++;
            }
            NET_TIME startTime = tempInfos.get(0).starttime;
            NET_TIME endTime = tempInfos.get(tempInfos.size() - 1).endtime;
            Date startDate = TimeUtils.netTimeToDate(startTime);
            Date endDate = TimeUtils.netTimeToDate(endTime);
            PlaybackSession playbackSession = new PlaybackSession();
            // The session end is set to the last record's end.
            playbackSession.setEndTime(endDate);
            // The session timeline starts at midnight of the first record's day, so progress is
            // counted in seconds from that midnight; a first record at 08:30:00 gives 30600.
            playbackSession.setStartTime(TimeUtils.netTimeToDayStart(startTime));
            playbackSession.setRecords(tempInfos);
            playbackSession.setProgress((startDate.getTime() - playbackSession.getStartTime().getTime()) / 1000.0f);
            // Seconds from the first record's start to the last record's end. Zero is raised to 1
            // so that the float division for speed below stays finite instead of becoming
            // infinity.
            long divisor = (endDate.getTime() - startDate.getTime()) / 1000;
            if (divisor == 0) {
                divisor = 1;
            }
            // Seek-bar length per second of recorded span; for example, a 3600-second span gives
            // TOTAL_LENGTH / 3600.
            playbackSession.setSpeed(((float) DateSeekBar.TOTAL_LENGTH) / divisor);
            // Stores the session on the window under the "winCell" key.
            windowManager.addFlag(windowIndex, "winCell", playbackSession);
            List<Integer> list = new ArrayList<>();
            list.add(channelId);
            int startTimeInt = (int) TimeUtils.netTimeToEpochSeconds(startTime);
            int endTimeInt = (int) TimeUtils.netTimeToEpochSeconds(endTime);
            NET_RECORDFILE_INFO netRecord = tempInfos.get(0);
            String fileName = netRecord.filename != null ? String.valueOf(netRecord.filename) : null;
            // The playback parameters cover only this one channel, the whole record span in epoch
            // seconds, and the first file's name and type.
            PlaySnapshot snapshot = PlayHelper.buildPlaybackParams(context, windowIndex, list, startTimeInt, endTimeInt, fileName, netRecord.nRecordFileType, 0, "", result);
            if (snapshot != null) {
                viewListener.applySnapshot(windowIndex, snapshot);
            }
        }
    }

    /**
     * When flag is true, asks the model to play by URL, passing the current local time formatted
     * as yyyyMMddTHHmmss. When flag is false, asks it to play by the window's device SN. Both
     * paths report back through a PresenterHandler, where what == 1 means success.
     */
    private void controlSoundCamera(WindowInfo windowInfo, boolean flag) {
        if (model instanceof PlayControlView) {
            if (flag) {
                PresenterHandler presenterHandler = new PresenterHandler(viewRef) {
                    @Override
                    protected void onMessage(Message msg) {
                        viewRef.get().hideProgress();
                        if (msg.what == 1) {
                            SoundCameraStatusInfo statusInfo = (SoundCameraStatusInfo) msg.obj;
                            if (statusInfo != null) {
                                // Cuts the remaining countdown by half the elapsed time in whole
                                // seconds. The int cast applies to the millisecond difference
                                // before dividing, so 4000 ms elapsed gives 4000/1000/2 = 2.
                                int consume = (int) (System.currentTimeMillis() - statusInfo.getClientLocalTime()) / 1000 / 2;
                                if (viewRef.get() instanceof SearchContracts.SearchPresenter) {
                                    ((SearchContracts.SearchPresenter) viewRef.get()).removeResult(statusInfo.getCountDownTime() - consume);
                                }
                            }

                        } else {
                            // Error code 23030 gets its own talking-tip toast; every other failure
                            // gets the generic control-failed toast.
                            if (msg.arg1 == 23030) {
                                viewRef.get().showToastRes(R.string.talking_tip, Toast.LENGTH_SHORT);
                            } else {
                                viewRef.get().showToastRes(R.string.device_function_control_failed, Toast.LENGTH_SHORT);
                            }
                        }
                    }
                };
                String startTime = TimeFormatUtils.formatCurrentTime("%04d%02d%02dT%02d%02d%02d");
                ((PlayControlView) model).playWithUrl(windowInfo, startTime, presenterHandler);
            } else {
                PresenterHandler presenterHandler = new PresenterHandler(viewRef) {
                    @Override
                    protected void onMessage(Message msg) {
                        viewRef.get().hideProgress();
                        if (msg.what == 1) {
                            if (viewRef.get() instanceof SearchContracts.SearchPresenter) {
                                ((SearchContracts.SearchPresenter) viewRef.get()).resetSearch();
                            }
                        } else {
                            viewRef.get().showToastRes(R.string.device_function_control_failed, Toast.LENGTH_SHORT);
                        }
                    }
                };
                ((PlayControlView) model).playBySn(windowInfo.getDeviceSn(), presenterHandler);
            }
        }
    }

    /**
     * Maps the numeric record type to the query event type: 2 is DeviceDetect, 0 is DeviceNormal,
     * and any other value, including 1 and 3, is All.
     */
    private RecordInfo.RecordEventType toRecordEventType(int type) {
        RecordInfo.RecordEventType recordEventType;
        switch (type) {
            case 2:
                recordEventType = RecordInfo.RecordEventType.DeviceDetect;
                break;

            case 0:
                recordEventType = RecordInfo.RecordEventType.DeviceNormal;
                break;

            default:
                recordEventType = RecordInfo.RecordEventType.All;
                break;
        }
        return recordEventType;
    }

    /**
     * Asks the model to set the window's white light to flag, which is final so the handler can
     * capture it. The reported light mode goes to the search presenter only on success, and only
     * when isResult is true.
     */
    private void controlWhiteLight(WindowInfo windowInfo, final boolean flag) {
        if (model instanceof PlayControlView) {
            PresenterHandler presenterHandler = new PresenterHandler(viewRef) {
                @Override
                protected void onMessage(Message msg) {
                    viewRef.get().hideProgress();
                    if (msg.what == 1) {
                        WhiteLightModeInfo whiteLightModeInfo = (WhiteLightModeInfo) msg.obj;
                        if (whiteLightModeInfo != null) {
                            if (viewRef.get() instanceof SearchContracts.SearchPresenter) {
                                if (whiteLightModeInfo.isResult()) {
                                    ((SearchContracts.SearchPresenter) viewRef.get()).applySearch(whiteLightModeInfo.getLightMode(), flag);
                                }
                            }
                        }
                    } else {
                        viewRef.get().showToastRes(R.string.device_function_control_failed, Toast.LENGTH_SHORT);
                    }
                }
            };
            ((PlayControlView) model).setWindowRecord(windowInfo, flag, presenterHandler);
        }
    }

    @Override
    public void stopAll() {
        // Base teardown runs first. Then, while holding the lock, each pending record query is
        // cancelled and the map is emptied.
        super.stopAll();
        synchronized (lock) {
            for (Map.Entry<Integer, LCBusinessHandler> h : businessHandlers.entrySet()) {
                h.getValue().cancel();
            }
            businessHandlers.clear();
        }
    }

    @Override
    public void selectWindow(int i) {
        // Selecting a window cancels and drops only that window's pending record query; other
        // windows keep theirs.
        super.selectWindow(i);
        synchronized (lock) {
            LCBusinessHandler h = businessHandlers.get(i);
            if (h != null) {
                h.cancel();
                businessHandlers.remove(i);
            }
        }
    }

    @Override
    public void setWindowInfo(int tWindow, WindowInfo windowInfo) {
        // The window's index is used as the channel number for the smart-track query, and the
        // ability task reports to this object's getChannelAbilityStatusResult.
        this.channelId = windowInfo.getWinIndex();
        HashMap<Integer, String> param = new HashMap<>();
        param.put(channelId, "smartTrack");
        new GetChannelAbilityStatusTask(this, windowInfo.getDeviceSn(), param).execute();
    }

    /**
     * Finds the stored channel. For record types 1 and 3 it reports state 8001 at once; otherwise
     * it starts a paged cloud query whose pages accumulate in recordInfos. The query's handler
     * decides the outcome in onLoadError, from the error code and from what has accumulated.
     */
    @Override
    public void playRecord(final int windowIndex, Date searchStartTime, Date searchEndTime,
                           final int winCellChannel, int recordType) {
        // window channel ids carry an offset of 1000000 over the stored channel id
        int channelIdValue = winCellChannel - 1000000;
        // For example, a window channel of 1000005 looks up stored channel 5.
        ChannelEntity channelEntity = model.getChannelById(channelIdValue);
        final String deviceSN = channelEntity.getDeviceSN();
        // The device-side channel number from the stored entity is used in every query, while the
        // window channel value is still used for view state and playback.
        final int winCellChanneld = channelEntity.getNum();
        final List<RecordInfo> recordInfos = new ArrayList<>();
        // Copy of recordInfos that is handed to playRecords when the query reaches onLoadError
        // with records gathered.
        final List<RecordInfo> result_s = new ArrayList<>();
        ListHandler<RecordInfo> listHandler = new ListHandler<RecordInfo>() {
            @Override
            public int getPageSize() {
                return ProviderLocator.getRecordProvider().getPageSize();
            }

            @Override
            public void onLoadError(int code) {
                // Codes 11, 12, 13 and 7 report state 8002 no matter what has been gathered. Any
                // other code reports 8001 when nothing was gathered, and otherwise plays what was
                // gathered.
                switch (code) {
                    case 11:
                    case 12:
                    case 13:
                    case 7:
                        if (viewRef.get() instanceof RecordTimeContracts.RecordTimePresenter && viewRef.get().isActive()) {
                            ((RecordTimeContracts.RecordTimePresenter) viewRef.get()).showRecordState(windowIndex, 8002, winCellChannel);
                        }
                        break;
                    default:
                        if (recordInfos.size() <= 0) {
                            if (viewRef.get() instanceof RecordTimeContracts.RecordTimePresenter && viewRef.get().isActive()) {
                                ((RecordTimeContracts.RecordTimePresenter) viewRef.get()).showRecordState(windowIndex, 8001, winCellChannel);
                            }
                        } else {
                            result_s.clear();
                            result_s.addAll(recordInfos);
                            playRecords(windowIndex, winCellChannel, result_s, searchStartTime);
                        }
                        break;
                }
            }

            @Override
            public void onListLoaded(List<RecordInfo> list) {
                // Requests the next page with this same handler, starting 1000 ms after the end of
                // the last record just received and running to the original search end. Each
                // loaded page therefore triggers the next request.
                CloudQueryParams cloudQueryParams = new CloudQueryParams();
                cloudQueryParams.setDeviceSn(deviceSN);
                cloudQueryParams.setChannelNum(winCellChanneld);
                cloudQueryParams.setStartTime(list.get(list.size() - 1).getEndTime() + 1000);
                cloudQueryParams.setEndTime(searchEndTime.getTime());
                cloudQueryParams.setRecordType(toRecordEventType(recordType).getDescription());
                ProviderLocator.getRecordProvider().queryRecords(cloudQueryParams, this);
            }

            @Override
            public void saveList(List<RecordInfo> list) {
                // Every page is appended, so recordInfos holds all pages in arrival order.
                recordInfos.addAll(list);
            }
        };
        List<Integer> temp = new ArrayList<>();
        temp.add(winCellChannel);
        // Built up front for the whole search range, with file name "temp" and offset 0. This
        // gives the window its camera and extended attributes before any record arrives.
        PlaySnapshot snapshot = PlayHelper.buildPlaybackParams(context, windowIndex, temp, (int) (searchStartTime.getTime() / 1000), (int) (searchEndTime.getTime() / 1000), "temp", recordType, 0, "", 0);
        if (snapshot != null) {
            windowManager.addCameraToWindow(windowIndex, snapshot.getCameras().get(0));
            windowManager.addExtendAttributes(snapshot.getWindowInfoMap());
        }
        // Record types 1 and 3 issue no cloud query. The state is posted to the handler, so the
        // view is updated by a later message rather than inside this call.
        if (recordType == 1 || recordType == 3) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (viewRef.get() instanceof RecordTimeContracts.RecordTimePresenter && viewRef.get().isActive()) {
                        ((RecordTimeContracts.RecordTimePresenter) viewRef.get()).showRecordState(windowIndex, 8001, winCellChannel);
                    }
                }
            });
        } else {
            CloudQueryParams cloudQueryParams = new CloudQueryParams();
            cloudQueryParams.setDeviceSn(deviceSN);
            cloudQueryParams.setChannelNum(winCellChanneld);
            // The first page request covers the full search range; onListLoaded requests the pages
            // that follow.
            cloudQueryParams.setStartTime(searchStartTime.getTime());
            cloudQueryParams.setEndTime(searchEndTime.getTime());
            cloudQueryParams.setRecordType(toRecordEventType(recordType).getDescription());
            ProviderLocator.getRecordProvider().queryRecords(cloudQueryParams, listHandler);
            // The handler is registered under the window index so that selectWindow and stopAll
            // can cancel it. A newer query for the same window replaces and cancels the old entry.
            synchronized (lock) {
                LCBusinessHandler old = businessHandlers.put(windowIndex, listHandler);
                if (old != null) {
                    old.cancel();
                }
            }
        }
    }

    @Override
    public void changeStream(int windowIndex, boolean isAll, int type, boolean flag) {
        WindowInfo windowInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(windowIndex));
        // Type 0 controls the white light and type 1 the sound camera; any other type does
        // nothing.
        if (type == 0) {
            controlWhiteLight(windowInfo, flag);
        } else if (type == 1) {
            controlSoundCamera(windowInfo, flag);
        }
    }

    @Override
    public void controlPtz(PTZDispatcher.PtzOperationType operation, boolean start, WindowInfo windowInfo, boolean isAll) {
        // The base class handles the operation first; the model also receives it, but only when it
        // is a PlayControlView.
        super.controlPtz(operation, start, windowInfo, isAll);
        if (model instanceof PlayControlView) {
            ((PlayControlView) model).ptzOperate(operation, start, windowInfo, isAll);
        }
    }

    @Override
    public void openDevice(Device device, boolean isOpen) {
        // After the base handling, the device's IP is passed to playBySn. On success the search
        // presenter is reset; failures are not reported to the view.
        super.openDevice(device, isOpen);
        if (model instanceof PlayControlView) {
            PresenterHandler presenterHandler = new PresenterHandler(viewRef) {
                @Override
                protected void onMessage(Message msg) {
                    if (msg.what == 1) {
                        if (viewRef.get() instanceof SearchContracts.SearchPresenter) {
                            ((SearchContracts.SearchPresenter) viewRef.get()).resetSearch();
                        }
                    }
                }
            };
            ((PlayControlView) model).playBySn(device.getIp(), presenterHandler);
        }
    }

    @Override
    public void getChannelAbilityStatusResult(int result, HashMap<Integer, Boolean> abilitis, String deviceSn) {
        // Progress is hidden before the result is examined, whether or not a set request follows.
        viewRef.get().hideProgress();
        // 20000 is treated as success and 40020 as unsupported; any other result shows the
        // getting-failed toast.
        if (result == 20000) {
            if (abilitis != null) {
                boolean isSupport = false;
                // The channel counts as supported only when the returned map has a key equal to
                // the stored channelId.
                for (Map.Entry<Integer, Boolean> entry : abilitis.entrySet()) {
                    if (entry.getKey() == channelId) {
                        isSupport = true;
                    }
                }
                if (isSupport) {
                    viewRef.get().showProgress(R.string.common_msg_wait, false);
                    // Writes the opposite of the current state, so a channel reported as tracking
                    // (true) is sent false. The progress shown here is hidden in
                    // setChannelAbilityStatusResult.
                    boolean isTrak = abilitis.get(channelId);
                    HashMap<String, Boolean> isSupport1 = new HashMap<>();
                    isSupport1.put("smartTrack", !isTrak);
                    new SetChannelAbilityStatusTask(PlayPresenter2.this, deviceSn, channelId, isSupport1).execute();
                } else {
                    viewRef.get().showToast(context.getResources().getString(R.string.auto_track_setting_not_support), Toast.LENGTH_SHORT);
                }
            } else {
                viewRef.get().showToast(context.getResources().getString(R.string.auto_track_setting_not_support), Toast.LENGTH_SHORT);
            }

        } else if (result == 40020) {
            viewRef.get().showToast(context.getResources().getString(R.string.auto_track_setting_not_support), Toast.LENGTH_SHORT);
        } else {
            viewRef.get().showToast(context.getResources().getString(R.string.auto_track_getting_failed), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void setChannelAbilityStatusResult(int result, String deviceSN, int chn, HashMap<String, Boolean> abilitis) {
        viewRef.get().hideProgress();
        if (result == 20000) {
            // The toast follows the smartTrack value in the map passed back to this callback.
            boolean isTrack = abilitis.get("smartTrack");
            if (isTrack) {
                // Toast.LENGTH_SHORT is passed as the toast duration on both branches here, as on
                // failure.
                viewRef.get().showToast(context.getResources().getString(R.string.auto_track_detect_on), Toast.LENGTH_SHORT);
            } else {
                viewRef.get().showToast(context.getResources().getString(R.string.auto_track_detect_off), Toast.LENGTH_SHORT);
            }

        } else {
            viewRef.get().showToast(context.getResources().getString(R.string.device_function_control_failed), Toast.LENGTH_SHORT);
        }
    }
}
