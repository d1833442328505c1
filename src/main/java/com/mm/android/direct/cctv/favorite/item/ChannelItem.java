/*
 * Row holding one favorite channel's id and display name for the group channel list.
 */
package com.mm.android.direct.cctv.favorite.item;

public class ChannelItem {
    private String name;
    private int id;

    public ChannelItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }
}
