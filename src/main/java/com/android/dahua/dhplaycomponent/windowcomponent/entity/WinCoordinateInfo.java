/*
 * Mutable holder for window coordinate data: main and child window ids, a color id map, a
 * sub-window coordinate grid, fisheye coordinates keyed by window index, and a main-window
 * selection flag. Getters hand out the stored map and array references and setters replace them,
 * so a caller editing a returned collection changes this object directly.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.entity;

import java.util.HashMap;
import java.util.Map;

public class WinCoordinateInfo {

    private int mainWinID;
    private int childID;
    private Map<Integer, Integer> mColorIDMap = new HashMap<Integer, Integer>();
    /**
     * Starts as nine rows of five zeros; setSubWinCoordinateMap may swap in an array of any shape,
     * including null.
     */
    private int[][] mSubWinCoordinateMap = new int[9][5];
    private boolean isSelectMainWindow;
    
    //key:windowIndex  value:FishEyeCoordinate
    private Map<Integer,int[][]> mFishEyeCoordinate=new HashMap<Integer,int[][]>();

    public int getChildID() {
        return childID;
    }

    public Map<Integer, Integer> getColorIDMap() {
        return mColorIDMap;
    }
    
    public Map<Integer,int[][]> getFishEyeCoordinate(){
        return mFishEyeCoordinate;
    }
    
    public int getMainWinID() {
        return mainWinID;
    }

    public int[][] getSubWinCoordinateMap() {
        return mSubWinCoordinateMap;
    }

    public boolean isSelectMainWindow() {
        return isSelectMainWindow;
    }

    public void setChildID(int childID) {
        this.childID = childID;
    }

    public void setColorIDMap(Map<Integer, Integer> colorIDMap) {
        mColorIDMap = colorIDMap;
    }

    public void setFishEyeCoordinate(Map<Integer,int[][]> map) {
        mFishEyeCoordinate=map;
    }
    
    public void setMainWinID(int mainWinID) {
        this.mainWinID = mainWinID;
    }

    public void setSelectMainWindow(boolean isSelectMainWindow) {
        this.isSelectMainWindow = isSelectMainWindow;
    }

    public void setSubWinCoordinateMap(int[][] subWinCoordinateMap) {
        mSubWinCoordinateMap = subWinCoordinateMap;
    }

}
