/*
 * Declares the view and presenter pair for the channels inside one favorite group. The presenter
 * loads that group's channels as ChannelItem rows for showChannels, removes one or several
 * channels by id, and exposes the group and its id.
 */
package com.mm.android.direct.cctv.favorite.contract;

import com.mm.android.direct.cctv.favorite.item.ChannelItem;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;
import com.lorvirio.db.ChannelGroup;

import java.util.List;

public interface GroupChannelContract {
    interface GroupChannelView extends MvpView {
        /**
         * 设置收藏组下通道
         */
        void showChannels(List<ChannelItem> list);
    }

    interface Presenter extends PresenterLifecycle {
        /**
         * 获取收藏组对象
         */
        ChannelGroup getGroup();

        /**
         * 收藏组下删除单个通道
         */
        void removeChannel(int id);

        /**
         * 收藏组下删除多个通道
         */
        void removeChannels(int[] ids);

        /**
         * 获取收藏组ID
         */
        int getGroupId();

        /**
         * 收藏组下获取所有通道列表
         */
        List<ChannelItem> getChannels();
    }
}
