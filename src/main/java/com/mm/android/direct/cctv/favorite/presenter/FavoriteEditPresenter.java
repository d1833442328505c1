/*
 * Connects the favorite edit view to a FavoriteTreeModel. On an Intent it loads the tree for the
 * passed group id and shows the device rows, and it passes row toggling to the model. Saving the
 * edited list reports -1 after a save and 0 when the list is null or empty. The model is built in
 * the constructor from the view's context, so it relies on viewRef having been set by the super
 * constructor.
 */
package com.mm.android.direct.cctv.favorite.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.direct.cctv.favorite.contract.FavoriteEditContract;
import com.mm.android.direct.cctv.favorite.model.FavoriteTreeDataSource;
import com.mm.android.direct.cctv.favorite.model.FavoriteTreeModel;
import com.mm.android.direct.gdmssphone.ListElement;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.lorvirio.db.ChannelGroup;

import java.util.List;

public class FavoriteEditPresenter<T extends FavoriteEditContract.View2, F extends FavoriteTreeDataSource> extends BasePresenter<T> implements FavoriteEditContract.Presenter {

    protected F model;
    private String groupName;

    public FavoriteEditPresenter(T view) {
        super(view);
        createModel();
    }

    @Override
    public List<ListElement> getTree() {
        return model.getTree();
    }

    @Override
    public List<ListElement> toggleNode(List<ListElement> tree, int pos) {
        return model.toggleNode(tree, pos);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (null != intent) {
            groupName = intent.getStringExtra("groupName");
            // A missing groupId extra falls back to group 1.
            int groupId = intent.getIntExtra("groupId", 1);
            viewRef.get().showTree(model.loadTree(groupId));
        }
    }

    @Override
    public void handleBundle(Bundle bundle) {
        super.handleBundle(bundle);
        if (null != bundle) {
            groupName = bundle.getString("groupName");
            int groupId = bundle.getInt("groupId", 1);
            // Unlike handleIntent, this reloads the model without pushing the tree to the view.
            model.loadTree(groupId);
        }
    }

    @Override
    public void saveTree(List<ListElement> elements) {
        if (null != elements && !elements.isEmpty()) {
            model.saveTree(elements);
            viewRef.get().showSaveResult(-1);
        } else {
            viewRef.get().showSaveResult(0);
        }
    }

    @Override
    public ChannelGroup getGroup() {
        return model.getGroup();
    }

    /**
     * Protected so a subclass can supply another model; the unchecked cast assumes the
     * FavoriteTreeModel fits F.
     */
    protected void createModel() {
        model = (F)new FavoriteTreeModel(viewRef.get().getContext2());
    }
}
