/*
 * Plays one local media file in a single window driven by a DoorPreviewPresenter. It keeps two
 * bottom control bars, one for portrait and one for landscape, and shows only the one that fits
 * the screen's orientation. initViews wires the title and both bars, then works out portrait or
 * landscape from the display size. onConfigurationChanged re-runs the same four update methods
 * after a rotation. Presenter callbacks for time range, window status, duration and fish-eye go to
 * both bars, so whichever is visible stays in sync. In landscape the horizontal bar hides itself
 * after 5 seconds through hideHandler, and tapping the window toggles it.
 */
package com.mm.android.playphone.pfile;


import com.mm.android.playmodule.R;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.TimelineContracts;
import com.mm.android.playmodule.mvp.presenter.DoorPreviewPresenter;
import com.mm.android.playphone.pfile.controlviews.FileBottomControlView;
import com.mm.android.playphone.pfile.controlviews.FileBottomControlViewHor;

public class FilePlayFragment<T extends DoorPreviewPresenter> extends BaseFilePlayFragment<T> implements CommonTitle.OnTitleClickListener, TimelineContracts.TimelinePresenter {

    /**
     * Argument key shared by newInstance, which stores the path, and registerActionReceiver, which
     * reads it back.
     */
    public static String FILE_PATH = "file_path";
    CommonTitle titleView;
    RelativeLayout playWindowContainer;

    FileBottomControlView bottomControl;

    FileBottomControlViewHor bottomControlHor;

    View bottomContainer;

    View bottomContainerHor;

    /**
     * Runs hideControlsTask after a delay; removeCallbacks on it cancels or restarts the pending
     * hide.
     */
    Handler hideHandler = new Handler();

    /**
     * Lets onStart skip the replay on the first start and replay only on later starts.
     */
    private boolean firstStart = true;

