/*
 * Builds a floating overlay of eight option panels for the live preview (split layout, stream,
 * zoom and focus, rotation, colour, network adaptation, favourite and preset) and turns taps on
 * their buttons into calls on a PlayPresenter2 or into PlayHelper player events. setMode opens one
 * panel at a time: every branch that shows a panel also hides the other seven. resetPanels, and
 * any click handled by onClick, close them all. The selection marks on the split and stream
 * buttons are read back from the presenter by updateSplitSelection and updateStreamSelection.
 * setPresenter must be called before any tap, and before setMode opens the split or stream panel,
 * because those paths dereference a presenter field that the constructors leave null.
 */
package com.mm.android.playphone.preview.camera.controlviews;


import com.mm.android.playmodule.R;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.control2.PlayControlEvent;
import com.mm.android.playmodule.dipatcher.StreamSwitcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter2;
import com.mm.android.playmodule.views.wheel.PtzWheelView;

/**
 * Acts as the shared click listener for the stream, zoom, rotate, colour and net-adapt buttons and
 * for six of the panel backgrounds; the split buttons and the preset controls use their own
 * anonymous listeners instead.
 */
public class PlayFloatView extends BaseView implements View.OnClickListener {

    /**
     * Root views of the eight panels. setMode and hideAllContainers change only their visibility,
     * so the buttons inside keep their listeners while hidden.
     */
    private View splitContainer;
    private View streamContainer;
    private View zoomContainer;
    private View rotateContainer;
    private View colorContainer;
    private View netadaptContainer;
    private View favContainer;
    private View presetContainer;

    private ImageView fourSplitBtn;
    private ImageView nineSplitBtn;
    private ImageView sixteenSplitBtn;

    /**
     * Their selected state is derived from the presenter's dispatch state in
     * updateStreamSelection, not kept here.
     */
    private View streamHdBtn;
    private View streamSdBtn;

    private ImageView zoomBtn;
    private ImageView focusBtn;

    private ImageView mirrorBtn;
    private ImageView rotate180Btn;
    private ImageView rotate90LeftBtn;
    private ImageView rotate90RightBtn;
    private ImageView rotate180RightBtn;

    ImageView brightnessBtn;
    ImageView contrastBtn;
    ImageView imageAdjustBtn;
    ImageView saturationBtn;
    ImageView defaultBtn;

    ImageView autoBtn;
    ImageView hdBtn;
    ImageView sdBtn;

    /**
     * Null until setPresenter runs; every click path and the selection updaters read it.
     */
    private PlayPresenter2 presenter;

    /**
     * Asks the presenter to select the given stream index, then closes the stream panel.
     */
    private void setStreamIndex(int streamIndex) {
        presenter.selectChannel(streamIndex);
        streamContainer.setVisibility(GONE);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout as children, which is what lets the
        // init methods below find their views; it must run before initChildViews.
        LayoutInflater.from(context).inflate(R.layout.play_preview_float_view, this);
        // Each init step caches one panel root. All eight must be set before setMode, resetPanels
        // or onClick run, or those methods hit a null field.
        initChildViews();
    }

    private void initChildViews() {
        initSplitViews();
        initStreamViews();
        initZoomViews();
        initRotateViews();
        initColorViews();
        initNetadaptViews();
        initFavViews();
        initPresetViews();
    }

    private void hideAllContainers() {
        splitContainer.setVisibility(GONE);
        streamContainer.setVisibility(GONE);
        zoomContainer.setVisibility(GONE);
        rotateContainer.setVisibility(GONE);
        colorContainer.setVisibility(GONE);
        netadaptContainer.setVisibility(GONE);
        favContainer.setVisibility(GONE);
        presetContainer.setVisibility(GONE);
    }

