/*
 * Shows one live video window with one of two grid editors laid over it, for choosing which cells
 * the camera watches, and then either saves the grid or returns it to the caller. newInstance
 * packs the channel id, a detect-type flag and, depending on that flag, a motion config or region
 * info into the fragment arguments. registerActionReceiver passes those arguments to the
 * presenter, which then calls back into updateData, setRecording and setSoundEnabled on this view.
 * The NewMotionAreaView editor is saved through the presenter, while the MotionAreaView grid is
 * handed back to the calling activity as a result intent. Stream status codes arriving in
 * setWindowStatus show or hide the grid overlays while the video plays.
 */
package com.mm.android.playmodule.p_areadetect;


import com.mm.android.playmodule.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.mvp.contract.area.IMotionDetectPresenter;
import com.mm.android.playmodule.mvp.contract.area.IMotionDetectView;
import com.mm.android.playmodule.mvp.presenter.MotionDetectPresenter;
import com.mm.android.playmodule.views.CustomHScrollView;
import com.mm.android.playmodule.views.CustomScrollView;
import com.mm.android.playmodule.views.MotionAreaView;
import com.mm.android.playmodule.views.NewMotionAreaView;

import java.util.List;

/**
 * Generic only so that the base class can hold the presenter as T; the presenter is always a
 * MotionDetectPresenter, cast to T in initData.
 */
