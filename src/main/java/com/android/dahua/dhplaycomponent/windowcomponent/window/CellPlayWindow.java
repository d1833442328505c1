/*
 * A FrameLayout cell for one video channel that stacks a video surface, an open button, refresh
 * and replay buttons, a wait spinner, a full-size background image and ten pan and zoom hint
 * images, and switches their visibility as playback state changes. An IResource supplies the look:
 * each image is filled through setControlImage, and backgrounds through setPlayWinBackground.
 * Button clicks and surface lifecycle callbacks are passed up to the parent CellWindow.
 * initCellPlayWindow adds the children, so the show and hide methods have a visible effect only
 * after it has run. onFling and onZoom share bShowImageFlag with a Handler, so only one hint shows
 * at a time and it is cleared after mImageShowTime milliseconds.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.ResourceType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.ZoomType;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IMessage;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IResource;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CustomBaseView;
import com.lorreno.opensdk.LCOpenSDK_PlayWindow;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.widget.WordImageButton;

/**
 * 播放窗口
 */
public class CellPlayWindow extends FrameLayout {
    /**
     * The no-argument Handler binds to the looper of the thread that builds this view; it runs the
     * delayed runnables that hide hint images.
     */
    final Handler handler = new Handler();
    /**
     * True while a pan or zoom hint is on screen; onFling and onZoom ignore new gestures until a
     * posted runnable resets it.
     */
    boolean bShowImageFlag = false;
    private CellWindow mParent;//父窗口
    private IResource mResource;//样式
    private IMessage mMessage;//事件
    /**
     * Either a default ProgressBar or any view returned by the resource, so only View methods are
     * used on it.
     */
    private View mProgressBar;//进度条

    private ImageView mReflashView;//刷新图片
    private ImageView mReplayView;//重播图片
    /**
     * Full-cell background drawn with FIT_XY, shown together with the wait spinner and hidden on
     * stop.
     */
    private ImageView mWindowImage;//窗口背景图
    private ImageView mOpenView;//默认显示的开始图片
    private ImageView mOutImage;//缩小图片
    private ImageView mInImage;//放大图片
    private ImageView mLeftImage;//向左转动图片
    private ImageView mLeftUpImage;//向左上角转动图片
    private ImageView mLeftDownImage;//向左下角转动图片
    private ImageView mRightImage;//向右转动图片
    private ImageView mRightUpImage;//向右上角转动图片
    private ImageView mRightDownImage;//向右下角转动图片
    private ImageView mUpImage;//向上转动图片
    private ImageView mDownImage;//向下转动图片

    /**
     * Optional overlay; null until setCustomView and again after releaseCutomView.
     */
    private CustomBaseView mCustomView;//自定义view
    private CellSurfaceView mCellSurfaceView;//显示view

    /**
     * Set by the first initCellPlayWindow so the children are added only once; showDefaultView
     * does nothing until it is true.
     */
    private boolean mInitFlag = false;//初始化标志
    /**
     * Milliseconds a hint image stays visible before the posted runnable hides it and clears
     * bShowImageFlag.
     */
    private int mImageShowTime = 500;//图片显示时间

