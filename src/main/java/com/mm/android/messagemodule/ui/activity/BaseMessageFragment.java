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
import java.util.List;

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
     * 消息列表，支持上下拉刷新. The subclasses name it refreshListView, pullListView or
     * refreshView: the three fields hold the same list.
     */
    protected PullToRefreshListView refreshListView;
    protected PullToRefreshListView pullListView;
    protected PullToRefreshListView refreshView;

    /**
     * 无数据显示
     */
    protected View emptyLayout;

    /**
     * 错误码对应的错误ICON
     */
    protected ImageView errorIcon;

    /**
     * 错误码对应的错误TEXT
     */
    protected TextView errorText;

    /**
     * 消息请求; named messageProvider, messageCenter or dataSource by the subclasses (one object).
     */
    protected MessageManager messageProvider;
    protected MessageManager messageCenter;
    protected MessageManager dataSource;

    /**
     * 选中项
     */
    protected int selectedPosition = -1;

    /**
     * Base list page. Subclasses supply the layout, the adapter and the requests, and results come
     * back through handleRefreshResult (first page, pull down) or handleLoadMoreResult (pull up).
     * <p>
     * The subclasses override the hooks under different names; each hook below falls through to
     * its other names, so whichever one a subclass overrides is the one that runs.
     */
    protected abstract SwipeListAdapter<T> createAdapter(ArrayList<T> list);

    /**
     * The layout; 0 selects the default timeline layout.
     */
    protected int getContentLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return getLayoutId();
    }

    protected int getLayoutId() {
        return 0;
    }

    /**
     * 请求数据 (the newest page)
     */
    protected void loadData() {
        onPullDown();
    }

    protected void onPullDown() {
        refresh();
    }

    protected void refresh() {
    }

    /**
     * The next older page.
     */
    protected void loadMoreData() {
        onPullUp();
    }

    protected void onPullUp() {
        registerActionReceiver();
    }

    protected void registerActionReceiver() {
    }

    /**
     * 接收到消息结果: puts the loaded items into the adapter.
     *
     * @param msg 消息结果
     */
    protected void onDataLoaded(Message msg) {
        updateAdapterData(msg);
    }

    protected void updateAdapterData(Message msg) {
        handleMessage(msg);
    }

    protected void handleMessage(Message msg) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refresh) {
        // Closes any swiped-open item before the list data changes.
        clearAdapter();
        clearNotifications();
        loadData();
    }

    /**
     * Returns early once the fragment is detached, because the views and activity may be gone by
     * then.
     */
    protected void handleRefreshResult(Message msg) {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        refreshListView.onRefreshComplete();

        // Success needs both what == 1 and arg1 == 0.
        if (msg.what == 1 && msg.arg1 == 0) {
            if (adapter == null) {
                // The adapter is built only on the first result, from a copy of the list. Later
                // results reach the list only through onDataLoaded.
                adapter = createAdapter(new ArrayList<T>((List<T>) msg.obj));
                refreshListView.setAdapter(adapter);
            }

            onDataLoaded(msg);

            showListView();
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
                onLoadFailed(ErrorMessages.getErrorResId(msg.arg1));
            } else {
                showListView();
            }

        }
        dismissProgress();
        refreshListView.setVisibility(View.VISIBLE);
    }

    protected void handleUnreadCount(Message msg) {
        handleRefreshResult(msg);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refresh) {
        clearAdapter();
        loadMoreData();
    }

    protected void handleLoadMoreResult(Message msg) {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        refreshListView.onRefreshComplete();
        // Like handleRefreshResult, success needs both what == 1 and arg1 == 0, but this does not
        // dismiss the progress dialog. With 4003 the list is kept unless it is empty.
        if (msg.what == 1 && msg.arg1 == 0) {
            if (adapter == null) {
                adapter = createAdapter(new ArrayList<T>((List<T>) msg.obj));
                refreshListView.setAdapter(adapter);
            }

            onDataLoaded(msg);
            ((ListView) refreshListView.getRefreshableView()).setSelection(selectedPosition);
            showListView();
        } else if (msg.arg1 != 4003) {
            showToastResWithDuration(ErrorMessages.getErrorResId(msg.arg1), 0);
        } else if (adapter == null || adapter.getCount() == 0) {
            showEmptyView();
        }
    }

    protected void onPersonalMessagesChanged(Message msg) {
        handleLoadMoreResult(msg);
    }

    /**
     * 显示无数据界面
     */
    protected void showEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
        errorIcon.setBackgroundResource(R.drawable.message_module_nomessage);
        errorText.setText(R.string.message_message_emptymsg);
    }

    /**
     * 隐藏无数据显示
     */
    protected void showListView() {
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * The empty page when the adapter holds nothing, the list otherwise.
     */
    protected void refreshEmptyState(PullToRefreshListView list) {
        if (adapter == null || adapter.getCount() == 0) {
            showEmptyView();
        } else {
            showListView();
        }
        list.onRefreshComplete();
    }

    /**
     * 显示错误提示页面
     *
     * @param errorResId 错误码对应的TEXT
     */
    protected void onLoadFailed(int errorResId) {
        emptyLayout.setVisibility(View.VISIBLE);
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

    public void scrollToTop() {
        ((ListView) refreshListView.getRefreshableView()).setSelection(0);
    }

    /**
     * Before a reload started by hand: back to the top with the progress shown until the first
     * page arrives (handleRefreshResult dismisses it).
     */
    public void startRefreshing() {
        scrollToTop();
        showProgressRes(R.layout.message_module_common_progressdialog_layout);
    }

    public void prepareRefresh() {
        startRefreshing();
    }

    public void reloadData() {
        startRefreshing();
    }

    public void showProgressDialog(int layoutId) {
        showProgressRes(layoutId);
    }

    public void dismissProgressDialog() {
        cancelProgress();
    }

    public void dismissProgress() {
        cancelProgress();
    }

    public void hideLoadingView() {
        cancelProgress();
    }

    public void showToast(int resId, int duration) {
        showToastResWithDuration(resId, duration);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 根据平板和手机加载不同的消息布局
        int layoutId;
        if (ProviderLocator.getAppProvider().isPad()) {
            // A layout id of 0 from the subclass selects the default timeline layout for pad or
            // phone.
            layoutId = getContentLayoutId() == 0 ? R.layout.message_module_timeline_pad : getContentLayoutId();
        } else
            layoutId = getContentLayoutId() == 0 ? R.layout.message_module_timeline : getContentLayoutId();

        View view = inflater.inflate(layoutId, container, false);
        bindViews(view);
        messageProvider = ProviderLocator.getMessageProvider();
        messageCenter = messageProvider;
        dataSource = messageProvider;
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
        // Dismissed by handleRefreshResult once the first result arrives.
        showProgressRes(R.layout.message_module_common_progressdialog_layout);
    }

    private void bindViews(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.refresh_layout);
        pullListView = refreshListView;
        refreshView = refreshListView;
        refreshListView.setOnRefreshListener(this);
        emptyLayout = view.findViewById(R.id.null_message_lv);
        errorIcon = (ImageView) view.findViewById(R.id.error_tip_iv);
        errorText = (TextView) view.findViewById(R.id.error_tip_tv);
    }

}
