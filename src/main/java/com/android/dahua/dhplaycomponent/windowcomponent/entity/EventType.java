package com.android.dahua.dhplaycomponent.windowcomponent.entity;

/**
 * Event kinds passed to onEvent of the window listeners.
 */
public enum EventType {
    Event_Remove_All_Camera
}
