package com.mm.android.direct.cctv.push;

/**
 * One entry of the message filter popup: the label shown and the alarm-type key it filters by
 * ("all", "other" or an event type).
 */
public class AlarmTypeItem {
    private String label;
    private String key;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** The label shown for the entry. */
    public String getName() {
        return label;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
