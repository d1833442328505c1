package com.mm.android.devicemodule.devicemanager_base.view;

public interface DeviceSettingView {
    /**
     * 设置时区
     * @param id
     */
    void showZoneName(String id);

    /**
     * 显示时区列表
     * @param id
     */
    void showZoneList(int id);

    /**
     * 显示或者隐藏夏令时设置
     * @param visibility
     */
    void setSummerTimeVisibility(int visibility);

    /**
     * 设置夏令时是否启用
     * @param isSelected
     */
    void setSummerTimeChecked(boolean isSelected);

    /**
     * 设置夏令时时间范围
     * @param beginTime
     * @param endTime
     */
    void setSummerTimeRange(String beginTime, String endTime);

    /**
     * Begin and end strings use the "MM-dd HH:mm" display form, e.g. "03-01 00:00".
     */
    void setBeginTime(String beginTime);

    void setEndTime(String endTime);

    /**
     * Read when the settings are saved, to decide whether summer time strings are sent or left
     * empty.
     */
    boolean isSummerTimeEnabled();

    /**
     * Forwarded to the local data provider only outside entry mode 1.
     */
    boolean isTimeChanged();

    void showLoading();

    void hideLoading();

    /**
     * 关闭界面
     */
    void closeView();

    void showMessage(String msg, int flag);
}
