/*
 * Turns touch gestures on a fish-eye video view into calls on PlayManagerProxy, and keeps the
 * overlay geometry that it pushes back through setCoordinateData. setFishEyeType sets the
 * correction mode and the main window row. Size changes then post a recompute through a Handler:
 * it fills mSubWinCoordinate with one row per sub-window and, when a main window exists, fills
 * mFishEyeCoordinateMap with each sub-window's outline projected into the main window. A click
 * picks the touched row, and inside the main window it also picks the region under the finger.
 * Moves and zooms act on that choice until the finger lifts. setPlayManager must come before any
 * recompute or gesture, and the touch handlers do nothing until setFishEyeType has set both mode
 * values.
 */
package com.android.dahua.dhplaycomponent;

import android.graphics.Color;
import android.os.Handler;

import com.android.dahua.dhplaycomponent.common.CorrectMode;
import com.android.dahua.dhplaycomponent.common.InstallType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.WinCoordinateInfo;
import com.velvara.log.Logger2;

import java.util.HashMap;
import java.util.Map;

public class FishEyeComputeHelper {

    /**
     * Nine overlay colours keyed 0 to 8. getWinCoordinateInfo reserves key 8 for the main window
     * and hands keys 0 to 7 to the other rows in order.
     */
    private static final Map<Integer, Integer> ColorIDMap = new HashMap<Integer, Integer>() {
        {
            put(0, Color.argb(255, 37, 253, 34));
            put(1, Color.argb(255, 21, 7, 162));
            put(2, Color.argb(255, 238, 243, 101));
            put(3, Color.argb(255, 148, 42, 176));
            put(4, Color.argb(255, 77, 192, 199));
            put(5, Color.argb(255, 104, 35, 28));
            put(6, Color.argb(255, 93, 209, 164));
            put(7, Color.argb(255, 16, 0, 0));
            put(8, Color.argb(255, 170, 39, 44));
        }
    };

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that built
     * this helper, and every recompute runnable runs there.
     */
    private Handler mHandler = new Handler();

    private int currentSelectWinID = -1;//当前选中的窗口ID
    private int childWinID = -1;//子窗口的ID

    private int screenResolutionW;//屏幕分辨率宽
    private int screenResolutionH;//屏幕分辨率高

    private int playWindowWidth;//播放窗口分辨率宽
    private int playWindowHeight;//播放窗口分辨率高

    private int preXTouch;//按下的瞬时X坐标
    private int preYTouch;//按下的瞬时Y坐标

    private int preXClick;//单击时的X坐标
    private int preYClick;//单击时的Y坐标

    private int installType = -1;//安装方式
    private int correctMode = -1;//展示模式
    private PlayManagerProxy mPlayManager;

    /**
     * One row per sub-window: [0] is the window ID, [1] and [2] are the left and top in screen
     * pixels, and [3] and [4] are the width and height. A row left at zero has no area and matches
     * no touch.
     */
    private int[][] mSubWinCoordinate = new int[9][5];//子窗口的坐标
    /**
     * Keyed by the row index of mSubWinCoordinate; each value holds 160 outline points already
     * converted to screen pixels inside the main window.
     */
    private Map<Integer, int[][]> mFishEyeCoordinateMap = new HashMap<>();//表示子窗口的坐标
    /**
     * Row index of the main window, or -1 when the mode has none; every use of fish-eye outlines
     * is gated on this being at least 0.
     */
    private int mainWinIndex = -1;//主窗口的ID
    private boolean isShowCoordinate = true;//是否展示坐标

    public FishEyeComputeHelper() {

    }

    public void setPlayManager(PlayManagerProxy playManager) {
        this.mPlayManager = playManager;
    }

    /**
     * Computes mainWinIndex at once from the new mode, but the rectangles are only rebuilt later
     * by a resolution change or setFishEyeModeChange.
     */
    public void setFishEyeType(int installType, int correctMode) {
        this.installType = installType;
        this.correctMode = correctMode;
        this.mainWinIndex = getMainWindowID();
    }

