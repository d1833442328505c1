/*
 * Declares a read-only variant of the edit contract: the presenter supplies the device and channel
 * tree and expands or collapses a device row, with no save step or group lookup.
 */
package com.mm.android.direct.cctv.favorite.contract;

import com.mm.android.direct.gdmssphone.ListElement;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

import java.util.List;

public interface FavoriteTreeContract {
    public interface View2 extends MvpView {
        /**
         * 展示树型列表
         */
        void showTree(List<ListElement> elements);
    }

    public interface Presenter extends PresenterLifecycle {
        /**
         * 获取树型列表
         */
        List<ListElement> getTree();

        /**
         * 点击父设备元素展开或收起子元素
         */
        List<ListElement> toggleNode(List<ListElement> tree, int pos);
    }
}
