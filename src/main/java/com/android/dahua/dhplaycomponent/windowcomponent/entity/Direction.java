package com.android.dahua.dhplaycomponent.windowcomponent.entity;

/**
 * Direction of a gesture or a PTZ move on a cell window. Unkown_Value is used when a gesture
 * matches none of the eight directions (and to clear the direction picture).
 */
public enum Direction {
    Up,
    Down,
    Left,
    Right,
    Left_up,
    Left_down,
    Right_up,
    Right_down,
    Unkown_Value
}
