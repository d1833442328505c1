/*
 * Drives a recorded-video playback screen. It builds the views and hands each control view, plus
 * both time bars, to a PlaybackPresenter2: a portrait DateSeekBar and the one inside the landscape
 * bottom control. It then mirrors presenter state back onto those views. Seek gestures flow from
 * the bars to the presenter, and play-progress updates flow back to both bars, gated by the shared
 * seeking and barCleared flags. initViews runs its init steps in a fixed order because later steps
 * read views and flags set by earlier ones, and it ends by replaying the current orientation
 * through onConfigurationChanged. Window drag, select, page and status callbacks from the base
 * class are handled here, several of them deferred through handler so they run after the current
 * event.
 */
package com.mm.android.playphone.playback.camera;


import com.mm.android.playmodule.R;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.control2.PlayControlEvent;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayLauncher;
import com.mm.android.playmodule.helper.PlaybackConfigStore;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.RecordTimeContracts;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter2;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.playmodule.playback.PlaybackCallbacks;
import com.mm.android.playmodule.playback.TimeBarModel;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.android.playphone.playback.camera.controlviews.PBBottomControlView;
import com.mm.android.playphone.playback.camera.controlviews.PBCenterControlView;
import com.mm.android.playphone.playback.camera.controlviews.land.PBBottomControlViewHor;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.Device;

import java.util.Date;
import java.util.List;

/**
 * Generic over the presenter type, but initData creates a PlaybackPresenter2 and every call site
 * casts presenter back to that class. The presenter reaches this fragment through the
 * RecordTimePresenter methods below, such as getTimeScale, scrollBy and setRecordRange.
 */
