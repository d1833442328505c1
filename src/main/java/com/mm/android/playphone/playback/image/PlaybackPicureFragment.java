/*
 * Shows picture playback with one large source frame and three smaller gesture windows, sized from
 * the screen, plus a portrait and a landscape bottom control bar that get the same updates.
 * initData creates the presenter, initViews builds and sizes the views from display metrics, and
 * initEvents passes the fragment arguments to the presenter. The presenter then drives the screen
 * through the view callbacks, several of which post their work to the UI thread. The presenter's
 * window index is shared state: value i + 1 selects gesture window i, and 0 selects none of them.
 * halfWidth and halfHeight are computed on each orientation pass and read by setSnapshotCount when
 * it resizes the frames.
 */
package com.mm.android.playphone.playback.image;


import com.mm.android.playmodule.R;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.ImageAnimUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.SnapshotContracts;
import com.mm.android.playmodule.mvp.presenter.PlaybackPicturePresenter;
import com.mm.android.playmodule.views.GestureImageView;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playphone.playback.image.controlviews.PicPBBottomControlView;
import com.mm.android.playphone.playback.image.controlviews.land.PicPBBottomControlViewHor;
import com.mm.android.session.ProviderLocator;

import java.util.ArrayList;

/**
 * T is bound to PlaybackPicturePresenter, and initData fills it by casting a new
 * PlaybackPicturePresenter, so a subclass with a narrower T would fail that cast.
 */
public class PlaybackPicureFragment<T extends PlaybackPicturePresenter> extends BaseMvpFragment<T> implements View.OnClickListener, CommonTitle.OnTitleClickListener, SnapshotContracts.SnapshotPresenter, GestureImageView.OnGestureClickListener {

    private LinearLayout sourceParent;
    private ImageView sourceImage;
    private GestureImageView sourceGestureImage;
    /**
     * Slot i pairs with gestureImages[i] and with presenter window index i + 1; both arrays are
     * filled in initSourceViews.
     */
    private LinearLayout[] gestureParents = new LinearLayout[3];
    private GestureImageView[] gestureImages = new GestureImageView[3];
    private TextView smartPicText;
    private PopWindowFactory popWindowFactory;
    private CommonTitle title;
    PicPBBottomControlView bottomControlView;
    PicPBBottomControlViewHor landBottomControlView;
    boolean isPortrait;
    /**
     * Stay zero until registerActionReceiver runs, so any frame sized before then gets zero width
     * and height and is resized on the later pass.
     */
    private int halfWidth, halfHeight;
    private CornerRectImageView snapPicture;

    /**
     * Read from the "fromIndex" argument. It controls the title's visibility, its right icon and
     * whether Back finishes the activity or pops the fragment back stack.
     */
    private boolean isFromIndex;

    /**
     * Parallel to gestureIds by index, so entry i of each array belongs to the same gesture
     * window.
     */
    private static final int[] gestureParentIds = new int[]{R.id.gesture1_parent, R.id.gesture2_parent, R.id.gesture3_parent};
    private static final int[] gestureIds = new int[]{R.id.gesture1, R.id.gesture2, R.id.gesture3};

