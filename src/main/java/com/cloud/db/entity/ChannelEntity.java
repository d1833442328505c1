/*
 * Persists one channel of a cloud device as an ORMLite row in the CloudChannels table. Each row is
 * keyed by a generated id, but equality and hashing use the device serial plus the channel number.
 * The same object also moves between Android components as a Parcelable: the protected constructor
 * reads the fields back in exactly the order writeToParcel writes them. toChannel turns it into a
 * ChannelInfo whose id is shifted by CLOUD_CHANNEL_BASE, and compareTo sorts instances by channel
 * number.
 */
package com.cloud.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.cloud.utils.CommonHelper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorvirio.db.ChannelInfo;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = ChannelEntity.TAB_NAME)
public class ChannelEntity implements android.os.Parcelable, Serializable, Comparable<ChannelEntity>{
    /**
     * Added to the database id in toChannel, so row id 7 becomes ChannelInfo id 1000007.
     */
    public static final int CLOUD_CHANNEL_BASE = 1000000;

    public static final String TAB_NAME = "CloudChannels";

    public static final String COL_ID = "id";
    public static final String COL_DSN = "deviceSn";
    public static final String COL_NUM = "num";
    public static final String COL_NAME = "name";
    public static final String COL_ALARM_TYPES = "alarmTypes";
    public static final String COL_ABILITY = "ability";
    public static final String COL_CLOUD_STATE = "cloud_state";
    public static final String COL_ELECTRIC ="electric";
    public static final String COL_WIFI_LINK_ENABLE ="wifiLinkEnable";
    public static final String COL_WIFI_SSID ="wifiSSID";
    public static final String COL_WIFI_INTENSITY ="wifiIntensity";
    public static final String COL_ONLINE_STATUS ="onlineStatus";


    @DatabaseField(columnName = COL_ID, generatedId = true)
    private int id;
    @DatabaseField(columnName = COL_DSN, canBeNull = false)
    private String deviceSN;

    @DatabaseField(columnName = COL_NUM, canBeNull = false)
    private int num;

    @DatabaseField(columnName = COL_NAME)
    private String name;

    /**
     * This field has no DatabaseField, so it is kept only in memory and in the Parcel, never in
     * the table. The same holds for chanCoverPath and alarmTypes.
     */
    private boolean isSelected;

    @DatabaseField(columnName = COL_CLOUD_STATE)
    private int cloudState;

    @DatabaseField(columnName = COL_ELECTRIC)
    private int electric;

    @DatabaseField(columnName = COL_WIFI_LINK_ENABLE)
    private int wifiLinkEnable;

    @DatabaseField(columnName = COL_WIFI_SSID)
    private String wifiSSID;

    @DatabaseField(columnName = COL_WIFI_INTENSITY)
    private int wifiIntensity;

    @DatabaseField(columnName = COL_ONLINE_STATUS)
    private int onlineStatus;

    private String chanCoverPath;
    @DatabaseField(columnName = COL_ALARM_TYPES)
    private String alarmTypeString;

    @DatabaseField(columnName = COL_ABILITY)
    private String ability;

    /**
     * List form of the alarm types. Only alarmTypeString is stored in the table, and setAlarmTypes
     * rebuilds that string from this list.
     */
    private List<String> alarmTypes;

    public static final Creator<ChannelEntity> CREATOR = new Creator<ChannelEntity>() {
        @Override
        public ChannelEntity createFromParcel(Parcel source) {
            return new ChannelEntity(source);
        }

        @Override
        public ChannelEntity[] newArray(int size) {
            return new ChannelEntity[size];
        }
    };

    public ChannelEntity(){

    }
    /**
     * Each field must be read in the same order and with the same type that writeToParcel writes
     * it; one mismatch shifts every later value. The selection flag travels as a single byte,
     * where any nonzero value means true.
     */
    protected ChannelEntity(Parcel in) {

        this.id = in.readInt();
        this.deviceSN = in.readString();
        this.num = in.readInt();
        this.name = in.readString();
        this.isSelected = in.readByte() != 0;
        this.cloudState = in.readInt();
        this.electric = in.readInt();
        this.wifiLinkEnable = in.readInt();
        this.wifiSSID = in.readString();
        this.wifiIntensity = in.readInt();
        this.onlineStatus = in.readInt();
        this.chanCoverPath = in.readString();
        this.alarmTypeString = in.readString();
        this.ability = in.readString();
        // createStringArrayList returns null when a null list was written, so alarmTypes can be
        // null after unparceling.
        this.alarmTypes = in.createStringArrayList();
    }

