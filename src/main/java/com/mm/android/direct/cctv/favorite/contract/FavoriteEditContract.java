/*
 * Declares the view and presenter pair for editing a favorite group's channel selection. The
 * presenter builds the device tree and expands or collapses its rows. It saves the chosen leaves
 * and reports a result code back through showSaveResult.
 */
package com.mm.android.direct.cctv.favorite.contract;

import com.mm.android.direct.gdmssphone.ListElement;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;
import com.lorvirio.db.ChannelGroup;

import java.util.List;

public interface FavoriteEditContract {
    interface View2 extends MvpView {
        /**
         * 更新保存结果
         */
        void showSaveResult(int code);

        /**
         * 展示树型列表
         */
        void showTree(List<ListElement> elements);
    }

    /**
     * In FavoriteEditPresenter, toggleNode hands back the same visible list it was given, with
     * rows inserted or removed.
     */
    interface Presenter extends PresenterLifecycle {
        /**
         * 获取树型列表
         */
        List<ListElement> getTree();

        /**
         * 点击父设备元素展开或收起子元素
         */
        List<ListElement> toggleNode(List<ListElement> tree, int pos);

        /**
         * 保存树型列表
         */
        void saveTree(List<ListElement> elements);

        /**
         * 获取收藏组对象
         */
        ChannelGroup getGroup();
    }
}
