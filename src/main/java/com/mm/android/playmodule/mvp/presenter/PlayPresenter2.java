/*
 * Opens a live preview from a launch Bundle and drives the preview screen's buttons. handleBundle
 * passes the Bundle to the push, alarm-box and preview handlers in that order, and each may set
 * the play device type; the last one to set it wins. Channel lists reach the windows through
 * setChannels or updateLayout, usually delayed by lastTick on the shared handler. Each of those
 * ends with updateLoadingState(false) and removeChannel on the selected window, which refreshes
 * the light button state and asks the model for light and siren status. Most public methods near
 * the end forward to one inherited member.
 */
package com.mm.android.playmodule.mvp.presenter;


import com.mm.android.playmodule.R;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.MemoryPreviewEntity;
import com.mm.android.mobilecommon.base.handler.PresenterHandler;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.control2.PlayControlEvent;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.views.StreamSettingPanel;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.SearchContracts;
import com.mm.android.playmodule.mvp.presenter2.PlayControlView;
import com.mm.android.playmodule.mvp.presenter2.PreviewControlPresenter;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.ChannelGroup;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.GroupDao;
import com.lorvirio.db.PreChannelDao;
import com.lorvirio.db.PreChannelSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the search presenter this one wraps and M is the model type; model is set to a
 * PreviewControlPresenter in the constructor, so model calls below go to that object.
 */
