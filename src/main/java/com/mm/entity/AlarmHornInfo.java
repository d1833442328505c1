package com.mm.entity;

import java.io.Serializable;

/**
 * A horn (alarm light/siren) on a channel of a recorder, with its name and its remote alarm bell
 * mode (state).
 */
public class AlarmHornInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int channel;
    private String name;
    private int state;

    public AlarmHornInfo(int channel, String name, int state) {
        this.channel = channel;
        this.name = name;
        this.state = state;
    }

    public int getChannel() {
        return channel;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
