/*
 * Holds a gear type and a value that getValue reports in four steps of 25.
 */
package com.mm.android.mobilecommon.entity;

public class GearInfo extends DataInfo {
    private String type;

    private int value;

    public String getType() {
        return this.type;
    }

    /**
     * Rounds up to the next step and writes the result back into the field: 0 or less gives 25, 30
     * gives 50, 51 gives 75 and 76 or more gives 100; a second call returns the same value.
     */
    public int getValue() {
        if (value<=25){
            value = 25;
        }else if (value>25 && value <=50){
            value = 50;
        }else if (value>50 && value <=75){
            value = 75;
        }else if (value>75){
            value = 100;
        }
        return this.value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
