package com.mm.android.direct.cctv.favorite.presenter;

import android.content.Context;
import android.content.Intent;

import com.mm.android.direct.cctv.favorite.contract.FavoriteListContract;
import com.mm.android.direct.cctv.favorite.model.FavoriteListDataSource;
import com.mm.android.direct.cctv.favorite.model.FavoriteListModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.ChannelGroup;
import com.lorvirio.db.GroupDao;

import java.util.List;

/**
 * Presenter for the list of favorite groups.
 */
public class FavoriteListPresenter<T extends FavoriteListContract.FavoriteListView, F extends FavoriteListDataSource> extends BasePresenter<T> implements FavoriteListContract.Presenter {
    protected F model;
    protected Context context;

    public FavoriteListPresenter(T view) {
        super(view);
        createModel();
    }

    @Override
    public void loadGroups() {
        // Reads groups through the model, not through getGroups below.
        viewRef.get().showGroups(model.getGroups());
    }

    @Override
    public void handleIntent(Intent intent) {
    }

    @Override
    public List<ChannelGroup> getGroups() {
        String userName = ProviderLocator.getAccountCustomProvider().getUsername(3);
        // The context field is never assigned in this class, so the view's context is used unless a
        // subclass sets it.
        Context groupContext = context != null ? context : viewRef.get().getContext2();
        return GroupDao.getInstance().listAll(groupContext, userName);
    }

    protected void createModel() {
        model = (F)new FavoriteListModel(viewRef.get().getContext2());
    }
}
