/*
 * Stores a fixed set of numeric parameters, each addressed by a string id, plus a value, an id and
 * a name for the sensor they belong to. setFloatParam and setIntParam route a value to the
 * matching field through a switch, and the getters read it back the same way. Ids not listed in a
 * switch are ignored on write and read back as zero. getFloatParam accepts the float ids and four
 * of the int ids, so those int parameters can be read as floats but can be written only through
 * setIntParam.
 */
package com.mm.android.devicemodule.devicemanager_base.entity;

public class DeviceParams {

    /**
     * Float-backed parameters; each field stays 0 until setFloatParam is called with its id.
     */
    private float floatParam20123001;
    private float floatParam20125001;
    private float floatParam20128001;
    private float floatParam20122001;
    private float floatParam20121001;
    private float floatParam20107001;
    private float floatParam20106001;
    private float floatParam20141001;

    private float floatParam20129001;
    private float floatParam20130001;
    private float floatParam20134001;
    private float floatParam20135001;
    private float floatParam20136001;
    private float floatParam20105001;

    /**
     * Int-backed parameters; each field stays 0 until setIntParam is called with its id.
     */
    private int intParam20132001;
    private int intParam20131001;
    private int intParam20124001;
    private int intParam20133001;
    private int intParam20137001;
    private int intParam20140001;
    private String value;
    private String id;
    private String name;

    public String getValue() {
        return value;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** Name of the sensor the parameters belong to. */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * A switch on a String compares with equals, so the id must match exactly. A null id throws
     * NullPointerException, and an id that is unlisted or belongs to an int parameter leaves every
     * field unchanged.
     */
    public void setFloatParam(String id, float value){
        switch (id){
            case "20123001":
                this.floatParam20123001 = value;
                break;
            case "20125001":
                this.floatParam20125001 = value;
                break;
            case "20128001":
                this.floatParam20128001 = value;
                break;
            case "20122001":
                this.floatParam20122001 = value;
                break;
            case "20121001":
                this.floatParam20121001 = value;
                break;
            case "20107001":
                this.floatParam20107001 = value;
                break;
            case "20106001":
                this.floatParam20106001 = value;
                break;
            case "20141001":
                this.floatParam20141001 = value;
                break;
            case "20129001":
                this.floatParam20129001 = value;
                break;
            case "20130001":
                this.floatParam20130001 = value;
                break;
            case "20134001":
                this.floatParam20134001 = value;
                break;
            case "20135001":
                this.floatParam20135001 = value;
                break;
            case "20136001":
                this.floatParam20136001 = value;
                break;
            case "20105001":
                this.floatParam20105001 = value;
                break;
        }

    }
    /**
     * Accepts only the six int ids; passing a float id such as 20123001 does nothing.
     */
    public void setIntParam(String id, int value){
        switch (id){
            case "20132001":
                this.intParam20132001 = value;
                break;
            case "20131001":
                this.intParam20131001 = value;
                break;
            case "20124001":
                this.intParam20124001 = value;
                break;
            case "20133001":
                this.intParam20133001 = value;
                break;
            case "20137001":
                this.intParam20137001 = value;
                break;
            case "20140001":
                this.intParam20140001 = value;
                break;
        }
    }
    public void setValue(String value) {
        this.value = value;
    }
    /**
     * Starts from 0 and replaces it only on a matching id, so getIntParam("20123001") returns 0
     * even after that float was set.
     */
    public int getIntParam(String id){
        int intParam = 0;
        switch (id) {
            case "20132001":
                intParam = this.intParam20132001;
                break;
            case "20131001":
                intParam = this.intParam20131001;
                break;
            case "20124001":
                intParam = this.intParam20124001;
                break;
            case "20133001":
                intParam = this.intParam20133001;
                break;
            case "20137001":
                intParam = this.intParam20137001;
                break;
            case "20140001":
                intParam = this.intParam20140001;
                break;
        }
        return intParam;
    }

    /**
     * Returns 0f for unknown ids. For 20124001, 20133001, 20137001 and 20140001 it widens the
     * stored int: setIntParam("20133001", 5) followed by getFloatParam("20133001") gives 5.0f. The
     * int ids 20132001 and 20131001 have no case here and read as 0f.
     */
    public float getFloatParam(String id) {
        float floatParam = 0f;
        switch (id) {
            case "20123001":
                floatParam = this.floatParam20123001;
                break;
            case "20125001":
                floatParam = this.floatParam20125001;
                break;
            case "20128001":
                floatParam = this.floatParam20128001;
                break;
            case "20122001":
                floatParam = this.floatParam20122001;
                break;
            case "20121001":
                floatParam = this.floatParam20121001;
                break;
            case "20124001":
                floatParam = this.intParam20124001;
                break;
            case "20107001":
                floatParam = this.floatParam20107001;
                break;
            case "20106001":
                floatParam = this.floatParam20106001;
                break;
            case "20141001":
                floatParam = this.floatParam20141001;
                break;
            case "20133001":
                floatParam = this.intParam20133001;
                break;
            case "20129001":
                floatParam = this.floatParam20129001;
                break;
            case "20130001":
                floatParam = this.floatParam20130001;
                break;
            case "20134001":
                floatParam = this.floatParam20134001;
                break;
            case "20135001":
                floatParam = this.floatParam20135001;
                break;
            case "20136001":
                floatParam = this.floatParam20136001;
                break;
            case "20137001":
                floatParam = this.intParam20137001;
                break;
            case "20105001":
                floatParam = this.floatParam20105001;
                break;
            case "20140001":
                floatParam = this.intParam20140001;
                break;
        }
        return floatParam;
    }
}
