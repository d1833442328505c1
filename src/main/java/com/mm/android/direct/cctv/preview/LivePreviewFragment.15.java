package com.mm.android.direct.cctv.preview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.company.NetSDK.CFG_CAP_VIDEOINPUT_INFO_EX;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.preview.GroupSelectHelper.OnGroupSelectListener;
import com.mm.android.direct.cctv.preview.talk.TalkCallback;
import com.mm.android.direct.gdmssphone.CCTVMainActivity.KeyEventHandler;
import com.mm.android.direct.gdmssphone.CCTVMainActivity.PageLoaderListener;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.buss.cctv.maintenance.ProductionDefinitionTask.ProductionDefinitionListener;
import com.mm.buss.cctv.maintenance.RainBrushTask.RainBrushListener;
import com.mm.buss.cctv.control.ControlTask.ControlListener;
import com.mm.buss.cctv.device.DeviceTask.Listener;
import com.mm.buss.commonmodule.config.ConfigEventTask.ConfigEventListener;
import com.mm.buss.commonmodule.talk.TalkTask.TalkListener;
import com.mm.uc.IWindowListener.Direction;
import com.mm.uc.PlayWindow;

// This file is one piece of the LivePreviewFragment class. It covers the PTZ touch handling,
// the popup that adjusts picture settings, the body-tab click handling and two mode enums.
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class LivePreviewFragment extends BaseFragment implements
        OnClickListener, OnGroupSelectListener, PreviewView, TalkCallback,
        PageLoaderListener, KeyEventHandler, ControlListener, Listener,
        ProductionDefinitionListener, RainBrushListener,
        ConfigEventListener, TalkListener {
    public static LivePreviewFragment instance = null;
    private RelativeLayout toolbarLayout;
    private LinearLayout bottomBar;
    private LinearLayout bottomBar2;
    private ImageView snapshotIcon;
    private PlayWindow playWindow;
    private boolean isPortrait = true;
    private int ptzWindowIndex = 0;
    private Activity activity;
    private ImageView pressIcon;
    private Direction lastDirection = Direction.Unkown_Value;

    private ImageView selectedButton;
    private ImageView focusButton;
    private com.mm.android.direct.cctv.preview.controller.TalkController zoomController;

    private View popupPanel;
    private View colorPanel;
    private View selectedOption;
    private View smoothLayout;
    private View flipLayout;
    private View imageAdjustLayout;
    private View adaptiveLayout;
    private CFG_CAP_VIDEOINPUT_INFO_EX videoInputCaps;


    /**
     * Shows the plus/minus popup for one picture setting, adding it to the play window's parent
     * the first time it is used.
     */
    private class AdjustPopupClickListener implements OnClickListener {
        private View view;
        private int type;
        private ImageView plusButton;
        private ImageView minusButton;
        private int increaseIcon;
        private int decreaseIcon;
        private RelativeLayout.LayoutParams layoutParams;

        public AdjustPopupClickListener(View view, int type) {
            this.view = view;
            this.type = type;

            plusButton = (ImageView) this.view.findViewById(R.id.child_plus);
            minusButton = (ImageView) this.view.findViewById(R.id.child_minus);
            // One LayoutParams object is kept per listener, so the rules and margins set on the
            // first show are reused.
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            this.view.bringToFront();
            // Types other than 4 to 7 leave both icon ids at 0.
            switch (type) {
                case 4:
                    increaseIcon = R.drawable.contrast_brightness_big;
                    decreaseIcon = R.drawable.contrast_brightness_reduce;
                    break;
                case 5:
                    increaseIcon = R.drawable.contrast_contrast_big;
                    decreaseIcon = R.drawable.contrast_contrast_reduce;
                    break;
                case 6:
                    increaseIcon = R.drawable.contrast_chroma_big;
                    decreaseIcon = R.drawable.contrast_chroma_reduce;
                    break;
                case 7:
                    increaseIcon = R.drawable.contrast_saturation_big;
                    decreaseIcon = R.drawable.contrast_saturation_reduce;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // Types 4 to 7 are brightness, contrast, hue and saturation. A click on an item the
            // device does not support shows a toast and leaves the panel untouched. videoInputCaps
            // must be loaded before any click.
            if ((type == 4 && !videoInputCaps.bSupportBrightness)
                    || (type == 5 && !videoInputCaps.bSupportContrast)
                    || (type == 6 && !videoInputCaps.bSupportHue)
                    || (type == 7 && !videoInputCaps.bSupportSaturation)) {
                showErrorToastById(R.string.livepreview_function_paas_not_support,
                        Toast.LENGTH_SHORT);
                return;
            }

            // The tag records whether the panel has already been added to the play window's
            // parent; it must be set to a Boolean before the first click or the cast fails. Adding
            // the same view twice would throw, so it is added once and later clicks only show it
            // again.
            if (!(Boolean) view.getTag()) {
                int padding = getResources().getDimensionPixelOffset(
                        R.dimen.control_view_padding);

                if (isPortrait) {
                    // In portrait the panel sits above the cell margin; in landscape it is lifted
                    // by the second bottom bar's height, which is only known after layout.
                    int bottomMargin = padding + LivePreviewManager.CELL_MARGIN_PX;
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                            RelativeLayout.TRUE);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                            RelativeLayout.TRUE);
                    layoutParams.setMargins(layoutParams.leftMargin,
                            layoutParams.topMargin, padding, bottomMargin);
                } else {
                    int bottomMargin = padding + bottomBar2.getHeight();
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                            RelativeLayout.TRUE);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                            RelativeLayout.TRUE);
                    layoutParams.setMargins(layoutParams.leftMargin,
                            layoutParams.topMargin, padding, bottomMargin);
                }
                ((RelativeLayout) playWindow.getParent()).addView(view,
                        layoutParams);
                view.setTag(true);
            }

            view.setVisibility(View.VISIBLE);

            // New adjust listeners are attached on every click, so the plus and minus buttons
            // always act on this panel's type.
            plusButton.setOnClickListener(new ColorAdjustClickListener(type, true));
            plusButton.setBackgroundResource(increaseIcon);

            minusButton.setOnClickListener(new ColorAdjustClickListener(type, false));
            minusButton.setBackgroundResource(decreaseIcon);
            if (colorPanel != null)
                colorPanel.setVisibility(View.GONE);
        }

    }

    /**
     * Maps presses on the four PTZ arrows to start and stop commands, keeping at most one
     * direction active at a time.
     */
    class PtzTouchListener2 implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    int id = v.getId();
                    Direction direction = Direction.Unkown_Value;
                    switch (id) {
                        case R.id.ptz_up:
                            direction = Direction.Up;
                            break;
                        case R.id.ptz_left:
                            direction = Direction.Left;
                            break;
                        case R.id.ptz_right:
                            direction = Direction.Right;
                            break;
                        case R.id.ptz_down:
                            direction = Direction.Down;
                            break;
                        default:
                            break;
                    }
                    // Only a change of arrow issues commands; repeated ACTION_DOWN events for the
                    // same arrow send nothing, so the device is not flooded with move requests.
                    if (direction != lastDirection) {
                        playWindow.notifyPTZEvent(ptzWindowIndex, direction);
                        if (zoomController.isCloudDevice()) {
                            // Cloud devices are stopped through the controller, but a new
                            // direction is never started for them here; only the window
                            // notification at the previous step reacts to the press.
                            zoomController.ptzMove(lastDirection, false);
                        } else {
                            // The previous direction is stopped before the new one starts, so the
                            // camera never receives two move commands at once. On the first press
                            // lastDirection is Unkown_Value and that value is passed as the stop
                            // target.
                            sendPtzDirection(lastDirection, true);
                        }

                        // lastDirection must be updated before the start command is sent so that
                        // the next ACTION_DOWN or ACTION_UP stops the direction that is actually
                        // running.
                        lastDirection = direction;

                        if (!zoomController.isCloudDevice()) {
                            sendPtzDirection(direction, false);
                        }
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    // The condition compares the constant with itself, so it is always true: every
                    // ACTION_UP stops the last direction and resets it, even when no arrow was
                    // pressed.
                    if (Direction.Unkown_Value == Direction.Unkown_Value) {
                        if (zoomController.isCloudDevice()) {
                            zoomController.ptzMove(lastDirection, false);
                        } else {
                            sendPtzDirection(lastDirection, true);
                        }
                        lastDirection = Direction.Unkown_Value;
                    }
                    break;
            }
            // Returning true consumes the whole gesture, which is what delivers the matching
            // ACTION_UP to this listener.
            return true;
        }
    }

    /**
     * Switches the body tab, keeping one tab selected and one matching sub-layout visible.
     */
    private class BodyTabClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The comparison is with selectedButton, while the current tab is tracked in
            // selectedOption; selectedOption must be non-null before the first click.
            if (v == selectedButton) {
                return;
            }
            v.setSelected(true);
            selectedOption.setSelected(false);
            selectedOption = v;

            // PTZ views and any open popup are closed before the tab switches so that no overlay
            // from the previous tab stays visible.
            removePtzViews();
            if (popupPanel != null)
                popupPanel.setVisibility(View.GONE);

            // Exactly one of the four sub-layouts is shown for a known tab id; an unknown id
            // changes only the selection state.
            switch (v.getId()) {
                case R.id.livepreview_body_smooth:
                    smoothLayout.setVisibility(View.VISIBLE);
                    flipLayout.setVisibility(View.GONE);
                    imageAdjustLayout.setVisibility(View.GONE);
                    adaptiveLayout.setVisibility(View.GONE);
                    break;
                case R.id.livepreview_body_picture_flip:
                    smoothLayout.setVisibility(View.GONE);
                    flipLayout.setVisibility(View.VISIBLE);
                    imageAdjustLayout.setVisibility(View.GONE);
                    adaptiveLayout.setVisibility(View.GONE);
                    break;
                case R.id.livepreview_body_imageadjustment:
                    smoothLayout.setVisibility(View.GONE);
                    flipLayout.setVisibility(View.GONE);
                    imageAdjustLayout.setVisibility(View.VISIBLE);
                    adaptiveLayout.setVisibility(View.GONE);
                    break;
                case R.id.livepreview_body_adaptive:
                    smoothLayout.setVisibility(View.GONE);
                    flipLayout.setVisibility(View.GONE);
                    imageAdjustLayout.setVisibility(View.GONE);
                    adaptiveLayout.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }

    }

    private enum MenuMode {
        NORMAL, PLAYBACK_WINDOW, PLAYBACK_OTHER_WINDOW, PUSH_WINDOW
    };

    public enum WindowMode {
        CLOUDMODE, ONE, Four, Nine, SixTeen, NONE
    }
}
