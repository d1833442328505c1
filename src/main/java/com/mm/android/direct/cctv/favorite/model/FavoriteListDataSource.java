/*
 * Source of the current user's favorite channel groups for the list presenter.
 */
package com.mm.android.direct.cctv.favorite.model;

import com.lorvirio.db.ChannelGroup;

import java.util.List;

public interface FavoriteListDataSource {
    List<ChannelGroup> getGroups();
}
