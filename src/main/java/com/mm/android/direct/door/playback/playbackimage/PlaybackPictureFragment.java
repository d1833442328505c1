/*
 * Plays back a recorded channel as a series of snapshot images over a time range, with one main
 * image, three zoomable copies and a seek bar marked with the recorded spans. startPlayback turns
 * the launch or picker bundle into a device, a channel and a start and end time. It then creates a
 * PlaybackImagePresenter with this fragment as its view and starts it on a worker thread. The
 * presenter reports back through the view methods near the end of the file, and those methods move
 * their UI work onto the main thread with runOnUiThread or uiHandler. The flags previewing,
 * loading and needsReplay decide what a tap on the image does. In landscape a floating menu is
 * hidden after five idle seconds by ProgressTimerThread.
 */
package com.mm.android.direct.door.playback.playbackimage;

import android.view.WindowManager;
import android.view.Gravity;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.NET_TIME;
import com.mm.Api.Time;
import com.mm.android.session.ProviderLocator;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.push.PushEventsTabActivity;
import com.mm.android.direct.commonmodule.utility.CommonUtils2;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.commonmodule.utility.StorageUtils;
import com.mm.android.direct.commonmodule.widget.GestureImageView;
import com.mm.android.direct.commonmodule.widget.timebar.ClipRect;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.DVRSeekBar;
import com.mm.android.direct.gdmssphone.DeviceListPlaybackActivity;
import com.mm.android.direct.gdmssphone.MusicTool;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.logic.utility.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the presenter's view, the click and gesture listener for its own widgets, the exit
 * callback of the main activity, and the listener for both seek bars (portrait and landscape).
 */
