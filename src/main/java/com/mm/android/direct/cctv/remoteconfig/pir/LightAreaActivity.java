/*
 * Plays one channel in a single play window and lays a grid editor over it, so the user can mark a
 * detect region and hand it back to the caller. A RegionInfo arrives as an intent extra. Its grid
 * size and cells are loaded into the area view. On back, from either the title button or the key,
 * the cells are read back into it and returned as the RESULT_OK extra. Callbacks from the
 * LivePreviewManager, which has this activity as its listener, become messages on handler, and
 * handler drives the manager and error toasts. onStart replays the current page, onStop stops it,
 * and onDestroy releases the manager.
 */
package com.mm.android.direct.cctv.remoteconfig.pir;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.Api.DirectBaseCamera;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.playcontrol.PlayWindowControl;
import com.mm.android.direct.cctv.preview.LivePreviewManager;
import com.mm.android.direct.cctv.preview.PreviewView;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.playmodule.views.MotionAreaView;
import com.mm.android.playmodule.views.CustomHScrollView;
import com.mm.android.playmodule.views.CustomScrollView;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.lorvirio.db.Device;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DeviceDbManager;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;

public class LightAreaActivity extends BaseActivity implements PreviewView
{
    /**
     * Light alarm detect area editor; the area is drawn over a live-preview window.
     */

    private RegionInfo regionInfo;

    /**
     * Read from the "channel_id" extra, with -1 when the extra is absent.
     */
    private int channelId;

    private FrameLayout motionWindowParent;

    private CustomScrollView vScrollView;

    private CustomHScrollView hScrollView;

    private PlayWindow playWindow;

    private MotionAreaView motionAreaView;

    private ImageView deleteButton;

    private ImageView editButton;

    private ImageView dragButton;

    /**
     * Screen size is read once in initFromIntent. Only the width feeds the view size.
     */
    private int screenWidth;

    private int screenHeight;

    /**
     * Every layered view (scroll views, window parent, play window, area view) gets this same
     * size, so the grid lines up with the video.
     */
    private int viewWidth;

    private int viewHeight;

    /**
     * Lets onStart skip its replay on the first start, because onCreate has already started the
     * stream through checkChannel.
     */
    private boolean firstStart = true;

    private LivePreviewManager previewManager;

    /**
     * Starts the preview only when ChannelManager knows the channel. For an unknown id, including
     * -1, a toast is shown and nothing plays.
     */
    private void checkChannel()
    {
        if (ChannelManager.getInstance().getChannelById(channelId) == null)
        {
            showToast(R.string.push_chn_not_exist, 0);
        }
        else
        {
            // 启动抓图
            previewManager.startSnapshotTimer(
                    playWindow.getSelectedWindowIndex(), channelId);
        }
    }

