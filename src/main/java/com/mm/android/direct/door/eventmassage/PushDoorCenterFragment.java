/*
 * A two-tab message center that swaps the content area between the local door message list and the
 * cloud message center. The local tab is selected at creation and its fragment instance is kept
 * and reused. The cloud tab shows a no-login fragment when the account has no login token, and
 * otherwise a lazily created MessageCenterFragment. Event-bus state, secondary and error events
 * switch the view back to the local tab.
 */
package com.mm.android.direct.door.eventmassage;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.session.ProviderLocator;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.messagemodule.ui.activity.PersonalMessageNologinFragment;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.messagemodule.ui.activity.MessageCenterFragment;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.ErrorEvent;
import com.mm.android.mobilecommon.eventbus.event.SecondaryEvent;
import com.mm.android.mobilecommon.eventbus.event.StateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushDoorCenterFragment extends BaseFragment implements View.OnClickListener {
    private View cloudTab;
    private View localTab;
    private View backView;

    /**
     * Created on the first cloud-tab selection with a login token, then reused.
     */
    private MessageCenterFragment cloudFragment;
    private DoorMessageFragment localFragment;
	
	private void initViews(View v){
    	cloudTab = v.findViewById(R.id.cloud);
        localTab = v.findViewById(R.id.local);
        // Marked selected here to match the local fragment placed in the content area below.
        localTab.setSelected(true);
        backView = v.findViewById(R.id.title_back);
       
        cloudTab.setOnClickListener(this);
        localTab.setOnClickListener(this);
        backView.setOnClickListener(this);
        // One instance is kept so that switching back to the local tab shows the same fragment.
        localFragment = new DoorMessageFragment();
        FragmentTransaction ft = this.getFragmentManager().beginTransaction();
        ft.replace(R.id.push_content, localFragment);
        ft.commitAllowingStateLoss();
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.push_center_layout, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void handleMessage2(Message msg) {
		
	}

	@Override
	public void onClick(View v) {
		if (!CommonUtils3.isRapidClick()) {
			switch(v.getId()) {
	        case R.id.title_back:
	        	// Back stops this fragment's streams through CommonUtils3; nothing else happens
	        	// here.
	        	CommonUtils3.stopFragmentStreams(this);
	            break;
	        case R.id.local:
	            // Selecting a tab that is already selected does nothing, so the content is not
	            // replaced twice.
	            if(!localTab.isSelected()){
	            	localTab.setSelected(true);
	                cloudTab.setSelected(false);
	                FragmentTransaction ft = PushDoorCenterFragment.this
	                        .getFragmentManager().beginTransaction();
	                ft.replace(R.id.push_content, localFragment);
	                ft.commitAllowingStateLoss();
	            }
	            break;
	        case R.id.cloud:
	            if(!cloudTab.isSelected()){
	                localTab.setSelected(false);
	                cloudTab.setSelected(true);
	                // With an empty or null login token, the no-login fragment is shown with
	                // "from" set to 6, and the cloud fragment is not created.
	                if(TextUtils.isEmpty(ProviderLocator.getAccountProvider().getLoginToken())) {
	                    Fragment fm = new PersonalMessageNologinFragment();
	                	Bundle args = new Bundle();
	                	args.putInt("from", 6);
	                	fm.setArguments(args);
	                	FragmentTransaction ft1 = PushDoorCenterFragment.this
	                			.getFragmentManager().beginTransaction();
	                	ft1.replace(R.id.push_content, fm);
	    	            ft1.commitAllowingStateLoss();
	                }else {
	                	if(cloudFragment == null) {
	                		cloudFragment = new MessageCenterFragment();
	                	}
	                	// The action receiver is registered and the arguments are set again each
	                	// time the cloud tab is selected with a token.
	                	cloudFragment.registerActionReceiver();
	                	Bundle args = new Bundle();
	                	args.putInt("from", 1);
	                	cloudFragment.setArguments(args);
	                	FragmentTransaction ft1 = PushDoorCenterFragment.this
	                			.getFragmentManager().beginTransaction();
	                	ft1.replace(R.id.push_content, cloudFragment);
	    	            ft1.commitAllowingStateLoss();
	                }
	            }
	            break;
			}
		}
	}
	  
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(BaseEvent baseEvent) {
		// These events go through onClick, so the rapid-click check applies, and nothing changes
		// if the local tab is already selected.
		if(baseEvent instanceof SecondaryEvent || baseEvent instanceof StateEvent 
			|| baseEvent instanceof ErrorEvent) {
			onClick(localTab);
		}
	}
	
}
