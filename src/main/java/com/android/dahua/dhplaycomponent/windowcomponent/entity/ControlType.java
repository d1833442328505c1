package com.android.dahua.dhplaycomponent.windowcomponent.entity;

/**
 * The control buttons a cell window shows over its picture: open (add a channel), refresh after a
 * failure, replay after playback ended, help and lock.
 */
public enum ControlType {
    Control_Open,
    Control_Reflash,
    Control_Replay,
    Control_Help,
    Control_Lock
}
