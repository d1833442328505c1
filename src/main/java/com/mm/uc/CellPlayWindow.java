/*
 * Builds one cell of a video play grid as a RelativeLayout: a full-size SurfaceView for the
 * picture, centred open, replay, lock and refresh buttons with a wait spinner, a help text near
 * the bottom, and short-lived direction or zoom images shown after gestures. The constructor only
 * creates these children. initCellPlayWindow attaches them on its first call and resets them on
 * later calls, so it must run before the show and hide methods have any visible effect. Button
 * clicks and surface lifecycle callbacks go to the parent CellWindow, and images, text and
 * backgrounds come from IResource objects. mPlaying and mCellFocus decide which background the
 * cell and its surface get, while bShowImageFlag and the shared handler keep one gesture image on
 * screen at a time for mImageShowTime milliseconds.
 */
package com.mm.uc;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.Common.CommonUtils;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.widget.WordImageButton;
import com.mm.uc.IResource.ResourceType;

/**
 * The constructor registers this object as the callback of its own surface holder, so the three
 * SurfaceHolder methods at the end relay surface creation, size changes and destruction to the
 * parent cell.
 */
public class CellPlayWindow extends RelativeLayout implements SurfaceHolder.Callback {
    
    /**
     * True between playVideo and stopVideo; while false, showBackGround hides the surface and
     * paints it with a background instead of leaving it visible.
     */
    private boolean mPlaying;
    private IResource mResource;
    private ImageView mOutImage;
    private ImageView mInImage;
    private ImageView mLeftImage;
    private ImageView mLeftUpImage;
    private ImageView mLeftDownImage;
    private ImageView mRightImage;
    private ImageView mRightUpImage;
    private ImageView mRightDownImage;
    private ImageView mUpImage;
    private ImageView mDownImage;
    /**
     * Set by the first initCellPlayWindow call, which is the only place the children are attached;
     * later calls only reset layout and visibility, and showDefaultView does nothing while this is
     * false.
     */
    private boolean mInitFlag=false;
    /**
     * Whether this cell holds focus; showFocus and lostFocus act only when it changes, and
     * showBackGround picks the focus or normal background from it.
     */
    private boolean mCellFocus=false;
    /**
     * Bound to the looper of the thread that builds the view, so showImage's delayed removals run
     * on that thread; removeAllMsgHandle clears every callback on it.
     */
    final Handler handler = new Handler();
    /**
     * Milliseconds a gesture image stays attached before showImage's delayed task removes it.
     */
    private int mImageShowTime=500;
    /**
     * Set when a fling or zoom starts showing an image and cleared when that image is removed, so
     * further gestures are ignored meanwhile; this also keeps an ImageView from being added while
     * it is still attached, which Android rejects with an IllegalStateException.
     */
    boolean bShowImageFlag=false;
    private CellWindow mParent;
    /**
     * Only centres the help text horizontally; its vertical place comes from topMargin, set to
     * three quarters of the height in onSizeChanged and showHelpBack.
     */
    private LayoutParams mBottomLayoutParams;
    private TextView mHelpBack;