    /**
     * True for the modes that show the original circular image plus ePTZ regions; the flag selects
     * the 0/1 shape argument sent to the native calls and picks the polygon hit test in
     * getSelectWinIDInMainWindow.
     */
    private boolean isCircleType() {
        return correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_TWO_EPTZ_REGION) ||
                correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_THREE_EPTZ_REGION) ||
                correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_FOUR_EPTZ_REGION) ||
                correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_EIGHT_EPTZ_REGION);
    }

    /**
     * 设置屏幕分辨率
     *
     * @param h
     * @param w
     */
    public void setScreenResolution(int h, int w, boolean isLand) {
        this.screenResolutionH = h;
        this.screenResolutionW = w;
        // Only a landscape change triggers a recompute; otherwise the new size is just stored for
        // the next one.
        if (isLand) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Order matters: the rectangles must exist before getFishEyeCoordinate scales
                    // outlines into the main window row, and both must be done before the snapshot
                    // is pushed.
                    getChildWindowRect();
                    if (mainWinIndex >= 0) {
                        getFishEyeCoordinate();
                    }
                    mPlayManager.setCoordinateData(mPlayManager.getSelectedWindowIndex(), getWinCoordinateInfo());
                }
            });
        }
    }

    /**
     * 设置播放窗口分辨率,变小化时使用
     *
     * @param h
     * @param w
     */
    public void setPlayWindowResolution(int h, int w) {
        this.playWindowHeight = h;
        this.playWindowWidth = w;
        // Unlike the screen change, this recompute runs 200 ms later rather than on the next
        // message.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getChildWindowRect();
                if (mainWinIndex >= 0) {
                    getFishEyeCoordinate();
                }
                mPlayManager.setCoordinateData(mPlayManager.getSelectedWindowIndex(), getWinCoordinateInfo());
            }
        }, 200);
    }

    /**
     * 设置是否展示坐标线，如果为true,就展示坐标线
     */
    public void setShowCoordinateLine(boolean isShowCoordinate) {
        this.isShowCoordinate = isShowCoordinate;
    }

    /**
     * 返回当前触控所在窗口的ID
     *
     * @param xTouch
     * @param yTouch
     * @return >=0，代表在窗口内，-1 代表在窗口外
     */
    public int getTouchInWindowID(int xTouch, int yTouch) {

        // Scans rows in index order and returns the row index, not the stored ID in column 0.
        // Edges are excluded by the strict comparisons, so a touch exactly on a border counts as
        // outside.
        for (int i = 0; i < mSubWinCoordinate.length; i++) {
            if (xTouch > mSubWinCoordinate[i][1] && xTouch < mSubWinCoordinate[i][1] + mSubWinCoordinate[i][3] &&
                    yTouch > mSubWinCoordinate[i][2] && yTouch < mSubWinCoordinate[i][2] + mSubWinCoordinate[i][4]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据坐标获取子窗口的坐标信息
     */
    private void getChildWindowRect() {
        // Fills mSubWinCoordinate for the current mode. The two panorama modes are laid out
        // locally; every other mode asks the native side for the layout.
        if (correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_DOUBLE_PANORAMA)) {
            //注册：双360°全景 范例
            {
                mSubWinCoordinate[0][0] = 0;//ID
                mSubWinCoordinate[0][1] = 0;
                mSubWinCoordinate[0][2] = 0;
                mSubWinCoordinate[0][3] = screenResolutionW;
                // Example: with a 1080 px tall screen, row 0 covers y 0 to 540 and row 1 starts at
                // y 540 with the same height.
                mSubWinCoordinate[0][4] = screenResolutionH / 2;


                mSubWinCoordinate[1][0] = 1;//ID
                mSubWinCoordinate[1][1] = 0;
                mSubWinCoordinate[1][2] = screenResolutionH / 2;
                mSubWinCoordinate[1][3] = screenResolutionW;
                mSubWinCoordinate[1][4] = screenResolutionH / 2;
            }
        } else if (correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_PANORAMA)) {
            //2 360°全景：鱼眼只校正，显示为一个360°全景画面
            mSubWinCoordinate[0][0] = 0;//ID
            mSubWinCoordinate[0][1] = 0;
            mSubWinCoordinate[0][2] = 0;
            mSubWinCoordinate[0][3] = screenResolutionW;
            mSubWinCoordinate[0][4] = screenResolutionH;
        } else {
            // The call is expected to write the layout into mSubWinCoordinate, and the loop below
            // reads it back. The 160-point array is not read afterwards.
            mPlayManager.fishEyeGetOptInfo(mPlayManager.getSelectedWindowIndex(), isCircleType() ? 0 : 1,
                    (correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_PANORAMA_PLUS_ONE_EPTZ)) ? 0 : 1,
                    screenResolutionH, screenResolutionW,
                    new int[160][2], mSubWinCoordinate);
            for (int i = 0; i < mSubWinCoordinate.length; i++) {
                //最初的x坐标按照playH窗口计算的，要经过比例处理2
                mSubWinCoordinate[i][1] = mSubWinCoordinate[i][1] * screenResolutionW / playWindowWidth;
                mSubWinCoordinate[i][2] = mSubWinCoordinate[i][2] * screenResolutionH / playWindowHeight;
                mSubWinCoordinate[i][3] = mSubWinCoordinate[i][3] * screenResolutionW / playWindowWidth;
                mSubWinCoordinate[i][4] = mSubWinCoordinate[i][4] * screenResolutionH / playWindowHeight;
            }
        }
    }

    /**
     * 获取主窗口的ID
     *
     * @return
     */
    private int getMainWindowID() {
        // Maps each mode to the row that holds the main (overview) picture. Any mode not listed,
        // including both panorama layouts, yields -1.
        int id = 0;

        if (correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_PANORAMA_PLUS_ONE_EPTZ)) {
            id = 1;
        } else if (correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_TWO_EPTZ_REGION) ||
                correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_THREE_EPTZ_REGION) ||
                correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_FOUR_EPTZ_REGION)) {
            id = 0;
        } else if (correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_PANORAMA_PLUS_SIX_EPTZ_REGION)) {
            id = 6;
        } else if (correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_EIGHT_EPTZ_REGION)) {
            id = 4;
        } else if (correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_PANORAMA_PLUS_THREE_EPTZ_REGION) ||
                correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_PANORAMA_PLUS_FOUR_EPTZ_REGION)) {
            id = 0;
        } else if (correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_PANORAMA_PLUS_EIGHT_EPTZ_REGION)) {
            id = 4;
        } else {
            id = -1;
        }
        return id;
    }

    /**
     * Builds the snapshot pushed to the player: the selected child, whether the main window is the
     * selection, colours per row, rectangles, and the outlines when they are shown.
     */
    private WinCoordinateInfo getWinCoordinateInfo() {
        WinCoordinateInfo info = new WinCoordinateInfo();
        info.setChildID(childWinID);

        // When no main window exists and nothing is selected, both values are -1, so this reports
        // true.
        info.setSelectMainWindow(currentSelectWinID == mainWinIndex);

        Map<Integer, Integer> tmpMap = new HashMap<>();
        for (int i = 0; i < mSubWinCoordinate.length; i++) {
            // Without a main window, row i gets colour i; rows 0 to 8 use all nine colours.
            if (mainWinIndex == -1) {
                tmpMap.put(i, ColorIDMap.get(i));
            } else {
                //除主窗口外，其它窗口用子窗口的color
                if (i == mainWinIndex) {
                    tmpMap.put(i, ColorIDMap.get(8));
                } else if (i < mainWinIndex) {
                    tmpMap.put(i, ColorIDMap.get(i));
                } else {
                    // Example with mainWinIndex 4: rows 0 to 3 take colours 0 to 3, row 4 takes
                    // colour 8, and rows 5 to 8 take colours 4 to 7, so no two rows share a
                    // colour.
                    tmpMap.put(i, ColorIDMap.get(i - 1));
                }
            }
        }
        info.setColorIDMap(tmpMap);

        info.setSubWinCoordinateMap(mSubWinCoordinate);

        info.setMainWinID(mainWinIndex);
        // Outlines are left unset when there is no main window or the coordinate lines are turned
        // off, so the overlay gets rectangles only.
        if (mainWinIndex >= 0 && isShowCoordinate) {
            info.setFishEyeCoordinate(mFishEyeCoordinateMap);
        }
        return info;
    }

    /**
     * Full reset that also drops mainWinIndex, then pushes the emptied state at once instead of
     * posting it.
     */
    public void clearFishEyeModeChange() {
        mFishEyeCoordinateMap.clear();
        currentSelectWinID = -1;
        this.mainWinIndex = -1;
        this.childWinID = -1;
        mSubWinCoordinate = new int[9][5];
        mPlayManager.setCoordinateData(mPlayManager.getSelectedWindowIndex(), getWinCoordinateInfo());
    }

    /**
     * Clears selection and geometry but keeps mainWinIndex, so the value from setFishEyeType still
     * drives the delayed recompute.
     */
    public void setFishEyeModeChange() {
        mFishEyeCoordinateMap.clear();
        currentSelectWinID = -1;
        this.childWinID = -1;
        mSubWinCoordinate = new int[9][5];
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getChildWindowRect();
                if (mainWinIndex >= 0) {
                    getFishEyeCoordinate();
                }
                mPlayManager.setCoordinateData(mPlayManager.getSelectedWindowIndex(), getWinCoordinateInfo());
            }
        }, 200);
    }

    /**
     * 获取子窗口的鱼眼坐标
     *
     */
    private void getFishEyeCoordinate() {
        // Also processes the main window's own row; each outline is stored under its row index, so
        // any earlier entry for that row is replaced.
        for (int i = 0; i < mSubWinCoordinate.length; i++) {
            //过滤掉无效的窗口
            if (mSubWinCoordinate[i][3] <= 0 || mSubWinCoordinate[i][4] <= 0) {
                // Rows with no width or height are unused layout slots, and asking for their
                // outline is skipped.
                continue;
            }

            int[][] dirMatrix = new int[160][2];//子窗口顶点对应在鱼眼图中的映射区域的边框圆点坐标 返回
            int eptzNum = 9;
            int[][] rectArray = new int[eptzNum][5];
            // Column 0 (the window ID) is sent rather than the loop index. dirMatrix receives the
            // outline that is stored below; rectArray is not read.
            mPlayManager.fishEyeGetOptInfo(mPlayManager.getSelectedWindowIndex(), isCircleType() ? 0 : 1,
                    mSubWinCoordinate[i][0],//取当前ID，主窗口的ID传主窗口就行
                    screenResolutionH, screenResolutionW, dirMatrix, rectArray);

            mFishEyeCoordinateMap.put(i, changeFishEyeCoordinateLocal(dirMatrix));

        }
    }

    /**
     * 计算鱼眼坐标
     *
     * @param fishEyeCoordinate
     * @return
     */
    private int[][] changeFishEyeCoordinateLocal(int[][] fishEyeCoordinate) {
        // Maps points from the 0 to 8192 scale of the main window to screen pixels. Example: left
        // 100, width 800, value 4096 gives 100 + 800 * 4096 / 8192 = 500.
        int[][] mSubwinCoordinateLocal = new int[160][2];
        for (int j = 0; j < fishEyeCoordinate.length; j++) {
            mSubwinCoordinateLocal[j][0] = mSubWinCoordinate[mainWinIndex][1] + mSubWinCoordinate[mainWinIndex][3] * fishEyeCoordinate[j][0] / 8192;
            mSubwinCoordinateLocal[j][1] = mSubWinCoordinate[mainWinIndex][2] + mSubWinCoordinate[mainWinIndex][4] * fishEyeCoordinate[j][1] / 8192;
        }
        return mSubwinCoordinateLocal;
    }

    /**
     * 用户手指按下，开始触屏
     *
     * @param x
     * @param y
     */
    public void doUserTouchBegin(int x, int y) {
        if (installType == -1 || correctMode == -1) {
            return;
        }
        // Stores the anchor for the first doUserTouchMoving delta; each move then overwrites it
        // with its own position.
        this.preXTouch = x;
        this.preYTouch = y;

    }

    /**
     * 计算触摸旋转的角度
     *
     * @param preX
     * @param preY
     * @param curX
     * @param curY
     * @return 圆形时返回顺逆时针的角度
     */
    private int getCircleDirection(int preX, int preY, int curX, int curY) {
        // Rotation is measured around the centre of the row chosen by the last click, and with no
        // selection the angle is 0.
        int winID = currentSelectWinID;
        if (winID < 0) {
            return 0;
        }
        int centerX = mSubWinCoordinate[winID][1] + mSubWinCoordinate[winID][3] / 2;
        int centerY = mSubWinCoordinate[winID][2] + mSubWinCoordinate[winID][4] / 2;


        double[] v1 = new double[]{preX - centerX, preY - centerY};
        double[] v2 = new double[]{curX - centerX, curY - centerY};
        double v1v2 = v1[0] * v2[0] + v1[1] * v2[1];
        double v1_sqrt = Math.sqrt((v1[0] * v1[0] + v1[1] * v1[1]));
        double v2_sqrt = Math.sqrt((v2[0] * v2[0] + v2[1] * v2[1]));
        // The angle between the two centre-to-finger vectors, in 1/128-degree steps; a quarter
        // turn gives 90 * 128 = 11520. If either point lies on the centre, the acos argument is
        // NaN and the int cast gives 0.
        int radian = (int) (Math.acos(v1v2 / (v1_sqrt * v2_sqrt)) * 180 / Math.PI * 128);//鱼眼算法 最小旋转 0.01°  (1/128)
        // The z part of the 2D cross product gives the turn direction, and its sign becomes the
        // sign of the result.
        double corss = (preX - centerX) * (curY - centerY) - (curX - centerX) * (preY - centerY);//corss为负时，逆时针

        if (corss > 0) {
            return radian;
        } else {
            return -radian;
        }
    }

    /**
     * 获取鱼眼图像中主窗口中的坐标坐标点选择 当前在主窗口中的坐标
     *
     * @param x
     * @param y
     * @return
     */
    private int getSelectWinIDInMainWindow(int x, int y) {
        // In circular modes the point is tested against each stored outline polygon in screen
        // pixels; otherwise the native side tests it in the main window's 0 to 8192 scale.
        if (isCircleType()) {
            for (int i = 0; i < mFishEyeCoordinateMap.size(); i++) {
                if (IsWithIn(x, y, mFishEyeCoordinateMap.get(i))) {
                    return i;
                }
            }
        } else {
            boolean iResult = false;
            for (int i = 0; i < mSubWinCoordinate.length; i++) {
                int winID = mSubWinCoordinate[i][0];

                if (winID == mainWinIndex) {
                    continue;
                }
                // Example: x 300 in a main window with left 100 and width 800 gives (300 - 100) *
                // 8192 / 800 = 2048. The main window's own row is skipped so that it cannot claim
                // the point.
                iResult = mPlayManager.fishEyeCheckPointPosition(mPlayManager.getSelectedWindowIndex(), winID, (x - mSubWinCoordinate[mainWinIndex][1]) * 8192 / mSubWinCoordinate[mainWinIndex][3],
                        (y - mSubWinCoordinate[mainWinIndex][2]) * 8192 / mSubWinCoordinate[mainWinIndex][4]);
                if (iResult) {
                    // Returns the window ID from column 0, which then serves as childWinID for the
                    // drag and zoom calls.
                    return winID;
                }
            }
        }
        return -1;
    }


    /**
     * 点击。点击是有闲置时间的。
     *
     * @param x
     * @param y
     */
    public void doUserTouchClick(int x, int y) {
        if (installType == -1 || correctMode == -1) {
            return;
        }
        this.preXClick = x;
        this.preYClick = y;

        // By default the touched row is also the child. A click in the main window instead targets
        // the region under the finger, or -1 when no region is hit.
        currentSelectWinID = getTouchInWindowID(x, y);
        childWinID = currentSelectWinID;


        if (currentSelectWinID == mainWinIndex && mainWinIndex >= 0) {
            childWinID = getSelectWinIDInMainWindow(preXClick, preYClick);
        }
        mPlayManager.setCoordinateData(mPlayManager.getSelectedWindowIndex(), getWinCoordinateInfo());
    }


    /**
     * 用户抬起手指
     *
     * @param x
     * @param y
     */
    public void doUserTouchEnd(int x, int y) {
        if (installType == -1 || correctMode == -1) {
            return;
        }
        // Clearing both selections makes later zooms return early and sends the next move to the
        // rotate or move branch until another click.
        preXTouch = 0;
        preYTouch = 0;
        currentSelectWinID = -1;
        childWinID = -1;
    }

    /**
     * 用户触屏滑动
     * 根据手指移动的距离和主窗口中鱼眼区域坐标，计算移动的方向和范围
     *
     * @param x
     * @param y
     */
    public void doUserTouchMoving(int x, int y) {
        if (installType == -1 || correctMode == -1) {
            return;
        }
        // preXTouch is overwritten at the end of every move, so these are deltas since the
        // previous event rather than since touch-down.
        int iOffsetX = x - preXTouch;
        int iOffsetY = y - preYTouch;

        Logger2.d("26499", "doUserTouchMoving" + " " + "offsetX: " + iOffsetX + " offsetY: " + iOffsetY);
        //判断是否选中了某个氛围
        if (childWinID >= 0 && mainWinIndex >= 0) {
            int[][] dragCoordinate = new int[160][2];
            // Drags the chosen region. The delta is scaled by the size of the clicked row, which
            // is the main window when the region was picked there. Example: 80 px on an 800 px
            // wide window sends 80 * 8192 / 800 = 819.
            mPlayManager.fishEyeDragPic(mPlayManager.getSelectedWindowIndex(), isCircleType() ? 0 : 1, childWinID, iOffsetX * 8192 / mSubWinCoordinate[currentSelectWinID][3],
                    iOffsetY * 8192 / mSubWinCoordinate[currentSelectWinID][4], dragCoordinate);

            // The dragged outline comes back from the call and replaces only this child's entry,
            // so the other outlines are not recomputed.
            mFishEyeCoordinateMap.put(childWinID, changeFishEyeCoordinateLocal(dragCoordinate));
            mPlayManager.setCoordinateData(mPlayManager.getSelectedWindowIndex(), getWinCoordinateInfo());
        } else {
            //判断是否是圆形
            if (isCircleType()) {
                // With nothing selected, a circular view rotates around the centre of the last
                // clicked row. After touch end that row is cleared and the angle is 0. The
                // outlines are then rebuilt because every region moves with the rotation.
                mPlayManager.fishEyeRotate(mPlayManager.getSelectedWindowIndex(), getCircleDirection(preXTouch, preYTouch, x, y), mainWinIndex, new int[160][2]);
                if (mainWinIndex >= 0) {
                    getFishEyeCoordinate();
                }
                mPlayManager.setCoordinateData(mPlayManager.getSelectedWindowIndex(), getWinCoordinateInfo());
            } else {
                //拖动
                if (correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_DOUBLE_PANORAMA)) {
                    // Double panorama moves both halves, windows 0 and 1, by the same direction
                    // and range. These two panorama branches push no new snapshot because neither
                    // mode has outlines.
                    mPlayManager.fishEyeMove(mPlayManager.getSelectedWindowIndex(), getMoveDirection(iOffsetX, iOffsetY),
                            getMoveRange(iOffsetX, iOffsetY), 0, new int[160][2]);
                    mPlayManager.fishEyeMove(mPlayManager.getSelectedWindowIndex(), getMoveDirection(iOffsetX, iOffsetY),
                            getMoveRange(iOffsetX, iOffsetY), 1, new int[160][2]);

                } else if (correctMode == CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_PANORAMA)) {
                    mPlayManager.fishEyeMove(mPlayManager.getSelectedWindowIndex(), getMoveDirection(iOffsetX, iOffsetY),
                            getMoveRange(iOffsetX, iOffsetY), currentSelectWinID, new int[160][2]);
                } else {
                    mPlayManager.fishEyeMove(mPlayManager.getSelectedWindowIndex(), getMoveDirection(iOffsetX, iOffsetY),
                            getMoveRange(iOffsetX, iOffsetY), mainWinIndex, new int[160][2]);
                    if (mainWinIndex >= 0) {
                        getFishEyeCoordinate();
                    }
                    mPlayManager.setCoordinateData(mPlayManager.getSelectedWindowIndex(), getWinCoordinateInfo());
                }

            }

        }
        preXTouch = x;
        preYTouch = y;
    }

    /**
     * 双指缩放，包括放大和缩小
     *
     * @param iScale 缩放比例
     */
    public void doUserZooming(float iScale) {
        if (installType == -1 || correctMode == -1 || childWinID < 0) {
            return;
        }
        // A scale above 1 sends 0 and anything else sends 1, so only the direction of the pinch is
        // used, never its size.
        mPlayManager.fishEyeExtend(mPlayManager.getSelectedWindowIndex(), iScale > 1.0 ? 0 : 1, 4,
                childWinID, new int[160][2]);
        if (mainWinIndex >= 0) {
            getFishEyeCoordinate();
        }
        mPlayManager.setCoordinateData(mPlayManager.getSelectedWindowIndex(), getWinCoordinateInfo());
    }


    /**
     * 获取拖动方向
     * 根据手指移动的距离和主窗口中鱼眼区域坐标，计算移动的方向
     *
     * @param offsetX
     * @param offsetY
     * @return
     */
    private int getMoveDirection(int offsetX, int offsetY) {

        // Wall mounts are steered by vertical movement (2 when the finger goes down, 3 otherwise)
        // and other mounts by horizontal movement (0 when it goes left, 1 otherwise); the other
        // axis is ignored.
        if (installType == InstallType.getValue(InstallType.FISHEYEMOUNT_MODE_WALL)) {
            return offsetY > 0 ? 2 : 3;
        } else {
            return offsetX < 0 ? 0 : 1;
        }
    }

    /**
     * 执行拖动恢复操作 范围 0~8191(对应0.0um～1.0um)
     * 根据手指移动的距离和主窗口中鱼眼区域坐标，计算移动的方向
     *
     * @param offsetX
     * @param offsetY
     * @return 角度
     */
    private int getMoveRange(int offsetX, int offsetY) {
        if (currentSelectWinID < 0) {
            return 0;
        }
        if (installType == InstallType.getValue(InstallType.FISHEYEMOUNT_MODE_WALL)) {
            // Wall mount: the vertical delta in the 0 to 8192 scale of the selected row's height.
            return Math.abs(offsetY) * 8192 / mSubWinCoordinate[currentSelectWinID][4];
        } else {
            // Other mounts: the horizontal delta scaled by width, then multiplied by 15. Example:
            // 40 px on an 800 px wide row gives 40 * 8192 / 800 = 409, then 6135.
            return 15 * (Math.abs(offsetX) * 8192 / mSubWinCoordinate[currentSelectWinID][3]);
        }

    }


    /**
     * 判断一个点（x，y）是否在区域polygon内
     *
     * @param x
     * @param y
     * @param polygon
     * @return
     */
    public boolean IsWithIn(int x, int y, int[][] polygon) {
        // Even-odd crossing test: counts polygon edges crossed by a ray running left from the
        // point. An odd count means inside; fewer than three points can never enclose it.
        if (polygon == null || polygon.length == 0) {
            return false;
        }
        if (polygon.length < 3) {
            return false;
        }

        double xo;
        double yo;
        double xi;
        double yi;

        int pNum = polygon.length;
        int iCount = 0;

        for (int i = 0; i < pNum; i++) {
            // The last vertex pairs with the first so that the polygon is closed.
            if (i == pNum - 1) {
                xo = polygon[i][0];
                yo = polygon[i][1];
                xi = polygon[0][0];
                yi = polygon[0][1];
            } else {
                xo = polygon[i][0];
                yo = polygon[i][1];
                xi = polygon[i + 1][0];
                yi = polygon[i + 1][1];
            }

            // The half-open interval counts a vertex shared by two edges only once, and it makes
            // horizontal edges fail the test.
            if ((y >= yo && y < yi) ||
                    (y >= yi && y < yo)) {
                if (Math.abs(yo - yi) > 0) {
                    // X where the edge crosses the point's horizontal line. Example: square
                    // (0,0),(10,0),(10,10),(0,10) and point (5,5): only the edge at x 0 lies left
                    // of 5, the count is 1, and the point is inside.
                    double fwcs = xo - (xo - xi) * (yo - y) / (yo - yi);
                    if (fwcs < x) {
                        iCount++;
                    }
                }
            }
        }
        if (iCount % 2 == 0) {
            return false;
        } else {
            return true;
        }
    }
}
