package com.android.dahua.dhplaycomponent.common;

/**
 * 回放录像格式
 */
public class RecordType {
    /** Dav封装格式录像 */
    public static final int RECORDER_TYPE_DAV   = 0;
    /** MP4封装格式录像 */
    public static final int RECORDER_TYPE_MP4   = 1;
}
