/*
 * Bridges the play-window component's gesture and playback callbacks to the three listeners an app
 * registers and to the owning PlayManager. Many callbacks first run the BaseWindowListener
 * version, then forward to the PTZ, media-play or operation listener when one is set, and some
 * also ask the owner to redraw a window's state. Playback start is guarded by a per-window timer:
 * onStreamStartRequest posts a delayed Handler message keyed by window index plus one, and
 * onStreamPlayed, onPlayFinished, onNetworkDisconnected, onBadFile and terminal onPlayerResult
 * statuses cancel it; if it fires first, a timeout status is reported. Player error codes are
 * turned into PlayStatusType by a helper chosen from the window's camera class.
 */
package com.android.dahua.dhplaycomponent.playManagerInner;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;

import com.android.dahua.dhplaycomponent.IMediaPlayListener;
import com.android.dahua.dhplaycomponent.IOperationListener;
import com.android.dahua.dhplaycomponent.IPTZListener;
import com.android.dahua.dhplaycomponent.PlayManager;
import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudBasePBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DPSPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.ExpressPbCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.FileCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.CloudBaseRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.CloudRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DPSRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.ExpressRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.android.dahua.dhplaycomponent.common.PtzOperation;
import com.android.dahua.dhplaycomponent.common.PtzZoomState;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.EventType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.ZoomType;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.BaseWindowListener;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IWindowListener;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.Time;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.velvara.log.Logger2;

