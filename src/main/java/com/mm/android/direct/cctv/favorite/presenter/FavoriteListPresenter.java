/*
 * Passes the channel groups from a list model to the favorite list view. The constructor calls
 * createModel, which builds the model from the view's context, so the view must already be held by
 * the base class at that point.
 */
package com.mm.android.direct.cctv.favorite.presenter;

import android.content.Context;
import android.content.Intent;

import com.mm.android.direct.cctv.favorite.contract.FavoriteListContract;
import com.mm.android.direct.cctv.favorite.model.FavoriteListDataSource;
import com.mm.android.direct.cctv.favorite.model.FavoriteListModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.lorvirio.db.ChannelGroup;

import java.util.List;

public class FavoriteListPresenter<T extends FavoriteListContract.FavoriteListView, F extends FavoriteListDataSource> extends BasePresenter<T> implements FavoriteListContract.Presenter {
    protected F model;
    protected Context context;

    public FavoriteListPresenter(T view) {
        super(view);
        // Runs inside the constructor, so an overriding createModel in a subclass runs before that
        // subclass's own fields are set.
        createModel();
    }

    @Override
    public void loadGroups() {
        viewRef.get().showGroups(model.getGroups());
    }

    @Override
    public void handleIntent(Intent intent) {
    }

    @Override
    public List<ChannelGroup> getGroups() {
        return model.getGroups();
    }

    protected void createModel() {
        // The unchecked cast means a subclass that uses a different F must override this method.
        model = (F)new FavoriteListModel(viewRef.get().getContext2());
    }
}
