/*
 * Serializable data for one solar controller row: status, display name, id, the owning device and
 * the row position. It also holds a list of other names, used to reject a duplicate rename. The
 * item travels as an intent extra, so the Device it holds is serialized along with it.
 */
package com.mm.android.direct.cctv.devicemanager;

import com.lorvirio.db.Device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SolarSystemItem implements Serializable {

    private List<String> mNameList = null;

    public enum SOLAR_STATUS{
        SOLAR_ONLINE, SOLAR_OFFLINE, SOLAR_ALARM
    }

    private SOLAR_STATUS status;
    private String name;
    private String id;
    private Device mDevice;
    private int pos;

    /**
     * Defaults to offline, with the placeholder name and id "nan" and position 0.
     */
    public SolarSystemItem(){
        status = SOLAR_STATUS.SOLAR_OFFLINE;
        name = "nan";
        id = "nan";
        mDevice = null;
        pos = 0;
        mNameList = new ArrayList<>();
    }

    /**
     * Leaves mDevice null and pos 0.
     */
    public SolarSystemItem(SOLAR_STATUS status, String name, String id){
        this.status = status;
        this.name = name;
        this.id = id;
        mNameList = new ArrayList<>();
    }

    public void addItemName(String name){
        if(mNameList == null){
            mNameList = new ArrayList<>();
        }
        mNameList.add(name);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPos(){return pos;}

    public SOLAR_STATUS getStatus() {
        return status;
    }

    public Device getmDevice() {
        return mDevice;
    }

	/*
     * 判断名字是否有效
	 * */
    public boolean isValidName(String name){
        if(mNameList != null){
            for(int i=0; i<mNameList.size(); i++){
                if(mNameList.get(i).equals(name)){
                    return false;
                }
            }
        }else{
            mNameList = new ArrayList<>();
            return true;
        }
        return true;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPos(int position){
        this.pos = position;
    }

    public void setStatus(SOLAR_STATUS status) {
        this.status = status;
    }

    public void setmDevice(Device mDevice) {
        this.mDevice = mDevice;
    }

}
