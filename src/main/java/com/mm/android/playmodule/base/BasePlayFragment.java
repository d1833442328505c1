/*
 * Base fragment for play screens that ties a PlayWindow and its presenter to the fragment
 * lifecycle, window callbacks and event bus messages. initViews finds the snapshot thumbnail and
 * the play window, runs the subclass hook, has the presenter init its player, makes the Handler
 * and registers for login callbacks. initEvents then waits for the first layout before calling
 * registerActionReceiver and tells the presenter the screen orientation. Window callbacks mostly
 * forward to the presenter and refresh the mute state through Handler posts. Teardown runs once
 * through uninitPlay, guarded by a flag, from onDestroy, or from onPause when a live preview's
 * activity is finishing.
 */
package com.mm.android.playmodule.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.dialog.CommonChooseAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.ImageAnimUtils;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.control2.PlayControlEvent;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.PlayContract;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter;
import com.mm.android.playmodule.mvp.presenter.LivePreviewPresenter;
import com.mm.android.playmodule.views.popwindow.BasePopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.session.ProviderLocator;
import com.mm.android.session.account.Account;
import com.mm.buss.commonmodule.login.LoginModule;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses supply initViews22, registerActionReceiver and stopPlay; every presenter call here
 * casts presenter to PlayContract.IPresenter, so the type argument must implement it.
 */
public abstract class BasePlayFragment<T extends PlayContract.IPresenter> extends BaseMvpFragment<T> implements PlayContract.IView, com.mm.buss.commonmodule.login.LoginListener {
    private CornerRectImageView snapPicture;
    protected PlayWindow playWindow;
    protected BasePopWindow popWindow;
    protected PopWindowFactory popWindowFactory;
    protected CommonChooseAlertDialog alertDialog;
    protected boolean loaded = false;
    protected Handler handler;
    /**
     * Set true by onSelectedWindowChanged.
     */
    protected boolean refreshPending;
    /**
     * Turned true at the end of the first uninitPlay, so onPause and onDestroy can both call it
     * while the presenter is released only once.
     */
    private boolean uninited = false;
    /**
     * The cloud password dialog last shown, kept so that a new request can dismiss it first.
     */
    DialogFragment dialogFragment;
    @Override
    protected void initViews(View view) {
        initSnapPicture(view);
        playWindow = (PlayWindow) view.findViewById(R.id.play_window);
        // Runs after playWindow is found, so the subclass hook can already use it.
        initViews22(view);
        // This call has the presenter init its player, after the subclass views exist.
        unregisterActionReceiver();
        initPopWindowFactory();
        // The Handler binds to the looper of the thread calling initViews, and it must exist
        // before setWindowText or setWindowMode post to it.
        handler = new Handler();
        LoginModule.getInstance().addListener(this);
        applyDisplaySize();
    }

    protected abstract void initViews22(View view);