    /**
     * The fragment must be built here or given arguments some other way, because
     * registerActionReceiver reads getArguments() without a null check.
     */
    public static FilePlayFragment newInstance(String filePath) {
        FilePlayFragment fragment = new FilePlayFragment();
        Bundle bundle = new Bundle();
        bundle.putString(FILE_PATH, filePath);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets up the title with a back icon, no right icon (0) and a text label; clicks go to
     * onCommonTitleClick.
     */
    private void initSnapPicture(View root) {
        titleView = CommonTitle.class.cast(root.findViewById(R.id.title));
        int right = 0;
        int left = R.drawable.title_btn_back;
        int leftResId = R.string.localfile_video_tab;
        titleView.initView(left, right, leftResId);
        titleView.setVisibleRight(View.VISIBLE);
        titleView.setOnTitleClickListener(this);
    }

    private void initControlViews(View root) {
        playWindowContainer = (RelativeLayout) root.findViewById(R.id.play_window_container);
        bottomControl = FileBottomControlView.class.cast(root.findViewById(R.id.bottom_control_view));
        // Both bars take the presenter here, so initData must have assigned it before initViews
        // runs.
        bottomControl.setPresenter(presenter);
        bottomControlHor = FileBottomControlViewHor.class.cast(root.findViewById(R.id.bottom_control_view_hor));
        bottomControlHor.setPresenter(presenter);
        View popRootView = root.findViewById(R.id.root);
        bottomControl.setupPopWindow(getActivity(), popWindowFactory, popRootView);
        bottomControlHor.setupPopWindow(getActivity(), popWindowFactory, popRootView);
        bottomContainer = root.findViewById(R.id.bottom_container);
        bottomContainerHor = root.findViewById(R.id.bottom_container_hor);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // A square display counts as portrait; for example 1080x1920 gives portrait and 1920x1080
        // gives landscape.
        boolean isPort = width <= height;
        updateWindowLayout(isPort);
        updateBottomContainer(isPort);
        updateTitleVisibility(isPort);
        updateBottomControls(isPort);
        // Landscape starts with the horizontal bar visible and counts down to hide it.
        if (!isPort) {
            scheduleHideControls();
        }
    }

    private void updateWindowLayout(boolean isPort) {
        RelativeLayout.LayoutParams layoutParams;
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // 小分辨率屏幕时减去标题栏高度
        int titleHeight = width < 480 && height < 800 || width < 800 && height < 480 ?
                120 / 2 : 0;
        // In portrait the window sits below the title with height = width - titleHeight: a
        // 320-wide small screen gives 320 - 60 = 260, while a 1080-wide screen gives 1080.
        if (isPort) {
            layoutParams = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.title);
            layoutParams.height = width - titleHeight;
            layoutParams.width = width;
        } else {
            // New params are built rather than edited, so the portrait BELOW rule is dropped and
            // the window fills the parent.
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        playWindowContainer.setLayoutParams(layoutParams);
    }

    private void updateBottomContainer(boolean isPort) {
        if (isPort) {
            bottomContainer.setVisibility(View.VISIBLE);
            bottomContainerHor.setVisibility(View.GONE);
        } else {
            bottomContainer.setVisibility(View.GONE);
            bottomContainerHor.setVisibility(View.VISIBLE);
        }
    }

    private void updateTitleVisibility(boolean isPort) {
        int visibility = isPort ? View.VISIBLE : View.GONE;
        titleView.setVisibility(visibility);
    }

    /**
     * Only the bar for the current orientation gets the presenter's duration; onDurationChanged
     * updates both.
     */
    private void updateBottomControls(boolean isPort) {
        if (isPort) {
            bottomControl.setMp4Duration(presenter.getMp4Duration());
        } else {
            bottomControlHor.setMp4Duration(presenter.getMp4Duration());
        }
    }

    /**
     * Shows the horizontal bar and posts the hide task for 5000 ms.
     */
    private void applyDisplaySize() {
        bottomControlHor.setVisibility(View.VISIBLE);
        hideHandler.postDelayed(hideControlsTask, 5000);
    }

    /**
     * Cancels any pending hide so the bar stays as set.
     */
    private void uninitPlay() {
        hideHandler.removeCallbacks(hideControlsTask);
    }

    /**
     * Removes the pending hide before posting it again, so repeated calls restart the 5-second
     * countdown rather than stacking hides.
     */
    private void scheduleHideControls() {
        bottomControlHor.setVisibility(View.VISIBLE);
        hideHandler.removeCallbacks(hideControlsTask);
        hideHandler.postDelayed(hideControlsTask, 5000);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        initSnapPicture(rootView);
        initControlViews(rootView);
    }

    @Override
    protected void initData() {
        // The presenter takes this fragment as its view; the cast to T is unchecked.
        presenter = (T) new DoorPreviewPresenter<>(this);
    }

        public void onSelectedChanged(boolean selected) {

    }

    @Override
    public void updateTimeRange(int windowIndex, long secToday, long curTime) {
        super.updateTimeRange(windowIndex, secToday, curTime);
        // Both bars get the range so the hidden one is current after a rotation.
        bottomControl.setPlaybackRange(secToday, curTime);
        bottomControlHor.setPlaybackRange(secToday, curTime);
    }

    @Override
    public void setWindowTime(int windowIndex, long time) {
        super.setWindowTime(windowIndex, time);
    }

    @Override
    public void setTimeRange(int windowIndex, long startTime, long endTime) {
        super.setTimeRange(windowIndex, startTime, endTime);
        // Forwards the new start and end times to both bars.
        bottomControl.onPlayTimeChanged(startTime, endTime);
        bottomControlHor.onPlayTimeChanged(startTime, endTime);
    }

    @Override
    public void onWindowSelect(int windowIndex) {

    }

    @Override
    public void setWindowStatus(final int windowIndex, final int state) {
        super.setWindowStatus(windowIndex, state);
        // The work is queued on handler rather than run inline.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // State 1002 forces the stopped look: not playing, both progress bars reset and
                // the cell window cleared. Any other state takes its play flag from
                // presenter.isPlaying().
                if (state == 1002) {
                    setPlayState(false);
                    bottomControl.resetProgress();
                    bottomControlHor.resetProgress();
                    if (presenter.getCellWindow(windowIndex) != null) {
                        presenter.getCellWindow(windowIndex).clear();
                    }
                } else {
                    setPlayState(presenter.isPlaying());
                }
                // Extra per-state work: 1000 refreshes the cell window with the presenter's play
                // state; 1001 marks the cell not playing and has the presenter run handleStop.
                // Each branch checks getCellWindow for null first.
                switch (state) {
                    case 1000:
                        if (presenter.getCellWindow(windowIndex) != null) {
                            presenter.getCellWindow(windowIndex).update(presenter.getPlayState());
                        }
                        break;
                    case 1001:
                        if (presenter.getCellWindow(windowIndex) != null) {
                            presenter.getCellWindow(windowIndex).setPlaying(false);
                        }
                        presenter.handleStop(windowIndex);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onWindowClick(int windowIndex, WindowOperationDispatcher.WinClickType winClickType) {
        super.onWindowClick(windowIndex, winClickType);
        // Replay and refresh clicks both restart playback through presenter.replay().
        if (winClickType == WindowOperationDispatcher.WinClickType.replay || winClickType == WindowOperationDispatcher.WinClickType.refresh) {
            presenter.replay();
        }
    }

    @Override
    protected void initViews22(View rootView) {
        // Builds a 1x1 grid around playWindow and enables playback.
        presenter.initWindows(1, 1, playWindow);
        presenter.setPlayEnabled(true);
    }

    @Override
    public void setPlayState(boolean play) {
        super.setPlayState(play);
        // While the selected window is seeking, the bars' play buttons are left unchanged, though
        // the base class still gets the new state.
        if (!presenter.isSeeking(presenter.getSelectedWindowIndex())) {
            bottomControl.setPlaying(play);
            bottomControlHor.setPlaying(play);
        }

    }

    @Override
    public void onWindowClick(int windowIndex) {
        super.onWindowClick(windowIndex);
        // Only outside portrait mode does a tap toggle the horizontal bar: hiding it cancels the
        // pending hide, and showing it schedules a new one.
        if (presenter.getScreenMode() != PlayHelper.ScreenMode.port) {
            if (bottomControlHor.getVisibility() == View.VISIBLE) {
                bottomControlHor.setVisibility(View.GONE);
                uninitPlay();
            } else {
                applyDisplaySize();
            }
        }
    }

        /**
         * Both bars take the new duration, whichever one is visible.
         */
        public void onDurationChanged(int windowIndex, int duration) {
        bottomControl.setMp4Duration(duration);
        bottomControlHor.setMp4Duration(duration);
    }

        public void onResolutionChanged(int windowIndex, int width, int height) {

    }

    @Override
    public void onFishEyeChanged(boolean enable) {
        // Passes the fish-eye state on to both bars' toggles.
        super.onFishEyeChanged(enable);
        bottomControl.setFishEyeSelected(enable);
        bottomControlHor.setFishEyeSelected(enable);
    }

    @Override
    protected void registerActionReceiver() {
        // Reads the path stored by newInstance and hands it to the presenter.
        String filePath = getArguments().getString(FILE_PATH);
        presenter.setFilePath(filePath);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching; the fragment manager adds the view to container.
        return inflater.inflate(R.layout.play_file_fragment, container, false);
    }

    @Override
    protected void stopPlay() {
        // Stops every window the presenter holds.
        presenter.stopAll();
    }

    @Override
    public void onCommonTitleClick(int v) {
        switch (v) {
            // Only the left id is handled, closing the hosting activity.
            case CommonTitle.ID_LEFT:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        // The first start plays through the normal setup; each later start, such as a return to
        // the foreground, queues a replay.
        if (firstStart) {
            firstStart = false;
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    presenter.replay();
                }
            });
        }
        super.onStart();
    }

    /**
     * Hides only the horizontal control bar; its container stays visible.
     */
    Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            bottomControlHor.setVisibility(View.GONE);
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape sets land mode, restarts the auto-hide and goes fullscreen; portrait clears
        // fullscreen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            presenter.setScreenMode(PlayHelper.ScreenMode.land);
            scheduleHideControls();
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LogHelper.d("blue", "orientation = ORIENTATION_LANDSCAPE", null);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            presenter.setScreenMode(PlayHelper.ScreenMode.port);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LogHelper.d("blue", "orientation = ORIENTATION_PORTRAIT", null);
        }
        // Orientations other than landscape or portrait leave the screen mode unchanged, so the
        // layout follows the last known mode.
        boolean isPort = presenter.getScreenMode() == PlayHelper.ScreenMode.port;
        updateWindowLayout(isPort);
        updateBottomContainer(isPort);
        updateTitleVisibility(isPort);
        updateBottomControls(isPort);
    }

    /**
     * canTouch only turns seekbar touch on or off for both bars.
     */
    @Override
    public void setMenuVisible(boolean canTouch) {
        bottomControl.setSeekbarCanTouch(canTouch);
        bottomControlHor.setSeekbarCanTouch(canTouch);
    }
}
