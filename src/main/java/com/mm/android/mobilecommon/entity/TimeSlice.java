package com.mm.android.mobilecommon.entity;

/**
 * One rule of an alarm-hub guard plan (ApGuardPlanInfo.rules): a time range of the week in the
 * cloud's form, kept as it came.
 */
public class TimeSlice extends DataInfo {
    private static final long serialVersionUID = 1L;
}
