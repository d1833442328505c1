/*
 * Drives the read-only favorite tree. The constructor builds a FavoriteTreeModel from the given
 * context, and each Intent loads the full device tree with nothing selected and shows its device
 * rows. Expanding and collapsing are passed to the model, which holds the channel rows.
 */
package com.mm.android.direct.cctv.favorite.presenter;

import android.content.Context;
import android.content.Intent;

import com.mm.android.direct.cctv.favorite.contract.FavoriteTreeContract;
import com.mm.android.direct.cctv.favorite.model.FavoriteTreeDataSource;
import com.mm.android.direct.cctv.favorite.model.FavoriteTreeModel;
import com.mm.android.direct.gdmssphone.ListElement;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.List;

public class FavoriteTreePresenter<T extends FavoriteTreeContract.View2, F extends FavoriteTreeDataSource> extends BasePresenter<T> implements FavoriteTreeContract.Presenter {

    protected F model;

    public FavoriteTreePresenter(T view, Context context) {
        super(view);
        createModel(context);
    }

    @Override
    public List<ListElement> getTree() {
        return model.getTree();
    }

    @Override
    public List<ListElement> toggleNode(List<ListElement> tree, int pos) {
        return model.toggleNode(tree, pos);
    }

    protected void createModel(Context context) {
        model = (F)new FavoriteTreeModel(context);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The intent's contents are not read; each call reloads the whole tree.
        viewRef.get().showTree(model.loadAllTree());
    }
}
