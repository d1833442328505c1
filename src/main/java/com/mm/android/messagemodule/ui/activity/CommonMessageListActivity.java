/*
 * Hosts one message list fragment, chosen by the first true boolean extra in the intent, and
 * titles the page to match. When a login screen returns with request code 10086 and result 10087,
 * it turns the intent's no-login flag into the matching logged-in flag. It then shows the list
 * again and posts a refresh event on the event bus. Result code 10089 is passed on to the caller
 * and closes the page.
 */
package com.mm.android.messagemodule.ui.activity;


import com.mm.android.messagemodule.R;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.common.CommonEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/MessageModule/activity/CommonMessageListActivity")
public class CommonMessageListActivity extends BaseFragmentActivity {
	/**
	 * Stays null when no known flag is set, and in that case showFragment adds nothing.
	 */
	private BaseFragment contentFragment; // 消息列表内容片段
	private CommonTitle titleBar;

	/**
	 * 初始化视图
	 */
	private void initViews() {
		initTitle();
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		titleBar = (CommonTitle) findViewById(R.id.title);
		titleBar.initView(R.drawable.mobile_common_title_back, 0, R.string.message_module_system);
		titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
			@Override
			public void onCommonTitleClick(int position) {
				switch (position) {
				case CommonTitle.ID_LEFT:
					finish();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 显示内容界面
	 */
	private void showFragment() {
		if (getIntent() == null) {
			return;
		}
		String title = null;
		// The flags are checked in this order and the first true one wins; an intent with both
		// personal_message and video_message set shows the personal list.
		if (getIntent().getBooleanExtra("system_message", false)) {
			contentFragment = new SystemMessageFragment();
			title = getResources().getString(R.string.message_module_system);
		} else if (getIntent().getBooleanExtra("personal_message", false)) {
			contentFragment = new PersonalMessageFragment();
			title = getResources().getString(R.string.message_module_personal);
		} else if (getIntent().getBooleanExtra("personal_no_login_message", false)) {
			// The personal and video no-login cases use the same fragment and differ only in the
			// title.
			contentFragment = new PersonalMessageNologinFragment();
			title = getResources().getString(R.string.message_module_personal);
		} else if (getIntent().getBooleanExtra("video_message", false)) {
			contentFragment = new PushVideoMessageFragment();
			title = getResources().getString(R.string.message_message_videomsg);
		} else if (getIntent().getBooleanExtra("videomsg_no_login_message", false)) {
			contentFragment = new PersonalMessageNologinFragment();
			title = getResources().getString(R.string.message_message_videomsg);
		}

		if (contentFragment != null) {
			// The fragment receives all the intent extras, including the flag that selected it.
			contentFragment.setArguments(getIntent().getExtras());
			titleBar.setTitleTextCenter(title);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.comment, contentFragment);
			// Allowing state loss lets this also run from onActivityResult without throwing if the
			// state has already been saved.
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 从登录界面回到消息中心
		if (requestCode == 10086 && resultCode == 10087) {
		{
			// 已经登录
			if (getIntent().getBooleanExtra("personal_no_login_message", false)) {
				// Flipping the flags steers showFragment: personal_no_login_message true becomes
				// personal_message true, so PersonalMessageFragment is picked.
				getIntent().putExtra("personal_message", true);
				getIntent().putExtra("personal_no_login_message", false);
				showFragment();

				// 登陆成功，通知消息中心刷新
				EventBus.getDefault().post(
						new CommonEvent(
								"event_message_push_center_refresh"));

			} else if (getIntent().getBooleanExtra("videomsg_no_login_message", false))
			{
				getIntent().putExtra("video_message", true);
				getIntent().putExtra("videomsg_no_login_message", false);
				showFragment();

				// 登陆成功，通知消息中心刷新
				EventBus.getDefault().post(
						new CommonEvent(
								"event_message_push_center_refresh"));
			}
		}
		}else if (resultCode == 10089)
		{
			// Passes the same result code on to the caller before closing.
			setResult(10089);
			CommonMessageListActivity.this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.message_module_activity_message);

		// The title bar must be bound first, because showFragment sets its text.
		initViews();
		showFragment();
	}
}
