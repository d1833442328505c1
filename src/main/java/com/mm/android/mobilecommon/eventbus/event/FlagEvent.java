package com.mm.android.mobilecommon.eventbus.event;

/**
 * Progress of the cloud device list query ("CODE_QUERY_DEVICE_ING" / "CODE_QUERY_DEVICE_OVER")
 * with a flag: true when the refresh was started by hand.
 */
public class FlagEvent extends BaseEvent {
    private boolean flag;

    public FlagEvent(String message) {
        super(message);
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