public class PlaybackFragment<T extends PlaybackPresenter2>
        extends BasePlaybackFragment<T>
        implements View.OnClickListener, CommonTitle.OnTitleClickListener, RecordTimeContracts.RecordTimePresenter, DateSeekBar.OnSeekBarChangeListener {

    /**
     * Reads only the portrait bar. setTimeBarProgress and setTimeRange write the same progress to
     * both bars, so the two normally agree.
     */
    @Override
    public float getTimeScale() {
        return dateSeekBar.getProgress();
    }

    /**
     * Converts a bar position to a date using the portrait bar's own start date and scale.
     */
    @Override
    public Date getTimeAtScale(float position) {
        return dateSeekBar.getDateByProgress(position);
    }

    /**
     * End of a drag: the presenter seeks to the released progress first, then seeking is cleared
     * so later posted updates in setTimeRange may move the bars again.
     */
    @Override
    public void onSeekFinished(DateSeekBar seekBar, float progress) {
        ((PlaybackPresenter2) presenter).seekToProgress(progress);
        seeking = false;
    }

    /**
     * Intermediate drag positions are ignored; only the start and the end of a drag have any
     * effect here.
     */
    @Override
    public void onSeeking(DateSeekBar seekBar, float start, float stop) {

    }

    /**
     * Raises seeking so that posted progress updates in setTimeRange leave the bars alone during
     * the drag. It also disables the cut-stop button and stops the presenter's timers before the
     * user picks a new position.
     */
    @Override
    public void onStartSeek(DateSeekBar seekBar, float start, float stop) {
        seeking = true;
        cutStopButton.setEnabled(false);
        ((PlaybackPresenter2) presenter).stopTimers();
    }

    /**
     * Moves the cut-start marker to the given progress on both bars, so portrait and landscape
     * show the same clip start.
     */
    @Override
    public void scrollBy(float progress) {
        dateSeekBar.setCutStartProgress(progress);
        landBottomControl.getLandDateSeekBar().setCutStartProgress(progress);
    }

    /**
     * Moves the cut-stop marker on both bars in the same way that scrollBy moves the start marker.
     */
    @Override
    public void scrollTo(float progress) {
        dateSeekBar.setCutStopProgress(progress);
        landBottomControl.getLandDateSeekBar().setCutStopProgress(progress);
    }

        /**
         * Registers this fragment with the main provider obtained from ProviderLocator.
         */
        public void bindMainProvider() {
        ProviderLocator.getDMSSMainProvider().bindFragment(this);
    }

    /**
     * Closes the cut menu before asking the presenter to download. hideTimeline clears the cut
     * markers on both bars and returns the presenter to common window mode, so the download starts
     * with the normal controls restored.
     */
    @Override
    public void setRecordRange(String path, String timestamp) {
        hideTimeline();
        ((PlaybackPresenter2) presenter).downloadRecord();
    }

    /**
     * Opens the cloud storage screen through the main provider with the given path and time.
     */
    @Override
    public void loadRecords(String path, int time) {
        ProviderLocator.getDMSSMainProvider().goCloudStorage(getActivity(), path, time);
    }

    /**
     * Hands the picture list and path to the main provider, with the parent fragment passed as the
     * host.
     */
    @Override
    public void setWindowLabels(List<Integer> movePictureList, String path) {
        ProviderLocator.getDMSSMainProvider().openPictureList(getActivity(), movePictureList, path, getParentFragment());
    }

    /**
     * Shows a dialog that cannot be cancelled, so back press does not close it; one of the two
     * buttons must be used. Confirm opens cloud storage with msg and level, and cancel only
     * dismisses the dialog.
     */
    @Override
    public void loadRecordsByChannel(final String msg, final int level) {
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.cloud_no_package_tips).setCancelable(false)
                .setConfirmButton(R.string.cloud_no_package_go_buy,
                        new CommonAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                ProviderLocator.getDMSSMainProvider().goCloudStorage((Activity) getActivity(), msg, level);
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

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // The base class sees every event first; this method then handles only the two cases below
        // and ignores everything else.
        String action = event.getMessage();
        if (event instanceof PlayControlEvent) {
            // A PlayControlEvent reaches switchMode only when its action matches
            // ACTION_PB_OPEN_DEVICE_LIST ignoring case and the click guard reports no fast click.
            // Any other PlayControlEvent is dropped.
            if (!PlayControlEvent.ACTION_PB_OPEN_DEVICE_LIST.equalsIgnoreCase(action) || ClickUtils.isFastClick()) {
                return;
            }
            ((PlaybackPresenter2) presenter).switchMode("multiopen");
        } else if ("CODE_QUERY_OVER".equals(action)) {
            hideProgress();
            // The pending flag is cleared before play starts, so a second CODE_QUERY_OVER hides
            // the progress indicator again but does not start play twice.
            if (((PlaybackPresenter2) presenter).isQueryPending()) {
                ((PlaybackPresenter2) presenter).clearQueryPending();
                ((PlaybackPresenter2) presenter).startPlay(PlayConstants.INVALID_INDEX);
            }
        }
    }

    /**
     * A null bundle leaves the arguments unset. initViews and initEvents both check for that case.
     */
    public static PlaybackFragment newInstance(Bundle intent) {
        PlaybackFragment fragment = new PlaybackFragment();
        if (intent != null) {
            fragment.setArguments(intent);
        }
        return fragment;
    }

    /**
     * Title, portrait time bar, video window container and the two portrait control views. Each is
     * looked up in initViews, and the callbacks below use them after that.
     */
    CommonTitle title;
    DateSeekBar dateSeekBar;
    RelativeLayout windowContainer;
    PBCenterControlView centerControl;
    PBBottomControlView bottomControl;

    /**
     * previewNav is set in initEvents from data_form_param, and fromIndex in initViews from the
     * fromIndex argument. Either one keeps the title bar visible in portrait.
     */
    boolean previewNav;
    boolean fromIndex;

    private View controlScrollLayout;

    private PBBottomControlViewHor landBottomControl;

    private FrameLayout playBackMenu;
    private ImageView cutStartButton;
    private ImageView cutStopButton;
    private ImageView cutCloseButton;
    private View goCloudStorageView;
    private View cloudStorageLayout;

    private View landControlContainer;

    /**
     * seeking is true from onStartSeek until onSeekFinished, or until 100 ms after onSeekTime.
     * barCleared is set by clearRecord and consumed once by setTimeRange to reload the records
     * into the active bar.
     */
    boolean seeking = false;
    private boolean barCleared;

    /**
     * Creates the presenter before any view exists; the init steps then pass it to each control
     * view.
     */
    @Override
    protected void initData() {
        presenter = (T) new PlaybackPresenter2(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_playback_fragment, container, false);
    }

    /**
     * Order matters here. fromIndex must be read before initSnapPicture builds the title.
     * initWindowContainer must find landBottomControl and windowContainer before initDateSeekBar
     * and updateWindowLayout use them. uninitPlay needs every view because it runs the full
     * configuration-change path.
     */
    @Override
    protected void initViews(View root) {
        super.initViews(root);

        // Clears the singleton playback config store before this screen sets anything up.
        PlaybackConfigStore.getInstance().clear();

        Bundle bundle = getArguments();
        // newInstance allows a null bundle, and in that case fromIndex stays false.
        fromIndex = bundle != null && bundle.getBoolean("fromIndex", false);

        initSnapPicture(root);
        initWindowContainer(root);
        initDateSeekBar(root);
        initControlViews(root);

        uninitPlay();

    }

    /**
     * Opens the cut menu in place of the control scroll area. The start tag goes back to 0 so
     * onSeekTime will not re-enable the stop button. The stop button stays disabled and dimmed
     * until a cut_start click sets the tag to 1 and the alpha back to 255.
     */
    @Override
    public void showTimeline() {
        controlScrollLayout.setVisibility(View.GONE);
        playBackMenu.setVisibility(View.VISIBLE);
        cutStartButton.setTag(0);
        cutStopButton.setEnabled(false);
        cutStopButton.setAlpha(0x4C);
    }

    /**
     * Closes the cut menu and removes the cut markers from both bars. It is reached from
     * cut_close, from setRecordRange, and every time updateScreenMode applies landscape.
     */
    @Override
    public void hideTimeline() {
        dateSeekBar.clearCut();
        controlScrollLayout.setVisibility(View.VISIBLE);
        playBackMenu.setVisibility(View.GONE);
        landBottomControl.getLandDateSeekBar().clearCut();
        ((PlaybackPresenter2) presenter).setWindowMode(PlayHelper.WindowMode.common);
    }

    /**
     * Re-evaluates the cloud button, then enables the camera button in both the centre control and
     * the landscape control only when the presenter reports camera support for this window.
     */
    @Override
    public void selectRecord(int windowIdx) {
        this.applyDisplaySize();
        boolean isSupportCamera = ((PlaybackPresenter2) presenter).isCameraSupported(windowIdx)? true:false;
        this.centerControl.setCameraEnabled(isSupportCamera);
        this.landBottomControl.setCameraEnabled(isSupportCamera);
    }

    /**
     * The right title button gets the device-list image only when fromIndex is true. Title clicks
     * arrive in onCommonTitleClick.
     */
    private void initSnapPicture(View rootView) {
        title = (CommonTitle) rootView.findViewById(R.id.title);
        int leftBtnImgsRes;
        leftBtnImgsRes = R.drawable.title_btn_back;
        title.initView(leftBtnImgsRes, fromIndex ? R.drawable.title_dev_list_btn : 0, R.string.video_playback_title);
        title.setVisibleRight(View.VISIBLE);
        title.setOnTitleClickListener(this);
    }

    /**
     * Both bars start at midnight today in the device's local time zone, built with the deprecated
     * Date setters. Milliseconds are not zeroed, so 14:05:30.250 becomes 00:00:00.250. The
     * portrait bar's reset is queued on the view rather than called directly.
     */
    private void initDateSeekBar(View rootView) {
        dateSeekBar = (DateSeekBar) rootView.findViewById(R.id.playBackSeekBar);
        dateSeekBar.setWinIndex(0);
        Date date = new Date(System.currentTimeMillis());
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        dateSeekBar.setStartDate(date);
        dateSeekBar.setOnSeekBarChangeListener(this);
        dateSeekBar.post(new Runnable() {
            @Override
            public void run() {
                dateSeekBar.reset();
            }
        });

        // The landscape bar gets the same index, start date and listener, so drag callbacks from
        // either bar come to this fragment.
        landBottomControl.getLandDateSeekBar().setWinIndex(0);
        landBottomControl.getLandDateSeekBar().setStartDate(date);
        landBottomControl.getLandDateSeekBar().setOnSeekBarChangeListener(this);
    }

    /**
     * Must run before initDateSeekBar and initControlViews, which use landBottomControl and
     * windowContainer.
     */
    private void initWindowContainer(View rootView) {
        windowContainer = (RelativeLayout) rootView.findViewById(R.id.play_window_container);
        landBottomControl = (PBBottomControlViewHor) rootView.findViewById(R.id.land_bottom_control_view);
        landBottomControl.setPresenter((PlaybackPresenter2) presenter);
    }

    /**
     * The window container is sized from the presenter's current screen mode before the remaining
     * control views are looked up.
     */
    private void initControlViews(View rootView) {
        updateWindowLayout();
        centerControl = (PBCenterControlView) rootView.findViewById(R.id.center_control_view);
        centerControl.setPresenter((PlaybackPresenter2) presenter);
        bottomControl = (PBBottomControlView) rootView.findViewById(R.id.bottom_control_view);
        bottomControl.setPresenter((PlaybackPresenter2) presenter);
        controlScrollLayout = rootView.findViewById(R.id.playback_control_scroll_layout);

        landControlContainer = rootView.findViewById(R.id.land_control_container);

        initCutMenu(rootView);
        initCloudStorage(rootView);
    }

    /**
     * Tag 0 on the start button means no cut start has been chosen yet. onSeekTime casts the tag
     * to Integer, so the tag must always hold an Integer.
     */
    private void initCutMenu(View rootView) {
        playBackMenu = (FrameLayout) rootView.findViewById(R.id.playBackMenu);
        cutStartButton = (ImageView) rootView.findViewById(R.id.cut_start);
        cutStartButton.setTag(0);
        cutStartButton.setOnClickListener(this);
        cutStopButton = (ImageView) rootView.findViewById(R.id.cut_stop);
        cutStopButton.setOnClickListener(this);
        cutStopButton.setEnabled(false);
        cutCloseButton = (ImageView) rootView.findViewById(R.id.cut_close);
        cutCloseButton.setOnClickListener(this);
    }

    /**
     * The cloud button starts disabled at half opacity until applyDisplaySize finds cloud enabled.
     * The cloud layout is shown only when the OEM module needs both a cloud account and cloud
     * storage.
     */
    private void initCloudStorage(View rootView) {
        goCloudStorageView = rootView.findViewById(R.id.playback_go_cloud_storeage);
        goCloudStorageView.setOnClickListener(this);
        goCloudStorageView.setAlpha(0.5f);
        goCloudStorageView.setEnabled(false);

        cloudStorageLayout = rootView.findViewById(R.id.playback_cloud_storage_layout);
        if (OEMMoudle.instance().isNeedCloudAccount() && OEMMoudle.instance().isNeedCloudStorage()) {
            cloudStorageLayout.setVisibility(View.VISIBLE);
        } else {
            cloudStorageLayout.setVisibility(View.GONE);
        }

        ((ImageView) rootView.findViewById(R.id.playback_go_help)).setOnClickListener(this);
    }

    /**
     * Applies the current orientation by calling onConfigurationChanged directly. That sets the
     * presenter's screen mode, sizes the window and shows the matching controls.
     */
    private void uninitPlay() {
        onConfigurationChanged(getActivity().getResources().getConfiguration());
    }

    /**
     * In portrait the window takes the display width, and its height is what remains after the
     * title, control bar and menu heights, capped at the width. A 1080x1920 display with bars of
     * 144, 300 and 150 px leaves 1326, capped to 1080; a 1080x1600 display keeps 1006. In
     * landscape the container fills its parent.
     */
    private void updateWindowLayout() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) windowContainer.getLayoutParams();
        if (((PlaybackPresenter2) presenter).getScreenMode() == PlayHelper.ScreenMode.port) {
            int titleHeight = getResources().getDimensionPixelOffset(R.dimen.common_title_height);
            int controlBarHeight = getResources().getDimensionPixelOffset(R.dimen.playback_controlbar_height);
            int videoMenuHeight = getResources().getDimensionPixelOffset(R.dimen.common_menu_height);
            int temp = height - titleHeight - controlBarHeight - videoMenuHeight;
            int mintHeight = temp > width ? width : temp;
            params.height = mintHeight;
            params.width = width;
        } else {
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        windowContainer.setLayoutParams(params);
    }

    /**
     * Portrait clears fullscreen, shows the scroll controls and the portrait bar, and hides the
     * landscape container. Landscape does the reverse and also closes the cut menu, so entering
     * landscape always leaves the cut menu closed.
     */
    private void updateScreenMode() {
        if (((PlaybackPresenter2) presenter).getScreenMode() == PlayHelper.ScreenMode.port) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            controlScrollLayout.setVisibility(View.VISIBLE);
            dateSeekBar.setVisibility(View.VISIBLE);
            landControlContainer.setVisibility(View.GONE);
        } else {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            controlScrollLayout.setVisibility(View.GONE);
            dateSeekBar.setVisibility(View.GONE);
            landControlContainer.setVisibility(View.VISIBLE);
            hideTimeline();
        }

        // 刷新窗口显示
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshWindowDisplay(playWindow.getSelectedWindowIndex());
            }
        });
    }

    @Override
    protected void initEvents() {
        Bundle bundle = getArguments();

        // Without arguments, nothing below runs, and that includes super.initEvents().
        if (bundle == null) {
            return;
        }

        boolean isPushEvent = bundle.getBoolean("isPushEvent", false);
        boolean isAlarmBoxPushEvent = bundle.getBoolean("isAlarmBoxPushEvent", false);
        boolean isPreviewNav = PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(bundle.getString("data_form_param"));
        boolean fromHomePage = bundle.getBoolean("from_home_page");
        // Any push source or preview-nav source calls bindWindow with 1, 1 instead of the 4, 4
        // used by initViews22. It then marks the presenter as loading and switches all three
        // control views to push mode.
        if (isAlarmBoxPushEvent || isPushEvent || isPreviewNav) {
            ((PlaybackPresenter2) presenter).bindWindow(1, 1, playWindow);
            ((PlaybackPresenter2) presenter).setLoading(true);
            bottomControl.setPushMode();
            landBottomControl.setPushMode();
            centerControl.setPushMode();
        }

        previewNav = false;

        if (isPreviewNav) {
            previewNav = true;
            title.setVisibleRight(View.GONE);
        }
        // The title shows only for preview navigation or when opened from the index.
        // from_home_page changes only the left icon, and onConfigurationChanged hides the title
        // again in landscape.
        title.setVisibility(previewNav ||fromIndex ? View.VISIBLE : View.GONE);
        if (fromHomePage) {
            title.setIconLeft(R.drawable.common_nav_home_selector);
        }
        super.initEvents();
    }

    /**
     * Argument parsing happens here instead of in a receiver. The presenter reads the same bundle,
     * which may be null.
     */
    @Override
    protected void registerActionReceiver() {
        ((PlaybackPresenter2) presenter).parseArguments(getArguments());
    }

    /**
     * After the base class clears the windows, clearRecord resets both bars and sets barCleared.
     * The recording indicators are then turned off, and the window mode is refreshed and returned
     * to common.
     */
    @Override
    public void clearWindows() {
        super.clearWindows();
        clearRecord(PlayConstants.INVALID_INDEX);
        ((PlaybackPresenter2) presenter).refreshWindowMode(((PlaybackPresenter2) presenter).getSelectedIndex());
        bottomControl.setRecording(false);
        landBottomControl.setRecording(false);
        ((PlaybackPresenter2) presenter).setWindowMode(PlayHelper.WindowMode.common);
    }

    /**
     * cut_start records the start time and sets tag 1 so that later seeks keep the stop button
     * enabled. cut_stop records the end time, and cut_close only closes the menu. The help button
     * launches PlayLauncher, and the cloud button asks the presenter to update the play state for
     * INVALID_INDEX.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cut_start) {
            ((PlaybackPresenter2) presenter).setStartTime();
            cutStartButton.setTag(1);
            cutStopButton.setEnabled(true);
            cutStopButton.setAlpha(255);
        } else if (id == R.id.cut_stop) {
            ((PlaybackPresenter2) presenter).setEndTime();
        } else if (id == R.id.cut_close) {
            hideTimeline();
        }  else if (id == R.id.playback_go_help) {
            PlayLauncher.launch(getActivity());
        } else if (id == R.id.playback_go_cloud_storeage) {
            ((PlaybackPresenter2) presenter).updatePlayState(PlayConstants.INVALID_INDEX);
        }
    }

    /**
     * Called by the system and also directly from uninitPlay. Landscape hides the cloud layout and
     * title and shows the landscape controls. Portrait restores the title when previewNav or
     * fromIndex is set and repeats the OEM cloud test. Both layout updates below read the screen
     * mode, so they must follow setScreenMode.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((PlaybackPresenter2) presenter).setScreenMode(PlayHelper.ScreenMode.land);
            ProviderLocator.getDMSSMainProvider().onLandscape(this);
            cloudStorageLayout.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            landBottomControl.showControls();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((PlaybackPresenter2) presenter).setScreenMode(PlayHelper.ScreenMode.port);
            if (previewNav || fromIndex) {
                title.setVisibility(View.VISIBLE);
            }

            if (OEMMoudle.instance().isNeedCloudAccount() && OEMMoudle.instance().isNeedCloudStorage()) {
                cloudStorageLayout.setVisibility(View.VISIBLE);
            } else {
                cloudStorageLayout.setVisibility(View.GONE);
            }
        }

        updateWindowLayout();
        updateScreenMode();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Key codes other than the two cases are ignored. The right button calls the same switchMode
     * as the device-list event in onMessageEvent.
     */
    @Override
    public void onCommonTitleClick(int keyCode) {
        switch (keyCode) {
            // The left button: it finishes the activity when opened from the index and
            // otherwise pops the back stack. The right button opens the device list.
            case CommonTitle.ID_LEFT:
                if (fromIndex) {
                    getActivity().finish();
                } else {
                    getFragmentManager().popBackStack();
                }
                break;
            case CommonTitle.ID_RIGHT:
                LogHelper.d("dmssopt", "PlaybackFragment, playback continue, goto devicelist activity...", null);
                ((PlaybackPresenter2) presenter).switchMode("multiopen");
                break;
        }
    }

    /**
     * Controls whether both bars accept touch. onSelectedWindowChanged passes false while the
     * presenter is recording.
     */
    @Override
    public void setMenuVisible(boolean isTouch){
        dateSeekBar.setCanTouch(isTouch);
        landBottomControl.getLandDateSeekBar().setCanTouch(isTouch);
    }

    /**
     * Tap-to-time path. The stop button is disabled during the seek and re-enabled only if a cut
     * start exists, shown by tag 1. seeking, raised in onStartSeek, is cleared 100 ms later
     * instead of at once, so setTimeRange tasks posted in that gap still skip the bars.
     */
    @Override
    public void onSeekTime(DateSeekBar seekBar, long time, int scale) {
        cutStopButton.setEnabled(false);

        ((PlaybackPresenter2) presenter).seekTo(time);

        if (cutStartButton != null && (Integer) cutStartButton.getTag() == 1) {
            cutStopButton.setEnabled(true);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                seeking = false;
            }
        }, 100);
    }

    /**
     * Binds the play window through the presenter with 4, 4.
     */
    @Override
    protected void initViews22(View root) {
            ((PlaybackPresenter2)presenter).bindWindow(4,4,playWindow);
    }

    /**
     * In landscape a window select shows the landscape controls unless refreshPending is set. The
     * flag is cleared either way, so it suppresses at most one select.
     */
    @Override
    public void onWindowSelect(int oldIndex) {
        super.onWindowSelect(oldIndex);

        if (!refreshPending && ((PlaybackPresenter2) presenter).getScreenMode() == PlayHelper.ScreenMode.land) {
            landBottomControl.showControls();
        }

        refreshPending = false;
    }

    /**
     * Reloads the bars for the new window and syncs the play and sound buttons. Bar touch is
     * disabled while recording, and the camera and cloud buttons are refreshed through
     * selectRecord.
     */
    @Override
    public void onSelectedWindowChanged(int winIndex, int oldIndex) {
        super.onSelectedWindowChanged(winIndex, oldIndex);

        refreshWindowDisplay(winIndex);
        setPlayState(((PlaybackPresenter2) presenter).isPlaying());
        setMenuVisible(!((PlaybackPresenter2) presenter).isRecording());
        selectRecord(winIndex);
    }

    public void refreshWindowDisplay(int winIndex) {
        // Only the selected window updates the bars; calls for any other index are ignored.
        if (winIndex == ((PlaybackPresenter2) presenter).getSelectedIndex()) {
            int windowType = ((PlaybackPresenter2) presenter).getWindowTypes()[winIndex];

            // 按录像类型设置时间轴颜色
            if (windowType == 0) {
                // Types 0, 1, 2, -1 and 3 map to the normal, alarm, motion detect, all and smart
                // colour resources. Any other type keeps the previous fill colour.
                dateSeekBar.setFillColoe(getResources().getColor(R.color.color_common_control_normal_video_bg));
                landBottomControl.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.color_common_control_normal_video_bg));
            } else if (windowType == 1) {
                dateSeekBar.setFillColoe(getResources().getColor(R.color.color_common_control_alarm_video_bg));
                landBottomControl.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.color_common_control_alarm_video_bg));
            } else if (windowType == 2) {
                dateSeekBar.setFillColoe(getResources().getColor(R.color.color_common_control_motion_detect_video_bg));
                landBottomControl.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.color_common_control_motion_detect_video_bg));
            } else if (windowType == -1) {
                dateSeekBar.setFillColoe(getResources().getColor(R.color.color_common_control_all_video_bg));
                landBottomControl.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.color_common_control_all_video_bg));
            }else if (windowType == 3) {
                dateSeekBar.setFillColoe(getResources().getColor(R.color.color_common_control_smart_video_bg));
                landBottomControl.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.color_common_control_smart_video_bg));
            }

            TimeBarModel model = ((PlaybackPresenter2) presenter).getTimeBarModel(winIndex);

            // Only the bar for the current screen mode takes the model. After a rotation, the
            // posted refresh in updateScreenMode loads the other bar. A missing model resets both
            // bars through clearRecord.
            if (model != null) {
                if (((PlaybackPresenter2) presenter).getScreenMode() == PlayHelper.ScreenMode.land) {
                    landBottomControl.getLandDateSeekBar().setWinIndex(model.getIndex());
                    landBottomControl.getLandDateSeekBar().setStartDate(model.getDate());
                    landBottomControl.getLandDateSeekBar().setClipRects(model.getSegments());
                    landBottomControl.getLandDateSeekBar().setScale(model.getPosition());
                    landBottomControl.getLandDateSeekBar().setProgress(model.getZoom());
                } else {
                    dateSeekBar.setWinIndex(model.getIndex());
                    dateSeekBar.setStartDate(model.getDate());
                    dateSeekBar.setClipRects(model.getSegments());
                    dateSeekBar.setScale(model.getPosition());
                    dateSeekBar.setProgress(model.getZoom());
                }
            } else {
                clearRecord(winIndex);
            }
        }
    }

    @Override
    public void setTimeBarProgress(float time) {
        // Keeps both bars at the same progress.
        dateSeekBar.setProgress(time);
        landBottomControl.getLandDateSeekBar().setProgress(time);
    }

    /**
     * 点击窗口
     *
     * @param winIndex 窗口索引
     */
    @Override
    public void showRecordState(int winIndex, int titleIndex, int extra) {
        ((PlaybackPresenter2) presenter).selectWindow(winIndex);
        // Selects the window first, then appends "-device-channel" to the provider's title when
        // the window has both. For example, a base title "Cam 1" with device "NVR" and channel
        // "Door" becomes "Cam 1-NVR-Door".
        String windowTitle = ProviderLocator.getDMSSMainProvider().getWindowTitle(getActivity(), titleIndex, "");
        WindowInfo openedWin = ((PlaybackPresenter2) presenter).getWindowInfo(winIndex);

        if (openedWin != null) {
            Device dev = PlayHelper.getDeviceOfWindow(openedWin);
            ChannelInfo channel = PlayHelper.getChannelOfWindow(openedWin);

            if (dev != null && channel != null) {
                windowTitle += "-"+ dev.getDeviceName() +"-"+ channel.getName();
            }
        }

        // 8002 is the title slot id passed to setWindowText.
        setWindowText(winIndex, 8002, windowTitle);/*设置通道名*/
    }

    /**
     * 关闭窗口后刷新
     *
     * @param winIndex 关闭的窗口索引
     */
    @Override
    public void clearRecord(int winIndex) {
        // Resets both bars whatever winIndex is and syncs the centre play button. It also sets
        // barCleared, so the next setTimeRange that finds a model reloads the records, day and
        // index before moving the progress.
        if (dateSeekBar != null) {
            dateSeekBar.reset();
        }
        if (landBottomControl.getLandDateSeekBar() != null) {
            landBottomControl.getLandDateSeekBar().reset();
        }
        centerControl.setPlaying(((PlaybackPresenter2) presenter).isPlaying());
        barCleared = true;
    }

    /**
     * A double tap only resyncs the centre and landscape play buttons with the presenter.
     */
    @Override
    public void onWindowDoubleClick(int oldMode, int oldIndex) {
        centerControl.setPlaying(((PlaybackPresenter2) presenter).isPlaying());
        landBottomControl.setPlaying(((PlaybackPresenter2) presenter).isPlaying());
    }

    /**
     * Returns true when the move is consumed here: either the activity is finishing, or the drop
     * lands on the selected delete popup. In the second case the presenter resets that window and
     * both bars are cleared; otherwise the popup is dismissed and the base class decides.
     */
    @Override
    public boolean onWindowMoveEnd(int selectedWinIdx, float x_viewPos, float y_viewPos) {
        // 处于finish状态下
        if (getActivity().isFinishing()) {
            return true;
        }

        // 拖到删除区域，关闭窗口
        if (popWindow != null && popWindow.getContentView().isSelected()) {
            ((PlaybackPresenter2) presenter).resetWindow(selectedWinIdx);
            clearRecord(selectedWinIdx);

            popWindow.dismiss();
            return true;
        }

        if (popWindow != null) {
            popWindow.dismiss();
        }

        return super.onWindowMoveEnd(selectedWinIdx, x_viewPos, y_viewPos);
    }

    @Override
    public void onWindowMoving(int selectedWinIdx, float x_viewPos, float y_viewPos) {
        super.onWindowMoving(selectedWinIdx, x_viewPos, y_viewPos);

        // Selects the delete popup while the drag is within the popup's height below the play
        // window's top on screen. With the top at y=200 and a 120 px popup, any y up to 320
        // selects it.
        if (popWindow.isShowing()) {
            int[] location = new int[2];
            playWindow.getLocationOnScreen(location);

            // 拖动位置进入删除区域时选中
            if (y_viewPos <= location[1] + popWindow.getContentView().getHeight()) {
                popWindow.getContentView().setSelected(true);
            } else {
                popWindow.getContentView().setSelected(false);
            }
        }
    }

    /**
     * Every control is resynced from the presenter's own state instead of the isPlaying argument,
     * and the cloud button is re-evaluated.
     */
    @Override
    public void setPlayState(boolean isPlaying) {
        super.setPlayState(isPlaying);
        centerControl.setPlaying(((PlaybackPresenter2) presenter).isPlaying());
        bottomControl.setSoundOn(((PlaybackPresenter2) presenter).isSoundOn());
        setRecordEnabled(((PlaybackPresenter2) presenter).isRecording());

        applyDisplaySize();

        landBottomControl.setPlaying(((PlaybackPresenter2) presenter).isPlaying());
        landBottomControl.setSoundOn(((PlaybackPresenter2) presenter).isSoundOn());
    }

    /**
     * Mirrors the selected state onto both bottom controls after the base class handles it.
     */
    @Override
    public void updateSelectedState(boolean isSelected) {
        super.updateSelectedState(isSelected);
        bottomControl.setSelectedState(isSelected);
        landBottomControl.setSelectedState(isSelected);
    }

    /**
     * Mirrors the recording flag onto both bottom controls.
     */
    @Override
    public void setRecordEnabled(boolean isSelected) {
        super.setRecordEnabled(isSelected);
        bottomControl.setRecording(isSelected);
        landBottomControl.setRecording(isSelected);
    }

    /**
     * Enables the cloud button at full opacity only when the presenter reports cloud for
     * INVALID_INDEX. Otherwise it returns to the disabled, half-opacity state set in
     * initCloudStorage.
     */
    public void applyDisplaySize() {
        if (((PlaybackPresenter2) presenter).isCloudEnabled(PlayConstants.INVALID_INDEX)) {
            goCloudStorageView.setEnabled(true);
            goCloudStorageView.setAlpha(1f);
        } else {
            goCloudStorageView.setEnabled(false);
            goCloudStorageView.setAlpha(0.5f);
        }
    }

    @Override
    public void onWindowMoveBegin(int winIndex) {
        super.onWindowMoveBegin(winIndex);

        // The delete popup appears at drag start only for device types other than alarm box push
        // and common push, and only in common window mode. Drags in push playback or in any other
        // window mode cannot delete a window.
        if (((PlaybackPresenter2) presenter).getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push
                && ((PlaybackPresenter2) presenter).getPlayDeviceType() != PlayHelper.PlayDeviceType.common_push
                && ((PlaybackPresenter2) presenter).getWindowMode() == PlayHelper.WindowMode.common) {

            showDeletePopWindow();
        }
    }

    @Override
    public void onPageChanged(int winIndex, int index, int reason) {
        super.onPageChanged(winIndex, index, reason);

        // Only reason 2 acts. Fisheye mode refreshes the selected window's mode and recordcut mode
        // clears the window, both posted so they run after the base class's page handling.
        if (reason == 2) {
            if (((PlaybackPresenter2) presenter).getWindowMode() == PlayHelper.WindowMode.fisheye) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((PlaybackPresenter2) presenter).refreshWindowMode(((PlaybackPresenter2) presenter).getSelectedIndex());
                    }
                });
            } else if (((PlaybackPresenter2) presenter).getWindowMode() == PlayHelper.WindowMode.recordcut) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((PlaybackPresenter2) presenter).clearWindow();
                    }
                });
            }
        }
    }

    @Override
    public void onWindowClick(int winIndex, WindowOperationDispatcher.WinClickType type) {
        super.onWindowClick(winIndex, type);

        // open switches to single-open mode, refresh reloads playback for that window, and replay
        // replays. Other click types reach only the base class.
        if (type == WindowOperationDispatcher.WinClickType.open) {
            ((PlaybackPresenter2)presenter).switchMode("singleopen");
        }else if (type == WindowOperationDispatcher.WinClickType.refresh){
            ((PlaybackPresenter2)presenter).refreshWindowPlayback(winIndex);
        }
        else if(type == WindowOperationDispatcher.WinClickType.replay){
            ((PlaybackPresenter2)presenter).replay();
        }
    }

    @Override
    public void setTimeRange(final int winIndex, final long currentTime, final long totalTime) {
        super.setTimeRange(winIndex, currentTime, totalTime);

        // Skipped entirely while either bar is pressed, so a finger on the bar is never
        // overridden.
        if (dateSeekBar.isPressed() || landBottomControl.getLandDateSeekBar().isPressed()) {
            return;
        }

        // Progress is computed now but applied in the posted task. That task drops updates for
        // windows that are not selected and any update while seeking is true.
        final float progress = ((PlaybackPresenter2) presenter).getRelativeTime(currentTime);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (winIndex != playWindow.getSelectedWindowIndex() || seeking) {
                    return;
                }
                TimeBarModel model = ((PlaybackPresenter2) presenter).getTimeBarModel(winIndex);
                if (barCleared && model != null) { // a new choice plays: the bar takes its records and day
                    barCleared = false;
                    DateSeekBar bar = ((PlaybackPresenter2) presenter).getScreenMode() == PlayHelper.ScreenMode.land
                            ? landBottomControl.getLandDateSeekBar() : dateSeekBar;
                    bar.setWinIndex(model.getIndex());
                    bar.setStartDate(model.getDate());
                    bar.setClipRects(model.getSegments());
                }

                dateSeekBar.setProgress(progress);
                landBottomControl.getLandDateSeekBar().setProgress(progress);
            }
        });
    }

    @Override
    public void setWindowStatus(final int winIdx, final int action) {
        super.setWindowStatus(winIdx, action);

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Action 1000 refreshes the bars and notifies the listener. 1001 acts only on an
                // open window. 1003 and 1004 remove the window before muting or highlighting it.
                // 1006 and the negative code only mute. Each custom-view call is null-checked.
                switch (action) {
                    case -2147483269:
                        if (((PlaybackPresenter2) presenter).getCustomView(winIdx) != null) {
                            ((PlaybackPresenter2) presenter).getCustomView(winIdx).setAudioMuted(true);
                        }
                        break;
                    case 1000:
                        refreshWindowDisplay(winIdx);
                        // completionListener is a static field on PlaybackCallbacks, so it is
                        // shared by every instance and checked for null before each call.
                        if (PlaybackCallbacks.completionListener != null) {
                            PlaybackCallbacks.completionListener.onCompleted();
                        }
                        break;
                    case 1001:
                        if (((PlaybackPresenter2) presenter).isWindowOpen(winIdx)) {
                            if (((PlaybackPresenter2) presenter).getCustomView(winIdx) != null) {
                                ((PlaybackPresenter2) presenter).getCustomView(winIdx).setAudioMuted(true);
                            }
                            ((PlaybackPresenter2) presenter).removeWindow(winIdx);
                            if (PlaybackCallbacks.completionListener != null) {
                                PlaybackCallbacks.completionListener.onCompleted();
                            }
                        }
                        break;
                    case 1003:
                        ((PlaybackPresenter2) presenter).removeWindow(winIdx);
                        if (((PlaybackPresenter2) presenter).getCustomView(winIdx) != null) {
                            ((PlaybackPresenter2) presenter).getCustomView(winIdx).setAudioMuted(true);
                        }
                        break;
                    case 1004:
                        ((PlaybackPresenter2) presenter).removeWindow(winIdx);
                        if (((PlaybackPresenter2) presenter).getCustomView(winIdx) != null) {
                            ((PlaybackPresenter2) presenter).getCustomView(winIdx).setHighlight(true);
                        }
                        break;
                    case 1006:
                        if (((PlaybackPresenter2) presenter).getCustomView(winIdx) != null) {
                            ((PlaybackPresenter2) presenter).getCustomView(winIdx).setAudioMuted(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
