package com.mm.android.direct.cctv.preview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.company.NetSDK.CFG_ANALYSERULES_INFO;
import com.company.NetSDK.CFG_IVS_LETRACK_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.config.GeneralPreferences;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.commonmodule.widget.CornerRectImageView;
import com.mm.android.direct.commonmodule.widget.scrollview.CustomHorizontalScrollView;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonChooseAlertDialog;
import com.mm.android.mobilecommon.utils.ImageAnimUtils;
import com.mm.uc.IWindowComponent;
import com.mm.uc.PlayWindow;

@TargetApi(16)
public class LivePreviewFragment extends BaseFragment
  implements View.OnClickListener, FavoriteGroupAdapter.GroupSelectListener, PreviewView,
  com.mm.android.direct.cctv.preview.talk.TalkCallback, CCTVMainActivity.ExitCallback, CCTVMainActivity.KeyEventHandler,
  com.mm.buss.cctv.coaxial.CoaxialControlTask.ControlListener, com.mm.buss.cctv.videocolor.VideoColorManager.Listener,
  com.mm.buss.cctv.maintenance.ProductionDefinitionTask.ProductionDefinitionListener,
  com.mm.buss.cctv.maintenance.RainBrushTask.RainBrushListener,
  com.mm.buss.commonmodule.config.ConfigEventDispatcher.ConfigEventListener,
  com.mm.buss.commonmodule.talk.TalkManager.TalkListener
{
  private static int defaultSplit = 4;
  private ImageView ivCapture;
  private ImageView captureButton;
  private ImageView cameraIcon;
  private ImageView autotrackButton;
  private ImageView cloudButton;
  private ImageView captureBtn;
  private ImageView alarmButton;
  private ImageView soundButton;
  private ImageView talkIcon;
  private ImageView audioButtonView;
  private ImageView canvasChangeButton;
  private ImageView alarmIcon;
  private ImageView netAdaptButton;
  private ImageView infoIcon;
  private ImageView pirButton;
  private ImageView selectedButton;
  private View addView;
  private ImageView captureButton2;
  private ImageView captureIcon;
  private String capabilities;
  private CommonChooseAlertDialog chooseDialog;
  private CornerRectImageView snapPicture;
  private Animation showAnimation;
  private View bottomPanel;
  private LivePreviewManager previewManager;
  private Activity activity;
  private RelativeLayout toolbarLayout;
  private PlayWindow playWindow;
  private RelativeLayout bottomLayout;
  private PopupWindow popupWindow;
  private LinearLayout bottomBar;
  private RelativeLayout controlBarLayout;
  private LinearLayout bottomBar2;
  private View bottomPanel2;
  private ImageView cloudIcon;
  private ImageView contentIconThree;
  private boolean flagBt = false;
  private boolean alarmPushEvent = false;
  private boolean isPtzActive = false;
  private boolean isSingleWindow = false;
  private boolean windowMaximized = false;
  private boolean alarmBusy = false;
  private boolean autoTrackRuleFound = false;
  private int sessionIndex = 0;
  private int ptzWindowIndex = 0;
  private int cachedWidth = 0;
  private String analyseRuleKey = "VideoAnalyseRule";
  private CFG_ANALYSERULES_INFO analyseRuleInfo = new CFG_ANALYSERULES_INFO(100);
  private boolean flagAnalyseEnabled = false;
  private boolean flagRuleSaved = false;
  private boolean flagSnapshotPending = false;

  // Counts seconds while the timer runs and hides the control bar after five of them.
  private class AutoHideThread extends Thread
  {
    @Override
    public void run()
    {
      while (LivePreviewFragment.this.hideTimerRunning)
      {
        LivePreviewFragment.this.elapsedSeconds++;
        try
        {
          // The sleep comes after the increment, so the bar hides about five seconds after the
          // count starts from zero. An interrupt is only logged, and the loop goes on while the
          // flag is set.
          Thread.sleep(1000L);
        }
        catch (InterruptedException exception)
        {
          exception.printStackTrace();
        }
        // The check is for exactly 5, not 5 or more, so the hide is posted once per run of the
        // count. Whoever restarts the timer must reset elapsedSeconds, or the count passes 5 and
        // the bar never hides.
        if (LivePreviewFragment.this.elapsedSeconds == 5)
        {
          // View changes must run on the UI thread, so the hide is posted to the handler instead
          // of being done on this background thread.
          LivePreviewFragment.this.handler.post(new Runnable()
          {
            @Override
            public void run()
            {
              // The bar is hidden only in landscape. In portrait it stays visible even after the
              // five seconds.
              if (!LivePreviewFragment.this.isPortrait)
              {
                // 8 is View.GONE, so the bar also gives up its layout space while hidden.
                LivePreviewFragment.this.controlBar.setVisibility(8);
                LivePreviewFragment.this.controlBar.startAnimation(LivePreviewFragment.this.hideAnimation);
              }
            }
          });
        }
      }
    }
  }

  private void setupSnapshotButton(View view)
  {
    this.snapPicture = ((CornerRectImageView)view.findViewById(R.id.snap_picture));
    this.snapPicture.setVisibility(4);
    this.snapPicture.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event)
      {
        // 0 is MotionEvent.ACTION_DOWN, so the action fires on the first touch, not on release.
        if (event.getAction() == 0)
        {
          // Pending fade animations are cancelled and alpha is set back to full, so the thumbnail
          // stays visible while the user opens it.
          ImageAnimUtils.cancelAnimations();
          LivePreviewFragment.this.snapPicture.setAlpha(1.0F);
          // The extra is false when a snapshot is still pending and true otherwise. Both branches
          // open the same activity.
          if (LivePreviewFragment.this.flagSnapshotPending)
          {
            Intent intent = new Intent(LivePreviewFragment.this.getActivity(), CCTVMainActivity.class);
            intent.putExtra("snapshot_goto_local_file", false);
            LivePreviewFragment.this.startActivity(intent);
          }
          else
          {
            Intent intent = new Intent(LivePreviewFragment.this.getActivity(), CCTVMainActivity.class);
            intent.putExtra("snapshot_goto_local_file", true);
            LivePreviewFragment.this.startActivity(intent);
          }
        }
        // Returning false leaves the event unconsumed, so other handlers on the view still get it.
        return false;
      }
    });
  }

  private void selectChannelWindow(final View button, final boolean skipCheck)
  {
    // skipCheck bypasses both the local-camera guard here and the support query on the worker
    // thread.
    if ((skipCheck) || (!this.previewManager.isSelectedLocalCamera()))
    {
      final int index = this.playWindow.getSelectedWindowIndex();
      // Tapping the already selected button acts as a toggle and leaves the mode.
      if (this.selectedButton == button)
      {
        resetPreviewState(true);
        showMainMenu();
      }
      else if (this.playWindow.isStreamPlayed(index))
      {
        showProgressDialog(getActivity().getResources().getString(R.string.common_msg_get_cfg), false);
        // The support query runs off the UI thread because it talks to the device. The result
        // comes back through sessionIndex and is read only in the posted runnable.
        new Thread(new Runnable()
        {
          @Override
          public void run()
          {
            LivePreviewFragment.this.sessionIndex = 0;
            if (!skipCheck)
              LivePreviewFragment.this.sessionIndex = LivePreviewFragment.this.previewManager.getPtzSupportType();
            LivePreviewFragment.this.handler.post(new Runnable()
            {
              @Override
              public void run()
              {
                LivePreviewFragment.this.dismissProgressDialog();
                // A result of 5 shows the SDK's last error and 4 shows a no-permission toast. Any
                // other value, including the 0 used when skipCheck is set, enters the mode.
                if (LivePreviewFragment.this.sessionIndex == 5)
                {
                  LivePreviewFragment.this.showErrorToast(ErrorMessages.getErrorMessage(INetSDK.GetLastError(), LivePreviewFragment.this.getActivity()), 0);
                }
                else if (LivePreviewFragment.this.sessionIndex == 4)
                {
                  LivePreviewFragment.this.showTimedToast(R.string.common_msg_no_permission, 0);
                }
                else
                {
                  LivePreviewFragment.this.hideAllMenus();
                  LivePreviewFragment.this.stopFishEyeMode(false);
                  LivePreviewFragment.this.playWindow.setIdentity(index);
                  LivePreviewFragment.this.playWindow.stopToolbarBtnFlash(index, 0, IWindowComponent.FlashMode.Normal);
                  LivePreviewFragment.this.playWindow.disableEZoom(index);
                  LivePreviewFragment.this.playWindow.enablePTZ(index);
                  LivePreviewFragment.this.isPtzActive = true;
                  // On a one-cell page the window is already full size. Otherwise the selected
                  // cell is maximized, and windowMaximized records that it must be restored on
                  // exit.
                  if (LivePreviewFragment.this.playWindow.getPageCellNumber() == 1)
                  {
                    LivePreviewFragment.this.isSingleWindow = true;
                  }
                  else
                  {
                    LivePreviewFragment.this.isSingleWindow = false;
                    LivePreviewFragment.this.windowMaximized = true;
                    LivePreviewFragment.this.playWindow.maximizeWindow(index);
                  }
                  button.setSelected(true);
                  LivePreviewFragment.this.selectedButton = ((ImageView)button);
                  LivePreviewFragment.this.addView.setVisibility(0);
                  LivePreviewFragment.this.addView.startAnimation(LivePreviewFragment.this.showAnimation);
                  if ((!LivePreviewFragment.this.flagBt) && (LivePreviewFragment.this.alarmPushEvent)) {}
                }
              }
            });
          }
        }).start();
      }
    }
  }

  private void showNonWifiDialog(final Runnable action)
  {
    // Any dialog still showing is dismissed first, so two of them never stack.
    if ((this.chooseDialog != null) && (this.chooseDialog.isShowing()))
    {
      this.chooseDialog.dismiss();
      this.chooseDialog = null;
    }
    // The dialog cannot be cancelled, so the user must pick continue or stop.
    this.chooseDialog = new CommonChooseAlertDialog.Builder(this.activity).setCancelable(false).setConfirmButton(R.string.non_wifi_play_sure, new CommonChooseAlertDialog.OnClickListener()
    {
      @Override
      public void onClick(CommonChooseAlertDialog dialog, int which)
      {
        // The tip shows only when auto-play on non-Wi-Fi is on. The action runs either way.
        if (GeneralPreferences.getInstance(LivePreviewFragment.this.getActivity()).isAutoPlayback())
          LivePreviewFragment.this.showToastById(R.string.non_wifi_play_continue_tip);
        action.run();
      }
    }).setCancelButton(R.string.non_wifi_play_stop, new CommonChooseAlertDialog.OnClickListener()
    {
      @Override
      public void onClick(CommonChooseAlertDialog dialog, int which)
      {
        // getActivity() can be null once the fragment is detached, and the preference needs a
        // context.
        if (LivePreviewFragment.this.getActivity() != null)
          GeneralPreferences.getInstance(LivePreviewFragment.this.getActivity()).setAutoPlayback(false);
        // The stop button only dismisses the dialog, so the action is never run.
        dialog.dismiss();
      }
    }).setCheckMessage(R.string.non_wifi_play_check_message).setEditMode(true).setChecked(GeneralPreferences.getInstance(getActivity()).isAutoPlayback()).setCheckText(R.string.non_wifi_play_check_text, new CommonChooseAlertDialog.OnCheckChangedListener()
    {
      @Override
      public void onCheckChanged(CommonChooseAlertDialog dialog, boolean checked)
      {
        GeneralPreferences.getInstance(LivePreviewFragment.this.getActivity()).setAutoPlayback(checked);
      }
    }).create();
    this.chooseDialog.show();
  }

  private void adjustPreviewSize(boolean square)
  {
    Display display = getActivity().getWindowManager().getDefaultDisplay();
    int width = display.getWidth();
    int height = display.getHeight();
    LogHelper.d("LivePreviewFragment", "screenWidth：" + width + ", screenHeight:" + height, null);
    int lowSizeHeight = 0;
    // Small screens in either orientation, for example 480x320 or 320x480, lose 45 px of height
    // from the square layout.
    if (((width < 480) && (height < 800)) || ((width < 800) && (height < 480)))
      lowSizeHeight = 45;
    RelativeLayout.LayoutParams params;
    if (square)
    {
      LogHelper.d("LivePreviewFragment", "lowSizeHeight:" + lowSizeHeight, null);
      // The layout is square from the screen width, minus the small-screen allowance. For example,
      // width 320 gives 320x275.
      params = new RelativeLayout.LayoutParams(width, width - lowSizeHeight);
    }
    else
    {
      // -1 is MATCH_PARENT, so the non-square layout fills its parent in both directions.
      params = new RelativeLayout.LayoutParams(-1, -1);
    }
    this.bottomLayout.setLayoutParams(params);
  }

  private boolean loadTrackRuleState(LoginHandle loginHandle, int channel)
  {
    long handleValue = loginHandle.handle;
    boolean found;
    // The 1048576-byte buffer matches the size used when the rule set is written back in
    // toggleAutoTrack.
    if (loadDeviceConfig(this.analyseRuleKey, this.analyseRuleInfo, handleValue, channel, 1048576))
    {
      found = false;
      // The loop does not stop at the first match. If several auto-track rules exist, the enable
      // flag comes from the last one.
      for (int i = 0; i < this.analyseRuleInfo.nRuleCount; i++)
      {
        // 366 is the auto-track rule type
        if (this.analyseRuleInfo.pRuleBuf[i].dwRuleType == 366)
        {
          this.flagAnalyseEnabled = ((CFG_IVS_LETRACK_INFO)this.analyseRuleInfo.pIvsRuleBuf[i]).bRuleEnable;
          this.autoTrackRuleFound = true;
          found = true;
        }
      }
    }
    else
    {
      // When the read fails, flagAnalyseEnabled and autoTrackRuleFound keep their old values.
      found = false;
    }
    return found;
  }

  public static boolean setDevConfig(String command, Object config, long loginHandle, int channel, int bufferSize)
  {
    Integer errorCode = new Integer(0);
    Integer restart = new Integer(0);
    // The buffer is bufferSize chars and is cleared to NUL before packing. Callers pass 1048576.
    char[] buffer = new char[bufferSize];
    for (int i = 0; i < bufferSize; i++)
    {
      buffer[i] = '\000';
    }
    // The set call runs only if packing succeeds, and it waits up to 5000 ms. The error and
    // restart outputs are not read.
    return INetSDK.PacketData(command, config, buffer, bufferSize) ? INetSDK.SetNewDevConfig(loginHandle, command, channel, buffer, bufferSize, errorCode, restart, 5000) : false;
  }

  private void handleAlarmPush(final Bundle bundle)
  {
    // A missing extra counts as false, so the normal path skips all alarm handling.
    this.alarmPushEvent = bundle.getBoolean("isAlarmBoxPushEvent", false);
    if (this.alarmPushEvent)
    {
      this.handler.post(new Runnable()
      {
        @Override
        public void run()
        {
          // While alarmBusy is set, the push is ignored, not queued.
          if (!LivePreviewFragment.this.alarmBusy)
          {
            final int channelId = bundle.getInt("ChannelID");
            Runnable startAction = new Runnable()
            {
              @Override
              public void run()
              {
                LivePreviewFragment.this.previewManager.startSnapshotTimer(LivePreviewFragment.this.ptzWindowIndex, channelId);
              }
            };
            // The open button on window 0 is hidden before starting, so it is not shown over the
            // alarm preview.
            LivePreviewFragment.this.playWindow.getWindowByPosition(0).hideOpenBtn();
            // The snapshot timer starts only after the non-Wi-Fi check lets playback go ahead.
            LivePreviewFragment.this.runWithWifiCheck(startAction);
          }
        }
      });
    }
  }

  private void initMenuViews(View view)
  {
    initSplitPopup(view);
    setupNetAdapterPopup();
    this.bottomBar = ((LinearLayout)view.findViewById(R.id.speed_menu));
    this.controlBarLayout = ((RelativeLayout)view.findViewById(R.id.menu_layout));
    // The control bar is brought to the front so the play window cannot cover it.
    this.controlBarLayout.bringToFront();
    this.contentIconThree = ((ImageView)view.findViewById(R.id.menu_split));
    this.contentIconThree.setOnClickListener(this);
    this.ivCapture = ((ImageView)view.findViewById(R.id.menu_record));
    this.ivCapture.setOnClickListener(this);
    this.captureButton = ((ImageView)view.findViewById(R.id.menu_capture));
    this.captureButton.setOnClickListener(this);
    this.cameraIcon = ((ImageView)view.findViewById(R.id.menu_playback));
    this.cameraIcon.setOnClickListener(this);
    this.autotrackButton = ((ImageView)view.findViewById(R.id.menu_autotrack));
    this.autotrackButton.setOnClickListener(this);
    // Each optional button is shown only when capabilities has the matching substring.
    // capabilities must be set before this method, or contains() throws.
    if (this.capabilities.contains("SmartTrack"))
      this.autotrackButton.setVisibility(0);
    else
      this.autotrackButton.setVisibility(8);
    this.cloudButton = ((ImageView)view.findViewById(R.id.menu_cloud));
    this.cloudButton.setOnClickListener(this);
    if (this.capabilities.contains("PTZ"))
      this.cloudButton.setVisibility(0);
    else
      this.cloudButton.setVisibility(8);
    this.audioButtonView = ((ImageView)view.findViewById(R.id.menu_fisheye));
    this.audioButtonView.setOnClickListener(this);
    if (this.capabilities.contains("FishEye"))
      this.audioButtonView.setVisibility(0);
    else
      this.audioButtonView.setVisibility(8);
    this.canvasChangeButton = ((ImageView)view.findViewById(R.id.menu_canvas_change));
    this.canvasChangeButton.setOnClickListener(this);
    this.captureButton2 = ((ImageView)view.findViewById(R.id.menu_rotate));
    this.captureButton2.setOnClickListener(this);
    this.captureBtn = ((ImageView)view.findViewById(R.id.menu_stream));
    this.captureBtn.setOnClickListener(this);
    this.alarmButton = ((ImageView)view.findViewById(R.id.menu_alarm));
    this.alarmButton.setOnClickListener(this);
    if (this.capabilities.contains("AlarmOut"))
      this.alarmButton.setVisibility(0);
    else
      this.alarmButton.setVisibility(8);
    this.netAdaptButton = ((ImageView)view.findViewById(R.id.menu_netadapt));
    this.netAdaptButton.setOnClickListener(this);
    this.soundButton = ((ImageView)view.findViewById(R.id.menu_sound));
    this.soundButton.setOnClickListener(this);
    this.talkIcon = ((ImageView)view.findViewById(R.id.menu_talk));
    this.talkIcon.setOnClickListener(this);
    this.talkIcon.setOnLongClickListener(new View.OnLongClickListener()
    {
      @Override
      public boolean onLongClick(View clickedView)
      {
        // A long press starts talk only when flagBt is clear and there is no alarm push event.
        if ((!LivePreviewFragment.this.flagBt) && (!LivePreviewFragment.this.alarmPushEvent))
        {
          LivePreviewFragment.this.startTalking();
        }
        // Returning false lets the normal click also fire after a long press.
        return false;
      }
    });
    this.alarmIcon = ((ImageView)view.findViewById(R.id.menu_color));
    this.alarmIcon.setOnClickListener(this);
    this.infoIcon = ((ImageView)view.findViewById(R.id.menu_wiper));
    this.infoIcon.setOnClickListener(this);
    if (this.capabilities.contains("Wiper"))
      this.infoIcon.setVisibility(0);
    else
      this.infoIcon.setVisibility(8);
    this.pirButton = ((ImageView)view.findViewById(R.id.menu_pir));
    this.pirButton.setOnClickListener(this);
    if (this.capabilities.contains("LightSound"))
      this.pirButton.setVisibility(0);
    else
      this.pirButton.setVisibility(8);
    final CustomHorizontalScrollView scrollView = (CustomHorizontalScrollView)view.findViewById(R.id.hscroll_layout);
    final ImageView leftPull = (ImageView)view.findViewById(R.id.leftpull);
    final ImageView rightPull = (ImageView)view.findViewById(R.id.rightpull);
    scrollView.setSmoothScrollingEnabled(true);
    scrollView.setHandler(this.handler);
    scrollView.setOnScrollStateChangedListener(new CustomHorizontalScrollView.OnScrollStateChangedListener()
    {
      @Override
      public void onScrollStateChanged(CustomHorizontalScrollView.ScrollType scrollType)
      {
        switch (scrollType)
        {
        case IDLE:
        case TOUCH_SCROLL:
          {
            Rect rect = new Rect();
            scrollView.getDrawingRect(rect);
            int right = rect.right;
            LivePreviewFragment.this.getScrollMidpoint(scrollView);
            int scrollX = scrollView.getScrollX();
            // Within 50 px of the left edge counts as the start. Every branch hides the left
            // arrow, and only the right arrow changes.
            if (scrollX <= 50)
            {
              leftPull.setVisibility(8);
              rightPull.setVisibility(0);
            }
            else if (right >= LivePreviewFragment.this.cachedWidth)
            {
              leftPull.setVisibility(8);
              rightPull.setVisibility(4);
            }
            else
            {
              leftPull.setVisibility(8);
              rightPull.setVisibility(0);
            }
            LogHelper.e("Scroll边缘", "" + scrollX, null);
            break;
          }
        default:
          break;
        }
      }
    });
  }

  private void switchToPtzMenu(final View button, final boolean skipCheck)
  {
    if ((skipCheck) || (!this.previewManager.isSelectedLocalCamera()))
    {
      final int index = this.playWindow.getSelectedWindowIndex();
      // A second tap on the selected button leaves PTZ mode and restores the normal layout.
      if (button.isSelected())
      {
        restoreControlLayout();
        stopPtzMode(true);
      }
      else if (this.previewManager.isSelectedStreamPlayed())
      {
        showProgressDialog(getActivity().getResources().getString(R.string.common_msg_get_cfg), false);
        new Thread(new Runnable()
        {
          @Override
          public void run()
          {
            LivePreviewFragment.this.sessionIndex = 0;
            if (!skipCheck)
              LivePreviewFragment.this.sessionIndex = LivePreviewFragment.this.previewManager.getPtzSupportType();
            LivePreviewFragment.this.handler.post(new Runnable()
            {
              @Override
              public void run()
              {
                LivePreviewFragment.this.dismissProgressDialog();
                if (LivePreviewFragment.this.sessionIndex == 5)
                {
                  LivePreviewFragment.this.showErrorToast(ErrorMessages.getErrorMessage(INetSDK.GetLastError(), LivePreviewFragment.this.getActivity()), 0);
                }
                else if (LivePreviewFragment.this.sessionIndex == 4)
                {
                  LivePreviewFragment.this.showTimedToast(R.string.common_msg_no_permission, 0);
                }
                else
                {
                  LivePreviewFragment.this.hideAllMenus();
                  // Zoom and fish-eye are stopped first, because PTZ replaces electronic zoom on
                  // this window.
                  LivePreviewFragment.this.stopZoomMode(false);
                  LivePreviewFragment.this.stopFishEyeMode(false);
                  LivePreviewFragment.this.playWindow.setIdentity(index);
                  LivePreviewFragment.this.playWindow.stopToolbarBtnFlash(index, 0, IWindowComponent.FlashMode.Normal);
                  LivePreviewFragment.this.playWindow.disableEZoom(index);
                  LivePreviewFragment.this.playWindow.enablePTZ(index);
                  LivePreviewFragment.this.isPtzActive = true;
                  if (LivePreviewFragment.this.playWindow.getPageCellNumber() == 1)
                  {
                    LivePreviewFragment.this.isSingleWindow = true;
                  }
                  else
                  {
                    LivePreviewFragment.this.isSingleWindow = false;
                    LivePreviewFragment.this.windowMaximized = true;
                    LivePreviewFragment.this.playWindow.maximizeWindow(index);
                  }
                  button.setSelected(true);
                  LivePreviewFragment.this.selectedButton = ((ImageView)button);
                  AnimationUtils.loadAnimation(LivePreviewFragment.this.activity, R.anim.menu_slide_right);
                  // The auto-hide timer stops so the PTZ panel is not hidden while the user is
                  // using it.
                  LivePreviewFragment.this.stopAutoHideTimer();
                  LivePreviewFragment.this.bottomPanel.setVisibility(8);
                  LivePreviewFragment.this.bottomBar2.setVisibility(8);
                  LivePreviewFragment.this.bottomPanel2.setVisibility(0);
                }
              }
            });
          }
        }).start();
      }
    }
  }

  private void toggleAutoTrack(LoginHandle loginHandle, int channel)
  {
    long handleValue = loginHandle.handle;
    for (int i = 0; i < this.analyseRuleInfo.nRuleCount; i++)
    {
      if (this.analyseRuleInfo.pRuleBuf[i].dwRuleType == 366)
      {
        CFG_IVS_LETRACK_INFO trackInfo = (CFG_IVS_LETRACK_INFO)this.analyseRuleInfo.pIvsRuleBuf[i];
        // The enable flag is flipped only when flagRuleSaved is set. Otherwise the rule is written
        // back with its current enable value.
        if (this.flagRuleSaved)
        {
          if (trackInfo.bRuleEnable)
            trackInfo.bRuleEnable = false;
          else
            trackInfo.bRuleEnable = true;
        }
        // Arm the rule for the whole day on every day of the week
        for (int day = 0; day < 7; day++)
        {
          for (int section = 0; section < 10; section++)
          {
            // Every one of the 10 sections on all 7 days is given the same full-day window, from
            // 00:00:00 to 23:59:59.
            trackInfo.stuTimeSection[day][section].dwRecordMask = 22;
            trackInfo.stuTimeSection[day][section].nBeginHour = 0;
            trackInfo.stuTimeSection[day][section].nBeginMin = 0;
            trackInfo.stuTimeSection[day][section].nBeginSec = 0;
            trackInfo.stuTimeSection[day][section].nEndHour = 23;
            trackInfo.stuTimeSection[day][section].nEndMin = 59;
            trackInfo.stuTimeSection[day][section].nEndSec = 59;
          }
        }
      }
    }
    // The whole rule set is written back, not just the auto-track rule, using the same key and
    // buffer size as the read.
    if (setDevConfig(this.analyseRuleKey, this.analyseRuleInfo, handleValue, channel, 1048576))
    {
      // The toggle toast below shows even when this follow-up call fails.
      if (!configureVideoAnalyse(loginHandle, channel))
        showTimedToast(R.string.auto_track_getting_failed, 0);
      // flagAnalyseEnabled flips after each successful write, and the message then stays for 20000
      // ms.
      if (this.flagAnalyseEnabled)
      {
        this.flagAnalyseEnabled = false;
        showTimedToast(R.string.auto_track_detect_off, 20000);
      }
      else
      {
        this.flagAnalyseEnabled = true;
        showTimedToast(R.string.auto_track_detect_on, 20000);
      }
      // flagRuleSaved is cleared only after a successful write, so a failed write keeps it set for
      // the next try.
      this.flagRuleSaved = false;
    }
    else
    {
      showTimedToast(R.string.device_function_control_failed, 0);
    }
    // The progress dialog is dismissed on every path. It is posted to the UI thread because this
    // method may run on a worker thread.
    getActivity().runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        LivePreviewFragment.this.dismissProgressDialog();
      }
    });
  }
}
