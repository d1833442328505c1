/*
 * Describes one solar system entry with a status, a name, an id, a list position and an optional
 * linked Device, plus a list of names used to detect duplicates. isValidName checks a candidate
 * against that list, and addItemName appends to it.
 */
package com.mm.android.devicemodule.devicemanager_base.entity;

import com.lorvirio.db.Device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SolarSystemItem implements Serializable {

    public enum SOLAR_STATUS{
        SOLAR_ONLINE,
        SOLAR_OFFLINE,
        SOLAR_ALARM
    }

    /**
     * These defaults apply to the no-argument constructor: offline, with the name and id set to
     * "nan".
     */
    private SOLAR_STATUS status = SOLAR_STATUS.SOLAR_OFFLINE;
    private String name = "nan";
    private String id = "nan";
    private Device mDevice = null;
    private int pos = 0;
    private List<String> mNameList = null;

    public SolarSystemItem(){
        mNameList = new ArrayList<>();
    }

    public SolarSystemItem(SOLAR_STATUS _status,String _name,String _id){
        this.status = _status;
        this.name = _name;
        this.id = _id;
        mNameList = new ArrayList<>();
    }

    /**
     * Appends without checking for duplicates, so a name added twice appears twice.
     */
    public void addItemName(String str) {
        if (mNameList == null) {
            mNameList = new ArrayList<>();
        }
        mNameList.add(str);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPos() {
        return pos;
    }

    public SOLAR_STATUS getStatus() {
        return status;
    }

    public Device getmDevice() {
        return mDevice;
    }

    /**
     * Returns false as soon as an entry equals the name exactly, which is case-sensitive, and true
     * otherwise: with the list [A, B], "B" gives false and "b" gives true. A null list is replaced
     * by an empty one and counts as valid.
     */
    public boolean isValidName(String name) {
        if (mNameList != null) {
            int size = mNameList.size();
            for (int i = 0; i < size; i++) {
                String checkStr = mNameList.get(i);
                if (checkStr.equals(name)) {
                    return false;
                }
            }
            return true;
        } else {
            mNameList = new ArrayList<>();
            return true;
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setStatus(SOLAR_STATUS status) {
        this.status = status;
    }

    public void setmDevice(Device mDevice) {
        this.mDevice = mDevice;
    }

}
