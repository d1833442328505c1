/*
 * Builds the play-preview control view, which inflates one layout holding six sibling panels (main
 * buttons, PTZ, flashlight, config, rain brush, PIR) and shows one at a time through
 * showCenterMode. The constructors inflate the layout and wire the listeners at once, but the
 * handlers call a PlayPresenter2 that arrives later through setPresenter, so setPresenter must run
 * before any button is touched. Taps either call presenter methods directly or post events through
 * PlayHelper.startPlayerWithParams and stopPlayerByTag, which open or remove floating control
 * views. Inside the config panel, selectedOption records which of four tabs is active and decides
 * which sub-layout is visible.
 */
package com.mm.android.playphone.preview.camera.controlviews;


import com.mm.android.playmodule.R;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.control2.PlayControlEvent;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter2;
import com.mm.android.playmodule.views.scrollview.HorizontalselectedView;
import com.mm.android.playmodule.views.wheel.PtzWheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放界面控制view
 */

public class PlayCenterControlView extends BaseView implements View.OnClickListener{

    /**
     * Picks which panel showCenterMode leaves visible; each constant maps to exactly one container
     * field in its switch.
     */
    public enum CenterMode {
        main,
        ptz,
        flash,
        config,
        rainbrush,
        pir
    }

    /**
     * Top-level panels of the inflated layout; showCenterMode hides all six and then reveals the
     * one that matches the requested mode.
     */
    private View mainContainer;
    private View ptzContainer;
    private View flashlightContainer;
    private View configContainer;
    private View rainbrushContainer;
    private View pirContainer;

    /**
     * Main-panel buttons; their clicks reach onClick through this view and are told apart there by
     * view id.
     */
    private ImageView playbackButton;
    private ImageView memorySwitchButton;
    private ImageView recordButton;
    private ImageView captureButton;
    private ImageView talkButton;

    /**
     * PTZ arrows; each gets a PtzTouchListener, so press and release are handled rather than
     * clicks.
     */
    private View ptzUpButton;
    private View ptzDownButton;
    private View ptzLeftButton;
    private View ptzRightButton;
    /**
     * Zoom and focus are looked up in the config panel's smooth sub-layout, not in the PTZ panel.
     */
    private ImageView zoomButton;
    private ImageView focusButton;

    /**
     * Colour buttons; each posts ACTION_ADD_COLOR_CONTROL_VIEW with its own integer_param.
     */
    private ImageView brightnessButton;
    private ImageView contrastButton;
    private ImageView hueButton;
    private ImageView saturationButton;

    private ImageView lightButton;
    private ImageView soundButton;

    /**
     * Tabs of the config panel; onClick keeps exactly one of them selected.
     */
    private View smoothOption;
    private View flipOption;
    private View imageAdjustOption;
    private View adaptiveOption;

    /**
     * Content layouts that belong to the tabs above; onClick shows the one for the selected tab
     * and hides the other three.
     */
    private View smoothLayout;
    private View flipLayout;
    private View imageAdjustLayout;
    private View adaptiveLayout;

    /**
     * Rain-brush duration picker, filled in initRainbrushViews with the labels 0s to 255s.
     */
    private HorizontalselectedView timeSelect;

    /**
     * Null until setPresenter is called; every handler below dereferences it without a check.
     */
    private PlayPresenter2 presenter;

    /**
     * Tab that is currently selected; initConfigViews sets it to smoothOption, so it is never null
     * by the time onClick deselects it.
     */
    private View selectedOption;

