package com.mm.android.direct.door.devicemanager;

/**
 * Callbacks from SearchInputController to the screen that owns the search bar.
 */
public interface DeviceSearchCallback {

    /**
     * 显示搜索条
     */
    void showSearchBar();

    /**
     * 输入框内容改变，查询结果改变
     * @param query 输入框内容
     */
    void onQueryChanged(String query);

    /**
     * 隐藏搜索条
     */
    void hideSearchBar();
}
