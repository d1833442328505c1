/*
 * Lists the favorite channel groups stored for the current account through GroupDao, using the
 * context given at construction and the account name returned by the custom account provider.
 */
package com.mm.android.direct.cctv.favorite.model;

import android.content.Context;

import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.ChannelGroup;
import com.lorvirio.db.GroupDao;

import java.util.List;

public class FavoriteListModel implements FavoriteListDataSource {
    private Context context;

    public FavoriteListModel(Context context) {
        this.context = context;
    }

    @Override
    public List<ChannelGroup> getGroups() {
        String userName = ProviderLocator.getAccountCustomProvider().getUsername(3);
        return GroupDao.getInstance().listAll(context, userName);
    }
}
