/*
 * Links the group channel view to a FavoriteGroupChannelModel: an Intent or Bundle carrying the
 * group id loads that group's channels and shows them, and remove and read calls go straight to
 * the model. Loading must come before removals, since the model removes from the group it cached
 * while loading.
 */
package com.mm.android.direct.cctv.favorite.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.direct.cctv.favorite.contract.GroupChannelContract;
import com.mm.android.direct.cctv.favorite.item.ChannelItem;
import com.mm.android.direct.cctv.favorite.model.FavoriteGroupChannelModel;
import com.mm.android.direct.cctv.favorite.model.GroupChannelDataSource;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.lorvirio.db.ChannelGroup;

import java.util.List;

public class GroupChannelPresenter<T extends GroupChannelContract.GroupChannelView, F extends GroupChannelDataSource> extends BasePresenter<T> implements GroupChannelContract.Presenter {

    protected F model;

    public GroupChannelPresenter(T view) {
        super(view);
        createModel();
    }
    @Override
    public ChannelGroup getGroup() {
        return model.getGroup();
    }

    @Override
    public void removeChannel(int id) {
        model.removeChannel(id);
    }

    @Override
    public void removeChannels(int[] ids) {
        model.removeChannels(ids);
    }

    @Override
    public int getGroupId() {
        return model.getGroupId();
    }

    @Override
    public List<ChannelItem> getChannels() {
        return model.getChannels();
    }

    protected void createModel() {
        model = (F)new FavoriteGroupChannelModel(viewRef.get().getContext2());
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (null != intent) {
            // Reads the id under the key gruopId and falls back to 1 when it is absent, so the
            // sender must use that same key.
            int groupId = intent.getIntExtra("gruopId", 1);
            viewRef.get().showChannels(model.loadChannels(groupId));
        }
    }

    @Override
    public void handleBundle(Bundle bundle) {
        super.handleBundle(bundle);
        if (null != bundle) {
            // Same key and default as handleIntent; here too the loaded channels are pushed to the
            // view.
            int groupId = bundle.getInt("gruopId", 1);
            viewRef.get().showChannels(model.loadChannels(groupId));
        }
    }
}
