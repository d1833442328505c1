/*
 * Declares the view and presenter pair for the favorite group list screen: loadGroups pushes the
 * current user's ChannelGroup list to showGroups, while getGroups returns it to the caller.
 */
package com.mm.android.direct.cctv.favorite.contract;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;
import com.lorvirio.db.ChannelGroup;

import java.util.List;

public interface FavoriteListContract {
    public interface FavoriteListView extends MvpView {
        /**
         * 展示收藏组
         */
        void showGroups(List<ChannelGroup> list);
    }

    public interface Presenter extends PresenterLifecycle {
        /**
         * 装载列表
         */
        void loadGroups();

        /**
         * 获取收藏组
         */
        List<ChannelGroup> getGroups();
    }
}
