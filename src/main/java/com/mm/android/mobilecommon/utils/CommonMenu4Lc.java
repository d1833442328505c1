package com.mm.android.mobilecommon.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One button of a bottom menu (BottomMenuDialog): its text, text colour, background, text
 * appearance, text size in px and margins (left, top, right, bottom). 0 means "not set" for the
 * resources, -1 for the text size. Passed to the dialog in its arguments, hence Parcelable.
 */
public class CommonMenu4Lc implements Parcelable {
    private int stringId;
    private int colorId;
    private int backgroundId;
    private int textAppearance;
    private int textSize = -1;
    private int[] margins = new int[]{0, 0, 0, 0};

    public CommonMenu4Lc() {
    }

    protected CommonMenu4Lc(Parcel in) {
        stringId = in.readInt();
        colorId = in.readInt();
        backgroundId = in.readInt();
        textAppearance = in.readInt();
        textSize = in.readInt();
        margins = in.createIntArray();
    }

    public int getStringId() {
        return stringId;
    }

    public void setStringId(int stringId) {
        this.stringId = stringId;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    /** The button's background drawable. */
    public void setDrawId(int drawId) {
        this.backgroundId = drawId;
    }

    public int getTextAppearance() {
        return textAppearance;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int[] getMargins() {
        return margins;
    }

    public void setMargins(int left, int top, int right, int bottom) {
        this.margins = new int[]{left, top, right, bottom};
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(stringId);
        dest.writeInt(colorId);
        dest.writeInt(backgroundId);
        dest.writeInt(textAppearance);
        dest.writeInt(textSize);
        dest.writeIntArray(margins);
    }

    public static final Creator<CommonMenu4Lc> CREATOR = new Creator<CommonMenu4Lc>() {
        @Override
        public CommonMenu4Lc createFromParcel(Parcel in) {
            return new CommonMenu4Lc(in);
        }

        @Override
        public CommonMenu4Lc[] newArray(int size) {
            return new CommonMenu4Lc[size];
        }
    };
}