    private void initSnapPicture(View view) {

        // The layout may lack snap_picture, so every use of the thumbnail checks it for null; it
        // stays invisible until a snapshot flies into it.
        snapPicture = (CornerRectImageView) view
                .findViewById(R.id.snap_picture);
        if (snapPicture != null) {
            snapPicture.setVisibility(View.INVISIBLE);
            snapPicture.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // On touch down the fly animation stops, full alpha comes back and the
                            // local file browser opens with the presenter's parameter; returning
                            // true consumes every touch event.
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                ImageAnimUtils.cancelAnimations();
                                snapPicture.setAlpha(1f);
                                ProviderLocator.getMediaProvider().openLocalFiles(getActivity(), ((PlayContract.IPresenter) presenter).getLocalFileParam());
                            }
                            return true;
                        }
                    });
        }
    }

    /**
     * Copies the current account's user name and password into the login provider.
     */
    private void applyDisplaySize() {
        Account account = ProviderLocator.getAccount();
        ProviderLocator.getLoginProvider().setLoginInfo(account.getUserName(), account.getPassword());
    }

    @Override
    public void onWindowMoving(int windowId, float offsetX, float offsetY) {
    }

    @Override
    public void updateTimeRange(int windowId, long start, long end) {

    }

    @Override
    public void onPageChanged(int windowId, int timeSecond, int timeType) {
        // timeType is compared with PageChangeType ordinals: page_trun turns to page timeSecond,
        // page_max sets split mode timeSecond while keeping the current split mode as the second
        // argument, and any other value is ignored.
        if (timeType == PlayHelper.PageChangeType.page_trun.ordinal()) {
            ((PlayContract.IPresenter) presenter).turnPage(timeSecond);
        } else if (timeType == PlayHelper.PageChangeType.page_max.ordinal()) {
            ((PlayContract.IPresenter) presenter).setSplitMode(timeSecond, ((PlayContract.IPresenter) presenter).getSplitMode());
        }
    }

    @Override
    public void setTimeRange(int windowId, long start, long end) {

    }

    @Override
    public void setWindowText(final int windowId, final int what, final String msg) {
        // The custom view is changed inside a Handler post, on the Handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (((PlayContract.IPresenter) presenter).getCustomView(windowId) != null) {
                    // Every code except 1000 resets the view before the message is shown.
                    if (what != 1000) {
                        ((PlayContract.IPresenter) presenter).getCustomView(windowId).reset();
                    }
                    // Playback windows show the message only for code 0x1F42 or when the presenter
                    // allows it for that window; other presenters always show it.
                    if (presenter instanceof PlaybackPresenter) {
                        if (what == 0x1F42 || ((PlaybackPresenter) presenter).shouldShowMessage(windowId)) {
                            ((PlayContract.IPresenter) presenter).getCustomView(windowId).showError(msg);
                        }

                    } else {
                        ((PlayContract.IPresenter) presenter).getCustomView(windowId).showError(msg);
                    }
                }
                // For code 1000 the view is not reset: showError(msg) runs, then progress and
                // replay are hidden.
                if (what == 1000 && ((PlayContract.IPresenter) presenter).getCustomView(windowId)!=null) {
                    ((PlayContract.IPresenter) presenter).getCustomView(windowId).showProgress(false);
                    ((PlayContract.IPresenter) presenter).getCustomView(windowId).showReplay(false);
                }
            }
        });
        // setWindowMode also posts, so its mute refresh is queued behind the text update above.
        setWindowMode(windowId, what);
    }

    @Override
    public void onSplitNumberChanged(int windowId, int w, int h, int scaleFactor) {
    }

    @Override
    public void refreshLayout() {
    }

    @Override
    public void setWindowTime(int resultCode, long messageCode) {

    }

    @Override
    public void onWindowClick(int windowId, WindowOperationDispatcher.WinClickType type) {

    }

    @Override
    public void setAudioMuted(boolean isMuted) {

    }

    @Override
    public boolean onWindowMoveEnd(int windowId, float offsetX, float offsetY) {
        return false;
    }

    @Override
    public void onWindowSelect(int windowId) {
        // Keeps the mute control in step with the presenter after a window is selected.
        setAudioMuted(((PlayContract.IPresenter) presenter).isAudioMuted());
    }

    @Override
    public void setWindowMode(int windowId, int mode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setAudioMuted(((PlayContract.IPresenter) presenter).isAudioMuted());
            }
        });
    }

    @Override
    public void onSelectedWindowChanged(int windowId, final int order) {
        ((PlayContract.IPresenter) presenter).setSelectedWindow(windowId);
        // setSelectedWindow runs first, so isAudioMuted is asked once the presenter knows the new
        // selection.
        setAudioMuted(((PlayContract.IPresenter) presenter).isAudioMuted());
        refreshPending = true;
    }

    @Override
    public void clearWindows() {
    }

    @Override
    public void setPlayState(boolean playing) {
    }

    @Override
    public void onWindowMoveBegin(int windowIndex) {
    }

    @Override
    public void onWindowDoubleClick(int windowIndex, int splitNumber) {
    }

    /** Hook: a tap on a window. */
    public void onWindowClick(int windowIndex) {
    }

    /** Hook: a channel was taken out of the window it played in. */
    public void onChannelRemoved(int channelId, int windowIndex) {
    }

    /** Hook: the screen's controls go back to their plain state (no panel, no special mode). */
    public void restoreDefaultView() {
        // Here this only closes the pop window; subclasses can add more.
        dismissPopWindow();
    }

    /** Hook: the fish-eye button can / cannot be used. */
    public void updateFishEyeState(boolean enabled) {
    }

    /** Hook: the selected window's controls (selected / not). */
    public void updateSelectedState(boolean selected) {
    }

    /** Hook: fish-eye mode was switched. */
    public void onFishEyeChanged(boolean enabled) {
    }

    /** Hook: back to the state before any window operation. */
    public void resetState() {
        dismissPopWindow();
    }

    /** Shows a message of the play module. */
    public void showMessage(String message) {
        showToast(message, 0);
    }

    protected void dismissPopWindow() {
        // Only a pop window that exists and is showing is dismissed.
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }

    protected abstract void registerActionReceiver();

    @Override
    public void setRecordEnabled(boolean enable) {

    }

    @Override
    public void closeWindow(int windowId) {

    }

    @Override
    public void setWindowStatus(int width, int height) {

    }

    @Override
    public void setTalkEnabled(boolean enable) {

    }

    @Override
    public void updateCellWindow(final CellWindow cellWindow, final String filePath, boolean streamAudio) { //参数2 图片地址
        // Skipped when the layout has no thumbnail or the fragment is detached; the animation is
        // put on the UI thread because the caller may be on another thread.
        if (snapPicture != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The image flies from the cell window's left, top, width and height to the
                    // thumbnail.
                    ImageAnimUtils.flyImageToCorner(getActivity(), filePath, snapPicture,
                            cellWindow.getLeft(), cellWindow.getTop(), cellWindow.getWidth(),
                            cellWindow.getHeight());
                }
            });
        }
    }

    protected void unregisterActionReceiver() {
        ((PlayContract.IPresenter) presenter).initPlayer();
    }

    @Override
    public void postTask(Runnable runnable) {
        // Three cases: on Wi-Fi or with no network the task runs at once; on mobile data with the
        // setting off a dialog decides; with it on a tip is shown and the task runs.
        if (NetworkUtils.isWifiOrNoNetwork(getActivity())) {
            runnable.run();
        } else if (!ProviderLocator.getAppSettingProvider().isNonWifiPlayAllowed()) {
            showNonWifiDialog(runnable);
        } else {
            showToastRes(R.string.non_wifi_play_tip);
            runnable.run();
        }
    }

    @Override
    public void onLogin(String actionType, int resultCode, String sessionID) {
        // Only acts while visible and with a non-empty sessionID, which goes to the presenter's
        // showMessage; actionType and resultCode are not read.
        if (isVisible()) {
            if (!TextUtils.isEmpty(sessionID)) {
                ((PlayContract.IPresenter) presenter).showMessage(sessionID);
            }
        }
    }

    public void showDeletePopWindow() {
        if (isVisible()) {
            // Any earlier pop window is dismissed, so one pop window is shown at a time.
            if (popWindow != null) {
                popWindow.dismiss();
            }
            popWindow = popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.delete, false, presenter);
            int xOffset = getResources().getDimensionPixelSize(R.dimen.left_menu_width);
            // The y offset of minus the play window's height places the pop window over the top of
            // the play window instead of below it, shifted right by the left menu width;
            // initContent runs after it is shown.
            popWindow.showAsDropDown(playWindow, xOffset, -playWindow.getHeight());
            popWindow.initContent(getActivity());
        }
    }

    protected void initPopWindowFactory() {
        popWindowFactory = new PopWindowFactory();
    }



    @Override
    protected void initEvents() {
        // The listener removes itself after its first call, so registerActionReceiver runs once,
        // when playWindow has been laid out.
        playWindow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                registerActionReceiver();
                playWindow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        boolean landscape;
        int width, height;
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        // Width greater than height means landscape, so 1920x1080 gives land while a square
        // display gives port.
        landscape = width > height ? true : false;
        ((PlayContract.IPresenter) presenter).setScreenMode(landscape ? PlayHelper.ScreenMode.land : PlayHelper.ScreenMode.port);
    }

    public void onPlayReleased() {

    }

    protected abstract void stopPlay();

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogHelper.i("tamsin", "ondestory uninit play", null);
        // Runs on every destroy; if onPause already released play it does nothing.
        uninitPlay();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregister is called only when this fragment is registered with the default EventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof PlayControlEvent) {
            String action = event.getMessage();
            // A new password dialog is made each time. If the previous one is still added it is
            // dismissed first. The bundle gets the window's device serial under
            // "devSN".
            if (PlayControlEvent.ACTION_SHOW_CLOUD_PWD_DIALOG.equalsIgnoreCase(action)) {
                // The bundle from the event is changed in place and handed to the dialog as its
                // arguments.
                Bundle bundle = ((PlayControlEvent) event).getBundle();
                int windowId = bundle.getInt("integer_param");
                WindowInfo windowInfo = ((PlayContract.IPresenter) presenter).getWindowInfo(windowId);
                bundle.putString("devSN", windowInfo.getDeviceSn());
                if (dialogFragment != null && dialogFragment.isAdded()) {
                    dialogFragment.dismiss();
                }
                dialogFragment = ProviderLocator.getCloudProvider().createCloudPwdDialog();
                dialogFragment.setArguments(bundle);
                dialogFragment.show(getFragmentManager(),"cloudPwdDialogFragment");
            } else if (PlayControlEvent.ACTION_CLOUD_PWD_CONFIRM.equalsIgnoreCase(action)) {
                Bundle bundle = ((PlayControlEvent) event).getBundle();
                int windowId = bundle.getInt("integer_param");
                String pwd = bundle.getString("CloudPwd");
                WindowInfo windowInfo = ((PlayContract.IPresenter) presenter).getWindowInfo(windowId);
                // For non-cloud cameras the entered password is replaced by Md5Utils.makeKey of
                // it; cloud cameras keep the text as typed.
                if (windowInfo != null && !windowInfo.getCameraType().equals(WindowInfo.CameraType.cloud)) {
                    pwd = Md5Utils.makeKey(bundle.getString("CloudPwd"));
                }
                ((PlayContract.IPresenter) presenter).updateWindowInfo(windowInfo, pwd, true);
                // The window's progress is hidden once the presenter has the new password.
                if (((PlayContract.IPresenter) presenter).getCustomView(windowId) != null) {
                    ((PlayContract.IPresenter) presenter).getCustomView(windowId).showProgress(false);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a finishing activity with a live preview presenter releases here; other presenters
        // wait for onDestroy.
        if (null != getActivity() && getActivity().isFinishing()) {
            if (presenter instanceof LivePreviewPresenter) {
                LogHelper.i("tamsin", "onpause uninit play", null);
                uninitPlay();
            }
        }
    }

    /**
     * Order: release the presenter, call the onPlayReleased hook, stop login callbacks, then drop
     * all queued Handler posts so none runs against the released presenter; the flag is set last.
     */
    private void uninitPlay() {
        LogHelper.i("tamsin", "real uninit play:" + uninited, null);
        if (!uninited) {
            LogHelper.i("tamsin", "real uninit play", null);
            ((PlayContract.IPresenter) presenter).release();
            onPlayReleased();
            LoginModule.getInstance().removeListener(this);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            uninited = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start brings the mute control back in step with the presenter.
        setAudioMuted(((PlayContract.IPresenter) presenter).isAudioMuted());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Play is stopped on every stop, even when the fragment is only moving to the background.
        stopPlay();
    }

    protected void showNonWifiDialog(final Runnable runnable) {
        // An earlier dialog still showing is dismissed, so one is open at a time; it cannot be
        // cancelled, so the user must pick a button.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = new CommonChooseAlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setPositiveButton(R.string.non_wifi_play_sure, new CommonChooseAlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(CommonChooseAlertDialog dialog, int which) {
                        // The confirm button always runs the task; the extra tip appears only when
                        // the checkbox has allowed mobile data play.
                        if (ProviderLocator.getAppSettingProvider().isNonWifiPlayAllowed()) {
                            showToastRes(R.string.non_wifi_play_continue_tip);
                        }
                        runnable.run();
                    }
                }).setNegativeButton(R.string.non_wifi_play_stop, new CommonChooseAlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(CommonChooseAlertDialog dialog, int which) {
                        // The stop button clears the setting when attached and closes the dialog;
                        // the task never runs.
                        if (getActivity() != null) {
                            ProviderLocator.getAppSettingProvider().setNonWifiPlayAllowed(false);
                        }
                        dialog.dismiss();
                    }
                }).setMessage(R.string.non_wifi_play_check_message)
                .setCheckVisible(true)
                .setChecked(ProviderLocator.getAppSettingProvider().isNonWifiPlayAllowed())
                .setCheckBox(R.string.non_wifi_play_check_text, new CommonChooseAlertDialog.OnCheckChangedListener() {
                    @Override
                    public void onCheckChanged(CommonChooseAlertDialog dialog, boolean isCheck) {
                        ProviderLocator.getAppSettingProvider().setNonWifiPlayAllowed(isCheck);
                    }
                }).create();
        alertDialog.show();
    }
}
