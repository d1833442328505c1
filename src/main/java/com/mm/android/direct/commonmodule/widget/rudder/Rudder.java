package com.mm.android.direct.commonmodule.widget.rudder;

import android.content.Context;
import android.util.AttributeSet;

import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.uc.IWindowListener;

/**
 * The PTZ joystick of the live preview (portrait PTZ panel and landscape bar). It is the play
 * module's joystick; this class only reports its moves as play-window directions, which is what
 * the live preview sends to the device: each change of direction, and Unkown_Value when the finger
 * lifts or the knob is back near the centre.
 */
public class Rudder extends com.mm.android.playmodule.views.rudder.Rudder {

    public interface RudderListener {
        void onRudderMove(int id, IWindowListener.Direction direction);
    }

    public Rudder(Context context) {
        super(context);
    }

    public Rudder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRudderListener(final RudderListener listener) {
        if (listener == null) {
            setRudderListener((com.mm.android.playmodule.views.rudder.Rudder.RudderListener) null);
            return;
        }
        setRudderListener(new com.mm.android.playmodule.views.rudder.Rudder.RudderListener() {
            @Override
            public void onRudderChanged(int direction, PTZDispatcher.PtzOperationType type) {
                listener.onRudderMove(getId(), toDirection(type));
            }
        });
    }

    /** The play-window direction of a joystick sector; Unkown_Value for no direction. */
    public static IWindowListener.Direction toDirection(PTZDispatcher.PtzOperationType type) {
        switch (type) {
            case up:
                return IWindowListener.Direction.Up;
            case down:
                return IWindowListener.Direction.Down;
            case left:
                return IWindowListener.Direction.Left;
            case right:
                return IWindowListener.Direction.Right;
            case leftUp:
                return IWindowListener.Direction.Left_up;
            case leftDown:
                return IWindowListener.Direction.Left_down;
            case rightUp:
                return IWindowListener.Direction.Right_up;
            case rightDown:
                return IWindowListener.Direction.Right_down;
            default:
                return IWindowListener.Direction.Unkown_Value;
        }
    }
}
