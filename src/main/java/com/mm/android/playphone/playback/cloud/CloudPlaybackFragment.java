/*
 * Runs the cloud-record playback screen: the fragment creates its presenter, hands it the record
 * from its arguments, and lays out one play window with a control bar and capture/record buttons
 * in portrait and landscape variants. Presenter callbacks for progress, time, window status and
 * play state flow into the control view, while taps and window operations flow back to the
 * presenter. Orientation changes switch the presenter's screen mode and rerun updateLayout, which
 * resizes the window container and moves the control bar. In landscape, a shared Handler and
 * hideRunnable hide the controls 5000 ms after they are shown.
 */
package com.mm.android.playphone.playback.cloud;


import com.mm.android.playmodule.R;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.ProgressContracts;
import com.mm.android.playmodule.mvp.presenter.CloudPlaybackPresenter;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.playphone.playback.cloud.controviews.CloudPBControlView;

import java.util.List;

public class CloudPlaybackFragment<T extends CloudPlaybackPresenter> extends
        BasePlaybackFragment<T> implements View.OnClickListener, ProgressContracts.ProgressPresenter {

    /**
     * The record travels in the arguments under "record_param", which registerActionReceiver hands
     * to the presenter (CloudPlaybackPresenter.handleBundle reads it there).
     */
    public static CloudPlaybackFragment newInstance(RecordInfo info) {
        CloudPlaybackFragment fragment = new CloudPlaybackFragment<>();
        Bundle bundle = new Bundle();
        bundle.putSerializable("record_param", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Holds the video window; updateLayout rewrites its height on every layout pass, so it must be
     * found in initViews before updateLayout first runs.
     */
    RelativeLayout windowContainer;

    @Override
    public void updateProgress(long startTime, long endTime) {
        // The presenter reports the playable span here, and the control view uses it as the bounds
        // of its progress bar.
        controlView.setTimeRange(startTime, endTime);
    }

        public void onPlaybackReady() {

    }

    //presenter的动作分发器
    @Override
    public void onSelectedWindowChanged(int windowIndex, int windowOperation) {
        super.onSelectedWindowChanged(windowIndex, windowOperation);

        // Operation 1004 stops the window, marks its player stopped only when one exists, and
        // clears frame play; it then also reaches the else branch below, so the play state is
        // synced again afterwards.
        if (windowOperation == 1004) {
            ((CloudPlaybackPresenter) presenter).stopPlay(windowIndex);
            if (((CloudPlaybackPresenter)presenter).getPlayer(windowIndex) != null)
                ((CloudPlaybackPresenter)presenter).getPlayer(windowIndex).setStopped(true);
            ((CloudPlaybackPresenter) presenter).clearFramePlay(windowIndex);
        }

        // Operation 1002 forces the stopped state and rewinds the progress bar; every other
        // operation takes the play state from the presenter, and 1000 first starts window 0.
        if (windowOperation == 1002) {
            setPlayState(false);
            controlView.resetProgress();
        } else {
            if (windowOperation == 1000) {
                ((CloudPlaybackPresenter) presenter).startPlay(0);
            }

            setPlayState(((CloudPlaybackPresenter) presenter).isPlaying());
        }
    }

    @Override
    public void onWindowSelect(int windowIndex) {
        super.onWindowSelect(windowIndex);

        // Only outside portrait does a tap on the window toggle the overlay: when it is visible it
        // is hidden and any pending auto-hide is cancelled, otherwise it is shown and a hide is
        // scheduled.
        if (((CloudPlaybackPresenter) presenter).getScreenMode() != PlayHelper.ScreenMode.port) {
            if (controlView.getVisibility() == View.VISIBLE) {
                controlView.setVisibility(View.GONE);
                snapshotOrRecordViewHor.setVisibility(View.GONE);
                uninitPlay();
            } else {
                applyDisplaySize();
            }
        }


    }

    @Override
    public void setMenuVisible(boolean canTouch) {
        // Only the seek bar's touch state changes here; the control view's visibility is left
        // alone.
        controlView.setSeekbarCanTouch(canTouch);
    }

    @Override
    public void setWindowStatus(int windowIndex, int operationCode) {
        controlView.refresh();
    }

    @Override
    public void setWindowTime(int index, long time) {
        super.setWindowTime(index, time);
        controlView.setCurrentTime(time);
    }

    @Override
    public void onWindowClick(int windowIndex, WindowOperationDispatcher.WinClickType type) {
        super.onWindowClick(windowIndex, type);
        // A refresh or replay tap clears the presenter's message before playback is retried.
        if (type == WindowOperationDispatcher.WinClickType.refresh
                || type == WindowOperationDispatcher.WinClickType.replay) {
            ((CloudPlaybackPresenter) presenter).setMessage("");
        }
    }

    //snapshot and record btn
    ImageView captureButton, recordButton;
    /**
     * The landscape copies of the capture and record buttons; portrait and landscape pairs share
     * one click handler and are kept in the same selected state.
     */
    ImageView captureButtonHor, recordButtonHor;
    View snapshotOrRecordView, snapshotOrRecordViewHor;
    LinearLayout backView;
    /**
     * handler4 and hideRunnable are shared by applyDisplaySize, showControlsAndScheduleHide,
     * uninitPlay and onDestroyView; removeCallbacks is what cancels a pending hide.
     */
    Handler handler4 = new Handler();
    /**
     * Hides the control bar and the landscape capture/record strip together once the delay runs
     * out.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            controlView.setVisibility(View.GONE);
            snapshotOrRecordViewHor.setVisibility(View.GONE);
        }
    };

    /**
     * Shows the overlay and posts a hide 5000 ms later, without first removing a hide already
     * posted.
     */
    private void applyDisplaySize() {
        controlView.setVisibility(View.VISIBLE);
        snapshotOrRecordViewHor.setVisibility(View.VISIBLE);
        handler4.postDelayed(hideRunnable, 5000);
    }

    CloudPBControlView controlView;

    //录像状态更新
    @Override
    public void setRecordEnabled(boolean state) {
        super.setRecordEnabled(state);
        // Both the portrait and landscape record buttons take the state, so the right one is
        // already correct after a rotation.
        recordButtonHor.setSelected(state);
        recordButton.setSelected(state);
    }

    /**
     * 把参数交给presenter,并允许随传感器旋转
     */
    @Override
    protected void registerActionReceiver() {
        ((CloudPlaybackPresenter) presenter).handleBundle(getArguments());
        // onStop sets the orientation back to portrait, which undoes this sensor setting when the
        // screen leaves the foreground.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * 实例化presenter
     */
    @Override
    protected void initData() {
        // initViews and every other method cast and call presenter, so it has to be assigned here
        // before they run.
        this.presenter = (T) new CloudPlaybackPresenter(this);
    }

    /**
     * view初始化
     * @param rootView
     */
    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        View snapshotBackground = rootView.findViewById(R.id.playBackRoot);
        windowContainer = (RelativeLayout) rootView.findViewById(R.id.play_window_container);

        controlView = (CloudPBControlView) rootView.findViewById(R.id.playback_cloud_menu_all);
        controlView.setPresenter((CloudPlaybackPresenter) presenter);
        // The playBackRoot view goes to the control view together with the activity and popup
        // factory.
        controlView.bindHost(getActivity(), popWindowFactory, snapshotBackground);

        backView = (LinearLayout) rootView.findViewById(R.id.playback_cloud_back);
        backView.setOnClickListener(this);

        captureButton = (ImageView) rootView.findViewById(R.id.playback_cloud_menu_capture);
        captureButton.setOnClickListener(this);

        recordButton = (ImageView) rootView.findViewById(R.id.playback_cloud_menu_record);
        recordButton.setOnClickListener(this);

        captureButtonHor = (ImageView) rootView.findViewById(R.id.playback_cloud_menu_capture_hor);
        captureButtonHor.setOnClickListener(this);

        recordButtonHor = (ImageView) rootView.findViewById(R.id.playback_cloud_menu_record_hor);
        recordButtonHor.setOnClickListener(this);

        snapshotOrRecordView = rootView.findViewById(R.id.playback_cloud_menu_snapshot_or_record);
        snapshotOrRecordViewHor = rootView.findViewById(R.id.playback_cloud_menu_snapshot_or_record_hor);

        // The first layout follows the presenter's current screen mode, not the device's reported
        // orientation.
        boolean isPort = ((CloudPlaybackPresenter)presenter).getScreenMode() == PlayHelper.ScreenMode.port;
        updateLayout(isPort);
    }

    @Override
    public void setWindowLabels(List<Integer> windowIndexs, String operation) {

    }

    @Override
    public void onWindowMoveBegin(int windowIndex) {

    }

    @Override
    public void onPageChanged(int first, int second, int third) {

    }

    private void updateLayout(boolean isPort) {
        //设置播放器容器的尺寸
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();
        int windowHeight;

        if (isPort) {
            //小屏幕竖屏时高度减去60
            int playbackHeight = 0;
            // Small screens lose 60 px from the window height. For a 320x480 portrait display the
            // first clause holds, so the height is 320 - 60 = 260; for 1080x1920 neither clause
            // holds and the window is 1080 high, a square as wide as the screen.
            if (displayWidth < 480 && displayHeight < 800 || displayWidth < 800 && displayHeight < 480){
                playbackHeight = 60;
            }
            windowHeight = displayWidth - playbackHeight;
        } else {
            // Landscape gives the window the full display height.
            windowHeight = displayHeight;
        }
        RelativeLayout.LayoutParams playWindowParams = (RelativeLayout.LayoutParams) windowContainer.getLayoutParams();
        playWindowParams.height = windowHeight;
        windowContainer.setLayoutParams(playWindowParams);

        if (isPort) {
            // In portrait the control bar is a fixed 49 dp strip placed below the window
            // container.
            RelativeLayout.LayoutParams controlViewParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ClickUtils.dip2px(getActivity(), 49.0F));
            controlViewParams.addRule(RelativeLayout.BELOW, R.id.play_window_container);
            controlView.setLayoutParams(controlViewParams);

            snapshotOrRecordView.setVisibility(View.VISIBLE);
            snapshotOrRecordViewHor.setVisibility(View.GONE);

        } else {
            // In landscape the bar wraps its content, sits on the parent's bottom edge and is
            // brought to front so it lies over the video instead of beside it.
            RelativeLayout.LayoutParams controlViewParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            controlViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            controlView.setLayoutParams(controlViewParams);
            controlView.bringToFront();

            snapshotOrRecordView.setVisibility(View.GONE);
            snapshotOrRecordViewHor.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews22(View rootView) {
        //初始化窗口数目,并指定显示的播放窗口
        ((CloudPlaybackPresenter) presenter).initWindows(1, 1, playWindow);
        ((CloudPlaybackPresenter) presenter).prepare(true);
    }

    @Override
    public void setPlayState(boolean isPort) {
        super.setPlayState(isPort);
        controlView.refresh();
    }

    private void showControlsAndScheduleHide() {
        controlView.setVisibility(View.VISIBLE);
        snapshotOrRecordViewHor.setVisibility(View.VISIBLE);
        // Removing the old hide first means only one hide is pending, so the controls always get
        // the full 5000 ms from the latest call.
        handler4.removeCallbacks(hideRunnable);
        handler4.postDelayed(hideRunnable, 5000);
    }

    private void uninitPlay() {
        handler4.removeCallbacks(hideRunnable);
    }

    //点击事件分发
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Capture and record pass PlayConstants.INVALID_INDEX to the presenter instead of a window
        // number.
        if (id == R.id.playback_cloud_menu_capture || id == R.id.playback_cloud_menu_capture_hor) {
            ((CloudPlaybackPresenter) presenter).snapshot(PlayConstants.INVALID_INDEX);
        } else if (id == R.id.playback_cloud_menu_record || id == R.id.playback_cloud_menu_record_hor) {
            ((CloudPlaybackPresenter) presenter).record(PlayConstants.INVALID_INDEX);
        } else if (id == R.id.playback_cloud_back) {
            getActivity().finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only landscape and portrait change the screen mode; any other orientation value keeps
        // the old mode, and updateLayout below rebuilds from that.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((CloudPlaybackPresenter) presenter).setScreenMode(PlayHelper.ScreenMode.land);
            showControlsAndScheduleHide();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((CloudPlaybackPresenter) presenter).setScreenMode(PlayHelper.ScreenMode.port);
            uninitPlay();
            // The landscape strip is set visible here, but updateLayout below runs in portrait
            // mode and sets it to GONE again, so that call must stay after this one.
            controlView.setVisibility(View.VISIBLE);
            snapshotOrRecordViewHor.setVisibility(View.VISIBLE);
        }

        boolean isPort = ((CloudPlaybackPresenter)presenter).getScreenMode() == PlayHelper.ScreenMode.port;
        updateLayout(isPort);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the view is returned for the fragment host to attach.
        return inflater.inflate(R.layout.play_cloud_playback_fragment, container, false);

    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Forces portrait when the screen stops, undoing the sensor rotation that
        // registerActionReceiver allowed.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDestroyView() {
        // Cancelling the pending hide before the views are torn down stops hideRunnable from
        // touching controlView afterwards.
        handler4.removeCallbacks(hideRunnable);
        super.onDestroyView();
    }
}