    private void initSplitViews() {
        // The split buttons bypass onClick: each one sets its mode, closes only the split panel
        // and sends the refresh-top-control event, leaving the other panels as they are.
        splitContainer = findViewById(R.id.float_split_container);
        fourSplitBtn = (ImageView) splitContainer.findViewById(R.id.livepreview_foursplit_btn);
        fourSplitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setSpliteMode(PlayHelper.SpliteMode.four);
                splitContainer.setVisibility(GONE);
                PlayHelper.stopPlayerByTag(PlayControlEvent.ACTION_REFRESH_TOP_CONTROL);
            }
        });
        nineSplitBtn = (ImageView) splitContainer.findViewById(R.id.livepreview_ninesplit_btn);
        nineSplitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setSpliteMode(PlayHelper.SpliteMode.nine);
                splitContainer.setVisibility(GONE);
                PlayHelper.stopPlayerByTag(PlayControlEvent.ACTION_REFRESH_TOP_CONTROL);
            }
        });
        sixteenSplitBtn = (ImageView) splitContainer.findViewById(R.id.livepreview_sixteensplit_btn);
        sixteenSplitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setSpliteMode(PlayHelper.SpliteMode.sixteen);
                splitContainer.setVisibility(GONE);
                PlayHelper.stopPlayerByTag(PlayControlEvent.ACTION_REFRESH_TOP_CONTROL);
            }
        });
        // A tap on the panel background reaches onClick, where no id branch matches, so it only
        // closes every panel and sends the refresh event.
        splitContainer.setOnClickListener(this);
    }

    private void initStreamViews() {
        streamContainer = findViewById(R.id.float_stream_container);
        streamHdBtn = streamContainer.findViewById(R.id.stream_hd);
        streamSdBtn = streamContainer.findViewById(R.id.stream_sd);
        // The edit buttons are kept in locals because nothing reads them after their listeners are
        // attached.
        View hdEditBtn = streamContainer.findViewById(R.id.stream_hd_edit);
        View sdEditBtn = streamContainer.findViewById(R.id.stream_sd_edit);

        streamHdBtn.setOnClickListener(this);
        streamSdBtn.setOnClickListener(this);
        hdEditBtn.setOnClickListener(this);
        sdEditBtn.setOnClickListener(this);
        streamContainer.setOnClickListener(this);

    }

    private void initZoomViews() {
        zoomContainer = findViewById(R.id.float_zoom_container);
        zoomContainer.setOnClickListener(this);
        // These lookups search this whole view rather than zoomContainer, so the ids must be
        // unique within the inflated layout for the right buttons to be found.
        zoomBtn = (ImageView) findViewById(R.id.horizontal_zoom);
        focusBtn = (ImageView) findViewById(R.id.horizontal_focusing);
        zoomBtn.setOnClickListener(this);
        focusBtn.setOnClickListener(this);
    }

    private void initRotateViews() {
        rotateContainer = findViewById(R.id.float_rotate_container);
        rotateContainer.setOnClickListener(this);
        mirrorBtn = (ImageView) findViewById(R.id.horizontal_mirror);
        rotate180Btn = (ImageView) findViewById(R.id.horizontal_rotate_180degress);
        rotate90LeftBtn = (ImageView) findViewById(R.id.horizontal_rotate_90left);
        rotate90RightBtn = (ImageView) findViewById(R.id.horizontal_rotate_90right);
        rotate180RightBtn = (ImageView) findViewById(R.id.horizontal_rotate_180right);
        mirrorBtn.setOnClickListener(this);
        rotate90LeftBtn.setOnClickListener(this);
        rotate180Btn.setOnClickListener(this);
        rotate90RightBtn.setOnClickListener(this);
        rotate180RightBtn.setOnClickListener(this);

    }

    private void initColorViews() {
        colorContainer = findViewById(R.id.float_color_container);
        colorContainer.setOnClickListener(this);
        brightnessBtn = (ImageView) findViewById(R.id.horizontal_brightness);
        contrastBtn = (ImageView) findViewById(R.id.horizontal_contrast);
        imageAdjustBtn = (ImageView) findViewById(R.id.horizontal_imageadjustment);
        saturationBtn = (ImageView) findViewById(R.id.horizontal_saturation);
        defaultBtn = (ImageView) findViewById(R.id.horizontal_default);
        brightnessBtn.setOnClickListener(this);
        contrastBtn.setOnClickListener(this);
        imageAdjustBtn.setOnClickListener(this);
        saturationBtn.setOnClickListener(this);
        defaultBtn.setOnClickListener(this);
    }

    private void initNetadaptViews() {
        netadaptContainer = findViewById(R.id.float_netadapt_container);
        netadaptContainer.setOnClickListener(this);
        autoBtn = (ImageView) findViewById(R.id.horizontal_auto);
        sdBtn = (ImageView) findViewById(R.id.horizontal_sd);
        hdBtn = (ImageView) findViewById(R.id.horizontal_hd);
        autoBtn.setOnClickListener(this);
        sdBtn.setOnClickListener(this);
        hdBtn.setOnClickListener(this);
    }

    private void initFavViews() {
        // The favourite panel gets no listeners here; it only takes part in the visibility
        // switching.
        favContainer = findViewById(R.id.float_fav_container);
    }

    private void initPresetViews() {
        presetContainer = findViewById(R.id.float_preset_container);
        // The back control closes only the preset panel.
        presetContainer.findViewById(R.id.back_cloud_hor).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presetContainer.setVisibility(GONE);
            }
        });
        final View presetOperateContainer = presetContainer.findViewById(R.id.ptz_view_id_hor);
        // The wheel is built over the operate container, and its direction is read when confirm is
        // tapped, so the command uses whatever direction the wheel holds at that moment.
        final PtzWheelView ptzWheel = new PtzWheelView(getContext(), presetOperateContainer);

        presetOperateContainer.findViewById(R.id.conform_hor).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the fixed values 10 and 0 with the wheel direction; the cast to byte keeps
                // only the low eight bits of that direction.
                presenter.sendPtzCommand(10, (byte) 0, (byte) ptzWheel.getDirection());
            }
        });
    }

    /**
     * Exactly one of the two stream buttons ends up selected: the SD button when the dispatch
     * state equals mainStream, and the HD button for any other state. This matches onClick, which
     * maps SD to mainStream.
     */
    public void updateStreamSelection() {

        if (presenter.getDispatchState() == StreamSwitcher.mainStream) {
            streamSdBtn.setSelected(true);
            streamHdBtn.setSelected(false);
        } else {
            streamSdBtn.setSelected(false);
            streamHdBtn.setSelected(true);
        }
    }

    /**
     * Names the panel that setMode should toggle, one value per panel container.
     */
    public enum FloatMode {
        split, stream, zoom, rotate, color, netadapt, fav, preset
    }

    public void setPresenter(PlayPresenter2 presenter) {
        this.presenter = presenter;
    }

    public PlayFloatView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PlayFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }



    public PlayFloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Toggles the requested panel. If it is GONE, it becomes visible, the other seven are hidden
     * and, for split or stream, the selection marks are refreshed; otherwise it is hidden. For
     * example, calling setMode(split) twice opens the split panel and then closes it. A panel that
     * is INVISIBLE rather than GONE counts as open and is hidden. A null mode throws
     * NullPointerException at the switch.
     */
    public void setMode(FloatMode mode) {
        switch (mode) {
            case split:
                if (splitContainer.getVisibility() == GONE) {
                    splitContainer.setVisibility(VISIBLE);

                    streamContainer.setVisibility(GONE);
                    zoomContainer.setVisibility(GONE);
                    rotateContainer.setVisibility(GONE);
                    colorContainer.setVisibility(GONE);
                    netadaptContainer.setVisibility(GONE);
                    favContainer.setVisibility(GONE);
                    presetContainer.setVisibility(GONE);
                    // Refreshes the marks each time the panel opens, so they reflect a split mode
                    // that was changed elsewhere.
                    updateSplitSelection();
                } else {
                    splitContainer.setVisibility(GONE);
                }

                break;

            case stream:
                if (streamContainer.getVisibility() == GONE) {
                    streamContainer.setVisibility(VISIBLE);

                    splitContainer.setVisibility(GONE);
                    zoomContainer.setVisibility(GONE);
                    rotateContainer.setVisibility(GONE);
                    colorContainer.setVisibility(GONE);
                    netadaptContainer.setVisibility(GONE);
                    favContainer.setVisibility(GONE);
                    presetContainer.setVisibility(GONE);
                    updateStreamSelection();
                } else {
                    streamContainer.setVisibility(GONE);
                }

                break;

            case zoom:
                if (zoomContainer.getVisibility() == GONE) {
                    zoomContainer.setVisibility(VISIBLE);

                    splitContainer.setVisibility(GONE);
                    streamContainer.setVisibility(GONE);
                    rotateContainer.setVisibility(GONE);
                    colorContainer.setVisibility(GONE);
                    netadaptContainer.setVisibility(GONE);
                    favContainer.setVisibility(GONE);
                    presetContainer.setVisibility(GONE);
                } else {
                    zoomContainer.setVisibility(GONE);
                }

                break;

            case rotate:
                if (rotateContainer.getVisibility() == GONE) {
                    rotateContainer.setVisibility(VISIBLE);

                    splitContainer.setVisibility(GONE);
                    streamContainer.setVisibility(GONE);
                    zoomContainer.setVisibility(GONE);
                    colorContainer.setVisibility(GONE);
                    netadaptContainer.setVisibility(GONE);
                    favContainer.setVisibility(GONE);
                    presetContainer.setVisibility(GONE);
                } else {
                    rotateContainer.setVisibility(GONE);
                }

                break;

            case color:
                if (colorContainer.getVisibility() == GONE) {
                    colorContainer.setVisibility(VISIBLE);

                    splitContainer.setVisibility(GONE);
                    streamContainer.setVisibility(GONE);
                    zoomContainer.setVisibility(GONE);
                    rotateContainer.setVisibility(GONE);
                    netadaptContainer.setVisibility(GONE);
                    favContainer.setVisibility(GONE);
                    presetContainer.setVisibility(GONE);
                } else {
                    colorContainer.setVisibility(GONE);
                }

                break;

            case netadapt:
                if (netadaptContainer.getVisibility() == GONE) {
                    netadaptContainer.setVisibility(VISIBLE);

                    splitContainer.setVisibility(GONE);
                    streamContainer.setVisibility(GONE);
                    zoomContainer.setVisibility(GONE);
                    rotateContainer.setVisibility(GONE);
                    colorContainer.setVisibility(GONE);
                    favContainer.setVisibility(GONE);
                    presetContainer.setVisibility(GONE);
                } else {
                    netadaptContainer.setVisibility(GONE);
                }
                break;
            case fav:
                break;
            case preset:
                if (presetContainer.getVisibility() == GONE) {
                    presetContainer.setVisibility(VISIBLE);

                    splitContainer.setVisibility(GONE);
                    streamContainer.setVisibility(GONE);
                    zoomContainer.setVisibility(GONE);
                    rotateContainer.setVisibility(GONE);
                    colorContainer.setVisibility(GONE);
                    netadaptContainer.setVisibility(GONE);
                    favContainer.setVisibility(GONE);
                } else {
                    presetContainer.setVisibility(GONE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Marks exactly one of the three split buttons to match the presenter's current mode; any
     * other mode value leaves the marks unchanged, and a null mode throws at the switch.
     */
    public void updateSplitSelection() {
        PlayHelper.SpliteMode mode = presenter.getSpliteMode();
        switch (mode) {
            case four:
                fourSplitBtn.setSelected(true);
                nineSplitBtn.setSelected(false);
                sixteenSplitBtn.setSelected(false);
                break;

            case nine:
                fourSplitBtn.setSelected(false);
                nineSplitBtn.setSelected(true);
                sixteenSplitBtn.setSelected(false);
                break;

            case sixteen:
                fourSplitBtn.setSelected(false);
                nineSplitBtn.setSelected(false);
                sixteenSplitBtn.setSelected(true);
                break;

            default:
                break;

        }

    }

    /**
     * Closes every panel without touching the presenter or sending events, so it works even before
     * setPresenter.
     */
    public void resetPanels() {
        hideAllContainers();
    }

    @Override
    public void onClick(View v) {
        // Every click first closes all panels and sends the refresh-top-control event, and only
        // then dispatches on the id. For example, a tap on horizontal_contrast closes the panel,
        // puts 5 under "integer_param" and starts the child-control event.
        int id = v.getId();
        hideAllContainers();
        PlayHelper.stopPlayerByTag(PlayControlEvent.ACTION_REFRESH_TOP_CONTROL);
        // SD selects mainStream and HD selects subStream; the marks are then recomputed from the
        // presenter rather than set directly.
        if (id == R.id.stream_hd || id == R.id.stream_sd) {
            if (id == R.id.stream_sd) {
                setStreamIndex(StreamSwitcher.mainStream);
            } else {
                setStreamIndex(StreamSwitcher.subStream);
            }
            updateStreamSelection();

        } else if (id == R.id.stream_hd_edit || id == R.id.stream_sd_edit) {
            // The edit buttons pass the same SD/HD mapping to setRtStream and leave the selection
            // marks untouched.
            if (id == R.id.stream_sd_edit) {
                presenter.setRtStream(StreamSwitcher.mainStream);
            } else {
                presenter.setRtStream(StreamSwitcher.subStream);
            }

        } else if (id == R.id.horizontal_brightness || id == R.id.horizontal_saturation || id == R.id.horizontal_contrast
                || id == R.id.horizontal_imageadjustment || id == R.id.horizontal_focusing || id == R.id.horizontal_zoom) {
            // The colour, zoom and focus buttons share one path: an operation code is chosen from
            // the id and sent in a Bundle. The initial 1 is also the code that zoom sets
            // explicitly.
            Bundle params = new Bundle();
            int opeCode = 1;
            if (id == R.id.horizontal_brightness) {
                opeCode = 4;
            } else if (id == R.id.horizontal_saturation) {
                opeCode = 7;
            } else if (id == R.id.horizontal_contrast) {
                opeCode = 5;
            } else if (id == R.id.horizontal_imageadjustment) {
                opeCode = 6;
            } else if (id == R.id.horizontal_focusing) {
                opeCode = 2;
            } else if (id == R.id.horizontal_zoom) {
                opeCode = 1;
            }

            params.putInt("integer_param", opeCode);
            PlayHelper.startPlayerWithParams(PlayControlEvent.ACTION_ADD_PREVIEW_CHILD_CONTROL, params);
            // Marks the tapped button selected even though its panel has just been hidden; nothing
            // in this view clears the mark.
            v.setSelected(true);
        } else if (id == R.id.horizontal_default) {
            // Resets the image through applyControlState with the fixed code 8 and true.
            presenter.applyControlState(8, true);
        } else if (R.id.horizontal_mirror == id) {
            // Each rotate or mirror button passes its own fixed code to applyImageTransform; the
            // codes are not derived from anything else.
            presenter.applyImageTransform(9);
        } else if (R.id.horizontal_rotate_180degress == id) {
            presenter.applyImageTransform(10);
        } else if (R.id.horizontal_rotate_90left == id) {
            presenter.applyImageTransform(13);
        } else if (R.id.horizontal_rotate_90right == id) {
            presenter.applyImageTransform(12);
        } else if (R.id.horizontal_rotate_180right == id) {
            presenter.applyImageTransform(14);
        } else if (R.id.horizontal_auto == id) {
            // The net-adapt buttons pass 0, 1 and 2 for auto, SD and HD respectively.
            presenter.setNetAdapt(0);
        } else if (R.id.horizontal_sd == id) {
            presenter.setNetAdapt(1);
        } else if (R.id.horizontal_hd == id) {
            presenter.setNetAdapt(2);
        }

    }

}
