/*
 * Shows one screen with two message lists, swapping the child area R.id.push_content between a
 * local PushFragment and a cloud list. The cloud list is a MessageCenterFragment, or a
 * PersonalMessageNologinFragment when the account has no login name. onCreateView inflates the
 * layout, and initViews wires the tabs, title actions and filter popup, then installs the local
 * list. Every tap goes through onClick, which uses localButton's selected state as the mode flag
 * that picks each branch. The filter stores a type from 0 to 3 for the current mode, and
 * subscribed events of three kinds are routed back through onClick as a local-tab tap.
 */
package com.mm.android.direct.cctv.push;

import com.mm.android.messagemodule.ui.activity.PersonalMessageNologinFragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mm.android.session.ProviderLocator;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.config.GeneralPreferences;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.messagemodule.ui.activity.MessageCenterFragment;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.ErrorEvent;
import com.mm.android.mobilecommon.eventbus.event.SecondaryEvent;
import com.mm.android.mobilecommon.eventbus.event.StateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushCenterFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Created once in initViews and reused on every return to the local tab; the filter cases in
     * onClick call it without a null check, so initViews must have run first.
     */
    private PushFragment pushFragment;
    /**
     * Stays null until the first cloud switch made with a login name, which is why the filter
     * branches check it before use.
     */
    private MessageCenterFragment messageCenterFragment;
    /**
     * localButton.isSelected() is the only record of which tab is active; cloudButton is kept as
     * its opposite.
     */
    private View cloudButton,localButton,titleDelete;
    private View cloudMode,localMode;
    private PopupWindow alarmTypePopup;
    /**
     * Rows inside the popup content whose visibility and background are reset per mode each time
     * the filter opens.
     */
    private View pushBoxMessageLayout,pushVtoMessage;

    /**
     * Builds the filter popup once, full screen. All four type rows and the outer layout send
     * their taps to onClick.
     */
    private void initFilterPopup() {
        alarmTypePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View deviceTypeSelect = LayoutInflater.from(getActivity()).inflate(R.layout.alarm_manager_filter_type_pop, null);
        alarmTypePopup.setContentView(deviceTypeSelect);
        // A background drawable is set so that the outside touches enabled below can dismiss the
        // popup.
        alarmTypePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        alarmTypePopup.setOutsideTouchable(true);
        deviceTypeSelect.findViewById(R.id.push_all_message).setOnClickListener(this);
        deviceTypeSelect.findViewById(R.id.push_camera_message).setOnClickListener(this);
        deviceTypeSelect.findViewById(R.id.push_vto_message).setOnClickListener(this);
        deviceTypeSelect.findViewById(R.id.push_box_message).setOnClickListener(this);
        deviceTypeSelect.findViewById(R.id.device_manager_add_device_type_layout).setOnClickListener(this);
        pushBoxMessageLayout = deviceTypeSelect.findViewById(R.id.push_box_message_layout);
        pushVtoMessage = deviceTypeSelect.findViewById(R.id.push_vto_message);
    }

    /**
     * Overrides BaseFragment's message hook with an empty body, so any message delivered here is
     * ignored.
     */
    @Override
    public void handleMessage2(Message msg) {
    }

    private void initViews(View view){
        cloudMode = view.findViewById(R.id.cloud_mode);
        localMode = view.findViewById(R.id.local_mode);
        // Only a true "usca" argument changes these views, showing local_mode and hiding
        // cloud_mode; otherwise the layout's own visibility stands.
        if (getArguments() != null && getArguments().getBoolean("usca",false)){
            localMode.setVisibility(View.VISIBLE);
            cloudMode.setVisibility(View.GONE);
        }
        cloudButton = view.findViewById(R.id.cloud);
        localButton = view.findViewById(R.id.local);
        // Local starts selected to match the PushFragment installed below.
        localButton.setSelected(true);
        titleDelete = view.findViewById(R.id.title_delete);
        cloudButton.setOnClickListener(this);
        localButton.setOnClickListener(this);
        titleDelete.setOnClickListener(this);
        view.findViewById(R.id.title_filter).setOnClickListener(this);
        view.findViewById(R.id.title_subscribe).setOnClickListener(this);
        pushFragment = new PushFragment();
        // The host's own argument bundle gets hidden_title and is passed on whole. For example,
        // arguments {usca: true} reach the child as {usca: true, hidden_title: true}.
        if (getArguments() != null) {
            getArguments().putBoolean("hidden_title", true);
            pushFragment.setArguments(getArguments());
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("hidden_title", true);
            pushFragment.setArguments(bundle);
        }
        // The popup must exist before any tap reaches onClick's filter cases, which dismiss it
        // without a null check.
        initFilterPopup();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.push_content, pushFragment);
        // commitAllowingStateLoss lets the replace run even after state has been saved, at the
        // cost of the change being dropped if the state is later restored.
        transaction.commitAllowingStateLoss();
        // A "repush" argument opens DevicePushActivity at once with the slide animation.
        // getBoolean without a default returns false when the key is absent.
        if (getArguments() != null && getArguments().getBoolean("repush")) {
            Intent intent = new Intent();
            intent.setClass(getContext(),DevicePushActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_right,R.anim.activity_left);
        }
    }

    @Override
    public void onClick(View v) {
        // This guard also applies to the calls made from onMessageEvent, so an event arriving
        // right after a tap is dropped.
        if (CommonUtils3.isRapidClick()){
            return;
        }
        switch (v.getId()){
            // Filter codes are all 0, camera 1, vto 2 and box 3. In local mode the code is saved
            // and applied to pushFragment at once. In cloud mode it is saved, but the list reloads
            // only when fromType differs: at fromType 2, tapping all sets 0 and reloads, while
            // tapping vto only saves and closes.
            case R.id.push_all_message:
                if (localButton.isSelected()) {
                    GeneralPreferences.getInstance(getActivity()).setLocalMessageFilterType(0);
                    pushFragment.setPushType(0);
                } else {
                    GeneralPreferences.getInstance(getActivity()).setCloudMessageFilterType(0);
                    // Reload order: set the new fromType, stop current loading, allow the progress
                    // view, then register the receiver.
                    if (messageCenterFragment != null && messageCenterFragment.fromType != 0) {
                        messageCenterFragment.fromType = 0;
                        messageCenterFragment.disableMessageLoading();
                        messageCenterFragment.canShowProgress();
                        messageCenterFragment.registerActionReceiver();
                    }
                }
                alarmTypePopup.dismiss();
                break;
            case R.id.push_camera_message:
                if (localButton.isSelected()) {
                    GeneralPreferences.getInstance(getActivity()).setLocalMessageFilterType(1);
                    pushFragment.setPushType(1);
                } else {
                    GeneralPreferences.getInstance(getActivity()).setCloudMessageFilterType(1);
                    if (messageCenterFragment != null && messageCenterFragment.fromType != 1) {
                        messageCenterFragment.fromType = 1;
                        messageCenterFragment.disableMessageLoading();
                        messageCenterFragment.canShowProgress();
                        messageCenterFragment.registerActionReceiver();
                    }
                }
                alarmTypePopup.dismiss();
                break;
            case R.id.push_vto_message:
                if (localButton.isSelected()) {
                    GeneralPreferences.getInstance(getActivity()).setLocalMessageFilterType(2);
                    pushFragment.setPushType(2);
                } else {
                    GeneralPreferences.getInstance(getActivity()).setCloudMessageFilterType(2);
                    if (messageCenterFragment != null && messageCenterFragment.fromType != 2) {
                        messageCenterFragment.fromType = 2;
                        messageCenterFragment.disableMessageLoading();
                        messageCenterFragment.canShowProgress();
                        messageCenterFragment.registerActionReceiver();
                    }
                }
                alarmTypePopup.dismiss();
                break;
            case R.id.push_box_message:
                if (localButton.isSelected()) {
                    GeneralPreferences.getInstance(getActivity()).setLocalMessageFilterType(3);
                    pushFragment.setPushType(3);
                } else {
                    GeneralPreferences.getInstance(getActivity()).setCloudMessageFilterType(3);
                    if (messageCenterFragment != null && messageCenterFragment.fromType != 3) {
                        messageCenterFragment.fromType = 3;
                        messageCenterFragment.disableMessageLoading();
                        messageCenterFragment.canShowProgress();
                        messageCenterFragment.registerActionReceiver();
                    }
                }
                alarmTypePopup.dismiss();
                break;
            // A tap on the popup's full-screen layout outside the rows closes it without changing
            // the filter.
            case R.id.device_manager_add_device_type_layout:
                alarmTypePopup.dismiss();
                break;
            case R.id.title_filter:
                // Local mode shows the box row and gives vto the middle-row style. Cloud mode
                // hides box, so only codes 0 to 2 are offered there, and styles vto as the last
                // row. In cloud mode with no login name the popup does not open.
                if (localButton.isSelected()) {
                    pushBoxMessageLayout.setVisibility(View.VISIBLE);
                    pushVtoMessage.setBackgroundResource(R.drawable.color_livepreview_pop_item_middle_selector);
                    alarmTypePopup.showAsDropDown(v);
                } else {
                    if (!TextUtils.isEmpty(ProviderLocator.getAccountProvider().getLoginName())) {
                        pushBoxMessageLayout.setVisibility(View.GONE);
                        pushVtoMessage.setBackgroundResource(R.drawable.color_livepreview_pop_item_down_selector);
                        alarmTypePopup.showAsDropDown(v);
                    }
                }
                break;
            // Local mode opens DevicePushActivity with no extra. Cloud mode needs a login name and
            // adds "type" 1.
            case R.id.title_subscribe:
                if (localButton.isSelected()){
                    Intent intent = new Intent();
                    intent.setClass(getContext(),DevicePushActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_right,R.anim.activity_left);
                }else{
                    if (!TextUtils.isEmpty(ProviderLocator.getAccountProvider().getLoginName())) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), DevicePushActivity.class);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.activity_right,R.anim.activity_left);
                    }
                }

                break;
            // Delete acts only on pushFragment; the button is made invisible in cloud mode.
            case R.id.title_delete:
                if (pushFragment != null){
                    pushFragment.deleteByMode();
                }
                break;
            // Runs only when local is not already selected. The fresh bundle holds just
            // hidden_title, so host arguments such as repush or usca are not passed again.
            case R.id.local:
                if (!localButton.isSelected()){
                    localButton.setSelected(true);
                    cloudButton.setSelected(false);
                    titleDelete.setVisibility(View.VISIBLE);
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("hidden_title",true);
                    pushFragment.setArguments(bundle);
                    transaction.replace(R.id.push_content,pushFragment);
                    transaction.commitAllowingStateLoss();
                }
                break;
            // With an empty login name, a no-login fragment with "from" 5 is shown. Otherwise the
            // cached MessageCenterFragment gets the saved cloud filter as "from" and registers its
            // receiver before the replace.
            case R.id.cloud:
                if (!cloudButton.isSelected()){
                    localButton.setSelected(false);
                    cloudButton.setSelected(true);
                    titleDelete.setVisibility(View.INVISIBLE);
                    if (TextUtils.isEmpty(ProviderLocator.getAccountProvider().getLoginName())) {
                        Fragment fragment = new PersonalMessageNologinFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 5);
                        fragment.setArguments(bundle);
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        transaction.replace(R.id.push_content, fragment);
                        transaction.commitAllowingStateLoss();
                    } else {
                        if (messageCenterFragment == null) {
                            messageCenterFragment = new MessageCenterFragment();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", GeneralPreferences.getInstance(getActivity()).getCloudMessageFilterType());
                        messageCenterFragment.setArguments(bundle);
                        messageCenterFragment.registerActionReceiver();
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        transaction.replace(R.id.push_content,messageCenterFragment);
                        transaction.commitAllowingStateLoss();
                    }
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container.
        View view = inflater.inflate(R.layout.push_center_layout,container,false);
        initViews(view);
        return view;
    }

    /**
     * Runs on the main thread. The call has no effect when local is already selected or the
     * rapid-click guard rejects it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // Treat these events like a click on the local tab
        if(event instanceof SecondaryEvent||event instanceof StateEvent||event instanceof ErrorEvent){
            onClick(localButton);
        }
    }


    @Override
    public void onResume() {
        // Only the base class behaviour runs on resume.
        super.onResume();

    }

}
