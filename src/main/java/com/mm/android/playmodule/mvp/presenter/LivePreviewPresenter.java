/*
 * Runs the live preview windows. Most actions read the selected window from playController and
 * proceed only when it is valid. Many also require single-window mode, a channel that is not local
 * direct, or a checkPaasSupport result that allows them. Talk, stream, PTZ and colour work go to
 * four dispatchers that bindWindow creates, so bindWindow must run before anything that uses them.
 * Asynchronous model calls answer through PresenterHandler instances that hide the wait dialog
 * before reporting; two of them use message 1 for a result and 2 for an error code. setChannels
 * keeps the channel list that resumePlay plays again.
 */
package com.mm.android.playmodule.mvp.presenter;


import com.mm.android.playmodule.R;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.handler.PresenterHandler;
import com.mm.android.mobilecommon.dmss.model.ResultInfo;
import com.mm.android.playmodule.control2.PlayControlEvent;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.dipatcher.StreamSwitcher;
import com.mm.android.playmodule.dipatcher.TalkDispatcher;
import com.mm.android.playmodule.dipatcher.VideoColorDispatcher;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlaySnapshot;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.DeviceContracts;
import com.mm.android.playmodule.mvp.presenter2.PlayControlView;
import com.mm.android.playmodule.views.StreamSettingPanel;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.cctv.maintenance.RainBrushTask;
import com.lorvirio.db.Device;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public abstract class LivePreviewPresenter<T extends DeviceContracts.DevicePresenter, M extends PlayControlView>
    extends PlayPresenter<T, M> implements DeviceContracts.DeviceView,
    RainBrushTask.RainBrushListener {

  /**
   * When set, showDevice and removeChannel use this device instead of the selected window's
   * device.
   */
  protected Device device;
  protected PTZDispatcher ptzDispatcher;
  protected StreamSwitcher streamDispatcher;
  protected TalkDispatcher talkDispatcher;
  /**
   * While non-empty, removeChannel leaves the shown device name alone.
   */
  String customTitle;
  /**
   * Set from "play_show_settings" in handleBundle; notifySnapshotSaved then shows the device
   * instead of relabelling windows.
   */
  protected boolean showSettings = false;
  protected VideoColorDispatcher audioDispatcher;

  public LivePreviewPresenter(final T devicePresenter) {
    super(devicePresenter);
    this.setPlayMode(PlayHelper.PlayMode.preview);
  }

  public void exitPtzMode() {
    // Does nothing unless the window mode is ptz. Otherwise it turns PTZ off on the selected
    // window and returns to common mode; in multi-window layouts the window is also restored.
    if (getWindowMode() == PlayHelper.WindowMode.ptz) {
      int win = playController.getSelectedWindowIndex();
      playController.setPtzEnabled(win, false);
      setWindowMode(PlayHelper.WindowMode.common);

      if (!singleWindowMode) {
        playController.restoreWindow(win);
      }
    }
  }

  public void startSnapshot() {
    int win = playController.getSelectedWindowIndex();
    if (isWindowValid(win)) {
      // Only a single-mode window on a non-local-direct channel whose checkPaasSupport(win, true)
      // is false raises the config-open event.
      if (!checkPaasSupport(win, true) && isSingleMode() && !(
          PlayHelper.isLocalDirectChannel(playController.getWindowChannelInfo(win)))) {
        PlayHelper
            .stopPlayerByTag(PlayControlEvent.ACTION_CONFIG_OPEN);
      }
    }
  }

  public void startRecording() {
    int selectWin = playController.getSelectedWindowIndex();
    // For a valid single-mode window that is not local direct, this asks for the default view,
    // shows a wait dialog and refreshes the window through playStarter.
    if (isWindowValid(selectWin) && isSingleMode() && !(PlayHelper
        .isLocalDirectChannel(playController.getWindowChannelInfo(selectWin)))) {
      PlayHelper.stopPlayerByTag(PlayControlEvent.ACTION_RESTORE_DEFAULT_VIEW);
      viewRef.get().showProgress(R.string.common_msg_wait, false);
      playStarter.refreshWindow(selectWin);
    }
  }

  public void startRainBrush() {
    final int selectWin = playController.getSelectedWindowIndex();
    // Uses the same gate as the snapshot action: a valid window, checkPaasSupport(win, true)
    // false, single mode and no local direct channel.
    if (isWindowValid(selectWin) && !checkPaasSupport(selectWin, true) && isSingleMode() && !(
        PlayHelper.isLocalDirectChannel(playController.getWindowChannelInfo(selectWin)))) {
      PlayHelper.stopPlayerByTag(PlayControlEvent.ACTION_RESTORE_DEFAULT_VIEW);
      viewRef.get().showProgress(R.string.common_msg_wait, false);

      WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(selectWin));
      // Message 1 carries a boolean support flag that opens rain brush or shows that it is
      // unsupported. Message 2 carries an Integer error code that the main provider turns into
      // text.
      PresenterHandler rainBrushHandler = new PresenterHandler(viewRef) {
        @Override
        protected void onMessage(Message msg) {
          LivePreviewPresenter.this.viewRef.get().hideProgress();
          if (msg.what == 1) {
            boolean isSupport = (boolean)msg.obj;
            if (isSupport) {
              PlayHelper.stopPlayerByTag(PlayControlEvent.ACTION_RAINBRUSH_OPEN);
            } else {
              LivePreviewPresenter.this.viewRef.get()
                  .showToastRes(R.string.rain_brush_unsupport, Toast.LENGTH_SHORT);
            }
          } else if ((msg.what == 2) && (msg.obj instanceof Integer)) {
            int errorCode = (int) msg.obj;
            LivePreviewPresenter.this.viewRef.get()
                .showToast(ProviderLocator.getDMSSMainProvider().getErrorMessage(
                    LivePreviewPresenter.this.viewRef.get().getContext2(), errorCode, ""), Toast.LENGTH_SHORT);
          }
        }
      };
      // The model receives the window info and posts its answer to rainBrushHandler on completion.
      model.stopWindow(windowInfo, rainBrushHandler);
    }
  }

  public void fetchPaasConfig() {
    int win = playController.getSelectedWindowIndex();
    if (isWindowValid(win) && isSingleMode()
        && !(PlayHelper.isLocalDirectChannel(playController.getWindowChannelInfo(win)))) {
      WindowInfo window = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(win));
      if (PlayHelper.isSharedDevice(window, context)) {
      }
      viewRef.get().showProgress(R.string.common_msg_get_cfg, false); //加载中...
      // Called with false here, unlike the gate checks that pass true; the resulting pool-device
      // flag goes to the model.
      boolean isSupportPoolDevice = checkPaasSupport(win, false);
      PresenterHandler presenterHandler = new PresenterHandler(viewRef) {
        @Override
        protected void onMessage(Message msg) {
          LivePreviewPresenter.this.viewRef.get().hideProgress();
          if (msg.what == 1) {
            int result = (int) msg.obj;
            // Result 6001 opens the PIR event and 6002 shows not-supported. Any other result only
            // hides the dialog.
            if (result == 6001) {
              PlayHelper.stopPlayerByTag(PlayControlEvent.ACTION_PIR_OPEN);
            } else if (result == 6002) {
              LivePreviewPresenter.this.viewRef.get()
                  .showToastRes(R.string.livepreview_function_paas_not_support, Toast.LENGTH_SHORT);
            }
          } else if ((msg.what == 2) && (msg.obj instanceof Integer)) {
            int errorCode = (int) msg.obj;
            LivePreviewPresenter.this.viewRef.get().showToast(ProviderLocator.getDMSSMainProvider()
                .getErrorMessage(LivePreviewPresenter.this.context, errorCode, ""), Toast.LENGTH_SHORT);
          }
        }
      };
      model.setWindowTalk(window, isSupportPoolDevice, presenterHandler);
    }
  }

  public boolean isShowSettings() {
    return showSettings;
  }

  public void showDevice() {
    // Falls back to the selected window's device when no device field is set. Nothing is loaded
    // when neither exists.
    if (device != null) {
      viewRef.get().loadDevice(device);
    } else {
      WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(playController.getSelectedWindowIndex()));
      if (windowInfo != null) {
        Device windowDevice = PlayHelper.getDeviceOfWindow(windowInfo);
        if (windowDevice != null) {
          viewRef.get().loadDevice(windowDevice);
        }
      }
    }
  }

  public void releaseTalk() {
    // -1 means no selected window. Audio of a selected window is closed and the view reloaded,
    // then audio on all windows is closed.
    if (selectedWindow != -1) {
      playController.closeAudio(selectedWindow);
      viewRef.get().reload();
    }
    playController.closeAllAudio();
  }

  @Override
  public StreamSettingPanel createVideoView(Context context, Device device, int shortcut,
      int streamType, View videoView) {
    // In compatible mode a wait dialog is shown; onEncodeInfoResult hides it when the panel
    // reports its encode info.
    if (ProviderLocator.getDMSSCompatibleProvider().isCompatibleMode()) {
      viewRef.get().showProgress(R.string.common_msg_wait, false);
    }
    StreamSettingPanel streamSettingPanel =
        new StreamSettingPanel(context, device, shortcut, streamType, videoView);
    streamSettingPanel.setPanelCallback(new StreamSettingPanel.PanelCallback() {
      @Override
      public void onChannelClosed(int code) {
        // After the panel closes, code 0 disables playback and reports that the config was saved;
        // other codes only show a failure or no-permission toast.
        if (code == 0) {
          viewRef.get().setPlaybackEnabled(false);
          viewRef.get().showToastRes(R.string.common_msg_save_cfg_success, 20000);
        } else if (code == -2147483623) {
          //这里是没有权限的error code
          viewRef.get().showToastRes(R.string.common_msg_no_permission, Toast.LENGTH_SHORT);
        } else {
          viewRef.get().showToastRes(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
        }
      }

      @Override
      public void onEncodeInfoResult(int code) {
        viewRef.get().hideProgress();
        // Playback is enabled only on code 0; a permission or other failure disables it after the
        // toast.
        if (code == 0) {
          viewRef.get().setPlaybackEnabled(true);
        } else if (code == -2147483623) {
          //这里是没有权限的error code
          viewRef.get().showToastRes(R.string.common_msg_no_permission, Toast.LENGTH_SHORT);
          viewRef.get().setPlaybackEnabled(false);
        } else {
          viewRef.get().showToastRes(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
          viewRef.get().setPlaybackEnabled(false);
        }
      }
    });
    streamSettingPanel.refresh();
    return streamSettingPanel;
  }

  @Override
  public void reload() {
    // Stops talk only while talking; talkDispatcher is null until bindWindow runs.
    if (talkDispatcher.isTalking()) {
      talkDispatcher.stopTalk();
    }
  }

  public void sendPtzCommand(int command, byte param1, byte param2) {
    int win = playController.getSelectedWindowIndex();
    // PTZ commands are sent to the selected window only in single-window mode; otherwise they are
    // dropped.
    if (isSingleMode()) {
      ptzDispatcher.sendPtzCommand(win, command, param1, param2);
    }
  }

  @Override
  public void bindWindow(int wid, int subid, PlayWindow playWindow) {
    // The four dispatchers are rebuilt on each bind and share this presenter's view reference,
    // model, controller and starter, so they act on the same windows.
    super.bindWindow(wid, subid, playWindow);

    //在这里实例化子模块
    this.talkDispatcher =
        new TalkDispatcher<>(viewRef, model, playController, playStarter, this);
    this.streamDispatcher =
        new StreamSwitcher<>(viewRef, model, playController, playStarter, this);
    this.ptzDispatcher =
        new PTZDispatcher<>(viewRef, model, playController, playStarter, this);
    this.audioDispatcher =
        new VideoColorDispatcher<>(viewRef, model, playController, playStarter, this);
  }

  @Override
  public void handleBundle(Bundle presetData) {
    // A missing key gives false, and a null bundle keeps the current value.
    if (presetData != null) {
      showSettings = presetData.getBoolean("play_show_settings", false);
    }
  }

  @Override
  public void handleResultInfo(ResultInfo resultInfo) {
    LogHelper.d("dmssopt", "LivePreviewManager, receive vkevent: " + resultInfo.toString(), null);
    // Empty messages and "getcapsbutclosed" stop handling before any window is visited.
    if (resultInfo.getMessage().equals("") || "getcapsbutclosed".equals(resultInfo.getMessage())) {
      return;
    }

    List<WindowInfo> infoList = PlayHelper.toWindowInfoList(playController.getAllWindowData());
    for (WindowInfo info : infoList) {
      int winIndex = info.getWindowChannelInfo().getWinIndex();
      if (playController.isDecrypted(winIndex)) {
        continue;
      }

      boolean isCurrent = isInCurrentPage(winIndex);
      Camera camera = info.getWindowChannelInfo().cameraParam;
      // Only direct cameras whose device id equals the result level take the key, compared as text
      // ignoring case; e.g. level 12 matches device id "12".
      if (info.getDeviceId().equalsIgnoreCase(String.valueOf(resultInfo.getLevel())) && camera instanceof DirectRTCamera) {
        if ("getcapsbutclosed".equals(resultInfo.getMessage()) || TextUtils.isEmpty(resultInfo.getMessage())) {
          updateWindowInfo(info, "", isCurrent);
          continue;
        }

        int state = playController.getPlayState(winIndex);
        // The key is applied straight to a window that is playing and on the current page. It is
        // stored through updateWindowInfo when that window still fails to decrypt, or when the
        // window is not live.
        boolean isReal = state == PlayHelper.PlayState.STATUS_PLAYING.ordinal() && isCurrent;
        if (isReal) {
          playController.setDecryptKey(winIndex, resultInfo.getMessage());
          if (!playController.isDecrypted(winIndex)) {
            updateWindowInfo(info, resultInfo.getMessage(), isCurrent);
          }
        } else {
          updateWindowInfo(info, resultInfo.getMessage(), isCurrent);
        }
      }
    }
  }

  public void sendPtzOperation(PTZDispatcher.PtzOperationType operationType, int speed,
      boolean starter) {
    int win = playController.getSelectedWindowIndex();
    // The pool-device flag from checkPaasSupport(win, false) goes to the dispatcher along with
    // speed and the start/stop flag.
    boolean isSupportPoolDevice = checkPaasSupport(win, false);
    ptzDispatcher.updatePtzState(win, operationType, isSupportPoolDevice, speed, starter);
  }

  public void sendPtzOperationIfAllowed(PTZDispatcher.PtzOperationType operationType,
      boolean nogoto3d, boolean starter) {
    int win = playController.getSelectedWindowIndex();
    // Zoom and focus pass in single mode whatever the PaaS check says. Other operations also need
    // checkPaasSupport(win, true) to be false.
    if (isSingleMode() && ((operationType == PTZDispatcher.PtzOperationType.zoomout || operationType == PTZDispatcher.PtzOperationType.zoomin || operationType == PTZDispatcher.PtzOperationType.focus_add || operationType == PTZDispatcher.PtzOperationType.focus_dec) || (
        !checkPaasSupport(win, true)))) {
      ptzDispatcher.notifyPtzOperation(win, operationType, nogoto3d, starter);
    }
  }

  @Override
  public void showMessage(String deviceId) {
    super.showMessage(deviceId);
    // Talk stops when the device named in the message is the one currently talking.
    if (deviceId.equalsIgnoreCase(String.valueOf(talkDispatcher.getTalkDeviceId())) && talkDispatcher.isTalking()) {
      talkDispatcher.stopTalk();
    }
  }

  @Override
  public void openStream(String sn, int previewType, int playbackType) {
    String selectSNDevice = String.valueOf(sn);
    List<WindowInfo> alldatas = PlayHelper.toWindowInfoList(playController.getAllWindowData());
    if (alldatas != null && alldatas.size() > 0) {
      for (WindowInfo onewinInfo : alldatas) {
        Camera mCamera = onewinInfo.getWindowChannelInfo().cameraParam;
        // Only direct, RTSP or HTTP cameras belonging to the device with serial sn change stream
        // type. Local direct channels are skipped.
        if (mCamera != null && (mCamera instanceof DirectRTCamera || mCamera instanceof RTSPRTCamera || mCamera instanceof HttpRTCamera)) {
          //这里区分设备。
          if (selectSNDevice.equalsIgnoreCase(onewinInfo.getDeviceId())) {
            if (mCamera instanceof DirectRTCamera && PlayHelper.isLocalDirectChannel(onewinInfo.getWindowChannelInfo())) {
              continue;
            }
            //说明是相同的设备。
            Device device = onewinInfo.getDeviceInfo();
            if (device != null) {
              // The local device stores previewType minus 2 and the cloud device the raw value, so
              // previewType 3 gives 1 and 3. Ids of 1000000 and above carry a cloud device, the
              // same offset that loadChannels adds.
              device.setPreviewType(previewType - 2);
              device.setPlaybackType(playbackType);
              if (device.getId() >= 1000000) {
                device.getCloudDevice().setPreviewType(previewType);
                device.getCloudDevice().setPlaybackType(playbackType);
              }
              // The changed Device is written back under "deviceInfo" in that window's own map
              // entry.
              Hashtable<String, Object> currenetWinMap = onewinInfo.getWindowInfoMap().get(onewinInfo.getWindowChannelInfo().winIndex);
              currenetWinMap.put("deviceInfo", device);
            }
            // Runs for every matching window, even when it has no device info, using the raw
            // previewType.
            streamDispatcher.setStreamType2(onewinInfo.getWindowChannelInfo().getWinIndex(), previewType, false);
          }
        }
      }
    }
  }

  @Override
  public void showError(String sn, String name) {
    String selectSNDevice = String.valueOf(sn);
    List<WindowInfo> alldatas = PlayHelper.toWindowInfoList(playController.getAllWindowData());
    if (alldatas != null && alldatas.size() > 0) {
      for (WindowInfo onewinInfo : alldatas) {
        // Renames the device in every window whose device id matches sn, whatever its camera type,
        // and in its cloud device when the id is 1000000 or above.
        if (selectSNDevice.equalsIgnoreCase(onewinInfo.getDeviceId())) {
          //说明是相同的设备。
          Device device = onewinInfo.getDeviceInfo();
          if (device != null) {
            device.setDeviceName(name);
            if (device.getId() >= 1000000) {
              device.getCloudDevice().setDeviceName(name);
            }
            Hashtable<String, Object> currenetWinMap = onewinInfo.getWindowInfoMap().get(onewinInfo.getWindowChannelInfo().winIndex);
            currenetWinMap.put("deviceInfo", device);
          }
        }
      }
    }
  }

  public void notifySnapshotSaved(String pic, boolean onlyRefresh) {
    // With showSettings on and onlyRefresh false, only the device is shown. Otherwise every
    // window's channel id is parsed as an int and passed with pic to setWindowLabels, so channel
    // ids must be numeric.
    if (showSettings && !onlyRefresh) {
      showDevice();
    } else {
      ArrayList<Integer> chnArray = new ArrayList<>();

      List<WindowInfo> alldatas = PlayHelper.toWindowInfoList(playController.getAllWindowData());
      if (alldatas != null && alldatas.size() > 0) {
        for (WindowInfo onewinInfo : alldatas) {
          chnArray.add(Integer.parseInt(onewinInfo.getChannelId()));
        }
      }
      viewRef.get().setWindowLabels(chnArray, pic);
    }
  }

  @Override
  public void setChannels(List<Integer> channels) {
    // Remembered so that resumePlay can play the same channels again. The snapshot starts at
    // window position 0 and is played only when PlayHelper builds one.
    shownChannels = channels;
    PlaySnapshot playSnapshot = PlayHelper.buildPreviewPlayParams(context, 0, playController, channels);
    if (playSnapshot != null) {
      playCameras(playSnapshot);
    }
  }

  @Override
  public List<Integer> loadChannels(String deviceId) {
    List<Integer> channels = new ArrayList<>();
    List<ChannelEntity> cloudChannels = model.getChannelListBySn(deviceId);
    if (cloudChannels != null) {
      for (ChannelEntity channel : cloudChannels) {
        // Cloud channel ids are offset by 1000000, e.g. id 3 becomes 1000003. A null list gives an
        // empty result.
        channels.add(channel.getId() + 1000000);
      }
    }
    return channels;
  }

  public void isFullScreen() {
    // In single mode the window is removed with INVALID_INDEX. Otherwise INVALID_INDEX is selected
    // unless the selected window is still requesting.
    if (isSingleMode()) {
      removeWindow(PlayConstants.INVALID_INDEX);
    } else {
      int status = playController.getPlayState(playController.getSelectedWindowIndex());
      if (status != PlayHelper.PlayState.STATUS_REQUESTING.ordinal()) {
        selectWindow(PlayConstants.INVALID_INDEX);
      }
    }
  }

  @Override
  public void updateLayout(int windowIndex, int channelId) {
    // INVALID_INDEX stands for the selected window. A snapshot for that one channel is built at
    // the window's position and applied to it.
    int win = windowIndex == PlayConstants.INVALID_INDEX ? playController.getSelectedWindowIndex() : windowIndex;
    List<Integer> channels = new ArrayList<>();
    channels.add(channelId);
    PlaySnapshot playSnapshot = PlayHelper.buildPreviewPlayParams(context, playController.getWindowPosition(win), playController, channels);
    if (playSnapshot != null) {
      applySnapshot(win, playSnapshot);
    }
  }

  public PlayHelper.SpliteMode getSpliteMode() {
    int winCount = playController.getSplitCount();
    // Counts other than 1, 4, 9 and 16 fall back to four, e.g. 6 windows gives four.
    PlayHelper.SpliteMode mode = PlayHelper.SpliteMode.four;
    switch (winCount) {
    case 1:
      mode = PlayHelper.SpliteMode.one;
      break;
    case 4:
      mode = PlayHelper.SpliteMode.four;
      break;
    case 9:
      mode = PlayHelper.SpliteMode.nine;
      break;
    case 16:
      mode = PlayHelper.SpliteMode.sixteen;
      break;
    default:
      break;
    }
    return mode;
  }

  @Override
  protected void startRecording(int mode) {
    //录像状态有改变的时候，这里添加对应的监听即可。
    if (mode == 2000) {
      viewRef.get().setRecordEnabled(true);
      viewRef.get().showToastRes(R.string.record_start, 20000);
    } else {
      viewRef.get().setRecordEnabled(false);
      if (mode == 2001) {
        viewRef.get().showToastRes(R.string.record_stop_success, 20000);
      }
    }
  }

  public void startSnapshotTimer(int interval, int step) {
    int win = playController.getSelectedWindowIndex();
    // Uses the same gate as startRainBrush. The RainBrushTask reports through onRainBrushResult,
    // which hides the wait dialog shown here.
    if (isWindowValid(win) && !checkPaasSupport(win, true) && isSingleMode() && !(
        PlayHelper.isLocalDirectChannel(playController.getWindowChannelInfo(win)))) {
      viewRef.get().showProgress(R.string.common_msg_wait, false);
      WindowInfo currentWindowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(win));

      // 初始化所需device
      Device device = PlayHelper.getDeviceOfWindow(currentWindowInfo);
      new RainBrushTask(device, interval, this, currentWindowInfo.getWinIndex(), step).execute();
    }
  }

  public void setAudioState(int type, boolean value) {
    int win = playController.getSelectedWindowIndex();
    if (isSingleMode()) {
      // Colour adjustment reaches the selected window only in single-window mode.
      audioDispatcher.startColorAdjust(win, type, value);
    }
  }

  public void setCustomTitle(String str) {
    customTitle = str;
  }

  public void openPlaybackNav() {
    int win = playController.getSelectedWindowIndex();
    if (isWindowValid(win) && !(PlayHelper.isLocalDirectChannel(playController.getWindowChannelInfo(win)))) {
      WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(win));
      Bundle bundle = new Bundle();
      // The window's channel id must parse as an int.
      bundle.putInt("channelId", Integer.parseInt(windowInfo.getChannelId()));
      bundle.putInt("playbackType", -1);

      Date date = new Date();
      // The range is the last hour: the start is now minus 3,600,000 ms.
      bundle.putSerializable("startTime", new Date(date.getTime() - 60 * 60 * 1000));
      bundle.putSerializable("endTime", date);
      bundle.putString("data_form_param", PlayHelper.PlayDeviceType.preview_nav.name());

      ProviderLocator.getDMSSMainProvider().openPlayback(bundle);
    }
  }

  public void startTalkMode(int talkState, boolean withWindow) {
    int win = playController.getSelectedWindowIndex();
    if (isWindowValid(win)) {
      boolean isSupportPoolDevice = checkPaasSupport(win, false);
      viewRef.get().showProgress(R.string.common_msg_wait, false);
      // The pool-device flag from checkPaasSupport(win, false) goes to playStarter with the talk
      // state and the window flag.
      playStarter.setAudioState(win, isSupportPoolDevice, talkState, withWindow);
    }
  }

  public void restartTalk() {
    // Audio is released first, so the new channel talk starts with no window audio open.
    releaseTalk();
    talkDispatcher.startTalk(PlayHelper.TalkMode.channel, PlayHelper.TalkType.talk, false, false);
  }

  public void showPlaybackDialog(int chnsTable, boolean selectState) {
    int win = playController.getSelectedWindowIndex();
    if (isWindowValid(win)) {
      // True only updates the enabled state of chnsTable. False starts talk mode with chnsTable
      // used as the talk state.
      if (selectState) {
        viewRef.get().setChannelEnabled(chnsTable, selectState);
      } else {
        startTalkMode(chnsTable, selectState);
      }
    }
  }

  /**
   * 重置一整个窗口的设置
   */
  @Override
  public void resetWindows() {
    super.resetWindows();
    // The released dispatcher is replaced, as bindWindow makes it, so the picture settings keep
    // working on the channels chosen after the reset.
    if (audioDispatcher != null) {
      audioDispatcher.release();
      audioDispatcher = new VideoColorDispatcher<>(viewRef, model, playController, playStarter, this);
    }
  }

  @Override
  public void showProgress(int actArea) {
    // Open audio is released before device talk starts for actArea.
    releaseTalk();
    talkDispatcher.startDeviceTalk(actArea);
  }

  @Override
  public void onRainBrushResult(int responseCode) {
    viewRef.get().hideProgress();
    // 0 means success; any other code is turned into an error message by the main provider.
    if (responseCode == 0) {
      viewRef.get().showToastRes(R.string.rain_brush_control_success, 20000);
    } else {
      viewRef.get().showToast(ProviderLocator.getDMSSMainProvider().getErrorMessage(viewRef.get().getContext2(), responseCode, ""), Toast.LENGTH_SHORT);
    }
  }

  @Override
  public void selectChannel(int chn) {
    int win = playController.getSelectedWindowIndex();
    if (isWindowValid(win)) {
      boolean isSupportPoolDevice = checkPaasSupport(win, false);
      // Switches the stream of the selected window to chn, passing the pool-device flag from
      // checkPaasSupport(win, false).
      streamDispatcher.switchStream(isSupportPoolDevice, chn);
    }
  }

  @Override
  public void removeChannel(int code) {
    // Skipped while a custom title is set. code is used as the window index for the lookup, and a
    // missing window or device clears the name.
    if (TextUtils.isEmpty(customTitle)) {
      if (device != null) {
        viewRef.get().setDeviceName(device.getDeviceName());
      } else {
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(code));
        if (windowInfo != null) {
          Device windowDevice = PlayHelper.getDeviceOfWindow(windowInfo);
          if (windowDevice != null) {
            viewRef.get().setDeviceName(windowDevice.getDeviceName());

            if (windowDevice.getId() >= 1000000) { // 云设备
              // For cloud devices, an online status of "true" in any case turns full screen off;
              // any other status turns it on.
              String status = windowDevice.getCloudDevice().getIsOnline();
              if ("true".equalsIgnoreCase(status)) {
                viewRef.get().setFullScreen(false);
              } else {
                viewRef.get().setFullScreen(true);
              }
            }
          } else {
            viewRef.get().setDeviceName("");
          }
        } else {
          viewRef.get().setDeviceName("");
        }
      }
    }
  }

  @Override
  protected void releaseSelection() {
    if (talkDispatcher.isTalking()) {
      talkDispatcher.stopTalk();
    }
  }

  public int getDispatchState() {
    // Main stream is the answer when no valid window is selected.
    int state = StreamSwitcher.mainStream;
    int win = playController.getSelectedWindowIndex();
    if (isWindowValid(win)) {
      boolean isSupportPoolDevice = checkPaasSupport(win, false);
      state = streamDispatcher.getStreamType2(win, isSupportPoolDevice);
    }
    return state;
  }

  public int getTalkState() {
    return talkDispatcher.getTalkDeviceId();
  }

  @Override
  public void resetWindow(int win) {
    super.resetWindow(win);

    playController.setWindowProperty(win, "waiting_preview", false);
    // Talk is stopped only when it runs on the window being reset.
    if (talkDispatcher.getTalkWindowIndex() == win) {
      reload();
    }
  }

  public void takeSnapshot(int streamType) {
    int win = playController.getSelectedWindowIndex();
    if (isWindowValid(win)) {
      boolean isSupportPoolDevice = checkPaasSupport(win, false);
      // Sends the requested stream type for the selected window with the pool-device flag from
      // checkPaasSupport(win, false).
      streamDispatcher.connectDevice(win, isSupportPoolDevice, streamType);
    }
  }

  public void setRtStream(int level) {
    int win = playController.getSelectedWindowIndex();
    if (isSingleMode()) {
      // Image operations use the base class's controlDispatcher and run only in single-window
      // mode.
      controlDispatcher.beginImageOperation(win, level);
    }
  }

  @Override
  public void resetWindows2() {
    // After the base reset, talk is stopped, then fisheye exit and the title refresh both use
    // getWindowCount() as their window argument.
    super.resetWindows2();

    //释放对讲
    reload();

    exitFisheye(getWindowCount());

    removeChannel(getWindowCount());
  }

  /**
   * 小保真设置
   */
  public void setNetAdapt(int netAdapt) {
    int win = playController.getSelectedWindowIndex();
    viewRef.get().showProgress(R.string.preview_netadapt_setting, false);
    //设置结果回调
    PresenterHandler playHandler = new PresenterHandler(viewRef) {
      @Override
      protected void onMessage(Message msg) {
        LivePreviewPresenter.this.viewRef.get().hideProgress();
        // msg.obj is cast to long, and 0 counts as success.
        long result = (long) msg.obj;
        if (result == 0) {
          LivePreviewPresenter.this.viewRef.get()
              .showToastRes(R.string.preview_netadapt_setting_succeed, 20000);
        } else {
          LivePreviewPresenter.this.viewRef.get()
              .showToastRes(R.string.preview_netadapt_setting_failed, Toast.LENGTH_SHORT);
        }
      }
    };

    //设置小保真
    model.playWithParams(win, playController, netAdapt, playHandler);
  }

  public void togglePtz() {
    int win = playController.getSelectedWindowIndex();
    if (isWindowValid(win)) {
      boolean isSupportPoolDevice = checkPaasSupport(win, false);
      Camera camera = playController.getWindowChannelInfo(win).cameraParam;
      // PTZ is allowed for non-pool devices, or for pool devices whose camera has the PTZ ability.
      // In ptz mode the call closes the PTZ view instead of opening it.
      if (!isSupportPoolDevice || PlayHelper.hasCameraAbility(viewRef.get().getContext2(), camera, DeviceEntity.Ability.PTZ.name())) {
        if (getWindowMode() == PlayHelper.WindowMode.ptz) {
          viewRef.get().exitPtzView();
        } else {
          ptzDispatcher.openPtzWindow(win, isSupportPoolDevice, camera);
        }
      } else {
        viewRef.get().showToastRes(R.string.livepreview_function_paas_not_support, Toast.LENGTH_SHORT);
      }
    }
  }

  /** The channels last given to setChannels, played again by resumePlay. */
  private List<Integer> shownChannels;

  @Override
  public void resumePlay() {
    // onStop released the windows (BasePreviewFragment.stopPlay).
    if (shownChannels != null && !shownChannels.isEmpty()) {
      setChannels(shownChannels);
    }
  }

  @Override
  public void startTalk(int deviceId) {
    talkDispatcher.startDeviceTalk(deviceId);
  }

  @Override
  public void stopRecord(int windowIndex) {
    finishRecording(windowIndex);
  }
}