    /**
     * @param context
     * @param resource IResource
     * @param parent   CellWindow
     * @param index    int
     */
    public CellPlayWindow(Context context, IResource resource, CellWindow parent, int index) {
        super(context);
        this.mResource = resource;
        mParent = parent;
        // Taken from the parent here, but reInit can replace it with another handler.
        mMessage = mParent.getEventHandle();
        mOutImage = new ImageView(getContext());
        mInImage = new ImageView(getContext());
        mLeftImage = new ImageView(getContext());
        mLeftUpImage = new ImageView(getContext());
        mLeftDownImage = new ImageView(getContext());
        mRightImage = new ImageView(getContext());
        mRightUpImage = new ImageView(getContext());
        mRightDownImage = new ImageView(getContext());
        mUpImage = new ImageView(getContext());
        mDownImage = new ImageView(getContext());
        mWindowImage = new ImageView(getContext());
        // The open, refresh and replay buttons do no work themselves; each click is forwarded
        // through onControlClick to the parent CellWindow with its ControlType.
        mReflashView = new WordImageButton(getContext());
        mReflashView.setContentDescription(getContext().getString(R.string.play_window_refresh));
        mReflashView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onControlClick(ControlType.Control_Reflash);
            }
        });
        mReplayView = new WordImageButton(getContext());
        mReplayView.setContentDescription(getContext().getString(R.string.play_window_replay));
        mReplayView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onControlClick(ControlType.Control_Replay);
            }
        });
        mOpenView = new WordImageButton(getContext());
        mOpenView.setContentDescription(getContext().getString(R.string.play_window_open));
        mOpenView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onControlClick(ControlType.Control_Open);
            }
        });
        // The surface gets this window as its owner, so its surface callbacks come back through
        // onSurfaceCreated, onSurfaceChanged and onSurfaceDestroyed.
        mCellSurfaceView = new CellSurfaceView(getContext(), this, index);

        // A resource that returns no progress view gets the platform's spinning ProgressBar.
        if (mResource.getProgressView() == null) {//默认圆圈
            mProgressBar = new ProgressBar(getContext());
        } else {
            mProgressBar = mResource.getProgressView();
        }

    }

    /**
     * Each addCloud method pins one hint image with a gravity, starts it GONE, lets the resource
     * set its picture, and adds it as a child; the order of these calls sets their stacking order.
     */
    public void addCloudDownImage() {
        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rp.gravity = (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mDownImage.setLayoutParams(rp);
        mDownImage.setVisibility(View.GONE);
        mResource.setControlImage(ResourceType.Cloud_DownImage, mDownImage);
        addView(mDownImage);
    }

    /**
     * The zoom hints use MATCH_PARENT with no gravity, so they cover the whole cell rather than
     * sitting at an edge.
     */
    public void addCloudInImage() {
        LayoutParams rp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mInImage.setLayoutParams(rp);
        mInImage.setVisibility(View.GONE);
        mResource.setControlImage(ResourceType.Cloud_InImage, mInImage);
        addView(mInImage);
    }

    public void addCloudLeftDownImage() {
        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rp.gravity = (Gravity.BOTTOM | Gravity.LEFT);
        mLeftDownImage.setLayoutParams(rp);
        mLeftDownImage.setVisibility(View.GONE);
        mResource.setControlImage(ResourceType.Cloud_LeftDownImage, mLeftDownImage);
        addView(mLeftDownImage);
    }

    public void addCloudLeftImage() {
        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rp.gravity = (Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mLeftImage.setLayoutParams(rp);
        mLeftImage.setVisibility(View.GONE);
        mResource.setControlImage(ResourceType.Cloud_LeftImage, mLeftImage);
        addView(mLeftImage);
    }

    public void addCloudLeftUpImage() {
        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rp.gravity = (Gravity.TOP | Gravity.LEFT);
        mLeftUpImage.setLayoutParams(rp);
        mLeftUpImage.setVisibility(View.GONE);
        mResource.setControlImage(ResourceType.Cloud_LeftUpImage, mLeftUpImage);
        addView(mLeftUpImage);
    }

    public void addCloudOutImage() {
        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mOutImage.setLayoutParams(rp);
        mOutImage.setVisibility(View.GONE);
        mResource.setControlImage(ResourceType.Cloud_OutImage, mOutImage);
        addView(mOutImage);
    }

    public void addCloudRightDownImage() {
        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rp.gravity = (Gravity.BOTTOM | Gravity.RIGHT);
        mRightDownImage.setLayoutParams(rp);
        mRightDownImage.setVisibility(View.GONE);
        mResource.setControlImage(ResourceType.Cloud_RightDownImage, mRightDownImage);
        addView(mRightDownImage);
    }

    public void addCloudRightImage() {
        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rp.gravity = (Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        mRightImage.setLayoutParams(rp);
        mRightImage.setVisibility(View.GONE);
        mResource.setControlImage(ResourceType.Cloud_RightImage, mRightImage);
        addView(mRightImage);
    }

    public void addCloudRightUpImage() {
        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rp.gravity = (Gravity.TOP | Gravity.RIGHT);
        mRightUpImage.setLayoutParams(rp);
        mRightUpImage.setVisibility(View.GONE);
        mResource.setControlImage(ResourceType.Cloud_RightUpImage, mRightUpImage);
        addView(mRightUpImage);
    }

    public void addCloudUpImage() {
        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rp.gravity = (Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mUpImage.setLayoutParams(rp);
        mUpImage.setVisibility(View.GONE);
        mResource.setControlImage(ResourceType.Cloud_UpImage, mUpImage);
        addView(mUpImage);
    }

    public IResource getCusResource() {
        return mResource;
    }

    public CustomBaseView getCustomView() {
        return mCustomView;
    }

    public int getImageSize() {
        // One sixth of the shorter side, using integer division: a 600 by 400 cell gives 400 / 6 =
        // 66. Before layout both sides are 0, so the result is 0.
        return this.getHeight() > this.getWidth() ? this.getWidth() / 6 : this.getHeight() / 6;
    }

    /**
     * 获得底层播放窗口
     *
     * @return LCOpenSDK_PlayWindow
     */
    public LCOpenSDK_PlayWindow getLCPlayWindow() {
        return mCellSurfaceView.getLCPlayWindow();
    }

    public SurfaceView getSurfaceView() {
        return mCellSurfaceView.getSurfaceView();
    }

    /**
     * 隐藏播放窗口
     */
    protected void hidPlayWindow() {
        // The view is hidden here and the surface's own hidePlayWindow handles the player side.
        mCellSurfaceView.setVisibility(View.GONE);
        mCellSurfaceView.hidePlayWindow();
    }

    /**
     * 隐藏所有按钮显示
     */
    public void hideAllBtn() {
        // hideWaitProgress also hides the background image, so this leaves only the video surface
        // and any hint or custom view.
        hideReplayBtn();
        hideRefreshBtn();
        hideWaitProgress();
        hideOpenBtn();
    }

    public void hideAllCloudImage() {
        // Each of the eight direction hints is hidden if visible; the two zoom hints are not
        // touched here.
        if (mLeftImage.getVisibility() == View.VISIBLE) {
            mLeftImage.setVisibility(View.GONE);
        }
        if (mLeftDownImage.getVisibility() == View.VISIBLE) {
            mLeftDownImage.setVisibility(View.GONE);
        }
        if (mLeftUpImage.getVisibility() == View.VISIBLE) {
            mLeftUpImage.setVisibility(View.GONE);
        }
        if (mRightImage.getVisibility() == View.VISIBLE) {
            mRightImage.setVisibility(View.GONE);
        }
        if (mRightDownImage.getVisibility() == View.VISIBLE) {
            mRightDownImage.setVisibility(View.GONE);
        }
        if (mRightUpImage.getVisibility() == View.VISIBLE) {
            mRightUpImage.setVisibility(View.GONE);
        }
        if (mUpImage.getVisibility() == View.VISIBLE) {
            mUpImage.setVisibility(View.GONE);
        }
        if (mDownImage.getVisibility() == View.VISIBLE) {
            mDownImage.setVisibility(View.GONE);
        }
    }

    public void hideCutomView() {
        if (mCustomView != null) {
            mCustomView.setVisibility(View.GONE);
        }
    }

    public void hideOpenBtn() {
        // Unlike the other buttons, the open view is made INVISIBLE rather than GONE, so it keeps
        // its layout slot.
        mOpenView.setVisibility(View.INVISIBLE);
    }

    public void hideRefreshBtn() {
        mReflashView.setVisibility(View.GONE);
    }

    public void hideReplayBtn() {
        mReplayView.setVisibility(View.GONE);
    }

    /**
     * 隐藏等待按钮
     */
    public void hideWaitProgress() {
        // The background image is tied to the spinner and goes away with it.
        mProgressBar.setVisibility(View.GONE);
        mWindowImage.setVisibility(View.GONE);
    }

    public void initCellPlayWindow() {
        // First call: set up layout and add every child. Later calls take the else branch and only
        // reset layout and visibility.
        if (!mInitFlag) {//初始化窗口控件
            mInitFlag = true;
            FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mCellSurfaceView.setLayoutParams(rp);
            mCellSurfaceView.setVisibility(View.GONE);

            mOpenView.setScaleType(ScaleType.CENTER_INSIDE);
            // Uses the current size; if this runs before layout, width and height are 0, and a
            // valid scaling yields a 0 by 0 open button until restOpenImageView is called again.
            restOpenImageView(getWidth(), getHeight());
            mOpenView.setVisibility(View.VISIBLE);
            mResource.setControlImage(ResourceType.Open_Image, mOpenView);

            FrameLayout.LayoutParams rpp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rpp.gravity = Gravity.CENTER;
            // One centred WRAP_CONTENT params object is shared by the refresh button, the replay
            // button and the progress view.
            mReflashView.setLayoutParams(rpp);
            mReflashView.setVisibility(View.GONE);
            mResource.setControlImage(ResourceType.Reflash_Image, mReflashView);

            mReplayView.setLayoutParams(rpp);
            mReplayView.setVisibility(View.GONE);
            mResource.setControlImage(ResourceType.Replay_Image, mReplayView);

            mProgressBar.setVisibility(View.GONE);
            mProgressBar.setLayoutParams(rpp);

            FrameLayout.LayoutParams rppp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT
                    , LayoutParams.MATCH_PARENT);
            mWindowImage.setLayoutParams(rppp);
            mWindowImage.setScaleType(ScaleType.FIT_XY);
            // The background image is styled here, and the cell itself is styled with the same
            // call after its children are added.
            mResource.setPlayWinBackground(mWindowImage);
            mWindowImage.setVisibility(View.GONE);

            //最底層視頻
            addView(mCellSurfaceView);
            // Children are drawn in the order added, later ones on top: surface at the bottom,
            // then spinner, open, replay, refresh and background image.
            addView(mProgressBar);
            addView(mOpenView);
            addView(mReplayView);
            addView(mReflashView);
            addView(mWindowImage);
            mResource.setPlayWinBackground(CellPlayWindow.this);

            //雲台初始化控件
            initCloudControl();

            // The cloud hints were added after the open button, so it is raised again to sit above
            // them and the background image.
            mOpenView.bringToFront();
        } else {
            // Reset path: sizes and visibility are reapplied, but no views are added and the
            // resource is not asked again for images.
            FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mCellSurfaceView.setLayoutParams(rp);
            mOpenView.setScaleType(ScaleType.CENTER_INSIDE);
            restOpenImageView(getWidth(), getHeight());
            mOpenView.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams rpp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rpp.gravity = Gravity.CENTER;
            mReflashView.setLayoutParams(rpp);
            mReflashView.setVisibility(View.GONE);

            mReplayView.setLayoutParams(rpp);
            mReplayView.setVisibility(View.GONE);

            mProgressBar.setVisibility(View.GONE);
            mProgressBar.setLayoutParams(rpp);

            mOpenView.bringToFront();
        }
        // One pixel of padding is applied on every call, and the surface is stopped last so each
        // init leaves the video stopped.
        setPadding(1, 1, 1, 1);
        mCellSurfaceView.stopVideo();
    }

    public void initCloudControl() {
        // Ten hint images are added, all above the children added earlier; a later-added hint lies
        // above an earlier one until bringToFront changes that.
        addCloudLeftImage();
        addCloudDownImage();
        addCloudInImage();
        addCloudLeftDownImage();
        addCloudLeftUpImage();
        addCloudRightImage();
        addCloudRightUpImage();
        addCloudRightDownImage();
        addCloudUpImage();
        addCloudOutImage();
    }

    /**
     * 失去焦点
     */
    protected void lostFocus() {
        mCellSurfaceView.lostFocus();
    }

    public void onControlClick(ControlType type) {
        // All control clicks end at the parent, which decides how to act on each ControlType.
        mParent.onControlClick(type);
    }

    public void onFling(Direction type) {
        if (bShowImageFlag) {
            return;
        }
        // The flag is raised before the switch so gestures arriving within mImageShowTime are
        // dropped.
        bShowImageFlag = true;
        switch (type) {
            case Left: {
                showImage(ResourceType.Cloud_LeftImage, mLeftImage);
            }
            break;
            case Left_down: {
                showImage(ResourceType.Cloud_LeftDownImage, mLeftDownImage);
            }
            break;
            case Left_up: {
                showImage(ResourceType.Cloud_LeftUpImage, mLeftUpImage);
            }
            break;
            case Right: {
                showImage(ResourceType.Cloud_RightImage, mRightImage);
            }
            break;
            case Right_down: {
                showImage(ResourceType.Cloud_RightDownImage, mRightDownImage);
            }
            break;
            case Right_up: {
                showImage(ResourceType.Cloud_RightUpImage, mRightUpImage);
            }
            break;
            case Up: {
                showImage(ResourceType.Cloud_UpImage, mUpImage);
            }
            break;
            case Down: {
                showImage(ResourceType.Cloud_DownImage, mDownImage);
            }
            break;
            default:
                break;

        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void onSurfaceChanged(SurfaceHolder holder, int width, int height) {
        // The three surface callbacks are relayed unchanged from CellSurfaceView to the parent.
        mParent.onSurfaceChanged(holder, width, height);
    }

    public void onSurfaceCreated(SurfaceHolder holder) {
        mParent.onSurfaceCreated(holder);
    }

    public void onSurfaceDestroyed(SurfaceHolder holder) {
        mParent.onSurfaceDestroyed(holder);
    }

    /**
     * 实现放大缩小功能
     *
     * @param type ZoomType
     */
    public void onZoom(ZoomType type) {
        // Shares the flag with onFling, so a zoom hint blocks direction hints and the reverse.
        if (bShowImageFlag) {
            return;
        }
        bShowImageFlag = true;
        if (type == ZoomType.ZOOM_IN) {
            showCloudInImage();
        } else if (type == ZoomType.ZOOM_OUT) {
            showCloudOutImage();
        }
    }

    /**
     * 开始视频播放
     */
    public void playVideo() {
        // The open button is hidden and the surface made visible before playback starts on it.
        hideOpenBtn();
        mCellSurfaceView.setVisibility(View.VISIBLE);
        mCellSurfaceView.playVideo();
    }

    public void reInit(IResource resource, IMessage message) {
        // Both handlers are replaced, then init runs; after the first init this only takes the
        // reset branch.
        mResource = resource;
        mMessage = message;
        initCellPlayWindow();
    }

    public void releaseCutomView() {
        // setCustomView does not remove an earlier custom view, so replacing one without this call
        // leaves the old one attached.
        if (mCustomView != null) {
            removeView(mCustomView);
            mCustomView.setVisibility(View.GONE);
            mCustomView = null;
        }
    }

    /**
     * Scaling is passed on only when a parent exists and a custom view is present and visible;
     * otherwise it is ignored.
     */
    public void resetCustomVieLayout(float scaleX, float scaleY) {
        if (mParent == null) {
            return;
        }
        if (mCustomView == null || mCustomView.getVisibility() != View.VISIBLE) {
            return;
        }
        mCustomView.doScaleChildView(scaleX, scaleY);
    }

    public void restOpenImageView(int width, int height) {
        // A scaling in (0, 1] makes a centred square sized to the smaller scaled side: 0.5 on 800
        // by 600 gives 400 and 300, so 300 by 300. Any other value falls back to WRAP_CONTENT.
        double percent = mResource.getOpenImageScaling();
        if (percent > 0 && percent <= 1.0) {
            int percentWidth = (int) (width * percent);
            int percentHeight = (int) (height * percent);
            int min = percentWidth > percentHeight ? percentHeight : percentWidth;
            FrameLayout.LayoutParams btn = new FrameLayout.LayoutParams(min, min);
            btn.gravity = Gravity.CENTER;
            mOpenView.setLayoutParams(btn);
        } else {
            FrameLayout.LayoutParams btn = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            btn.gravity = Gravity.CENTER;
            mOpenView.setLayoutParams(btn);
        }
    }

    public void setCustomView(CustomBaseView customView, int... visiable) {
        // The overlay fills the cell and is added after the existing children, so it draws above
        // them until another view is raised.
        mCustomView = customView;
        if (mCustomView != null) {
            FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mCustomView.setLayoutParams(rp);
            addView(mCustomView);
        }
    }

    public void setImageViewSize(ImageView btn) {
        // Assumes the image already carries FrameLayout params; it is resized to a square of
        // getImageSize only when the size differs, avoiding needless layout passes.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) btn.getLayoutParams();
        if (params.width != getImageSize() || params.height != getImageSize()) {
            params.width = getImageSize();
            params.height = getImageSize();
            btn.setLayoutParams(params);
        }
    }

    public void setWindowImage(Bitmap bitmap) {
        mWindowImage.setImageBitmap(bitmap);
    }

    /**
     * 只显示窗口整体效果
     */
    protected void showCellWindow() {
        mCellSurfaceView.setVisibility(View.VISIBLE);
        mCellSurfaceView.showCellWindow();
    }

    public void showCloudInImage() {
        // The resource is asked again for the zoom-in picture each time, then the image is shown
        // on top for mImageShowTime.
        mResource.setControlImage(ResourceType.Cloud_InImage, mInImage);
        mInImage.setVisibility(View.VISIBLE);
        mInImage.bringToFront();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Runs on the handler's thread after the delay, hiding the hint and allowing the
                // next gesture.
                mInImage.setVisibility(View.GONE);
                bShowImageFlag = false;
            }
        }, mImageShowTime);
    }

    public void showCloudOutImage() {
        mResource.setControlImage(ResourceType.Cloud_OutImage, mOutImage);
        mOutImage.setVisibility(View.VISIBLE);
        mOutImage.bringToFront();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mOutImage.setVisibility(View.GONE);
                bShowImageFlag = false;
            }
        }, mImageShowTime);
    }

    public void showCustomView() {
        if (mCustomView != null) {
            mCustomView.setVisibility(View.VISIBLE);
        }
    }

    public void showDefaultView() {
        // Same reset as the else branch of initCellPlayWindow, but it does nothing before the
        // first init and neither stops the video nor changes padding.
        if (mInitFlag) {
            FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mCellSurfaceView.setLayoutParams(rp);

            mOpenView.setScaleType(ScaleType.CENTER_INSIDE);
            restOpenImageView(getWidth(), getHeight());
            mOpenView.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams rpp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rpp.gravity = Gravity.CENTER;
            mReflashView.setLayoutParams(rpp);
            mReflashView.setVisibility(View.GONE);

            mReplayView.setLayoutParams(rpp);
            mReplayView.setVisibility(View.GONE);

            mProgressBar.setVisibility(View.GONE);
            mProgressBar.setLayoutParams(rpp);

            mOpenView.bringToFront();
        }
    }

    /**
     * 获取焦点时设置视频窗口可见
     */
    protected void showFocus() {
        mCellSurfaceView.setVisibility(View.VISIBLE);
        mCellSurfaceView.showCellWindow();
        mCellSurfaceView.showFocus();
        // On API levels below 19 the buttons are raised after the surface is shown; the replay
        // button is raised last, so it ends up topmost.
        if (Build.VERSION.SDK_INT < 19) {//19以下将按钮移到最前面
            mReflashView.bringToFront();
            mOpenView.bringToFront();
            mProgressBar.bringToFront();
            mReplayView.bringToFront();
        }
    }

    public void showImage(ResourceType type, final ImageView image) {
        // Other direction hints are hidden first, so a new hint never overlaps an old one still
        // waiting for its timer.
        hideAllCloudImage();
        mResource.setControlImage(type, image);
        image.setVisibility(View.VISIBLE);
        image.bringToFront();
        // The runnable hides the same image it was given, captured as a final parameter.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                image.setVisibility(View.GONE);
                bShowImageFlag = false;
            }
        }, mImageShowTime);
    }

    /**
     * 显示Open按钮
     */
    public void showOpenBtn() {
        mOpenView.setVisibility(View.VISIBLE);
        mOpenView.bringToFront();
    }

    public void showRefreshBtn() {
        mReflashView.setVisibility(View.VISIBLE);
        mReflashView.bringToFront();
    }

    public void showReplayBtn() {
        mReplayView.setVisibility(View.VISIBLE);
        mReplayView.bringToFront();
    }

    /**
     * 显示圆圈等待
     */
    public void showWaitProgress() {
        // The background is raised before the spinner, so the spinner ends up drawn above it.
        mWindowImage.setVisibility(View.VISIBLE);
        mWindowImage.bringToFront();
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.bringToFront();
    }

    /**
     * 停止播放
     */
    public void stopVideo() {
        // Only the background image is hidden here; the spinner and buttons keep whatever
        // visibility they had.
        mCellSurfaceView.stopVideo();
        mWindowImage.setVisibility(View.GONE);
    }
}
