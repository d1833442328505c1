/*
 * Declares the contract of a paged, multi-cell playback component: cells addressed by window index
 * get playback, seek, audio, record and snapshot control, while pages, split mode, cameras,
 * selection, PTZ, fisheye, e-zoom and toolbar state are managed alongside. Synchronous calls
 * mostly return an int result and async variants return void, so results of the latter cannot come
 * back through the call itself.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.event;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.FlashMode;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.WinCoordinateInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IWindowListener;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.Time;

public interface IWindowComponent {

    /**
     * Attaches an arbitrary object under a key to a window index and reads it back with getFlag;
     * keys and values are untyped Objects, so callers must cast on read.
     */
    boolean addFlag(int index, Object key, Object obj);

    Object getFlag(int index, Object key);

    void cleanToolbarText(int index);

    float getPlaySpeed(int index);

    void setPlaySpeed(int index, float speed);

    int getPlayerStatus(int index);

    /**
     * Takes the initial split mode, the page count and the number of cells per page.
     */
    void init(int splitModeInit, int pageCount, int pageCellNumber);

    void pauseAsync(int index);

    void resumeAsync(int index);

    void stopAsync(int index);

    void playContinuousFrame(int index);

    void playNextFrame(int index);

    int play(int index);

    void pause(int index);

    void scale(int index, int positin);

    int resume(int index);

    /**
     * Both seek forms take a Time value; seekAsync returns nothing while seek returns an int.
     */
    void seekAsync(int index, Time time);

    int playAudio(int index);

    int seek(int index, Time time);

    int snapShot(int index, String fileName);

    /**
     * Takes a target file name and a record time length alongside the window index.
     */
    int startRecord(int index, String fileName, int recordTimeLen);

    int stop(int index);

    int stopAudio(int index);

    int stopRecord(int index);

    void closeAllAudio();

    long getCurTime(int index);

    void removeCellWindow(int index);

    void clearCellWindow();

    /**
     * Takes a policy type, a buffer time and a delay time for one window and returns a long,
     * unlike the int-returning playback calls.
     */
    long setRealPlayPolicy(int index, int policyType, int bufferTime, int delayTime);

    void setSEnhanceMode(int index, int mode);

    void setCloseUserFunction(boolean isClose);

    void setDecodeEngine(int engine, int playerNumber);

    void setEncryptKey(int index, String key);

    void setNetworkParameter(int param);

    void setUIControlMode(int index, int mode);



    boolean endFisEye(int index);

    void notifyPTZEvent(int index, Direction direction);

    /**
     * Takes the new split mode and a page index and returns a boolean.
     */
    boolean setSplitMode(int splitModeIn, int pageIndex);

    void stopCurPageAsync();

    void pauseCurPageAsync();

    void resumeCurPageAsync();

    void insertCellWindow(int index);

    void onWindowUserClick(int index);

    void setIdentity(int identity);

    /**
     * addBrotherCamera and addCamera take a page index plus a Camera, while removeCamera takes
     * only an index and clearCameras none.
     */
    void addBrotherCamera(int pageIndex, Camera camera);

    void addCamera(int pageIndex, Camera camera);

    void removeCamera(int pageIndex);

    void clearCameras();

    void disablePTZ(int index);

    void enablePTZ(int index);

    void maximizeWindow(int index);

    void resumeWindow(int index);

    /**
     * startFishEye and doingFishEye take float screen coordinates, while the fishEye methods below
     * take integer coordinates and two-dimensional int arrays.
     */
    boolean startFishEye(int index, float screenX, float screenY);

    void doingFishEye(int index, float screenX, float screenY);

    boolean isWindowMaximized();

    boolean isRecording(int index);

    void setLongClickEnable(boolean value);

    void setFreezeMode(boolean freeze);

    void translate(int index, float translateX, float translateY);

    float getScale(int index);

    float getTranslateY(int index);

    float getTranslateX(int index);

    int getSplitNumber();

    /**
     * getWinIndex and getWinPosition convert in opposite directions between a layout position and
     * a window index.
     */
    int getWinIndex(int position);

    int getWinPosition(int index);

    void setWindowListener(IWindowListener listener);

    IWindow getWindow(int index);

    int getPageCellNumber();

    void setCoordinateData(int index, WinCoordinateInfo coordinate);

    int getUIControlMode(int winIndex);

    int getPageCount();

    int getCurrentPage();

    void playCurPageAsync();

    int getSelectedWindowIndex();

    boolean setCellSelected(int winIndex);

    void switchToPage(int targetPageIndex);

    void playAsync(int winIndex);

    boolean isStreamPlayed(int winIndex);

    boolean switcherPlayer(int winIndex, boolean enable, boolean force);

    boolean enableFishEye(int index);

    boolean fishEyeCheckPointPosition(int x, int y, int windowIndex, int point_i);

    boolean fishEyeDragPic(int preX, int preY, int dx, int dy, int index, int[][] leftTopXY);

    boolean fishEyeExtend(int preX, int preY, int winIndex, int step, int[][] leftTopXY);

    boolean fishEyeGetOptInfo(int preX, int preY, int winIndex, int width, int height, int[][] leftTopXY, int[][] winPosition);

    boolean fishEyeMove(int preX, int preY, int winIndex, int step, int[][] leftTopXY);

    boolean fishEyeRotate(int preX, int preY, int winIndex, int[][] leftTopXY);

    boolean fishEyeSetOptInfo(int preX, int preY, int winIndex);

    void enableSitPostion(int windowIndex);

    void disableSitPostion(int index);

    void enableEZoom(int index);

    void disableEZoom(int index);

    /**
     * Images are registered by string key with a state resource id, and showToolbarImage then
     * refers to that key for a window and button position.
     */
    void setToolbarImage(String key, int stateResources);

    void showToolbarImage(int windowIndex, int position, String key);

    void setToolbarText(int index, String text);

    void setToolbarExInfo(int index, String extendInfo);

    boolean startToolbarBtnFlash(int index, int position, FlashMode mode);

    boolean stopToolbarBtnFlash(int index, int position, FlashMode mode);

    void setToolbarImageVisible(int index, int position, int visible);

    /**
     * Same name and flag as IWindowPolicy.setWindowSwapInMoving.
     */
    void setWindowSwapInMoving(boolean enable);

    void disableFishEye(int index);

    void showPlayRander(int index);

    void hidePlayRander(int index);

}
