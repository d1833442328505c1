package com.mm.android.messagemodule.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.mm.android.messagemodule.ui.activity.AlarmMessageFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * One AlarmMessageFragment per day of the date view: position 0 is the oldest day and the last
 * position is today, as in MessageDateView (DAY_COUNT days). Pages are not kept (state adapter),
 * and only the selected day's page is a message page: the pages share the message cache of
 * MessageRepository, so a neighbour the pager builds ahead stays an empty page.
 */
public class AlarmMessageFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /** Days shown by MessageDateView when its layout sets no count. */
    public static final int DAY_COUNT = 7;

    private final String childId;
    private final String deviceId;
    private final String deviceType;
    private final String channelName;
    private Date selectedDate;
    private Fragment currentFragment;

    public AlarmMessageFragmentPagerAdapter(FragmentManager fm, String childId, String deviceId, String deviceType, String channelName) {
        super(fm);
        this.childId = childId;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.channelName = channelName;
    }

    public void setSelectedDate(Date date) {
        this.selectedDate = date;
        notifyDataSetChanged();
    }

    private boolean isSelected(int position) {
        return selectedDate != null && getDayStart(position).equals(dayStart(selectedDate));
    }

    private static Date dayStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public Date getSelectedDate() {
        return selectedDate;
    }

    /**
     * The start (00:00:00) of the day shown at this position.
     */
    public static Date getDayStart(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -(DAY_COUNT - 1 - position));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    @Override
    public Fragment getItem(int position) {
        if (!isSelected(position)) {
            return new Fragment();
        }
        // newInstance stores its second argument under childIdKey and its third under
        // deviceIdKey, which is where the fragment reads the child and the device back.
        return AlarmMessageFragment.newInstance(getDayStart(position), childId, deviceId, deviceType, channelName);
    }

    /** A page of another day than the selected one is rebuilt. */
    @Override
    public int getItemPosition(Object object) {
        Fragment page = (Fragment) object;
        Date day = page.getArguments() == null ? null : (Date) page.getArguments().getSerializable(AlarmMessageFragment.alarmTimeKey);
        return day != null && selectedDate != null && day.equals(dayStart(selectedDate)) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public int getCount() {
        return DAY_COUNT;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (Fragment) object;
    }

    /**
     * The page on screen, null before the pager has shown one.
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
