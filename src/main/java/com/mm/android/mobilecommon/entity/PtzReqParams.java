/*
 * Groups three enums for PTZ requests (direction, duration and operation) and has no fields or
 * methods of its own.
 */
package com.mm.android.mobilecommon.entity;

public class PtzReqParams {

    public enum Direction {
        Up,
        Down,
        Left,
        Right,
        Left_up,
        Left_down,
        Right_up,
        Right_down,
        Unkown_Value,
        ZoomIn,
        ZoomOut
    }

    public enum Duration {
        Forever,
        Long,
        Generral,
        Short
    }

    public enum Operation {
        Move,
        Locate,
        Stop
    }
}