    /**
     * Creates all child views and wires their listeners, but adds none of them to the layout;
     * initCellPlayWindow does that. The four button clicks and the help text click all pass
     * through onControlClick to the parent.
     */
    public CellPlayWindow(Context context,IResource resource,CellWindow parent) {
        super(context);
        mResource=resource;
        mParent=parent;
        mOutImage=new ImageView(getContext());
        mInImage=new ImageView(getContext());
        mLeftImage=new ImageView(getContext());
        mLeftUpImage=new ImageView(getContext());
        mLeftDownImage=new ImageView(getContext());
        mRightImage=new ImageView(getContext());
        mRightUpImage=new ImageView(getContext());
        mRightDownImage=new ImageView(getContext());
        mUpImage=new ImageView(getContext());
        mDownImage=new ImageView(getContext());
        mHelpBack=new TextView(getContext());
        // One params object shared by every centred control, so changing it moves all of them
        // together; refreshLayout replaces it with a fresh instance.
        mCenterLayoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        mCenterLayoutParams.addRule(CENTER_HORIZONTAL);
        mCenterLayoutParams.addRule(CENTER_VERTICAL);
        mBottomLayoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        mBottomLayoutParams.addRule(CENTER_HORIZONTAL);
        mHelpBack.setPadding(CommonUtils.dp2Px(getContext(), 10),
                CommonUtils.dp2Px(getContext(), 2), CommonUtils.dp2Px(getContext(), 10),
                CommonUtils.dp2Px(getContext(), 2));
        mHelpBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onControlClick(IWindowListener.ControlType.Control_Help);
            }
        });
        mReflashView=new WordImageButton(getContext());
        mReflashView.setContentDescription(getContext().getString(R.string.play_window_refresh));
        mReflashView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onControlClick(IWindowListener.ControlType.Control_Reflash);
            }
        });
        mReplayView=new WordImageButton(getContext());
        mReplayView.setContentDescription(getContext().getString(R.string.play_window_replay));
        mReplayView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onControlClick(IWindowListener.ControlType.Control_Replay);
                
            }
        });
        mLockView=new WordImageButton(getContext());
        mLockView.setContentDescription(getContext().getString(R.string.play_window_lock));
        mLockView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onControlClick(IWindowListener.ControlType.Control_Lock);
            }
        });
        mOpenView=new WordImageButton(getContext());
        mOpenView.setContentDescription(getContext().getString(R.string.play_window_open));
        mOpenView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onControlClick(IWindowListener.ControlType.Control_Open);
                
            }
        });
        mSurfaceView=new SurfaceView(getContext());
        // Surface lifecycle events come back to this class and are passed on to mParent.
        mSurfaceView.getHolder().addCallback(this);
        mSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        mProgressBar=new ProgressBar(getContext());
    }
    /**
     * Each addCloud method gives its image wrap-content params pinned to one edge, a corner or the
     * centre, keeps it INVISIBLE, lets the resource set its picture and attaches it; showImage
     * then makes it visible. The bShowImageFlag gate in onFling and onZoom keeps these from being
     * called while their image is still attached.
     */
    public void addCloudDownImage()
    {
        LayoutParams layoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        mDownImage.setLayoutParams(layoutParams);
        mDownImage.setVisibility(View.INVISIBLE);
        mResource.setControlImage(ResourceType.Cloud_DownImage,mDownImage);
        addView(mDownImage);
    }
    /**
     * The zoom-in and zoom-out images both sit in the centre, at the same spot as the control
     * buttons.
     */
    public void addCloudInImage()
    {
        LayoutParams layoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.addRule(CENTER_VERTICAL);
        mInImage.setLayoutParams(layoutParams);
        mInImage.setVisibility(View.INVISIBLE);
        mResource.setControlImage(ResourceType.Cloud_InImage,mInImage);
        addView(mInImage);
    }
    public void addCloudLeftDownImage()
    {
        LayoutParams layoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        mLeftDownImage.setLayoutParams(layoutParams);
        mLeftDownImage.setVisibility(View.INVISIBLE);
        mResource.setControlImage(ResourceType.Cloud_LeftDownImage,mLeftDownImage);
        addView(mLeftDownImage);
    }
    public void addCloudLeftImage()
    {
        LayoutParams layoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        layoutParams.addRule(CENTER_VERTICAL);
        mLeftImage.setLayoutParams(layoutParams);
        mLeftImage.setVisibility(View.INVISIBLE);
        mResource.setControlImage(ResourceType.Cloud_LeftImage,mLeftImage);
        addView(mLeftImage);
    }
    public void addCloudLeftUpImage()
    {
        LayoutParams layoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        layoutParams.addRule(ALIGN_PARENT_TOP);
        mLeftUpImage.setLayoutParams(layoutParams);
        mLeftUpImage.setVisibility(View.INVISIBLE);
        mResource.setControlImage(ResourceType.Cloud_LeftUpImage,mLeftUpImage);
        addView(mLeftUpImage);
    }
    public void addCloudOutImage()
    {
        LayoutParams layoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.addRule(CENTER_VERTICAL);
        mOutImage.setLayoutParams(layoutParams);
        mOutImage.setVisibility(View.INVISIBLE);
        mResource.setControlImage(ResourceType.Cloud_OutImage,mOutImage);
        addView(mOutImage);
    }
    public void addCloudRightDownImage()
    {
        LayoutParams layoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        mRightDownImage.setLayoutParams(layoutParams);
        mRightDownImage.setVisibility(View.INVISIBLE);
        mResource.setControlImage(ResourceType.Cloud_RightDownImage,mRightDownImage);
        addView(mRightDownImage);
    }
    public void addCloudRightImage()
    {
        LayoutParams layoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_VERTICAL);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        mRightImage.setLayoutParams(layoutParams);
        mRightImage.setVisibility(View.INVISIBLE);
        mResource.setControlImage(ResourceType.Cloud_RightImage,mRightImage);
        addView(mRightImage);
    }
    public void addCloudRightUpImage()
    {
        LayoutParams layoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        layoutParams.addRule(ALIGN_PARENT_TOP);
        mRightUpImage.setLayoutParams(layoutParams);
        mRightUpImage.setVisibility(View.INVISIBLE);
        mResource.setControlImage(ResourceType.Cloud_RightUpImage,mRightUpImage);
        addView(mRightUpImage);
    }
    public void addCloudUpImage()
    {
        LayoutParams layoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.addRule(ALIGN_PARENT_TOP);
        mUpImage.setLayoutParams(layoutParams);
        mUpImage.setVisibility(View.INVISIBLE);
        mResource.setControlImage(ResourceType.Cloud_UpImage,mUpImage);
        addView(mUpImage);
    }
    public IResource getCusResource()
    {
        return mResource;
    }
    /**
     * Side length for square overlay images: one sixth of the shorter side, using integer
     * division. A 600 by 400 cell gives 400 / 6 = 66 pixels, and before layout both sides are 0,
     * so the result is 0.
     */
    public int  getImageSize()
    {
        if (getHeight()>getWidth()) {
            return getWidth()/6;
        }else{
            return getHeight()/6;
        }
    }
    public SurfaceView getSurfaceView()
    {
        return mSurfaceView;
    }
    /**
     * Hides only the surface; backgrounds and buttons keep their state.
     */
    protected void hidPlayWindow() {
        mSurfaceView.setVisibility(View.GONE);    
    }
    /**
     * Hides every centred control plus the spinner; the help text is left alone.
     */
    public void hideAllBtn()
    {
        hideReplayBtn();
        hideRefreshBtn();
        hideWaitProgress();
        hideOpenBtn();
        hideLockBtn();
    }
    /**
     * Covers the eight edge and corner images only; removeAllMsgHandle removes the zoom images
     * separately. removeViews skips any image that is not VISIBLE, so images never added are left
     * untouched.
     */
    public void hideAllCloudImage()
    {
        int size=8;
        View[] views=new View[size]; 
        views[0]=mLeftImage;
        views[1]=mLeftDownImage;
        views[2]=mLeftUpImage;
        views[3]=mRightImage;
        views[4]=mRightDownImage;
        views[5]=mRightUpImage;
        views[6]=mUpImage;
        views[7]=mDownImage;
        removeViews(views);
    }
    public void hideHelpBack()
    {
        // Outside door mode a hidden control is INVISIBLE and keeps its layout space; in door mode
        // it is GONE and takes none. The hide methods for open, refresh and the spinner follow the
        // same rule, while lock and replay are always GONE.
        if (!PlayWindow.isDoorMode) {
            mHelpBack.setVisibility(View.INVISIBLE);
        }else{
            mHelpBack.setVisibility(View.GONE);
        } 
    }
    public void hideLockBtn()
    {
        mLockView.setVisibility(View.GONE);
    }
    public void hideOpenBtn()
    {
        if (!PlayWindow.isDoorMode) {
            mOpenView.setVisibility(View.INVISIBLE);
        }else{
            mOpenView.setVisibility(View.GONE);
        }
    }
    public void hideRefreshBtn()
    {
        if (!PlayWindow.isDoorMode) {
            mReflashView.setVisibility(View.INVISIBLE);
        }else{
            mReflashView.setVisibility(View.GONE);
        }
    }
    public void hideReplayBtn()
    {
        mReplayView.setVisibility(View.GONE);
    }
    public void hideWaitProgress()
    {
        if (!PlayWindow.isDoorMode) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }else{
            mProgressBar.setVisibility(View.GONE);
        }
    }
    /**
     * First call: sets params and starting visibility for every control, lets the resource assign
     * their images, text and the cell background, and adds them with the surface first so it lies
     * underneath. Later calls skip resource assignment and adding, and only restore params and
     * visibility. Both paths end with the open button on top, a 1 pixel padding and stopVideo, so
     * the cell always comes out in the stopped state.
     */
    public void initCellPlayWindow()
    {
        if (!mInitFlag) {
            mInitFlag=true;
            LayoutParams parentParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            mSurfaceView.setLayoutParams(parentParams);
            mSurfaceView.setVisibility(GONE);
            mOpenView.setLayoutParams(mCenterLayoutParams);
            mOpenView.setVisibility(View.VISIBLE);
            mResource.setControlImage(ResourceType.Open_Image, mOpenView);
            mReplayView.setLayoutParams(mCenterLayoutParams);
            mReplayView.setVisibility(View.GONE);
            mResource.setControlImage(ResourceType.Replay_Image, mReplayView);
            mLockView.setLayoutParams(mCenterLayoutParams);
            mLockView.setVisibility(View.GONE);
            mResource.setControlImage(ResourceType.Lock_Image, mLockView);
            mReflashView.setLayoutParams(mCenterLayoutParams);
            if (!PlayWindow.isDoorMode) {
                mReflashView.setVisibility(View.INVISIBLE);
            }else{
                mReflashView.setVisibility(View.GONE);
            }
            mResource.setControlImage(ResourceType.Reflash_Image, mReflashView);
            mHelpBack.setLayoutParams(mBottomLayoutParams);
            if (!PlayWindow.isDoorMode) {
                mHelpBack.setVisibility(View.INVISIBLE);
            }else{
                mHelpBack.setVisibility(View.GONE);
            }
            mResource.setControlText(ResourceType.HelpBack_Text, mHelpBack);
            mProgressBar.setLayoutParams(mCenterLayoutParams);
            if (!PlayWindow.isDoorMode) {
                mProgressBar.setVisibility(View.INVISIBLE);
            }else{
                mProgressBar.setVisibility(View.GONE);
            }
            // Adding order sets drawing order: the surface is at the bottom and the help text is
            // highest until bringToFront reorders them.
            addView(mSurfaceView);
            addView(mOpenView);
            addView(mReplayView);
            addView(mLockView);
            addView(mReflashView);
            addView(mProgressBar);
            addView(mHelpBack);
            mResource.setPlayWinBackground(this);
            mOpenView.bringToFront();
        }else{
            LayoutParams parentParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            mSurfaceView.setLayoutParams(parentParams);
            mReflashView.setLayoutParams(mCenterLayoutParams);
            if (!PlayWindow.isDoorMode) {
                mReflashView.setVisibility(View.INVISIBLE);
            }else{
                mReflashView.setVisibility(View.GONE);
            }
            mHelpBack.setLayoutParams(mBottomLayoutParams);
            if (!PlayWindow.isDoorMode) {
                mHelpBack.setVisibility(View.INVISIBLE);
            }else{
                mHelpBack.setVisibility(View.GONE);
            }
            mOpenView.setLayoutParams(mCenterLayoutParams);
            mOpenView.setVisibility(View.VISIBLE);
            mReplayView.setLayoutParams(mCenterLayoutParams);
            mReplayView.setVisibility(View.GONE);
            mLockView.setLayoutParams(mCenterLayoutParams);
            mLockView.setVisibility(View.GONE);
            if (!PlayWindow.isDoorMode) {
                mProgressBar.setVisibility(View.INVISIBLE);
            }else{
                mProgressBar.setVisibility(View.GONE);
            }
            mProgressBar.setLayoutParams(mCenterLayoutParams);
            mOpenView.bringToFront();
            
        }
        // The 1 pixel padding insets the children, leaving a border where this layout's own focus
        // or normal background shows around the surface.
        setPadding(1, 1, 1, 1);
        // Clears mPlaying and repaints backgrounds, which also hides the surface.
        stopVideo();
    }
    public boolean isLockShow()
    {
        return (mLockView.getVisibility()==View.VISIBLE);
    }
    public boolean isReplayShow()
    {
        return (mReplayView.getVisibility()==View.VISIBLE);
    }
    public boolean isWaitProgressVisibility() {
        return mProgressBar.getVisibility()==View.VISIBLE;
    }
    /**
     * Acts only when focus was held, switching the cell back to its normal background.
     */
    protected void lostFocus() {
        if (mCellFocus) {
            mCellFocus=false;
            showBackGround();
        }
    }
    /**
     * Every button and help text click ends here; the parent decides what each ControlType does.
     */
    public void onControlClick(IWindowListener.ControlType type)
    {
        mParent.onControlClick(type);
    }
    /**
     * Ignored while another gesture image is showing. For each of the eight directions it attaches
     * the matching edge or corner image and shows it; the delayed task in showImage clears the
     * flag again after mImageShowTime.
     */
    public void onFling(IWindowListener.Direction direction) {
        if (!bShowImageFlag) {
            bShowImageFlag=true;
            switch (direction) {
                case Down:
                    addCloudDownImage();
                    showImage(ResourceType.Cloud_DownImage, mDownImage);
                    break;
                case Left:
                    addCloudLeftImage();
                    showImage(ResourceType.Cloud_LeftImage, mLeftImage);
                    break;
                case Left_down:
                    addCloudLeftDownImage();
                    showImage(ResourceType.Cloud_LeftDownImage, mLeftDownImage);
                    break;
                case Left_up:
                    addCloudLeftUpImage();
                    showImage(ResourceType.Cloud_LeftUpImage, mLeftUpImage);
                    break;
                case Right:
                    addCloudRightImage();
                    showImage(ResourceType.Cloud_RightImage, mRightImage);
                    break;
                case Right_down:
                    addCloudRightDownImage();
                    showImage(ResourceType.Cloud_RightDownImage, mRightDownImage);
                    break;
                case Right_up:
                    addCloudRightUpImage();
                    showImage(ResourceType.Cloud_RightUpImage, mRightUpImage);
                    break;
                case Up:
                    addCloudUpImage();
                    showImage(ResourceType.Cloud_UpImage, mUpImage);
                    break;
    
                default:
                    break;
            }
        }
    }
    /**
     * Keeps the help text three quarters of the way down after any resize; for a new height of 400
     * the top margin becomes 400 * 3 / 4 = 300 pixels. Setting the params again is what makes the
     * new margin take effect.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mBottomLayoutParams.topMargin=h*3/4;
        mHelpBack.setLayoutParams(mBottomLayoutParams);
    }
    /**
     * Uses the same one-at-a-time gate as onFling; ZOOM_IN shows the in image and ZOOM_OUT the out
     * image, both centred.
     */
    public void onZoom(IWindowListener.ZoomType type) {
        if (!bShowImageFlag) {
            bShowImageFlag=true;
            if (type==IWindowListener.ZoomType.ZOOM_IN) {
                showCloudInImage();
    
            }else if(type==IWindowListener.ZoomType.ZOOM_OUT){
                showCloudOutImage();
            }
        }
    }
    /**
     * Hides the open button, shows the surface and makes its background fully transparent so it
     * does not cover the video; stopVideo later restores alpha 255.
     */
    public void playVideo()
    {
        hideOpenBtn();
        mSurfaceView.setVisibility(View.VISIBLE);
        if (mSurfaceView.getBackground()!=null) {
            mSurfaceView.getBackground().setAlpha(0);
        }
        mPlaying=true;
    }
    /**
     * Swaps in a new resource, then reruns initCellPlayWindow, which after its first call resets
     * layout and visibility and stops the video.
     */
    public void reInit(IResource resource,IMessage msg)
    {
        mResource=resource;
        initCellPlayWindow();
    }
    /**
     * Rebuilds the shared centred params as a new object and reapplies it and the help text
     * params; visibility is left as it is.
     */
    public void refreshLayout()
    {
        LayoutParams parentParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        mSurfaceView.setLayoutParams(parentParams);
        mCenterLayoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        mCenterLayoutParams.addRule(CENTER_HORIZONTAL);
        mCenterLayoutParams.addRule(CENTER_VERTICAL);
        mReflashView.setLayoutParams(mCenterLayoutParams);
        mOpenView.setLayoutParams(mCenterLayoutParams);
        mReplayView.setLayoutParams(mCenterLayoutParams);
        mLockView.setLayoutParams(mCenterLayoutParams);
        mProgressBar.setLayoutParams(mCenterLayoutParams);
        mHelpBack.setLayoutParams(mBottomLayoutParams);
        setPadding(1, 1, 1, 1);
    }
    /**
     * Passing null removes every pending callback and message on the handler, including
     * showImage's removal tasks. A cancelled task can no longer clear bShowImageFlag or remove its
     * image, so this method does both when the flag is set.
     */
    public void removeAllMsgHandle() {
        if (handler!=null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (bShowImageFlag) {
            bShowImageFlag=false;
            hideAllCloudImage();
            removeViews(mInImage,mOutImage);
        }
    }
    /**
     * Detaches only the given views that are VISIBLE; a shown gesture image is VISIBLE, so this
     * removes whichever one is on screen and leaves the others alone.
     */
    private void removeViews(View... views) {
        int size=views.length;
        for (int i = 0;i<size;i++) {
            View view=views[i];
            if (view.getVisibility()==View.VISIBLE) {
                removeView(view);
            }
        }
    }
    /**
     * Makes the image a square of getImageSize pixels, calling setLayoutParams only when width or
     * height differs, so an unchanged size triggers no new layout. The image must already carry
     * RelativeLayout params, as the addCloud methods give it.
     */
    public void setImageViewSize(ImageView image)
    {
        LayoutParams layoutParams=(LayoutParams) image.getLayoutParams();
        if (layoutParams.width!=getImageSize()||layoutParams.height!=getImageSize()) {
            layoutParams.width=getImageSize();
            layoutParams.height=getImageSize();
            image.setLayoutParams(layoutParams);
        }
    }
    /**
     * Surface whose holder reaches the parent through the callbacks; it stays GONE until playVideo
     * or showCellWindow makes it visible.
     */
    private SurfaceView mSurfaceView;
    private ProgressBar mProgressBar;
    private ImageView mReflashView;
    private ImageView mReplayView;
    private ImageView mLockView;
    private ImageView mOpenView;
    private LayoutParams mCenterLayoutParams;
    /**
     * Paints this cell with the focus or normal background from the parent's resource. When no
     * video is playing it also hides the surface and gives it the same background, so a stopped
     * cell shows only that background and its controls.
     */
    protected void showBackGround() {
       if (mCellFocus) {
           mParent.getCusResource().setSurfaceFocusBackground(CellPlayWindow.this);
       }else{
           mParent.getCusResource().setSurfaceNormalBackground(CellPlayWindow.this);
       }
          
       if (!mPlaying&&mSurfaceView!=null) {
             mSurfaceView.setVisibility(View.GONE);
             if (mCellFocus) {
                 mParent.getCusResource().setSurfaceFocusBackground(mSurfaceView);
             }else{
                 mParent.getCusResource().setSurfaceNormalBackground(mSurfaceView);
             }
        }
    }
    /**
     * While playing, reveals the surface with a transparent background; otherwise it only gives
     * the surface the normal background without changing its visibility.
     */
    protected void showCellWindow() {
        if (mPlaying) {
            mSurfaceView.setVisibility(View.VISIBLE);
            if (mSurfaceView.getBackground()!=null) {
                mSurfaceView.getBackground().setAlpha(0);
            }
         }else{
             mParent.getCusResource().setSurfaceNormalBackground(mSurfaceView);
         }
        
    }
    public void showCloudInImage()
    {
        addCloudInImage();
        showImage(ResourceType.Cloud_InImage, mInImage);
    }
    public void showCloudOutImage()
    {
        addCloudOutImage();
        showImage(ResourceType.Cloud_OutImage, mOutImage);
    }
    /**
     * Does nothing until initCellPlayWindow has run. Resets the controls to the idle layout as
     * initCellPlayWindow does, but with a new shared centred params object, and moves the help
     * text to the bottom edge with a 30 dp margin instead of the three-quarter top margin;
     * showHelpBack switches it back to mBottomLayoutParams.
     */
    public void showDefaultView()
    {
        if (mInitFlag) {
            LayoutParams parentParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            mSurfaceView.setLayoutParams(parentParams);
            LayoutParams layoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(CENTER_HORIZONTAL);
            layoutParams.addRule(CENTER_VERTICAL);
            mReflashView.setLayoutParams(layoutParams);
            if (!PlayWindow.isDoorMode) {
                mReflashView.setVisibility(View.INVISIBLE);
            }else{
                mReflashView.setVisibility(View.GONE);
            }
            mOpenView.setLayoutParams(layoutParams);
            mOpenView.setVisibility(View.VISIBLE);
            mReplayView.setLayoutParams(layoutParams);
            mReplayView.setVisibility(View.GONE);
            mLockView.setLayoutParams(layoutParams);
            mLockView.setVisibility(View.GONE);
            if (!PlayWindow.isDoorMode) {
                mProgressBar.setVisibility(View.INVISIBLE);
            }else{
                mProgressBar.setVisibility(View.GONE);
            }
            mProgressBar.setLayoutParams(layoutParams);
            LayoutParams versionBarParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            versionBarParams.addRule(CENTER_HORIZONTAL);
            versionBarParams.addRule(ALIGN_PARENT_BOTTOM);
            versionBarParams.bottomMargin=CommonUtils.dp2Px(getContext(), 30);
            mHelpBack.setLayoutParams(versionBarParams);
            if (!PlayWindow.isDoorMode) {
                mHelpBack.setVisibility(View.INVISIBLE);
            }else{
                mHelpBack.setVisibility(View.GONE);
            }
            mOpenView.bringToFront();
        }
    }
    /**
     * Acts only on gaining focus: reveals the surface if playing, and sets the focus flag before
     * showBackGround so the focus background is chosen. On API levels below KITKAT the controls
     * are then raised above the surface with bringToFront.
     */
    protected void showFocus() {
         if(!mCellFocus)
         {
             showCellWindow();
             mCellFocus=true;
             showBackGround();
             if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
                 mReflashView.bringToFront();
                 mOpenView.bringToFront();
                 mProgressBar.bringToFront();
                 mReplayView.bringToFront();
                 mLockView.bringToFront();
             }
         }
         
    }
    /**
     * Uses the measured height, so before the first measure pass the margin is 0 and the text sits
     * at the top until onSizeChanged recomputes it.
     */
    public void showHelpBack()
    {
        mBottomLayoutParams.topMargin=getMeasuredHeight()*3/4;
        mHelpBack.setLayoutParams(mBottomLayoutParams);
        mHelpBack.setVisibility(View.VISIBLE);
        mHelpBack.bringToFront();
    }
    /**
     * Each show method makes its control VISIBLE and raises it above the other children, including
     * the surface.
     */
    public void showLockBtn()
    {
        mLockView.setVisibility(View.VISIBLE);
        mLockView.bringToFront();
    }
    public void showOpenBtn()
    {
        mOpenView.setVisibility(View.VISIBLE);
        mOpenView.bringToFront();
    }
    public void showRefreshBtn()
    {
        mReflashView.setVisibility(View.VISIBLE);
        mReflashView.bringToFront();
    }
    public void showReplayBtn()
    {
        mReplayView.setVisibility(View.VISIBLE);
        mReplayView.bringToFront();
    }
    public void showWaitProgress()
    {
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.bringToFront();
    }
    /**
     * Restores a fully opaque surface background, undoing playVideo's alpha 0; showBackGround then
     * hides the surface because mPlaying is now false.
     */
    public void stopVideo()
    {
        mPlaying=false;
        if (null!=mSurfaceView&&mSurfaceView.getBackground()!=null) {
            mSurfaceView.getBackground().setAlpha(255);
        }
        showBackGround();
    }
    /**
     * Only the new width and height are passed on; the format argument is dropped.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mParent.onSurfaceChanged(holder, width, height);
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mParent.onSurfaceCreated(holder);
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mParent.onSurfaceDestroyed(holder);
    }
    /**
     * Lets the resource set the picture again and shows the image on top, then schedules its
     * removal after mImageShowTime; that removal also clears bShowImageFlag so gestures are
     * accepted again.
     */
    private void showImage(final ResourceType resourceType,final ImageView mImage)
    {
       
        mResource.setControlImage(resourceType, mImage);
        mImage.setVisibility(View.VISIBLE);
        mImage.bringToFront();
        // The runnable goes through the shared handler, so removeAllMsgHandle also cancels it. In
        // that case removeAllMsgHandle detaches the image and clears bShowImageFlag itself.
        handler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                bShowImageFlag=false;
                removeView(mImage);
                
            }
        }, mImageShowTime);
    }
}
