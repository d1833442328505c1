/*
 * Drives the phone live-preview screen. It inflates one layout, hands a single PlayPresenter2 to
 * every control view, and keeps the portrait views and the landscape views in the same state,
 * since most updates write to both. Input reaches the fragment in three ways: title and window
 * gestures, presenter callbacks through the SearchContracts.SearchPresenter methods, and EventBus
 * events routed in onMessageEvent. Each of these switches float-view modes, attaches child
 * controls or resets the view. The views must be set up in order: onCreateView runs initData, then
 * initViews, then initEvents. A rotation sets the presenter's screen mode before it rebuilds the
 * layout, and a shared handler drives the siren countdown in both bottom views.
 */
package com.mm.android.playphone.preview.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.model.ActionEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.ErrorEvent;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.control2.PlayControlEvent;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.SearchContracts;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter2;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playmodule.views.pageTips.PageTips;
import com.mm.android.playmodule.views.popwindow.FavoritePopWindow;
import com.mm.android.playphone.preview.camera.controlviews.AlarmPopWindow;
import com.mm.android.playphone.preview.camera.controlviews.PlayBottomControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayCenterControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayColorChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayFloatView;
import com.mm.android.playphone.preview.camera.controlviews.PlayPtzChildControlView;
import com.mm.android.playphone.preview.camera.controlviews.PlayTopControlView;
import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomControlViewHor;
import com.mm.android.session.ProviderLocator;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Every use casts presenter to PlayPresenter2, and initData assigns a new PlayPresenter2 cast to
 * T. The fragment is also the listener for title clicks and implements the
 * SearchContracts.SearchPresenter methods that follow.
 */
