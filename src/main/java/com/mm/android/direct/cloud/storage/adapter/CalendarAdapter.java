/*
 * Feeds a grid-style list with a month calendar: seven weekday header cells, then day cells
 * showing the day number, an icon when marked and a background that depends on the cell above. A
 * pool of 42 DateInfo cells (six weeks) is built from a starting weekday offset by the constructor
 * or setDate, and getCount exposes only as many week rows as the displayed month spans.
 * setSelectedDays sets each cell's index to view type 1 or 2, which getItemViewType and getView
 * read back. Clicks on enabled day cells go to a DayClickListener with the adapter position.
 */
package com.mm.android.direct.cloud.storage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cloud.storage.bean.DateInfo;
import com.mm.android.mobilecommon.utils.DensityUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class CalendarAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * 周视图的行数（不包括头部)
     */
    private int maxWeekRows;

    /**
     * 第一天的偏移量（上一周可以看到几天）
     * 0==星期天 1==星期一...
     */
    private int firstDayOffset;

    /**
     * 显示的日历
     */
    private Calendar displayedCalendar;

    /**
     * 当前日历(今天)
     */
    private Calendar today;

    /**
     * 日历格子的数据存放
     */
    private List<DateInfo> dayItems = new ArrayList<>();

    /**
     * 日期选中标记：1==选中了，0未选中
     */
    private int[] selectedFlags = new int[42];
    /**
     * Weekday labels are read by header position 0–6, so the array must hold at least seven names,
     * starting with the day that offset 0 stands for (Sunday).
     */
    private String[] weekNames;
    private DayClickListener listener;

    private LayoutInflater inflater;
    private Context context;

    /**
     * Builds the 42 cells for the month of the given calendar, or of the current month when it is
     * null; the caller's calendar is cloned and not changed.
     */
    public CalendarAdapter(Context context, Calendar calendar) {
        weekNames = context.getResources().getStringArray(R.array.play_module_week_short);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initDays(calendar);
    }

    private void initDays(Calendar calendar) {
        Calendar currentCalendar;//要显示的日历
        if (calendar == null) {
            currentCalendar = Calendar.getInstance();
        } else {
            currentCalendar = (Calendar) calendar.clone();
        }

        // today is captured once here and setDate does not refresh it, so the today highlight
        // stays on the day the adapter was built.
        today = (Calendar) Calendar.getInstance().clone();
        displayedCalendar = (Calendar) currentCalendar.clone();
        //计算一个月信息
        Calendar calendar2 = (Calendar) currentCalendar.clone();
        // Rows are counted with Sunday first and a one-day minimal first week, matching the
        // Sunday-first grid: a 31-day month starting on Friday spans 6 rows, a 28-day February
        // starting on Sunday spans 4.
        calendar2.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar2.setMinimalDaysInFirstWeek(1);
        maxWeekRows = calendar2.getActualMaximum(Calendar.WEEK_OF_MONTH);
        // Moving to day 1 makes DAY_OF_WEEK give the leading cell count: a month starting on
        // Wednesday has DAY_OF_WEEK 4 and firstDayOffset 3, so cells 0–2 hold the last three days
        // of the previous month.
        currentCalendar.set(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), 1);
        firstDayOffset = currentCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        for (int i = 0; i < 42; i++) {
            DateInfo day = new DateInfo();
            // Index 2 is the plain day view type; setSelectedDays switches marked days to 1.
            day.setIndex(2);

            //日期
            Calendar calendar1 = (Calendar) currentCalendar.clone();
            // The dates are offset from day 1 of the month, so cell firstDayOffset holds the
            // first of the month.
            calendar1.add(Calendar.DAY_OF_MONTH, i - firstDayOffset);
            day.setDate(calendar1);
            dayItems.add(day);
        }
    }

    /**
     * Returns the adapter's own instance, so changing it changes what isSameMonth and getView
     * compare against.
     */
    public Calendar getDisplayedCalendar() {
        return displayedCalendar;
    }

    /**
     * Rebuilds every cell and clears all selections. The month is zero-based as in Calendar.set,
     * and the offset comes from the weekday of the given day, so cell firstDayOffset holds that
     * day; passing day 1 gives the same layout initDays builds.
     */
    public void setDate(int year, int month, int day) {
        dayItems.clear();
        Arrays.fill(selectedFlags, 0);
        displayedCalendar.set(year, month, day);

        firstDayOffset = displayedCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        for (int i = 0; i < 42; i++) {
            DateInfo dayItem = new DateInfo();
            dayItem.setIndex(2);

            //日期
            Calendar calendar = (Calendar) displayedCalendar.clone();
            calendar.add(Calendar.DAY_OF_MONTH, i - firstDayOffset);
            dayItem.setDate(calendar);
            dayItems.add(dayItem);
        }
        Calendar calendar2 = (Calendar) displayedCalendar.clone();
        calendar2.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar2.setMinimalDaysInFirstWeek(1);
        maxWeekRows = calendar2.getActualMaximum(Calendar.WEEK_OF_MONTH);
        notifyDataSetChanged();
    }

    /**
     * 设置自定义监听器
     */
    public void setDayClickListener(DayClickListener l) {
        listener = l;
    }

    /**
     * 设置选中的天
     */
    public void setSelectedDays(boolean[] selected) {
        // A null array keeps the current selection; a non-null one replaces it completely.
        if (selected == null) {
            return;
        }
        int changeCount = 0;
        int daysOfMonth = displayedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < selectedFlags.length; i++) {
            // selected[k] marks day k+1 of the displayed month, which sits in cell firstDayOffset
            // + k; cells outside the month, and days past the end of a shorter array, come out
            // unselected. With offset 3, selected[0] true marks cell 3.
            boolean select = (i >= firstDayOffset && i < firstDayOffset + daysOfMonth) && ((selected.length - 1 >= i - firstDayOffset) && (i - firstDayOffset >= 0)) && selected[i - firstDayOffset];
            int preSelectState = selectedFlags[i];
            int currentSelectState = select ? 1 : 0;
            // Only cells whose flag changes are rewritten, and the list is refreshed only when at
            // least one changed.
            if (preSelectState != currentSelectState) {
                changeCount++;
                selectedFlags[i] = currentSelectState;
                int index = 2;
                if (selectedFlags[i] == 1) {
                    index = 1;
                }
                if (dayItems != null && i >= 0 && i <= dayItems.size() - 1) {
                    DateInfo dayItem = dayItems.get(i);
                    dayItem.setIndex(index);
                }
            }
        }
        if (changeCount > 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * 判断是不是当前显示的月份
     */
    public boolean isSameMonth(Calendar calendar) {
        // Only the MONTH field is compared, so the same month of another year also matches.
        return calendar.get(Calendar.MONTH) == displayedCalendar.get(Calendar.MONTH);
    }

    public boolean hasSelectedDay() {
        if (selectedFlags == null) {
            return false;
        }
        for (int i = 0; i < selectedFlags.length; i++) {
            if (selectedFlags[i] == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a weekday header, 1 a marked day and 2 a plain day; view recycling relies on
        // getItemViewType returning nothing else.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0–6 are the header row; a position p from 7 on returns the index stored in
        // dayItems[p - 7].
        if (position - 7 < 0 && position >= 0) {
            return 0;
        }

        if (dayItems != null && dayItems.size() > 0 && position - 7 >= 0 && position - 7 <= dayItems.size() - 1) {
            return dayItems.get(position - 7).getIndex();
        }

        return 0;
    }

    /**
     * One header row plus maxWeekRows week rows: 5 rows give 42 positions, so only the first 35
     * pool cells are reachable.
     */
    @Override
    public int getCount() {
        //增加一行星期头部
        return (maxWeekRows + 1) * 7;
    }

    @Override
    public Object getItem(int position) {
        // Header positions return null; day positions return their DateInfo, so a position from
        // DayClickListener can be passed straight here.
        if (dayItems != null && dayItems.size() > 0 && position - 7 >= 0 && position - 7 <= dayItems.size() - 1) {
            return dayItems.get(position - 7);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Header holders only fill dateText, so a recycled view must come back for the same type,
        // which the list ensures through getItemViewType.
        int itemViewType = getItemViewType(position);
        DayViewHolder dayViewHolder;
        if (convertView == null) {
            if (itemViewType == 0) {
                dayViewHolder = new DayViewHolder();
                convertView = inflater.inflate(R.layout.play_module_calendar_item_type_1, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 55.0F)));
                dayViewHolder.dateText = (TextView) convertView.findViewById(R.id.txt_weekName);
            } else {
                dayViewHolder = new DayViewHolder();
                convertView = inflater.inflate(R.layout.play_module_calendar_item_type_with_record, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 55.0F)));
                dayViewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.root_layout);
                dayViewHolder.dateText = (TextView) convertView.findViewById(R.id.txt_dateName);
                dayViewHolder.picView = (ImageView) convertView.findViewById(R.id.img_pic);
            }
            convertView.setTag(dayViewHolder);
        } else {
            dayViewHolder = (DayViewHolder) convertView.getTag();
        }
        if (itemViewType == 0) {
            dayViewHolder.dateText.setText(weekNames[position]);
        } else if (itemViewType == 1 || itemViewType == 2) {
            // The adapter position is stored on the root layout for onClick; only day cells get
            // this tag and listener.
            dayViewHolder.rootLayout.setTag(R.id.play_module_calendar_item_position, position);
            dayViewHolder.rootLayout.setOnClickListener(this);

            Calendar calendar = dayItems.get(position - 7).getDate();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // The result decides whether the day is enabled; disabled cells drop clicks and are
            // recoloured further down.
            boolean available = TimeUtils.isAvailable(calendar);
            //设置是否可点击
            dayViewHolder.rootLayout.setEnabled(available);

            // Days of neighbouring months keep their slot but hide the number; in the first week
            // row (positions below 14) they get the top background, lower down the popup
            // background.
            if (calendar.get(Calendar.MONTH) != displayedCalendar.get(Calendar.MONTH)) {//隐藏
                dayViewHolder.dateText.setVisibility(View.INVISIBLE);
                if (position < 14) {
                    convertView.setBackgroundResource(R.drawable.play_module_calendar_bg_top);
                } else {
                    convertView.setBackgroundResource(R.color.color_common_page_pop_bg);
                }
            } else {
                dayViewHolder.dateText.setVisibility(View.VISIBLE);
                // An in-month cell whose neighbour directly above (dayItems index position - 14)
                // lies outside the month gets the popup background; the 1st of a month starting on
                // Wednesday sits at position 10, has no row above and gets the top drawable.
                if (position >= 14 && dayItems.get(position - 14).getDate().get(Calendar.MONTH) != displayedCalendar.get(Calendar.MONTH)) {
                    convertView.setBackgroundResource(R.color.color_common_page_pop_bg);
                } else {
                    convertView.setBackgroundResource(R.drawable.play_module_calendar_bg_top);
                }

                dayViewHolder.dateText.setBackgroundResource(0);
                if (itemViewType == 1) {
                    dayViewHolder.dateText.setTextColor(context.getResources().getColor(R.color.black));
                    dayViewHolder.picView.setImageResource(R.drawable.calendar_body_video_n);
                } else {
                    dayViewHolder.dateText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                    dayViewHolder.picView.setImageResource(0);
                }


                // Today, matched by day, month and year, gets the main text colour over the type
                // colour; a marked day keeps its icon.
                if (day == today.get(Calendar.DAY_OF_MONTH) && calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH) && calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                    if (itemViewType != 1) {
                        dayViewHolder.picView.setImageResource(0);
                    }
                    dayViewHolder.dateText.setTextColor(context.getResources().getColor(R.color.color_common_body_main_text));
                }
            }
            // Applied last so it overrides both the type colour and the today colour.
            if (!available) {
                dayViewHolder.dateText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
            }

            dayViewHolder.dateText.setText(day + "");
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (listener != null && v.isEnabled()) {
            int position = (Integer) v.getTag(R.id.play_module_calendar_item_position);
            //在头部的点击无响应
            if (position - 7 >= 0) {
                // The listener gets the adapter position, not the pool index; subtract 7 or pass
                // it to getItem to reach the DateInfo.
                listener.onDayClick(position);
            }
        }
    }

    public interface DayClickListener {
        /**
         * 日期被点击了
         */
        void onDayClick(int position);
    }

    /**
     * For header cells only dateText is set; picView and rootLayout stay null.
     */
    private static class DayViewHolder {
        private TextView dateText;
        private ImageView picView;
        private RelativeLayout rootLayout;
    }

}
