package com.mm.android.direct.alarm.wired.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel-backed PGM entry. The read order in the Parcel constructor must match the write order in
 * writeToParcel exactly.
 */
public class PGMDataBean implements Parcelable{
    private String name;
    private String code;
    /**
     * Defaults to false for beans built with the no-arg constructor.
     */
    private boolean enabled = false;
    /** The output's state as shown ("open"/"close" text). */
    private String state;
    /** One-based output number on the host. */
    private int number;
    /** True for a siren output, false for a PGM (relay) output. */
    private boolean sirenOutput;

    public PGMDataBean(){}

    /**
     * Reads name, code, enabled, state, number and siren flag in the same order writeToParcel writes them; reordering
     * either side scrambles the fields.
     */
    protected PGMDataBean(Parcel in) {
        name = in.readString();
        code = in.readString();
        // A boolean is stored as one byte, where any non-zero value reads back as true.
        enabled = in.readByte() != 0;
        state = in.readString();
        number = in.readInt();
        sirenOutput = in.readByte() != 0;
    }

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

    public String getName() {
        return name;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /** The output number (the channel of the set-output command). */
    public int getChannel() {
        return number;
    }

    public void setSirenOutput(boolean sirenOutput) {
        this.sirenOutput = sirenOutput;
    }

    public boolean isSiren() {
        return sirenOutput;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getState() {
        return state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        // A boolean is written as byte 1 or 0 to match readByte() != 0 on the read side.
        dest.writeByte((byte) (enabled?1:0));
        dest.writeString(state);
        dest.writeInt(number);
        dest.writeByte((byte) (sirenOutput ? 1 : 0));
    }
}