    public String getAbility() {
        return ability;
    }

    public String getAlarmTypeString() {
        return alarmTypeString;
    }

    public List<String> getAlarmTypes() {
        return alarmTypes;
    }

    public String getChanCoverPath() {
        return chanCoverPath;
    }

    public int getCloudState() {
        return cloudState;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public int getElectric() {
        return electric;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public int getWifiIntensity() {
        return wifiIntensity;
    }

    public int getWifiLinkEnable() {
        return wifiLinkEnable;
    }

    public String getWifiSSID() {
        return wifiSSID;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    /**
     * Sets the stored string directly and leaves alarmTypes untouched, so the two can differ until
     * setAlarmTypes is called.
     */
    public void setAlarmTypesString(String alarmTypesString) {
        this.alarmTypeString = alarmTypesString;
    }

    /**
     * Keeps the list and, when it has at least one element, rewrites alarmTypeString as a
     * bracketed comma list. For example, ["motion","sound"] becomes "[motion,sound]". A null or
     * empty list leaves the previous string as it was.
     */
    public void setAlarmTypes(List<String> alarmTypes) {
        this.alarmTypes = alarmTypes;
        if(alarmTypes != null && alarmTypes.size()!= 0){

            StringBuilder builder = new StringBuilder("[");
            for(String type : alarmTypes){

                // Elements are appended as they are, so a type that itself contains a comma cannot
                // be told apart once joined.
                builder.append(type).append(",");
            }
            // Drops the comma appended after the last element before the closing bracket is added.
            if(builder.length() != 0){
                builder.deleteCharAt(builder.length() - 1);
            }
            alarmTypeString = builder.toString()+"]";
        }
    }

    public void setChanCoverPath(String chanCoverPath) {
        this.chanCoverPath = chanCoverPath;
    }

    public void setCloudState(int cloudState) {
        this.cloudState = cloudState;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setElectric(int electric) {
        this.electric = electric;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setWifiIntensity(int wifiIntensity) {
        this.wifiIntensity = wifiIntensity;
    }

    public void setWifiLinkEnable(int wifiLinkEnable) {
        this.wifiLinkEnable = wifiLinkEnable;
    }

    public void setWifiSSID(String wifiSSID) {
        this.wifiSSID = wifiSSID;
    }

    /**
     * Two channels are equal when num and deviceSN match; the generated database id plays no part.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ChannelEntity that = (ChannelEntity) obj;
        return this.num == that.num && this.deviceSN.equals(that.deviceSN);
    }

    /**
     * Mixes the serial hash with num using the 31*h+n pattern. It uses the same two fields as
     * equals, so equal channels hash alike.
     */
    @Override
    public int hashCode() {
        int result = CommonHelper.strToHash(deviceSN);
        result = 31 * result + num;
        return result;
    }

    /**
     * Builds a smaller view carrying the shifted id, the number and the name, and keeps a
     * reference back to this entity for callers that need the other fields.
     */
    public ChannelInfo toChannel(){
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.setId(CLOUD_CHANNEL_BASE + id);
        channelInfo.setNumber(num);
        channelInfo.setName(name);
        channelInfo.setEntity(this);

        return channelInfo;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the format that the Parcel constructor reads back. A new field must
     * be added at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.deviceSN);
        dest.writeInt(this.num);
        dest.writeString(this.name);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.cloudState);
        dest.writeInt(this.electric);
        dest.writeInt(this.wifiLinkEnable);
        dest.writeString(this.wifiSSID);
        dest.writeInt(this.wifiIntensity);
        dest.writeInt(this.onlineStatus);
        dest.writeString(this.chanCoverPath);
        dest.writeString(this.alarmTypeString);
        dest.writeString(this.ability);
        dest.writeStringList(this.alarmTypes);
    }

    /**
     * Orders by channel number only, ascending. Channels of different devices that share a num
     * compare as 0.
     */
    @Override
    public int compareTo(ChannelEntity another) {
        return this.num == another.num?0:(this.num > another.num?1:-1);
    }
}