public class DetectAreaFragment<T extends IMotionDetectPresenter> extends BasePlayFragment<T>
        implements View.OnClickListener, IMotionDetectView, NewMotionAreaView.OnMotionAreaChangedListener {
    private CustomHScrollView hScrollView;
    private CustomScrollView motionVScroll;
    private FrameLayout windowParent;
    private MotionAreaView motionAreaView;
    private View motionMenu;
    private ImageView editButton;
    private ImageView deleteButton;
    private ImageView dragButton;
    private View newMotionMenu;
    private ImageView clearButton;
    private ImageView reverseButton;
    private ImageView eraserButton;
    private NewMotionAreaView newMotionAreaView;
    private ImageButton saveButton;
    private ImageButton backButton;
    private int screenWidth;
    private int screenHeight;
    /**
     * Set to false by the first onStart, so that only later starts reselect window 0.
     */
    private boolean firstStart = true;

    /**
     * The flag is chosen in priority order: new-area beats a non-null motionDetect, which beats
     * regionInfo. In new-area mode neither config is stored. If the flag is false and motionDetect
     * is null, the region type is stored with regionInfo as given, even when that is null.
     */
    public static DetectAreaFragment newInstance(CFG_MOTION_INFO motionDetect, int id, RegionInfo regionInfo, boolean isFromNewAreaDetect) {
        Bundle args = new Bundle();
        args.putInt("channel_id", id);
        if (isFromNewAreaDetect) {
            args.putSerializable("integer_param", PlayConstants.DETECT_TYPE_NEW_AREA);
        } else if (motionDetect != null) {
            args.putSerializable("motionDetect", motionDetect);
            args.putSerializable("integer_param", PlayConstants.DETECT_TYPE_MOTION);
        } else {
            args.putSerializable("regionInfo", regionInfo);
            args.putSerializable("integer_param", PlayConstants.DETECT_TYPE_REGION);
        }
        DetectAreaFragment fragment = new DetectAreaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detect_area_view, container, false);
        return view;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        motionVScroll = (CustomScrollView) view.findViewById(R.id.motion_vScroll);
        hScrollView = (CustomHScrollView) view.findViewById(R.id.motion_hScroll);
        windowParent = (FrameLayout) view.findViewById(R.id.motion_window_parent);
        motionAreaView = (MotionAreaView) view.findViewById(R.id.motion_areaView);
        // The old editor gets both scroll containers and the play window; in drag mode, onClick
        // turns scrolling on and off on these same two containers.
        motionAreaView.setScrollViews(motionVScroll, hScrollView);
        motionAreaView.setPlayView(playWindow);

        motionMenu = view.findViewById(R.id.motion_menu);
        editButton = (ImageView) view.findViewById(R.id.motion_edit);
        // The edit tool starts highlighted. setMode is not called here, so the area view keeps its
        // own starting mode until a tool is tapped.
        editButton.setSelected(true);
        editButton.setOnClickListener(this);
        deleteButton = (ImageView) view.findViewById(R.id.motion_delete);
        deleteButton.setOnClickListener(this);
        dragButton = (ImageView) view.findViewById(R.id.motion_drag);
        dragButton.setOnClickListener(this);

        newMotionAreaView = (NewMotionAreaView) view.findViewById(R.id.new_motion_areaView);
        newMotionAreaView.setDraggingAnimation(false);
        newMotionAreaView.setMotionAreaChangedListener(this);
        newMotionMenu = view.findViewById(R.id.new_motion_menu);
        clearButton = (ImageView) view.findViewById(R.id.motion_clear);
        reverseButton = (ImageView) view.findViewById(R.id.motion_reverse);
        eraserButton = (ImageView) view.findViewById(R.id.motion_eraser);
        saveButton = (ImageButton) view.findViewById(R.id.motion_area_setting_save_btn);
        backButton = (ImageButton) view.findViewById(R.id.motion_area_setting_back_btn);
        clearButton.setOnClickListener(this);
        reverseButton.setOnClickListener(this);
        eraserButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Runs 10 ms later, outside initViews. It sets all six stacked layers, from the scroll
        // containers down to both grid overlays, to the full display size, so the overlays cover
        // exactly the same area as the video.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Display d = getActivity().getWindowManager().getDefaultDisplay();
                int width = d.getWidth();
                screenWidth = width;
                screenHeight = d.getHeight();
                motionVScroll.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
                hScrollView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));
                windowParent.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));
                playWindow.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));
                motionAreaView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));
                newMotionAreaView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));
            }
        }, 10L);
    }

    @Override
    protected void initData() { //初始化presenter
        // Unchecked cast of the concrete presenter to T; this view passes itself in as the
        // callback target.
        this.presenter = (T) new MotionDetectPresenter<>(this);
    }

    @Override
    protected void initViews22(View view) {
        // Binds the single play window to the presenter and forces single-window mode, because the
        // screen shows only one video.
        presenter.bindWindow(1, 1, playWindow);
        presenter.setSingleWindowMode(true);
    }

    @Override
    protected void registerActionReceiver() {
        // Hands over the arguments built in newInstance; the presenter reads the type flag and
        // data from them.
        this.presenter.handleBundle(getArguments());
    }

    @Override
    protected void stopPlay() {
        this.presenter.release();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();

        if (vid == R.id.motion_area_setting_back_btn) {
            handleBackAction();
        } else if (vid == R.id.motion_area_setting_save_btn) {
            // Only new-area mode saves through the presenter. In the other modes, save behaves
            // like back and returns the current grid as the activity result.
            if (presenter.isNewAreaDetect()) {
                presenter.saveAreas();
            } else {
                handleBackAction();
            }
        } else if (vid == R.id.title_left_image) {
        } else if (vid == R.id.motion_clear) {
            showClearDialog();
        } else if (vid == R.id.motion_reverse) {
            newMotionAreaView.invertSelection();
        } else if (vid == R.id.motion_eraser) {
            // Flips the eraser toggle, and the new selected state picks the editor mode at once.
            v.setSelected(!v.isSelected());
            // 1 erases cells, 0 adds them
            newMotionAreaView.setMode(v.isSelected() ? 1 : 0);
        } else if (vid == R.id.motion_delete) {
            // Old-editor tools: delete is mode 1, edit is mode 0, drag is mode 2. Both scroll
            // containers are enabled only in drag mode and locked in the other two.
            motionAreaView.setMode(1);
            deleteButton.setSelected(true);
            editButton.setSelected(false);
            dragButton.setSelected(false);

            motionVScroll.setScrollEnable(false);
            hScrollView.setScrollEnable(false);
        } else if (vid == R.id.motion_edit) {
            motionAreaView.setMode(0);
            deleteButton.setSelected(false);
            editButton.setSelected(true);
            dragButton.setSelected(false);

            motionVScroll.setScrollEnable(false);
            hScrollView.setScrollEnable(false);
        } else if (vid == R.id.motion_drag) {
            motionAreaView.setMode(2);
            deleteButton.setSelected(false);
            editButton.setSelected(false);
            dragButton.setSelected(true);

            motionVScroll.setScrollEnable(true);
            hScrollView.setScrollEnable(true);
        }
    }

    private void setSaveButtonVisible(boolean visible) {
        ClickUtils.setVisible(visible, saveButton);
    }

    @Override
    public void onAreasChanged(byte[][] data) {
        setSaveButtonVisible(true);
    }

    @Override
    public void updateData(byte[][] data, boolean isEnable) {
        if (presenter.isNewAreaDetect()) {
            // New-area grids take their dimensions from the array itself: the outer length, then
            // the length of row 0, so data must have at least one row. The old editor instead asks
            // the presenter for its size.
            newMotionAreaView.setGridSize(data.length, data[0].length);
            newMotionAreaView.setAreas(data);
            // When detection is disabled, the overlay and its tools stay hidden.
            setAreaViewsHidden(!isEnable);
        } else {
            motionAreaView.setGridSize(presenter.getGridSize()[0], presenter.getGridSize()[1]);
            motionAreaView.setAreas(data);
        }
    }

    @Override
    public void setSoundEnabled(boolean clickable) {
        // Despite the method name, this enables or disables clicks on the three new-area edit
        // tools only.
        ClickUtils.setClickable(clickable, clearButton, reverseButton, eraserButton);
    }

    @Override
    public void setRecording(boolean isErase) {
        // true selects the new-area menu and hides the whole old editor. The new overlay itself is
        // not made visible here; updateData and setWindowStatus control that through
        // setAreaViewsHidden.
        if (isErase) {
            newMotionMenu.setVisibility(View.VISIBLE);
            motionMenu.setVisibility(View.GONE);
            motionAreaView.setVisibility(View.GONE);
        } else {
            newMotionMenu.setVisibility(View.GONE);
            newMotionAreaView.setVisibility(View.GONE);
            motionMenu.setVisibility(View.VISIBLE);
            motionAreaView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setWindowStatus(int windowId, int streamType) {
        super.setWindowStatus(windowId, streamType);
        // Reacts to three groups of status codes. 1004 records the window as selected and playing.
        // 1000 reveals the new-area overlay, but only while detection is enabled. 1001 and 1003
        // hide it. Any other code changes nothing beyond the base class.
        switch (streamType) {
            case 1004:
                presenter.setSelectedWindow(windowId);
                // Window info may be missing for this id, so it is checked before being marked as
                // playing.
                if (presenter.getWindowInfo(windowId) != null) {
                    presenter.getWindowInfo(windowId).setPlaying(true);
                }
                break;
            case 1000:
                if (presenter.isNewAreaDetect() && presenter.isDetectEnable()) {
                    setAreaViewsHidden(false);
                }
                break;
            case 1001:
            case 1003:
                if (presenter.isNewAreaDetect()) {
                    setAreaViewsHidden(true);
                }
                break;
        }
    }

    @Override
    public void onWindowClick(int windowId, WindowOperationDispatcher.WinClickType operation) {
        super.onWindowClick(windowId, operation);
        // After a refresh tap, window 0 is selected again through the presenter.
        if (operation == WindowOperationDispatcher.WinClickType.refresh) {
            this.presenter.selectWindow(0);
        }
    }

    @Override
    public void setWindowLabels(List<Integer> channels, String pollInterval) {

    }

        public void onViewRefresh() {

    }

    private void showClearDialog() {
        // Confirm wipes the new editor's selection on the UI thread; cancel only closes the
        // dialog. setCancelable(false) means one of the two buttons has to be chosen.
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.motion_area_clear_tip)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                newMotionAreaView.clearSelection();
                            }
                        });
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void showNotSavedDialog() {
        // Confirm leaves the screen without saving by finishing the activity; cancel keeps the
        // unsaved edits.
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.motion_area_not_saved_tip)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stop();
                            }
                        });
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public boolean shouldKeepAlive() {
        // handleBackAction returns true on every path, so the super call is never reached. This
        // method always starts the back flow and reports true.
        return handleBackAction() || super.shouldKeepAlive();
    }

    /**
     * Returns true on every path. The new-area path may only show a dialog, and the activity
     * finishes later if the user confirms.
     */
    private boolean handleBackAction() {
        Intent intent = null;
        // In new-area mode leaving with unsaved changes asks first; in the other modes the current
        // grid is always returned with Activity.RESULT_OK.
        if (presenter.isNewAreaDetect()) {
            if (presenter.isAreaChanged()) {
                showNotSavedDialog();
            } else {
                stop();
            }
        } else {
            // The old editor's grid is turned into the result intent by the presenter and set
            // before finishing, so the caller receives it.
            byte[][] regionInfo = motionAreaView.getAreas();
            intent = presenter.buildResultIntent(regionInfo);
            getActivity().setResult(Activity.RESULT_OK, intent);
            stop();
        }
        return true;
    }

    @Override
    public void stop() {
        // Does nothing once the fragment is detached. The exit animation is set right after finish
        // so that it applies to this activity's close.
        if (getActivity() != null) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
        }
    }

    @Override
    public byte[][] getData() {
        // Returns the grid from whichever editor matches the current mode.
        if (presenter.isNewAreaDetect()) {
            return newMotionAreaView.getAreas();
        } else {
            return motionAreaView.getAreas();
        }
    }

    /**
     * In new-area mode, the save button and the three tools are shown or hidden together with the
     * overlay. In old mode, only the overlay is affected.
     */
    public void setAreaViewsHidden(boolean hidden) {
        int visibility = hidden ? View.GONE : View.VISIBLE;
        if (presenter.isNewAreaDetect()) {
            newMotionAreaView.setVisibility(visibility);
            ClickUtils.setVisibility(visibility, saveButton, clearButton, reverseButton, eraserButton);
        } else {
            motionAreaView.setVisibility(visibility);
        }
    }

    @Override
    public void onStart() {
        // The first start is skipped. On every later start, selecting window 0 is posted to the
        // handler, so it runs after super.onStart has returned.
        if (firstStart) {
            firstStart = false;
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    presenter.selectWindow(0);
                }
            });
        }
        super.onStart();
    }
}
