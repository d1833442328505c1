/*
 * Lists the fisheye mounting positions and converts between the constants, the values 1 to 3
 * (ceiling, wall, floor) and the zero-based indices 0 to 2. getValue(int) turns an index into a
 * value through getValue(InstallType), and getIndex goes the other way.
 */
package com.android.dahua.dhplaycomponent.common;

public enum  InstallType {
    FISHEYEMOUNT_MODE_INVALID,///< 无效
    FISHEYEMOUNT_MODE_CEIL,   ///< 吸顶
    FISHEYEMOUNT_MODE_WALL,	  ///< 壁挂
    FISHEYEMOUNT_MODE_FLOOR,  ///< 地安
    FISHEYEMOUNT_MODE_NUM;

    /**
     * Any value other than 2 or 3, including 0 and 1, gives index 0, so getIndex(getValue(i))
     * returns i for each i from 0 to 2.
     */
    public static int getIndex(int val) {
        int index = 0;
        switch (val) {
            case 2:
                index = 1;
                break;
            case 3:
                index = 2;
                break;
        }
        return index;
    }

    /**
     * An index outside 0 to 2 gives 0, the same result as FISHEYEMOUNT_MODE_INVALID.
     */
    public static int getValue(int index) {
        int  val = 0;
        switch (index) {
            case 0:
                val = InstallType.getValue(InstallType.FISHEYEMOUNT_MODE_CEIL);
                break;
            case 1:
                val = InstallType.getValue(InstallType.FISHEYEMOUNT_MODE_WALL);
                break;
            case 2:
                val = InstallType.getValue(InstallType.FISHEYEMOUNT_MODE_FLOOR);
                break;
        }
        return val;
    }

    public static int getValue(InstallType installType) {
        int index = 0;
        switch (installType) {
            case FISHEYEMOUNT_MODE_CEIL:
                index = 1;
                break;
            case FISHEYEMOUNT_MODE_WALL:
                index = 2;
                break;
            case FISHEYEMOUNT_MODE_FLOOR:
                index = 3;
                break;
        }
        return index;
    }
}
