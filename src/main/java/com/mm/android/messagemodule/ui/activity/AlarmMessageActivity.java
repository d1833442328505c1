/*
 * Shows one channel's alarm messages day by day: MessageDateView lists dates, and the
 * non-swipeable pager shows the page of AlarmMessageFragmentPagerAdapter at the same index, after
 * the adapter is told the chosen date. Edit mode, toggled by the right title button, turns the
 * back button into a select-all toggle, slides in the delete and mark menu and hides the date
 * strip. Besides asking the current fragment hasMessages, the activity talks to its pages through
 * EventBus PayloadEvents: it posts select-all, edit-mode, delete, mark and result events, and in
 * onMessageEvent it handles selection counts, exit-edit, refresh and edit-permission events.
 * onCreate must call canShowProgress before unregisterActionReceiver, because the view setup needs
 * channelName and the adapter.
 */
package com.mm.android.messagemodule.ui.activity;


import com.mm.android.messagemodule.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.messagemodule.ui.adapter.AlarmMessageFragmentPagerAdapter;
import com.mm.android.messagemodule.ui.widget.MessageDateView;
import com.mm.android.messagemodule.ui.widget.ViewPagerNoCache;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.payload.PayloadEvent;
import com.mm.android.mobilecommon.utils.ViewUtils;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlarmMessageActivity extends BaseFragmentActivity implements View.OnClickListener,
        MessageDateView.DayChangeListener{

    private Button backButton;
    private Button rightTextButton;
    private TextView titleView;
    private View centerLayout;
    private ViewPagerNoCache pager;
    private MessageDateView dateView;

    private View menuLayout;
    private View deleteButton;
    private View markButton;

    /**
     * True while in edit mode; enterEditMode and exitEditMode check it, so repeated calls neither
     * replay animations nor post duplicate events.
     */
    private boolean editMode = false;
    /**
     * Rebuilt from the current intent by canShowProgress, both in onCreate and in onNewIntent.
     */
    private AlarmMessageFragmentPagerAdapter pagerAdapter;

    /**
     * Title text, read from the CHANNEL_NAME extra.
     */
    private String channelName;

    /**
     * Reads channel name, child id, device id and device type from the intent extras and builds a
     * fresh pager adapter; since it reads getIntent(), onNewIntent must call setIntent first.
     */
    private void canShowProgress() {
        channelName = getIntent().getStringExtra("CHANNEL_NAME");
        String childId = getIntent().getStringExtra(AlarmMessageFragment.childIdKey);
        String deviceId = getIntent().getStringExtra(AlarmMessageFragment.deviceIdKey);
        String deviceType = getIntent().getStringExtra("deviceType");
        pagerAdapter = new AlarmMessageFragmentPagerAdapter(getSupportFragmentManager(), childId, deviceId, deviceType,
                channelName);
    }

    /**
     * Sets up the title bar, the menu and the pager in that order; initPager needs the
     * pagerAdapter built by canShowProgress.
     */
    private void unregisterActionReceiver() {
        initTitleBar();
        initMenuButtons();
        initPager();
    }

    private void initTitleBar() {
        backButton = (Button) findViewById(R.id.title_back);
        rightTextButton = (Button) findViewById(R.id.title_right_txt);
        backButton.setOnClickListener(this);
        rightTextButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title_center);
        titleView.setText(channelName);

        centerLayout = findViewById(R.id.layout_center);
        centerLayout.setOnClickListener(this);
    }

    private void initMenuButtons() {
        this.menuLayout = findViewById(R.id.include_menu);
        this.deleteButton = findViewById(R.id.menu_delete_btn);
        this.deleteButton.setOnClickListener(this);
        this.markButton = findViewById(R.id.menu_mark_btn);
        this.markButton.setOnClickListener(this);

        // Delete and mark start disabled and are enabled later by toggleSelectAll or by a
        // selection-count event.
        ViewUtils.setEnabled(false, this.deleteButton, this.markButton);
    }

    private void initPager() {
        this.pager = (ViewPagerNoCache)findViewById(R.id.alarm_message_viewpager);
        this.dateView = (MessageDateView)findViewById(R.id.alarm_message_date_view);
        this.dateView.setDayChangeListener(this);
        // Swiping is turned off; pages change through showDate.
        this.pager.setScrollable(false);
        this.pager.setAdapter(this.pagerAdapter);
        // The index returned by scrollToToday is used as the day index, so the first page shown is
        // today's.
        showDate(this.dateView.scrollToToday());
    }

    /**
     * Ignores a null date list or an index past its end; otherwise gives the date to the adapter
     * first, then moves the pager to the same index, e.g. index 2 selects dateList.get(2) and page
     * 2.
     */
    private void showDate(int daySelected) {
        List<Date> dateList = dateView.getDateList();
        if (dateList == null || daySelected >= dateList.size()) {
            return;
        }
        pagerAdapter.setSelectedDate(dateList.get(daySelected));
        pager.setCurrentItem(daySelected, true);
    }

    /**
     * 选中所有
     */
    private void toggleSelectAll(View titleBackBtn) {
        // The back button's current selected state decides the new value. Example: from
        // unselected, the event carries selectAll true, the button becomes selected with the
        // unselect-all text, and delete and mark are enabled.
        Bundle bundle = new Bundle();
        bundle.putBoolean("selectAll", !titleBackBtn.isSelected());
        EventBus.getDefault().post(new PayloadEvent("event_message_select_all", bundle));
        updateSelectAllState(!titleBackBtn.isSelected());
        titleBackBtn.setSelected(titleBackBtn.isSelected());
        // By now updateBackButton has already set the new selected state, so delete and mark
        // follow it.
        ViewUtils.setEnabled(titleBackBtn.isSelected(), deleteButton, markButton);
    }

    /**
     * 进入编辑模式
     */
    private void enterEditMode(boolean notify) {
        // A second call would otherwise replay the slide animations and post the event again.
        if (editMode) {
            return;
        }
        editMode = true;
        updateBackButton(true, false);
        updateRightButton(editMode);
        menuLayout.setVisibility(View.VISIBLE);
        menuLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.abc_slide_in_bottom));
        // Any earlier selection is not carried into the menu, so both buttons stay off until a
        // selection arrives.
        ViewUtils.setEnabled(false, deleteButton, markButton);

        dateView.setVisibility(View.GONE);
        dateView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.message_module_date_view_slide_out));

        if (notify) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("edit", editMode);
            EventBus.getDefault().post(new PayloadEvent("event_message_editmode", bundle));
        }
    }

    /**
     * 退出编辑模式
     */
    private void exitEditMode(boolean notify) {
        if (!editMode) {
            return;
        }
        editMode = false;
        updateBackButton(false, false);
        updateRightButton(editMode);

        // The slide-out animation is started before the menu is hidden.
        menuLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.abc_slide_out_bottom));
        menuLayout.setVisibility(View.GONE);

        dateView.setVisibility(View.VISIBLE);
        dateView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.message_module_date_view_slide_in));

        // exitEditMode(false) comes from the event_message_exit_editmode handler, so the pages
        // that asked for the exit are not sent the event back.
        if (notify) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("edit", editMode);
            EventBus.getDefault().post(new PayloadEvent("event_message_editmode", bundle));
        }
    }

    /**
     * Outside edit mode isSelectAll is ignored and the plain back drawable and text are restored.
     */
    private void updateBackButton(boolean editMode, boolean isSelectAll) {
        if(backButton!=null){
            if(editMode){
                backButton.setBackgroundResource(R.drawable.message_module_common_title_check_all);
                if(isSelectAll){
                    backButton.setSelected(true);
                }else{
                    backButton.setSelected(false);
                }
                backButton.setText(isSelectAll ? R.string.device_module_unselect_all : R.string.device_module_select_all);
            }else{
                backButton.setBackgroundResource(R.drawable.mobile_common_title_back);
                backButton.setText(R.string.devadd_back);
            }
        }
    }

    /**
     * Does nothing outside edit mode, so a late selection event cannot turn the back button into a
     * select-all button.
     */
    private void updateSelectAllState(boolean isSelectAll){
        if (editMode) {
            updateBackButton(true, isSelectAll);
        }
    }

    /**
     * true shows the cancel label on a transparent background, false the edit icon and text;
     * callers pass the editMode flag.
     */
    private void updateRightButton(boolean image) {
        if(rightTextButton != null){
            if (image) {
                rightTextButton.setBackgroundResource(R.color.color_transParent);
                rightTextButton.setText(R.string.message_module_common_cancel);
            } else {
                rightTextButton.setBackgroundResource(R.drawable.message_module_common_title_edit);
                rightTextButton.setText(R.string.message_module_edit);
            }
        }
    }

    /**
     * 切换到不同日期
     */
    @Override
    public void onDayChanged(int daySelected, Date date) {
        showDate(daySelected);
    }

    private void toggleEditMode() {
        // Does nothing unless the current page is an AlarmMessageFragment that has messages; the
        // instanceof test also rejects null. Edit mode therefore cannot be entered on a day with
        // no messages.
        BaseFragment fragment = (BaseFragment)pagerAdapter.getCurrentFragment();
        if( fragment == null || !(fragment instanceof AlarmMessageFragment) || !((AlarmMessageFragment) fragment).hasMessages()) {
            return;
        }
        if(editMode) {
            exitEditMode(true);
        } else {
            enterEditMode(true);
        }
    }

    private void showDeleteConfirm() {
        // The delete event is posted only after the confirm button is pressed; cancel posts
        // nothing.
        new CommonAlertDialog.Builder(this).
                setMessage(R.string.message_msg_del_confirm).
                setConfirmButton(R.string.mobile_common_confirm, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        EventBus.getDefault().post(new PayloadEvent("event_message_delete"));
                    }
                }).
                setCancelButton(R.string.mobile_common_cancel, null).
                setCancelable(false).
                show();
    }

    private void markSelectedMessages() {
        // Same guard as toggleEditMode: no mark event for an empty or missing page.
        BaseFragment fragment = (BaseFragment)pagerAdapter.getCurrentFragment();
        if( fragment == null || !(fragment instanceof AlarmMessageFragment) || !((AlarmMessageFragment) fragment).hasMessages()) {
            return;
        }
        EventBus.getDefault().post(new PayloadEvent("event_message_mark"));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.menu_delete_btn) {
            showDeleteConfirm();
        } else if (id == R.id.menu_mark_btn) {
            markSelectedMessages();
        } else if (id == R.id.title_back) {
            // In edit mode the back button acts as select all instead of closing the screen.
            if (editMode) {
                this.toggleSelectAll(view);
            } else {
                view.setSelected(false);
                finish();
            }
        } else if (id == R.id.title_right_txt) {
            toggleEditMode();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.message_module_activity_alarm_message);

        // Order matters: extras and adapter first, then the views that use them.
        canShowProgress();
        unregisterActionReceiver();
    }

    @Override
    protected void onDestroy() {
        // Posted on every destroy, including the finish from the back button.
        EventBus.getDefault().post(new PayloadEvent("event_message_alarm_message_result"));
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back in edit mode goes through toggleEditMode and is always consumed; if the current
            // page is not an AlarmMessageFragment with messages, edit mode stays on.
            if (editMode) {
                toggleEditMode();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessageEvent(BaseEvent event){
        super.onMessageEvent(event);
        if(event instanceof PayloadEvent){
            switch (((PayloadEvent) event).getMessage()){
                case "event_message_selectcount_change":
                    // Example: arg1 3 and arg2 5 enable delete and mark and clear select-all; arg1
                    // 5 and arg2 5 enable them but leave the back button as it was, since only a
                    // partial selection changes it; arg1 0 disables them.
                    boolean enableButton = ((PayloadEvent) event).getArg1() > 0;
                    boolean isSelectAll = ((PayloadEvent) event).getArg1() >= ((PayloadEvent) event).getArg2();
                    if(!isSelectAll){
                        updateSelectAllState(false);
                    }
                    ViewUtils.setEnabled(enableButton, deleteButton, markButton);
                    break;
                case "event_message_exit_editmode":
                    exitEditMode(false);
                    break;
                case "event_message_new_alarm_message_refresh":
                    if(dateView != null){
                        dateView.scrollToToday();
                    }
                    break;
                case "event_message_forbid_editmode":
                    rightTextButton.setEnabled(false);
                    break;
                case "event_message_allow_editmode":
                    rightTextButton.setEnabled(true);
                    break;
                case "event_message_sweep_enable":
                    Bundle bundle = ((PayloadEvent) event).getBundle();
                    if(rightTextButton != null && bundle != null){
                        boolean enable = bundle.getBoolean("enable");
                        // INVISIBLE keeps the button's space in the title bar.
                        rightTextButton.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before canShowProgress, which reads getIntent().
        setIntent(intent);

        // Builds a new adapter for the new channel and gives it to the pager.
        canShowProgress();
        // The new adapter is installed and today shown only when the views exist; dateView is
        // assigned in initPager.
        if(dateView != null){
            pager.setAdapter(pagerAdapter);
            showDate(dateView.scrollToToday());
        }
        // Posts the exit event to the pages if edit mode was on; otherwise it returns at once.
        exitEditMode(true);
        // The title is refreshed from the new intent's CHANNEL_NAME.
        titleView.setText(channelName);
    }

}
