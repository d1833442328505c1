package com.mm.android.messagemodule.ui.activity;


import com.mm.android.messagemodule.R;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.messagemodule.alarmtext.NotificationHelper;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.adapter.SwipeListAdapter;
import com.mm.android.mobilecommon.errortip.ErrorMessages;
import com.mm.android.session.ProviderLocator;
import com.mm.android.message.MessageManager;

import java.util.ArrayList;

/**
 * 消息列表页基类
 *
 * @param <T> 数据类型
 */
public abstract class BaseMessageFragment<T> extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * 列表项数据适配器
     */
    protected SwipeListAdapter<T> adapter;

    /**
     * 消息列表，支持上下拉刷新
     */
    protected PullToRefreshListView listView;

    /**
     * 无数据显示
     */
    protected View emptyView;

    /**
     * 错误码对应的错误ICON
     */
    protected ImageView errorIcon;

    /**
     * 错误码对应的错误TEXT
     */
    protected TextView errorText;

    /**
     * 消息请求
     */
    protected MessageManager configHelper;

    /**
     * 选中项
     */
    protected int selectedPosition = -1;

    /**
     * Base list page. Subclasses supply the layout, the adapter and the requests, and results come
     * back through handleLoadResult or handleRefreshResult.
     */
    protected abstract int getLayoutResId();

    protected abstract SwipeListAdapter<T> createAdapter(ArrayList<T> list);

    /**
     * 请求数据
     */
    protected abstract void requestData();

    protected abstract void loadMoreData();

    /**
     * 接收到消息结果
     *
     * @param msg 消息结果
     */
    protected abstract void onMessageResult(Message msg);

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refresh) {
        // Closes any swiped-open item before the list data changes.
        clearAdapter();
        clearNotifications();
        requestData();
    }

    /**
     * Returns early once the fragment is detached, because the views and activity may be gone by
     * then.
     */
    protected void handleLoadResult(Message msg) {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        listView.onRefreshComplete();

        // Success needs both what == 1 and arg1 == 0.
        if (msg.what == 1 && msg.arg1 == 0) {
            if (adapter == null) {
                // The adapter is built only on the first result, from a copy of the list. Later
                // results reach the list only through onMessageResult.
                adapter = createAdapter(new ArrayList<T>((ArrayList<T>) msg.obj));
                listView.setAdapter(adapter);
            }

            onMessageResult(msg);

            hideEmptyView();
        } else if (msg.arg1 == 4003) {
            if (adapter != null) {
                adapter.clear();
                adapter.notifyDataSetChanged();
            }

            showEmptyView();
        } else {
            showToastResWithDuration(ErrorMessages.getErrorResId(msg.arg1), 0);

            // The error page replaces the list only when nothing is shown. Otherwise the old items
            // stay visible after the toast.
            if (adapter == null || adapter.getCount() == 0) {
                showNetworkError(ErrorMessages.getErrorResId(msg.arg1));
            } else {
                hideEmptyView();
            }

        }
        dismissProgress();
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refresh) {
        clearAdapter();
        loadMoreData();
    }

    protected void handleRefreshResult(Message msg) {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        listView.onRefreshComplete();
        // Unlike handleLoadResult, this accepts what == 1 whatever arg1 is, and it does not
        // dismiss the progress dialog. With 4003 the list is kept unless it is empty.
        if (msg.what == 1) {
            if (adapter == null) {
                adapter = createAdapter(new ArrayList<T>((ArrayList<T>) msg.obj));
                listView.setAdapter(adapter);
            }

            onMessageResult(msg);
            ((ListView) listView.getRefreshableView()).setSelection(selectedPosition);
            hideEmptyView();
        } else if (msg.arg1 != 4003) {
            showToastResWithDuration(ErrorMessages.getErrorResId(msg.arg1), 0);
        } else if (adapter == null || adapter.getCount() == 0) {
            showEmptyView();
        }
    }

    /**
     * 显示无数据界面
     */
    protected void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        errorIcon.setBackgroundResource(R.drawable.message_module_nomessage);
        errorText.setText(R.string.message_message_emptymsg);
    }

    /**
     * 隐藏无数据显示
     */
    protected void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * 显示错误提示页面
     *
     * @param errorResId 错误码对应的TEXT
     */
    protected void showNetworkError(int errorResId) {
        emptyView.setVisibility(View.VISIBLE);
        errorIcon.setBackgroundResource(R.drawable.message_module_common_defaultpage_nonetwork);
        errorText.setText(errorResId);
    }

    /**
     * 收起适配器中打开的列表项
     */
    protected void clearAdapter() {
        if (adapter != null) {
            adapter.closeOpenItem();
        }
    }

    /**
     * 清除通报栏通知
     */
    protected void clearNotifications() {
        NotificationHelper.cancelNotifications(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 根据平板和手机加载不同的消息布局
        int layoutId;
        if (ProviderLocator.getAppProvider().isPad()) {
            // A layout id of 0 from the subclass selects the default timeline layout for pad or
            // phone.
            layoutId = getLayoutResId() == 0 ? R.layout.message_module_timeline_pad : getLayoutResId();
        } else
            layoutId = getLayoutResId() == 0 ? R.layout.message_module_timeline : getLayoutResId();

        View view = inflater.inflate(layoutId, container, false);
        bindViews(view);
        configHelper = ProviderLocator.getMessageManager();
        return view;

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (null != adapter && !hidden) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Dismissed by handleLoadResult once the first result arrives.
        showProgressRes(R.layout.message_module_common_progressdialog_layout);
    }

    private void bindViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.refresh_layout);
        listView.setOnRefreshListener(this);
        emptyView = view.findViewById(R.id.null_message_lv);
        errorIcon = (ImageView) view.findViewById(R.id.error_tip_iv);
        errorText = (TextView) view.findViewById(R.id.error_tip_tv);
    }

}
