package com.mm.android.direct.cctv.push;

/**
 * What a push-config screen asked the selection screen for: the action (0 the push-type
 * spinner, 1 the items of one node) and the position of that node.
 */
public class PushSelection {
    private int action;
    private int position;

    public PushSelection(int action, int position) {
        this.action = action;
        this.position = position;
    }

    public void setSelection(int action, int position) {
        this.action = action;
        this.position = position;
    }

    public void set(int action, int position) {
        setSelection(action, position);
    }

    public int getAction() {
        return action;
    }

    /** Same as getAction: the kind of selection asked for. */
    public int getType() {
        return action;
    }

    public int getPosition() {
        return position;
    }
}
