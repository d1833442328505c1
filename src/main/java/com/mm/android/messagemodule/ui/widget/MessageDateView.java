/*
 * Shows a horizontal strip of recent days ending with today, plus a year-month label for the
 * selected day. Tapping a day selects it, updates the label, notifies the listener and rebinds the
 * strip so the highlight moves. The number of days comes from the mvInterval attribute at
 * construction. The adapter is created only in onSizeChanged, because cell widths depend on the
 * measured list width, so refreshDate does nothing before the first layout. selectedIndex is
 * shared by the view and its adapter and always indexes dateList.
 */
package com.mm.android.messagemodule.ui.widget;


import com.mm.android.messagemodule.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.ClickUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageDateView extends RelativeLayout {

    /**
     * Index into dateList of the highlighted day. It starts at 0, the oldest day, until
     * scrollToToday or a tap moves it.
     */
    private int selectedIndex = 0;

    /**
     * Pixel margin on each side of a day cell, converted from 5dp.
     */
    private int itemMargin;

    /**
     * Shared by every bind to work out a weekday, so each bind overwrites its time.
     */
    private Calendar calendar;
    private DateAdapter adapter;
    /**
     * Read only inside refreshDate, so a change through setNeedMouthView shows at the next
     * refresh.
     */
    private boolean showMonth;
    private Context context;
    private TextView monthView;
    private RecyclerView dayListView;

    private List<Date> dateList;
    private DayChangeListener dayChangeListener;

    public MessageDateView(Context context) {
        this(context, null);
    }

    public MessageDateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageDateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        initAttributes(attrs, defStyle);

        initView();
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        calendar = Calendar.getInstance();
        itemMargin = ClickUtils.dip2px(context, 5.0F);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MessageDateView, defStyle, 0);

        // Number of days to show, defaulting to 7 when the attribute is absent.
        int showCount = typedArray.getInteger(R.styleable.MessageDateView_mvInterval, 7);

        typedArray.recycle();

        // the last showCount days, oldest first, ending with today
        dateList = new ArrayList<>();
        // For example, showCount 3 yields today-2, today-1 and today. A value of 0 or less leaves
        // the list empty, so refreshDate and scrollToToday then do nothing.
        for (int i = showCount - 1; i > -1; i--) {
            // A fresh instance per day keeps each offset relative to now and shadows the field,
            // which stays untouched. Each date keeps the current time of day, not midnight.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -i);
            dateList.add(calendar.getTime());
        }
    }

    private void initView() {
        // attachToRoot is true, so the returned view is this layout and the lookups search its new
        // children.
        View view = LayoutInflater.from(context).inflate(R.layout.message_module_date_view_layout, this, true);
        monthView = (TextView) view.findViewById(R.id.date_view_month);
        dayListView = (RecyclerView) view.findViewById(R.id.date_view_day_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dayListView.setLayoutManager(linearLayoutManager);
    }

    private void refreshDate() {
        // Returns early until onSizeChanged has built the adapter, and when the index falls
        // outside dateList, for example when the list is empty.
        if (null == monthView || null == adapter || selectedIndex < 0 || selectedIndex >= dateList.size()) {
            return;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        String yearMonth = simpleDateFormat.format(dateList.get(selectedIndex));
        monthView.setText(yearMonth);

        if (showMonth) {
            monthView.setVisibility(VISIBLE);
        } else {
            monthView.setVisibility(GONE);
        }

        // The listener fires on every refresh that passes the guard, including those from
        // onSizeChanged and scrollToToday, not only on taps.
        if (dayChangeListener != null) {
            dayChangeListener.onDayChanged(selectedIndex, dateList.get(selectedIndex));
        }

        // Rebinding every cell clears the old highlight and sets the new one.
        adapter.notifyDataSetChanged();
    }

    /**
     * Selects the newest date and returns the selected index. The index is unchanged when the list
     * is empty. Before layout the index and scroll are set, but refreshDate returns early, so the
     * listener first hears of it from onSizeChanged.
     */
    public int scrollToToday() {
        if (dayListView != null && dateList != null && !dateList.isEmpty()) {
            selectedIndex = dateList.size() - 1;
            dayListView.scrollToPosition(selectedIndex);
            refreshDate();
        }
        return selectedIndex;
    }

    public List<Date> getDateList() {
        return dateList;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A new adapter on each size change forces new holders, whose widths are fixed from the
        // current list width when they are created.
        adapter = new DateAdapter();
        dayListView.setAdapter(adapter);
        refreshDate();
    }

    public void setDayChangeListener(DayChangeListener dayChangeListener) {
        this.dayChangeListener = dayChangeListener;
    }

    public void setNeedMouthView(boolean showMonth) {
        this.showMonth = showMonth;
    }

    private class DateAdapter extends RecyclerView.Adapter {

        public DateViewHolder createItemHolder(ViewGroup parent, int type) {
            View item = LayoutInflater.from(context).inflate(R.layout.message_module_date_view_item, parent, false);
            DateViewHolder dateViewHolder = new DateViewHolder(item);

            // The width is only nonzero after layout. For example, with a width of 1080 and a
            // margin of 15, each cell is (1080 - 210) / 7 = 124 px after integer division. Lists
            // longer than seven days scroll.
            int minWidth = dayListView.getWidth();

            // seven items share the list width, each with a margin on both sides
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams((minWidth - itemMargin * 2 * 7) / 7, LinearLayout.LayoutParams.MATCH_PARENT);

            itemParams.setMargins(itemMargin, 0, itemMargin, 0);

            dateViewHolder.getItemLayout().setLayoutParams(itemParams);
            dateViewHolder.getItemLayout().setBackgroundResource(R.drawable.message_module_date_item_bg_selector);

            return dateViewHolder;
        }

        public void bindItemHolder(final DateViewHolder holder, int position) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd", Locale.getDefault());
            holder.getDayView().setText(simpleDateFormat.format(dateList.get(position)));
            // This reuses the shared calendar field to read this date's weekday.
            calendar.setTime(dateList.get(position));
            String week = null;
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    week = context.getResources().getString(R.string.message_headdate_sunday);
                    break;
                case Calendar.MONDAY:
                    week = context.getResources().getString(R.string.message_headdate_monday);
                    break;
                case Calendar.TUESDAY:
                    week = context.getResources().getString(R.string.message_headdate_tuesday);
                    break;
                case Calendar.WEDNESDAY:
                    week = context.getResources().getString(R.string.message_headdate_wednesday);
                    break;
                case Calendar.THURSDAY:
                    week = context.getResources().getString(R.string.message_headdate_thursday);
                    break;
                case Calendar.FRIDAY:
                    week = context.getResources().getString(R.string.message_headdate_friday);
                    break;
                case Calendar.SATURDAY:
                    week = context.getResources().getString(R.string.message_headdate_saturday);
                    break;
                default:
                    week = context.getResources().getString(R.string.message_headdate_monday);
                    break;
            }
            holder.getWeekView().setText(week);

            // Both branches set the state, because recycled holders would otherwise keep an old
            // highlight.
            if (position == selectedIndex) {
                holder.getDayView().setSelected(true);
                holder.getWeekView().setSelected(true);
                holder.itemView.setSelected(true);
            } else {
                holder.getDayView().setSelected(false);
                holder.getWeekView().setSelected(false);
                holder.itemView.setSelected(false);
            }

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores rapid repeat taps and taps on the day already selected, so the
                    // listener is not fired twice. getAdapterPosition reads the holder's current
                    // position, not the position captured when it was bound.
                    if (ClickUtils.isFastDoubleClick() || selectedIndex == holder.getAdapterPosition()) {
                        return;
                    }
                    selectedIndex = holder.getAdapterPosition();
                    refreshDate();
                }
            });
        }

        @Override
        public int getItemCount() {
            return dateList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((DateViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }
    }

    /**
     * Each child view is looked up on first access and then cached.
     */
    class DateViewHolder extends RecyclerView.ViewHolder {

        private TextView dayView;
        private TextView weekView;
        private LinearLayout itemLayout;

        DateViewHolder(View itemView) {
            super(itemView);
        }

        private TextView getDayView() {
            if (dayView == null) {
                dayView = (TextView) itemView.findViewById(R.id.date_view_item_day);
            }
            return dayView;
        }

        private TextView getWeekView() {
            if (weekView == null) {
                weekView = (TextView) itemView.findViewById(R.id.date_view_item_week);
            }
            return weekView;
        }

        private LinearLayout getItemLayout() {
            if (itemLayout == null) {
                itemLayout = (LinearLayout) itemView.findViewById(R.id.date_view_item_layout);
            }
            return itemLayout;
        }
    }


    /**
     * Receives an index into getDateList() and that date whenever refreshDate passes its guard.
     */
    public interface DayChangeListener {
        void onDayChanged(int selectPosition, Date selectDate);
    }

}
