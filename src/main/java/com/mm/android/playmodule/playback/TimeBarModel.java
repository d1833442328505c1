/*
 * State of one time bar: a window index, a zoom factor, a position, a date and the clip rectangles
 * to draw. The getters and setters do no checks, and setSegments keeps the caller's list itself,
 * so later changes to that list show through getSegments.
 */
package com.mm.android.playmodule.playback;

import com.mm.android.playmodule.views.timebar.ClipRect;

import java.util.ArrayList;
import java.util.Date;

public class TimeBarModel {

    private int index;
    private float zoom;
    private float position;
    private Date date;
    private ArrayList<ClipRect> segments;

    public int getIndex() {
        return index;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSegments(ArrayList<ClipRect> segments) {
        this.segments = segments;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public ArrayList<ClipRect> getSegments() {
        return segments;
    }

    public void setPosition(float position) {
        this.position = position;
    }

    public float getZoom() {
        return zoom;
    }

    public Date getDate() {
        return date;
    }

    public float getPosition() {
        return position;
    }

}
