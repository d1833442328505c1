package com.mm.android.playmodule.views.rudder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.playmodule.dipatcher.PTZDispatcher;

/**
 * The PTZ joystick of the landscape controls: a ring with a knob that follows the finger. The
 * knob's angle picks one of eight directions (45 degrees each, up at the top); the listener hears
 * each change of direction, and "unknow" (stop) when the finger lifts. A knob kept near the centre
 * (less than a quarter of the radius) means no direction.
 */
public class Rudder extends View {
    public interface RudderListener {
        void onRudderChanged(int direction, PTZDispatcher.PtzOperationType type);
    }

    private static final PTZDispatcher.PtzOperationType[] SECTORS = {
            PTZDispatcher.PtzOperationType.right, PTZDispatcher.PtzOperationType.rightUp,
            PTZDispatcher.PtzOperationType.up, PTZDispatcher.PtzOperationType.leftUp,
            PTZDispatcher.PtzOperationType.left, PTZDispatcher.PtzOperationType.leftDown,
            PTZDispatcher.PtzOperationType.down, PTZDispatcher.PtzOperationType.rightDown};

    private RudderListener listener;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float knobX;
    private float knobY;
    private boolean touching;
    private PTZDispatcher.PtzOperationType current = PTZDispatcher.PtzOperationType.unknow;

    public Rudder(Context context) {
        super(context);
        init();
    }

    public Rudder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4);
        ringPaint.setColor(0x99ffffff);
        knobPaint.setColor(0xccffffff);
    }

    public void setRudderListener(RudderListener listener) {
        this.listener = listener;
    }

    /**
     * The direction of a knob offset (dx right, dy down, from the centre) for a ring of the
     * radius; "unknow" near the centre.
     */
    public static PTZDispatcher.PtzOperationType directionOf(float dx, float dy, float radius) {
        if (Math.hypot(dx, dy) < radius / 4) {
            return PTZDispatcher.PtzOperationType.unknow;
        }
        double angle = Math.toDegrees(Math.atan2(-dy, dx));
        if (angle < 0) {
            angle += 360;
        }
        int sector = (int) (((angle + 22.5) % 360) / 45);
        return SECTORS[sector];
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        canvas.drawCircle(cx, cy, r, ringPaint);
        canvas.drawCircle(touching ? knobX : cx, touching ? knobY : cy, r / 3, knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                touching = true;
                float dx = event.getX() - cx;
                float dy = event.getY() - cy;
                double d = Math.hypot(dx, dy);
                if (d > r && d > 0) {
                    dx = (float) (dx * r / d);
                    dy = (float) (dy * r / d);
                }
                knobX = cx + dx;
                knobY = cy + dy;
                report(directionOf(dx, dy, r));
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                report(PTZDispatcher.PtzOperationType.unknow);
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void report(PTZDispatcher.PtzOperationType type) {
        if (type == current) {
            return;
        }
        current = type;
        if (listener != null) {
            listener.onRudderChanged(type.ordinal(), type);
        }
    }
}
