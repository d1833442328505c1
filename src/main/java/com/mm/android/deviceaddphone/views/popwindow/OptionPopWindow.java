/*
 * A bottom option sheet whose rows are string resource ids. setOptionType fills the options list
 * and records the type. bindActivity then builds an adapter over that same list and wires the item
 * and cancel clicks. A row click posts a DeviceAddEvent on the default EventBus, chosen by row
 * position and type, then dismisses. The factory calls setOptionType before bindActivity, so the
 * list is filled when the adapter is created.
 */
package com.mm.android.deviceaddphone.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.event.DeviceAddEvent;
import com.mm.android.deviceaddphone.R;
import com.mm.android.mobilecommon.base.adapter.CommonListAdapter;
import com.mm.android.mobilecommon.common.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OptionPopWindow extends PopWindowBase implements View.OnClickListener, AdapterView.OnItemClickListener {
    OptionAdapter adapter;
    /**
     * Ordered string resource ids. A row's index here is the position that onItemClick maps to an
     * event. The list is never cleared, so each setOptionType call appends three more ids.
     */
    List<Integer> options = new ArrayList<>();
    ListView optionList;
    FragmentActivity activity;
    /**
     * Recorded so onItemClick can tell what positions 1 and 2 mean, since their labels differ per
     * type.
     */
    PopWindowFactory.PopWindowType popWindowType;

    OptionPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void bindActivity(Activity activity) {
        // Throws ClassCastException if the host is a plain Activity rather than a
        // FragmentActivity.
        this.activity = (FragmentActivity) activity;
        View view = getContentView();
        optionList = (ListView) view.findViewById(R.id.option_list);
        // The adapter wraps the same options list object, so ids added before this call show up as
        // rows.
        adapter = new OptionAdapter(R.layout.option_item, options, activity);
        optionList.setAdapter(adapter);
        optionList.setOnItemClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
    }

    public void setOptionType(PopWindowFactory.PopWindowType type){
        popWindowType = type;
        // LOADING has no case, so for that type the list stays empty and the sheet shows no rows.
        switch (type){
            case OPTION1:
                options.add(R.string.smartconfig_restart);
                options.add(R.string.device_add_change_wired);
                options.add(R.string.device_add_change_softap);
                break;
            case OPTION2:
                options.add(R.string.smartconfig_restart);
                options.add(R.string.device_add_change_wireless);
                options.add(R.string.device_add_change_softap);
                break;
            case OPTION3:
                options.add(R.string.smartconfig_restart);
                options.add(R.string.device_add_change_wired);
                options.add(R.string.device_add_change_wireless);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is restart for every type.
        if (position == 0){
            EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.ACTION_CHANGE_TO_RESTART));
        }else if (position == 1){
            // The event matches the second label of each type. OPTION1 and OPTION3 go to wired,
            // and OPTION2 goes to wireless.
            switch (popWindowType){
                case OPTION1:
                    EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.ACTION_CHANGE_TO_WIRED));
                    break;
                case OPTION2:
                    EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.ACTION_CHANGE_TO_WIRELESS));
                    break;
                case OPTION3:
                    EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.ACTION_CHANGE_TO_WIRED));
                    break;
            }
        }else if (position == 2){
            // The event matches the third label of each type. OPTION1 and OPTION2 go to soft AP,
            // and OPTION3 goes to wireless.
            switch (popWindowType){
                case OPTION1:
                    EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.ACTION_CHANGE_TO_AP));
                    break;
                case OPTION2:
                    EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.ACTION_CHANGE_TO_AP));
                    break;
                case OPTION3:
                    EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.ACTION_CHANGE_TO_WIRELESS));
                    break;
            }
        }
        // Dismisses after every row click. This also fires the factory's dismiss listener, which
        // undims the host window.
        dismiss();
    }

    /**
     * Renders each Integer item as a string resource id.
     */
    class OptionAdapter extends CommonListAdapter<Integer> {

        private Context context2;

        public OptionAdapter(int layoutId, List<Integer> items, Context context) {
            super(layoutId, items, context);
            context2 = context;
        }

        @Override
        public void bindView(CommonViewHolder holder, Integer item, int position, ViewGroup group) {
            TextView optionName = (TextView) holder.getView(R.id.option_name);
            // The Integer is unboxed and setText(int) is called, which resolves it as a string
            // resource. A null item would throw NullPointerException.
            optionName.setText(item);
        }
    }
}