    /**
     * Carries text in obj along with the window index in arg1, so handler cases 102 and 103 can
     * pass it on to the preview manager and toasts.
     */
    private void postResult(int winIndex, String result, int msgType)
    {
        Message msg = handler.obtainMessage();
        msg.what = msgType;
        msg.arg1 = winIndex;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    /**
     * Must run before initViews, which reads regionInfo, viewWidth and previewManager.
     */
    private void initFromIntent()
    {
        regionInfo = (RegionInfo) getIntent().getSerializableExtra("regionInfo");

        channelId = getIntent().getIntExtra("channel_id", -1);

        Display dm = getWindowManager().getDefaultDisplay();
        screenWidth = dm.getWidth();
        screenHeight = dm.getHeight();
        viewWidth = screenWidth;
        // Integer math gives a 5:4 view. For example, a width of 1080 gives 1080 * 4 / 5 = 864.
        viewHeight = viewWidth * 4 / 5;
        previewManager = new LivePreviewManager(this);
        previewManager.setListener(this);
    }

    private void initViews()
    {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.remote_region);
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Copies the edited cells back before the result intent is built, so the caller
                // receives the user's edits and not the grid it sent in.
                regionInfo.byRegion = motionAreaView.getAreas();
                Intent intent = new Intent();
                intent.putExtra("regionInfo", regionInfo);
                setResult(Activity.RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.activity_right_back,
                        R.anim.activity_left_back);
            }
        });
        vScrollView = (CustomScrollView) findViewById(R.id.motion_vScroll);
        hScrollView = (CustomHScrollView) findViewById(R.id.motion_hScroll);
        RelativeLayout.LayoutParams vParams = new RelativeLayout.LayoutParams(
                viewWidth, viewHeight);
        vScrollView.setLayoutParams(vParams);
        hScrollView.setLayoutParams(new FrameLayout.LayoutParams(viewWidth,
                viewHeight));

        motionWindowParent = (FrameLayout) findViewById(R.id.motion_window_parent);
        motionWindowParent.setLayoutParams(new FrameLayout.LayoutParams(
                viewWidth, viewHeight));
        playWindow = (PlayWindow) findViewById(R.id.playwindow);

        playWindow.setLayoutParams(new FrameLayout.LayoutParams(viewWidth,
                viewHeight));
        playWindow.init(1, 1, 0);
        // previewManager both receives the window's events and controls the window, which links
        // them in both directions.
        playWindow.setWindowListener(previewManager);
        previewManager.setPlayWindow(playWindow);

        motionAreaView = (MotionAreaView) findViewById(R.id.motion_areaView);
        motionAreaView.setLayoutParams(new FrameLayout.LayoutParams(viewWidth,
                viewHeight));
        motionAreaView.setScrollViews(vScrollView, hScrollView);
        motionAreaView.setPlayView(playWindow);
        // Row and column counts come from the caller's RegionInfo and are set before the stored
        // cells are loaded.
        motionAreaView.setGridSize(regionInfo.nRegionRow, regionInfo.nRegionCol);

        motionAreaView.setAreas(regionInfo.byRegion);

        editButton = (ImageView) findViewById(R.id.motion_edit);
        // Edit is the starting mode, so its button starts selected.
        editButton.setSelected(true);
        editButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // mode 0: edit
                motionAreaView.setMode(0);
                deleteButton.setSelected(false);
                editButton.setSelected(true);
                dragButton.setSelected(false);
                // Scrolling stays off in edit and delete modes, so a touch draws or erases cells
                // instead of panning the view.
                vScrollView.setScrollEnable(false);
                hScrollView.setScrollEnable(false);
            }
        });
        deleteButton = (ImageView) findViewById(R.id.motion_delete);
        deleteButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // mode 1: delete
                motionAreaView.setMode(1);
                deleteButton.setSelected(true);
                editButton.setSelected(false);
                dragButton.setSelected(false);

                vScrollView.setScrollEnable(false);
                hScrollView.setScrollEnable(false);
            }
        });
        dragButton = (ImageView) findViewById(R.id.motion_drag);
        dragButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // mode 2: drag
                motionAreaView.setMode(2);
                deleteButton.setSelected(false);
                editButton.setSelected(false);
                dragButton.setSelected(true);

                // Only drag mode lets the scroll views move, so the user can pan over the video
                // without changing cells.
                vScrollView.setScrollEnable(true);
                hScrollView.setScrollEnable(true);
            }
        });
    }

    /**
     * Turns player callbacks into work done on the thread that created this handler. Codes: 1001
     * means the stream was played, 102 a play success, and 103 or 105 an error.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // Drops every message once the activity is finishing, so no preview call or toast
            // follows release.
            if (isFinishing())
            {
                return;
            }

            switch (msg.what)
            {
                case 1001:
                {
                    int winIndex = msg.arg1;
                    previewManager.applyWindowState(PlayWindowControl.WIN_STATES.PLAYING, winIndex, null);
                    break;
                }
                case 102:
                {
                    int winIndex = msg.arg1;
                    String text = (String) msg.obj;
                    previewManager.onWindowPlaying(winIndex, text);
                    break;
                }
                case 103:
                {
                    int winIndex = msg.arg1;
                    String errorMsg = (String) msg.obj;
                    previewManager.stopStream(winIndex, errorMsg);
                    showErrorToast(errorMsg, 0);
                    break;
                }
                case 105:
                {
                    // Unlike the other cases, 105 reads its window index and text from the
                    // message's Bundle under "num" and "textName" rather than from arg1 and obj.
                    int winIndex = msg.getData().getInt("num");
                    String errorMsg = msg.getData().getString("textName");
                    previewManager.stopStream(winIndex, errorMsg);
                    showErrorToast(errorMsg, 0);
                    break;
                }
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Carries no text, only the event code and window index.
     */
    private void postStreamEvent(int winIndex, int eventId)
    {
        Message msg = handler.obtainMessage();
        msg.what = eventId;
        msg.arg1 = winIndex;
        handler.sendMessage(msg);
    }

    /**
     * Stops the preview before releasing the manager. finish and the back animation run only if
     * the activity is not already finishing.
     */
    private void release()
    {
        previewManager.stopPreview();
        previewManager.release();
        if (!isFinishing())
        {
            finish();
            overridePendingTransition(R.anim.activity_right_back,
                    R.anim.activity_left_back);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detect_area);

        initFromIntent();
        initViews();
        // Runs after initViews because it reads the selected window index from playWindow.
        checkChannel();
    }

    @Override
    protected void onDestroy()
    {
        release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Same result path as the title back button: the edited cells go into regionInfo,
            // which returns with RESULT_OK.
            regionInfo.byRegion = motionAreaView.getAreas();
            Intent intent = new Intent();
            intent.putExtra("regionInfo", regionInfo);
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.activity_right_back,
                    R.anim.activity_left_back);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Callbacks from here down with empty bodies, or that only log or return false, have no effect
     * in this editor.
     */
    @Override
    public void setChannelId(long index)
    {

    }

    @Override
    public void setSelectedChannel(long index)
    {

    }

    @Override
    public void refresh()
    {

    }

    @Override
    public void clearWindow()
    {

    }

    @Override
    public void onPlayStopped(int windowIndex)
    {
        // Starts the stopped window again, so the preview keeps playing.
        playWindow.playAsync(windowIndex);
    }

    @Override
    public void selectWindow(int winIndex, int addType)
    {

    }

    @Override
    public void setPreviewType(int type)
    {

    }

    @Override
    public void setChannelNum(int channelNum)
    {
    }

    @Override
    public void setWindowIndex(int index)
    {

    }

    @Override
    public void onControlOpen(int windowIndex)
    {

    }

    @Override
    public void onStreamError(int windowIndex)
    {

    }

    /**
     * Posts 103 with an error text when the window has no camera, or when the camera's device or
     * channel cannot be found. It posts 102 with empty text when resultCode is 1 and resultId is
     * 0. Any other resultCode gives 103 with the message for that code. resultCode 1 with a
     * nonzero resultId posts nothing.
     */
    @Override
    public void onPlayerResult(int winIndex, int resultCode, int resultId)
    {
        String error;
        DirectBaseCamera camera = (DirectBaseCamera) playWindow.getCamera(winIndex);

        if (camera == null)
        {
            error = ErrorMessages.getErrorMessage(resultCode, this);
            postResult(winIndex, error, 103);
        }
        else
        {
            // Integer.valueOf throws NumberFormatException if deviceID is not a decimal integer.
            int uid = Integer.valueOf(camera.loginParam.deviceID);
            int localChannelId = camera.channel;

            ChannelInfo channelInfo = ChannelManager.getInstance()
                    .getChannel(uid, localChannelId);
            Device device = DeviceDbManager.getInstance().getDeviceById3(uid);
            if (channelInfo == null || device == null)
            {
                postResult(winIndex, getString(R.string.push_chn_not_exist),
                        103);
            }
            else
            {
                if (resultCode == 1)
                {
                    if (resultId == 0)
                    {
                        postResult(winIndex, "", 102);
                    }
                }
                else
                {
                    error = ErrorMessages.getErrorMessage(resultCode, this);
                    postResult(winIndex, error, 103);
                }
            }
        }
    }

    @Override
    protected void onStart()
    {
        if (firstStart)
        {
            firstStart = false;
        }
        else
        {
            // Posting defers the replay to a later turn of the handler's message loop, after
            // onStart has returned, and restarts what onStop stopped.
            handler.post(new Runnable()
            {

                @Override
                public void run()
                {
                    playWindow.playCurPageAsync();
                }
            });
        }
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Stops the page while the activity is hidden; the next onStart replays it.
        playWindow.stopCurPageAsync();
    }

    /**
     * Returns false and only logs.
     */
    @Override
    public boolean onMoveWindowEnd(int windowIndex, float xPosition,
                                   float yPosition)
    {
        Log.d("robin", "onMoveWindowEnd");
        return false;
    }

    @Override
    public void onWindowSelected(int windowIndex)
    {
    }

    @Override
    public void onMoveWindowBegin(int windowIndex)
    {
        Log.d("robin", "onMoveWindowBegin");
    }

    @Override
    public void onMovingWindow(int windowIndex, float xPosition, float yPosition)
    {
        Log.d("robin", "onMovingWindow");
    }

    @Override
    public void onRecordStop(int windowIndex, int recordResult)
    {
    }

    @Override
    public void setWindowData(int windowIndex, Bundle bundle)
    {

    }

    @Override
    public void onStreamStartRequest(int windowIndex)
    {
    }

    @Override
    public void onPageChange(int pageNumCount, int oldPageViewIndex,
                             int curPageViewIndex)
    {
    }

    @Override
    public void onSelectWinIndexChange(int oldSelectedIndex,
                                       int curSelectedIndex)
    {
    }

    @Override
    public void onStreamPlayed(int winIndex)
    {
        // Code 1001 makes the handler set this window to the PLAYING state.
        postStreamEvent(winIndex, 1001);
    }

    @Override
    public boolean ptzControl(int windowIndex, IWindowListener.Direction dir)
    {
        return false;
    }

    @Override
    public void setWindowStatus(int windowIndex, int addType, int value)
    {

    }

    @Override
    public void ptzStop(IWindowListener.Direction dir)
    {

    }

    @Override
    public void updateWindow(int event, int option1, int option2)
    {

    }

    @Override
    public void zoom(int windowIndex, IWindowListener.ZoomType type)
    {

    }

    @Override
    public void ptzMove(IWindowListener.Direction dir)
    {

    }

    @Override
    public void setSoundOn(int voice)
    {

    }

    @Override
    public void onAudioToggled(boolean isChannel)
    {

    }

    @Override
    public void onOperationResult(int type, boolean speak, int samplerate)
    {
    }

    @Override
    public boolean checkWindow(int type, int direction)
    {
        return false;
    }

    @Override
    public void setWindowRect(int pos, int index, int position, int value)
    {

    }

    @Override
    public void setTalkingState(boolean open, int level)
    {

    }

    @Override
    public void onPlayStateChanged(boolean ptz, int presetIndex)
    {

    }

    @Override
    public void onDeviceDisconnected(String text, int selIndex, int fieldIndex)
    {
    }

}