    /**
     * Each constructor calls inflateLayout, so the view is fully wired whether it is created in
     * code or from XML.
     */
    public PlayCenterControlView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public PlayCenterControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PlayCenterControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context c) {
        LayoutInflater inflater = LayoutInflater.from(c);
        // Passing this as root attaches the layout's children to this view, which is why the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.play_preview_center_control, this);
        // Must follow the inflate, because every init method looks up ids in the inflated tree and
        // keeps references to what it finds.
        initViews();
    }

    private void initViews() {
        // Each init method first caches its container and then searches inside it for that panel's
        // children.
        initMainViews();
        initPtzViews();
        initFlashlightViews();
        initConfigViews();
        initRainbrushViews();
        initPirViews();
    }

    // 中心按钮栏
    private void initMainViews() {
        mainContainer = findViewById(R.id.center_main_container);

        // Looked up on the whole view rather than inside mainContainer, so it is found wherever it
        // sits in the layout.
        playbackButton = (ImageView) findViewById(R.id.home_menu_playback);
        playbackButton.setOnClickListener(this);

        memorySwitchButton = (ImageView) mainContainer.findViewById(R.id.home_memory_switch);
        memorySwitchButton.setOnClickListener(this);

        recordButton = (ImageView) mainContainer.findViewById(R.id.home_menu_record);
        recordButton.setOnClickListener(this);

        captureButton = (ImageView) mainContainer.findViewById(R.id.home_menu_capture);
        captureButton.setOnClickListener(this);

        talkButton = (ImageView) mainContainer.findViewById(R.id.menu_talk);
        talkButton.setOnClickListener(this);

        talkButton = (ImageView) findViewById(R.id.menu_talk);
        talkButton.setOnClickListener(this);
        // A long press posts ACTION_OPEN_TALK_LIST unless the presenter reports a common_push or
        // alarmbox_push device, for which nothing happens. Returning false leaves the long press
        // unconsumed, so Android still delivers the ordinary click on release, which reaches
        // onClick and calls presenter.talk().
        talkButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (presenter.getPlayDeviceType() == com.mm.android.playmodule.helper.PlayHelper.PlayDeviceType.common_push
                        || presenter.getPlayDeviceType() == com.mm.android.playmodule.helper.PlayHelper.PlayDeviceType.alarmbox_push) {
                } else {
                    PlayHelper.stopPlayerByTag(PlayControlEvent.ACTION_OPEN_TALK_LIST);
                }
                return false;
            }
        });
    }

    // ptz
    private void initPtzViews() {
        ptzContainer = findViewById(R.id.center_ptz_container);

        View view = ptzContainer.findViewById(R.id.ptz_view_id);
        // Wraps the existing ptz_view_id view; it is final so that the confirm listener can read
        // the wheel's current item later.
        final PtzWheelView wheel = new PtzWheelView(getContext(), view);
        view.findViewById(R.id.conform).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends command 10 with the wheel index cast to a byte. The cast keeps only the
                // low 8 bits, so an index of 200 arrives as -56.
                presenter.sendPtzCommand(10, (byte) 0, (byte) wheel.getCurrentItem());
            }
        });
        ptzUpButton = (ImageView) ptzContainer.findViewById(R.id.ptz_up);
        ptzDownButton = (ImageView) ptzContainer.findViewById(R.id.ptz_down);
        ptzLeftButton = (ImageView) ptzContainer.findViewById(R.id.ptz_left);
        ptzRightButton = (ImageView) ptzContainer.findViewById(R.id.ptz_right);

        // All four arrows get their own listener instance, and each instance reads the touched
        // view's id to pick a direction.
        ptzUpButton.setOnTouchListener(new PtzTouchListener());
        ptzDownButton.setOnTouchListener(new PtzTouchListener());
        ptzLeftButton.setOnTouchListener(new PtzTouchListener());
        ptzRightButton.setOnTouchListener(new PtzTouchListener());

        // Posts the same event and parameter as zoomButton in the smooth sub-layout; unlike the
        // aperture button, it does not check isOperationBlocked first.
        Button ptzZoomButton = (Button) ptzContainer.findViewById(R.id.cloud_ptz_zoom);
        ptzZoomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 1);
                PlayHelper.startPlayerWithParams(PlayControlEvent.ACTION_ADD_PTZ_CONTROL_VIEW, bundle);
            }
        });

        Button ptzApertureButton = (Button) ptzContainer.findViewById(R.id.cloud_ptz_aperture);
        ptzApertureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts only when the presenter does not report the operation as blocked for
                // INVALID_INDEX.
                if(presenter.isOperationBlocked(PlayConstants.INVALID_INDEX, true)!=true){
                    Bundle bundle = new Bundle();
                    bundle.putInt("integer_param", 3);
                    PlayHelper.startPlayerWithParams(PlayControlEvent.ACTION_ADD_PTZ_CONTROL_VIEW, bundle);
                }
            }
        });

        // Shared by the two listeners below: the back button hides this layout, and the PTZ button
        // shows it again.
        final View ptzLayoutView = ptzContainer.findViewById(R.id.ptz_layout);
        View backCloudButton = ptzContainer.findViewById(R.id.back_cloud);
        backCloudButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ptzLayoutView.setVisibility(View.GONE);
            }
        });

        Button ptzPtzButton = (Button) ptzContainer.findViewById(R.id.cloud_ptz_ptz);
        ptzPtzButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes any floating control view first, then reveals the PTZ layout only in
                // portrait screen mode. In any other mode the tap only does the removal, and a
                // blocked operation does nothing at all.
                if(!presenter.isOperationBlocked(PlayConstants.INVALID_INDEX, true)) {
                    PlayHelper.stopPlayerByTag(PlayControlEvent.ACTION_REMOVE_CONTROL_VIEW);
                    if (presenter.getScreenMode() == PlayHelper.ScreenMode.port) {
                        ptzLayoutView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    private void initFlashlightViews() {
        // Only cached so the panel can be shown or hidden; no listeners are attached to it.
        flashlightContainer = findViewById(R.id.center_flashlight_container);
    }

    private void initConfigViews() {
        configContainer = findViewById(R.id.center_config_container);

        // The four sub-initialisers must run before the default selection, because initSmoothViews
        // is what assigns smoothOption and smoothLayout.
        initImageAdjustViews();
        initFlipViews();
        initAdaptiveViews();
        initSmoothViews();
        // Starts on the smooth tab so that selectedOption is set before the first tab click. The
        // other three layouts keep whatever visibility the XML gives them.
        smoothOption.setSelected(true);
        selectedOption = smoothOption;
        smoothLayout.setVisibility(View.VISIBLE);
    }

    private void initImageAdjustViews() {
        imageAdjustLayout = configContainer.findViewById(R.id.imageadjustment_layout);

        imageAdjustOption = configContainer.findViewById(R.id.livepreview_body_imageadjustment);
        imageAdjustOption.setOnClickListener(this);

        brightnessButton = (ImageView) configContainer.findViewById(R.id.color_bri);
        // Each colour button is tagged with 50, but nothing in this class reads these tags.
        brightnessButton.setTag(50);
        brightnessButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Brightness, contrast, saturation and hue post the same event and differ only in
                // integer_param: 4, 5, 7 and 6 respectively.
                bundle.putInt("integer_param", 4);
                PlayHelper.startPlayerWithParams(PlayControlEvent.ACTION_ADD_COLOR_CONTROL_VIEW, bundle);
            }
        });

        contrastButton = (ImageView) configContainer.findViewById(R.id.color_con);
        contrastButton.setTag(50);
        contrastButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 5);
                PlayHelper.startPlayerWithParams(PlayControlEvent.ACTION_ADD_COLOR_CONTROL_VIEW, bundle);
            }
        });

        saturationButton = (ImageView) configContainer.findViewById(R.id.color_sat);
        saturationButton.setTag(50);
        saturationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 7);
                PlayHelper.startPlayerWithParams(PlayControlEvent.ACTION_ADD_COLOR_CONTROL_VIEW, bundle);
            }
        });

        hueButton = (ImageView) configContainer.findViewById(R.id.color_hue);
        hueButton.setTag(50);
        hueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 6);
                PlayHelper.startPlayerWithParams(PlayControlEvent.ACTION_ADD_COLOR_CONTROL_VIEW, bundle);
            }
        });
        ImageView resetButton = (ImageView) configContainer.findViewById(R.id.color_resert);
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset calls the presenter directly with code 8 instead of opening a control
                // view.
                presenter.adjustColor(8, true);
            }
        });
    }

    private void initFlipViews() {
        flipLayout = configContainer.findViewById(R.id.flip_layout);

        flipOption = configContainer.findViewById(R.id.livepreview_body_picture_flip);
        flipOption.setOnClickListener(this);

        LinearLayout rotateMirror = (LinearLayout) configContainer.findViewById(R.id.rotate_mirror);
        LinearLayout rotateFlip = (LinearLayout) configContainer.findViewById(R.id.rotate_flip);
        LinearLayout rotateClockwise = (LinearLayout) configContainer.findViewById(R.id.rotate_clockwise);
        LinearLayout rotateAntiClockwise = (LinearLayout) configContainer.findViewById(R.id.rotate_anit_clockwise);
        LinearLayout rotate180 = (LinearLayout) configContainer.findViewById(R.id.rotate_180);

        // Each rotation option passes its own fixed code to rotateVideo: mirror 9, flip 10,
        // clockwise 12, anticlockwise 13 and 180 degrees 14.
        rotateMirror.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.rotateVideo(9);
            }
        });
        rotateFlip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.rotateVideo(10);
            }
        });
        rotateClockwise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.rotateVideo(12);
            }
        });
        rotateAntiClockwise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.rotateVideo(13);
            }
        });
        rotate180.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.rotateVideo(14);
            }
        });
    }

    private void initAdaptiveViews() {
        adaptiveLayout = configContainer.findViewById(R.id.adaptive_layout);

        adaptiveOption = configContainer.findViewById(R.id.livepreview_body_adaptive);
        adaptiveOption.setOnClickListener(this);

        ImageView normalButton = (ImageView) configContainer.findViewById(R.id.livepreview_normal_btn);
        ImageView timeButton = (ImageView) configContainer.findViewById(R.id.livepreview_time_btn);
        ImageView smoothButton = (ImageView) configContainer.findViewById(R.id.livepreview_smooth_btn);
        // Mode values are not in listener order: normal sends 0, smooth sends 1 and time sends 2.
        normalButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setAdaptiveMode(0);
            }
        });
        timeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setAdaptiveMode(2);
            }
        });
        smoothButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setAdaptiveMode(1);
            }
        });
    }

    private void initSmoothViews() {
        smoothLayout = configContainer.findViewById(R.id.smooth_layout);

        smoothOption = configContainer.findViewById(R.id.livepreview_body_smooth);
        smoothOption.setOnClickListener(this);

        zoomButton = (ImageView) configContainer.findViewById(R.id.menu_ptz_zoom_s);
        focusButton = (ImageView) configContainer.findViewById(R.id.menu_focus_s);
        // Both buttons open the PTZ control view, zoom with integer_param 1 and focus with 2.
        zoomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 1);
                PlayHelper.startPlayerWithParams(PlayControlEvent.ACTION_ADD_PTZ_CONTROL_VIEW, bundle);
            }
        });
        focusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 2);
                PlayHelper.startPlayerWithParams(PlayControlEvent.ACTION_ADD_PTZ_CONTROL_VIEW, bundle);
            }
        });
    }

    private void initRainbrushViews() {
        rainbrushContainer = findViewById(R.id.center_rainbrush_container);

        ImageView rainbrushStartButton = (ImageView) rainbrushContainer.findViewById(R.id.rainbrush_start);
        ImageView rainbrushStopButton = (ImageView) rainbrushContainer.findViewById(R.id.rainbrush_stop);
        ImageView rainbrushOnceButton = (ImageView) rainbrushContainer.findViewById(R.id.rainbrush_once);
        timeSelect = (HorizontalselectedView) rainbrushContainer.findViewById(R.id.horizontal_time_select);

        rainbrushStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the selected label into seconds by stripping "s", so "12s" becomes 12; an
                // empty or null selection sends 0. Labels come from the list built at the end of
                // this method, so they parse as numbers. The stop and once buttons below repeat
                // this parse.
                int time = 0;
                if(!TextUtils.isEmpty(timeSelect.getSelectedString())){
                    time = Integer.valueOf(timeSelect.getSelectedString().replace("s", ""));
                }
                // Start, stop and once pass the codes 429, 430 and 428 to controlRainBrush,
                // together with the same parsed time.
                presenter.controlRainBrush(429, time);
            }
        });
        rainbrushStopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int time = 0;
                if(!TextUtils.isEmpty(timeSelect.getSelectedString())){
                    time = Integer.valueOf(timeSelect.getSelectedString().replace("s", ""));
                }
                presenter.controlRainBrush(430, time);
            }
        });
        rainbrushOnceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int time = 0;
                if(!TextUtils.isEmpty(timeSelect.getSelectedString())){
                    time = Integer.valueOf(timeSelect.getSelectedString().replace("s", ""));
                }
                presenter.controlRainBrush(428, time);
            }
        });

        // The label index equals its seconds value, so the choices run from 0s to 255s, 256
        // entries in all.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 256; i++) {
            list.add(i + "s");
        }
        timeSelect.setData(list);
    }

    private void initPirViews() {
        pirContainer = findViewById(R.id.center_pir_container);

        lightButton = (ImageView) pirContainer.findViewById(R.id.livepreview_light);
        soundButton = (ImageView) pirContainer.findViewById(R.id.livepreview_sound);
        lightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Light passes 0 and sound passes 1 to controlPir, both with true.
                presenter.controlPir(0, true);
            }
        });
        soundButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.controlPir(1, true);
            }
        });
    }

    /**
     * Shows the main panel and hides PTZ, flashlight and rain brush. Unlike
     * showCenterMode(CenterMode.main), it leaves configContainer and pirContainer as they are.
     */
    public void showMain() {
        mainContainer.setVisibility(VISIBLE);
        ptzContainer.setVisibility(GONE);
        flashlightContainer.setVisibility(GONE);
        rainbrushContainer.setVisibility(GONE);
    }

    /**
     * Also syncs the memory icon right away, so a null presenter throws at isMemoryOpen.
     */
    public void setPresenter(PlayPresenter2 presenter) {
        this.presenter = presenter;
        // The memory state is negated: when memory is open the argument is false, which selects
        // the memoryopen drawable; when it is closed, the closeall drawable is chosen.
        updateMemoryIcon(!this.presenter.isMemoryOpen());
    }

    /**
     * Hides every panel before showing the chosen one, so exactly one panel is visible afterwards.
     * A null modeType throws NullPointerException in the enum switch.
     */
    public void showCenterMode(CenterMode modeType) {
        mainContainer.setVisibility(GONE);
        ptzContainer.setVisibility(GONE);
        flashlightContainer.setVisibility(GONE);
        configContainer.setVisibility(GONE);
        rainbrushContainer.setVisibility(GONE);
        pirContainer.setVisibility(GONE);
        switch (modeType) {
            case main:
                mainContainer.setVisibility(VISIBLE);
                break;
            case ptz:
                ptzContainer.setVisibility(VISIBLE);
                break;
            case flash:
                flashlightContainer.setVisibility(VISIBLE);
                break;
            case config:
                configContainer.setVisibility(VISIBLE);
                break;
            case rainbrush:
                rainbrushContainer.setVisibility(VISIBLE);
                break;
            case pir:
                pirContainer.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * true selects the closeall drawable and false selects memoryopen; only the icon changes, not
     * the presenter's memory state.
     */
    public void updateMemoryIcon(boolean isOnСlick) {
        int resId = isOnСlick ? R.drawable.livepreview_body_closeall_n : R.drawable.livepreview_body_memoryopen_n;
        memorySwitchButton.setImageResource(resId);
    }

    /**
     * Disables playback and memory switch and dims them to half alpha; nothing in this class
     * enables them again.
     */
    public void disableMenus() {
        playbackButton.setEnabled(false);
        playbackButton.setAlpha(0.5f);
        memorySwitchButton.setEnabled(false);
        memorySwitchButton.setAlpha(0.5f);
    }

    /**
     * Changes only the icon; the talk state itself stays with the presenter.
     */
    public void setTalkState(boolean isOpen) {
        if (isOpen) {
            talkButton.setImageResource(R.drawable.menu_first_talkon);
        } else {
            talkButton.setImageResource(R.drawable.menu_first_talkoff);
        }
    }

    /**
     * Goes through showCenterMode, so the config and PIR panels are hidden as well, unlike with
     * showMain.
     */
    public void reset() {
        showCenterMode(CenterMode.main);
    }

    public void setRecordState(boolean isRecord) {
        // Recording is shown through the button's selected flag, which onClick never changes.
        recordButton.setSelected(isRecord);
    }

    /**
     * Handles only the views registered with this listener, meaning the main buttons and the four
     * config tabs. Capture and record pass INVALID_INDEX to the presenter.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.home_menu_playback == id) {
            presenter.openPlayback();
        } else if (R.id.home_menu_capture == id) {
            presenter.capture(PlayConstants.INVALID_INDEX);
        } else if (R.id.home_menu_record == id) {
            presenter.record(PlayConstants.INVALID_INDEX);
        } else if (R.id.menu_talk == id) {
            presenter.talk();
        } else if (R.id.home_memory_switch == id) {
            // Rapid repeat taps are dropped when ClickUtils.isFastDoubleClick reports one, so the
            // presenter is not toggled twice.
            if (!ClickUtils.isFastDoubleClick()) {
                presenter.switchMemory();
            }

        } else if (R.id.livepreview_body_smooth == id
                || R.id.livepreview_body_picture_flip == id
                || R.id.livepreview_body_imageadjustment == id
                || R.id.livepreview_body_adaptive == id) {
            // Tapping the tab that is already selected does nothing. Otherwise the selected flags
            // are swapped, any floating control view opened from the previous tab is removed, and
            // the matching layout is shown.
            if (v != selectedOption) {
                selectedOption.setSelected(false);
                v.setSelected(true);
                selectedOption = v;

                PlayHelper.stopPlayerByTag(PlayControlEvent.ACTION_REMOVE_CONTROL_VIEW);

                if (R.id.livepreview_body_smooth == id) {
                    smoothLayout.setVisibility(VISIBLE);
                    flipLayout.setVisibility(GONE);
                    imageAdjustLayout.setVisibility(GONE);
                    adaptiveLayout.setVisibility(GONE);
                } else if (R.id.livepreview_body_picture_flip == id) {
                    smoothLayout.setVisibility(GONE);
                    flipLayout.setVisibility(VISIBLE);
                    imageAdjustLayout.setVisibility(GONE);
                    adaptiveLayout.setVisibility(GONE);
                } else if (R.id.livepreview_body_imageadjustment == id) {
                    smoothLayout.setVisibility(GONE);
                    flipLayout.setVisibility(GONE);
                    imageAdjustLayout.setVisibility(VISIBLE);
                    adaptiveLayout.setVisibility(GONE);
                } else if (R.id.livepreview_body_adaptive == id) {
                    smoothLayout.setVisibility(GONE);
                    flipLayout.setVisibility(GONE);
                    imageAdjustLayout.setVisibility(GONE);
                    adaptiveLayout.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * On press, starts PTZ movement in the direction given by the touched arrow's id, using a
     * second argument of 0. On release or cancel, sends the unknow type with 1. Returning true
     * consumes every event, which is what keeps ACTION_UP arriving after ACTION_DOWN.
     */
    class PtzTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A view id that matches none of the four arrows still sends a press, with the
                    // unknow type.
                    PTZDispatcher.PtzOperationType type = PTZDispatcher.PtzOperationType.unknow;
                    int id = v.getId();
                    if (id == R.id.ptz_down) {
                        type = PTZDispatcher.PtzOperationType.down;
                    } else if (id == R.id.ptz_up) {
                        type = PTZDispatcher.PtzOperationType.up;
                    } else if (id == R.id.ptz_left) {
                        type = PTZDispatcher.PtzOperationType.left;
                    } else if (id == R.id.ptz_right) {
                        type = PTZDispatcher.PtzOperationType.right;
                    }
                    presenter.controlPtz(type, 0, false);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The release call does not depend on which arrow was held; every arrow sends
                    // the same unknow type with 1.
                    PTZDispatcher.PtzOperationType typeup = PTZDispatcher.PtzOperationType.unknow;
                    if (typeup == PTZDispatcher.PtzOperationType.unknow) {
                        presenter.controlPtz(typeup, 1, false);
                    }
                    break;
            }
            return true;
        }
    }
}
