/*
 * Holds one controller's ID, name and latest live readings, with one field per reading ID. Values
 * are written and read by ID string through switch-based setters and getters. SolarDataModel fills
 * a record from a device query, and callers read values back with the same ID strings.
 */
package com.mm.android.direct.cctv.devicemanager.model;

/**
 * @class  SolarRecord
 * @brief 记录单个设备从网络获取的数据
 */

public class SolarRecord {

   
    private String id;
    private String name;

    /**
     * Each field holds the reading for the ID in its name and stays 0 until a setter receives that
     * ID.
     */
    private float floatReading20107001;
    private float floatReading20106001;
    private float floatReading20105001;
    private float floatReading20141001;
    /**
     * Int fields take the six IDs that SolarDataModel reads from nMeasuredVal instead of
     * fMeasureVal.
     */
    private int   intReading20132001;
    private int   intReading20131001;
    private float floatReading20129001;
    private float floatReading20130001;

    private float floatReading20134001;
    private float floatReading20135001;
    private float floatReading20136001;

    private int intReading20137001;
    private int intReading20140001;

    private int intReading20124001;
    private float floatReading20125001;

    private float floatReading20122001;

    private float floatReading20121001;
    private float floatReading20128001;

    private float floatReading20123001;

    private int intReading20133001;

    public String getId() {
        return this.id;
    }

    public void setName(String name) {
      this.name = name;
    }

    /**
     * Stores val in the field matching id. An unknown ID, or one kept in an int field, falls to
     * default and is silently dropped. A null id throws, because a switch on a String calls
     * hashCode.
     */
    public void setFloatValue(String id, float val) {
        switch (id) {
            case "20107001":
                floatReading20107001 = val;
                break;
            case "20106001":
                floatReading20106001 = val;
                break;
            case "20105001":
                floatReading20105001 = val;
                break;
            case "20141001":
                floatReading20141001 = val;
                break;
            case "20129001":
                floatReading20129001 = val;
                break;
            case "20130001":
                floatReading20130001 = val;
                break;

            case "20134001":
                floatReading20134001 = val;
                break;
            case "20135001":
                floatReading20135001 = val;
                break;
            case "20136001":
                floatReading20136001 = val;
                break;
            case "20125001":
                floatReading20125001 = val;
                break;

            case "20123001":
                floatReading20123001 = val;
                break;
            case "20122001":
                floatReading20122001 = val;
                break;
            case "20121001":
                floatReading20121001 = val;
                break;
            case "20128001":
                floatReading20128001 = val;
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same pattern for the int fields, and IDs not listed here are ignored.
     */
    public void setIntValue(String id, int val) {
        switch (id) {
            case "20132001":
                intReading20132001 = val;
                break;
            case "20131001":
                intReading20131001 = val;
                break;
            case "20137001":
                intReading20137001 = val;
                break;
            case "20140001":
                intReading20140001 = val;
                break;
            case "20124001":
                intReading20124001 = val;
                break;

            case "20133001":
                intReading20133001 = val;
                break;

            default:
                break;
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns 0 for an ID without an int field, so a 0 result can mean either a real reading or an
     * unknown ID.
     */
    public int getIntValue(String id) {
        int val = 0;
        switch (id) {
            case "20132001":
                val = intReading20132001;
                break;
            case "20131001":
                val = intReading20131001;
                break;
            case "20137001":
                val = intReading20137001;
                break;
            case "20140001":
                val = intReading20140001;
                break;
            case "20124001":
                val = intReading20124001;
                break;

            case "20133001":
                val = intReading20133001;
                break;

            default:
                break;
        }

        return val;
    }

    /**
     * 按ID读取数值，未知ID返回0
     * @param id
     * @return float
     */
    public float getFloatValue(String id) {
        float val = 0;

        switch (id) {
            case "20107001":
                val = floatReading20107001;
                break;
            case "20106001":
                val = floatReading20106001;
                break;
            case "20105001":
                val = floatReading20105001;
                break;
            case "20141001":
                val = floatReading20141001;
                break;
            case "20129001":
                val = floatReading20129001;
                break;
            case "20130001":
                val = floatReading20130001;
                break;

            case "20134001":
                val = floatReading20134001;
                break;
            case "20135001":
                val = floatReading20135001;
                break;
            case "20136001":
                val = floatReading20136001;
                break;
            // Four int fields (20124001, 20133001, 20137001 and 20140001) are also readable here,
            // widened to float. 20132001 and 20131001 have no case, so they read as 0 through this
            // method and need getIntValue.
            case "20124001":
                val = intReading20124001;
                break;
            case "20125001":
                val = floatReading20125001;
                break;

            case "20123001":
                val = floatReading20123001;
                break;
            case "20122001":
                val = floatReading20122001;
                break;
            case "20121001":
                val = floatReading20121001;
                break;
            case "20128001":
                val = floatReading20128001;
                break;

            case "20133001":
                val = intReading20133001;
                break;

            case "20137001":
                val = intReading20137001;
                break;

            case "20140001":
                val = intReading20140001;
                break;

            default:
                val = 0;
        }

        return val;
    }
}
