/*
 * Drives the recorded-video playback screen. It manages a PlayWindow of one or four cells, a date
 * seek bar with separate portrait and landscape copies, and menus for snapshot, local recording,
 * speed, single frame, fish-eye, audio, clip download and cloud storage. Channel ids of 1000000
 * and above are looked up through ChannelDao and DeviceDao, and lower ids through ChannelManager
 * and DeviceDbManager. Playback starts either through PlaybackControl with a DirectPBCamera or,
 * for cloud devices of type 5, through a per-window PlaybackController that searches records and
 * plays an RTSPCamera. Player, search and SDK callbacks are turned into handler messages so their
 * UI work runs on the main thread. onCreate must run parseArguments and handleArguments before
 * onCreateView, because initPlayWindow reads the PlaybackControl and the push flags they set.
 */
package com.mm.android.direct.cctv.playback;

import android.view.WindowManager;
import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.company.NetSDK.CB_fDataCallBack;
import com.company.NetSDK.CB_fMessageCallBack;
import com.company.NetSDK.CB_fTimeDownLoadPosCallBack;
import com.company.NetSDK.DEV_PLAY_RESULT;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.DirectPBCamera;
import com.mm.Api.RTSPCamera;
import com.mm.Api.Time;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.session.ProviderLocator;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.playback2.PlaybackController;
import com.mm.android.direct.cctv.playback3.RefreshListener;
import com.mm.android.direct.cctv.playback3.TimeSyncListener;
import com.mm.android.direct.cctv.playcontrol.PlayWindowControl;
import com.mm.android.direct.cctv.playcontrol.SwapColorWindowPolicy;
import com.mm.android.direct.cctv.preview.LivePreviewManager;
import com.mm.android.direct.cctv.push.PushEventsTabActivity;
import com.mm.android.direct.cloud.cloudpwd.CloudPwdDialogFragment;
import com.mm.android.direct.cloud.helper.CloudHelper;
import com.mm.android.direct.cloud.storage.CloudRecordQueryFragment;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.commonmodule.utility.StorageUtils;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.direct.commonmodule.widget.timebar.ClipRect;
import com.mm.android.direct.commonmodule.widget.timebar.DateSeekBar;
import com.mm.android.direct.config.GeneralPreferences;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.DeviceListPlaybackActivity;
import com.mm.android.direct.gdmssphone.MusicTool;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmssphone.baseclass.ArgumentHolder;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dialog.CommonChooseAlertDialog;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.eventbus.event.ProgressEvent;
import com.mm.android.mobilecommon.utils.ImageAnimUtils;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.buss.commonmodule.playback.ReplayRightCheckTask;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.TimeUtils;
import com.mm.uc.CellWindow;
import com.mm.uc.IWindowComponent;
import com.mm.uc.PlayWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaybackFragment extends BaseFragment implements View.OnClickListener, CB_fDataCallBack, CB_fMessageCallBack,
        CB_fTimeDownLoadPosCallBack, TimeSyncListener, RefreshListener, com.mm.android.direct.cctv.playback.PlaybackController, DateSeekBar.OnSeekBarChangeListener,
        CCTVMainActivity.ExitCallback, ReplayRightCheckTask.ResultCallback
{

    /**
     * Handler message codes. sendMessageToHandler puts the window index in arg1 and a display or
     * error text in obj. It never sets arg2, so arg2 reads as 0 in every case the handler sees.
     */
    private static final int MSG_PLAY_START = 102;
    private static final int MSG_PLAY_ERROR = 103;
    private static final int MSG_RECORD_STOP = 106;
    private static final int MSG_RTSP_SUCCESS = 108;
    private static final int MSG_RTSP_ERROR = 109;
    private static final int MSG_SEARCH_ERROR = 110;
    private static final int MSG_RTSP_PLAYED = 112;
    private static final int MSG_CLOUD_PWD_ERROR = 113;
    private static final int MSG_PLAY_NEXT = 114;

    /**
     * Most controls exist twice. The plain field belongs to the portrait layout and the Hor field
     * to the landscape overlay, and the state changes below are applied to both copies so that
     * rotating shows the same state.
     */
    private ImageView frameButton;
    private ImageView frameButtonHor;
    private ImageView fastButton;
    private ImageView fastButtonHor;
    private ImageView slowButton;
    private ImageView slowButtonHor;
    private View cloudStorageButton;
    /**
     * Drop target shown while a window is dragged. The selected state of its content view records
     * whether the drag has reached it; onMovingWindow sets that state and onMoveWindowEnd reads
     * it.
     */
    private PopupWindow deletePopup;
    private PlayWindow playWindow;
    private Animation hideAnimation;
    private Animation showAnimation;
    /**
     * AutoHideThread reads these two fields on its own thread. Its loop ends when the flag drops
     * or when the field no longer points at that thread, which lets stopAutoHide retire a thread
     * without interrupting it.
     */
    private volatile boolean autoHideRunning;
    private volatile Thread autoHideThread;
    /**
     * Set in onExit and onDestroy. The start runnables posted by handlePushArguments check it, so
     * they do nothing if they run after teardown.
     */
    private boolean destroyed;
    /**
     * Clip bounds chosen with markCutStart and markCutStop, kept three ways: as seek-bar progress
     * for the order check, as Date for the 1800 second length check, and as NET_TIME for the SDK
     * download in startCutDownload.
     */
    private NET_TIME cutStartTime;
    private NET_TIME cutEndTime;
    private float cutStartProgress;
    private float cutStopProgress;
    /**
     * Created in parseArguments during onCreate. initPlayWindow registers it as the PlayWindow's
     * window and player listener, so it must exist before onCreateView runs.
     */
    protected PlaybackControl playbackController;
    private Date cutStartDate;
    private Date cutEndDate;
    /**
     * Last display or error text from a play result. While it is still null, the single-frame
     * button does nothing on window 0.
     */
    private String currentPlayName;
    /**
     * The launch flags are read from the fragment arguments in parseArguments. onResume consumes
     * isPlaybackOneHour once and then plays initialChannelId for the past hour.
     */
    private boolean isAlarmBoxPushEvent;
    private boolean isPlaybackOneHour;
    private int initialChannelId;
    private View cloudStorageLayout;
    private PlaybackController playbackManager;
    /**
     * Last progress computed for an RTSP window in onPlayerTime. onSeekTo moves the bar back to
     * this value when the controller rejects a seek.
     */
    protected float lastSeekProgress;
    /**
     * Holds one PlaybackController per window index for cloud RTSP playback. playCloudChannel and
     * playDoorChannels replace the entry each time they start that window, and the map itself is
     * created in onCreateView.
     */
    private Map<Integer, PlaybackController> playbackTasks;
    private View controlScrollLayout;
    private CornerRectImageView snapPicture;
    /**
     * Records where the last corner thumbnail came from: true after a finished recording
     * (MSG_RECORD_STOP), false after a snapshot (onPlayStateChanged). The thumbnail's touch
     * handler chooses its launch extra from this value.
     */
    private boolean hasSnapshot;
    private LinearLayout menuLayout;
    private RelativeLayout horizontalControlLayout;
    private LinearLayout mainMenuLayout;
    private LinearLayout cutMenuLayout;
    private ImageView menuCloseButton;
    private ImageView menuCloseButtonHor;
    private ImageView cameraButton;
    private ImageView cameraButtonHor;
    private ImageView recordButton;
    private ImageView recordButtonHor;
    private ImageView soundButton;
    private ImageView soundButtonHor;
    private ImageView fishEyeButton;
    private ImageView fishEyeButtonHor;
    private ImageView cutButton;
    private ImageView cutStartButton;
    private ImageView cutStopButton;
    private Button selectButton;
    private Button backButton;
    private Button manageButton;
    private View horizontalLayout;
    private DateSeekBar seekBar;
    private DateSeekBar seekBarHor;
    private ImageView playButton;
    private ImageView playButtonHor;
    /**
     * Loaded from the dss_config preferences in parseArguments and passed with each snapshot
     * request.
     */
    protected int captureMode = 0;
    /**
     * True when the display is at least as tall as it is wide. onCreateView and
     * onConfigurationChanged update it, and every landscape-only action checks it first.
     */
    protected boolean isPortrait = true;
    private boolean isPushEvent = false;
    /**
     * Seconds counted by AutoHideThread since the last interaction. startAutoHide, stopAutoHide
     * and delayAutoHide reset it, and when it reaches 5 the landscape overlay slides away.
     */
    private int mHideCounter = 0;
    /**
     * Record type per window index 0 to 3, and -100 until a channel is opened. refreshWindowState
     * maps 0, 1, 2, 3 and -1 to seek-bar fill colours, and startCutDownload sends -1 to the SDK as
     * 0.
     */
    private int[] playbackTypes = new int[] { -100, -100, -100, -100 };
    /**
     * Channel id per window as last opened, and -100 until set. startCutDownload uses it to find
     * the device; ids of 1000000 and above go through the DAOs, lower ids through DeviceDbManager.
     */
    private int[] channelIds = new int[] { -100, -100, -100, -100 };
    /**
     * Both maps are keyed by the SDK download handle and guarded by locking downloadFileNames.
     * startCutDownload fills them on its worker thread. The download progress callback reads the
     * file name and, once the download is done, removes the login handle so it can log it out.
     */
    private HashMap<Long, String> downloadFileNames = new HashMap<>();
    private HashMap<Long, Long> downloadLoginHandles = new HashMap<>();
    /**
     * Maps a window index to the device-channel text or error text from its latest play result.
     * This text is passed as the title to speed changes and written to the toolbar after a frame
     * step.
     */
    private SparseArray<String> windowNames = new SparseArray<>();
    /**
     * A window's flag is true from the moment it is asked to start until its play, search or
     * failure result arrives. onPageChange reapplies the progress state to windows whose flag is
     * still set.
     */
    private boolean[] windowLoading = { false, false, false, false };
    /**
     * Set when the cloud button is pressed before the cloud query is over. Whichever comes first,
     * the CODE_QUERY_OVER event or the 10 second sleeper thread, finds it true, clears it and
     * acts; the other then finds it false and does nothing.
     */
    private boolean waitingCloudState = false;
    /**
     * Main-thread handler fed by sendMessageToHandler. Messages are dropped while the fragment is
     * not visible, so results that arrive in the background leave windowLoading and windowNames
     * unchanged. Runnables sent with handler.post do not go through handleMessage and run
     * regardless of visibility.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            if (PlaybackFragment.this.isVisible()) {
                switch (msg.what) {
                //视频播放成功
                case MSG_PLAY_START: {
                    // A successful start while auto playback is on and the network is neither
                    // Wi-Fi nor absent repeats the mobile-data toast.
                    if (getActivity() != null && GeneralPreferences.getInstance(getActivity()).isAutoPlayback()
                            && !NetworkUtils.isWifiOrNoNetwork(getActivity())) {
                        showToastById(R.string.non_wifi_play_tip);
                    }
                    int winIndex = msg.arg1;
                    String message = (String) msg.obj;
                    // Marks the window as playing in PlaybackControl, syncs the play icon and seek
                    // bar, and only then stores the title for later speed changes and frame steps.
                    playbackController.onWindowPlaying(winIndex, message);
                    updatePlayButtonIcon(winIndex);
                    refreshWindowState(winIndex, false);
                    windowNames.put(winIndex, message);
                    currentPlayName = message;
                    // The completion listener is a shared static hook. It is told about both
                    // successful and failed direct starts.
                    if (PlaybackCallbacks.completionListener != null) {
                        PlaybackCallbacks.completionListener.onCompleted();
                    }
                    windowLoading[winIndex] = false;
                    break;
                }
                case MSG_PLAY_ERROR: {
                    int winIndex = msg.arg1;
                    String message = (String) msg.obj;
                    // A failed direct start stops the stream and shows the error text in the
                    // window. The loading flag is cleared so that a page change no longer shows
                    // progress there.
                    playbackController.stopStream(winIndex, message);
                    currentPlayName = message;
                    windowNames.put(winIndex, message);
                    if (PlaybackCallbacks.completionListener != null) {
                        PlaybackCallbacks.completionListener.onCompleted();
                    }
                    windowLoading[winIndex] = false;
                    break;
                }
                case MSG_RECORD_STOP: {
                    int winIndex = msg.arg1;
                    String message = (String) msg.obj;
                    // When the window carries a recordSnapshotPath flag, that image flies from the
                    // selected cell to the corner thumbnail, and hasSnapshot marks the thumbnail
                    // as coming from a recording.
                    String snapShotPath = (String) playWindow.getFlag(winIndex, "recordSnapshotPath");
                    if (snapShotPath != null) {
                        hasSnapshot = true;
                        if (getActivity() != null) {
                            CellWindow cellWindow = playWindow.getWindow(playWindow.getSelectedWindowIndex());
                            ImageAnimUtils.flyImageToCorner(getActivity(), snapShotPath, snapPicture, cellWindow.getX(),
                                    cellWindow.getY(), cellWindow.getWidth(), cellWindow.getHeight());
                        }
                    }
                    // Stops the flashing of toolbar button 1 in this window. A non-null text,
                    // which onRecordStop supplies only for a non-zero stop type, is then shown as
                    // a toast.
                    playWindow.stopToolbarBtnFlash(winIndex, 1, IWindowComponent.FlashMode.Normal);
                    if (message != null) {
                        showToast(message);
                    }
                    // onOperationResult freezes seeking on the selected window while it records,
                    // so the end of that recording unfreezes both bars.
                    if (winIndex == playWindow.getSelectedWindowIndex()) {
                        seekBar.setCanTouch(true);
                        seekBarHor.setCanTouch(true);
                    }
                    break;
                }
                // Only repeats the mobile-data toast. The window is marked as playing later, when
                // onStreamPlayed sends MSG_RTSP_PLAYED.
                case MSG_RTSP_SUCCESS:
                    if (getActivity() != null && GeneralPreferences.getInstance(getActivity()).isAutoPlayback()
                            && !NetworkUtils.isWifiOrNoNetwork(getActivity())) {
                        showToastById(R.string.non_wifi_play_tip);
                    }
                    break;
                case MSG_RTSP_ERROR: {
                    int winIndex = msg.arg1;
                    String message = (String) msg.obj;
                    // An RTSP failure stops the player and offers refresh with the error text;
                    // showRefresh receives arg2, which is 0 here. State 4 in updatePlayIconByState
                    // shows the play image.
                    playWindow.stopAsync(winIndex);
                    playbackController.showRefresh(winIndex, message, msg.arg2);
                    currentPlayName = message;
                    windowNames.put(winIndex, message);
                    updatePlayIconByState(4);
                    break;
                }
                //设备无录像
                case MSG_SEARCH_ERROR: {
                    int winIndex = msg.arg1;
                    String message = (String) msg.obj;
                    // A search error offers refresh and shows the play image, like an RTSP error,
                    // but does not stop the player first.
                    playbackController.showRefresh(winIndex, message, msg.arg2);
                    currentPlayName = message;
                    windowNames.put(winIndex, message);
                    updatePlayIconByState(4);
                    break;
                }
                // Does the same bookkeeping as MSG_PLAY_START for RTSP windows, but without the
                // mobile-data toast and without notifying the completion listener.
                case MSG_RTSP_PLAYED: {
                    int winIndex = msg.arg1;
                    String message = (String) msg.obj;
                    playbackController.onWindowPlaying(winIndex, message);
                    updatePlayButtonIcon(winIndex);
                    refreshWindowState(winIndex, false);
                    windowNames.put(winIndex, message);
                    currentPlayName = message;
                    windowLoading[winIndex] = false;
                    break;
                }
                case MSG_CLOUD_PWD_ERROR: {
                    int winIndex = msg.arg1;
                    String message = (String) msg.obj;
                    playWindow.stopAsync(winIndex);
                    // The lock state receives the text and arg2 joined by &&, so a message M
                    // arrives as M&&0. For RTSP windows, onClickLock then opens the cloud password
                    // dialog.
                    playbackController.applyWindowState(PlayWindowControl.WIN_STATES.LOCK, winIndex, message + "&&" + msg.arg2);
                    currentPlayName = message;
                    windowNames.put(winIndex, message);
                    break;
                }
                //播放下一段录像
                case MSG_PLAY_NEXT: {
                    int winIndex = msg.arg1;
                    // Any local recording of the finished segment is stopped before moving on. The
                    // window then shows its render view and progress state, and the controller
                    // advances its segment index by one and plays that segment.
                    if (playWindow.isRecording(winIndex)) {
                        playbackController.stopRecording(winIndex, 1);
                    }
                    playWindow.showPlayRander(winIndex);
                    playbackController.applyWindowState(PlayWindowControl.WIN_STATES.PROGRESS, winIndex, null);
                    windowLoading[winIndex] = true;
                    PlaybackController controller = playbackTasks.get(winIndex);
                    // The controller is the entry stored by playCloudChannel or playDoorChannels;
                    // both store it before addRtspCamera puts the RTSPCamera that leads here.
                    controller.setCurrentIndex(controller.getCurrentIndex() + 1);
                    controller.playNext();
                    break;
                }
                default:
                    break;
                }
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Greys out frame step, slow, fast and clip download when the selected window holds a cloud
     * channel whose device row has type 5, the same case that playFromBundle sends through
     * playCloudChannel. Any other window, including one with no cloudDeviceState flag, gets these
     * buttons enabled at full opacity.
     */
    private void updateControlsEnabled() {
        boolean disable = false;
        PlaybackParams playbackParams = (PlaybackParams) playWindow.getFlag(playWindow.getSelectedWindowIndex(), "cloudDeviceState");
        if (playbackParams != null && playbackParams.isCloudDevice()) {
            ChannelEntity channelEntity = ChannelDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3))
                    .getChannelEntityById(playbackParams.getChannelId() - 1000000);
            DeviceEntity deviceEntity = channelEntity == null ? null
                    : DeviceDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3))
                    .getDeviceBySN(channelEntity.getDeviceSN());
            if (deviceEntity != null && deviceEntity.getDeviceType() == 5) {
                disable = true;
            }
        }
        if (disable) {
            frameButton.setEnabled(false);
            frameButtonHor.setEnabled(false);
            slowButton.setEnabled(false);
            slowButtonHor.setEnabled(false);
            fastButton.setEnabled(false);
            fastButtonHor.setEnabled(false);
            cutButton.setEnabled(false);
            frameButton.setAlpha(0.5f);
            frameButtonHor.setAlpha(0.5f);
            slowButton.setAlpha(0.5f);
            slowButtonHor.setAlpha(0.5f);
            fastButton.setAlpha(0.5f);
            fastButtonHor.setAlpha(0.5f);
            cutButton.setAlpha(0.5f);
        } else {
            frameButton.setEnabled(true);
            frameButtonHor.setEnabled(true);
            slowButton.setEnabled(true);
            slowButtonHor.setEnabled(true);
            fastButton.setEnabled(true);
            fastButtonHor.setEnabled(true);
            cutButton.setEnabled(true);
            frameButton.setAlpha(1f);
            frameButtonHor.setAlpha(1f);
            slowButton.setAlpha(1f);
            slowButtonHor.setAlpha(1f);
            fastButton.setAlpha(1f);
            fastButtonHor.setAlpha(1f);
            cutButton.setAlpha(1f);
        }
    }

    /**
     * Enables the cloud-storage button only for a cloud channel, and shows it at half opacity
     * otherwise. With no camera in the selected window the stored channel id decides; with a
     * camera the cloudDeviceState flag decides, and a missing flag counts as not cloud.
     */
    private void updateGoCloudButton() {
        boolean isPlayCloudChannel;
        if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) == null) {
            int channelId = playWindow.getChannelId(playWindow.getSelectedWindowIndex());
            LogHelper.d("blue", "camera channelId = " + channelId, null);
            //云端通道的ID从1000000开始
            isPlayCloudChannel = (channelId >= 1000000);
        } else {
            PlaybackParams playbackParams = (PlaybackParams) playWindow.getFlag(playWindow.getSelectedWindowIndex(), "cloudDeviceState");
            if (playbackParams != null) {
                isPlayCloudChannel = playbackParams.isCloudDevice();
                LogHelper.d("blue", "channelId = " + playbackParams.getChannelId(), null);
            } else {
                isPlayCloudChannel = false;
            }
        }
        if (isPlayCloudChannel) {
            cloudStorageButton.setEnabled(true);
            cloudStorageButton.setAlpha(1.0F);
        } else {
            cloudStorageButton.setEnabled(false);
            cloudStorageButton.setAlpha(0.5F);
        }
    }

    /**
     * Opens the cloud record query for the selected window's channel when its ChannelEntity has
     * cloud state 2, and otherwise offers the purchase page. As in updateGoCloudButton, the id
     * comes from the window when it has no camera and from the cloudDeviceState flag when it has
     * one.
     */
    private void openCloudStorage() {
        boolean isPlayCloudChannel;
        ChannelEntity channelEntity;
        if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) == null) {
            int channelId = playWindow.getChannelId(playWindow.getSelectedWindowIndex());
            LogHelper.d("blue", "camera channelId = " + channelId, null);
            channelEntity = ChannelDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3))
                    .getChannelEntityById(channelId - 1000000);
            isPlayCloudChannel = (channelEntity != null && channelEntity.getCloudState() == 2);
        } else {
            int channelId = ((PlaybackParams) playWindow.getFlag(playWindow.getSelectedWindowIndex(), "cloudDeviceState")).getChannelId();
            channelEntity = ChannelDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3))
                    .getChannelEntityById(channelId - 1000000);
            isPlayCloudChannel = (channelEntity != null && channelEntity.getCloudState() == 2);
        }
        if (isPlayCloudChannel) {
            // CCTVMainActivity and DoorActivity open the query themselves. PushEventsTabActivity
            // hides its top bar and gets CloudRecordQueryFragment swapped into its content, with
            // the channel number as text and parent index 2. Any other host does nothing.
            if (getActivity() instanceof CCTVMainActivity) {
                ((CCTVMainActivity) getActivity()).openCloudRecordQuery(channelEntity.getDeviceSN(), "" + channelEntity.getNum(), 1);
            } else if (getActivity() instanceof DoorActivity) {
                ((DoorActivity) getActivity()).showCloudRecordQuery(channelEntity.getDeviceSN(), "" + channelEntity.getNum(), 1);
            } else if (getActivity() instanceof PushEventsTabActivity) {
                ((PushEventsTabActivity) getActivity()).setTopBarVisible(false);
                Fragment fragment = new CloudRecordQueryFragment();
                Bundle args = new Bundle();
                args.putString("CHANNEL_INDEX", "" + channelEntity.getNum());
                args.putString("DEVICE_SNCODE", channelEntity.getDeviceSN());
                args.putInt("CLOUD_STORAGE_PARENT_INDEX", 2);
                fragment.setArguments(args);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_content, fragment, "tag_CloudRecordQueryFragment");
                // commitAllowingStateLoss lets the swap go through even if the activity has
                // already saved its state.
                transaction.commitAllowingStateLoss();
            }
        } else {
            // The purchase page needs the entity. When the channel row is missing, the confirm
            // button opens nothing.
            final ChannelEntity entity = channelEntity;
            new CommonAlertDialog.Builder(getActivity())
                    .setMessage(R.string.cloud_no_package_tips)
                    .setCancelable(false)
                    .setConfirmButton(R.string.cloud_no_package_go_buy, new CommonAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            if (entity != null) {
                                CloudHelper.openBuyPage(PlaybackFragment.this.getActivity(), entity.getNum(), entity.getDeviceSN());
                            }
                        }
                    })
                    .setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Turns cloud record spans into seek-bar clips, measured in whole seconds from date. With date
     * at midnight, a record from 01:00 to 01:30 gives ClipRect(3600, 5400). Null input returns
     * null and an empty list returns an empty result.
     */
    private ArrayList<ClipRect> buildClipRects(ArrayList<RecordInfo> recordInfos, Date date) {
        if (recordInfos == null) {
            return null;
        }
        ArrayList<ClipRect> clipRects = new ArrayList<>();
        for (RecordInfo info : recordInfos) {
            long startSeconds = (info.getStartTime() - date.getTime()) / 1000L;
            long endSeconds = (info.getEndTime() - date.getTime()) / 1000L;
            clipRects.add(new ClipRect(startSeconds, endSeconds));
        }
        return clipRects;
    }

    /**
     * Does the same conversion for SDK record entries, whose NET_TIME bounds pass through
     * TimeUtils.netTimeToDate first.
     */
    private ArrayList<ClipRect> buildNetClipRects(List<NET_RECORDFILE_INFO> records, Date date) {
        if (records == null) {
            return null;
        }
        ArrayList<ClipRect> clipRects = new ArrayList<>();
        for (NET_RECORDFILE_INFO record : records) {
            long startSeconds = (TimeUtils.netTimeToDate(record.starttime).getTime() - date.getTime()) / 1000L;
            long endSeconds = (TimeUtils.netTimeToDate(record.endtime).getTime() - date.getTime()) / 1000L;
            clipRects.add(new ClipRect(startSeconds, endSeconds));
        }
        return clipRects;
    }

    /**
     * Puts an encrypted RTSPCamera for the device SN and channel number into the window, replacing
     * what was there. The pre-shared key is Md5Utils.makeKey of the device's cloud password when
     * that password is non-null and non-empty, and of the SN otherwise. The password is masked in
     * the log.
     */
    private void addRtspCamera(int winIndex, String deviceSN, int channelNum) {
        DeviceEntity deviceEntity = DeviceDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceSN);
        String defaultKey = Md5Utils.makeKey(deviceSN);
        String psk = deviceEntity.getCloudFreePwd() != null && !"".equals(deviceEntity.getCloudFreePwd())
                ? Md5Utils.makeKey(deviceEntity.getCloudFreePwd()) : defaultKey;
        LogHelper.d("blue", "encryptMode: " + deviceEntity.getEncryptMode(), null);
        LogHelper.d("blue", "CloudFreePwd: " + (deviceEntity.getCloudFreePwd() != null ? "***" : null), null);
        RTSPCamera rtspCamera = new RTSPCamera();
        rtspCamera.setRtspURL("");
        rtspCamera.setEncrypt(true);
        rtspCamera.setPsk(psk);
        rtspCamera.setSn(deviceSN);
        rtspCamera.setChannelNum(channelNum);
        playWindow.addCamera(winIndex, rtspCamera);
    }

    /**
     * Redraws the seek bars for winIndex, but only when it is the selected window. The fill colour
     * follows playbackTypes. Then an empty window resets the bars, an RTSP window takes its clips
     * from its PlaybackController, a direct window with a winCell PlaybackState takes them from
     * that state, and any other window resets. Only the bar for the current orientation is filled.
     */
    private void refreshWindowState(final int winIndex, final boolean fromStart) {
        if (winIndex == playWindow.getSelectedWindowIndex()) {
            if (playbackTypes[winIndex] == 0) {
                seekBar.setFillColoe(getResources().getColor(R.color.color_common_control_normal_video_bg));
                seekBarHor.setFillColoe(getResources().getColor(R.color.color_common_control_normal_video_bg));
            } else if (playbackTypes[winIndex] == 1) {
                seekBar.setFillColoe(getResources().getColor(R.color.color_common_control_alarm_video_bg));
                seekBarHor.setFillColoe(getResources().getColor(R.color.color_common_control_alarm_video_bg));
            } else if (playbackTypes[winIndex] == 2) {
                seekBar.setFillColoe(getResources().getColor(R.color.color_common_control_motion_detect_video_bg));
                seekBarHor.setFillColoe(getResources().getColor(R.color.color_common_control_motion_detect_video_bg));
            } else if (playbackTypes[winIndex] == -1) {
                seekBar.setFillColoe(getResources().getColor(R.color.color_common_control_all_video_bg));
                seekBarHor.setFillColoe(getResources().getColor(R.color.color_common_control_all_video_bg));
            } else if (playbackTypes[winIndex] == 3) {
                seekBar.setFillColoe(getResources().getColor(R.color.color_common_control_smart_video_bg));
                seekBarHor.setFillColoe(getResources().getColor(R.color.color_common_control_smart_video_bg));
            }
            if (seekBar != null && seekBarHor != null) {
                if (!playWindow.isCameraExist(winIndex)) {
                    seekBar.setWinIndex(winIndex);
                    seekBarHor.setWinIndex(winIndex);
                    resetPlayIcons();
                } else if (playWindow.getCamera(winIndex) instanceof RTSPCamera) {
                    // Posted to the handler so the bar update runs on the main thread. fromStart,
                    // set by onCloudPlayFinished, forces the RTSP view back to the first record.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            PlaybackController controller = playbackTasks.get(winIndex);
                            ArrayList<RecordInfo> recordList = controller.getRecordList();
                            if (recordList != null && recordList.size() > 0) {
                                // The bar starts at the current segment unless isReplayShow picks
                                // the first one. Example: records from 08:00 to 10:00, controller
                                // date at midnight and index 0 give totalTime 7200, a scale of
                                // SCALE_LENGTH/7200 and progress 28800 seconds.
                                int currentIndex = !fromStart ? controller.getCurrentIndex() : 0;
                                long startTime = recordList.get(!playWindow.isReplayShow(winIndex) ? currentIndex : 0).getStartTime();
                                long totalTime = (recordList.get(recordList.size() - 1).getEndTime() - startTime) / 1000L;
                                // A zero-length span becomes 1 so the scale division stays finite.
                                long total = totalTime == 0L ? 1L : totalTime;
                                float scale = (float) DateSeekBar.SCALE_LENGTH / total;
                                float progress = (startTime - controller.getDate().getTime()) / 1000.0F;
                                ArrayList<ClipRect> clipRects = buildClipRects(recordList, controller.getDate());
                                if (isPortrait) {
                                    seekBar.setWinIndex(winIndex);
                                    seekBar.setStartDate(controller.getDate());
                                    seekBar.setClipRects(clipRects);
                                    seekBar.setScale(scale);
                                    seekBar.setProgress(progress);
                                } else {
                                    seekBarHor.setWinIndex(winIndex);
                                    seekBarHor.setStartDate(controller.getDate());
                                    seekBarHor.setClipRects(clipRects);
                                    seekBarHor.setScale(scale);
                                    seekBarHor.setProgress(progress);
                                }
                            }
                        }
                    });
                } else if (playWindow.getFlag(winIndex, "winCell") != null) {
                    // The stored PlaybackState holds the SDK record list, its day origin, a play
                    // rate and the progress. The play rate is the value onProgressChanged last
                    // stored, and it is fed back to setScale here.
                    final PlaybackState playBackState = (PlaybackState) playWindow.getFlag(winIndex, "winCell");
                    if (playBackState == null) {
                        seekBar.setWinIndex(winIndex);
                        seekBarHor.setWinIndex(winIndex);
                        resetPlayIcons();
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<ClipRect> clipRects = buildNetClipRects((List) playBackState.getRecords(), playBackState.getDate());
                                if (isPortrait) {
                                    seekBar.setWinIndex(winIndex);
                                    seekBar.setStartDate(playBackState.getDate());
                                    seekBar.setClipRects(clipRects);
                                    seekBar.setScale(playBackState.getPlayRate());
                                    seekBar.setProgress(playBackState.getProgress());
                                } else {
                                    seekBarHor.setWinIndex(winIndex);
                                    seekBarHor.setStartDate(playBackState.getDate());
                                    seekBarHor.setClipRects(clipRects);
                                    seekBarHor.setScale(playBackState.getPlayRate());
                                    seekBarHor.setProgress(playBackState.getProgress());
                                }
                            }
                        });
                    }
                } else {
                    resetPlayIcons();
                }
            }
        }
    }

    /**
     * Adds a DirectPBCamera for a direct or cloud channel, with begin and end converted to epoch
     * seconds and login parameters built from the device and its password. Cloud rows are found by
     * offset id and then by device SN; a missing channel or device leaves the window without a new
     * camera.
     */
    private void addPlaybackCamera(int winIndex, boolean isCloud, int channelId, int streamType, NET_TIME beginTime, NET_TIME finishTime) {
        ChannelInfo channelInfo;
        Device device;
        if (isCloud) {
            ChannelEntity channelEntity = ChannelDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3))
                    .getChannelEntityById(channelId - 1000000);
            if (channelEntity == null) {
                return;
            }
            channelInfo = channelEntity.toChannel();
            DeviceDao deviceDao = DeviceDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3));
            if (deviceDao.getDeviceBySN(channelInfo.getEntity().getDeviceSN()) == null) {
                return;
            }
            device = deviceDao.getDeviceBySN(channelInfo.getEntity().getDeviceSN()).toDevice();
        } else {
            channelInfo = ChannelManager.getInstance().getChannelById(channelId);
            device = DeviceDbManager.getInstance().getDeviceByChannelId(channelId);
        }
        if (channelInfo != null && device != null) {
            DirectPBCamera camera = new DirectPBCamera();
            camera.channel = channelInfo.getNumber();
            camera.streamType = streamType;
            camera.beginTime = TimeUtils.netTimeToEpochSeconds(beginTime);
            camera.endTime = TimeUtils.netTimeToEpochSeconds(finishTime);
            camera.loginParam = LivePreviewManager.toLoginParam(device, device.getPassWord());
            playWindow.addCamera(winIndex, camera);
        }
    }

    /**
     * Starts playback in the selected window from a bundle holding channelId, playbackType and
     * time bounds, such as the one onResume builds for the one-hour launch. Type and id are stored
     * first. A cloud id whose device has type 5 loses its old camera, gets type -1 and goes
     * through playCloudChannel. Other cloud ids and all direct ids go through
     * playChannelFromBundle, and a cloud id with no channel row plays nothing.
     */
    private void playFromBundle(Bundle bundle) {
        playbackTypes[playWindow.getSelectedWindowIndex()] = bundle.getInt("playbackType");
        channelIds[playWindow.getSelectedWindowIndex()] = bundle.getInt("channelId", -1);
        if (!bundle.isEmpty()) {
            if (bundle.getInt("channelId", -1) >= 1000000) {
                ChannelEntity channelEntity = ChannelDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3))
                        .getChannelEntityById(bundle.getInt("channelId", -1) - 1000000);
                DeviceDao deviceDao = DeviceDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3));
                if (channelEntity != null) {
                    DeviceEntity deviceEntity = deviceDao.getDeviceBySN(channelEntity.getDeviceSN());
                    if (deviceEntity != null && deviceEntity.getDeviceType() == 5) {
                        playWindow.removeCamera(playWindow.getSelectedWindowIndex());
                        playbackTypes[playWindow.getSelectedWindowIndex()] = -1;
                        playCloudChannel(bundle);
                    } else {
                        playChannelFromBundle(bundle);
                    }
                }
            } else {
                playChannelFromBundle(bundle);
            }
        }
    }

    /**
     * Builds the UI in the order later steps depend on: title buttons, window, popup, then both
     * control sets, so that applyOrientation finds every view. The hide-animation listener
     * finishes a landscape hide by setting the overlay GONE and stopping the timer.
     */
    private void initViews(View view) {
        initTitleButtons(view);
        initPlayWindow(view);
        initDeletePopup();
        setupControlButtons(view);
        setupMenuButtons(view);
        setupHorizontalControls(view);
        controlScrollLayout = view.findViewById(R.id.playback_control_scroll_layout);
        applyOrientation();
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isPortrait) {
                    horizontalControlLayout.setVisibility(View.GONE);
                    stopAutoHide();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
        initSnapPicture(view);
    }

    /**
     * Also clears the selected state, so the next drag starts unselected.
     */
    private void dismissPopup(PopupWindow popupWindow) {
        if ((popupWindow != null) && (popupWindow.isShowing())) {
            popupWindow.dismiss();
            popupWindow.getContentView().setSelected(false);
        }
    }

    /**
     * Gates a playback start on the network type. On Wi-Fi or with no network the runnable runs at
     * once. On another network it runs with a toast when auto playback is on, and otherwise only
     * if the user confirms in showNonWifiDialog.
     */
    private void runIfWifiAllowed(Runnable runnable) {
        if (!NetworkUtils.isWifiOrNoNetwork(getActivity())) {
            if (!GeneralPreferences.getInstance(getActivity()).isAutoPlayback()) {
                showNonWifiDialog(runnable);
            } else {
                showToastById(R.string.non_wifi_play_tip);
                runnable.run();
            }
        } else {
            runnable.run();
        }
    }

    /**
     * Removes a leftover snapshot after a failed download; a file that does not exist is ignored.
     */
    private void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Moves a callback result onto the main thread. Only what, arg1 and obj are filled in.
     */
    private void sendMessageToHandler(int winIndex, String str, int msgCode) {
        Message msg = handler.obtainMessage();
        msg.what = msgCode;
        msg.arg1 = winIndex;
        msg.obj = str;
        handler.sendMessage(msg);
    }

    /**
     * For push and alarm-box launches, schedules playback of the argument channel in window 0, the
     * only cell initPlayWindow creates in that mode. isPushEvent is stored here, before
     * onCreateView reads it. The start itself is posted, so it runs after onCreate returns; it
     * checks destroyed and a null playWindow first.
     */
    private void handlePushArguments(final Bundle args) {
        isPushEvent = args.getBoolean("isPushEvent", false);
        if (isPushEvent) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        LogHelper.d("PlaybackFragment", "open push", null);
                        // Push playback is recorded as type -1 in window 0, and the cell's open
                        // button is hidden.
                        playbackTypes[0] = -1;
                        channelIds[0] = args.getInt("channelId", -1);
                        int channelId = args.getInt("channelId", -1);
                        if (playWindow != null) {
                            playWindow.getWindowByPosition(0).hideOpenBtn();
                        }
                        // Same routing as playFromBundle: a cloud device of type 5 goes through
                        // the RTSP search, and any other device goes through
                        // playChannelFromBundle. A cloud id with no channel row plays nothing.
                        if (channelId >= 1000000) {
                            ChannelEntity channelEntity = ChannelDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3))
                                    .getChannelEntityById(channelId - 1000000);
                            DeviceDao deviceDao = DeviceDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3));
                            if (channelEntity != null) {
                                // As in playFromBundle, a missing device row uses direct playback.
                                DeviceEntity deviceEntity = deviceDao.getDeviceBySN(channelEntity.getDeviceSN());
                                if (deviceEntity != null && deviceEntity.getDeviceType() == 5) {
                                    channelIds[0] = args.getInt("channelId", -1);
                                    playCloudChannel(args);
                                } else {
                                    playChannelFromBundle(args);
                                }
                            }
                        } else {
                            playChannelFromBundle(args);
                        }
                    } else {
                        LogHelper.d("PlaybackFragment", "already destroyed", null);
                    }
                }
            });
        }
        // Alarm-box pushes skip the cloud check and always go through playChannelFromBundle.
        if (isAlarmBoxPushEvent) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        LogHelper.d("PlaybackFragment", "open alarmbox push", null);
                        playbackTypes[0] = -1;
                        channelIds[0] = args.getInt("channelId", -1);
                        if (playWindow != null) {
                            playWindow.getWindowByPosition(0).hideOpenBtn();
                        }
                        playChannelFromBundle(args);
                    } else {
                        LogHelper.d("PlaybackFragment", "already destroyed", null);
                    }
                }
            });
        }
    }

    /**
     * The corner thumbnail starts hidden. Touching it cancels its animation, makes it fully opaque
     * and opens CCTVMainActivity, asking for the local file view only when the last thumbnail came
     * from a snapshot.
     */
    private void initSnapPicture(View view) {
        snapPicture = (CornerRectImageView) view.findViewById(R.id.snap_picture);
        snapPicture.setVisibility(View.INVISIBLE);
        snapPicture.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageAnimUtils.cancelAnimations();
                snapPicture.setAlpha(1.0F);
                if (hasSnapshot) {
                    Intent intent = new Intent(getActivity(), CCTVMainActivity.class);
                    intent.putExtra("snapshot_goto_local_file", false);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), CCTVMainActivity.class);
                    intent.putExtra("snapshot_goto_local_file", true);
                    startActivity(intent);
                }
                return true;
            }
        });
    }

    /**
     * Confirm runs the start, with a continue toast when auto playback is ticked. Cancel turns
     * auto playback off and closes the dialog. The check box writes the auto-playback preference
     * each time it changes, and it starts from the current preference.
     */
    private void showNonWifiDialog(final Runnable runnable) {
        new CommonChooseAlertDialog.Builder(getActivity()).setCancelable(false)
                .setConfirmButton(R.string.non_wifi_play_sure, new CommonChooseAlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(CommonChooseAlertDialog dialog, int which) {
                        if (GeneralPreferences.getInstance(getActivity()).isAutoPlayback()) {
                            showToastById(R.string.non_wifi_play_continue_tip);
                        }
                        runnable.run();
                    }
                }).setCancelButton(R.string.non_wifi_play_stop, new CommonChooseAlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(CommonChooseAlertDialog dialog, int which) {
                        GeneralPreferences.getInstance(getActivity()).setAutoPlayback(false);
                        dialog.dismiss();
                    }
                }).setCheckMessage(R.string.non_wifi_play_check_message).setEditMode(true)
                .setChecked(GeneralPreferences.getInstance(getActivity()).isAutoPlayback())
                .setCheckText(R.string.non_wifi_play_check_text, new CommonChooseAlertDialog.OnCheckChangedListener() {
                    @Override
                    public void onCheckChanged(CommonChooseAlertDialog dialog, boolean checked) {
                        GeneralPreferences.getInstance(getActivity()).setAutoPlayback(checked);
                    }
                }).show();
    }

    /**
     * Starts one window per id in gIds for the door source, marking each as loading first. Cloud
     * ids get a fresh PlaybackController search and an RTSPCamera, with no device-type check.
     * Direct ids are queued in PlaybackControl.pendingTasks, counted in playbackCount and started
     * at once, after which the task at the head of the queue is removed.
     */
    private void playDoorChannels(final Bundle args) {
        runIfWifiAllowed(new Runnable() {
            @Override
            public void run() {
                List<Integer> ids = args.getIntegerArrayList("gIds");
                int recordType = args.getInt("playbackType");
                Date startTime = (Date) args.getSerializable("startTime");
                Date endTime = (Date) args.getSerializable("endTime");
                // The Calendar round trip gives the same millisecond values as Date.getTime, and
                // the cloud record search uses them.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(startTime);
                long startTimeInMillis = calendar.getTimeInMillis();
                calendar.setTime(endTime);
                long endTimeInMillis = calendar.getTimeInMillis();
                LogHelper.d("blue", "startTimeInMillis = " + startTimeInMillis, null);
                LogHelper.d("blue", "endTimeInMillis = " + endTimeInMillis, null);
                NET_TIME beginTime = TimeUtils.dateToNetTime(startTime);
                NET_TIME finishTime = TimeUtils.dateToNetTime(endTime);
                if (ids != null) {
                    // playbackCount restarts at 0 and counts only the direct windows here, unlike
                    // playMultiChannels, which sets it to the full id count.
                    PlaybackControl.playbackCount = 0;
                    for (int i = 0; i < ids.size(); i++) {
                        playbackController.applyWindowState(PlayWindowControl.WIN_STATES.PROGRESS, i, null);
                        windowLoading[i] = true;
                        if (ids.get(i) >= 1000000) {
                            ChannelEntity channelEntity = ChannelDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3))
                                    .getChannelEntityById(ids.get(i) - 1000000);
                            if (channelEntity != null) {
                                // Each cloud window gets its own controller, replacing any earlier
                                // entry for index i.
                                PlaybackController controller = new PlaybackController(getActivity(), playWindow, PlaybackFragment.this);
                                playbackTasks.put(i, controller);
                                controller.searchRecords(startTimeInMillis, endTimeInMillis, channelEntity.getDeviceSN(), channelEntity.getNum(), i);
                                PlaybackParams params = new PlaybackParams();
                                params.setCloudDevice(true);
                                params.setChannelId(ids.get(i));
                                // Writes the current id into a copy of the bundle, which this window
                                // keeps through setArguments.
                                Bundle windowArgs = new Bundle(args);
                                windowArgs.putInt("channelId", ids.get(i));
                                params.setArguments(windowArgs);
                                playWindow.setChannelId(i, ids.get(i));
                                playWindow.addFlag(i, "cloudDeviceState", params);
                                addRtspCamera(i, channelEntity.getDeviceSN(), channelEntity.getNum());
                                updateGoCloudButton();
                                updateControlsEnabled();
                            }
                        } else {
                            PlaybackControl.playbackCount++;
                            PlaybackControl.pendingTasks.add(new PlaybackTask(i, ids.get(i), beginTime, finishTime, recordType, true));
                            PlaybackParams params = new PlaybackParams();
                            params.setCloudDevice(false);
                            params.setChannelId(ids.get(i));
                            playWindow.setChannelId(i, ids.get(i));
                            playWindow.addFlag(i, "cloudDeviceState", params);
                            addPlaybackCamera(i, false, ids.get(i), recordType, beginTime, finishTime);
                            playbackController.startPlayback(i, ids.get(i), beginTime, finishTime, recordType, true);
                            PlaybackControl.pendingTasks.remove(0);
                            updateGoCloudButton();
                            updateControlsEnabled();
                        }
                    }
                }
            }
        });
    }

    /**
     * The title buttons belong to the parent fragment's view and are only wired when a parent
     * exists. title_select is turned into the cancel button for clip mode.
     */
    private void initTitleButtons(View view) {
        if (getParentFragment() != null) {
            manageButton = (Button) getParentFragment().getView().findViewById(R.id.manage);
            backButton = (Button) getParentFragment().getView().findViewById(R.id.title_back);
            selectButton = (Button) getParentFragment().getView().findViewById(R.id.title_select);
            selectButton.setBackgroundResource(R.drawable.title_btn_back);
            selectButton.setOnClickListener(this);
        }
    }

    /**
     * In portrait, the height is the display height minus the title, control-bar and menu heights,
     * capped at the width. For example, a 1080 by 1920 display with 400 px of bars gives 1520,
     * which is capped to 1080. Landscape uses -1, MATCH_PARENT, in both directions.
     */
    private void updateLayoutParams(boolean portrait) {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        RelativeLayout.LayoutParams layoutParams;
        if (portrait) {
            int windowHeight = height - getResources().getDimensionPixelOffset(R.dimen.common_title_height)
                    - getResources().getDimensionPixelOffset(R.dimen.playback_controlbar_height)
                    - getResources().getDimensionPixelOffset(R.dimen.common_menu_height);
            int realHeight = windowHeight > width ? width : windowHeight;
            layoutParams = new RelativeLayout.LayoutParams(width, realHeight);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        }
        playWindow.setLayoutParams(layoutParams);
    }

    /**
     * Cloud path for one bundle. The selected window shows progress, and a new PlaybackController
     * searches records between startTime and endTime for the channel's SN and number, replacing
     * the window's entry in playbackTasks. The window then gets the cloudDeviceState flag, which
     * keeps the bundle for refresh and replay, followed by an RTSPCamera. With no channel row,
     * only the progress state is shown.
     */
    private void playCloudChannel(final Bundle bundle) {
        runIfWifiAllowed(new Runnable() {
            @Override
            public void run() {
                playbackController.applyWindowState(PlayWindowControl.WIN_STATES.PROGRESS, playWindow.getSelectedWindowIndex(), null);
                int detailChannelId = bundle.getInt("channelId", -1);
                Date startTime = (Date) bundle.getSerializable("startTime");
                Date endTime = (Date) bundle.getSerializable("endTime");
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(startTime);
                long startTimeInMillis = calendar.getTimeInMillis();
                calendar.setTime(endTime);
                long endTimeInMillis = calendar.getTimeInMillis();
                LogHelper.d("blue", "startTimeInMillis = " + startTimeInMillis, null);
                LogHelper.d("blue", "endTimeInMillis = " + endTimeInMillis, null);
                ChannelEntity channelEntity = ChannelDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3))
                        .getChannelEntityById(detailChannelId - 1000000);
                if (channelEntity != null) {
                    PlaybackController controller = new PlaybackController(getActivity(), playWindow, PlaybackFragment.this);
                    playbackTasks.put(playWindow.getSelectedWindowIndex(), controller);
                    controller.searchRecords(startTimeInMillis, endTimeInMillis, channelEntity.getDeviceSN(), channelEntity.getNum(),
                            playWindow.getSelectedWindowIndex());
                    windowLoading[playWindow.getSelectedWindowIndex()] = true;
                    PlaybackParams params = new PlaybackParams();
                    params.setCloudDevice(true);
                    params.setChannelId(detailChannelId);
                    params.setArguments(bundle);
                    playWindow.setChannelId(playWindow.getSelectedWindowIndex(), detailChannelId);
                    playWindow.addFlag(playWindow.getSelectedWindowIndex(), "cloudDeviceState", params);
                    addRtspCamera(playWindow.getSelectedWindowIndex(), channelEntity.getDeviceSN(), channelEntity.getNum());
                    updateGoCloudButton();
                    updateControlsEnabled();
                }
            }
        });
    }

    /**
     * Creates one frozen cell for push launches or when the flag argument is true, and four cells
     * otherwise. PlaybackControl becomes both window and player listener. Cell 0 starts selected,
     * and the bit-rate text is hidden in all four cells even when only one is in use.
     */
    private void initPlayWindow(View view) {
        playWindow = (PlayWindow) view.findViewById(R.id.playwindow);
        if (!isPushEvent && !isAlarmBoxPushEvent) {
            if (getArguments() != null && getArguments().getBoolean("flag")) {
                playWindow.init(1, 1, 0);
                playWindow.setFreezeMode(true);
            } else {
                playWindow.init(4, 4, 0);
            }
        } else {
            playWindow.init(1, 1, 0);
            playWindow.setFreezeMode(true);
        }
        playWindow.setWindowListener(playbackController);
        playWindow.setPlayerEventListener(playbackController);
        playWindow.setWindowPolicy(new SwapColorWindowPolicy());
        playWindow.setCellSelected(0);
        playWindow.setUIControlMode(3, 1);
        for (int i = 0; i < 4; i++) {
            playWindow.hideToolbarBitRateText(i);
        }
        // The three addStrategy calls are registered before the controller receives the window.
        playWindow.addStrategy(1002, 0, 102);
        playWindow.addStrategy(1002, 1, 106);
        playWindow.addStrategy(1003, 0, 103);
        playbackController.setPlayWindow(playWindow);
        playbackController.currentChannel = 0;
    }

    /**
     * Keeps both record buttons in the same selected state.
     */
    private void setRecordSelected(boolean selected) {
        recordButton.setSelected(selected);
        recordButtonHor.setSelected(selected);
    }

    /**
     * Reads the launch flags, builds the PlaybackControl with this fragment as listener and, for
     * alarm-box pushes, the alarmbox/ snapshot prefix. It also registers with PlayBackTabFragment,
     * loads the capture sound and the two slide animations, and makes the first orientation guess,
     * where a square display counts as portrait.
     */
    private void parseArguments() {
        if (getActivity() != null) {
            // The screen stays awake during playback.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            isAlarmBoxPushEvent = arguments.getBoolean("isAlarmBoxPushEvent", false);
            isPlaybackOneHour = arguments.getBoolean("isPlaybackOneHour", false);
            initialChannelId = arguments.getInt("channel_id");
        }
        playbackController = new PlaybackControl();
        playbackController.setPlaybackListener(this);
        if (isAlarmBoxPushEvent) {
            playbackController.setSnapshotPrefix("alarmbox/");
        }
        PlayBackTabFragment.setController(this);
        captureMode = getActivity().getSharedPreferences("dss_config", Context.MODE_PRIVATE).getInt("captureMode", 0);
        MusicTool musicTool = new MusicTool(getActivity());
        musicTool.loadSound(0, R.raw.capture);
        playbackController.setMusicTool(musicTool);
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        isPortrait = defaultDisplay.getWidth() <= defaultDisplay.getHeight();
        hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_top_to_bottom);
        showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_to_top);
    }

    /**
     * Direct start for the selected window. Time bounds come from the startTime and endTime Dates,
     * or, when startTime is absent, from year, month, day and per-bound hour, minute and second
     * ints that default to 0. Ids of 1000000 and above start through startPlaybackFromDb with the
     * account name, and others through startPlayback. Both paths then record the cloudDeviceState
     * flag and add a DirectPBCamera.
     */
    private void playChannelFromBundle(final Bundle bundle) {
        runIfWifiAllowed(new Runnable() {
            @Override
            public void run() {
                playbackController.applyWindowState(PlayWindowControl.WIN_STATES.PROGRESS, playWindow.getSelectedWindowIndex(), null);
                int detailChannelId = bundle.getInt("channelId", -1);
                int recordType = bundle.getInt("playbackType");
                Date startTime = (Date) bundle.getSerializable("startTime");
                Date endTime = (Date) bundle.getSerializable("endTime");
                NET_TIME beginTime;
                NET_TIME finishTime;
                if (startTime == null) {
                    int year = bundle.getInt("year", 0);
                    int month = bundle.getInt("month", 0);
                    int day = bundle.getInt("day", 0);
                    int beginHour = bundle.getInt("startHour", 0);
                    int beginMin = bundle.getInt("startMinute", 0);
                    int beginSec = bundle.getInt("startSecond", 0);
                    int endHour = bundle.getInt("endHour", 0);
                    int endMin = bundle.getInt("endMinute", 0);
                    int endSec = bundle.getInt("endSecond", 0);
                    beginTime = TimeUtils.toNetTime(year, month, day, beginHour, beginMin, beginSec);
                    finishTime = TimeUtils.toNetTime(year, month, day, endHour, endMin, endSec);
                } else {
                    beginTime = TimeUtils.dateToNetTime(startTime);
                    finishTime = TimeUtils.dateToNetTime(endTime);
                }
                if (detailChannelId >= 1000000) {
                    playbackController.startPlaybackFromDb(playWindow.getSelectedWindowIndex(), detailChannelId, beginTime, finishTime, recordType,
                            false, getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3));
                    PlaybackParams params = new PlaybackParams();
                    params.setCloudDevice(true);
                    params.setChannelId(detailChannelId);
                    playWindow.setChannelId(playWindow.getSelectedWindowIndex(), detailChannelId);
                    playWindow.addFlag(playWindow.getSelectedWindowIndex(), "cloudDeviceState", params);
                    LogHelper.d("blue", "paas window index = " + playWindow.getSelectedWindowIndex(), null);
                    addPlaybackCamera(playWindow.getSelectedWindowIndex(), true, detailChannelId, recordType, beginTime, finishTime);
                } else {
                    playbackController.startPlayback(playWindow.getSelectedWindowIndex(), detailChannelId, beginTime, finishTime, recordType, false);
                    PlaybackParams params = new PlaybackParams();
                    params.setCloudDevice(false);
                    params.setChannelId(detailChannelId);
                    playWindow.setChannelId(playWindow.getSelectedWindowIndex(), detailChannelId);
                    playWindow.addFlag(playWindow.getSelectedWindowIndex(), "cloudDeviceState", params);
                    LogHelper.d("blue", "local window index = " + playWindow.getSelectedWindowIndex(), null);
                    addPlaybackCamera(playWindow.getSelectedWindowIndex(), false, detailChannelId, recordType, beginTime, finishTime);
                }
                updateGoCloudButton();
                updateControlsEnabled();
                // Loading is marked last, after the buttons reflect the new flag.
                windowLoading[playWindow.getSelectedWindowIndex()] = true;
            }
        });
    }

    /**
     * The portrait seek bar starts on window 0 with today's midnight as its origin until a window
     * refreshes it. The cloud button starts disabled, and its row shows only when the OEM module
     * needs a cloud account.
     */
    private void setupControlButtons(View view) {
        seekBar = (DateSeekBar) view.findViewById(R.id.playBackSeekBar);
        seekBar.setWinIndex(0);
        Date date = new Date(System.currentTimeMillis());
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        seekBar.setStartDate(date);
        seekBar.setOnSeekBarChangeListener(this);
        playButton = (ImageView) view.findViewById(R.id.playBackPlay);
        playButton.setOnClickListener(this);
        frameButton = (ImageView) view.findViewById(R.id.playBackframe);
        frameButton.setOnClickListener(this);
        fastButton = (ImageView) view.findViewById(R.id.playBackfast);
        fastButton.setOnClickListener(this);
        slowButton = (ImageView) view.findViewById(R.id.playBackslow);
        slowButton.setOnClickListener(this);
        cloudStorageButton = view.findViewById(R.id.playback_go_cloud_storeage);
        cloudStorageButton.setOnClickListener(this);
        cloudStorageButton.setAlpha(0.5f);
        cloudStorageButton.setEnabled(false);
        cloudStorageLayout = view.findViewById(R.id.playback_cloud_storage_layout);
        if (OEMMoudle.instance().isNeedCloudAccount()) {
            cloudStorageLayout.setVisibility(View.VISIBLE);
        } else {
            cloudStorageLayout.setVisibility(View.GONE);
        }
        ((ImageView) view.findViewById(R.id.playback_go_help)).setOnClickListener(this);
    }

    private void handleArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            handlePushArguments(arguments);
        }
    }

    /**
     * Fills one window per id. Every id is queued in pendingTasks, marked as loading, flagged and
     * given a DirectPBCamera, but only window 0 is started here, and its task is then removed from
     * the head of the queue. The remaining tasks stay in the static PlaybackControl queue, with
     * playbackCount set to the id count.
     */
    private void playMultiChannels(final Bundle bundle) {
        runIfWifiAllowed(new Runnable() {
            @Override
            public void run() {
                Date startTime = (Date) bundle.getSerializable("startTime");
                Date endTime = (Date) bundle.getSerializable("endTime");
                NET_TIME beginTime = TimeUtils.dateToNetTime(startTime);
                NET_TIME finishTime = TimeUtils.dateToNetTime(endTime);
                int recordType = bundle.getInt("playbackType");
                List<Integer> ids = bundle.getIntegerArrayList("gIds");
                if (ids != null) {
                    PlaybackControl.playbackCount = ids.size();
                    for (int i = 0; i < ids.size(); i++) {
                        PlaybackControl.pendingTasks.add(new PlaybackTask(i, ids.get(i), beginTime, finishTime, recordType, true));
                        playbackController.applyWindowState(PlayWindowControl.WIN_STATES.PROGRESS, i, null);
                        windowLoading[i] = true;
                        if (ids.get(i) >= 1000000) {
                            PlaybackParams params = new PlaybackParams();
                            params.setCloudDevice(true);
                            params.setChannelId(ids.get(i));
                            playWindow.setChannelId(i, ids.get(i));
                            playWindow.addFlag(i, "cloudDeviceState", params);
                            addPlaybackCamera(i, true, ids.get(i), recordType, beginTime, finishTime);
                        } else {
                            PlaybackParams params = new PlaybackParams();
                            params.setCloudDevice(false);
                            params.setChannelId(ids.get(i));
                            playWindow.setChannelId(i, ids.get(i));
                            playWindow.addFlag(i, "cloudDeviceState", params);
                            addPlaybackCamera(i, false, ids.get(i), recordType, beginTime, finishTime);
                        }
                    }
                    // gIds must hold at least one id, because window 0's id picks between
                    // startPlaybackFromDb and startPlayback.
                    if (ids.get(0) >= 1000000) {
                        playbackController.startPlaybackFromDb(0, ids.get(0), beginTime, finishTime, recordType, true, getActivity(),
                                ProviderLocator.getAccountCustomProvider().getUsername(3));
                    } else {
                        playbackController.startPlayback(0, ids.get(0), beginTime, finishTime, recordType, true);
                    }
                    PlaybackControl.pendingTasks.remove(0);
                    updateGoCloudButton();
                    updateControlsEnabled();
                }
            }
        });
    }

    //放到回放的右侧面板
    private void setupMenuButtons(View view) {
        // Push launches disable the close button at alpha 76 of 255, about 30 percent opacity, and
        // hide clip download. The fish-eye button shows only when the CCTV feature list contains
        // FishEye. cutStartButton's tag stays 0 until a start point is marked.
        menuLayout = (LinearLayout) view.findViewById(R.id.playBackMenu);
        mainMenuLayout = (LinearLayout) view.findViewById(R.id.playBackMenu_main);
        cutMenuLayout = (LinearLayout) view.findViewById(R.id.playBackMenu_cut);
        menuCloseButton = (ImageView) view.findViewById(R.id.playback_menuclose);
        menuCloseButton.setOnClickListener(this);
        if (isPushEvent == true || isAlarmBoxPushEvent == true) {
            menuCloseButton.setEnabled(false);
            menuCloseButton.setAlpha(76);
        }
        cameraButton = (ImageView) view.findViewById(R.id.playback_menucamera);
        cameraButton.setOnClickListener(this);
        recordButton = (ImageView) view.findViewById(R.id.playback_menurecord);
        recordButton.setOnClickListener(this);
        soundButton = (ImageView) view.findViewById(R.id.playback_menusound);
        soundButton.setOnClickListener(this);
        fishEyeButton = (ImageView) view.findViewById(R.id.playback_menufisheye);
        fishEyeButton.setOnClickListener(this);
        if (CommonUtils3.getCctvFeatures().contains("FishEye")) {
            fishEyeButton.setVisibility(View.VISIBLE);
        } else {
            fishEyeButton.setVisibility(View.GONE);
        }
        //在线下载按钮
        cutButton = (ImageView) view.findViewById(R.id.playback_menucut);
        cutButton.setOnClickListener(this);
        if (isPushEvent == true || isAlarmBoxPushEvent == true) {
            cutButton.setVisibility(View.GONE);
        }
        cutStartButton = (ImageView) view.findViewById(R.id.cut_start);
        cutStartButton.setTag(Integer.valueOf(0));
        cutStartButton.setOnClickListener(this);
        cutStopButton = (ImageView) view.findViewById(R.id.cut_stop);
        cutStopButton.setOnClickListener(this);
        cutStopButton.setEnabled(false);
    }

    /**
     * The popup is full width with wrap-content height (-1, -2), and dismissing it clears its
     * selected state.
     */
    private void initDeletePopup() {
        View view = View.inflate(getActivity(), R.layout.preview_delete_window, null);
        deletePopup = new PopupWindow(view, -1, -2);
        deletePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                deletePopup.getContentView().setSelected(false);
            }
        });
    }

    /**
     * horizontalLayout and horizontalControlLayout both refer to playback_hor, the landscape
     * overlay. Its seek bar gets the same midnight origin and listener as the portrait bar, and
     * push launches dim its close button too.
     */
    private void setupHorizontalControls(View view) {
        horizontalLayout = view.findViewById(R.id.playback_hor);
        horizontalControlLayout = (RelativeLayout) view.findViewById(R.id.playback_hor);
        cameraButtonHor = (ImageView) view.findViewById(R.id.playback_menucamera_hor);
        cameraButtonHor.setOnClickListener(this);
        playButtonHor = (ImageView) view.findViewById(R.id.playBackPlay_hor);
        playButtonHor.setOnClickListener(this);
        frameButtonHor = (ImageView) view.findViewById(R.id.playBackframe_hor);
        frameButtonHor.setOnClickListener(this);
        fastButtonHor = (ImageView) view.findViewById(R.id.playBackfast_hor);
        fastButtonHor.setOnClickListener(this);
        slowButtonHor = (ImageView) view.findViewById(R.id.playBackslow_hor);
        slowButtonHor.setOnClickListener(this);
        menuCloseButtonHor = (ImageView) view.findViewById(R.id.playback_menuclose_hor);
        menuCloseButtonHor.setOnClickListener(this);
        fishEyeButtonHor = (ImageView) view.findViewById(R.id.playback_menufisheye_hor);
        fishEyeButtonHor.setOnClickListener(this);
        if (CommonUtils3.getCctvFeatures().contains("FishEye")) {
            fishEyeButtonHor.setVisibility(View.VISIBLE);
        } else {
            fishEyeButtonHor.setVisibility(View.GONE);
        }
        soundButtonHor = (ImageView) view.findViewById(R.id.playback_menusound_hor);
        soundButtonHor.setOnClickListener(this);
        recordButtonHor = (ImageView) view.findViewById(R.id.playback_menurecord_hor);
        recordButtonHor.setOnClickListener(this);
        seekBarHor = (DateSeekBar) view.findViewById(R.id.playBackSeekBar_hor);
        seekBarHor.setWinIndex(0);
        Date date = new Date(System.currentTimeMillis());
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        seekBarHor.setStartDate(date);
        seekBarHor.setOnSeekBarChangeListener(this);
        if (isPushEvent == true || isAlarmBoxPushEvent == true) {
            menuCloseButtonHor.setEnabled(false);
            menuCloseButtonHor.setAlpha(76);
        }
    }

    /**
     * Switches between the portrait menu with the status bar and the full-screen landscape overlay
     * with auto-hide. It then resizes the window and refills the selected window's seek bar for
     * the new orientation.
     */
    private void applyOrientation() {
        if (isPortrait) {
            stopAutoHide();
            // Portrait shows the status bar, and landscape hides it.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            showPortraitMenu();
        } else {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            showHorizontalControls();
        }
        updateLayoutParams(isPortrait);
        refreshWindowState(playWindow.getSelectedWindowIndex(), false);
    }

    private void showHorizontalControls() {
        horizontalLayout.setVisibility(View.VISIBLE);
        menuLayout.setVisibility(View.GONE);
        horizontalControlLayout.setVisibility(View.VISIBLE);
        horizontalControlLayout.startAnimation(showAnimation);
        startAutoHide();
    }

    /**
     * A framePlay flag set to true shows the play image. Otherwise player status 0 shows pause and
     * any other status shows play.
     */
    private void updatePlayButtonIcon(int winIndex) {
        Object framePlay = playWindow.getFlag(winIndex, "framePlay");
        if (framePlay != null && (Boolean) framePlay) {
            playButton.setImageResource(R.drawable.playback_play_s);
            playButtonHor.setImageResource(R.drawable.playback_play_s);
        } else if (playWindow.getPlayerStatus(winIndex) == 0) {
            playButton.setImageResource(R.drawable.playback_pause_s);
            playButtonHor.setImageResource(R.drawable.playback_pause_s);
        } else {
            playButton.setImageResource(R.drawable.playback_play_s);
            playButtonHor.setImageResource(R.drawable.playback_play_s);
        }
    }

    private void showPortraitMenu() {
        horizontalLayout.setVisibility(View.GONE);
        menuLayout.setVisibility(View.VISIBLE);
        horizontalControlLayout.setVisibility(View.GONE);
        stopAutoHide();
    }

    /**
     * State 0 shows pause and states 1 to 4 show play; any other state leaves the icon unchanged.
     */
    private void updatePlayIconByState(int state) {
        switch (state) {
            case 0:
                playButton.setImageResource(R.drawable.playback_pause_s);
                playButtonHor.setImageResource(R.drawable.playback_pause_s);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                playButton.setImageResource(R.drawable.playback_play_s);
                playButtonHor.setImageResource(R.drawable.playback_play_s);
                break;
            default:
                break;
        }
    }

    /**
     * Landscape only. Restarts the count and starts a thread only if none is current, so repeated
     * calls share one thread.
     */
    private void startAutoHide() {
        if (!isPortrait) {
            mHideCounter = 0;
            autoHideRunning = true;
            if (autoHideThread == null) {
                autoHideThread = new AutoHideThread();
                autoHideThread.start();
            }
        }
    }

    private void stopAutoHide() {
        autoHideRunning = false;
        mHideCounter = 0;
        horizontalControlLayout.clearAnimation();
        // The thread exits on its own once autoHideRunning is false or it is no longer the
        // current autoHideThread. Dropping the reference lets a new one start.
        autoHideThread = null;
    }

    /**
     * Resetting the count keeps the overlay up for five more seconds. Every click and both seek
     * callbacks call this.
     */
    private void delayAutoHide() {
        if (!isPortrait) {
            hideAnimation.reset();
            mHideCounter = 0;
        }
    }

    /**
     * Landscape only. A visible overlay starts its hide animation, whose listener then sets it
     * GONE and stops the timer; a hidden overlay is shown and timed again.
     */
    private void toggleHorizontalControls() {
        if (!isPortrait) {
            if (horizontalControlLayout.getVisibility() == View.VISIBLE) {
                horizontalControlLayout.startAnimation(hideAnimation);
            } else {
                horizontalControlLayout.setVisibility(View.VISIBLE);
                horizontalControlLayout.startAnimation(showAnimation);
                startAutoHide();
            }
        }
    }

    /**
     * Asks DeviceListPlaybackActivity for a single channel and passes the ids already playing.
     * Request code 120 is the one onActivityResult handles. The request goes through the parent
     * fragment when there is one.
     */
    private void openDeviceList() {
        Intent intent = new Intent();
        intent.putExtra("type", "singleopen");
        intent.putExtra("source", "playback");
        intent.putIntegerArrayListExtra("openChannels", playbackController.getPlayingChannelIds());
        intent.setClass(getActivity(), DeviceListPlaybackActivity.class);
        if (getParentFragment() == null) {
            startActivityForResult(intent, 120);
        } else {
            getParentFragment().startActivityForResult(intent, 120);
        }
    }

    /**
     * Downloads the chosen clip span on a worker thread. A snapshot of the selected window is
     * taken first, then the device is resolved and logged into, and SDK DownloadByTimeEx2 writes
     * the video file, reporting to this fragment's callbacks. Every exit path dismisses the wait
     * dialog, and the login and download failures also delete the snapshot.
     */
    private void startCutDownload() {
        showProgressDialog(R.string.common_msg_wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                //返回录像文件名和快照文件名
                String[] fileNames = StorageUtils.generateRecordFileNames(StorageUtils.getExternalStoragePath() + "/snapshot/video/");
                int index = playWindow.getSelectedWindowIndex();
                // snapShot must return 1; any other value aborts before the device lookup.
                if (playWindow.snapShot(index, fileNames[1]) != 1) {
                    showErrorToastById(R.string.local_file_clould_download_failed, 0);
                    dismissProgressDialog();
                    return;
                }
                Device device = null;
                if (channelIds[index] >= 1000000) {
                    ChannelEntity channelEntity = ChannelDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3))
                            .getChannelEntityById(channelIds[index] - 1000000);
                    if (channelEntity != null) {
                        DeviceEntity deviceEntity = DeviceDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3))
                                .getDeviceBySN(channelEntity.getDeviceSN());
                        if (deviceEntity != null) {
                            device = deviceEntity.toDevice();
                            // Cloud device passwords go through AesDecrypt256 with the account's
                            // key before login.
                            device.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getEncryptKey(),
                                    device.getPassWord()));
                        }
                    }
                } else {
                    device = DeviceDbManager.getInstance().getDeviceByChannelId(channelIds[index]);
                }
                if (device == null) {
                    showErrorToastById(R.string.local_file_clould_download_failed, 0);
                    dismissProgressDialog();
                    return;
                }
                String ip;
                int port;
                int loginType;
                if (device.getDeviceType() == 0 || device.getDeviceType() == 4) {
                    ip = "127.0.0.1";
                    port = getActivity().getSharedPreferences("mapport", Context.MODE_PRIVATE).getInt(device.getIp(), -1);
                    loginType = 19;
                } else {
                    ip = device.getIp();
                    port = Integer.valueOf(device.getPort());
                    loginType = 20;
                }
                LogHelper.i("cut_p2p", "ip:" + ip + "port:" + port + "UserName:" + device.getUserName() + "CAP:" + loginType, null);
                long loginHandle = INetSDK.LoginEx2(ip, port, device.getUserName(), device.getPassWord(), loginType, "", null, null);
                // A zero handle means the login failed, and the SDK's last error becomes the
                // toast.
                if (loginHandle == 0L) {
                    //登录失败处理
                    dismissProgressDialog();
                    showErrorToast(ErrorMessages.getErrorMessage(INetSDK.GetLastError(), getActivity()), 0);
                    deleteFile(fileNames[1]);
                } else {
                    ChannelInfo channelInfo = null;
                    if (channelIds[index] >= 1000000) {
                        ChannelEntity channelEntity = ChannelDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3))
                                .getChannelEntityById(channelIds[index] - 1000000);
                        if (channelEntity != null) {
                            channelInfo = channelEntity.toChannel();
                        }
                    } else {
                        channelInfo = ChannelManager.getInstance().getChannelById(channelIds[index]);
                    }
                    if (channelInfo != null) {
                        // Holding the map lock across the SDK call keeps the progress callback
                        // from looking up the handle before its name and login are stored.
                        synchronized (downloadFileNames) {
                            // Record type -1 is sent as 0. The login stays open after a successful
                            // start, because the progress callback logs it out when the download
                            // completes.
                            long downloadHandle = INetSDK.DownloadByTimeEx2(loginHandle, channelInfo.getNumber(),
                                    playbackTypes[index] == -1 ? 0 : playbackTypes[index], cutStartTime, cutEndTime, fileNames[0],
                                    PlaybackFragment.this, PlaybackFragment.this, -1, null);
                            if (downloadHandle != 0L) {
                                // Stores the file name without folder or extension, so
                                // a/b/clip.dav becomes clip.
                                downloadFileNames.put(downloadHandle,
                                        fileNames[0].substring(fileNames[0].lastIndexOf("/") + 1, fileNames[0].lastIndexOf(".")));
                                downloadLoginHandles.put(downloadHandle, loginHandle);
                                System.out.println(downloadFileNames.toString());
                                showErrorToastById(R.string.pb_start_download_record, 0);
                            } else {
                                deleteFile(fileNames[1]);
                                showErrorToast(ErrorMessages.getErrorMessage(INetSDK.GetLastError(), getActivity()), 0);
                                INetSDK.Logout(loginHandle);
                            }
                        }
                        dismissProgressDialog();
                    } else {
                        INetSDK.Logout(loginHandle);
                        dismissProgressDialog();
                        showErrorToastById(R.string.local_file_clould_download_failed, 0);
                        deleteFile(fileNames[1]);
                    }
                }
            }
        }).start();
    }

    /**
     * Clip download begins with a rights check, but only for a selected window that plays, is not
     * recording and is shown in portrait. The device id and channel number come from the window's
     * DirectPBCamera. ReplayRightCheckTask reports back through onResult.
     */
    private void checkPlaybackDevice() {
        int winIndex = playWindow.getSelectedWindowIndex();
        if (!playWindow.isRecording(winIndex) && playWindow.isStreamPlayed(winIndex) && isPortrait) {
            DirectPBCamera pbCamera = (DirectPBCamera) playWindow.getCamera(winIndex);
            int deviceId = Integer.valueOf(pbCamera.loginParam.deviceID);
            int channelNum = pbCamera.channel;
            Device device;
            ChannelInfo channelInfo;
            // For cloud ids, the device row's IP field is passed as the SN when looking up the
            // channel. A missing channel or device skips the check silently.
            if (deviceId >= 1000000) {
                DeviceEntity deviceEntity = DeviceDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3))
                        .getDeviceById(deviceId - 1000000);
                if (deviceEntity != null) {
                    device = deviceEntity.toDevice();
                    ChannelEntity channelEntity = ChannelDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3))
                            .getChannelBySNAndNum(device.getIp(), channelNum);
                    if (channelEntity != null) {
                        channelInfo = channelEntity.toChannel();
                    } else {
                        channelInfo = null;
                    }
                } else {
                    device = null;
                    channelInfo = null;
                }
            } else {
                channelInfo = ChannelManager.getInstance().getChannel(deviceId, channelNum);
                if (channelInfo != null) {
                    device = DeviceDbManager.getInstance().getDeviceById(deviceId);
                } else {
                    device = null;
                }
            }
            if (device != null && channelInfo != null) {
                showProgressDialog(R.string.common_msg_wait, false);
                new ReplayRightCheckTask(device, channelInfo, this).execute(new String[] { "" });
            }
        }
    }

    /**
     * Marks the clip start at the current progress and shows it on the bar. The tag becomes 1 so
     * later seeks re-enable the stop button, and stop is enabled at alpha 255.
     */
    private void markCutStart() {
        cutStartButton.setTag(Integer.valueOf(1));
        cutStartProgress = seekBar.getProgress();
        cutStartDate = seekBar.progressToDate(cutStartProgress);
        seekBar.setCutStartProgress(cutStartProgress);
        cutStartTime = TimeUtils.dateToNetTime(cutStartDate);
        cutStopButton.setEnabled(true);
        cutStopButton.setAlpha(255);
    }

    /**
     * The stop point must lie after the start, or clip mode is left. A clip longer than 1800
     * seconds is refused with a toast while clip mode stays open; for example, a start at 10:00:00
     * and a stop at 10:40:00 give 2400. Otherwise a dialog asks for confirmation, and both answers
     * leave clip mode, with confirm starting the download.
     */
    private void markCutStop() {
        cutStopProgress = seekBar.getProgress();
        if (cutStopProgress <= cutStartProgress) {
            showErrorToastById(R.string.pb_starttime_endtime, 0);
            seekBar.clearCut();
            controlScrollLayout.setVisibility(View.VISIBLE);
            cutMenuLayout.setVisibility(View.GONE);
            manageButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            selectButton.setVisibility(View.GONE);
        } else {
            cutEndDate = seekBar.progressToDate(cutStopProgress);
            seekBar.setCutStopProgress(cutStopProgress);
            cutEndTime = TimeUtils.dateToNetTime(cutEndDate);
            if ((cutEndDate.getTime() - cutStartDate.getTime()) / 1000L > 1800L) {
                showErrorToastById(R.string.playback_cut_time_invalid, 0);
            } else {
                new CommonAlertDialog.Builder(getActivity())
                        .setMessage(R.string.pb_download_confirm)
                        .setCancelable(false)
                        .setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                seekBar.clearCut();
                                controlScrollLayout.setVisibility(View.VISIBLE);
                                cutMenuLayout.setVisibility(View.GONE);
                                manageButton.setVisibility(View.VISIBLE);
                                backButton.setVisibility(View.VISIBLE);
                                selectButton.setVisibility(View.GONE);
                                startCutDownload();
                            }
                        })
                        .setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                dialog.dismiss();
                                seekBar.clearCut();
                                controlScrollLayout.setVisibility(View.VISIBLE);
                                cutMenuLayout.setVisibility(View.GONE);
                                manageButton.setVisibility(View.VISIBLE);
                                backButton.setVisibility(View.VISIBLE);
                                selectButton.setVisibility(View.GONE);
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Clears the bar marks and puts back the control scroll and the manage and back buttons.
     */
    private void cancelCut() {
        seekBar.clearCut();
        controlScrollLayout.setVisibility(View.VISIBLE);
        cutMenuLayout.setVisibility(View.GONE);
        manageButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        selectButton.setVisibility(View.GONE);
    }

    /**
     * For direct windows, first asks the device for a key frame over a LoginModule login that is
     * released straight away. Then it starts a recording when none is running and the stream
     * plays, saving the start time as a window flag; otherwise it stops the current recording.
     * Alarm-box launches record into their own folder.
     */
    private void recordVideo() {
        if (!(playWindow.getCamera(playWindow.getSelectedWindowIndex()) instanceof RTSPCamera)) {
            ChannelInfo channelInfo = playbackController.getWindowChannelInfo(playWindow.getSelectedWindowIndex());
            if (channelInfo != null) {
                Device device = DeviceDbManager.getInstance().getDeviceByChannelId(channelInfo.getId());
                if (device != null) {
                    LoginHandle loginHandle = LoginModule.getInstance().login(device);
                    DirectBaseCamera directBaseCamera = (DirectBaseCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());
                    INetSDK.MakeKeyFrame(loginHandle.handle, directBaseCamera.channel, 0);
                    LoginManager.instance().release(String.valueOf(device.getId()));
                }
            }
        }
        int winIndex = playWindow.getSelectedWindowIndex();
        if (!playWindow.isRecording(winIndex) && playWindow.isStreamPlayed(winIndex)) {
            String path = isAlarmBoxPushEvent ? StorageUtils.getExternalStoragePath() + "/snapshot/alarmbox/video/"
                    : StorageUtils.getExternalStoragePath() + "/snapshot/video/";
            playbackController.startRecordEx(winIndex, path, 1);
            long millis = System.currentTimeMillis();
            playWindow.addFlag(winIndex, "startTime", millis);
        } else {
            //录像开始不足1秒不允许停止
            if (playWindow.getFlag(winIndex, "startTime") != null) {
                // A stop pressed 600 ms after the start returns without stopping; at 1000 ms or
                // later the recording stops.
                long startTime = (Long) playWindow.getFlag(winIndex, "startTime");
                if (System.currentTimeMillis() - startTime < 1000L) {
                    return;
                }
            }
            playbackController.stopRecording(winIndex, 1);
        }
    }

    /**
     * Posted to the main thread, so callers on any thread can use it. It clears both bars and
     * shows the play image.
     */
    private void resetPlayIcons() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (seekBar != null) {
                    seekBar.reset();
                }
                if (seekBarHor != null) {
                    seekBarHor.reset();
                }
                if (playButton != null) {
                    playButton.setImageResource(R.drawable.playback_play_s);
                }
                if (playButtonHor != null) {
                    playButtonHor.setImageResource(R.drawable.playback_play_s);
                }
            }
        });
    }

    /**
     * Mirrors the selected window's recording state on the record buttons.
     */
    private void updateRecordState() {
        setRecordSelected(playWindow.isRecording(playWindow.getSelectedWindowIndex()));
    }

    /**
     * Exit callback from CCTVMainActivity. It releases the windows as onDestroy does and sets
     * destroyed for any pending push starts.
     */
    @Override
    public void onExit() {
        LogHelper.d("PlaybackFragment",
                "\u8fd4\u56de\u952e\u9000\u51fa\u7a0b\u5e8f\u56de\u8c03\uff1a\u56de\u653e\u754c\u9762", null);
        destroyed = true;
        playbackController.clearWindows();
        playbackController.release3();
    }

    /**
     * The state is applied without checking winIndex, so any window can change the shared icon.
     */
    @Override
    public void onPlayerStatusChanged(int winIndex, int state) {
        updatePlayIconByState(state);
    }

    /**
     * Stops the window with the mapped error text, and push launches then show refresh. The
     * completion listener is called on the UI thread.
     */
    @Override
    public void onPlayFailed(int winIndex, int errorCode, int type) {
        playbackController.stopStream(winIndex, ErrorMessages.getErrorMessage(errorCode, getActivity()));
        windowLoading[winIndex] = false;
        if (isPushEvent || isAlarmBoxPushEvent) {
            playbackController.applyWindowState(PlayWindowControl.WIN_STATES.REFRESH, winIndex, null);
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PlaybackCallbacks.completionListener != null) {
                    PlaybackCallbacks.completionListener.onCompleted();
                }
            }
        });
    }

    /**
     * Moves both bars to the play time, measured in seconds from a day origin, while neither bar
     * is pressed and winIndex is the selected window. RTSP windows use midnight of the day of
     * their first record and keep the value in lastSeekProgress. Direct windows use their
     * PlaybackState date and store the value as its progress.
     */
    @Override
    public void onPlayerTime(int winIndex, Time time) {
        LogHelper.d("blue", "onPlayerTime winIndex=" + winIndex + " time=" + time.toString(), null);
        if (playWindow.getCamera(winIndex) instanceof RTSPCamera) {
            long startTime = playbackTasks.get(winIndex).getRecordList().get(0).getStartTime();
            Date date = new Date(startTime);
            Date dayStart = new Date(date.getYear(), date.getMonth(), date.getDate(), 0, 0, 0);
            // A play time of 14:30:00 against a midnight origin gives 52200.
            final float progress = lastSeekProgress = time.toSeconds() - dayStart.getTime() / 1000L;
            if (!seekBar.isPressed() && !seekBarHor.isPressed() && winIndex == playWindow.getSelectedWindowIndex()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        seekBar.setProgress(progress);
                        seekBarHor.setProgress(progress);
                    }
                });
            }
        } else {
            PlaybackState playBackState = (PlaybackState) playWindow.getFlag(winIndex, "winCell");
            if (playBackState != null) {
                final float progress = time.toSeconds() - playBackState.getDate().getTime() / 1000L;
                playBackState.setProgress(progress);
                if (!seekBar.isPressed() && !seekBarHor.isPressed() && winIndex == playWindow.getSelectedWindowIndex()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            seekBar.setProgress(progress);
                            seekBarHor.setProgress(progress);
                        }
                    });
                }
            }
        }
    }

    /**
     * Result of a record start. Success shows the recording toast, selects the buttons and freezes
     * seeking on the selected window; failure shows errorRes, clears the buttons and unfreezes
     * seeking.
     */
    @Override
    public void onOperationResult(int winIndex, boolean success, int errorRes) {
        if (!success) {
            setRecordSelected(false);
            showErrorToastById(errorRes, 0);
            LogHelper.d("blue", "onRecordResult false", null);
            if (winIndex == playWindow.getSelectedWindowIndex()) {
                seekBar.setCanTouch(true);
                seekBarHor.setCanTouch(true);
            }
        } else {
            showToastById(R.string.recording);
            setRecordSelected(true);
            if (winIndex == playWindow.getSelectedWindowIndex()) {
                seekBar.setCanTouch(false);
                seekBarHor.setCanTouch(false);
            }
        }
    }

    @Override
    public void handleMessage2(Message message) {}

    @Override
    public void onPlayStopped(int winIndex) {}

    /**
     * Stores the value the bar reports in the selected window's PlaybackState play rate, which
     * refreshWindowState later passes back to setScale.
     */
    @Override
    public void onProgressChanged(DateSeekBar bar, float progress) {
        int winIndex = playWindow.getSelectedWindowIndex();
        if (playWindow.getCamera(winIndex) != null) {
            PlaybackState playBackState = (PlaybackState) playWindow.getFlag(winIndex, "winCell");
            if (playBackState != null) {
                playBackState.setPlayRate(progress);
            }
        }
    }

    /**
     * Only restarts the hide count; the seek itself arrives through onSeekTo.
     */
    @Override
    public void onSeekEnd(DateSeekBar bar, float x, float y) {
        delayAutoHide();
    }

    /**
     * Seeks window index to value. RTSP windows ask their PlaybackController: -1 puts the bar back
     * at lastSeekProgress, and any other result stops the player and marks the window as loading.
     * Direct windows map value onto a record with adjustToRecordTime: -1 restores the stored
     * progress, and otherwise the playback seeks.
     */
    @Override
    public void onSeekTo(DateSeekBar bar, long value, int index) {
        cutStopButton.setEnabled(false);
        if (playWindow.getCamera(index) != null) {
            if (playWindow.getCamera(index) instanceof RTSPCamera) {
                if (playbackTasks.get(Integer.valueOf(index)).seekToTime(value) == -1) {
                    bar.setProgress(lastSeekProgress);
                } else {
                    playWindow.stopAsync(index);
                    playbackController.applyWindowState(PlayWindowControl.WIN_STATES.PROGRESS, index, null);
                    windowLoading[index] = true;
                }
            } else {
                PlaybackState playBackState = (PlaybackState) playWindow.getFlag(index, "winCell");
                if (playBackState != null) {
                    long recordTime = playbackController.adjustToRecordTime(value, playBackState);
                    if (recordTime == -1L) {
                        bar.setProgress(playBackState.getProgress());
                    } else {
                        playbackController.seekPlayback(index, recordTime);
                        // With a clip start marked (tag 1), the stop button that onSeekStart
                        // disabled is enabled again.
                        if (cutStartButton != null && ((Integer) cutStartButton.getTag()).intValue() == 1) {
                            cutStopButton.setEnabled(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * On the UI thread, exits fish-eye and stops every direct window on the current page whose
     * camera belongs to deviceId. The message reads disconnected, device name, channel name. RTSP
     * windows are skipped.
     */
    @Override
    public void onDeviceDisconnected(String deviceName, int state, final int deviceId) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playbackController.exitFishEye(false);
                int start = playWindow.getCurrentPage() * playWindow.getPageCellNumber();
                for (int i = start; i < playWindow.getPageCellNumber() + start; i++) {
                    int winIndex = playWindow.getWinIndex(i);
                    if (!(playWindow.getCamera(winIndex) instanceof RTSPCamera)) {
                        DirectBaseCamera camera = (DirectBaseCamera) playWindow.getCamera(winIndex);
                        if (camera != null) {
                            Device device = DeviceDbManager.getInstance().getDeviceById(deviceId);
                            if (device != null && Integer.valueOf(camera.loginParam.deviceID).intValue() == deviceId) {
                                ChannelInfo channelInfo = ChannelManager.getInstance().getChannel(deviceId, camera.channel);
                                if (channelInfo != null) {
                                    String message = getActivity().getString(R.string.dev_state_disconnected)
                                            + " - " + device.getDeviceName() + " - " + channelInfo.getName();
                                    playbackController.stopWindowStream(winIndex, message);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The portrait button swaps its image, while the landscape button uses its selected state.
     */
    @Override
    public void onAudioToggled(boolean audioOn) {
        if (audioOn) {
            soundButton.setImageResource(R.drawable.playback_body_audioon_n);
            soundButtonHor.setSelected(true);
        } else {
            soundButton.setImageResource(R.drawable.playback_body_audiooff_n);
            soundButtonHor.setSelected(false);
        }
    }

    /**
     * When the selected window has a snapshotPath flag, that image flies to the corner thumbnail
     * and hasSnapshot marks it as a snapshot.
     */
    @Override
    public void onPlayStateChanged(boolean success, int errorRes) {
        if (!success) {
            showErrorToastById(errorRes, 0);
        }
        final String snapShotPath = (String) playWindow.getFlag(playWindow.getSelectedWindowIndex(), "snapshotPath");
        if (snapShotPath != null) {
            hasSnapshot = false;
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CellWindow cellWindow = playWindow.getWindow(playWindow.getSelectedWindowIndex());
                        ImageAnimUtils.flyImageToCorner(getActivity(), snapShotPath, snapPicture, cellWindow.getX(),
                                cellWindow.getY(), cellWindow.getWidth(), cellWindow.getHeight());
                    }
                });
            }
        }
    }

    @Override
    public void onCheckStart() {
        showProgressDialog(R.string.common_msg_wait, false);
    }

    /**
     * Refresh reads the bundle from the selected window's cloudDeviceState flag. A cloud id
     * replays through playCloudChannel. Otherwise winIndex is played again, and push launches also
     * restart from the fragment arguments.
     */
    @Override
    public void onRefreshClick(int winIndex) {
        LogHelper.d("blue", "onReflash", null);
        Bundle bundle = ((PlaybackParams) playWindow.getFlag(playWindow.getSelectedWindowIndex(), "cloudDeviceState")).getArguments();
        if (bundle != null && bundle.getInt("channelId", -1) >= 1000000) {
            LogHelper.d("blue", "onReflash paas way", null);
            playCloudChannel(bundle);
        } else {
            LogHelper.d("blue", "onReflash normal way", null);
            playWindow.playAsync(winIndex);
            if (isPushEvent || isAlarmBoxPushEvent) {
                playChannelFromBundle(getArguments());
            }
        }
    }

    /**
     * Ignored without an activity or after detach, and only errCode -1 is handled. Type -2 stops
     * the window with the no-record text and adds refresh for push launches. Other types post
     * MSG_SEARCH_ERROR. In both cases loading ends.
     */
    @Override
    public void onSearchResult(int index, int errCode, int type) {
        if (getActivity() != null && !isDetached()) {
            LogHelper.d("blue", "onPlayerResult winIndex= " + index + " code=" + errCode + " type=" + type, null);
            if (errCode == -1) {
                if (type == -2) {
                    playbackController.stopStream(index, getString(R.string.pb_no_record));
                    if (isAlarmBoxPushEvent || isPushEvent) {
                        playbackController.applyWindowState(PlayWindowControl.WIN_STATES.REFRESH, index, null);
                    }
                } else {
                    sendMessageToHandler(index, ErrorMessages.getErrorMessage(errCode, getActivity()), MSG_SEARCH_ERROR);
                }
                windowLoading[index] = false;
            }
        }
    }

    /**
     * Disables clip stop, stops PlaybackControl's timers while the thumb is dragged, and holds off
     * auto-hide.
     */
    @Override
    public void onSeekStart(DateSeekBar bar, float x, float y) {
        cutStopButton.setEnabled(false);
        playbackController.stopTimers();
        delayAutoHide();
    }

    @Override
    public void onFishEyeStateChanged(boolean selected) {
        fishEyeButton.setSelected(selected);
        fishEyeButtonHor.setSelected(selected);
    }

    @Override
    public void onCheckEnd() {
        dismissProgressDialog();
    }

    /**
     * Replays the selected window as type -1 from the bundle stored in its cloudDeviceState flag,
     * so that flag must exist.
     */
    @Override
    public void onCloudReplay(int winIndex) {
        playbackTypes[playWindow.getSelectedWindowIndex()] = -1;
        playCloudChannel(((PlaybackParams) playWindow.getFlag(playWindow.getSelectedWindowIndex(), "cloudDeviceState")).getArguments());
    }

    /**
     * Like openDeviceList, but asks for several channels. A reply with resultCode 1 is the
     * multi-channel case in onActivityResult.
     */
    @Override
    public void onRefresh() {
        Intent intent = new Intent();
        intent.putExtra("type", "multiopen");
        intent.putExtra("source", "playback");
        intent.putIntegerArrayListExtra("openChannels", playbackController.getPlayingChannelIds());
        intent.setClass(getActivity(), DeviceListPlaybackActivity.class);
        if (getParentFragment() == null) {
            startActivityForResult(intent, 120);
        } else {
            getParentFragment().startActivityForResult(intent, 120);
        }
    }

    /**
     * Only RTSP windows open the cloud password dialog, keyed by the camera's SN.
     * onMessageEvent(ArgumentHolder) applies a new password when one is posted.
     */
    @Override
    public void onClickLock(int winIndex) {
        LogHelper.i("blue", "onClickLock", null);
        if (playWindow.getCamera(winIndex) != null && playWindow.getCamera(winIndex) instanceof RTSPCamera) {
            CloudPwdDialogFragment cloudPwdDialogFragment = new CloudPwdDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("devSN", ((RTSPCamera) playWindow.getCamera(winIndex)).getSn());
            bundle.putBoolean("needDeleteForgetPwd", true);
            cloudPwdDialogFragment.setArguments(bundle);
            cloudPwdDialogFragment.show(getFragmentManager(), "cloudPwdDialogFragment");
        }
    }

    /**
     * A winIndex of -1, or the selected window, resets the icons and bars.
     */
    @Override
    public void onWindowStopped(int winIndex) {
        if (winIndex == -1 || winIndex == playWindow.getSelectedWindowIndex()) {
            resetPlayIcons();
        }
    }

    /**
     * Rapid taps are filtered out before the device list opens.
     */
    @Override
    public void onStreamError(int winIndex) {
        if (!CommonUtils3.isRapidClick()) {
            openDeviceList();
        }
    }

    /**
     * When a direct window reaches its end, its progress rewinds to the first record's start,
     * measured from the state date. Then, on the main thread, the player stops, speed resets to
     * 1.0, the bar redraws and the window shows the replay state.
     */
    @Override
    public void onLocalPlayFinished(final int winIndex) {
        PlaybackState playBackState = (PlaybackState) playWindow.getFlag(winIndex, "winCell");
        if (playBackState != null) {
            playBackState.setProgress(TimeUtils.netTimeToEpochSeconds(playBackState.getRecords().get(0).starttime)
                    - playBackState.getDate().getTime() / 1000L);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    playWindow.stopAsync(winIndex);
                    playbackController.setSpeedIcon(winIndex, 2, 1.0F);
                    updatePlayButtonIcon(winIndex);
                    refreshWindowState(winIndex, false);
                    playWindow.stopToolbarBtnFlash(winIndex, 0, IWindowComponent.FlashMode.Normal);
                    playbackController.applyWindowState(PlayWindowControl.WIN_STATES.REPLAY, winIndex, null);
                }
            });
        }
    }

    /**
     * Result of the ReplayRightCheckTask. 0 opens clip mode: the cut menu replaces the controls,
     * the title buttons swap, the tag resets to 0 and stop is disabled at alpha 76. One specific
     * code shows the no-permission text, and any other result shows the connect-failed text.
     */
    @Override
    public void onResult(int result) {
        dismissProgressDialog();
        if (result == 0) {
            controlScrollLayout.setVisibility(View.GONE);
            cutMenuLayout.setVisibility(View.VISIBLE);
            manageButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            selectButton.setVisibility(View.VISIBLE);
            cutStartButton.setTag(Integer.valueOf(0));
            cutStopButton.setEnabled(false);
            cutStopButton.setAlpha(76);
        } else if (result == -2147483269) {
            showErrorToastById(R.string.common_msg_no_permission, 0);
        } else {
            showErrorToastById(R.string.common_connect_failed, 0);
        }
    }

    /**
     * Same steps as onLocalPlayFinished for RTSP windows, except that refreshWindowState gets
     * fromStart true, so the bar restarts at the first record.
     */
    @Override
    public void onCloudPlayFinished(final int winIndex) {
        LogHelper.d("blue", "paas onPlayFinished", null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                playWindow.stopAsync(winIndex);
                playbackController.setSpeedIcon(winIndex, 2, 1.0F);
                updatePlayButtonIcon(winIndex);
                refreshWindowState(winIndex, true);
                playWindow.stopToolbarBtnFlash(winIndex, 0, IWindowComponent.FlashMode.Normal);
                playbackController.applyWindowState(PlayWindowControl.WIN_STATES.REPLAY, winIndex, null);
            }
        });
    }

    /**
     * Stream data is not used here; the callback returns 0.
     */
    @Override
    public int invoke(long lRealHandle, int dwDataType, byte[] buffer, int bufSize) {
        return 0;
    }

    /**
     * Download progress from the SDK. The percentage is the downloaded size times 100 over the
     * total, so 512 of 2048 gives 25; a downloaded size of -1 counts as done and gives 100. The
     * name lookup and, when done, the removal of the login handle happen under the map lock.
     */
    @Override
    public void invoke(long lPlayHandle, int dwTotalSize, int dwDownLoadSize, int index, NET_RECORDFILE_INFO recordFileInfo) {
        LogHelper.d("DownLoadInfo", "lPlayHandle = " + lPlayHandle + ", dwTotalSize = " + dwTotalSize + ", dwDownLoadSize = " + dwDownLoadSize, null);
        int percent = dwDownLoadSize == -1 ? 100 : dwDownLoadSize * 100 / dwTotalSize;
        String downloadFileName;
        Long downloadLoginHandle = null;
        synchronized (downloadFileNames) {
            downloadFileName = downloadFileNames.get(lPlayHandle);
            if (dwDownLoadSize == -1) {
                downloadLoginHandle = downloadLoginHandles.remove(lPlayHandle);
            }
        }
        if (PlaybackCallbacks.downloadListener != null) {
            PlaybackCallbacks.downloadListener.onDownloadProgress(percent, downloadFileName);
        }
        // The saved login is logged out on a new thread, so this callback returns without waiting.
        if (downloadLoginHandle != null) {
            final long finishedLoginHandle = downloadLoginHandle;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    INetSDK.Logout(finishedLoginHandle);
                }
            }).start();
        }
    }

    /**
     * Handles only message type 12296 and returns false for any other type. The play handle in
     * DEV_PLAY_RESULT identifies the window, and only windows on the current page are stopped.
     * Result code 1 is mapped through ErrorMessages, and any other code is shown as a connection
     * failure on the UI thread.
     */
    @Override
    public boolean invoke(int type, long loginHandle, Object obj, String deviceIp, int devicePort) {
        if (type != 12296) {
            return false;
        }
        long lPlayHandle = ((DEV_PLAY_RESULT) obj).lPlayHandle;
        // A window's position, not its index, decides whether it is on the current page: with 4
        // cells per page, page 1 covers positions 4 to 7.
        final int winIndex = playWindow.getWinIndexByPlayHandle(lPlayHandle);
        int winPosition = playWindow.getWinPosition(winIndex);
        int pageStart = playWindow.getCurrentPage() * playWindow.getPageCellNumber();
        int pageEnd = playWindow.getPageCellNumber() + pageStart;
        if (winPosition >= pageStart && winPosition < pageEnd) {
            if (((DEV_PLAY_RESULT) obj).dwResultCode == 1) {
                playbackController.stopStream(winIndex, ErrorMessages.getErrorMessage(-2147483269, getActivity()));
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playbackController.stopStream(winIndex, getString(R.string.common_connect_failed));
                    }
                });
            }
        }
        return true;
    }

    /**
     * Handles request code 120. RESULT_OK repeats playFromBundle's single-channel routing.
     * resultCode 1 clears every window, gives all windows the same record type, copies gIds into
     * channelIds, and starts door playback or multi-channel playback depending on sourceModule.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is for a single channel. resultCode 1 is the multi-channel reply.
        if (requestCode == 120 && resultCode == Activity.RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                playbackTypes[playWindow.getSelectedWindowIndex()] = bundle.getInt("playbackType");
                channelIds[playWindow.getSelectedWindowIndex()] = bundle.getInt("channelId", -1);
                if (!bundle.isEmpty()) {
                    if (bundle.getInt("channelId", -1) >= 1000000) {
                        ChannelEntity channelEntity = ChannelDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3))
                                .getChannelEntityById(bundle.getInt("channelId", -1) - 1000000);
                        DeviceDao deviceDao = DeviceDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3));
                        if (channelEntity != null) {
                            // As in playFromBundle, a missing device row uses direct playback.
                            DeviceEntity deviceEntity = deviceDao.getDeviceBySN(channelEntity.getDeviceSN());
                            if (deviceEntity != null && deviceEntity.getDeviceType() == 5) {
                                playWindow.removeCamera(playWindow.getSelectedWindowIndex());
                                playbackTypes[playWindow.getSelectedWindowIndex()] = -1;
                                playCloudChannel(bundle);
                            } else {
                                playChannelFromBundle(bundle);
                            }
                        }
                    } else {
                        playChannelFromBundle(bundle);
                    }
                }
            }
        }
        if (requestCode == 120 && resultCode == 1 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                playWindow.closeAllAudio();
                playWindow.clearCameras();
                // The type is copied to all four windows, whatever the number of ids.
                for (int i = 0; i < 4; i++) {
                    playbackTypes[i] = bundle.getInt("playbackType");
                }
                List<Integer> ids = bundle.getIntegerArrayList("gIds");
                if (ids != null) {
                    for (int i = 0; i < ids.size(); i++) {
                        channelIds[i] = ids.get(i);
                    }
                }
                if (!bundle.isEmpty()) {
                    if (bundle.getString("sourceModule") != null
                            && "sourcemoduledoor".equals(bundle.getString("sourceModule"))) {
                        playDoorChannels(bundle);
                    } else {
                        playMultiChannels(bundle);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Every click restarts the landscape hide count before the button is handled.
        delayAutoHide();
        switch (id) {
            case R.id.title_select: // 取消选择， 在线下载
                cancelCut();
                break;
            case R.id.playback_menurecord: //本地录像
            case R.id.playback_menurecord_hor:
                // Player status 2 blocks recording and shows a tip instead.
                if (playWindow.getPlayerStatus(playWindow.getSelectedWindowIndex()) == 2) {
                    showErrorToastById(R.string.playback_stop_record_tips, 0);
                    break;
                }
                recordVideo();
                break;
            case R.id.playback_menucamera:
            case R.id.playback_menucamera_hor:
                if (!CommonUtils3.isRapidClick()) {
                    playbackController.onSnapshotRequest(captureMode, playWindow.getSelectedWindowIndex());
                }
                break;
            case R.id.playback_menufisheye:
            case R.id.playback_menufisheye_hor:
                playbackController.toggleFishEye(playWindow.getSelectedWindowIndex());
                break;
            case R.id.playback_menusound:
            case R.id.playback_menusound_hor:
                if (playWindow.isStreamPlayed(playWindow.getSelectedWindowIndex())) {
                    playbackController.toggleAudio(playWindow.getSelectedWindowIndex());
                }
                break;
            case R.id.playback_menuclose:
            case R.id.playback_menuclose_hor:
                // Close clears all window flags and streams, disables the cloud button, resets
                // icons, stops recording in all four windows with mode 2 and clears the record
                // buttons.
                playWindow.clearFlag();
                cloudStorageButton.setAlpha(0.5F);
                cloudStorageButton.setEnabled(false);
                playbackController.clearWindows();
                resetPlayIcons();
                updatePlayButtonIcon(0);
                for (int i = 0; i < 4; i++) {
                    playbackController.stopRecording(i, 2);
                }
                setRecordSelected(false);
                break;
            case R.id.playBackslow_hor:
            case R.id.playBackslow:
                playbackController.changeSpeedAsync(getActivity(), playWindow.getSelectedWindowIndex(), false,
                        windowNames.get(playWindow.getSelectedWindowIndex()));
                break;
            case R.id.playBackPlay_hor: //播放暂停
            case R.id.playBackPlay:
                playbackController.togglePlay(playWindow.getSelectedWindowIndex());
                break;
            case R.id.playBackfast_hor: //快进
            case R.id.playBackfast:
                playbackController.changeSpeedAsync(getActivity(), playWindow.getSelectedWindowIndex(), true,
                        windowNames.get(playWindow.getSelectedWindowIndex()));
                break;
            case R.id.playBackframe_hor: //单帧播放
            case R.id.playBackframe:
                // && binds before ||, so the step is skipped when window 0 is selected and has
                // never reported a title, or when the selected window's stream has not played.
                if (playWindow.getSelectedWindowIndex() == 0 && currentPlayName == null
                        || !playWindow.isStreamPlayed(playWindow.getSelectedWindowIndex())) {
                    break;
                }
                playbackController.stepFrame(playWindow.getSelectedWindowIndex());
                playWindow.setToolbarText(playWindow.getSelectedWindowIndex(), windowNames.get(playWindow.getSelectedWindowIndex()));
                break;
            case R.id.playback_menucut: //在线下载
                checkPlaybackDevice();
                break;
            case R.id.playback_go_cloud_storeage: // 打开云存储
                // If the cloud query is already over, storage opens at once. Otherwise the
                // fragment waits up to 10 seconds for the CODE_QUERY_OVER event, and the sleeper
                // thread shows a timeout only if that event has not already cleared
                // waitingCloudState.
                if (MyApplication.getInstance().isCloudQueryOver()) {
                    openCloudStorage();
                    break;
                }
                waitingCloudState = true;
                showProgressDialog(R.string.common_msg_wait, false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(10000L);
                            LogHelper.d("blue", "wati 10s", null);
                            LogHelper.d("blue", "mIsWaitCloudState:" + waitingCloudState, null);
                            if (waitingCloudState) {
                                waitingCloudState = false;
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgressDialog();
                                            showErrorToastById(R.string.common_msg_request_timeout, 0);
                                        }
                                    });
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;
            case R.id.playback_go_help: // 云存储帮助
                // Help opens only when the account key is non-empty.
                if (!TextUtils.isEmpty(ProviderLocator.getAccountProvider().getEncryptKey())) {
                    CloudHelper.openHelp(getActivity());
                }
                break;
            case R.id.cut_start: //开始剪辑
                markCutStart();
                break;
            case R.id.cut_stop:
                markCutStop();
                break;
            default:
                break;
        }
    }

    /**
     * Orientation 2 is Configuration.ORIENTATION_LANDSCAPE and 1 is ORIENTATION_PORTRAIT.
     * Landscape hides the cloud row and clears the CCTV main state when it is enabled; portrait
     * shows the row again if the OEM module needs it. The layout is then reapplied before the
     * superclass is told.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == 2) {
            isPortrait = false;
            if (CommonUtils3.isCctvEnabled(this)) {
                CommonUtils3.setCctvMainState(this, false);
            }
            cloudStorageLayout.setVisibility(View.GONE);
        } else if (newConfig.orientation == 1) {
            isPortrait = true;
            if (OEMMoudle.instance().isNeedCloudAccount()) {
                cloudStorageLayout.setVisibility(View.VISIBLE);
            } else {
                cloudStorageLayout.setVisibility(View.GONE);
            }
        }
        applyOrientation();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Arguments are parsed before handleArguments, so PlaybackControl and the alarm-box flag
     * exist. This fragment then becomes the SDK device message callback, which is handled by the
     * boolean invoke.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setFormat(-2);
        parseArguments();
        handleArguments();
        INetSDK.SetDVRMessCallBack(this);
        super.setSensorOrientation(true);
    }

    /**
     * Clears the static PlayWindow.isDoorMode before building the views. isPortrait is recomputed
     * after initViews, which already applied the orientation guessed in onCreate, so
     * applyOrientation runs again only for landscape. playbackTasks is created here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PlayWindow.isDoorMode = false;
        View view = inflater.inflate(R.layout.playback_layout, container, false);
        initViews(view);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        isPortrait = display.getWidth() <= display.getHeight();
        if (!isPortrait) {
            applyOrientation();
        }
        playbackManager = new PlaybackController(getActivity(), playWindow, this);
        playbackTasks = new HashMap<>();
        return view;
    }

    /**
     * Stops the auto-hide loop and releases PlaybackControl's windows; setting destroyed cancels
     * any pending push starts.
     */
    @Override
    public void onDestroy() {
        destroyed = true;
        autoHideRunning = false;
        playbackController.clearWindows();
        playbackController.release3();
        super.onDestroy();
    }

    /**
     * A new cloud password updates the key on the selected window's RTSPCamera, adds the camera
     * again and has that window's controller query the record URL again. The selected window must
     * hold an RTSPCamera and a controller. The password is masked in the log.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ArgumentHolder holder) {
        super.onMessageEvent(holder);
        Bundle bundle = holder.getBundle();
        if (bundle != null && "IsNewPwd".equals(bundle.getString("IsNewPwd"))) {
            LogHelper.i("blue", "livepreview cloud confirm pwd:" + (bundle.getString("CloudPwd") != null ? "***" : null), null);
            RTSPCamera rtspCamera = (RTSPCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());
            rtspCamera.setEncrypt(true);
            rtspCamera.setPsk(Md5Utils.makeKey(bundle.getString("CloudPwd")));
            playWindow.addCamera(playWindow.getSelectedWindowIndex(), rtspCamera);
            playbackTasks.get(playWindow.getSelectedWindowIndex()).queryRecordUrl(true);
        }
    }

    /**
     * When the cloud query finishes, the wait dialog closes, and a pending cloud-button press
     * opens storage now.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProgressEvent event) {
        if ("CODE_QUERY_OVER".equals(event.getMessage())) {
            dismissProgressDialog();
            LogHelper.d("blue", "receive query over", null);
            LogHelper.d("blue", "mIsWaitCloudState:" + waitingCloudState, null);
            if (waitingCloudState) {
                waitingCloudState = false;
                openCloudStorage();
            }
        }
    }

    @Override
    public void onMoveWindowBegin(int winIndex) {
        // showAsDropDown places the popup below the window; an offset of minus the window height
        // moves it up to the window's top edge.
        deletePopup.showAsDropDown(playWindow, 0, -playWindow.getHeight());
    }

    /**
     * Dropping the window on the selected popup stops that window, clears its loading flag and
     * returns true. Dropping it elsewhere returns false. A finishing activity returns true without
     * doing anything.
     */
    @Override
    public boolean onMoveWindowEnd(int winIndex, float x, float y) {
        boolean flag = true;
        if (!getActivity().isFinishing()) {
            if (deletePopup != null && deletePopup.getContentView().isSelected()) {
                playbackController.stopStream(winIndex, "");
                windowLoading[winIndex] = false;
                dismissPopup(deletePopup);
            } else {
                dismissPopup(deletePopup);
                flag = false;
            }
        }
        return flag;
    }

    /**
     * The popup stays selected while the finger's y lies within the popup height below the
     * window's top on screen. For example, with the window top at 200 and a popup 150 high, any y
     * up to 350 selects it.
     */
    @Override
    public void onMovingWindow(int winIndex, float x, float y) {
        if (deletePopup.isShowing()) {
            int[] location = new int[2];
            playWindow.getLocationOnScreen(location);
            if (y <= location[1] + deletePopup.getContentView().getHeight()) {
                deletePopup.getContentView().setSelected(true);
            } else {
                deletePopup.getContentView().setSelected(false);
            }
        }
    }

    /**
     * Positions are mapped to window indexes through getWinIndex, and windows still loading show
     * their progress again after paging.
     */
    @Override
    public void onPageChange(int newPage, int prePage, int type) {
        for (int i = 0; i < 4; i++) {
            int winIndex = playWindow.getWinIndex(i);
            LogHelper.d("blue", "i:" + i + "index:" + winIndex, null);
            if (windowLoading[winIndex]) {
                LogHelper.d("blue", "index:" + winIndex, null);
                playbackController.applyWindowState(PlayWindowControl.WIN_STATES.PROGRESS, winIndex, null);
            }
        }
    }

    /**
     * Sorts a start result into handler messages. RTSP windows: code 4 gives the success toast, 5
     * the next segment, 6 is ignored, 7 the password lock, and any other code an error; a missing
     * device or channel row reports that the channel does not exist. Direct windows: code 1 with
     * type 0 reports the start, code 1 with another type does nothing, and any other code reports
     * an error.
     */
    @Override
    public void onPlayerResult(int index, int code, int type) {
        LogHelper.d("blue", "onPlayerResult winIndex= " + index + " code=" + code + " type=" + type, null);
        if (playWindow.getCamera(index) instanceof RTSPCamera) {
            RTSPCamera rtspCamera = (RTSPCamera) playWindow.getCamera(index);
            if (rtspCamera == null) {
                sendMessageToHandler(index, ErrorMessages.getErrorMessage(code, getActivity()), MSG_PLAY_ERROR);
            } else {
                DeviceEntity deviceEntity = DeviceDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3))
                        .getDeviceBySN(rtspCamera.getSn());
                ChannelEntity channelEntity = ChannelDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3))
                        .getChannelBySNAndNum(rtspCamera.getSn(), rtspCamera.getChannelNum());
                if (deviceEntity != null && channelEntity != null) {
                    if (code == 4) {
                        LogHelper.d("blue", "rtsp success", null);
                        sendMessageToHandler(index, deviceEntity.getDeviceName() + "-" + channelEntity.getName(), MSG_RTSP_SUCCESS);
                    } else if (code == 5) {
                        sendMessageToHandler(index, ErrorMessages.getErrorMessage(code, getActivity()) + " - "
                                + deviceEntity.getDeviceName() + "-" + channelEntity.getName(), MSG_PLAY_NEXT);
                    } else if (code != 6) {
                        if (code == 7) {
                            sendMessageToHandler(index, getString(R.string.preview_cloud_pwd_error) + " - "
                                    + deviceEntity.getDeviceName() + "-" + channelEntity.getName(), MSG_CLOUD_PWD_ERROR);
                        } else {
                            sendMessageToHandler(index, ErrorMessages.getErrorMessage(code, getActivity()) + " - "
                                    + deviceEntity.getDeviceName() + "-" + channelEntity.getName(), MSG_RTSP_ERROR);
                        }
                    }
                } else {
                    sendMessageToHandler(index, getString(R.string.push_chn_not_exist), MSG_PLAY_ERROR);
                }
            }
        } else {
            DirectPBCamera pbCamera = (DirectPBCamera) playWindow.getCamera(index);
            if (pbCamera == null) {
                sendMessageToHandler(index, ErrorMessages.getErrorMessage(code, getActivity()), MSG_PLAY_ERROR);
            } else {
                int deviceId = Integer.valueOf(pbCamera.loginParam.deviceID);
                int channelNum = pbCamera.channel;
                Device device;
                ChannelInfo channelInfo;
                // As in checkPlaybackDevice, cloud ids resolve through the DAOs with the device's
                // IP field passed as the SN, and lower ids through the managers.
                if (deviceId >= 1000000) {
                    DeviceEntity deviceEntity = DeviceDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3))
                            .getDeviceById(deviceId - 1000000);
                    if (deviceEntity != null) {
                        device = deviceEntity.toDevice();
                        ChannelEntity channelEntity = ChannelDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3))
                                .getChannelBySNAndNum(device.getIp(), channelNum);
                        if (channelEntity != null) {
                            channelInfo = channelEntity.toChannel();
                        } else {
                            channelInfo = null;
                        }
                    } else {
                        device = null;
                        channelInfo = null;
                    }
                } else {
                    channelInfo = ChannelManager.getInstance().getChannel(deviceId, channelNum);
                    if (channelInfo != null) {
                        device = DeviceDbManager.getInstance().getDeviceById(deviceId);
                    } else {
                        device = null;
                    }
                }
                if (channelInfo != null && device != null) {
                    String message = device.getDeviceName() + "-" + channelInfo.getName();
                    if (code == 1) {
                        if (type == 0) {
                            sendMessageToHandler(index, message, MSG_PLAY_START);
                        }
                    } else {
                        sendMessageToHandler(index, ErrorMessages.getErrorMessage(code, getActivity()) + " - " + message, MSG_PLAY_ERROR);
                    }
                } else {
                    sendMessageToHandler(index, getString(R.string.push_chn_not_exist), MSG_PLAY_ERROR);
                }
            }
        }
    }

    /**
     * Type 0 ends without text; any other type reports that the SD card is full.
     */
    @Override
    public void onRecordStop(int winIndex, int type) {
        setRecordSelected(false);
        getString(R.string.pb_record_finish);
        sendMessageToHandler(winIndex, type == 0 ? null : getString(R.string.common_msg_sdcard_full), MSG_RECORD_STOP);
    }

    /**
     * Resets pending-open and the speed icon and refreshes the button states. It then stops cloud
     * direct windows when there is no account key, and runs the one-hour launch once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof PushEventsTabActivity) {
            ((PushEventsTabActivity) getActivity()).setCurrentFragment((Fragment) null);
            ((PushEventsTabActivity) getActivity()).setTopBarVisible(true);
        }
        playbackController.setPendingOpen(false);
        playbackController.setSpeedIcon(playWindow.getSelectedWindowIndex(), 2, 1.0F);
        updateGoCloudButton();
        updateControlsEnabled();
        // With no account key, cloud streams are stopped. Only DirectPBCamera windows are
        // checked.
        if (TextUtils.isEmpty(ProviderLocator.getAccountProvider().getEncryptKey())) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Every one of the four windows is checked, including windows not shown on the
                    // current page.
                    for (int i = 0; i < 4; i++) {
                        DirectPBCamera pbCamera = playWindow.getCamera(i) instanceof DirectPBCamera ? (DirectPBCamera) playWindow.getCamera(i) : null;
                        if (pbCamera != null && Integer.valueOf(pbCamera.loginParam.deviceID).intValue() >= 1000000) {
                            playbackController.stopStream(i, "");
                        }
                    }
                }
            });
        }
        // Consumed once: the start is now minus 3600000 ms, one hour before, with type -1 passed
        // through playFromBundle.
        if (isPlaybackOneHour) {
            isPlaybackOneHour = false;
            Date endTime = new Date();
            Date startTime = new Date(endTime.getTime() - 3600000L);
            Bundle args = new Bundle();
            args.putInt("channelId", initialChannelId);
            args.putInt("playbackType", -1);
            args.putSerializable("startTime", startTime);
            args.putSerializable("endTime", endTime);
            playFromBundle(args);
        }
    }

    /**
     * Switching to a different window leaves clip mode. An empty window resets the bars. Otherwise
     * seeking stays frozen while that window records, and the bars are refilled for it.
     */
    @Override
    public void onSelectWinIndexChange(int newIndex, int oldIndex) {
        LogHelper.i("blue", "onSelectWinIndexChange oldWinIndex" + oldIndex + "newWinIndex" + newIndex, null);
        if (newIndex != oldIndex) {
            cancelCut();
        }
        if (playWindow.getCamera(newIndex) == null) {
            seekBar.setWinIndex(newIndex);
            seekBarHor.setWinIndex(newIndex);
            resetPlayIcons();
        } else {
            if (playWindow.isRecording(newIndex)) {
                seekBar.setCanTouch(false);
                seekBarHor.setCanTouch(false);
            } else {
                seekBar.setCanTouch(true);
                seekBarHor.setCanTouch(true);
            }
            refreshWindowState(newIndex, false);
        }
        updatePlayButtonIcon(newIndex);
    }

    /**
     * Stops timers and fish-eye. Then, for each position on the current page, it either aborts a
     * start in progress, leaving the normal state or the refresh state for push launches, or stops
     * a running stream and shows the play image. Finally it hides each display view.
     */
    @Override
    public void onStop() {
        playbackController.stopTimers();
        playbackController.exitFishEye(false);
        int currentPage = playWindow.getCurrentPage();
        int start = playWindow.getPageCellNumber() * currentPage;
        // Loops over positions on the current page. Window states and streams both use the
        // mapped index.
        for (int k = start; k < playWindow.getPageCellNumber() + start; k++) {
            int winIndex = playWindow.getWinIndex(k);
            // isStarting separates a window still starting from one that has already played.
            if (playbackController.isStarting(winIndex)) {
                playbackController.stopStream(winIndex, "");
                if (!isPushEvent && !isAlarmBoxPushEvent) {
                    playbackController.applyWindowState(PlayWindowControl.WIN_STATES.NORMAL, winIndex, "");
                } else {
                    playbackController.applyWindowState(PlayWindowControl.WIN_STATES.REFRESH, winIndex, "");
                }
            } else {
                playWindow.stopToolbarBtnFlash(winIndex, 0, IWindowComponent.FlashMode.Normal);
                playbackController.stopWindowStream(winIndex, "");
                updatePlayIconByState(1);
            }
        }
        for (int k = start; k < playWindow.getPageCellNumber() + start; k++) {
            int winIndex = playWindow.getWinIndex(k);
            playWindow.getWindow(winIndex).getDispalyView().setVisibility(View.INVISIBLE);
        }
        super.onStop();
    }

    /**
     * For RTSP windows, posts MSG_RTSP_PLAYED with the device and channel names, or MSG_PLAY_ERROR
     * when either row is missing. Direct windows report their start through onPlayerResult
     * instead.
     */
    @Override
    public void onStreamPlayed(int winIndex) {
        if (playWindow.getCamera(winIndex) instanceof RTSPCamera) {
            RTSPCamera rtspCamera = (RTSPCamera) playWindow.getCamera(winIndex);
            if (rtspCamera != null) {
                DeviceEntity deviceEntity = DeviceDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3))
                        .getDeviceBySN(rtspCamera.getSn());
                ChannelEntity channelEntity = ChannelDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3))
                        .getChannelBySNAndNum(rtspCamera.getSn(), rtspCamera.getChannelNum());
                if (deviceEntity != null && channelEntity != null) {
                    sendMessageToHandler(winIndex, deviceEntity.getDeviceName() + "-" + channelEntity.getName(), MSG_RTSP_PLAYED);
                } else {
                    sendMessageToHandler(winIndex, getString(R.string.push_chn_not_exist), MSG_PLAY_ERROR);
                }
            }
        }
    }

    @Override
    public void onStreamStartRequest(int winIndex) {}

    /**
     * A tap on a window refreshes the record, cloud and speed control states and toggles the
     * landscape overlay.
     */
    @Override
    public void onWindowSelected(int winIndex) {
        updateRecordState();
        updateGoCloudButton();
        updateControlsEnabled();
        toggleHorizontalControls();
        int selectedWindowIndex = playWindow.getSelectedWindowIndex();
        LogHelper.d("blue", "selectedWindowIndex = " + selectedWindowIndex, null);
        LogHelper.d("blue", "getWinIndex = " + playWindow.getWinIndex(selectedWindowIndex), null);
        LogHelper.d("blue", "getWinPosition = " + playWindow.getWinPosition(selectedWindowIndex), null);
    }

    //横屏时5秒无操作自动隐藏控制栏
    private class AutoHideThread extends Thread {
        /**
         * Ticks once a second while it is still the current thread and the flag is up. On the
         * fifth tick since the last reset it posts the hide animation, and later ticks post
         * nothing until the count is reset. The posted runnable checks orientation again, because
         * rotation may happen during the wait.
         */
        @Override
        public void run() {
            while (autoHideRunning && autoHideThread == this) {
                mHideCounter++;
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                if (mHideCounter == 5) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isPortrait) {
                                horizontalControlLayout.startAnimation(hideAnimation);
                            }
                        }
                    });
                }
            }
        }
    }
}
