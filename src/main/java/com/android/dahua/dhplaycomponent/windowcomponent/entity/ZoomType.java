package com.android.dahua.dhplaycomponent.windowcomponent.entity;

/**
 * Direction of a finished zoom gesture.
 */
public enum ZoomType {
    ZOOM_IN,
    ZOOM_OUT
}