public class PlayWindowListener extends BaseWindowListener implements IWindowListener
{
    /**
     * Tag used by every Logger2 and Log call in this class.
     */
    private  static final String CLASS_LABEL = "LiveWindowListener";
    private IPTZListener mIPTZListener = null;
    private IMediaPlayListener mIMediaPlayListener = null;
    private IOperationListener mIOperationListener = null;
    /**
     * Supplies per-window channel info and the display updates (play request, stop, stream played,
     * page and split changes); each use is skipped once it is null after uninit.
     */
    private PlayManager mOwner = null;
    /**
     * Start-request timeout in seconds; onStreamStartRequest multiplies it by 1000 for the Handler
     * delay, and a value of zero or less arms no timer at all.
     */
    private int timeOut = 20; //20s
    // message "what" is window index + 1; firing means the stream start request timed out
    private Handler handler = new Handler()
    {

        // The Handler is built with no Looper argument, so it delivers on the Looper of the thread
        // that constructs this listener.
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Reached only if no cancelling callback removed the message in time; subtracting one
            // restores the window index, so a message with what 3 reports a timeout for window 2,
            // with error code -1.
            if(mIMediaPlayListener != null)
            {
                mIMediaPlayListener.onPlayeStatusCallback(msg.what-1, PlayStatusType.eStatusTimeOut, -1);
            }
        }
    };

    /**
     * Listeners start null, so every forward is skipped until the matching setter is called.
     */
    public PlayWindowListener(PlayManager pm)
    {
        mOwner = pm;
    }

    /**
     * Cancels pending timeouts for all windows at once, since removeCallbacksAndMessages(null)
     * matches any message; the null check keeps it harmless after uninit.
     */
    public void reSetAllState()
    {
        if(handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Cancels only this window's timer; the +1 must match the key used in onStreamStartRequest,
     * otherwise a neighbouring window's timer would be removed instead.
     */
    public void reSetState(int winIndex)
    {
        if(handler != null)
        {
            handler.removeMessages(winIndex+1);
        }
    }
    /**
     * Cancels all timers before dropping the handler so no queued timeout fires into a released
     * listener; afterwards the handler null checks turn every timer step into a no-op.
     */
    public void uninit()
    {
        mIPTZListener = null;
        mIMediaPlayListener = null;
        mIOperationListener = null;
        handler.removeCallbacksAndMessages(null);
        handler = null;
        mOwner = null;
    }

    public void setOnPTZListener(IPTZListener listener)
    {
        mIPTZListener = listener;
    }

    public void setOnMediaPlayListener(IMediaPlayListener listener)
    {
        mIMediaPlayListener = listener;
    }

    public void setOnOperationListener(IOperationListener listener)
    {
        mIOperationListener = listener;
    }

    /**
     * Read only when a start request arrives, so timers already posted keep their old delay;
     * passing 0 turns the timeout off for later requests.
     */
    public void setTimeOut(int second)
    {
        timeOut = second;
    }

    /**
     * Maps the eight compass directions; any other Direction leaves the result null, and callers
     * pass that null on to onPTZControl unchanged.
     */
    private PtzOperation direction2Ptz(Direction eDirection)
    {
        PtzOperation ctrlType = null;
        switch (eDirection)
        {
            case Up:
                ctrlType = PtzOperation.up;
                break;
            case Down:
                ctrlType = PtzOperation.down;
                break;
            case Left:
                ctrlType = PtzOperation.left;
                break;
            case Right:
                ctrlType = PtzOperation.right;
                break;
            case Left_up:
                ctrlType = PtzOperation.leftUp;
                break;
            case Left_down:
                ctrlType = PtzOperation.leftDown;
                break;
            case Right_up:
                ctrlType = PtzOperation.rightUp;
                break;
            case Right_down:
                ctrlType = PtzOperation.rightDown;
                break;
        }
        return ctrlType;
    }

    /**
     * Same pattern as direction2Ptz: only ZOOM_IN and ZOOM_OUT map, any other zoom type yields
     * null.
     */
    private PtzOperation zoomToPtz(ZoomType eZoomType)
    {
        PtzOperation ctrlType = null;
        switch (eZoomType)
        {
            case ZOOM_IN:
                ctrlType = PtzOperation.zoomin;
                break;
            case ZOOM_OUT:
                ctrlType = PtzOperation.zoomout;
                break;
        }
        return ctrlType;
    }

    @Override
    public void onBadFile(int nWinIndex) {
        super.onBadFile( nWinIndex);
        // Cancels the start timer so a timeout is not reported after the window has already failed
        // with a bad file.
        reSetState(nWinIndex);
        if(mIMediaPlayListener != null) {
            mIMediaPlayListener.onPlayeStatusCallback(nWinIndex, PlayStatusType.eBadFile, -1);
        }
    }

    @Override
    public void onControlClick(int nWinIndex, ControlType eControlType) {
        super.onControlClick( nWinIndex,  eControlType);
        Logger2.error(CLASS_LABEL, "onControlClick"+nWinIndex);
        if(mIOperationListener != null) {
            mIOperationListener.onControlClick(nWinIndex,eControlType);
        }
    }

    @Override
    public boolean onDirectionEvent(Direction eDirect) {
        return super.onDirectionEvent(eDirect);
    }

    /**
     * Forwards directly without calling the base class, as do onStartSitPosition and
     * onStopSitPosition.
     */
    @Override
    public void onDoingSitPosition(int nWinIndex, float coordinateX, float coordinateY)
    {
        if(mIOperationListener != null) {
            mIOperationListener.onDoingSitPosition(nWinIndex,coordinateX,coordinateY);
        }
    }

    @Override
    public void onEZoomBegin(int nWinIndex) {
        Logger2.error(CLASS_LABEL, "onEZoomBegin");
        super.onEZoomBegin(nWinIndex);

    }

    @Override
    public void onEZoomEnd(int nWinIndex) {
        Logger2.error(CLASS_LABEL, "onEZoomEnd");
        super.onEZoomEnd(nWinIndex);
    }

    @Override
    public void onEZooming(int nWinIndex, float fZoomPercent) {
        Logger2.error(CLASS_LABEL, "onEZooming"+fZoomPercent);
        super.onEZooming(nWinIndex,fZoomPercent);
    }

    @Override
    public boolean onEvent(EventType eType, String strX, String strY) {

        return super.onEvent(eType,strX,strY);
    }

    @Override
    public void onFileTime(int nWinIndex, Time beginTime, Time endTime) {
        super.onFileTime( nWinIndex,  beginTime,  endTime);
        if(mIMediaPlayListener != null) {
            // Both Time values must be non-null, since toSeconds is called on them
            // unconditionally.
            mIMediaPlayListener.onFileTime(nWinIndex,beginTime.toSeconds(),endTime.toSeconds());
        }
        if(mOwner != null)
        {
            WindowChannelInfo chlInfo = mOwner.getWindowChannelInfo(nWinIndex);
            if(chlInfo!=null && chlInfo.getCameraParam() != null)
            {
                // The path is lowercased, so "Clip.MP4" matches too; the contains test accepts
                // "mp4" anywhere in the path, not only as an extension. The stored start time
                // switches onPlayerTime to its nReserved branch.
                if((chlInfo.getCameraParam() instanceof FileCamera)  && (((FileCamera)(chlInfo.getCameraParam())).getFileCameraParam().getFilePath()).toLowerCase().contains("mp4"))
                {
                    chlInfo.setMp4StartTime(beginTime.toSeconds());
                }

            }
        }
    }

    @Override
    public void onFishEyeWindowUserClick(int nWinIndex, float nX, float nY) {
        super.onFishEyeWindowUserClick( nWinIndex,  nX,  nY);
        if(mIOperationListener != null) {
            mIOperationListener.onFishEyeWindowUserClick(nWinIndex,nX,nY);
        }
    }

    @Override
    public void onFishEyeWindowUserMoveBegin(int nWinIndex, float nX, float nY)
    {
        super.onFishEyeWindowUserMoveBegin( nWinIndex,  nX,  nY);
        if(mIOperationListener != null) {
            mIOperationListener.onFishEyeWindowUserMoveBegin(nWinIndex,nX,nY);
        }
    }

    @Override
    public void onFishEyeWindowUserMoveEnd(int nWinIndex, float nX, float nY) {
        super.onFishEyeWindowUserMoveEnd( nWinIndex,  nX,  nY);
        if(mIOperationListener != null) {
            mIOperationListener.onFishEyeWindowUserMoveEnd(nWinIndex,nX,nY);
        }
    }

    @Override
    public void onFishEyeWindowUserMoving(int nWinIndex, float nX, float nY) {
        super.onFishEyeWindowUserMoving( nWinIndex,  nX,  nY);
        if(mIOperationListener!=null){
            mIOperationListener.onFishEyeWindowUserMoving(nWinIndex,nX,nY);
        }
    }

    @Override
    public void onFishEyeZoomBegin(int nWinIndex) {
        Logger2.error(CLASS_LABEL, "onFishEyeZoomBegin");
        super.onFishEyeZoomBegin( nWinIndex);
        if(mIOperationListener != null) {
            mIOperationListener.onFishEyeZoomBegin(nWinIndex);
        }
    }

    @Override
    public void onFishEyeZoomEnd(int nWinIndex,ZoomType eZoomType)
    {
        // eZoomType.toString is called before super, so a null zoom type throws here and nothing
        // is forwarded.
        Logger2.error(CLASS_LABEL, "onFishEyeZoomEnd" + eZoomType.toString());
        super.onFishEyeZoomEnd(nWinIndex,eZoomType);
        if(mIOperationListener != null) {
            // Only the window index is forwarded; the zoom type is dropped.
            mIOperationListener.onFishEyeZoomEnd(nWinIndex);
        }
    }

    @Override
    public void onFishEyeZooming(int nWinIndex,float fZoomPercent)
    {
        Logger2.error(CLASS_LABEL, "onFishEyeZooming"+fZoomPercent);
        super.onFishEyeZooming(nWinIndex,fZoomPercent);
        if(mIOperationListener != null) {
            mIOperationListener.onFishEyeZooming(nWinIndex,fZoomPercent);
        }
    }

    @Override
    public boolean onFlingMoveing(int nWinIndex, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, Direction eDirect)
    {
        return super.onFlingMoveing(nWinIndex,e1,e2,velocityX,velocityY,eDirect);
    }

    @Override
    public void onFrameLost(int nWinIndex) {

    }

    @Override
    public void onIVSInfo(int nWinIndex, String szTimeStamp, byte[] data, long height, long reserved, long width) {
        super.onIVSInfo(nWinIndex, szTimeStamp, data, height, reserved, width);
    }

    @Override
    public void onMaximineWindowSize(int nCellIndex, int nWidth, int nHeight) {
        super.onMaximineWindowSize( nCellIndex,  nWidth,  nHeight);
    }

    @Override
    public void onMoveWindowBegin(int nWinIndex) {
        Logger2.error(CLASS_LABEL, "onMoveWindowBegin"+nWinIndex);
        super.onMoveWindowBegin(nWinIndex);
        if(mIOperationListener != null) {
            mIOperationListener.onMoveWindowBegin(nWinIndex);
        }
    }

    @Override
    public boolean onMoveWindowEnd(int nWinIndex, float nX, float nY) {
        Logger2.error(CLASS_LABEL, "onMoveWindowEnd"+nWinIndex+"x:"+nX+"y:"+nY);
        super.onMoveWindowEnd(nWinIndex,nX,nY);
        if(mIOperationListener != null) {
            // Returns the listener's answer; the base class result is ignored, and false is
            // returned when no operation listener is set.
            return mIOperationListener.onMoveWindowEnd(nWinIndex,nX,nY);
        }
        return false;
    }

    @Override
    public void onMovingWindow(int nWinIndex, float nX, float nY) {
        Logger2.error(CLASS_LABEL, "onMovingWindow"+nWinIndex+"x:"+nX+"y:"+nY);
        super.onMovingWindow(nWinIndex,nX,nY);
        if(mIOperationListener != null) {
            mIOperationListener.onMovingWindow(nWinIndex,nX,nY);
        }
    }

    @Override
    public void onNetworkDisconnected(int nWinIndex) {
        super.onNetworkDisconnected( nWinIndex);
        Logger2.error(CLASS_LABEL, "onNetworkDisconnected"+nWinIndex);
        if(handler != null)
        {
            // Cancels the start timer first so a timeout report cannot follow the abort, then
            // tells the listener and finally the owner.
            handler.removeMessages(nWinIndex+1);
        }
        if(mIMediaPlayListener != null) {
            mIMediaPlayListener.onPlayeStatusCallback(nWinIndex,PlayStatusType.eNetworkaAbort,-1);
        }
        if(mOwner != null)
        {
            mOwner.showPlayStop(nWinIndex, PlayStatusType.eNetworkaAbort);
        }
    }

    @Override
    public void onNoMorePage(boolean isNoMorePage) {
        super.onNoMorePage( isNoMorePage);
    }

    @Override
    public void onPTZZoomBegin(int nWinIndex) {
        Logger2.error(CLASS_LABEL, "onPTZZoomBegin");
        super.onPTZZoomBegin(nWinIndex);
        if(mIPTZListener != null) {
            // Begin and each zooming step carry PtzOperation.deFault; only onPTZZoomEnd names
            // zoomin or zoomout, so the listener learns the direction from the last call of the
            // zoomBegin, zooming, zoomEnd sequence.
            mIPTZListener.onPTZZooming(nWinIndex,0,PtzOperation.deFault,PtzZoomState.zoomBegin);
        }
    }

    @Override
    public void onPTZZoomEnd(int nWinIndex,ZoomType eZoomType) {
        Logger2.error(CLASS_LABEL, "onPTZZoomEnd"+eZoomType.toString());
        super.onPTZZoomEnd(nWinIndex,eZoomType);
        // Any zoom type other than ZOOM_IN or ZOOM_OUT sends no zoomEnd at all, leaving the
        // listener's begin/zooming sequence unclosed.
        switch (eZoomType)
        {
            case ZOOM_IN:
                if(mIPTZListener != null) {
                    mIPTZListener.onPTZZooming(nWinIndex,0,PtzOperation.zoomin,PtzZoomState.zoomEnd);
                }
                break;
            case ZOOM_OUT:

                if(mIPTZListener != null) {
                    mIPTZListener.onPTZZooming(nWinIndex,0,PtzOperation.zoomout,PtzZoomState.zoomEnd);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onPTZZooming(int nWinIndex, float fZoomPercent) {
        Logger2.error(CLASS_LABEL, "onPTZZooming"+fZoomPercent);
        super.onPTZZooming(nWinIndex,fZoomPercent);
        if(mIPTZListener != null) {
            // The percent is passed through unchanged with state zooming.
            mIPTZListener.onPTZZooming(nWinIndex,fZoomPercent,PtzOperation.deFault,PtzZoomState.zooming);
        }
    }

    @Override
    public void onPageChange(int nNewPage, int nPrePage, int nWndSplitType)
    {
        super.onPageChange(nNewPage, nPrePage, nWndSplitType);
        Logger2.error(CLASS_LABEL, "onPageChange---prePage:"+nPrePage+"---newPage:"+nNewPage+"---type:"+nWndSplitType);
        if(mOwner != null)
        {
            // The owner redraws before the operation listener is told, so the listener sees the
            // new page already rendered; onSplitNumber keeps the same order.
            mOwner.showRanderCurPage(nNewPage, nPrePage, nWndSplitType);
        }
        if(mIOperationListener != null) {
            mIOperationListener.onPageChange(nNewPage,nPrePage,nWndSplitType);
        }
    }

    @Override
    public void onPlayFinished(int nWinIndex)
    {
        super.onPlayFinished( nWinIndex);
        if(handler != null)
        {
            // Cancels the start timer before reporting ePlayEnd, so a file that finishes cannot
            // later be reported as timed out.
            handler.removeMessages(nWinIndex+1);
        }
        if(mIMediaPlayListener != null) {
            mIMediaPlayListener.onPlayeStatusCallback(nWinIndex,PlayStatusType.ePlayEnd,-1);
        }
    }

    @Override
    public void onPlayReady(int nWinIndex) {
        super.onPlayReady( nWinIndex);
    }

    @Override
    public void onPlayerResult(int nWinIndex, int nErrCode, int strError)
    {
        Logger2.error(CLASS_LABEL, "onPlayerResult---"+nWinIndex+"code:---"+nErrCode);
        // Does not call the base class; nothing is reported unless both the media listener and the
        // owner are set and the window has channel info with a camera param.
        if(mIMediaPlayListener != null && mOwner != null) {
            PlayStatusType statusType = PlayStatusType.eStatusUnknow;
            WindowChannelInfo chlInfo = mOwner.getWindowChannelInfo(nWinIndex);
            if(chlInfo != null && chlInfo.getCameraParam() != null) {
                // The first matching branch wins; a camera class matching none of them keeps
                // eStatusUnknow, which is still reported and still passed to showPlayStop.
                if (chlInfo.getCameraParam() instanceof RTSPRTCamera
                        || chlInfo.getCameraParam() instanceof RTSPPBCamera) {
                    statusType = RtspUtil.changePlayStatus(nErrCode);
                } else if (chlInfo.getCameraParam() instanceof ExpressRTCamera
                        || chlInfo.getCameraParam() instanceof ExpressPbCamera
                        || chlInfo.getCameraParam() instanceof DPSRTCamera
                        || chlInfo.getCameraParam() instanceof DPSPBCamera
                        || chlInfo.getCameraParam() instanceof CloudBaseRTCamera
                        || chlInfo.getCameraParam() instanceof CloudBasePBCamera) {
                    statusType = DssUtil.changePlayStatus(nErrCode);
                } else if (chlInfo.getCameraParam() instanceof CloudRTCamera
                        || chlInfo.getCameraParam() instanceof CloudPBCamera) {
                    statusType = HlsUtil.changePlayStatus(nErrCode);
                }
                // Only these four statuses cancel the start timer; any other status, eStatusUnknow
                // included, is reported now and the timeout can still fire afterwards.
                if(handler != null && (statusType == PlayStatusType.eNetworkaAbort || statusType == PlayStatusType.ePlayFailed || statusType == PlayStatusType.ePlayEnd || statusType == PlayStatusType.eBadFile)) {
                    handler.removeMessages(nWinIndex+1);
                }
                // The raw error code travels alongside the translated status so the listener can
                // distinguish codes that map to the same status.
                mIMediaPlayListener.onPlayeStatusCallback(nWinIndex,statusType,nErrCode);
                mOwner.showPlayStop(nWinIndex,statusType);
            }
        }
    }

    @Override
    public void onPlayerTime(int nWinIndex, Time playTime, int nReserved )
    {
        super.onPlayerTime(nWinIndex, playTime, nReserved);
        if(mIMediaPlayListener != null && mOwner != null) {
            WindowChannelInfo chlInfo = mOwner.getWindowChannelInfo(nWinIndex);
            if(chlInfo != null && chlInfo.getCameraParam() != null)
            {
                 // For an mp4 whose positive start time was stored by onFileTime, the position
                 // comes from nReserved divided by 1000 with integer division, e.g. 65400 gives
                 // 65; a stored start time of 0 falls back to playTime.toSeconds().
                 if((chlInfo.getCameraParam() instanceof FileCamera) && (chlInfo.getMp4StartTime()>0))
                {
                    mIMediaPlayListener.onPlayTime(nWinIndex,nReserved/1000);
                }else
                 {
                     mIMediaPlayListener.onPlayTime(nWinIndex,playTime.toSeconds());
                 }
            }

        }
    }

    /**
     *
     * @param progress 进度
     * @param stamp 时间戳
     */

    @Override
    public void onPlayerTimeAndStamp(int nWinIndex, String szTimeStamp, long progress, long stamp) {
        super.onPlayerTimeAndStamp(nWinIndex, szTimeStamp, progress, stamp);
        // Progress is stored on the window's channel info before forwarding, and this happens even
        // when no media listener is set.
        if(mOwner != null) {
            WindowChannelInfo chlInfo = mOwner.getWindowChannelInfo(nWinIndex);
            if(chlInfo != null) {
                chlInfo.setCurrentProgress(progress);
            }
        }
        if(mIMediaPlayListener != null){
           mIMediaPlayListener.onPlayerTimeAndStamp(nWinIndex, progress, stamp);
        }
    }

    @Override
    public void onReceiveData(int winIndex, int dataLen)
    {
        // This overload only forwards the byte count and skips the base class; the array overload
        // below calls super and logs every packet's length.
        if(mIMediaPlayListener != null) {
            mIMediaPlayListener.onReceiveData(winIndex,dataLen);
        }
    }

    @Override
    public void onReceiveData(int nWinIndex, byte[] data, int nLength)
    {
        super.onReceiveData( nWinIndex,  data,  nLength);
        Logger2.error(CLASS_LABEL, "onReceiveData winIndex:---"+nWinIndex+"---data---len:"+nLength);
        if(mIMediaPlayListener != null) {
            mIMediaPlayListener.onReceiveData(nWinIndex,data,nLength);
        }
    }

    @Override
    public void onRecordStop(int nWinIndex, int nCode) {

    }

    @Override
    public void onResolutionChanged(int winIndex, int nWidth, int nHeight)
    {
        if(mIMediaPlayListener != null) {
            mIMediaPlayListener.onResolutionChanged(winIndex,nWidth,nHeight);
        }
    }

    @Override
    public void onResumeWindowSize(int nCellIndex, int nWidth, int nHeight) {
        super.onResumeWindowSize(nCellIndex, nWidth, nHeight);
    }

    @Override
    public boolean onScrollMoveing(int nWinIndex, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, Direction eDirect) {
        return super.onScrollMoveing(nWinIndex, e1, e2, distanceX, distanceY, eDirect);
    }

    @Override
    public void onSelectWinIndexChange(int nNewWinIndex, int nOldWinIndex) {
        super.onSelectWinIndexChange( nNewWinIndex,  nOldWinIndex);
        Logger2.error(CLASS_LABEL, "oldWinIndex:---"+nOldWinIndex+"---newWinIndex:"+nNewWinIndex);
        // The base class always runs, but the operation listener hears only real changes;
        // reselecting the same window sends nothing.
        if((nNewWinIndex!=nOldWinIndex) && (mIOperationListener != null)) {
            mIOperationListener.onSelectWinIndexChange(nNewWinIndex,nOldWinIndex);

        }
    }

    @Override
    public void onSlippingBegin(Direction eDirection)
    {
        Logger2.error(CLASS_LABEL, "onSlippingBegin"+eDirection.toString());
        super.onSlippingBegin( eDirection);
        // Swipe PTZ sends window index -1 and checks the PTZ state of the selected window rather
        // than of an index from the event. Begin passes false and end passes true in the third
        // argument; the fourth is false for swipes and true for long presses, so the listener can
        // tell the two gestures apart.
        if(mIPTZListener != null && mOwner != null && mOwner.isOpenPtz(mOwner.getSelectedWindowIndex())) {
            mIPTZListener.onPTZControl(-1,direction2Ptz(eDirection),false,false);
        }
    }

    @Override
    public void onSlippingEnd(Direction eDirection) {
        Logger2.error(CLASS_LABEL, "onSlippingEnd"+eDirection.toString());
        super.onSlippingEnd( eDirection);
        if(mIPTZListener != null && mOwner != null && mOwner.isOpenPtz(mOwner.getSelectedWindowIndex())) {
            // Same checks as onSlippingBegin, so a swipe that began while PTZ was closed on the
            // selected window sends no matching end.
            mIPTZListener.onPTZControl(-1,direction2Ptz(eDirection),true,false);
        }
    }

    @Override
    public void onSplitNumber(int nCurCellNumber, int nSplitType, int nPreCellNumber, int nType)
    {
        super.onSplitNumber(nCurCellNumber, nSplitType, nPreCellNumber, nType);
        Logger2.error(CLASS_LABEL, "onSplitNumber---prePage:"+nType+"---newPage:"+nSplitType);
        Logger2.error(CLASS_LABEL, "onSplitNumber---nPreCellNumber:"+nPreCellNumber+"---nCurCellNumber"+nCurCellNumber);
        if(mOwner != null)
        {
            // Owner layout update runs before the listener, mirroring onPageChange.
            mOwner.showSpliteWIndow(nCurCellNumber,  nSplitType,  nPreCellNumber,  nType);
        }
        if(mIOperationListener != null) {
            mIOperationListener.onSplitNumber(nCurCellNumber,nSplitType,nPreCellNumber,nType);
        }
    }

    @Override
    public void onStartSitPosition(int nWinIndex, float coordinateX, float coordinateY)
    {
        if(mIOperationListener != null) {
            mIOperationListener.onStartSitPosition(nWinIndex,coordinateX,coordinateY);
        }
    }

    @Override
    public void onStopSitPosition(int nWinIndex, float coordinateX, float coordinateY)
    {
        if(mIOperationListener != null) {
            mIOperationListener.onStopSitPosition(nWinIndex,coordinateX,coordinateY);
        }
    }

    @Override
    public void onStreamPlayed(int nWinIndex) {
        super.onStreamPlayed( nWinIndex);
        Logger2.error(CLASS_LABEL, "onStreamPlayed---"+nWinIndex);
        if(handler != null)
        {
            // Cancels the start timer first; the owner is then told to show the stream and to mark
            // the window both played and playing.
            handler.removeMessages(nWinIndex+1);
        }
        if(mIMediaPlayListener != null) {
            mIMediaPlayListener.onPlayeStatusCallback(nWinIndex,PlayStatusType.eStreamPlayed,-1);
        }
        if(mOwner != null)
        {
            mOwner.showStreamPlayed(nWinIndex);
        }
        if(mOwner != null)
        {
            mOwner.setPlayed(nWinIndex, true);
        }
        if(mOwner != null)
        {
            mOwner.setPlaying(nWinIndex, true);
        }
    }

    @Override
    public void onStreamStartRequest(int nWinIndex) {
        Log.d(CLASS_LABEL, "onStreamStartRequest---"+nWinIndex);
        // Arms the timer before reporting the request; with the default 20 s and window 0 this
        // posts what 1 after 20000 ms. A repeated request for the same window posts a second
        // message with the same what, and a single removeMessages clears both.
        if(handler != null && timeOut>0)
        {
            handler.sendEmptyMessageDelayed(nWinIndex+1,timeOut*1000);
        }
        if(mIMediaPlayListener != null) {
            mIMediaPlayListener.onPlayeStatusCallback(nWinIndex,PlayStatusType.eStreamStartRequest,-1);
        }
        if(mOwner != null)
        {
            mOwner.showPlayRequest(nWinIndex);
        }
    }

    @Override
    public void onSurfaceChanged(CellWindow pCellWindow, int nWinIndex) {
        super.onSurfaceChanged( pCellWindow,  nWinIndex);
    }

    @Override
    public void onSurfaceCreated(CellWindow pCellWindow, int nWinIndex) {
        super.onSurfaceCreated( pCellWindow,  nWinIndex);
    }

    @Override
    public void onSwapCell(int nALLIndex, int nOldIndex) {
        super.onSwapCell( nALLIndex,  nOldIndex);
    }

    @Override
    public boolean onTouch(int nWinIndex, MotionEvent event) {
        return super.onTouch( nWinIndex,  event);
    }

    @Override
    public void onTranslate(int winIndex, float playTime, float nSpeed) {
        super.onTranslate( winIndex,  playTime,  nSpeed);
    }

    @Override
    public boolean onTranslateBegin(int winIndex) {
        // Returns true whatever the base class returns; onTranslateEnd does the same.
        super.onTranslateBegin(winIndex);
        return true;
    }

    @Override
    public boolean onTranslateEnd(int winIndex) {
        super.onTranslateEnd(winIndex);
        return true;
    }

    @Override
    public boolean onWindowDBClick(int nWinIndex,int nCellNumber) {
            Logger2.error(CLASS_LABEL, "onWindowDBClick---nWinIndex:"+nWinIndex);
        if(mIOperationListener != null) {
            // The listener is told before the base class handles the double click, and the base
            // class result is what gets returned.
            mIOperationListener.onWindowDBClick(nWinIndex,nCellNumber);
        }
        return super.onWindowDBClick( nWinIndex, nCellNumber);
    }

    @Override
    public boolean onWindowLongPressBegin(int nALLIndex, Direction eDirect)
    {
        Logger2.error(CLASS_LABEL, "onWindowLongPressBegin"+nALLIndex);
        // Long press uses the event's own index both for the PTZ check and as the command's
        // window, unlike swipes; begin passes false and end passes true in the third argument,
        // with the fourth set to true.
        if(mIPTZListener != null && mOwner != null && mOwner.isOpenPtz(nALLIndex)) {
            mIPTZListener.onPTZControl(nALLIndex,direction2Ptz(eDirect),false,true);
        }
        return super.onWindowLongPressBegin(nALLIndex,eDirect);
    }

    @Override
    public boolean onWindowLongPressEnd(int nALLIndex, Direction eDirect) {
        Logger2.error(CLASS_LABEL, "onWindowLongPressEnd"+nALLIndex);
        if(mIPTZListener != null && mOwner != null && mOwner.isOpenPtz(nALLIndex)) {
            mIPTZListener.onPTZControl(nALLIndex,direction2Ptz(eDirect),true,true);
        }

        return super.onWindowLongPressEnd(nALLIndex,eDirect);
    }

    @Override
    public boolean onWindowLongPressed(int nALLIndex)
    {
        Logger2.error(CLASS_LABEL, "onWindowLongPressed"+nALLIndex);
        return super.onWindowLongPressed(nALLIndex);
    }

    @Override
    public boolean onWindowLongPressing(int nALLIndex, Direction eDirect) {
        Logger2.error(CLASS_LABEL, "onWindowLongPressing"+nALLIndex);
        return super.onWindowLongPressing(nALLIndex,eDirect);
    }

    @Override
    public void onWindowSelected(int nWindowIndex) {
        super.onWindowSelected( nWindowIndex);
        Logger2.error(CLASS_LABEL, "onWindowSelected"+nWindowIndex);
        // Forwarded after the base class has handled the selection; onWindowUnSelected below is
        // not forwarded to any listener.
        if(mIOperationListener != null) {
            mIOperationListener.onWindowSelected(nWindowIndex);
        }

    }

    @Override
    public void onWindowUnSelected(int nWindowIndex) {
        super.onWindowUnSelected( nWindowIndex);
    }


}
