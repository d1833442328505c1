package com.android.dahua.dhplaycomponent.windowcomponent.entity;

/**
 * How a toolbar button shows its active state: Normal switches it to the focus image, Shining
 * blinks it on a timer.
 */
public enum FlashMode {
    Normal,
    Shining
}
