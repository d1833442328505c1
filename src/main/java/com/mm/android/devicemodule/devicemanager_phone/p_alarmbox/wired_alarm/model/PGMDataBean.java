/*
 * Carries one output's name, detail text, enabled flag, level, state text, number and siren flag
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the fields in the same order: two strings, a byte, an int, a string, an int and a byte. CREATOR
 * rebuilds an instance through that constructor.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PGMDataBean implements Parcelable {
    private String name;
    private String detail;
    private boolean enabled = false;
    private int level;
    /** Output state text as shown ("open"/"close" text), the output's 1-based number, and whether it is a siren output. */
    private String state;
    private int index;
    private boolean sirenOutput;

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must go in the same
     * place in both or every later field reads wrong data.
     */
    protected PGMDataBean(Parcel in) {
        name = in.readString();
        detail = in.readString();
        // Booleans travel as one byte, and any nonzero byte reads back as true.
        enabled = in.readByte() != 0;
        level = in.readInt();
        state = in.readString();
        index = in.readInt();
        sirenOutput = in.readByte() != 0;
    }

    /**
     * Android looks up a public static field with this exact name to unparcel the class, so it
     * cannot be renamed.
     */
    public static final Creator<PGMDataBean> CREATOR = new Creator<PGMDataBean>() {
        @Override
        public PGMDataBean createFromParcel(Parcel in) {
            return new PGMDataBean(in);
        }

        @Override
        public PGMDataBean[] newArray(int size) {
            return new PGMDataBean[size];
        }
    };

    /**
     * Leaves the strings null, level and index 0, and both flags false until the setters run.
     */
    public PGMDataBean() {

    }

    public String getName() {
        return name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getLevel() {
        return level;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * The only reader of this value is getChannelNum; there is no getIndex.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /** The output's number on the host (the index it was listed with). */
    public int getChannelNum() {
        return index;
    }

    public boolean isSirenOutput() {
        return sirenOutput;
    }

    public void setSirenOutput(boolean sirenOutput) {
        this.sirenOutput = sirenOutput;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(detail);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(level);
        dest.writeString(state);
        dest.writeInt(index);
        dest.writeByte((byte) (sirenOutput ? 1 : 0));
    }
}