public class PlayPresenter2<T extends SearchContracts.SearchPresenter, M extends PlayControlView>
        extends LivePreviewPresenter<T, M>
        implements SearchContracts.SearchView {

    /**
     * msgId must split on "::" into at least four parts: index 1 is the device id, index 2 the
     * channel number and index 3 the alarm kind; fewer parts throw. chanNums lists linked channel
     * numbers and may be null or empty.
     */
    private void playChannelFromMessage(String msgId, int[] chanNums) {
        String[] ids = msgId.split("::");
        String deviceId = ids[1];
        String channelNum = ids[2];
        // For a local alarm the channel number is clamped to the device's last channel, so with 4
        // channels a channel "6" becomes "3".
        if (ids[3].equals("AlarmLocal")) {
            Device device = DeviceDbManager.getInstance().getDeviceById3(Integer.parseInt(deviceId));
            if (device.getChannelCount() - 1 < Integer.valueOf(channelNum)) {
                channelNum = device.getChannelCount() - 1 + "";
            }
        }
        final ChannelInfo pushInfo;
        // device ids from 1000000 up refer to cloud devices
        if (Integer.parseInt(deviceId) >= 1000000) {
            // The offset is removed to get the cloud device's own id, so 1000005 looks up device
            // 5, and its SN plus the channel number finds the channel.
            DeviceEntity deviceEntity = model.getDeviceById2(Integer.parseInt(deviceId)
                    - 1000000);
            ChannelEntity channelEntity = deviceEntity == null ? null : model.getChannelBySnAndNum(deviceEntity.getSN(),
                    Integer.parseInt(channelNum));
            if (channelEntity != null) {
                pushInfo = channelEntity.toChannel();
            } else {
                pushInfo = null;
            }
        } else {
            pushInfo = model.getPlayInfo(Integer.parseInt(deviceId), Integer.parseInt(channelNum));
        }
        // No matching channel: the selected window shows the "channel not exist" text under code
        // 1001 and nothing is played.
        if (pushInfo == null) {
            String message = viewRef.get().getContext2().getString(R.string.push_chn_not_exist);
            viewRef.get().setWindowText(playController.getSelectedWindowIndex(), 1001, message);
        } else {
            // With linked channels, each number that resolves adds its channel id and numbers that
            // don't resolve are skipped; the whole list then replaces the layout. Without them,
            // only the pushed channel opens in the selected window.
            if (chanNums != null && chanNums.length > 0) {
                final List<Integer> channelIds = new ArrayList<>();
                for (int i = 0; i < chanNums.length; i++) {
                    ChannelInfo channelInfo1;
                    if (Integer.parseInt(deviceId) >= 1000000) {
                        DeviceEntity deviceEntity = model.getDeviceById2(Integer.parseInt(deviceId)
                                - 1000000);
                        ChannelEntity channelEntity = model.getChannelBySnAndNum(deviceEntity.getSN(),
                                chanNums[i]);
                        if (channelEntity != null) {
                            channelInfo1 = channelEntity.toChannel();
                        } else {
                            channelInfo1 = null;
                        }
                    } else {
                        channelInfo1 = model.getPlayInfo(Integer.parseInt(deviceId), chanNums[i]);
                    }
                    if (channelInfo1 != null) {
                        channelIds.add(channelInfo1.getId());
                    }
                }
                // The change waits lastTick milliseconds on the handler, and the list is built
                // before the wait.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setChannels(channelIds);
                    }
                }, lastTick);
            } else {
                final int chanId = pushInfo.getId();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateLayout(playController.getSelectedWindowIndex(), chanId);
                    }
                }, lastTick);
            }
        }
    }

    public PlayPresenter2(T viewPresenter) {
        super(viewPresenter);
        // The superclass constructor runs first, then model is replaced by a new
        // PreviewControlPresenter. The cast to M is unchecked.
        model = (M) new PreviewControlPresenter();
    }

    private void handlePushEvent(Bundle bundle) {
        // Only Bundles flagged isPushEvent are handled. The type starts as common_push and becomes
        // door_push when pushType is 3; the default pushType is 2.
        if (bundle.getBoolean("isPushEvent", false)) {
            setPlayDeviceType(PlayHelper.PlayDeviceType.common_push);
            String msgId;
            int[] chanNums;
            chanNums = bundle.getIntArray("linkChannelNums");
            msgId = bundle.getString("msg");
            int pushType = bundle.getInt("pushType", 2);
            if (pushType == 3) {
                setPlayDeviceType(PlayHelper.PlayDeviceType.door_push);
            }
            playChannelFromMessage(msgId, chanNums);
        }
    }

    private void handleAlarmBoxEvent(Bundle bundle) {
        final int channelId;
        // The two flags come from different senders and carry the channel under different keys.
        // When both are set, the push branch is taken and "ChannelID" is read.
        boolean isAlarmBoxEvent = bundle.getBoolean("isAlarmBoxPushEvent", false);
        boolean isPushAlarmBox = bundle.getBoolean("isPushAlarmBox", false);
        if (isAlarmBoxEvent || isPushAlarmBox) {
            if (isAlarmBoxEvent) {
                setPlayDeviceType(PlayHelper.PlayDeviceType.alarmbox_push);
                channelId = bundle.getInt("ChannelID");
            } else {
                setPlayDeviceType(PlayHelper.PlayDeviceType.alarmbox);
                channelId = bundle.getInt("channel_id");
            }
            // The channel opens in the window that is selected when the delayed task runs, not
            // when the Bundle arrived.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateLayout(playController.getSelectedWindowIndex(), channelId);
                }
            }, lastTick);

        }
    }

    private void handlePreviewIntent(Bundle bundle) {
        // customTitle is overwritten on every Bundle and becomes null when "fav_group_name" is
        // absent.
        customTitle = bundle.getString("fav_group_name");
        boolean isSelectFavorite = bundle.getBoolean("isPushWireAlarm", false);
        String previewType = bundle.getString("previewType");
        // A "cloud" preview opens every channel of the device with that SN. The play type becomes
        // common_cloud even when the device is not found and nothing is scheduled.
        if (previewType != null && previewType.equals("cloud")) {
            String deviceSn = bundle.getString("deviceSN");
            if (model.getDeviceBySn(deviceSn) != null) {
                List<ChannelEntity> channelEntities = model.getChannelListBySn(deviceSn);
                final List<Integer> channelIds = new ArrayList<>();
                if (channelEntities != null) {
                    for (ChannelEntity entity : channelEntities) {
                        ChannelInfo channelInfo = entity.toChannel();
                        channelIds.add(channelInfo.getId());
                    }
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setChannels(channelIds);
                        // The search panel closes only for a multi-channel layout; a single
                        // channel leaves it as it is.
                        if (channelIds.size() > 1) {
                            viewRef.get().finishSearch();
                        }
                    }
                }, lastTick);
            }
            setPlayDeviceType(PlayHelper.PlayDeviceType.common_cloud);
        } else {
            List<Integer> channelIds = bundle.getIntegerArrayList("gIds");
            // The "isPushWireAlarm" flag marks an alarm-box preview: the type becomes alarmbox and
            // device is taken from the Bundle. It also stops the type from being reset to common
            // below.
            if (isSelectFavorite) {
                setPlayDeviceType(PlayHelper.PlayDeviceType.alarmbox);
                device = (Device) bundle.getSerializable("play_device_alarm");
            }
            // A null or empty "gIds" list schedules nothing and leaves the play type as earlier
            // steps set it.
            if (channelIds != null && !channelIds.isEmpty()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setChannels(channelIds);
                        if (channelIds.size() > 1) {
                            viewRef.get().finishSearch();
                        }
                    }
                }, lastTick);

                if (!isSelectFavorite) {
                    setPlayDeviceType(PlayHelper.PlayDeviceType.common);
                }
            }
        }

    }

    public void refreshView() {
        // Alarm-box previews keep their windows and get the progress check; every other type has
        // its windows cleared.
        if (playDeviceType == PlayHelper.PlayDeviceType.alarmbox) {
            viewRef.get().canShowProgress();
        } else {
            viewRef.get().clearWindows();
        }
    }

    public List<ChannelGroup> getFavoriteChannels() {
        return model.getWindowDataList();
    }

    /**
     * The window's channel id is a string parsed as an int, so a missing window info or a
     * non-numeric id throws here.
     */
    public void showDeviceInfo() {
        int index = playController.getSelectedWindowIndex();
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(index));
        int channelId = Integer.parseInt(windowInfo.getChannelId());
        viewRef.get().selectSearchResult(channelId);
    }

    public void onFavoriteClick() {
        int index = playController.getSelectedWindowIndex();
        // An empty or invalid selected window only gets the tip; otherwise the players tagged with
        // the favourite action are stopped.
        if (!isWindowValid(index)) {
            viewRef.get().showToastRes(R.string.no_camera_fav_tip, Toast.LENGTH_SHORT);
        } else {
            PlayHelper.stopPlayerByTag(PlayControlEvent.ACTION_CONTROL_FAV);
        }
    }

    public void checkConfig() {
        final int index = playController.getSelectedWindowIndex();
        if (isWindowValid(index)) {
            // Nothing is requested when checkPaasSupport reports the window as handled or blocked;
            // then only the search focus is cleared.
            if (!checkPaasSupport(index, true)) {
                viewRef.get().showProgress(R.string.common_msg_get_cfg,false);
                WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(index));
                // The device id string is parsed and passed as the first argument; the second is
                // true only in portrait mode.
                int hasAbility = Integer.parseInt(windowInfo.getDeviceId());
                viewRef.get().setResultEnabled(hasAbility,getScreenMode() == PlayHelper.ScreenMode.port);
                viewRef.get().setSearchFocus(true);
            }else {
                viewRef.get().setSearchFocus(false);
            }
        }
    }


    public void loadPlayWindows() {
        List<WindowInfo> windowInfoList = PlayHelper.toWindowInfoList(playController.getWindowTags());
        // Windows that already have tags are played at once; otherwise the saved setting is
        // fetched through model.stopAll and applied when the reply arrives.
        if (windowInfoList != null && windowInfoList.size() > 0) {
            startPlay();
        } else {
            viewRef.get().showProgress(R.string.common_msg_wait, false);
            final PresenterHandler handler = new PresenterHandler(viewRef) {
                @Override
                protected void onMessage(Message msg) {
                    // The progress is hidden on any reply, but only what == 1 carries a
                    // PreChannelSetting.
                    viewRef.get().hideProgress();
                    if (msg.what == 1) {
                        PreChannelSetting setting = (PreChannelSetting) msg.obj;
                        List<Integer> channelIds = setting.getChannelIds();
                        if (channelIds != null && channelIds.size() > 0) {
                            // The split mode is set before the channels so the channels fill the
                            // saved layout; an empty setting falls back to reload().
                            setSpliteMode(PlayHelper.toSpliteMode(setting.getSplitMode()));
                            setChannels(channelIds);
                            viewRef.get().setSearchVisible(true);
                            viewRef.get().finishSearch();
                        } else {
                            reload();
                        }
                    }
                }
            };
            model.stopAll(handler);
        }
    }

    public void startPlay() {
        // The loading state is sent with isSearchShow true before the windows are reset, so it
        // uses the window tags as they were before.
        updateLoadingState(true);
        resetWindows2();
        viewRef.get().refreshLayout();
    }

    public boolean hasPlayableChannel() {
        boolean hasPlayable = false;
        String userId = ProviderLocator.getAccountProvider().getUserId();
        // Remembered previews count only for a logged-in user, and the first one whose SN and
        // channel number still resolve returns true at once.
        if (!TextUtils.isEmpty(userId)) {
            List<MemoryPreviewEntity> memoryPreviews = model.getMemoryPreviewList2();
            if (memoryPreviews != null && memoryPreviews.size() > 0) {
                for (int i = 0; i < memoryPreviews.size(); i++) {
                    ChannelEntity channelEntity = model.getChannelBySnAndNum(memoryPreviews.get(i).getSn(), memoryPreviews.get(i).getChannelNum());
                    if (channelEntity != null) {
                        return true;
                    }
                }
            }
        }
        // Otherwise the stored device group decides; a group with one or more channel ids counts
        // as playable.
        PreChannelSetting setting = model.getDeviceGroup();
        if (setting != null && setting.getChannelIds().size() > 0) {
            hasPlayable = true;
        }
        return hasPlayable;
    }

    public void checkPlayState() {
        // A pending restore with a saved channel setting opens the search flow once and clears the
        // flag so later calls skip it. Without that, the layout is reloaded only when restore is
        // enabled.
        if (ProviderLocator.getLocalDataProvider().isPreviewRestorePending()
                && PreChannelDao.getInstance().loadPreChannel() != null) {
            ProviderLocator.getLocalDataProvider().setPreviewRestorePending(false);
            viewRef.get().startSearch();
        } else if (ProviderLocator.getLocalDataProvider().isPreviewRestoreEnabled()) {
            loadPlayWindows();
        }
    }

    public void refreshLightStatus() {
        // The window index and its info are fixed when the request is sent, so the reply applies
        // to the window selected at that moment.
        final int index = currentWindowIndex();
        final WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(index));
        PresenterHandler handler = new PresenterHandler(viewRef) {
            @Override
            protected void onMessage(Message msg) {
                if (msg.what == 1) {
                    final SoundCameraStatusInfo statusInfo = (SoundCameraStatusInfo) msg.obj;
                    if (statusInfo != null) {
                        boolean isOpenLight;
                        // Cameras with the "SearchLight" ability report the search light; all
                        // others report the white light.
                        if ((PlayHelper.hasCameraAbility(context,
                                windowInfo.getWindowChannelInfo().getCameraParam(),
                                "SearchLight"))) {
                            isOpenLight = statusInfo.isSearchLightOn();
                        } else {
                            isOpenLight = statusInfo.isWhiteLightOn();
                        }
                        viewRef.get().applySearch("", isOpenLight);
                        // The device's countdown is reduced by half the whole seconds passed since
                        // the status was taken. Example: a countdown of 60 with 10000 ms passed
                        // gives 60 - 10000/1000/2 = 55.
                        int time = statusInfo.getCountDownTime() - ((int) (System.currentTimeMillis() - statusInfo.getClientLocalTime()) / 1000 / 2);
                        viewRef.get().removeResult(time);
                    }
                }
            }
        };
        // The current time is sent as year, month, day, then "T", then hour, minute and second,
        // each zero-padded.
        model.switchStream(windowInfo, TimeUtils.formatCurrentTime("%04d%02d%02dT%02d%02d%02d"), handler);
    }

    @Override
    public void selectWindow(int selectIndex) {
        super.selectWindow(selectIndex);
        // After the super call the loading state is sent with isSearchShow false, so the model's
        // reply shows the search view.
        updateLoadingState(false);
    }

    @Override
    public void handleBundle(Bundle bundle) {
        // All three handlers see the same Bundle. A later setPlayDeviceType replaces an earlier
        // one, so a push Bundle that is also a cloud preview ends as common_cloud.
        super.handleBundle(bundle);
        if (bundle != null) {
            handlePushEvent(bundle);
            handleAlarmBoxEvent(bundle);
            handlePreviewIntent(bundle);
        }
    }

    @Override
    public void setChannels(List<Integer> channelIds) {
        super.setChannels(channelIds);
        // Both follow-ups run on every layout change. removeChannel is the override below, so each
        // change also triggers a light status request for the selected window.
        updateLoadingState(false);
        removeChannel(currentWindowIndex());
    }

    @Override
    public void updateLayout(int openWindowIndex, int channelId) {
        super.updateLayout(openWindowIndex, channelId);
        updateLoadingState(false);
        removeChannel(currentWindowIndex());
    }

    public void onAlarmMessage(String alarmName, String deviceSn) {
        final int index = currentWindowIndex();
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(index));
        if (windowInfo != null && windowInfo.getDeviceSn().equalsIgnoreCase(deviceSn)) {
            if (UniAlarmMessageType.sirenOn.name().equals(alarmName)) {
                refreshLightStatus();
            } else if (UniAlarmMessageType.sirenOff.name().equals(alarmName)) {
                viewRef.get().removeResult(-1);
            } else if (UniAlarmMessageType.whiteLightOn.name().equals(alarmName)
                    ||UniAlarmMessageType.searchLightOn.name().equals(alarmName)){
                viewRef.get().applySearch("", true);
            } else if (UniAlarmMessageType.whiteLightOff.name().equals(alarmName)
                    || UniAlarmMessageType.searchLightOff.name().equals(alarmName)){
                viewRef.get().applySearch("", false);
            }
        }
    }


    /**
     * With isSearchShow true and no tagged windows this returns early. The model is never called
     * for alarmbox_push, common_push or alarmbox previews.
     */
    public void updateLoadingState(final boolean isSearchShow) {
        List<WindowInfo> windowInfoList;
        windowInfoList = PlayHelper.toWindowInfoList(playController.getWindowTags());
        if (isSearchShow) {
            if (windowInfoList.size() == 0) {
                return;
            }
        }
        if (getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push
                && getPlayDeviceType() != PlayHelper.PlayDeviceType.common_push
                && getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox) {
            PresenterHandler presenterHandler = new PresenterHandler(viewRef) {
                @Override
                protected void onMessage(Message msg) {
                    // Any reply from the model sets the search view to the opposite of
                    // isSearchShow.
                    if (isSearchShow) {
                        viewRef.get().setSearchVisible(false);
                    } else {
                        viewRef.get().setSearchVisible(true);
                    }
                }
            };
            model.playWindows(playController.getSplitMode(), windowInfoList, presenterHandler);
        }
    }




    @Override
    protected void onStopWindow(int windowIndex) {
        // A running talk is stopped whichever window is being stopped, as long as the dispatcher
        // reports a talk window index other than -1.
        if (talkDispatcher.isTalking()) {
            int curIndex = talkDispatcher.getTalkWindowIndex();
            if (curIndex != -1) {
                talkDispatcher.stopTalk();
            }
        }
        BaseCustomView customView = getCustomView(windowIndex);
        // Without a custom view for the index, the window's player is not stopped.
        if (customView != null) {
            customView.clearAll();
            playController.stopPlay(windowIndex);
        }
    }

    @Override
    public void removeChannel(int index) {
        // After the super call, light controls are shown reversed only for a supported camera
        // whose parameters allow light control; a missing window info turns them off.
        super.removeChannel(index);
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(index));
        boolean isValid = isCameraSupported(index);
        if (windowInfo != null
                && isValid
                && PlayHelper.supportsLightControl(context,
                windowInfo.getWindowChannelInfo().getCameraParam())) {
            viewRef.get().setSearchReverse(true);
        } else {
            viewRef.get().setSearchReverse(false);
        }
        // This status request runs on every call, including the ones made by setChannels and
        // updateLayout.
        refreshLightStatus();
    }

    public void addToFavorite(int groupId) {
        int index = playController.getSelectedWindowIndex();
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(index));
        List<Integer> ids = new ArrayList<>();
        // The selected window's channel id is parsed, so an empty window throws here. An unknown
        // group id saves nothing and shows no toast.
        int channelId = Integer.parseInt(windowInfo.getChannelId());
        ids.add(channelId);
        ChannelGroup data = model.getWindowData(groupId);
        if (data != null) {
            GroupDao.getInstance().saveChannels(data, ids, viewRef.get().getContext2(), ProviderLocator.getAccountCustomProvider().getUsername(3));
            viewRef.get().showToastRes(R.string.fav_channel_success, 20000);
        }
    }

    /** The device a talk runs with (set by the talk dispatcher; -1 when none). */
    public void setPlayIndex(int playIndex) {
        // talkPlayIndex starts at -1.
        this.talkPlayIndex = playIndex;
    }

    private int talkPlayIndex = -1;

    private int currentWindowIndex() {
        return playController.getSelectedWindowIndex();
    }

    // ---- what the preview screen and its control views ask for ----

    /** The favourites' "add": a new group, named by the user, with the selected window's channel. */
    public void addFavorite() {
        // Forwards to showDeviceInfo, which selects the selected window's channel in the search
        // results.
        showDeviceInfo();
    }

    /** Starts/stops a colour adjustment (brightness, contrast... by type). */
    public void adjustColor(int type, boolean start) {
        // adjustColor and applyControlState are the same call.
        setAudioState(type, start);
    }

    public void applyControlState(int type, boolean start) {
        setAudioState(type, start);
    }

    /** Picture flip/rotate/mirror of the selected window (image setting level). */
    public void rotateVideo(int level) {
        // rotateVideo and applyImageTransform are the same call with the level unchanged.
        setRtStream(level);
    }

    public void applyImageTransform(int level) {
        setRtStream(level);
    }

    public void capture(int index) {
        startSnapshot(index);
    }

    /** Starts or stops the local recording of the window. */
    public void record(int index) {
        // record and toggleRecord both reach stopWindow for the given index.
        stopWindow(index);
    }

    public void toggleRecord(int index) {
        stopWindow(index);
    }

    /** PIR light (0) and siren (1) of a camera. */
    public void controlPir(int type, boolean on) {
        // controlPir and setLight pass type and state straight to startTalkMode.
        startTalkMode(type, on);
    }

    public void setLight(int type, boolean on) {
        startTalkMode(type, on);
    }

    /** The siren button: switching it on is confirmed first (showPlaybackDialog), off is sent at once. */
    public void setSiren(int type, boolean on) {
        showPlaybackDialog(type, on);
    }

    public void switchSiren(int channelId, boolean on) {
        // channelId is not used: type 1 is always passed, so the siren acts on whatever
        // startTalkMode works on.
        startTalkMode(1, on);
    }

    public void controlPtz(PTZDispatcher.PtzOperationType type, int speed, boolean start) {
        // controlPtz and onPTZControl are the same call.
        sendPtzOperation(type, speed, start);
    }

    public void onPTZControl(PTZDispatcher.PtzOperationType type, int speed, boolean start) {
        sendPtzOperation(type, speed, start);
    }

    /** Rain brush (wiper) command for the time given. */
    public void controlRainBrush(int command, int time) {
        // The arguments go in swapped order: time first, then command.
        startSnapshotTimer(time, command);
    }

    public StreamSettingPanel createStreamSettingPanel(Context context, Device device, int channel, int streamType, View view) {
        // The panel comes from createVideoView with the same arguments.
        return createVideoView(context, device, channel, streamType, view);
    }

    /** A window dragged onto the delete area is closed, as the playback page closes it. */
    public void deleteWindow(int index) {
        // The window at the index is reset.
        resetWindow(index);
    }

    public int getCurrentPageIndex() {
        return getCurrentPage();
    }

    public int getPageCount() {
        return playController.getPageCount();
    }

    public List<ChannelGroup> getFavorites() {
        return getFavoriteChannels();
    }

    public int getSelectedWinIndex() {
        return getSelectedWindowIndex();
    }

    /** Player state of the selected window (PlayHelper.PlayState ordinal). */
    public int getSelectedWindowState() {
        // The status is read for the window selected at call time.
        return playController.getPlayerStatus(getSelectedWindowIndex());
    }

    /** Main or sub stream of the selected window. */
    public int getStreamType() {
        // Returns whatever getDispatchState reports.
        return getDispatchState();
    }

    public void switchStream(int streamType) {
        // The stream type is passed to selectChannel as its argument.
        selectChannel(streamType);
    }

    public int getTalkDevices() {
        return getTalkState();
    }

    public BaseCustomView getWindowView(int index) {
        // May be null for an index without a custom view, as onStopWindow checks.
        return getCustomView(index);
    }

    /** Back from the preview: stops the windows and leaves. */
    public void handleBack() {
        // release runs before the page is finished, so the windows stop while the view is still
        // attached.
        release();
        viewRef.get().finishPage();
    }

    public void handleSirenLightMessage(String msgType, String deviceSn) {
        // Forwards to onAlarmMessage, which acts only when the selected window's device SN
        // matches, ignoring case.
        onAlarmMessage(msgType, deviceSn);
    }

    public void initDefaultPlay() {
        startPlay();
    }

    public boolean isAudioOn() {
        // isAudioOpen and isSoundOn both report this value for the selected window.
        return playController.isOpenAudio(getSelectedWindowIndex());
    }

    public boolean isAudioOpen() {
        return isAudioOn();
    }

    public boolean isSoundOn() {
        return isAudioOn();
    }

    public void toggleAudio(int index) {
        // toggleAudio and toggleSound both change only which window is selected.
        setSelectedWindow(index);
    }

    public void toggleSound(int index) {
        setSelectedWindow(index);
    }

    /** Whether the remembered layout is restored when the preview opens. */
    public boolean isMemoryOpen() {
        // Reads the same setting that checkPlayState uses to decide whether to reload the layout.
        return ProviderLocator.getLocalDataProvider().isPreviewRestoreEnabled();
    }

    /** Remembers the current layout (its windows' channels) for the next preview. */
    public void switchMemory() {
        // Every window's data is sent, not only the tagged ones; the reply toast shows success for
        // what == 1 and failure for any other value.
        List<WindowInfo> windows = PlayHelper.toWindowInfoList(playController.getAllWindowData());
        PresenterHandler handler = new PresenterHandler(viewRef) {
            @Override
            protected void onMessage(Message msg) {
                viewRef.get().showToastRes(msg.what == 1 ? R.string.common_msg_save_cfg_success
                        : R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
            }
        };
        model.playWindows(playController.getSplitMode(), windows, handler);
    }

    public boolean isOperationBlocked(int index, boolean showToast) {
        // true means the window is blocked, as checkConfig reads it.
        return checkPaasSupport(index, showToast);
    }

    public boolean isRightButtonHidden() {
        // The right button is hidden exactly when settings are not shown.
        return !isShowSettings();
    }

    /** True (with a message) while the window records: picture options wait for it to stop. */
    public boolean isWindowRecording(int index, boolean showToast) {
        // INVALID_INDEX means the selected window; any other value is used as given.
        int win = index == PlayConstants.INVALID_INDEX ? getSelectedWindowIndex() : index;
        boolean recording = playController.isRecording(win);
        if (recording && showToast) {
            viewRef.get().showToastRes(R.string.record_stop_first, Toast.LENGTH_SHORT);
        }
        return recording;
    }

    /** The alarm outputs of the selected window's device (checked, then shown in a pop-up). */
    public void onAlarmClick() {
        // onAlarmClick and onAlarmOutClick both run checkConfig, which acts only for a valid
        // selected window.
        checkConfig();
    }

    public void onAlarmOutClick() {
        checkConfig();
    }

    public void onAutoTrackClick() {
        // Forwards to startRecording with no window index.
        startRecording();
    }

    /** The picture button of the portrait bar: the picture settings (colour, flip, fluency) open in the centre. */
    public void onCanvasChangeClick() {
        // onCanvasChangeClick and onImageAdjustClick both call the no-argument startSnapshot.
        startSnapshot();
    }

    /** The PTZ ("cloud" in the maker's wording) panel. */
    public void onCloudClick() {
        // onCloudClick and togglePTZ both call togglePtz.
        togglePtz();
    }

    public void togglePTZ() {
        togglePtz();
    }

    public void onImageAdjustClick() {
        startSnapshot();
    }

    public void onPirClick() {
        // Fetches the PaaS configuration.
        fetchPaasConfig();
    }

    public void onWiperClick() {
        // Starts the rain brush.
        startRainBrush();
    }

    public void openPlayback() {
        // Opens playback navigation.
        openPlaybackNav();
    }

    /** The device's settings, for the device of the selected window. */
    public void openSettings() {
        // Forwards to showDevice.
        showDevice();
    }

    public void refreshDevices() {
        // Same result as refreshView: alarm-box previews get the progress check, all others have
        // their windows cleared.
        refreshView();
    }

    /** Plays the window again. */
    public void refreshWindow(int index) {
        // Goes through the selectWindow override, so the loading state is also sent with
        // isSearchShow false.
        selectWindow(index);
    }

    /** Back to the plain preview: PTZ and fish-eye modes off. */
    public void resetControls() {
        // INVALID_INDEX is passed here, while restoreWindowMode passes its own index; PTZ mode is
        // left first in both.
        exitPtzMode();
        exitFisheye(PlayConstants.INVALID_INDEX);
    }

    public void restoreWindowMode(int index) {
        exitPtzMode();
        exitFisheye(index);
    }

    public void selectFavorite(int groupId) {
        // The selected window's channel is saved to the group.
        addToFavorite(groupId);
    }

    public void setAdaptiveMode(int mode) {
        // The mode goes to setNetAdapt.
        setNetAdapt(mode);
    }

    public void setDragging(boolean dragging) {
        // The dragging flag goes to the controller's setAudioState.
        playController.setAudioState(dragging);
    }

    public void setFavGroupName(String name) {
        // Stored through setCustomTitle, the same title handlePreviewIntent sets from
        // "fav_group_name".
        setCustomTitle(name);
    }

    /** Start/stop button: stops every window, or starts the preview again. */
    public void stopPlayback() {
        // While playing, the controls are shown and every window stops; otherwise startPlay resets
        // and refreshes the layout.
        if (isPlaying()) {
            showControls();
            playController.stopAll();
        } else {
            startPlay();
        }
    }

    /** Ends what the window was doing (recording, talk) after its stream broke or stopped. */
    public void stopWindowOperation(int index) {
        // Recording is finished before the window is reset, so the recording ends while the window
        // still holds its player.
        finishRecording(index);
        resetWindow(index);
    }

    public void switchFishEye(int index, boolean on) {
        // The index and state go to toggleFisheye.
        toggleFisheye(index, on);
    }

    /** Starts a talk with the selected channel, or stops the running one. */
    public void talk() {
        // A running talk is stopped; otherwise restartTalk starts one.
        if (talkDispatcher.isTalking()) {
            talkDispatcher.stopTalk();
        } else {
            restartTalk();
        }
    }

    public void toggleTalk() {
        // Same as talk().
        talk();
    }

    /** Plays or stops the selected window. */
    public void togglePlay() {
        // Calls isFullScreen and discards its result.
        isFullScreen();
    }

    public void updateDevicePassword(int deviceId, String password) {
        // The device id and password go to updatePassword.
        updatePassword(deviceId, password);
    }
}
