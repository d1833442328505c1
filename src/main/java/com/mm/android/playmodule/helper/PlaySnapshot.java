/*
 * Holds a list of cameras together with a map from integer keys to tables of named values, so both
 * can travel as one object; the setters keep the given references rather than copies.
 */
package com.mm.android.playmodule.helper;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class PlaySnapshot {
    List<Camera> cameras;
    HashMap<Integer, Hashtable<String, Object>> windowInfoMap;
    public List<Camera> getCameras() {
        return cameras;
    }
    public void setWindowInfoMap(HashMap<Integer, Hashtable<String, Object>> windowInfoMap) {
        this.windowInfoMap = windowInfoMap;
    }
    public void setCameras(List<Camera> cameras) {
        this.cameras = cameras;
    }
    public HashMap<Integer, Hashtable<String, Object>> getWindowInfoMap() {
        return windowInfoMap;
    }

}