public class PreviewFragment<T extends PlayPresenter2> extends BasePreviewFragment<T> implements CommonTitle.OnTitleClickListener,
        SearchContracts.SearchPresenter {

    /**
     * These are found in initViews. Several exist once per orientation, such as topControlView and
     * landBottomControlView, and the state setters below update both so a rotation shows the same
     * selections.
     */
    CommonTitle titleBar;
    LinearLayout portraitControlContainer;
    LinearLayout landControlContainer;
    PlayTopControlView topControlView;
    PlayCenterControlView centerControlView;
    PlayBottomControlView bottomControlView;
    PlayFloatView floatView;
    LinearLayout topControlContainer;
    PlayBottomControlViewHor landBottomControlView;
    RelativeLayout playWindowContainer;
    PageTips pageTips;

    AlarmPopWindow alarmPopWindow;

    /**
     * Kept across onCreateView calls, so a recreated view gets the same inflated tree and controls
     * instead of a new inflate and a second initialization.
     */
    View rootView;

    /**
     * Holds the child control last shown by showControlByType, either ptzChildControl or
     * colorChildControl. hideControlByType(5) detaches whichever one it points to.
     */
    private PlayChildControlView childControl;
    /**
     * Created in code in initControlViews. Each view's tag holds a Boolean that records whether
     * the view is currently attached to playWindowContainer.
     */
    private PlayChildControlView ptzChildControl;
    private PlayChildControlView colorChildControl;

    /**
     * Shared by both bottom views' countdown methods, which receive it as a parameter. Message
     * 3002 stops both countdowns through resetSearch. The no-argument Handler binds to the looper
     * of the thread that constructs the fragment.
     */
    private Handler sirenHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3001:// update siren time
                    // Both views tick from the same message, so the portrait and landscape
                    // countdowns stay equal. Each view receives this handler so it can schedule
                    // its next tick.
                    bottomControlView.tickSirenCountdown(this);
                    landBottomControlView.tickCountdown(this);
                    break;
                case 3002:
                    resetSearch();
                    break;
            }
        }
    };

    /**
     * Each popup is null-checked. onPlayReleased clears alarmPopWindow, and the favorite and
     * stream popups come from the base class.
     */
    private void dismissPopups() {
        if (alarmPopWindow != null) {
            alarmPopWindow.dismissPopup();
        }
        if (favPopWindow != null) {
            favPopWindow.dismiss();
        }
        if (streamPopWindow != null) {
            streamPopWindow.dismiss();
        }
    }

    /**
     * With null args no arguments are set. initEvents then skips its whole setup, and
     * applyDisplaySize starts the default play instead.
     */
    public static PreviewFragment newInstance(Bundle args) {
        PreviewFragment fragment = new PreviewFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Builds the title bar with a back icon, a device-list right icon and the preview title, and
     * hides the right icon only for an alarmbox device. It must run before initControlViews,
     * because updateTopContainerHeight reads titleBar's layout height.
     */
    private void initSnapPicture(View rootView) {
        titleBar = (CommonTitle) rootView.findViewById(R.id.title);
        int leftImg = R.drawable.title_btn_back;
        int needShow;
        if (((PlayPresenter2) presenter).getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox) {
            needShow = 1;
        } else {
            leftImg = R.drawable.title_btn_back;
            needShow = 0;
        }
        titleBar.initView(leftImg, R.drawable.title_dev_list_btn, R.string.fun_preview);
        titleBar.setVisibleRight(needShow != 0 ? View.VISIBLE : View.GONE);
        // Inside the play page the left icon becomes the home selector in place of the back arrow.
        if (isInPlayPage) {
            titleBar.setIconLeft(R.drawable.common_nav_home_selector);
        }
        titleBar.setIconRight2(R.drawable.common_nav_setting_n);
        titleBar.setTitleEnabled(false, 3);
        titleBar.setOnTitleClickListener(this);
    }

    /**
     * Finds each control view and gives it the same presenter, so presenter must already exist;
     * onCreateView calls initData first for this. The PTZ and color child controls are built in
     * code and are only attached to playWindowContainer later, by showControlByType.
     */
    private void initControlViews(View rootView) {
        playWindowContainer = (RelativeLayout) rootView.findViewById(R.id.play_window_container);
        portraitControlContainer = (LinearLayout) rootView.findViewById(R.id.portrait_control_container);
        topControlView = (PlayTopControlView) rootView.findViewById(R.id.top_control_view);
        topControlView.setPresenter((PlayPresenter2) presenter);
        centerControlView = (PlayCenterControlView) rootView.findViewById(R.id.center_control_view);
        centerControlView.setPresenter((PlayPresenter2) presenter);
        bottomControlView = (PlayBottomControlView) rootView.findViewById(R.id.bottom_control_view);
        bottomControlView.setPresenter((PlayPresenter2) presenter);
        floatView = (PlayFloatView) rootView.findViewById(R.id.float_container);
        floatView.setPresenter((PlayPresenter2) presenter);
        ptzChildControl = new PlayPtzChildControlView(getActivity());
        ptzChildControl.setPresenter((PlayPresenter2) presenter);
        colorChildControl = new PlayColorChildControlView(getActivity());
        colorChildControl.setPresenter((PlayPresenter2) presenter);
        topControlContainer = (LinearLayout) rootView.findViewById(R.id.top_control_container);
        landBottomControlView = (PlayBottomControlViewHor) rootView.findViewById(R.id.land_bottom_control_view);
        landControlContainer = (LinearLayout) rootView.findViewById(R.id.land_control_container);
        landBottomControlView.setPresenter((PlayPresenter2) presenter);
        // Sizing runs last because it needs all the views found above. updateTopContainerHeight
        // reads the play window height that updatePlayWindowSize has just set.
        updatePlayWindowSize();
        updateTopContainerHeight();
    }

    /**
     * The closing finishSearch fills in the first page number and hides the tips when only one
     * page exists.
     */
    private void initPageTips(View rootView) {
        pageTips = (PageTips) rootView.findViewById(R.id.preview_pageTips);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pageTips.getLayoutParams();
        pageTips.setLayoutParams(lp);
        pageTips.setTextBackground(R.drawable.livepreview_body_turn_page_bg);// 竖屏背景
        pageTips.setTextColor(getResources().getColor(R.color.white));
        pageTips.bringToFront();
        finishSearch();
    }

    /**
     * Hides every child control first, so at most one child control sits in the play window at a
     * time. Types 1 to 3 pick the PTZ control, 4 to 7 the color control, and 17 switches the float
     * view to preset mode; any other type only hides. For example, type 5 attaches
     * colorChildControl, sets its tag to true and passes 5 to setControlType.
     */
    private void showControlByType(int type) {
        hideAllChildControls();
        switch (type) {
            case 1:
            case 2:
            case 3:
                // ptz child control inside the play window container
                if (!(Boolean) ptzChildControl.getTag()) {
                    playWindowContainer.removeView(ptzChildControl);
                    playWindowContainer.addView(ptzChildControl, ptzChildControl.getViewParams());
                    ptzChildControl.setTag(true);
                }
                childControl = ptzChildControl;
                childControl.setControlType(type);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                // color child control inside the play window container
                if (!(Boolean) colorChildControl.getTag()) {
                    playWindowContainer.removeView(colorChildControl);
                    playWindowContainer.addView(colorChildControl, colorChildControl.getViewParams());
                    colorChildControl.setTag(true);
                }
                childControl = colorChildControl;
                childControl.setControlType(type);
                break;
            case 17:
                floatView.setMode(PlayFloatView.FloatMode.preset);
                break;
        }
    }

    /**
     * Only types 1, 3 and 5 match a case. Types 1 and 3 detach the PTZ control, and type 5
     * detaches whatever childControl holds. Each clears the tag so that showControlByType will
     * attach the view again later.
     */
    private void hideControlByType(int type) {
        switch (type) {
            case 1:
            case 3:
                playWindowContainer.removeView(ptzChildControl);
                ptzChildControl.setTag(false);
                break;
            case 5:
                if (childControl != null) {
                    playWindowContainer.removeView(childControl);
                    childControl.setTag(false);
                }
                break;
        }
    }

    /**
     * Mirrors the selection state to the portrait top view and to the landscape bottom view.
     */
    private void setControlsEnabled(boolean enabled) {
        topControlView.setStartSelected(enabled);
        landBottomControlView.setPlaySelected(enabled);
    }

    /**
     * Runs the same path as a real rotation with the current configuration, so the first layout
     * matches the orientation the fragment starts in.
     */
    private void applyCurrentOrientation() {
        onConfigurationChanged(getActivity().getResources().getConfiguration());
    }

    private void initAlarmPopWindow() {
        alarmPopWindow = new AlarmPopWindow(getActivity());
    }

    // 更新窗口布局大小，以便根据分辨率显示不同大小的播放窗口
    private void updatePlayWindowSize() {
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        int width = d.getWidth();
        int height = d.getHeight();
        int offset = 0;
        // Display sizes come in raw pixels. For example, a 320x480 display passes the test and
        // gets offset 45, so in portrait the window is 320 wide and 275 high. A 720x1280 display
        // gets offset 0 and a 720x720 window.
        if ((width < 480 && height < 800) || (width < 800 && height < 480)) {
            offset = 45;
        }
        RelativeLayout.LayoutParams lp;
        // In portrait the window sits between the title and the portrait controls, with a height
        // taken from the width. In landscape, new params of -1 by -1 (the value of MATCH_PARENT)
        // replace the old ones and drop those rules.
        if (((PlayPresenter2) presenter).getScreenMode() == PlayHelper.ScreenMode.port) {
            lp = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();
            lp.addRule(RelativeLayout.ABOVE, R.id.portrait_control_container);
            lp.addRule(RelativeLayout.BELOW, R.id.title);
            lp.width = width;
            lp.height = width - offset;
        } else {
            lp = new RelativeLayout.LayoutParams(-1, -1);
        }
        playWindowContainer.setLayoutParams(lp);
    }

    /**
     * Gives the top container the screen height left after the title, the play window and the
     * bottom control. For example, a display 1280 high with a title of 96, a window of 720 and a
     * control of 160 leaves 304. The heights are read from layout params, so they must already
     * hold pixel sizes.
     */
    private void updateTopContainerHeight() {
        int titleBarHeight = titleBar.getLayoutParams().height;
        int playWinHeight = playWindowContainer.getLayoutParams().height;
        int controlBarHeight = bottomControlView.getLayoutParams().height;
        int topContainerHeight = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight() - titleBarHeight - playWinHeight - controlBarHeight;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topControlContainer.getLayoutParams();
        lp.height = topContainerHeight;
        topControlContainer.setLayoutParams(lp);
    }

    /**
     * Calls hideControlByType with 16, 1, 17, 5 and 18. Only 1 and 5 match a case there, and they
     * detach the PTZ control and the current child control.
     */
    private void hideAllChildControls() {
        hideControlByType(16);
        hideControlByType(1);
        hideControlByType(17);
        hideControlByType(5);
        hideControlByType(18);
    }

    /**
     * Starts with restoreDefaultView, so no mode or child control from the old orientation
     * survives. It reads the screen mode, which is why onConfigurationChanged sets the mode before
     * calling it.
     */
    private void updateLayoutForOrientation() {
        restoreDefaultView();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pageTips.getLayoutParams();
        if (((PlayPresenter2) presenter).getScreenMode() == PlayHelper.ScreenMode.land) {
            portraitControlContainer.setVisibility(View.GONE);
            landControlContainer.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.GONE);
            landBottomControlView.resetLayout();
            // RelativeLayout.LayoutParams.removeRule exists only from API 17, so only there is the
            // other orientation's alignment rule removed. Landscape aligns the tips to the
            // window's top with a 2 dp margin; portrait aligns them to its bottom with 5 dp.
            if (Build.VERSION.SDK_INT >= 17) {
                lp.removeRule(RelativeLayout.ALIGN_BOTTOM);
            }
            lp.addRule(RelativeLayout.ALIGN_TOP, R.id.play_window_container);
            lp.setMargins(0, ClickUtils.dp2px(getActivity(), 2f), 0, 0);
            pageTips.setBackGroud(R.drawable.horizontal_switching_bg);// 横屏背景
        } else {
            portraitControlContainer.setVisibility(View.VISIBLE);
            landControlContainer.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= 17) {
                lp.removeRule(RelativeLayout.ALIGN_TOP);
            }
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.play_window_container);
            lp.setMargins(0, ClickUtils.dp2px(getActivity(), 5f), 0, 0);
            pageTips.setTextBackground(R.drawable.livepreview_body_turn_page_bg);// 竖屏背景
            // Only the portrait branch recomputes the top container height, after
            // updatePlayWindowSize has set the portrait window height.
            updateTopContainerHeight();
        }
        pageTips.setLayoutParams(lp);
    }

    /**
     * Both orientation views take the selected window's state from the presenter.
     */
    private void refreshControlStates() {
        topControlView.updateWindowState(((PlayPresenter2) presenter).getSelectedWindowState());
        landBottomControlView.updateWindowState(((PlayPresenter2) presenter).getSelectedWindowState());
    }

        /**
         * Copies the presenter's audio state into both orientation views. setPlayState calls this,
         * and so does setTalkEnabled when talk starts.
         */
        public void reload() {
        topControlView.setAudioSelected(((PlayPresenter2) presenter).isAudioOpen());
        landBottomControlView.setAudioSelected(((PlayPresenter2) presenter).isAudioOpen());
    }

    /**
     * The left button pops the back stack only for an alarmbox device while loaded is true;
     * initEvents reads that flag from attach_external_activity. Otherwise the presenter handles
     * back.
     */
    @Override
    public void onCommonTitleClick(int idx) {
        switch (idx) {
            case CommonTitle.ID_LEFT:// back
                if (((PlayPresenter2) presenter).getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox
                        && loaded) {
                    getFragmentManager().popBackStack();
                } else {
                    ((PlayPresenter2) presenter).handleBack();
                }
                break;
            case CommonTitle.ID_RIGHT: // multiopen
                ((PlayPresenter2) presenter).notifySnapshotSaved("multiopen",
                        false);
                break;
            case CommonTitle.ID_RIGHT_2: // settings
                ((PlayPresenter2) presenter).openSettings();
                break;
            default:
                break;
        }
    }

    /**
     * While the delete popup shows, marks its content view as selected when y is no more than the
     * play window's screen top plus the popup height. For example, a top at 200 and a popup 120
     * high select any y up to 320. onWindowMoveEnd reads this flag to decide whether to delete.
     */
    @Override
    public void onWindowMoving(int action, float xPercent, float yPercent) {
        super.onWindowMoving(action, xPercent, yPercent);
        if (popWindow.isShowing()) {
            int[] location = new int[2];
            playWindow.getLocationOnScreen(location);
            if (yPercent <= location[1] + popWindow.getContentView().getHeight()) {
                popWindow.getContentView().setSelected(true);
            } else {
                popWindow.getContentView().setSelected(false);
            }
        }
    }

    /**
     * The switch runs later through handler.post. Codes 1003 and 1004 stop the window operation
     * before touching the view, while 1001 resets the view first and stops afterwards. Code 1004
     * refreshes the view instead of resetting it. getWindowView is null-checked before each use.
     */
    @Override
    public void setWindowStatus(final int windowIndex, final int code) {
        super.setWindowStatus(windowIndex, code);
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (code) {
                    case 1003:
                        ((PlayPresenter2) presenter).stopWindowOperation(windowIndex);
                        if (((PlayPresenter2) presenter).getWindowView(windowIndex) != null) {
                            ((PlayPresenter2) presenter).getWindowView(windowIndex).resetView(true);
                        }
                        break;
                    case -2147483269:
                        if (((PlayPresenter2) presenter).getWindowView(windowIndex) != null) {
                            ((PlayPresenter2) presenter).getWindowView(windowIndex).resetView(true);
                        }
                        break;
                    case 1001:
                        if (((PlayPresenter2) presenter).getWindowView(windowIndex) != null) {
                            ((PlayPresenter2) presenter).getWindowView(windowIndex).resetView(true);
                        }
                        ((PlayPresenter2) presenter).stopWindowOperation(windowIndex);
                        break;
                    case 1004:
                        ((PlayPresenter2) presenter).stopWindowOperation(windowIndex);
                        if (((PlayPresenter2) presenter).getWindowView(windowIndex) != null) {
                            ((PlayPresenter2) presenter).getWindowView(windowIndex).refreshView(true);
                        }
                        break;
                    case 1000:
                        if (((PlayPresenter2) presenter).getWindowMode() == PlayHelper.WindowMode.ptz) {

                        }
                        break;
                    case 1006:
                        if (((PlayPresenter2) presenter).getWindowView(windowIndex) != null) {
                            ((PlayPresenter2) presenter).getWindowView(windowIndex).resetView(true);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onPageChanged(int windowIndex, int state, int resultCode) {
        super.onPageChanged(windowIndex, state, resultCode);
        // resultCode is compared with the ordinal of PageChangeType.page_resume, so the order of
        // that enum matters. On resume, any mode other than common is reset and restored for the
        // selected window on the handler. The page tips are refreshed in every case.
        if (resultCode == PlayHelper.PageChangeType.page_resume.ordinal()) {
            if (((PlayPresenter2) presenter).getWindowMode() != PlayHelper.WindowMode.common) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        restoreDefaultView();
                        ((PlayPresenter2) presenter).restoreWindowMode(((PlayPresenter2) presenter).getSelectedWindowIndex());
                    }
                });
            }
        }
        finishSearch();
    }

    /**
     * A new split layout changes the page count, so the page tips and the top view's window state
     * are refreshed.
     */
    @Override
    public void onSplitNumberChanged(int marginH, int columnCount, int marginW, int rowCount) {
        super.onSplitNumberChanged(marginH, columnCount, marginW, rowCount);
        finishSearch();
        topControlView.updateWindowState(((PlayPresenter2) presenter).getSelectedWindowState());
    }

    /**
     * An open click sends a singleopen notice to the presenter, and a refresh click reloads that
     * window; other click types get only the base handling.
     */
    @Override
    public void onWindowClick(int windowId, WindowOperationDispatcher.WinClickType type) {
        super.onWindowClick(windowId, type);
        if (WindowOperationDispatcher.WinClickType.open == type) {
            ((PlayPresenter2) presenter).notifySnapshotSaved("singleopen", true);
        } else if (WindowOperationDispatcher.WinClickType.refresh == type) {
            ((PlayPresenter2) presenter).refreshWindow(windowId);
        }
    }

    /**
     * The order matters: the title comes before the control views that measure it, and the page
     * tips exist before applyCurrentOrientation, whose layout update reads their params.
     */
    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        initSnapPicture(rootView);
        initControlViews(rootView);
        initAlarmPopWindow();
        initPageTips(rootView);
        applyCurrentOrientation();
    }

    /**
     * An empty message restores the default title and disables it. Any other text becomes the
     * title, and the title is enabled unless the presenter reports the right button hidden.
     */
    @Override
    public void showMessage(String message) {
        super.showMessage(message);
        if (TextUtils.isEmpty(message)) {
            titleBar.setTitleTextCenter(getResources().getString(R.string.fun_preview));
            titleBar.setTitleEnabled(false, 3);
        } else {
            titleBar.setTitleTextCenter(message);
            if(!((PlayPresenter2) presenter).isRightButtonHidden()) {
                titleBar.setTitleEnabled(true, 3);
            }
        }
    }

    @Override
    public void setWindowLabels(List<Integer> list, String devName) {
        ProviderLocator.getDMSSMainProvider().showDeviceChannels(this, list, devName);
    }

    /**
     * The light state goes to both the portrait and the landscape bottom views.
     */
    @Override
    public void applySearch(String devType, boolean canSearch) {
        bottomControlView.setLightSelected(devType, canSearch);
        landBottomControlView.setLightSelected(devType, canSearch);
    }

    @Override
    public void finishPage() {// exit page
        getActivity().finish();
    }

    @Override
    public void selectSearchResult(int windowId) {
        ProviderLocator.getDMSSMainProvider().removeWindow(getActivity(), windowId);
    }

    /**
     * Asks for confirmation before switching the siren. The confirm handler passes the captured
     * channelID and enable to switchSiren on the UI thread; cancel only closes the dialog.
     */
    @Override
    public void setChannelEnabled(final int channelID, final boolean enable) {
        super.setChannelEnabled(channelID, enable);
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.device_function_siren_switch_tag)
                .setCancelable(false)
                .setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((PlayPresenter2) presenter).switchSiren(channelID, enable);
                            }
                        });
                    }
                })
                .setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void initViews22(View view) {
        ((PlayPresenter2) presenter).bindWindow(0, 4, playWindow);
    }

    /**
     * The order matters: the selection state comes first, then audio, window state, and finally
     * the record state read from the presenter.
     */
    @Override
    public void setPlayState(boolean hasSelect) {
        super.setPlayState(hasSelect);
        setControlsEnabled(hasSelect);
        reload();
        refreshControlStates();
        setRecordEnabled(((PlayPresenter2) presenter).isRecording());
    }

    /**
     * A finishing activity ends the gesture as handled at once. If the popup was marked by
     * onWindowMoving, the window at action is deleted, the play state is cleared, the selected
     * window is reselected and dragging ends. In the remaining case the popup is closed and the
     * base class decides.
     */
    @Override
    public boolean onWindowMoveEnd(int action, float x, float y) {
        boolean handled = false;
        if (getActivity().isFinishing()) {
            handled = true;
        } else if (popWindow != null && popWindow.getContentView().isSelected()) {
            ((PlayPresenter2) presenter).deleteWindow(action);
            setPlayState(false);
            ((PlayPresenter2) presenter).selectWindow(((PlayPresenter2) presenter).getSelectedWindowIndex());
            ((PlayPresenter2) presenter).setDragging(false);
            popWindow.dismiss();
            handled = true;
        } else {
            if (popWindow != null) {
                popWindow.dismiss();
            }
            handled = super.onWindowMoveEnd(action, x, y);
        }
        return handled;
    }

    /**
     * refreshPending suppresses showing the landscape controls for one selection only, because it
     * is cleared after every call.
     */
    @Override
    public void onWindowSelect(int windowId) {
        super.onWindowSelect(windowId);
        if (!refreshPending && ((PlayPresenter2) presenter).getScreenMode() == PlayHelper.ScreenMode.land) {
            landBottomControlView.showControls();
        }
        refreshPending = false;
    }

    /**
     * Resets the controls only when the double click actually changed the split count.
     */
    @Override
    public void onWindowDoubleClick(int lastSplitCount, int splitCount) {
        super.onWindowDoubleClick(lastSplitCount, splitCount);
        if (lastSplitCount != splitCount) {
            restoreDefaultView();
        }
    }

    /**
     * In portrait the popup spans the play window width and the height of the portrait controls,
     * and is raised by that height. In landscape its width is the window height and it is pushed
     * to the right edge. For example, a 1920x1080 window gives width 1080 and xOffset 840, with
     * yOffset set by the landscape bar.
     */
    @Override
    public void setResultEnabled(int windowIndex, boolean isPortrait) {
        alarmPopWindow.loadDevice(windowIndex);
        alarmPopWindow.setDarkTheme(isPortrait);
        int width;
        int yOffset = -1;
        int xOffset = 0;
        int height;
        if (isPortrait) {
            width = playWindow.getWidth();
            height = portraitControlContainer.getMeasuredHeight();
            yOffset = height;
        } else {
            width = playWindow.getHeight();
            height = -1;
            xOffset = playWindow.getWidth() - width;
            yOffset = landBottomControlView.getMeasuredHeight();
        }
        alarmPopWindow.setCallback(new AlarmPopWindow.Callback() {
            @Override
            public void onRequestStart() {
                hideProgress();
            }

            @Override
            public void onDismissed() {
                setSearchFocus(false);
            }
        });
        alarmPopWindow.showAt(rootView, width, height, xOffset, -yOffset);
    }

    /**
     * The record state goes to the portrait center view and to the landscape bottom view.
     */
    @Override
    public void setRecordEnabled(boolean hasStartRecord) {
        super.setRecordEnabled(hasStartRecord);
        centerControlView.setRecordState(hasStartRecord);
        landBottomControlView.setRecordSelected(hasStartRecord);
    }

    /**
     * Hands the fragment arguments to the presenter, which reads them.
     */
    @Override
    protected void registerActionReceiver() {
        ((PlayPresenter2) presenter).handleBundle(getArguments());
    }

    /**
     * Offers the delete popup only in common window mode and only for device types other than the
     * two push types.
     */
    @Override
    public void onWindowMoveBegin(int windowId) {
        super.onWindowMoveBegin(windowId);
        if (((PlayPresenter2) presenter).getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push &&
                ((PlayPresenter2) presenter).getPlayDeviceType() != PlayHelper.PlayDeviceType.common_push &&
                ((PlayPresenter2) presenter).getWindowMode() == PlayHelper.WindowMode.common) {
            showDeletePopWindow();
        }
    }

    @Override
    public void onSelectedWindowChanged(int windowId, int closeMode) {
        // A change of selected window can move to another page, so the page tips are refreshed.
        super.onSelectedWindowChanged(windowId, closeMode);
        finishSearch();
    }

    @Override
    public void updateFishEyeState(boolean canControlFisheye) {
        super.updateFishEyeState(canControlFisheye);
        bottomControlView.setFishEyeSelected(canControlFisheye);
    }

    /**
     * Starts the countdown for the given duration in both views on the shared handler, whose 3001
     * messages tick them and whose 3002 message stops them.
     */
    @Override
    public void removeResult(int sirenDuration) {
        bottomControlView.startSirenCountdown(sirenDuration, sirenHandler);
        landBottomControlView.startCountdown(sirenDuration, sirenHandler);
    }

    /**
     * Confirm opens the memory playback setting screen, and cancel closes the dialog.
     */
    @Override
    public void startSearch() {
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.set_memory_playback_tip)
                .setCancelable(false)
                .setConfirmButton(R.string.set_memory_playback_sure, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        ProviderLocator.getDMSSCompatibleProvider().openMemoryPlaybackSetting(getActivity());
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
    public void setSearchReverse(boolean canControlSiren) {
        bottomControlView.setSirenEnabled(canControlSiren);
        landBottomControlView.setSirenEnabled(canControlSiren);
    }

    /**
     * Starting talk also refreshes the audio buttons through reload; stopping talk leaves them as
     * they are.
     */
    @Override
    public void setTalkEnabled(boolean hasStartTalk) {
        centerControlView.setTalkState(hasStartTalk);
        landBottomControlView.setTalkSelected(hasStartTalk);
        if (hasStartTalk) {
            reload();
        }
    }

    @Override
    public void setSearchVisible(boolean canControlMemory) {
        centerControlView.updateMemoryIcon(canControlMemory);
    }

    /**
     * Both bottom views show the alarm selection; the alarm popup's dismiss callback clears it.
     */
    @Override
    public void setSearchFocus(boolean canControlAlarm) {
        bottomControlView.setAlarmSelected(canControlAlarm);
        landBottomControlView.setAlarmOutSelected(canControlAlarm);
    }

    /**
     * Does nothing without arguments, and super.initEvents is then skipped too. Every flag
     * defaults to false, so a missing key behaves like an ordinary preview. A non-empty
     * fav_group_name marks the favorites path and is passed to the presenter.
     */
    @Override
    protected void initEvents() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            boolean isPushEvent = bundle.getBoolean("isPushEvent", false);
            boolean isAlarmBoxPushEvent = bundle.getBoolean("isAlarmBoxPushEvent", false);
            boolean isAlarmBoxPushAlarm = bundle.getBoolean("isPushAlarmBox", false);
            boolean isPushWireAlarm = bundle.getBoolean("isPushWireAlarm", false);
            boolean isPushWireAlarmSingle = bundle.getBoolean("isWireAlarmSingle", false);
            boolean showSettings = bundle.getBoolean("play_show_settings", false);
            boolean showNone = bundle.getBoolean("play_show_none", false);
            boolean playWithSingleWindow = bundle.getBoolean("play_with_single_window", false);
            loaded = bundle.getBoolean("attach_external_activity", false);
            String favGroupName = bundle.getString("fav_group_name");
            boolean isFromFav = !TextUtils.isEmpty(favGroupName);
            if (isFromFav) {
                ((PlayPresenter2) presenter).setFavGroupName(favGroupName);
            }
            // Any push source binds the windows and disables most controls. For example, a wire
            // alarm without the single flag binds 4 by 4, while any other push binds 1 by 1 and
            // sets the presenter loading.
            if (isPushEvent || isAlarmBoxPushAlarm || isAlarmBoxPushEvent || isPushWireAlarm) {
                boolean showFirstWindow = false;
                if (!isPushWireAlarm) {
                    showFirstWindow = true;
                } else if (isPushWireAlarm && isPushWireAlarmSingle) {// 单接线告警，显示第一个窗口
                    showFirstWindow = true;
                } else if (isPushWireAlarm && !isPushWireAlarmSingle) {// 多接线告警，显示四个窗口
                    showFirstWindow = false;
                }
                if (showFirstWindow) {
                    ((PlayPresenter2) presenter).bindWindow(1, 1, playWindow);
                    ((PlayPresenter2) presenter).setLoading(true);
                } else {
                    ((PlayPresenter2) presenter).bindWindow(4, 4, playWindow);
                }
                bottomControlView.reset();
                topControlView.disableSwitches();
                centerControlView.disableMenus();
                landBottomControlView.disableBasicControls();
                // Push events hide the whole title bar. Alarm pushes keep the title but hide both
                // right icons.
                if (isPushEvent || isAlarmBoxPushEvent) {
                    titleBar.setVisibility(View.GONE);
                } else {
                    titleBar.setVisibleRight(View.GONE);
                    titleBar.setVisibleRight2(View.GONE);
                }
                if (isAlarmBoxPushAlarm || isPushWireAlarm) {// 告警盒子告警推送过来，返回键 显示为返回图标
                    titleBar.setIconLeft(R.drawable.common_nav_back_n);
                }
                // showSettings swaps the second right icon for a settings icon in the first right
                // slot.
                if(showSettings) {
                    titleBar.setVisibleRight2(View.GONE);
                    titleBar.setIconRight(R.drawable.common_nav_setting_n);
                }
            } else {
                // From favorites the title shows the group name through showMessage. showNone
                // hides both right icons instead.
                if (showSettings || isFromFav) {
                    titleBar.setVisibleRight2(View.GONE);
                    titleBar.setIconRight(R.drawable.common_nav_setting_n);
                    if (isFromFav) {
                        showMessage(favGroupName);
                    }
                } else if (showNone) {
                    titleBar.setVisibleRight2(View.GONE);
                    titleBar.setVisibleRight(View.GONE);
                }
                if (playWithSingleWindow) {
                    ((PlayPresenter2) presenter).bindWindow(1, 1, playWindow);
                }
            }

            if (isInPlayPage) {
                titleBar.setIconLeft(R.drawable.common_nav_home_selector);
            }
            super.initEvents();
        }
    }

        public void updateIntelliTrackState(boolean canControlIntelliTrack) {
    }

    /**
     * Extends the base reset by hiding the child controls, resetting the float, center, top and
     * bottom views, re-reading the record state, scheduling the landscape bar to hide, refreshing
     * the page tips and closing the popups. Rotations, split changes and several events use it.
     */
    @Override
    public void restoreDefaultView() {
        super.restoreDefaultView();
        hideAllChildControls();
        floatView.resetPanels();
        centerControlView.reset();
        ((PlayPresenter2) presenter).resetControls();
        topControlView.refreshStartState();
        bottomControlView.clearSelection();
        setRecordEnabled(((PlayPresenter2) presenter).isRecording());
        landBottomControlView.scheduleHide();
        finishSearch();
        dismissPopups();
    }

        /**
         * Both bottom views get the lock state along with the shared siren handler.
         */
        public void setControlsLocked(boolean locked) {
        bottomControlView.setControlsLocked(locked, sirenHandler);
        landBottomControlView.setControlsLocked(locked, sirenHandler);
    }

    /**
     * Must run before initViews, because every control view receives this presenter.
     */
    @Override
    protected void initData() {
        presenter = (T) new PlayPresenter2(this);
    }

    /**
     * Releases the alarm popup's listener and drops the reference, then stops both siren
     * countdowns on the shared handler.
     */
    @Override
    public void onPlayReleased() {
        super.onPlayReleased();
        if (alarmPopWindow != null) {
            alarmPopWindow.unregisterListener();
            alarmPopWindow = null;
        }
        if (sirenHandler != null) {
            bottomControlView.stopSirenCountdown(sirenHandler);
            landBottomControlView.stopCountdown(sirenHandler);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_FIRST_USER only refreshes the page tips. Request 5 with RESULT_OK reloads the
        // favorites list, scrolls it and shows a toast for 20000.
        if(resultCode == Activity.RESULT_FIRST_USER){
            finishSearch();
        }else if(requestCode == 5 && resultCode == Activity.RESULT_OK) {
            ((FavoritePopWindow)favPopWindow).setFavoritesAndScroll(((PlayPresenter2) presenter).getFavorites(), true);
            showToastResWithDuration(R.string.fav_channel_success, 20000);
        }
    }

    /**
     * Sets the screen mode first, because the resizing and the layout update both read it.
     * Landscape also enters fullscreen and notifies the main provider; portrait leaves fullscreen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ProviderLocator.getDMSSMainProvider().onEnterLandscape(this);
            ((PlayPresenter2) presenter).setScreenMode(PlayHelper.ScreenMode.land);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((PlayPresenter2) presenter).setScreenMode(PlayHelper.ScreenMode.port);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        updatePlayWindowSize();
        updateLayoutForOrientation();
        // Push devices keep the title hidden even after the portrait branch of
        // updateLayoutForOrientation has shown it again.
        if (((PlayPresenter2) presenter).getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push ||
                ((PlayPresenter2) presenter).getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push) {
            titleBar.setVisibility(View.GONE);
        }
    }

    /**
     * On a repeat call the cached rootView is detached from its old parent, because Android
     * refuses to add a view that already has a parent. Only the first call inflates and runs
     * initData, initViews and initEvents, in that order.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        destroyed = false;
        if(rootView != null) {
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if( parent != null ) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.play_preview_fragment, container, false);
            initData();
            initViews(rootView);
            initEvents();
        }
        return rootView;
    }

    /**
     * Dispatches on the event class and then on its action string, compared ignoring case. Unknown
     * actions fall through without effect.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof PlayControlEvent) {
            String action = event.getMessage();
            if (PlayControlEvent.ACTION_CONTROL_OPERATE.equalsIgnoreCase(action)) {
                centerControlView.showMain();
            } else if (PlayControlEvent.ACTION_CONTROL_STREAM.equalsIgnoreCase(action)) {
                floatView.setMode(PlayFloatView.FloatMode.stream);
            } else if (PlayControlEvent.ACTION_CONTROL_SPLIT.equalsIgnoreCase(action)) {
                floatView.setMode(PlayFloatView.FloatMode.split);
            } else if (PlayControlEvent.ACTION_LAND_SMOOTH.equalsIgnoreCase(action)) {
                floatView.setMode(PlayFloatView.FloatMode.zoom);
            } else if (PlayControlEvent.ACTION_LAND_PICFLIP.equalsIgnoreCase(action)) {
                floatView.setMode(PlayFloatView.FloatMode.rotate);
            } else if (PlayControlEvent.ACTION_LAND_NETADAPT.equalsIgnoreCase(action)) {
                floatView.setMode(PlayFloatView.FloatMode.netadapt);
            } else if (PlayControlEvent.ACTION_FAV_ADD.equalsIgnoreCase(action)) {
                ((PlayPresenter2) presenter).addFavorite();
            } else if (PlayControlEvent.ACTION_FAV_ITEM_CLICK.equalsIgnoreCase(action)) {
                // Bundle.getInt returns 0 when integer_param is missing. After the selection the
                // favorites popup is refilled from the presenter.
                int integer_param = ((PlayControlEvent) event).getBundle().getInt("integer_param");
                ((PlayPresenter2) presenter).selectFavorite(integer_param);
                ((FavoritePopWindow)favPopWindow).setFavorites(((PlayPresenter2) presenter).getFavorites());
            } else if (PlayControlEvent.ACTION_CONTROL_FAV.equalsIgnoreCase(action)) {
                // uninitPlay also sets the favorites popup's dismiss listener to restore the
                // window alpha.
                uninitPlay();
            } else if (PlayControlEvent.ACTION_REFRESH_TOP_CONTROL.equalsIgnoreCase(action)) {
                topControlView.refreshTopControl(false);
                landBottomControlView.refreshTopControl(false);
            } else if (PlayControlEvent.ACTION_OPEN_TALK_LIST.equalsIgnoreCase(action)) {
                ProviderLocator.getDMSSMainProvider().openTalkList(getActivity(), ((PlayPresenter2) presenter).getTalkDevices());
            } else if (PlayControlEvent.ACTION_PTZ_OPEN.equalsIgnoreCase(action)) {
                // In portrait the center and bottom views switch to PTZ mode; in landscape the
                // bottom bar does.
                if (((PlayPresenter2) presenter).getScreenMode() == PlayHelper.ScreenMode.port) {
                    centerControlView.showCenterMode(PlayCenterControlView.CenterMode.ptz);
                    bottomControlView.setCenterMode(PlayCenterControlView.CenterMode.ptz);
                } else {
                    landBottomControlView.setMode(PlayBottomControlViewHor.Mode.ptz);
                    landBottomControlView.setPtzSelected(true);
                }
            } else if (PlayControlEvent.ACTION_ADD_PTZ_CONTROL_VIEW.equalsIgnoreCase(action) ||
                    PlayControlEvent.ACTION_ADD_COLOR_CONTROL_VIEW.equalsIgnoreCase(action)) {
                // The integer_param value picks the child control as laid out in
                // showControlByType.
                showControlByType(((PlayControlEvent) event).getBundle().getInt("integer_param"));
            } else if (PlayControlEvent.ACTION_ADD_PREVIEW_CHILD_CONTROL.equalsIgnoreCase(action)) {
                showControlByType(((PlayControlEvent) event).getBundle().getInt("integer_param"));
            } else if (PlayControlEvent.ACTION_REMOVE_CONTROL_VIEW.equalsIgnoreCase(action)) {
                // Detaches each child control whose tag says it is attached and clears that tag.
                if ((Boolean) ptzChildControl.getTag()) {
                    playWindowContainer.removeView(ptzChildControl);
                    ptzChildControl.setTag(false);
                }
                if ((Boolean) colorChildControl.getTag()) {
                    playWindowContainer.removeView(colorChildControl);
                    colorChildControl.setTag(false);
                }
            } else if (PlayControlEvent.ACTION_RESTORE_DEFAULT_VIEW.equalsIgnoreCase(action)) {
                restoreDefaultView();
            } else if(PlayControlEvent.ACTION_CONFIG_OPEN.equalsIgnoreCase(action)) {
                // Resets first so that only the config panel remains: in portrait it is the center
                // mode, in landscape the float view's color mode.
                restoreDefaultView();
                if (((PlayPresenter2) presenter).getScreenMode() == PlayHelper.ScreenMode.port) {
                    centerControlView.showCenterMode(PlayCenterControlView.CenterMode.config);
                    bottomControlView.setCenterMode(PlayCenterControlView.CenterMode.config);
                } else {
                    floatView.setMode(PlayFloatView.FloatMode.color);
                }
            } else if(PlayControlEvent.ACTION_RAINBRUSH_OPEN.equalsIgnoreCase(action)) {
                restoreDefaultView();
                centerControlView.showCenterMode(PlayCenterControlView.CenterMode.rainbrush);
                bottomControlView.setCenterMode(PlayCenterControlView.CenterMode.rainbrush);
            } else if(PlayControlEvent.ACTION_PIR_OPEN.equalsIgnoreCase(action)) {
                restoreDefaultView();
                centerControlView.showCenterMode(PlayCenterControlView.CenterMode.pir);
                bottomControlView.setCenterMode(PlayCenterControlView.CenterMode.pir);
            }
        } else if (event instanceof ActionEvent) {
            // Device list refreshes and password changes go to the presenter, and siren light
            // messages pass their msgType and did bundle values on.
            String action = event.getMessage();
            if (ActionEvent.listRefreshAction.equalsIgnoreCase(action)) {
                ((PlayPresenter2) presenter).refreshDevices();
            } else if (ActionEvent.devicePwdModify.equalsIgnoreCase(action)) {
                Bundle bundle = ((ActionEvent) event).getBundle();
                int deviceId = bundle.getInt("deviceId");
                String newPwd = bundle.getString("devPassword");
                ((PlayPresenter2) presenter).updateDevicePassword(deviceId, newPwd);
            } else if (ActionEvent.sirenLightMsgReceived.equalsIgnoreCase(action)) {
                Bundle bundle = ((ActionEvent) event).getBundle();
                String msgId = bundle.getString("msgType");
                String did = bundle.getString("did");
                ((PlayPresenter2) presenter).handleSirenLightMessage(msgId, did);
            }
        } else if (event instanceof ErrorEvent) {
            ((PlayPresenter2) presenter).refreshDevices();
        }
    }

    /**
     * Reselects the current window whenever the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((PlayPresenter2) presenter).selectWindow(((PlayPresenter2) presenter).getSelectedWindowIndex());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The isRegistered check is needed because EventBus rejects a second registration of the
        // same subscriber, and onViewCreated runs again each time the cached view is reused.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void canShowProgress() {// 关闭告警盒子页
        ProviderLocator.getDMSSMainProvider().closeAlarmBoxPage(this);
    }

    /**
     * Without arguments initEvents does nothing, so the default play is started here instead.
     */
    @Override
    protected void applyDisplaySize() {
        if (getArguments() == null) {
            ((PlayPresenter2) presenter).initDefaultPlay();
        }
    }

    @Override
    public void uninitPlay() {
        super.uninitPlay();
        favPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popWindowFactory.restoreWindowAlpha(getActivity());
            }
        });
    }

    @Override
    public void finishSearch() {
        // The presenter's page index starts at 0, so 1 is added for display. For example, the
        // second of four pages shows 2 of 4. The tips are hidden when there is only one page.
        int index = ((PlayPresenter2) presenter).getCurrentPageIndex() + 1;
        int windowCount = ((PlayPresenter2) presenter).getPageCount();
        pageTips.setPageInfo(windowCount, index, ((PlayPresenter2) presenter).getScreenMode() == PlayHelper.ScreenMode.port);
        if (windowCount == 1) {
            pageTips.setVisibility(View.GONE);
        } else {
            pageTips.setVisibility(View.VISIBLE);
        }
        unregisterActionReceiver();
    }

    /**
     * Stops both siren countdowns on the shared handler; sirenHandler calls this for message 3002.
     */
    @Override
    public void resetSearch() {
        bottomControlView.stopSirenCountdown(sirenHandler);
        landBottomControlView.stopCountdown(sirenHandler);
    }

    /** A device light switched through a control handle: the light buttons show its state. */
    @Override
    public void setSearchExpanded(boolean isOpen) {
        // Routes the light state through applySearch to both bottom views with an empty device
        // type.
        applySearch("", isOpen);
    }
}
