package com.mm.entity;

/**
 * A wireless gateway of a device: on a camera channel (type 0, channel is that channel) or the
 * device's own (USB) gateway (type 1). Type -1 marks a heading row of a list.
 */
public class GatewayItem {
    private String channel;
    private String name;
    private int type;

    public GatewayItem(String channel, String name, int type) {
        this.channel = channel;
        this.name = name;
        this.type = type;
    }

    public String getChannel() {
        return channel;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
