/*
 * Holds two parallel time series for one history query, keyed by hour, day or month according to
 * mode. resetBuckets pre-fills every key with 0, so slots without data still appear.
 * SolarDataModel creates the history, sets the mode, resets it, and then writes points with
 * putValue and putOtherValue.
 */
package com.mm.android.direct.cctv.devicemanager.model;

import com.mm.android.dahua.utility.LogHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 记录一个时间序列下的数据，其中value代表一组数据，每个数据与别的key一一对应，
 *  otherValues代表另一组，
 *  当调用resetBuckets的时候，会布置时间容器,
 *  另外调用者，应该先设置mode, 再调用resetBuckets
 */

public class SolarHistory {
    private int mode = 100;
    /**
     * LinkedHashMap keeps keys in the order resetBuckets inserted them, and overwriting a key
     * keeps its position. Iteration therefore runs 0..23, 1..days, or 1..12.
     */
    private LinkedHashMap<Long, Float> values = new LinkedHashMap<Long, Float>();
    private LinkedHashMap<Long, Float> otherValues = new LinkedHashMap<Long, Float>();
    
    /**
     * Package-private, so only classes in this package can create one.
     */
    SolarHistory() { };

    public static int getDaysInMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        int maxDate = calendar.get(Calendar.DAY_OF_MONTH);
        
        return maxDate;
    }

    /**
     * @fn resetBuckets
     * @brief 初始化容器
     * 
     * 调用的时候，请首先设置mode, 然后调用resetBuckets
     * 一个容器，包含一个时间和一个数值
     * 
     */
    public void resetBuckets() {
        values.clear();
        otherValues.clear();

        // Day mode uses hour keys 0..23, month mode uses day keys 1 to the current month's length,
        // and any other mode uses month keys 1..12.
        if (100 == mode) {
            for (long idx = 0; idx < 24; idx++) {
                values.put((Long) idx, 0.0f);
                otherValues.put((Long) idx, 0.0f);
            }
        } else if (101 == mode) {
            Calendar cal = Calendar.getInstance();  
            int days = getDaysInMonth();
            LogHelper.d("blue", String.format("current month has %d days", days), null);
                        
            for (long idx = 1; idx <= days; idx++) {
                values.put((Long) idx, 0.0f);
                otherValues.put((Long) idx, 0.0f);
            }
        } else {
            for (long idx = 1; idx <= 12; idx++) {
                values.put((Long) idx, 0.0f);
                otherValues.put((Long) idx, 0.0f);
            }
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void putValue(Long time, float val) {
       values.put(time, val);
    }

    public void putOtherValue(Long time, float val) {
       otherValues.put(time, val);
    }
    
    /**
     * Returns the live map, not a copy, so a caller's changes alter this history.
     */
    public HashMap<Long, Float> getValues() {
        return values;
    }
    
    public HashMap<Long, Float> getOtherValues() {
        return otherValues;
    }
}
