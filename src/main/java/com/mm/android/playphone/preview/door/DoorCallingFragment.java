/*
 * Runs the incoming door-call screen: a single live preview window driven by a DoorCallPresenter,
 * with one row of answer and hang-up buttons for portrait and another for landscape. initData
 * creates the presenter first, because initViews ends by applying the current configuration, and
 * that path calls into the presenter. Every orientation change stores a screen mode on the
 * presenter, then resizes the window container, picks which button row is visible and hides the
 * title in landscape. Both button clicks end by finishing the host activity; a hang-up event
 * passes its device id to the presenter. Most cloud callbacks of the implemented contract do
 * nothing here.
 */
package com.mm.android.playphone.preview.door;


import com.mm.android.playmodule.R;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.dmss.model.ActionEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.SpeedContracts;
import com.mm.android.playmodule.mvp.presenter.DoorCallPresenter;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.session.ProviderLocator;

import java.util.List;

/**
 * The presenter field is typed T, and each use casts it back to DoorCallPresenter, the type that
 * initData actually stores.
 */
public class DoorCallingFragment<T extends DoorCallPresenter> extends BasePreviewFragment<T> implements View.OnClickListener,SpeedContracts.SpeedPresenter{
    ImageView answerButton;
    ImageView hangupButton;
    ImageView answerButtonHor;
    ImageView hangupButtonHor;
    RelativeLayout windowContainer;
    TextView titleText;
    View callContainer;
    View callContainerHor;
    View titleView;

    /**
     * With null arguments nothing is set, so registerActionReceiver then skips handleBundle.
     */
    public static DoorCallingFragment newInstance(Bundle args) {
        DoorCallingFragment fragment = new DoorCallingFragment();
        if (args != null) {
            fragment.setArguments(args);
        }

        return fragment;
    }

    protected void initViews(View view) {
        super.initViews(view);
        // The title views and every container must be looked up before applyConfiguration runs,
        // because the update methods it reaches dereference them.
        this.initSnapPicture(view);
        this.answerButton = (ImageView)view.findViewById(R.id.call_answer_btn);
        this.hangupButton = (ImageView)view.findViewById(R.id.call_hungup_btn);
        this.answerButton.setOnClickListener(this);
        this.hangupButton.setOnClickListener(this);
        this.answerButtonHor = (ImageView)view.findViewById(R.id.call_answer_btn_hor);
        this.hangupButtonHor = (ImageView)view.findViewById(R.id.call_hungup_btn_hor);
        this.answerButtonHor.setOnClickListener(this);
        this.hangupButtonHor.setOnClickListener(this);
        this.callContainer = view.findViewById(R.id.call_container);
        this.callContainerHor = view.findViewById(R.id.call_container_hor);
        this.windowContainer = (RelativeLayout)view.findViewById(R.id.play_window_container);
        // This lays out the first screen for the orientation the activity already has, without
        // waiting for a configuration change.
        this.applyConfiguration();
    }

    private void initSnapPicture(View header) {
        this.titleView = header.findViewById(R.id.title);
        this.titleText = (TextView)header.findViewById(R.id.door_calling_title);
    }

    /**
     * In portrait the video area gets a height equal to the screen width, less 60 on small
     * displays. For example, on 320x480 both small-screen tests pass, so the height is 320 - 60 =
     * 260. On 480x854 the width is not below 480, so the height is 480. In landscape it takes the
     * full screen height.
     */
    private void updateWindowHeight(boolean isPortraitMode) {
        WindowManager wm = this.getActivity().getWindowManager();
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        int decorHeight = 0;
        // The two tests cover both orientations of a display below 480x800.
        if(screenWidth < 480 && screenHeight < 800 || screenWidth < 800 && screenHeight < 480) {
            decorHeight = 60;
        }

        // The cast requires the container's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)this.windowContainer.getLayoutParams();
        if(isPortraitMode) {
            rlp.height = screenWidth - decorHeight;
        } else {
            rlp.height = screenHeight;
        }

        this.windowContainer.setLayoutParams(rlp);
    }

    /**
     * Exactly one of the two button rows is visible at a time.
     */
    private void updateCallContainers(boolean isPortraitMode) {
        if(isPortraitMode) {
            this.callContainer.setVisibility(View.VISIBLE);
            this.callContainerHor.setVisibility(View.GONE);
        } else {
            this.callContainer.setVisibility(View.GONE);
            this.callContainerHor.setVisibility(View.VISIBLE);
        }

    }

    private void updateTitleVisibility(boolean isPortraitMode) {
        if(isPortraitMode) {
            this.titleView.setVisibility(View.VISIBLE);
        } else {
            this.titleView.setVisibility(View.GONE);
        }

    }