    /**
     * With a null bundle no arguments are set, so isFromIndex stays false and initEvents returns
     * before the presenter sees any bundle.
     */
    public static PlaybackPicureFragment newInstance(Bundle bundle) {
        PlaybackPicureFragment fragment = new PlaybackPicureFragment();
        if (bundle != null)
            fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * view is matched against the image views when isImage is true and against their parent
     * layouts otherwise. A match moves the highlight from the old window to the new one and stores
     * the new index i + 1.
     */
    private void selectGesture(View view, boolean isImage) {
        for (int i = 0; i < 3; i++) {
            View chooseView = gestureImages[i];
            if (!isImage) {
                chooseView = gestureParents[i];
            }
            // Tapping the window that is already selected does nothing, which keeps its highlight
            // in place.
            if (view == chooseView && presenter.getWindowIndex() != i + 1) {
                gestureParents[i].setBackgroundResource(R.drawable.livepreview_body_videobg_h);
                // Index 0 belongs to no gesture window. In that case only an image tap clears the
                // source frame's highlight; a parent tap leaves it as it is.
                if (presenter.getWindowIndex() != 0)
                    gestureParents[presenter.getWindowIndex() - 1].setBackgroundResource(R.drawable.livepreview_body_videobg_n);
                else if (isImage)
                    sourceParent.setBackgroundResource(R.drawable.livepreview_body_videobg_n);
                presenter.setWindowIndex(i + 1);
            }
        }
        // In landscape, any tap re-shows the overlay controls, even when the selection did not
        // change.
        if (!isPortrait)
            landBottomControlView.showControls();
    }

    private void initTitle(View view) {
        title = (CommonTitle) view.findViewById(R.id.title);
        int backId = R.drawable.title_btn_back;
        // A right icon id of 0 is passed when the screen is not opened from the index.
        int otherId = isFromIndex ? R.drawable.title_dev_list_btn : 0;
        title.initView(backId, otherId, R.string.fun_pic_playback);
        title.setVisibleRight(View.VISIBLE);
        title.setOnTitleClickListener(this);
        title.setVisibility(isFromIndex ? View.VISIBLE : View.GONE);
    }

    /**
     * Both bars share the presenter, the pop-window factory and the root view that anchors their
     * time pop-ups. popWindowFactory must already exist, so initViews creates it before calling
     * this method.
     */
    private void initBottomControls(View view) {
        View root = view.findViewById(R.id.root);
        bottomControlView = (PicPBBottomControlView) view.findViewById(R.id.bottom_control_view);
        bottomControlView.setPresenter(presenter);
        bottomControlView.initTimePopWindow(getActivity(), popWindowFactory, root);

        landBottomControlView = (PicPBBottomControlViewHor) view.findViewById(R.id.land_bottom_control_view);
        landBottomControlView.setPresenter(presenter);
        landBottomControlView.initTimePopWindow(getActivity(), popWindowFactory, root);
    }

    /**
     * Only one of the two source views is visible at a time: the gesture view once a picture is
     * shown, the plain image for placeholder icons.
     */
    private void switchSourceImage(boolean isGesture) {
        if (isGesture) {
            sourceGestureImage.setVisibility(View.VISIBLE);
            sourceImage.setVisibility(View.GONE);
        } else {
            sourceGestureImage.setVisibility(View.GONE);
            sourceImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recomputes the layout for the current isPortrait value. It sets the fullscreen flag, the
     * visible control bar and the title, then resizes every frame. It runs once from initViews and
     * again on each orientation change.
     */
    private void registerActionReceiver() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        if (getResources() != null) {
            if (isPortrait) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // space left after the title, control bar and menu
                int surfaceHeight = screenHeight - getResources().getDimensionPixelOffset(R.dimen.common_title_height)
                        - getResources().getDimensionPixelOffset(R.dimen.playback_controlbar_height)
                        - getResources().getDimensionPixelOffset(R.dimen.common_menu_height);
                halfWidth = screenWidth / 2;
                // With the numbers above, 1420 > 1080, so halfHeight = 540 - 50 = 490. A shorter
                // surface, such as 900, gives 900 / 2 - 50 = 400 instead.
                halfHeight = (surfaceHeight > screenWidth ? (halfWidth - 50) : ((surfaceHeight / 2) - 50));
                landBottomControlView.setVisibility(View.GONE);
                bottomControlView.setVisibility(View.VISIBLE);
                title.setVisibility(isFromIndex ? View.VISIBLE : View.GONE);
            } else {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // In landscape the full screen is split evenly; on 1920x1080 this gives halfWidth
                // 960 and halfHeight 540.
                halfHeight = screenHeight / 2;
                halfWidth = screenWidth / 2;
                landBottomControlView.setVisibility(View.VISIBLE);
                bottomControlView.setVisibility(View.GONE);
                // resetLayout is called only on the landscape path, each time the landscape bar is
                // shown again.
                landBottomControlView.resetLayout();
                title.setVisibility(View.GONE);
            }
        }
        // -1 resizes the source frame, then 0 to 2 resize each gesture window, all with the new
        // halves.
        for (int i = -1; i < 3; i++) {
            setSnapshotCount(i);
        }
    }

    private void initSnapPicture(View view) {
        snapPicture = (CornerRectImageView) view.findViewById(R.id.snap_picture);
        snapPicture.setVisibility(View.INVISIBLE);
        // Returning true consumes every touch event, so nothing else on this view reacts to it.
        // Only ACTION_DOWN opens the local file list, after stopping any running animations and
        // restoring full alpha.
        snapPicture.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ImageAnimUtils.cancelAnimations();
                    snapPicture.setAlpha(1f);
                    ProviderLocator.getCompatibleProvider().openLocalFiles(getActivity(), false);
                }
                return true;
            }
        });
    }

    private void initSourceViews(View view) {
        sourceParent = (LinearLayout) view.findViewById(R.id.source_parent);
        sourceParent.setBackgroundResource(R.drawable.livepreview_body_videobg_n);
        sourceImage = (ImageView) view.findViewById(R.id.source);
        sourceImage.setOnClickListener(this);
        // Push device types start with an empty source image instead of a placeholder.
        if (presenter.getDeviceType().equals(PlayHelper.PlayDeviceType.alarmbox_push) || presenter.getDeviceType().equals(PlayHelper.PlayDeviceType.common_push))
            sourceImage.setImageBitmap(null);

        sourceGestureImage = (GestureImageView) view.findViewById(R.id.source_img);
        sourceGestureImage.setOnGestureClickListener(this);
        RelativeLayout smartpic_text_back = (RelativeLayout) view.findViewById(R.id.smartpic_text_back);
        smartPicText = (TextView) smartpic_text_back.findViewById(R.id.smartpic_text);

        for (int i = 0; i < 3; i++) {
            gestureParents[i] = (LinearLayout) view.findViewById(gestureParentIds[i]);
            // Parent layouts get the click listener, and the images inside them get the gesture
            // listener, so onClick tells them apart by id.
            gestureParents[i].setOnClickListener(this);
            gestureImages[i] = (GestureImageView) view.findViewById(gestureIds[i]);
            gestureImages[i].setOnGestureClickListener(this);
            // halfWidth and halfHeight are still zero here, so these calls only set visibility;
            // registerActionReceiver later gives the frames their real sizes.
            setSnapshotCount(i);
        }

        // The source frame is laid out last, after every gesture slot is filled, because the -1
        // branch changes the visibility of all three gesture windows.
        setSnapshotCount(-1);
    }

    @Override
    public void onTitleClick(int position) {
        // Position 0 is the left (back) button and 2 is the right one; any other position is
        // ignored.
        switch (position) {
            case 0:
                if (isFromIndex) {
                    getActivity().finish();
                } else {
                    getFragmentManager().popBackStack();
                }
                break;
            case 2:
                canShowProgress();
                break;
            default:
                break;
        }
    }

    @Override
    public void showSnapshotInfo(final int type, final int errCode, final String msg) {
        // A detached fragment drops the message, because there is no activity to post to.
        if (getActivity() == null) return;
        // Posted to the UI thread, so the presenter may report from any thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 0:
                        smartPicText.setText(msg);
                        break;
                    case 1:
                        // Types 1 to 3 and 5 stop playback, each with its own stopPlayback flag,
                        // while types 0 and 6 leave playback running. Type 3 turns errCode into a
                        // message through the main provider, and msg is used only by type 0.
                        showToastRes(R.string.pb_no_record, Toast.LENGTH_SHORT);
                        presenter.stopPlayback(false);
                        break;
                    case 2:
                        showToastRes(R.string.local_file_clould_download_failed, Toast.LENGTH_SHORT);
                        presenter.stopPlayback(true);
                        break;
                    case 3:
                        String content = ProviderLocator.getMainProvider().getErrorMessage(getActivity(), errCode, "");
                        showToast(content, Toast.LENGTH_SHORT);
                        presenter.stopPlayback(true);
                        break;
                    case 4:
                        presenter.stopPlayback(false);
                        smartPicText.setText(R.string.push_chn_not_exist);
                        break;
                    case 5:
                        presenter.stopPlayback(true);
                        smartPicText.setText(R.string.dev_state_disconnected);
                        break;
                    case 6:
                        // Type 6 resets the whole view to its idle state through the same path the
                        // presenter uses.
                        setSnapshotEnabled(false);
                        break;
                    case 7:
                        presenter.stopPlayback(false);
                        smartPicText.setText(R.string.common_msg_no_permission);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void showSnapshot(Bitmap bitmap) {
        sourceImage.setImageBitmap(bitmap);
        sourceGestureImage.setBitmap(bitmap);
    }

    @Override
    public void showSnapshotPreview(final Bitmap thumbBitmap, final boolean clearGesture) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(            new Runnable() {
                @Override
                public void run() {
                    sourceParent.invalidate();
                    // A recycled bitmap cannot be drawn, so the source frame keeps its old content
                    // and stays on the plain image view.
                    if (!thumbBitmap.isRecycled()) {
                        sourceImage.setImageBitmap(thumbBitmap);
                        sourceGestureImage.setBitmap(thumbBitmap);
                        switchSourceImage(true);
                    }
                    sourceImage.setBackgroundResource(R.drawable.livepreview_body_videobg_n);
                    sourceImage.setAdjustViewBounds(true);

                    // When clearGesture is false the same thumbnail is copied into all three
                    // gesture windows; when it is true they keep their current pictures.
                    if (!clearGesture) {
                        for (int i = 0; i < 3; i++) {
                            if (!thumbBitmap.isRecycled()) {
                                gestureImages[i].setBitmap(thumbBitmap);
                                gestureImages[i].setBackgroundResource(R.drawable.livepreview_body_videobg_n);
                            }
                        }
                    }
                }
            }
        );
    }

    @Override
    protected void initViews(View view) {
        // The "fromIndex" key defaults to false, and missing arguments also give false.
        isFromIndex = getArguments() != null && getArguments().getBoolean("fromIndex", false);
        popWindowFactory = new PopWindowFactory();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // A square screen counts as portrait because the test uses <=.
        isPortrait = width <= height;
        // Order matters: registerActionReceiver reads title, both control bars, the source views
        // and the gesture arrays, so it must run after the other init steps.
        initTitle(view);
        initSourceViews(view);
        initBottomControls(view);
        initSnapPicture(view);
        registerActionReceiver();
    }

    @Override
    public void setSnapshotTime(NET_TIME time) {
        // A null time is ignored, so both bars keep their last progress.
        if (time != null) {
            bottomControlView.updateProgress(time);
            landBottomControlView.updateProgress(time);
        }
    }

    @Override
    public void showTimeSegments(NET_TIME btime, NET_TIME etime, ArrayList<Pair<NET_TIME, NET_TIME>> segs) {
        bottomControlView.setTimeRange(btime, etime, segs);
        landBottomControlView.setTimeRange(btime, etime, segs);
    }

    @Override
    public void showSnapshotSaved(String url) {
        // The fly-to-corner animation starts from the source frame's position and size, and only
        // for a non-empty url while the fragment is attached.
        if (snapPicture != null && getActivity() != null && !TextUtils.isEmpty(url)) {
            ImageAnimUtils.flyImageToCorner(getActivity(), url, snapPicture, sourceParent.getX(), sourceParent.getY(), sourceParent.getWidth(), sourceParent.getHeight());
        }
    }

    @Override
    public void setSnapshotEnabled(final boolean isEabled) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(            new Runnable() {
                @Override
                public void run() {
                    if (isEabled)
                        smartPicText.setText("");
                    bottomControlView.resetPlayback(isEabled, false);
                    landBottomControlView.resetPlayback(isEabled, false);
                    sourceImage.setImageBitmap(null);
                    sourceGestureImage.setBitmap(null);
                    switchSourceImage(false);

                    // playFinish shows the replay icon and refresh shows the refresh icon. Any
                    // other state shows the open-video icon, except for push devices, which keep
                    // an empty frame.
                    if (presenter.getWinState() == PlaybackPicturePresenter.WinState.playFinish) {
                        sourceImage.setImageResource(R.drawable.livepreview_body_replay_n);
                    } else if (presenter.getWinState() == PlaybackPicturePresenter.WinState.refresh) {
                        sourceImage.setImageResource(R.drawable.livepreview_body_refresh_n);
                    } else if (presenter.getDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push && presenter.getDeviceType() != PlayHelper.PlayDeviceType.common_push) {
                        sourceImage.setImageResource(R.drawable.livepreview_body_openvideo_n);
                    }

                    // When enabled on a non-push device, this replaces the icon chosen above. For
                    // example, enabled with state playFinish ends with the open-video icon, not
                    // replay.
                    if (isEabled && (presenter.getDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push && presenter.getDeviceType() != PlayHelper.PlayDeviceType.common_push)) {
                        sourceImage.setImageResource(R.drawable.livepreview_body_openvideo_n);
                    }

                    sourceImage.setBackgroundResource(R.drawable.livepreview_body_videobg_n);

                    // Window index i + 1 gets the highlight; with index 0 no gesture window is
                    // highlighted.
                    for (int i = 0; i < gestureParents.length; i++) {
                        gestureImages[i].setBitmap(null);
                        if (i == presenter.getWindowIndex() - 1)
                            gestureParents[i].setBackgroundResource(R.drawable.livepreview_body_videobg_h);
                        else
                            gestureParents[i].setBackgroundResource(R.drawable.livepreview_body_videobg_n);
                    }

                    // CENTER scaling without view-bound adjustment keeps the small placeholder
                    // icon at its own size in the middle of the frame.
                    sourceImage.setScaleType(ImageView.ScaleType.CENTER);
                    sourceImage.setAdjustViewBounds(false);
                }
            }
        );
    }


    @Override
    public void setSnapshotMode(boolean isOne, int index) {
        if (isOne) {
            gestureImages[index].showLoading();
        } else {
            gestureImages[index].hideLoading();
        }
    }

    /**
     * Opens the channel selector with an empty result list and the "singleopen_pic" tag, attached
     * to the parent fragment.
     */
    public void canShowProgress() {
        ArrayList<Integer> results = new ArrayList<Integer>();
        ProviderLocator.getMainProvider().openChannelSelect(getActivity(), results, "singleopen_pic", getParentFragment());
    }

    @Override
    public void setSnapshotCount(int snapCount) {
        if (snapCount == -1) {
            Bitmap bitmap = presenter.getPicture();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sourceParent.getLayoutParams();
            LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) sourceImage.getLayoutParams();
            if (presenter.isSnapshotEnabled()) {
                // Example: halves of 540 and 490 give a 1080x980 frame and a 1076x976 image. The 4
                // px inset leaves a 2 px border of the parent's background on each side.
                layoutParams.width = halfWidth * 2;
                layoutParams.height = halfHeight * 2;
                sourceParent.setLayoutParams(layoutParams);
                imageLayoutParams.width = layoutParams.width - 4;
                imageLayoutParams.height = layoutParams.height - 4;

                // The image is cleared before it is set again, so the views re-bind the same
                // bitmap. A recycled picture leaves them empty.
                if (bitmap != null) {
                    sourceImage.setImageBitmap(null);
                    sourceGestureImage.setBitmap(null);
                    if (!bitmap.isRecycled()) {
                        sourceImage.setImageBitmap(bitmap);
                        sourceGestureImage.setBitmap(bitmap);
                    }
                }
                for (int i = 0; i < 3; i++) {
                    gestureParents[i].setVisibility(View.GONE);
                    gestureImages[i].setVisibility(View.GONE);
                }
            } else {
                // In split mode the source uses a single cell, and the presenter's picture is also
                // copied into each visible gesture window on a black background.
                layoutParams.width = halfWidth;
                layoutParams.height = halfHeight;
                sourceParent.setLayoutParams(layoutParams);
                imageLayoutParams.width = layoutParams.width - 4;
                imageLayoutParams.height = layoutParams.height - 4;

                if (bitmap != null) {
                    sourceImage.setImageBitmap(null);
                    sourceGestureImage.setBitmap(null);
                    if (!bitmap.isRecycled()) {
                        sourceImage.setImageBitmap(bitmap);
                        sourceGestureImage.setBitmap(bitmap);
                        switchSourceImage(true);
                    }
                }
                for (int i = 0; i < 3; i++) {
                    gestureParents[i].setVisibility(View.VISIBLE);
                    gestureImages[i].setVisibility(View.VISIBLE);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        gestureImages[i].setBitmap(bitmap);
                        if (getResources() != null) {
                            gestureImages[i].setBackgroundColor(getResources().getColor(R.color.black));
                        }
                    }
                }
            }
            sourceImage.setLayoutParams(imageLayoutParams);
            sourceImage.setScaleType(ImageView.ScaleType.CENTER);
            // View bounds follow the picture only when a drawable bitmap exists; otherwise the
            // placeholder stays centred at its own size.
            if (bitmap != null && !bitmap.isRecycled()) {
                sourceImage.setAdjustViewBounds(true);
            } else
                sourceImage.setAdjustViewBounds(false);
            sourceImage.invalidate();
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gestureParents[snapCount].getLayoutParams();
            LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) gestureImages[snapCount].getLayoutParams();
            layoutParams.width = halfWidth;
            layoutParams.height = halfHeight;
            gestureParents[snapCount].setLayoutParams(layoutParams);
            imageLayoutParams.width = layoutParams.width - 4;
            imageLayoutParams.height = layoutParams.height - 4;
            gestureImages[snapCount].setLayoutParams(imageLayoutParams);

            // Gesture windows are made visible only in split mode. In enabled mode they keep the
            // GONE state set by the -1 branch.
            if (!presenter.isSnapshotEnabled()) {
                gestureParents[snapCount].setVisibility(View.VISIBLE);
                gestureImages[snapCount].setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setSnapshotLoading(final boolean isLoading) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bottomControlView.updatePlayButton(isLoading);
                landBottomControlView.updatePlayButton(isLoading);
            }
        });
    }

    @Override
    protected void initEvents() {
        Bundle arguments = getArguments();
        if (null == arguments || arguments.isEmpty()) {
            return;
        }
        presenter.handleBundle(arguments);

        // Push devices get an empty source frame, no close button on the portrait bar and
        // landscape controls that hide on a schedule.
        if (presenter.getDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push
                || presenter.getDeviceType() == PlayHelper.PlayDeviceType.common_push) {
            sourceImage.setImageBitmap(null);
            bottomControlView.disableCloseButton();
            landBottomControlView.scheduleHide();
        }

        // A missing "from_home_page" key reads as false, which keeps the default back icon.
        if (arguments.getBoolean("from_home_page")) {
            title.setIconLeft(R.drawable.common_nav_home_selector);
        }
    }

    @Override
    protected void initData() {
        presenter = (T) new PlaybackPicturePresenter(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 120 with RESULT_OK is handled. Empty or missing extras are ignored, so
        // the presenter keeps its current parameters.
        if (requestCode == 120 && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if (null != extras && !extras.isEmpty()) {
                presenter.handleBundle(extras);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks less than 200 ms apart are dropped, so a double tap cannot start two actions.
        if (!ClickUtils.isFastClick(200L)) {
            int id = v.getId();
            if ((id == R.id.source || id == R.id.gesture1_parent || id == R.id.gesture2_parent || id == R.id.gesture3_parent)) {
                // A tap on the source frame resumes playback after playFinish and reloads the
                // saved parameters in the refresh state. Any other tap on that frame opens the
                // channel selector, unless the device is a push type or playback is already open.
                if (id == R.id.source && presenter.getWinState() == PlaybackPicturePresenter.WinState.playFinish) {
                    presenter.resumePlayback();
                    if (!isPortrait)
                        landBottomControlView.showControls();
                } else if (id == R.id.source && presenter.getWinState() == PlaybackPicturePresenter.WinState.refresh) {
                    presenter.reloadFromParams();
                } else {
                    // Of these ids only the source is an ImageView; the gesture parents are
                    // layouts and take the selection path with isImage false.
                    if (v instanceof ImageView) {
                        if (presenter.getDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push && presenter.getDeviceType() != PlayHelper.PlayDeviceType.common_push && !presenter.isOpened()) {
                            canShowProgress();
                        }
                    } else {
                        selectGesture(v, false);
                    }
                }
            } else if ((id == R.id.gesture1 || id == R.id.gesture2 || id == R.id.gesture3 || id == R.id.source_img)) {
                // Image-level ids select a window with isImage true, so an index of 0 also clears
                // the source frame's highlight.
                selectGesture(v, true);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any other orientation value leaves isPortrait unchanged but still recomputes the layout.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
            // Landscape overlay controls are hidden before the switch, because the portrait bar
            // takes over.
            landBottomControlView.hideControls();
        }
        registerActionReceiver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_playback_pic_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the base class tears down the fragment.
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops playback (flag false) when the views go, before the fragment itself is destroyed.
        presenter.stopPlayback(false);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Redraws both source views so they show their current bitmaps when the screen returns to
        // the foreground.
        sourceImage.invalidate();
        sourceGestureImage.invalidate();
        super.onResume();
    }

    @Override
    public void onStop() {
        // Any window state other than notOpen switches to the refresh display, so a later tap on
        // the source frame calls reloadFromParams.
        if (presenter.getWinState() != PlaybackPicturePresenter.WinState.notOpen)
            presenter.showRefresh();
        super.onStop();
    }
}
