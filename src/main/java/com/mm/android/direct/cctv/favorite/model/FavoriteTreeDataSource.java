/*
 * Model behind the favorite tree screens. It builds the device and channel tree, for one group or
 * with nothing selected, and expands or collapses device rows in the visible list. It also saves
 * selected channels into the loaded group.
 */
package com.mm.android.direct.cctv.favorite.model;

import com.mm.android.direct.gdmssphone.ListElement;
import com.lorvirio.db.ChannelGroup;

import java.util.List;

public interface FavoriteTreeDataSource {
    List<ListElement> getTree();
    List<ListElement> loadTree(int groupId);
    List<ListElement> toggleNode(List<ListElement> mAdapterList, int pos);
    void saveTree(List<ListElement> elements);
    List<ListElement> loadAllTree();
    ChannelGroup getGroup();
}
