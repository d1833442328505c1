/*
 * Turns presses on the plus and minus buttons of a child control panel into PTZ operations sent
 * through the presenter. The button id chooses the inherited plusCommand or minusCommand,
 * toPtzOperation maps that integer to a PtzOperationType, and onTouch sends the operation once
 * when the finger goes down and again when the gesture ends.
 */
package com.mm.android.playphone.preview.camera.controlviews;


import com.mm.android.playmodule.R;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.playmodule.dipatcher.PTZDispatcher.PtzOperationType;

public class PlayPtzChildControlView extends PlayChildControlView {

    public PlayPtzChildControlView(@NonNull Context context) {
        super(context);
    }

    public PlayPtzChildControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayPtzChildControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Codes 4 to 9 map to zoom, focus and aperture operations, and any other code yields unknow.
     * For example, code 5 becomes zoomin.
     */
    private PtzOperationType toPtzOperation(int code) {
        PtzOperationType operationType = PtzOperationType.unknow;

        switch (code) {

            case 6:
                operationType = PtzOperationType.focus_add;
                break;
            case 7:
                operationType = PtzOperationType.focus_dec;
                break;
            case 8:
                operationType = PtzOperationType.aperture_add;
                break;
            case 9:
                operationType = PtzOperationType.aperture_dec;
                break;
            case 4:
                operationType = PtzOperationType.zoomout;
                break;
            case 5:
                operationType = PtzOperationType.zoomin;
                break;


        }
        return operationType;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A view other than child_plus or child_minus leaves opeType as unknow, and that value is
        // still sent below.
        int id = v.getId();
        PtzOperationType opeType = PtzOperationType.unknow;
        if (id == R.id.child_plus) {
            opeType = toPtzOperation(plusCommand);
        } else if (id == R.id.child_minus) {
            opeType = toPtzOperation(minusCommand);
        }

        // Masking strips the pointer-index bits so the action can be compared against the plain
        // constants; move events send nothing.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The press sends the operation with the second flag false. Up, cancel and outside
                // all send it with true, so a gesture that is cancelled or leaves the view still
                // gets the closing call.
                presenter.sendPtzOperationIfAllowed(opeType, false, true);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                presenter.sendPtzOperationIfAllowed(opeType, true, true);
                break;
        }

        // Returning false leaves the event unconsumed, so other touch and click handling on the
        // view still runs.
        return false;
    }
}