public class PlaybackPictureFragment extends BaseFragment implements View.OnClickListener,
        GestureImageView.OnGestureClickListener, PlaybackImageView, CCTVMainActivity.ExitCallback,
        DVRSeekBar.OnSeekBarChangeListener {
    /**
     * Slides the landscape menu out; its listener in initAudioAndAnimations makes the menu GONE
     * and stops the idle timer when it ends.
     */
    private Animation hideAnimation;
    private Animation showAnimation;
    private Handler uiHandler;
    /**
     * The snapshot on screen now. The same bitmap is shared by the source image and, in grid mode,
     * by all three gesture views, so it is detached from the image before it is recycled.
     */
    private Bitmap currentBitmap;
    /**
     * Size of one grid cell in pixels, set by updateLayoutForOrientation; single view uses twice
     * these values.
     */
    private int thumbWidth;
    private int thumbHeight;
    private LinearLayout sourceParent;
    private ImageView sourceImage;
    private TextView smartPicText;
    /**
     * The three gesture slots, indexed 0 to 2, with the matching gestureViews entries and id
     * tables below.
     */
    private LinearLayout[] gestureParents;
    private static final int[] gestureParentIds = new int[] {R.id.gesture1_parent, R.id.gesture2_parent, R.id.gesture3_parent};
    private GestureImageView[] gestureViews;
    private static final int[] gestureIds = new int[] {R.id.gesture1, R.id.gesture2, R.id.gesture3};
    private ImageView captureButton;
    private ImageView menuCloseButton;
    private ImageView menuSwitchButton;
    private LinearLayout menuLayout;
    private ImageView captureButtonHor;
    private ImageView menuCloseButtonHor;
    private ImageView menuSwitchButtonHor;
    private RelativeLayout horizontalMenu;
    private LinearLayout controlBar;
    private DVRSeekBar seekBar;
    private DVRSeekBar seekBarHor;
    private TextView startTimeText;
    private TextView startTimeTextHor;
    private TextView endTimeText;
    private TextView endTimeTextHor;
    private PopupWindow timePopup;
    private TextView timePopupText;
    /**
     * Half the time popup's width, used to centre the popup over the finger; onStartTrackingTouch2
     * replaces this starting value on the first drag.
     */
    private int popupOffsetX = 40;
    private int popupY = 0;
    /**
     * Zero means the drawable sizes have not been read yet, and onStartTrackingTouch2 uses this as
     * its lazy-init flag.
     */
    private int sliderWidth = 0;
    /**
     * Screen position of the dragged seek bar, filled by getLocationOnScreen, with x at index 0
     * and y at index 1.
     */
    private final int[] location = new int[2];
    private ImageView playButton;
    private ImageView zoomOutButton;
    private ImageView zoomInButton;
    private ImageView playButtonHor;
    private ImageView zoomOutButtonHor;
    private ImageView zoomInButtonHor;
    /**
     * Bundle of the last playback request, kept so a tap on the refresh icon can call
     * startPlayback again; a full reset sets it back to null.
     */
    private Bundle playbackArguments;
    private View horizontalControls;

    /**
     * 0 means no gesture slot is selected, and 1 to 3 select gestureViews[0] to [2]; zoom buttons
     * act only on a selected slot.
     */
    private int selectedIndex = 0;
    /**
     * Idle seconds counted by ProgressTimerThread; any click, drag or menu show sets it back to 0.
     */
    private int elapsedSeconds = 0;
    private Thread timerThread;
    private boolean timerRunning;
    private MusicTool musicTool;
    /**
     * Stops a second picker from opening before onActivityResult has cleared this flag.
     */
    private boolean channelPickerOpen = false;
    /**
     * True when the host is not DoorActivity. It disables the close buttons, blocks the channel
     * picker and starts playback straight from the arguments.
     */
    private boolean embedded = false;
    private boolean portrait = true;
    /**
     * True shows only the enlarged source image; false shows the source at cell size plus the
     * three gesture views.
     */
    private boolean singleView = true;
    /**
     * Set by showDevice once the presenter has connected; snapshot, play toggle, seeking and the
     * popup time all need it.
     */
    private boolean previewing = false;
    /**
     * True while the refresh icon is shown and until the title arrives; a tap on the source image
     * then restarts playback from playbackArguments.
     */
    private boolean loading = false;
    /**
     * Set when the presenter reports the end through reset(); the next tap on an image toggles
     * playback instead of acting as usual.
     */
    private boolean needsReplay = false;
    /**
     * Snapshot folders for normal playback and for alarm-box events, built once from the external
     * storage path.
     */
    private static final String playbackSnapshotDir = StorageUtils.getExternalStoragePath() + "/snapshot/playback/";
    private static final String alarmBoxSnapshotDir = StorageUtils.getExternalStoragePath() + "/snapshot/alarmbox/";
    private PlaybackImagePresenter player;
    /**
     * Requested start and end of the session; seek offsets and progress are measured in seconds
     * from rangeStart.
     */
    private NET_TIME rangeStart;
    private NET_TIME rangeEnd;
    private boolean alarmBoxPushEvent;

    /**
     * The handler runs on the thread that builds the fragment, normally the main thread, so its
     * cases may touch views directly.
     */
    public PlaybackPictureFragment() {
        this.gestureParents = new LinearLayout[3];
        this.gestureViews = new GestureImageView[3];
        this.uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages that arrive while the fragment is hidden are dropped, so their toast
                // and state change are lost.
                if (!isVisible()) {
                    return;
                }
                // Code 0 comes from showDevice and code 6 from reset(). Codes 1 to 5 and 7 come
                // from onError, which copies the presenter's code into what; unmatched codes only
                // reach super.
                switch (msg.what) {
                case 0: {
                    String title = (String) msg.obj;
                    PlaybackPictureFragment.this.smartPicText.setText(title);
                    PlaybackPictureFragment.this.loading = false;
                    break;
                }
                case 1: {
                    // No record: full teardown, so the range, arguments and snapshots are cleared
                    // and the open-video placeholder returns.
                    PlaybackPictureFragment.this.showErrorToastById(R.string.pb_no_record, 0);
                    PlaybackPictureFragment.this.resetPlayback(false);
                    break;
                }
                case 2: {
                    // Download failure keeps the arguments and shows the refresh icon, so one tap
                    // on the image tries again.
                    PlaybackPictureFragment.this.showErrorToastById(R.string.local_file_clould_download_failed, 0);
                    PlaybackPictureFragment.this.resetPlayback(true);
                    break;
                }
                case 3: {
                    // arg1 holds the presenter's error code from onError, turned into text by
                    // ErrorMessages.
                    int errorCode = msg.arg1;
                    PlaybackPictureFragment.this.showErrorToast(ErrorMessages.getErrorMessage(errorCode,
                            PlaybackPictureFragment.this.getActivity()), 0);
                    PlaybackPictureFragment.this.resetPlayback(true);
                    break;
                }
                case 4: {
                    PlaybackPictureFragment.this.resetPlayback(false);
                    PlaybackPictureFragment.this.smartPicText.setText(R.string.push_chn_not_exist);
                    break;
                }
                case 5: {
                    PlaybackPictureFragment.this.resetPlayback(true);
                    PlaybackPictureFragment.this.smartPicText.setText(R.string.dev_state_disconnected);
                    break;
                }
                case 6: {
                    // Set before showReplayState so the next image tap in onParentClick toggles
                    // playback.
                    PlaybackPictureFragment.this.needsReplay = true;
                    PlaybackPictureFragment.this.showReplayState();
                    break;
                }
                case 7: {
                    PlaybackPictureFragment.this.resetPlayback(false);
                    PlaybackPictureFragment.this.smartPicText.setText(R.string.common_msg_no_permission);
                    break;
                }
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // These are Configuration.ORIENTATION_LANDSCAPE (2) and ORIENTATION_PORTRAIT (1); any
        // other value keeps the previous orientation.
        if (newConfig.orientation == 2) {
            this.portrait = false;
        } else if (newConfig.orientation == 1) {
            this.portrait = true;
        }
        // Layout is rebuilt before super runs, using the new portrait flag.
        this.updateLayoutForOrientation();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any host other than DoorActivity counts as embedded; onCreateView reads this flag.
        if (!(this.getActivity() instanceof DoorActivity)) {
            this.embedded = true;
        }
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Alarm-box push events store and delete snapshots in their own folder; see
            // startPlayback.
            this.alarmBoxPushEvent = bundle.getBoolean("isAlarmBoxPushEvent", false);
        }
        if (!this.alarmBoxPushEvent) {
        }
        super.setSensorOrientation(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // initAudioAndAnimations must come first because it sets portrait from the display, and
        // initViews lays the screen out by that flag.
        View view = inflater.inflate(R.layout.smart_picture, container, false);
        this.initAudioAndAnimations();
        this.initViews(view);
        // Embedded and alarm-box hosts hand over the playback request as arguments; otherwise
        // nothing plays until the channel picker returns a result.
        if (true == embedded || true == alarmBoxPushEvent) {
            Bundle bundle = this.getArguments();
            if (bundle != null && !bundle.isEmpty()) {
                this.startPlayback(bundle);
            }
        }
        return view;
    }

    @Override
    public void showTime(final int flag, final NET_TIME time) {
        updateProgress(time);
    }

    @Override
    public void onDestroy() {
        // Ends the idle timer loop at its next check.
        this.timerRunning = false;
        // The fragment is detached as the presenter's view before the presenter is released.
        this.releasePlayer();
        if (this.player != null) {
            this.player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Full teardown, which stops the presenter, posts the view reset and deletes the playback
        // snapshot folder's contents.
        this.resetPlayback(false);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        this.sourceImage.invalidate();
        super.onResume();
    }

    @Override
    public void onStop() {
        // A live session drops to the refresh state when the fragment stops, so the user resumes
        // it with one tap and the arguments are kept.
        if (this.previewing) {
            this.showRefreshState();
        }
        super.onStop();
    }

    /**
     * An index of -1 lays out the source image, and 0 to 2 lay out one gesture slot. Each inner
     * image is 4 px smaller than its frame. For example, cells of 540x490 give a single-view frame
     * of 1080x980 with a 1076x976 image, and a grid frame of 540x490 with a 536x486 image.
     */
    private void updateLayout(final int gestureIndex) {
        if (gestureIndex == -1) {
            final RelativeLayout.LayoutParams parentLayoutParams = (RelativeLayout.LayoutParams) this.sourceParent
                    .getLayoutParams();
            final LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) this.sourceImage
                    .getLayoutParams();
            if (this.singleView) {
                parentLayoutParams.width = this.thumbWidth * 2;
                parentLayoutParams.height = this.thumbHeight * 2;
                this.sourceParent.setLayoutParams(parentLayoutParams);
                imageLayoutParams.width = parentLayoutParams.width - 4;
                imageLayoutParams.height = parentLayoutParams.height - 4;
                if (this.currentBitmap != null) {
                    // The image is cleared first and the bitmap is attached again only if it is
                    // not recycled, so a recycled bitmap is never drawn.
                    this.sourceImage.setImageBitmap(null);
                    if (!this.currentBitmap.isRecycled()) {
                        this.sourceImage.setImageBitmap(this.currentBitmap);
                    }
                }
                // Single view hides all three slots; the source alone fills the double-size frame.
                for (int i = 0; i < 3; ++i) {
                    this.gestureParents[i].setVisibility(View.GONE);
                    this.gestureViews[i].setVisibility(View.GONE);
                }
            } else {
                parentLayoutParams.width = this.thumbWidth;
                parentLayoutParams.height = this.thumbHeight;
                this.sourceParent.setLayoutParams(parentLayoutParams);
                imageLayoutParams.width = parentLayoutParams.width - 4;
                imageLayoutParams.height = parentLayoutParams.height - 4;
                if (this.currentBitmap != null) {
                    this.sourceImage.setImageBitmap(null);
                    if (!this.currentBitmap.isRecycled()) {
                        this.sourceImage.setImageBitmap(this.currentBitmap);
                    }
                }
                for (int i = 0; i < 3; ++i) {
                    this.gestureParents[i].setVisibility(View.VISIBLE);
                    this.gestureViews[i].setVisibility(View.VISIBLE);
                    // In grid mode every slot gets the same live bitmap, so each slot can be
                    // zoomed on its own copy of the frame.
                    if (this.currentBitmap != null && !this.currentBitmap.isRecycled()) {
                        this.gestureViews[i].setBitmap(this.currentBitmap);
                        this.gestureViews[i].setBackgroundColor(this.getResources().getColor(R.color.black));
                    }
                }
            }
            this.sourceImage.setLayoutParams(imageLayoutParams);
            this.sourceImage.setScaleType(ImageView.ScaleType.CENTER);
            // Bounds follow a real snapshot only; the placeholder icons keep the fixed frame size.
            if (this.currentBitmap != null && !this.currentBitmap.isRecycled()) {
                this.sourceImage.setAdjustViewBounds(true);
            } else {
                this.sourceImage.setAdjustViewBounds(false);
            }
            this.sourceImage.invalidate();
        } else {
            // Sets a slot's size but shows it only in grid mode, so calling 0 to 2 after -1 never
            // brings slots back in single view.
            final RelativeLayout.LayoutParams parentLayoutParams = (RelativeLayout.LayoutParams) this.gestureParents[gestureIndex]
                    .getLayoutParams();
            final LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) this.gestureViews[gestureIndex]
                    .getLayoutParams();
            parentLayoutParams.width = this.thumbWidth;
            parentLayoutParams.height = this.thumbHeight;
            this.gestureParents[gestureIndex].setLayoutParams(parentLayoutParams);
            imageLayoutParams.width = parentLayoutParams.width - 4;
            imageLayoutParams.height = parentLayoutParams.height - 4;
            this.gestureViews[gestureIndex].setLayoutParams(imageLayoutParams);
            if (!this.singleView) {
                this.gestureParents[gestureIndex].setVisibility(View.VISIBLE);
                this.gestureViews[gestureIndex].setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing while the activity is finishing or when the bundle is null, which also covers a
     * tap on refresh after a full reset.
     */
    private void startPlayback(final Bundle bundle) {
        if (!this.getActivity().isFinishing() && bundle != null) {
            this.playbackArguments = bundle;
            // The last session's bitmap is detached from the image and then recycled before a new
            // session starts.
            if (this.currentBitmap != null) {
                if (this.sourceImage != null) {
                    this.sourceImage.setImageBitmap(null);
                }
                this.currentBitmap.recycle();
                this.currentBitmap = null;
            }
            // A missing channelId gives -1, which takes the local branch of both lookups below.
            final int channelId = bundle.getInt("channelId", -1);
            final Date startDate = (Date) bundle.getSerializable("startTime");
            final Date endDate = (Date) bundle.getSerializable("endTime");
            NET_TIME startTime;
            NET_TIME endTime;
            // Without a startTime Date both ends are built from separate fields on one shared day,
            // and missing keys become 0. For example, startHour 8 and endHour 9 with the other
            // time keys absent give a one-hour range on that day.
            if (startDate == null) {
                final int year = bundle.getInt("year", 0);
                final int month = bundle.getInt("month", 0);
                final int day = bundle.getInt("day", 0);
                final int startHour = bundle.getInt("startHour", 0);
                final int startMinute = bundle.getInt("startMinute", 0);
                final int startSecond = bundle.getInt("startSecond", 0);
                final int endHour = bundle.getInt("endHour", 0);
                final int endMinute = bundle.getInt("endMinute", 0);
                final int endSecond = bundle.getInt("endSecond", 0);

                startTime = new NET_TIME();
                startTime.dwYear = year;
                startTime.dwMonth = month;
                startTime.dwDay = day;
                startTime.dwHour = startHour;
                startTime.dwMinute = startMinute;
                startTime.dwSecond = startSecond;
                endTime = new NET_TIME();
                endTime.dwYear = year;
                endTime.dwMonth = month;
                endTime.dwDay = day;
                endTime.dwHour = endHour;
                endTime.dwMinute = endMinute;
                endTime.dwSecond = endSecond;
            } else {
                startTime = TimeUtils.toNetTime(startDate);
                endTime = TimeUtils.toNetTime(endDate);
            }

            // ids from 1000000 up are cloud channels, stored with an offset of 1000000
            Device device = null;
            // For example, channelId 1000005 reads channel entity 5, then reads its device by
            // serial number.
            if (channelId >= 1000000) {
                final ChannelEntity channelEntity = ChannelDao.getInstance(this.getActivity(),
                        ProviderLocator.getAccountProvider().getUsername(3)).getChannelEntityById(channelId - 1000000);
                if (channelEntity != null) {
                    final DeviceEntity deviceEntity = DeviceDao.getInstance(this.getActivity(),
                            ProviderLocator.getAccountProvider().getUsername(3)).getDeviceBySN(channelEntity.getDeviceSN());
                    if (deviceEntity != null) {
                        device = deviceEntity.toDevice();
                    }
                }
            } else {
                device = DeviceDbManager.getInstance().getDeviceByChannelId(channelId);
            }
            // Returns before the range, host lock or presenter change; the earlier bitmap has
            // already been released above.
            if (device == null) {
                this.showErrorToastById(R.string.push_chn_not_exist, 0);
                return;
            }
            ChannelInfo channelInfo = null;
            // The channel is looked up again with the same id rule, because the presenter needs
            // the channel's number and not its id.
            if (channelId >= 1000000) {
                final ChannelEntity channelEntity = ChannelDao.getInstance(this.getActivity(),
                        ProviderLocator.getAccountProvider().getUsername(3)).getChannelEntityById(channelId - 1000000);
                if (channelEntity != null) {
                    channelInfo = channelEntity.toChannel();
                }
            } else {
                channelInfo = ChannelManager.getInstance().getChannelById(channelId);
            }
            if (channelInfo == null) {
                this.showErrorToastById(R.string.push_chn_not_exist, 0);
                return;
            }
            // The channel number, not the database id, is passed to the presenter.
            final int channel = channelInfo.getNumber();
            this.rangeStart = startTime;
            this.rangeEnd = endTime;
            // Locks the host tab while connecting; showDevice unlocks it once the presenter
            // reports the device.
            this.notifyHostPlaying(true);
            this.showProgressDialog(this.getString(R.string.common_msg_connecting), false);
            (this.player = new PlaybackImagePresenter()).setView(this);
            // Alarm-box events save snapshots in their own folder and subfolder.
            if (this.alarmBoxPushEvent) {
                this.player.setImageDir(alarmBoxSnapshotDir);
                this.player.setSubDir("alarmbox/");
            } else {
                this.player.setImageDir(playbackSnapshotDir);
            }
            // Final copies that the worker thread below can capture.
            final Device targetDevice = device;
            final int targetChannel = channel;
            final NET_TIME playStart = startTime;
            final NET_TIME playEnd = endTime;
            // Starting playback runs off the main thread; the view callbacks below post their UI
            // work back through runOnUiThread or uiHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The device id picks the start method: ids of 1000000 and above call
                    // startPlayback, others call startPlaybackNoDecrypt.
                    if (targetDevice.getId() >= 1000000) {
                        PlaybackPictureFragment.this.player.startPlayback(targetDevice, targetChannel, playStart, playEnd);
                    } else {
                        PlaybackPictureFragment.this.player.startPlaybackNoDecrypt(targetDevice, targetChannel, playStart,
                                playEnd);
                    }
                }
            }).start();
        }
    }

    /**
     * The menu lookup must finish before updateLayoutForOrientation, which shows or hides
     * horizontalControls, menuLayout and controlBar.
     */
    private void initViews(final View rootView) {
        this.findSourceViews(rootView);
        this.findTimeBarViews(rootView);
        this.findMenuViews(rootView);
        this.updateLayoutForOrientation();
    }

    /**
     * Progress is seconds after rangeStart: with rangeStart 08:00:00 and a frame at 08:01:30 both
     * bars go to 90. Updates are skipped while the portrait bar is pressed or before a range
     * exists.
     */
    private void updateProgress(final NET_TIME time) {
        if (this.getActivity() != null) {
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!PlaybackPictureFragment.this.seekBar.isPressed() && PlaybackPictureFragment.this.rangeStart != null) {
                        PlaybackPictureFragment.this.seekBar.setProgress(TimeUtils.toSeconds(time) - TimeUtils.toSeconds(PlaybackPictureFragment.this.rangeStart));
                        PlaybackPictureFragment.this.seekBarHor.setProgress(TimeUtils.toSeconds(time) - TimeUtils.toSeconds(PlaybackPictureFragment.this.rangeStart));
                    }
                }
            });
        }
    }

    /**
     * A null start clears the bar. Otherwise the max is the range length in seconds and each
     * record span becomes offsets from the start. For example, 08:00:00 to 09:00:00 gives max
     * 3600, and a span from 08:10:00 to 08:20:00 becomes ClipRect(600, 1200). A non-null start
     * needs a non-null end.
     */
    private void setTimeRange(final NET_TIME start, final NET_TIME end, final ArrayList<Pair<NET_TIME, NET_TIME>> rangeList) {
        if (start == null) {
            this.clearTimeDisplay();
        } else {
            final long startSeconds = TimeUtils.toSeconds(start);
            final long endSeconds = TimeUtils.toSeconds(end);
            final long totalDuration = endSeconds - startSeconds;
            final String startLabel = String.format(Locale.US, "%02d:%02d:%02d", start.dwHour, start.dwMinute, start.dwSecond);
            final String endLabel = String.format(Locale.US, "%02d:%02d:%02d", end.dwHour, end.dwMinute, end.dwSecond);
            // Max and clip rects are set on the calling thread; only the labels and the redraw are
            // posted to the main thread.
            this.seekBar.setMax(totalDuration);
            this.seekBarHor.setMax(totalDuration);
            final ArrayList<ClipRect> rects = new ArrayList<ClipRect>();
            for (final Pair<NET_TIME, NET_TIME> range : rangeList) {
                final int rangeStart = (int) (TimeUtils.toSeconds(range.first) - startSeconds);
                final int rangeEnd = (int) (TimeUtils.toSeconds(range.second) - startSeconds);
                rects.add(new ClipRect(rangeStart, rangeEnd));
            }
            this.seekBar.setClipRects(rects);
            this.seekBarHor.setClipRects(rects);
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlaybackPictureFragment.this.startTimeText.setText(startLabel);
                    PlaybackPictureFragment.this.startTimeTextHor.setText(startLabel);
                    PlaybackPictureFragment.this.endTimeText.setText(endLabel);
                    PlaybackPictureFragment.this.endTimeTextHor.setText(endLabel);
                    PlaybackPictureFragment.this.seekBar.invalidate();
                    PlaybackPictureFragment.this.seekBarHor.invalidate();
                }
            });
        }
    }

    /**
     * Decodes in two passes: a bounds-only pass reads the size, then the real decode runs. Over
     * 10485760 pixels it halves each side; a 4000x3000 image (12,000,000 pixels) decodes at
     * 2000x1500. Running out of memory retries once at half size, and any other exception gives
     * null.
     */
    private Bitmap decodeSampledBitmap(final String path) {
        Bitmap result = null;
        if (path != null) {
            try {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                result = BitmapFactory.decodeFile(path, options);
                // -1 sizes mean the file could not be read as an image; the bounds-only result is
                // null, so null is returned.
                if (options.outWidth == -1 || options.outHeight == -1) {
                    return result;
                }
                if (options.outWidth * options.outHeight > 10485760) {
                    options.inSampleSize = 2;
                }
                options.inJustDecodeBounds = false;
                result = BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e) {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                result = BitmapFactory.decodeFile(path, options);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 0 shows the pause icon (playing) and 1 to 4 show the play icon; other values leave both
     * buttons as they are.
     */
    private void updatePlayIcon(final int state) {
        if (this.getActivity() != null) {
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (state) {
                    case 0: {
                        PlaybackPictureFragment.this.playButton.setImageResource(R.drawable.playback_pause_s);
                        PlaybackPictureFragment.this.playButtonHor.setImageResource(R.drawable.horizontal_playback_pause_s);
                        break;
                    }
                    case 1:
                    case 2:
                    case 3:
                    case 4: {
                        PlaybackPictureFragment.this.playButton.setImageResource(R.drawable.playback_play_s);
                        PlaybackPictureFragment.this.playButtonHor.setImageResource(R.drawable.horizontal_playback_play_s);
                        break;
                    }
                    }
                }
            });
        }
    }

    private void findSourceViews(final View rootView) {
        this.sourceParent = (LinearLayout) rootView.findViewById(R.id.source_parent);
        this.sourceParent.setBackgroundResource(R.drawable.livepreview_body_videobg_n);
        (this.sourceImage = (ImageView) rootView.findViewById(R.id.source)).setOnClickListener(this);
        if (this.embedded) {
            this.sourceImage.setImageBitmap(null);
        }
        final RelativeLayout smartTextLayout = (RelativeLayout) rootView.findViewById(R.id.smartpic_text_back);
        this.smartPicText = (TextView) smartTextLayout.findViewById(R.id.smartpic_text);
        // Every slot listens twice: the frame for plain clicks, routed to onParentClick, and the
        // gesture view for gesture clicks, routed to onGestureClick.
        for (int i = 0; i < 3; ++i) {
            (this.gestureParents[i] = (LinearLayout) rootView.findViewById(PlaybackPictureFragment.gestureParentIds[i]))
                    .setBackgroundResource(R.drawable.livepreview_body_videobg_n);
            this.gestureParents[i].setOnClickListener(this);
            (this.gestureViews[i] = (GestureImageView) rootView.findViewById(PlaybackPictureFragment.gestureIds[i]))
                    .setOnGestureClickListener(this);
            this.gestureViews[i].setBackgroundResource(R.drawable.livepreview_body_videobg_n);
            // Cell sizes are still 0 at this point; updateLayoutForOrientation at the end of
            // initViews sizes everything again.
            this.updateLayout(i);
        }
        this.updateLayout(-1);
    }

    /**
     * true keeps the session's arguments and shows the refresh icon. false stops the presenter,
     * clears range, arguments and flags, unlocks the host, posts a view reset and empties the
     * playback snapshot folder.
     */
    private void resetPlayback(final boolean showRefresh) {
        if (showRefresh) {
            this.showRefreshState();
        } else {
            if (this.player != null) {
                this.player.stop();
            }

            this.elapsedSeconds = 0;
            this.rangeStart = null;
            this.rangeEnd = null;
            this.playbackArguments = null;
            this.previewing = false;
            this.loading = false;
            this.notifyHostPlaying(false);
            this.resetViews();
            this.dismissProgressDialog();
            CommonUtils3.deleteDirectoryContents(playbackSnapshotDir);
        }
    }

    private void releasePlayer() {
        if (this.player != null) {
            // Detaches this fragment so the presenter stops holding it as its view.
            this.player.setView((PlaybackImageView) null);
        }
        if (!this.alarmBoxPushEvent) {
        }
    }

    private void findMenuViews(final View rootView) {
        this.menuLayout = (LinearLayout) rootView.findViewById(R.id.menu);
        (this.captureButton = (ImageView) rootView.findViewById(R.id.menucapture)).setOnClickListener(this);
        (this.menuCloseButton = (ImageView) rootView.findViewById(R.id.playback_menuclose)).setOnClickListener(this);
        (this.menuSwitchButton = (ImageView) rootView.findViewById(R.id.menuswitch)).setOnClickListener(this);
        if (this.embedded) {
            this.menuCloseButton.setEnabled(false);
            // ImageView.setAlpha(int) takes 0 to 255, so 76 draws the disabled close button at
            // about 30% opacity.
            this.menuCloseButton.setAlpha(76);
        }
        this.horizontalControls = rootView.findViewById(R.id.playback_hor);
        (this.horizontalMenu = (RelativeLayout) rootView.findViewById(R.id.playback_twomenu_hor)).setClickable(true);
        (this.captureButtonHor = (ImageView) rootView.findViewById(R.id.menucapture_hor)).setOnClickListener(this);
        (this.menuCloseButtonHor = (ImageView) rootView.findViewById(R.id.playback_menuclose_hor)).setOnClickListener(this);
        (this.menuSwitchButtonHor = (ImageView) rootView.findViewById(R.id.menuswitch_hor)).setOnClickListener(this);
        if (this.embedded) {
            this.menuCloseButtonHor.setEnabled(false);
            this.menuCloseButtonHor.setAlpha(76);
        }
    }

    private void notifyHostPlaying(final boolean playing) {
        // Only a PushEventsTabActivity host is locked during connection; other hosts ignore this.
        if (this.getActivity() instanceof PushEventsTabActivity) {
            ((PushEventsTabActivity) this.getActivity()).setFragmentLocked(playing);
        }
    }

    private void initAudioAndAnimations() {
        MusicTool.getInstance().loadSound(0, R.raw.capture);
        final DisplayMetrics metrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Orientation is taken from the current screen size because onConfigurationChanged runs
        // only on a later change.
        this.portrait = (metrics.widthPixels <= metrics.heightPixels);
        (this.musicTool = new MusicTool(this.getActivity())).loadSound(0, R.raw.capture);
        this.showAnimation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.bottom_to_top);
        this.hideAnimation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_top_to_bottom);
        this.hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The landscape menu is hidden only when the hide animation ends in landscape, and
                // this also stops the idle timer.
                if (!PlaybackPictureFragment.this.portrait) {
                    PlaybackPictureFragment.this.horizontalMenu.setVisibility(View.GONE);
                    PlaybackPictureFragment.this.stopProgressTimer();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    private void findTimeBarViews(final View view) {
        this.controlBar = (LinearLayout) view.findViewById(R.id.playBackControl);
        (this.seekBar = (DVRSeekBar) view.findViewById(R.id.playBackSeekBar)).setOnSeekBarChangeListener(this);
        this.startTimeText = (TextView) view.findViewById(R.id.playBackStartTime);
        this.endTimeText = (TextView) view.findViewById(R.id.playBackEndTime);
        (this.timePopupText = new TextView(this.getActivity().getApplicationContext())).setBackgroundResource(R.drawable.playback_body_timebg_n);
        this.timePopupText.setGravity(Gravity.CENTER);
        this.timePopupText.setPadding(0, 0, 0, 20);
        this.timePopupText.setText("00:00:00");
        this.timePopupText.setTextColor(-1);
        (this.timePopup = new PopupWindow(this.timePopupText, -2, -2)).setOutsideTouchable(true);
        (this.playButton = (ImageView) view.findViewById(R.id.playBackPlay)).setOnClickListener(this);
        (this.zoomInButton = (ImageView) view.findViewById(R.id.zoomin)).setOnClickListener(this);
        (this.zoomOutButton = (ImageView) view.findViewById(R.id.zoomout)).setOnClickListener(this);
        (this.seekBarHor = (DVRSeekBar) view.findViewById(R.id.playBackSeekBar_hor)).setOnSeekBarChangeListener(this);
        this.startTimeTextHor = (TextView) view.findViewById(R.id.playBackStartTime_hor);
        this.endTimeTextHor = (TextView) view.findViewById(R.id.playBackEndTime_hor);
        (this.playButtonHor = (ImageView) view.findViewById(R.id.playBackPlay_hor)).setOnClickListener(this);
        (this.zoomInButtonHor = (ImageView) view.findViewById(R.id.zoomin_hor)).setOnClickListener(this);
        (this.zoomOutButtonHor = (ImageView) view.findViewById(R.id.zoomout_hor)).setOnClickListener(this);
    }

    /**
     * A failed decode sets currentBitmap to null and returns, so the image view keeps what it
     * showed before.
     */
    private void showSnapshot(final String path) {
        if ((this.currentBitmap = this.decodeSampledBitmap(path)) == null) {
            return;
        }
        this.sourceParent.invalidate();
        if (!this.currentBitmap.isRecycled()) {
            this.sourceImage.setImageBitmap(this.currentBitmap);
        }
        this.sourceImage.setBackgroundColor(this.getResources().getColor(R.color.black));
        this.sourceImage.setAdjustViewBounds(true);
        // In single view the gesture slots are hidden and are refilled by updateLayout when grid
        // mode is switched on.
        if (!this.singleView) {
            for (int i = 0; i < 3; ++i) {
                if (!this.currentBitmap.isRecycled()) {
                    this.gestureViews[i].setBitmap(this.currentBitmap);
                    this.gestureViews[i].setBackgroundColor(this.getResources().getColor(R.color.black));
                }
            }
        }
    }

    private void updateLayoutForOrientation() {
        final DisplayMetrics metrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int screenW = metrics.widthPixels;
        final int screenH = metrics.heightPixels;
        if (this.portrait) {
            // FLAG_FULLSCREEN is cleared in portrait and set in landscape, so the status bar only
            // shows upright.
            this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Portrait height is the screen minus the title, control bar and menu heights. For
            // example, 1080x1920 with 150, 120 and 150 gives 1500, which is more than 1080, so
            // cells are 540 by 490. Without the extra height, cells are half that value minus 50.
            int imageH = screenH - this.getResources().getDimensionPixelOffset(R.dimen.common_title_height)
                    - this.getResources().getDimensionPixelOffset(R.dimen.playback_controlbar_height)
                    - this.getResources().getDimensionPixelOffset(R.dimen.common_menu_height);
            this.thumbWidth = screenW / 2;
            if (imageH > screenW) {
                this.thumbHeight = this.thumbWidth - 50;
            } else {
                this.thumbHeight = imageH / 2 - 50;
            }
            this.showPortraitMenu();
        } else {
            this.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Landscape cells are half the screen each way, less half the caption height. For
            // example, 1920x1080 with a 60 px caption gives 960 by 510.
            this.thumbHeight = screenH / 2 - this.getActivity().getResources()
                    .getDimensionPixelOffset(R.dimen.playback_picture_text_height) / 2;
            this.thumbWidth = screenW / 2;
            this.showHorizontalMenu();
        }
        // Source first, then the three slots, so the slots' visibility check sees the final single
        // or grid state.
        for (int i = -1; i < 3; ++i) {
            this.updateLayout(i);
        }
    }

    /**
     * A pending replay wins: any frame or source tap toggles playback and nothing else happens.
     * Otherwise a source tap while loading restarts the last request, an idle source tap opens the
     * picker, and a slot frame tap selects that slot.
     */
    private void onParentClick(final View view) {
        if (this.needsReplay) {
            this.needsReplay = false;
            this.togglePlayback();
        } else {
            // The source is an ImageView and the slot frames are LinearLayouts, so this test and
            // the next separate the two kinds of tap.
            if (view.getId() == R.id.source && this.loading) {
                this.startPlayback(this.playbackArguments);
            } else if (view instanceof ImageView) {
                if (!this.embedded && !this.previewing) {
                    this.openChannelPicker();
                }
            } else {
                for (int i = 0; i < 3; ++i) {
                    // Tapping the selected slot does nothing. For example, with selectedIndex 2 a
                    // tap on gesture1_parent highlights slot 0, clears slot 1 and sets
                    // selectedIndex to 1.
                    if (view == this.gestureParents[i] && this.selectedIndex != i + 1) {
                        this.gestureParents[i].setBackgroundResource(R.drawable.livepreview_body_videobg_h);
                        this.gestureViews[i].setBackgroundResource(R.drawable.livepreview_body_videobg_h);
                        if (this.selectedIndex != 0) {
                            this.gestureParents[this.selectedIndex - 1]
                                    .setBackgroundResource(R.drawable.livepreview_body_videobg_n);
                            this.gestureViews[this.selectedIndex - 1].setBackgroundResource(R.drawable.livepreview_body_videobg_n);
                        }
                        this.selectedIndex = i + 1;
                        break;
                    }
                }
            }
            // In landscape every tap that is not a replay shows or hides the floating menu.
            if (!this.portrait) {
                this.showMenuAnimated();
            }
        }
    }

    private void showHorizontalMenu() {
        this.horizontalControls.setVisibility(View.VISIBLE);
        this.menuLayout.setVisibility(View.GONE);
        this.controlBar.setVisibility(View.GONE);
        this.horizontalMenu.setVisibility(View.VISIBLE);
        // Showing the menu always restarts the five-second idle countdown.
        this.horizontalMenu.startAnimation(this.showAnimation);
        this.startProgressTimer();
    }

    /**
     * Selects from a gesture-view click. Only the frames' backgrounds change here, and with
     * nothing selected before, the source frame is reset instead.
     */
    private void onGestureClick(final View view) {
        for (int i = 0; i < 3; ++i) {
            if (view == this.gestureViews[i] && this.selectedIndex != i + 1) {
                this.gestureParents[i].setBackgroundResource(R.drawable.livepreview_body_videobg_h);
                if (this.selectedIndex == 0) {
                    this.sourceParent.setBackgroundResource(R.drawable.livepreview_body_videobg_n);
                } else {
                    this.gestureParents[this.selectedIndex - 1].setBackgroundResource(R.drawable.livepreview_body_videobg_n);
                }
                this.selectedIndex = i + 1;
                break;
            }
        }
        if (!this.portrait) {
            this.showMenuAnimated();
        }
    }

    private void showPortraitMenu() {
        this.horizontalControls.setVisibility(View.GONE);
        this.menuLayout.setVisibility(View.VISIBLE);
        this.controlBar.setVisibility(View.VISIBLE);
        this.horizontalMenu.setVisibility(View.GONE);
        // Portrait keeps its controls on screen, so the idle timer is stopped.
        this.stopProgressTimer();
    }

    /**
     * Stops the presenter and shows the refresh icon with loading set, keeping playbackArguments
     * and the range so a source tap can start the same request again. The selected slot keeps its
     * highlight.
     */
    private void showRefreshState() {
        if (this.player != null) {
            this.player.stop();
        }
        this.loading = true;
        this.elapsedSeconds = 0;
        this.notifyHostPlaying(false);
        // Only the reference is dropped here; the bitmap is not recycled.
        this.currentBitmap = null;
        this.seekBar.setProgress(0.0f);
        this.seekBarHor.setProgress(0.0f);
        this.sourceImage.setImageBitmap(null);
        this.sourceImage.setImageResource(R.drawable.livepreview_body_refresh_n);
        this.sourceImage.setBackgroundResource(R.drawable.livepreview_body_videobg_n);
        for (int i = 0; i < 3; ++i) {
            this.gestureViews[i].setBitmap(null);
            if (i == this.selectedIndex - 1) {
                this.gestureViews[i].setBackgroundResource(R.drawable.livepreview_body_videobg_h);
            } else {
                this.gestureViews[i].setBackgroundResource(R.drawable.livepreview_body_videobg_n);
            }
        }
        this.sourceImage.setScaleType(ImageView.ScaleType.CENTER);
        this.sourceImage.setAdjustViewBounds(false);
        this.sourceImage.invalidate();
        this.playButton.setImageResource(R.drawable.playback_play_s);
        this.playButtonHor.setImageResource(R.drawable.horizontal_playback_play_s);
        this.dismissProgressDialog();
    }

    /**
     * Same cleanup as showRefreshState but with the replay icon and loading left alone; handler
     * case 6 sets needsReplay first, so the next tap toggles playback.
     */
    private void showReplayState() {
        if (this.player != null) {
            this.player.stop();
        }
        this.elapsedSeconds = 0;
        this.notifyHostPlaying(false);
        this.currentBitmap = null;
        this.seekBar.setProgress(0.0f);
        this.seekBarHor.setProgress(0.0f);
        this.sourceImage.setImageBitmap(null);
        this.sourceImage.setImageResource(R.drawable.livepreview_body_replay_n);
        this.sourceImage.setBackgroundResource(R.drawable.livepreview_body_videobg_n);
        for (int i = 0; i < 3; ++i) {
            this.gestureViews[i].setBitmap(null);
            if (i == this.selectedIndex - 1) {
                this.gestureViews[i].setBackgroundResource(R.drawable.livepreview_body_videobg_h);
            } else {
                this.gestureViews[i].setBackgroundResource(R.drawable.livepreview_body_videobg_n);
            }
        }
        this.sourceImage.setScaleType(ImageView.ScaleType.CENTER);
        this.sourceImage.setAdjustViewBounds(false);
        this.sourceImage.invalidate();
        this.playButton.setImageResource(R.drawable.playback_play_s);
        this.playButtonHor.setImageResource(R.drawable.horizontal_playback_play_s);
        this.dismissProgressDialog();
    }

    private void checkSnapshotResult() {
        // A failed save shows a toast; outside a live session the capture buttons do nothing.
        if (this.player != null && this.previewing) {
            if (!this.player.saveSnapshot()) {
                this.showErrorToastById(R.string.preview_snapshot_failed, 0);
            }
        }
    }

    private void togglePlayback() {
        // Does nothing until showDevice has marked the session live.
        if (this.player != null && this.previewing) {
            this.player.togglePlay();
        }
    }

    private void openChannelPicker() {
        if (!this.channelPickerOpen) {
            // Sends an empty list of open channels with the single-open type, under request code
            // 102, which onActivityResult checks.
            final ArrayList<Integer> channels = new ArrayList<Integer>();
            final Intent intent = new Intent();
            intent.putIntegerArrayListExtra("openChannels", channels);
            intent.putExtra("type", "singleopen");
            intent.putExtra("source", "playpitcure");
            intent.putExtra("sourceModule", "sourcemoduledoor");
            intent.setClass(this.getActivity(), DeviceListPlaybackActivity.class);
            // When nested, the parent fragment starts the picker, so the result goes to the
            // parent's onActivityResult.
            if (this.getParentFragment() == null) {
                this.startActivityForResult(intent, 102);
            } else {
                this.getParentFragment().startActivityForResult(intent, 102);
            }
            this.channelPickerOpen = true;
        }
    }

    private void resetViews() {
        // Posted to the main thread because resetPlayback can run from presenter callbacks; the
        // bitmap is detached before it is recycled.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PlaybackPictureFragment.this.currentBitmap != null) {
                    if (PlaybackPictureFragment.this.sourceImage != null) {
                        PlaybackPictureFragment.this.sourceImage.setImageBitmap(null);
                    }
                    PlaybackPictureFragment.this.currentBitmap.recycle();
                    PlaybackPictureFragment.this.currentBitmap = null;
                }
                PlaybackPictureFragment.this.startTimeText.setText("00:00:00");
                PlaybackPictureFragment.this.startTimeTextHor.setText("00:00:00");
                PlaybackPictureFragment.this.endTimeText.setText("00:00:00");
                PlaybackPictureFragment.this.endTimeTextHor.setText("00:00:00");
                PlaybackPictureFragment.this.seekBar.reset();
                PlaybackPictureFragment.this.seekBarHor.reset();
                PlaybackPictureFragment.this.sourceImage.setImageBitmap(null);
                PlaybackPictureFragment.this.sourceImage.setImageResource(R.drawable.livepreview_body_openvideo_n);
                // Embedded hosts get an empty source image instead of the open-video placeholder
                // set just above.
                if (PlaybackPictureFragment.this.embedded) {
                    PlaybackPictureFragment.this.sourceImage.setImageBitmap(null);
                }
                PlaybackPictureFragment.this.sourceImage.setBackgroundResource(R.drawable.livepreview_body_videobg_n);
                for (int i = 0; i < 3; ++i) {
                    PlaybackPictureFragment.this.gestureViews[i].setBitmap(null);
                    // The selected slot keeps its highlighted background through the reset.
                    if (i == PlaybackPictureFragment.this.selectedIndex - 1) {
                        PlaybackPictureFragment.this.gestureViews[i].setBackgroundResource(R.drawable.livepreview_body_videobg_h);
                    } else {
                        PlaybackPictureFragment.this.gestureViews[i]
                                .setBackgroundResource(R.drawable.livepreview_body_videobg_n);
                    }
                }
                PlaybackPictureFragment.this.sourceImage.setScaleType(ImageView.ScaleType.CENTER);
                PlaybackPictureFragment.this.sourceImage.setAdjustViewBounds(false);
                PlaybackPictureFragment.this.smartPicText.setText("");
                PlaybackPictureFragment.this.playButton.setImageResource(R.drawable.playback_play_s);
                PlaybackPictureFragment.this.playButtonHor.setImageResource(R.drawable.horizontal_playback_play_s);
            }
        });
    }

    private void clearTimeDisplay() {
        // Zeroes both bars and all four time labels on the main thread; setTimeRange calls it when
        // no start time is known.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlaybackPictureFragment.this.seekBar.reset();
                PlaybackPictureFragment.this.seekBarHor.reset();
                PlaybackPictureFragment.this.startTimeText.setText("00:00:00");
                PlaybackPictureFragment.this.startTimeTextHor.setText("00:00:00");
                PlaybackPictureFragment.this.endTimeText.setText("00:00:00");
                PlaybackPictureFragment.this.endTimeTextHor.setText("00:00:00");
                PlaybackPictureFragment.this.seekBar.invalidate();
                PlaybackPictureFragment.this.seekBarHor.invalidate();
            }
        });
    }

    /**
     * Toggles the landscape menu: a visible menu plays the hide animation, whose end listener
     * makes it GONE, and a hidden one is shown and starts the idle timer. Portrait does nothing.
     */
    private void showMenuAnimated() {
        if (!this.portrait) {
            if (this.horizontalMenu.getVisibility() == View.VISIBLE) {
                this.horizontalMenu.startAnimation(this.hideAnimation);
            } else {
                this.horizontalMenu.setVisibility(View.VISIBLE);
                this.horizontalMenu.startAnimation(this.showAnimation);
                this.startProgressTimer();
            }
        }
    }

    /**
     * Starting acts only in landscape; it zeroes the idle count, and a thread is created only when
     * none is held. Stopping always ends the thread, also after the turn to portrait.
     */
    private void startProgressTimer() {
        if (!this.portrait) {
            this.elapsedSeconds = 0;
            this.timerRunning = true;
            if (this.timerThread == null) {
                (this.timerThread = new ProgressTimerThread()).start();
            }
        }
    }

    /**
     * Setting timerThread to null ends the running thread's loop, because the loop requires
     * timerThread to be itself; the next start then makes a fresh thread.
     */
    private void stopProgressTimer() {
        this.timerRunning = false;
        this.timerThread = null;
        if (!this.portrait) {
            this.elapsedSeconds = 0;
            this.horizontalMenu.clearAnimation();
        }
    }

    /**
     * Every click in landscape restarts the idle count, so the menu stays while the user is busy
     * with it.
     */
    private void resetHideAnimation() {
        if (!this.portrait) {
            this.hideAnimation.reset();
            this.elapsedSeconds = 0;
        }
    }

    @Override
    public void onExit() {
        LogHelper.d("PlaybackPictureFragment", "返回键退出程序回调：图片回放界面", null);
        // The same teardown as onDestroy, plus a full playback reset, for exit through the back
        // key.
        this.resetPlayback(false);
        this.releasePlayer();
        if (this.player != null) {
            this.player.release();
        }
    }

    @Override
    public void onError(final int code, final int param) {
        // The presenter's code becomes what and its parameter becomes arg1; for example,
        // onError(3, n) shows the message for n and switches to the refresh state.
        final Message msg = this.uiHandler.obtainMessage();
        msg.what = code;
        msg.arg1 = param;
        this.uiHandler.sendMessage(msg);
    }

    @Override
    public void handleMessage2(final Message msg) {
    }

    @Override
    public void onStopTrackingTouch2(final DVRSeekBar seekBar) {
        // The idle timer stopped when the drag began starts again here.
        this.startProgressTimer();
        this.timePopup.dismiss();
        if (this.previewing && this.player != null) {
            // The seek target is rangeStart in seconds plus the bar's progress; progress 600 seeks
            // 600 seconds past the start of the range.
            final long timeOffset = (long) seekBar.getProgress() + TimeUtils.toSeconds(this.rangeStart);
            this.player.seek((int) timeOffset);
        }
    }

    @Override
    public void onProgressChanged2(final DVRSeekBar seekBar, final float x, final float y) {
        // The popup follows the finger: finger x plus the bar's screen x, minus half the popup
        // width, plus half the slider width. For example, 300 + 40 - 60 + 15 = 295.
        final int popupX = (int) x + this.location[0] - this.popupOffsetX;
        this.timePopup.update(popupX + this.sliderWidth / 2, this.popupY, -1, -1);
        if (this.previewing && this.rangeStart != null) {
            final long timeOffset = (long) seekBar.getProgress() + TimeUtils.toSeconds(this.rangeStart);
            final Time time = new Time(timeOffset);
            this.timePopupText.setText(time.toShortString());
        }
    }

    @Override
    public void showDevice(final Device device, final int channelIndex) {
        // The session counts as live before the title lookup, so a missing channel still leaves
        // previewing set, with no title shown.
        this.previewing = true;
        this.dismissProgressDialog();
        this.notifyHostPlaying(false);
        if (device != null) {
            String title = null;
            // Devices with id 1000000 and above take their channel from the cloud table by serial
            // number (the device's ip field) and channel number; others come from the local
            // channel manager.
            if (device.getId() >= 1000000) {
                final ChannelEntity channelEntity = ChannelDao.getInstance(this.getActivity(),
                        ProviderLocator.getAccountProvider().getUsername(3)).getChannelBySNAndNum(device.getIp(), channelIndex);
                if (channelEntity == null) {
                    return;
                }
                title = device.getDeviceName() + "-" + channelEntity.getName();
            } else {
                final ChannelInfo channelInfo = ChannelManager.getInstance().getChannel(device.getId(), channelIndex);
                if (channelInfo == null) {
                    return;
                }
                title = device.getDeviceName() + "-" + channelInfo.getName();
            }
            // Sent as code 0, which also clears loading once the title is shown.
            final Message msg = this.uiHandler.obtainMessage();
            msg.what = 0;
            msg.obj = title;
            this.uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void showImage(final String path) {
        if (this.getActivity() != null) {
            // The decode and view update run on the main thread; a detached fragment skips the
            // frame.
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlaybackPictureFragment.this.showSnapshot(path);
                }
            });
        }
    }

    @Override
    public void showRecordRanges(final ArrayList<Pair<NET_TIME, NET_TIME>> rangeList) {
        // Record spans are measured against the range that startPlayback stored.
        this.setTimeRange(this.rangeStart, this.rangeEnd, rangeList);
    }

    @Override
    public void setPlaying(final boolean playing) {
        // Codes 0 and 2 in updatePlayIcon give the pause and play icons.
        if (playing) {
            this.updatePlayIcon(0);
        } else {
            this.updatePlayIcon(2);
        }
    }

    @Override
    public void reset() {
        // Shows the play icon, moves both bars back to the range start (progress 0), then queues
        // the replay state.
        this.updatePlayIcon(1);
        this.updateProgress(this.rangeStart);
        final Message msg = this.uiHandler.obtainMessage();
        msg.what = 6;
        this.uiHandler.sendMessage(msg);
    }

    @Override
    public void onStartTrackingTouch2(final DVRSeekBar seekBar, final float x, final float y) {
        // Drawable sizes are read once, on the first drag.
        if (this.sliderWidth == 0) {
            this.popupOffsetX = this.getResources().getDrawable(R.drawable.playback_body_timebg_n).getIntrinsicWidth() / 2;
            this.sliderWidth = this.getResources().getDrawable(R.drawable.playback_body_slider_n).getIntrinsicWidth();
        }
        // The idle timer is stopped so the landscape menu cannot hide during a drag.
        this.stopProgressTimer();
        seekBar.getLocationOnScreen(this.location);
        final int popupX = (int) x + this.location[0] - this.popupOffsetX;
        // The popup sits above the bar: the bar's screen top minus 26 px minus the slider width.
        this.popupY = this.location[1] - 26 - this.sliderWidth;
        // Gravity 51 is TOP|LEFT (48|3), so the x and y above are offsets from the top-left of the
        // window.
        this.timePopup.showAtLocation(this.getActivity().getWindow().getDecorView(), 51, popupX + this.sliderWidth / 2, this.popupY);
        if (this.previewing && this.rangeStart != null) {
            final long timeOffset = (long) seekBar.getProgress() + TimeUtils.toSeconds(this.rangeStart);
            final Time time = new Time(timeOffset);
            this.timePopupText.setText(time.toShortString());
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The guard is cleared on any result so the picker can open again. Only request 102 with
        // RESULT_OK and non-empty extras starts playback.
        this.channelPickerOpen = false;
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            final Bundle bundle = data.getExtras();
            if (bundle != null && !bundle.isEmpty()) {
                this.startPlayback(bundle);
            }
        }
    }

    @Override
    public void onClick(final View view) {
        // Rapid repeat clicks are ignored; every accepted click restarts the landscape idle count.
        if (!CommonUtils3.isRapidClick()) {
            this.resetHideAnimation();
            switch (view.getId()) {
                case R.id.menucapture:
                case R.id.menucapture_hor: {
                    this.checkSnapshotResult();
                    break;
                }
                case R.id.playback_menuclose:
                case R.id.playback_menuclose_hor: {
                    this.resetPlayback(false);
                    break;
                }
                case R.id.menuswitch:
                case R.id.menuswitch_hor: {
                    // Switching views only lays out the source again; that branch of updateLayout
                    // also shows or hides the slots and gives them the bitmap.
                    this.singleView = !this.singleView;
                    this.updateLayout(-1);
                    break;
                }
                case R.id.playBackPlay_hor:
                case R.id.playBackPlay: {
                    this.togglePlayback();
                    break;
                }
                case R.id.zoomin:
                case R.id.zoomin_hor: {
                    // With no slot selected (index 0) the zoom buttons do nothing.
                    if (this.selectedIndex != 0) {
                        this.gestureViews[this.selectedIndex - 1].zoomIn();
                        break;
                    }
                    break;
                }
                case R.id.zoomout:
                case R.id.zoomout_hor: {
                    if (this.selectedIndex != 0) {
                        this.gestureViews[this.selectedIndex - 1].zoomOut();
                        break;
                    }
                    break;
                }
                case R.id.source:
                case R.id.gesture1_parent:
                case R.id.gesture2_parent:
                case R.id.gesture3_parent: {
                    this.onParentClick(view);
                    break;
                }
                case R.id.gesture1:
                case R.id.gesture2:
                case R.id.gesture3: {
                    this.onGestureClick(view);
                    break;
                }
            }
        }
    }

    // counts idle seconds and hides the landscape menu after five of them
    private class ProgressTimerThread extends Thread {
        @Override
        public void run() {
            // Runs until stopProgressTimer clears the flag or replaces the thread reference.
            while (PlaybackPictureFragment.this.timerRunning && PlaybackPictureFragment.this.timerThread == this) {
                // The count rises before each one-second sleep; because the test below uses ==,
                // the hide is posted once per reset, about five seconds after the count is zeroed.
                ++PlaybackPictureFragment.this.elapsedSeconds;
                try {
                    sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (PlaybackPictureFragment.this.elapsedSeconds == 5) {
                    PlaybackPictureFragment.this.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the main thread, since the screen may have turned
                            // to portrait during the wait.
                            if (!PlaybackPictureFragment.this.portrait) {
                                PlaybackPictureFragment.this.horizontalMenu
                                        .startAnimation(PlaybackPictureFragment.this.hideAnimation);
                            }
                        }
                    });
                }
            }
        }
    }
}