    @Override
    public void showDeviceName(String title) {
        this.titleText.setText(title);
    }

    /**
     * These contract callbacks have no effect on the call screen.
     */
    public void showOpenDoorConfirm(int windowIndex){}

    @Override
    public void setWindowLabels(List<Integer> items, String deviceId) {}

    /**
     * The base class handles the click first; only a refresh click asks the presenter to reload
     * that window.
     */
    public void onWindowClick(int windowIndex, WindowOperationDispatcher.WinClickType clickType) {
        super.onWindowClick(windowIndex, clickType);
        if(clickType == WindowOperationDispatcher.WinClickType.refresh) {
            this.presenter.refreshWindow(windowIndex);
        }

    }

    @Override
    public void setCloudPlaying(boolean isCall) {

    }

    @Override
    public void setCloudAudio(boolean enable) {

    }

    @Override
    public void refreshCloud() {}

    @Override
    public void selectCloudChannel(int windowIndex) {}

        public void setControllable(boolean isControllable) {}

    @Override
    public void setCloudFullScreen(boolean isSubStream) {

    }

    /**
     * Sets a single 1x1 window layout on playWindow and starts ringing as soon as the window
     * exists.
     */
    @Override
    protected void initViews22(View view) {
        ((DoorCallPresenter)this.presenter).setupWindow(1, 1, this.playWindow);
        ((DoorCallPresenter)this.presenter).setRinging(true);
    }

    @Override
    protected void applyDisplaySize() {}

    /**
     * The unchecked cast to T is what lets the generic base class hold the concrete presenter.
     */
    protected void initData() {
        this.presenter = (T) new DoorCallPresenter(this);
    }

    /**
     * Fragment arguments reach the presenter only when they are present.
     */
    protected void registerActionReceiver() {
        if(this.getArguments() != null) {
            ((DoorCallPresenter)this.presenter).handleBundle(this.getArguments());
        }

    }

    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        String deviceId;
        // The local named deviceId holds the event message. It is compared, ignoring case, with
        // callingHungupReceived, and the device id itself is read from the bundle key "deviceId".
        if(event instanceof ActionEvent) {
            deviceId = event.getMessage();
            if(ActionEvent.callingHungupReceived.equalsIgnoreCase(deviceId)) {
                String hangupDeviceId = ((ActionEvent)event).getBundle().getString("deviceId");
                ((DoorCallPresenter)this.presenter).onCallCancelled(hangupDeviceId);
            }
        }

    }

    /**
     * Despite its name, this only finishes the host activity, which closes the call screen.
     */
    public void canShowProgress() {
        this.getActivity().finish();
    }

    public void onClick(View v) {
        int id = v.getId();
        // On answer, ringing stops before the call page opens. stopTimer's return value is handed
        // to openCallPage, and then the call is released here before the activity finishes.
        if(id == R.id.call_answer_btn || id == R.id.call_answer_btn_hor) {
            ((DoorCallPresenter)this.presenter).stopRing();
            ProviderLocator.getDMSSCompatibleProvider().openCallPage((Context) this.getActivity(), ((DoorCallPresenter)this.presenter).stopTimer());
            ((DoorCallPresenter)this.presenter).releaseCall();
            this.canShowProgress();
        } else {
            ((DoorCallPresenter)this.presenter).stopRing();
            this.canShowProgress();
        }

    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape or portrait leave the stored mode unchanged, but the
        // layout below is still re-applied from it.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((DoorCallPresenter)this.presenter).setScreenMode(PlayHelper.ScreenMode.land);
        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((DoorCallPresenter)this.presenter).setScreenMode(PlayHelper.ScreenMode.port);
        }

        this.updateWindowHeight(((DoorCallPresenter)this.presenter).getScreenMode() == PlayHelper.ScreenMode.port);
        this.updateCallContainers(((DoorCallPresenter)this.presenter).getScreenMode() == PlayHelper.ScreenMode.port);
        this.updateTitleVisibility(((DoorCallPresenter)this.presenter).getScreenMode() == PlayHelper.ScreenMode.port);
    }

    private void applyConfiguration() {
        // Reuses the change handler with the activity's current Configuration.
        this.onConfigurationChanged(this.getActivity().getResources().getConfiguration());
    }

        public void showDeviceList() {}

    /**
     * The inflated layout must contain every id that initViews looks up.
     */
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_door_calling_fragment, container, false);
    }

    /** The call screen has no unlock of its own: the lock count is not shown. */
    @Override
    public void setCloudIndex(int lockCount) {
    }
}
