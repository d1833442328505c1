/*
 * Runs the app's launch sequence. After the signature check passes, two background threads start:
 * one loads the stored message list, and the other keeps the splash up for at least two seconds
 * before asking for storage permission. When the permission prompt ends, a main-thread handler
 * checks the network, then the optional password lock, then whether a country must be chosen, and
 * then opens the main page. Each step that shows another screen uses a request code (1 password, 2
 * network settings, 3 country), and onActivityResult or an event-bus message picks the chain up at
 * the next step.
 */
package com.mm.android.direct.gdmssphone;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.devicemain.MainNativationHelper.FunctionMode;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.push.MessageListManager;
import com.mm.android.direct.commonmodule.event.BundleMessageEvent;
import com.mm.android.direct.commonmodule.event.IntentEvent;
import com.mm.android.direct.commonmodule.utility.AppEnvironmentUtils;
import com.mm.android.direct.commonmodule.utility.AppPreferences;
import com.mm.android.direct.gdmssphone.view.PwdDialogActivity;
import com.mm.android.direct.gdmssphone.view.SplashCountrySelectActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.DataHolder;
import com.mm.logic.utility.SignCheck;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends Activity {
	/**
	 * Set in onCreate just before the threads start. PermissionThread measures the splash's
	 * elapsed time from this value.
	 */
	private long startTime = 0;
	private boolean messageOnResume = false;
	private Thread permissionThread;
	/**
	 * Created during field initialisation on the main thread, so it is bound to the main looper.
	 * Message 1 lets PermissionThread's callbacks run the network and password checks on the UI
	 * thread.
	 */
	private Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// When offline, checkNetworkAvailable shows a dialog, and that dialog's buttons
				// continue the chain instead of this line.
				if (checkNetworkAvailable()) {
					checkPasswordProtection();
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Hands the chosen start position to the main screen under the Bundle key Position, then
	 * finishes this activity and plays the zoom transition.
	 */
	private void openPosition(String sendto) {
	
		Bundle bundle = new Bundle();
		bundle.putString("Position", sendto);
		ProviderLocator.getDMSSCompatibleProvider().startMain(SplashActivity.this, bundle);
		LogHelper.d("blue","finish3",null);
		finish();
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}
	
	/**
	 * On failure the activity finishes itself and returns false, so onCreate skips starting both
	 * threads.
	 */
	private boolean verifySignature(){
		boolean result = new SignCheck(this).verify();
		if(result == false){
			LogHelper.d("blue","signature verify fail",null);
			finish();
		}
		return result;
	}

    /**
     * Reads the lock settings from the dss_password preferences. Only an isOpen value of 1 turns
     * the lock on, so a missing value (default 0) goes straight to checkFirstLaunch. With the lock
     * on, PwdDialogActivity opens with request code 1, and the chain continues in onActivityResult
     * or onMessageEvent.
     */
    private void checkPasswordProtection() {
        int isOpen = 0;
        String password = null;
        boolean isAes = false;
        SharedPreferences mSharedPreferences = getSharedPreferences("dss_password", 0);
        password = mSharedPreferences.getString("password", null);
        isAes = mSharedPreferences.getBoolean("isAes", false);
        isOpen = mSharedPreferences.getInt("isOpen", 0);

        if (1 != isOpen) {
            checkFirstLaunch();
        } else {
            Intent intent = new Intent();
            intent.putExtra("type", 1);
            intent.putExtra("password", password);
            intent.putExtra("isAes", isAes);
            intent.setClass(getApplicationContext(), PwdDialogActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    private void checkFirstLaunch() {
        String firstSelectCountry = AppPreferences.getFirstSelectCountry(this);
        // An empty stored first country means no country has ever been chosen.
        if ("".equals(firstSelectCountry)) {
            //首次使用应用，跳转到首选项页面
            AppPreferences.setForceSelectCountry(this, false);
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), SplashCountrySelectActivity.class);
			startActivityForResult(intent, 3);
        } else {
            // When a forced selection is pending, the flag is cleared first so it only fires once.
            // The country screen then opens with request code 3, and its result leads to
            // enterMainPage.
            if (AppPreferences.isForceSelectCountry(this)) {
                AppPreferences.setForceSelectCountry(this, false);
                if (ProviderLocator.getDMSSCompatibleProvider().shouldEnterDirectly()) {
                    enterMainPage();
                }
                Intent intent = new Intent();
    			intent.setClass(getApplicationContext(), SplashCountrySelectActivity.class);
    			startActivityForResult(intent, 3);
            } else {
                enterMainPage();
            }
        }
    }

    /**
     * Marks the user as logged in and picks the main page's start position. That position is the
     * saved Position string (empty if none), unless the default preview index replaces it.
     */
    private void enterMainPage() {
        AppPreferences.setLoginState(getApplicationContext(), true);
        SharedPreferences mSharedPreferences = getSharedPreferences("in_memory_position", android.content.Context.MODE_PRIVATE);
        String sendto = mSharedPreferences.getString("Position", "");
        // The start page chosen in the general settings (UniDefaultPreviewActivity: 3 door, 4 alarm
        // box) is the main page's function of that mode.
        int defaultPage = ProviderLocator.getDMSSLocalDataProvider().getDefaultPreviewIndex();
        // For example, index 3 gives the ordinal of FunctionMode.door as a decimal string, and
        // index 4 gives that of FunctionMode.alarmbox. Any other index keeps the saved value.
        if (defaultPage == 3 || defaultPage == 4) {
            sendto = String.valueOf((defaultPage == 3 ? FunctionMode.door : FunctionMode.alarmbox).ordinal());
        }
        openPosition(sendto);
    }

	/**
	 * Treats a network as available when mobile or Wi-Fi is CONNECTED or CONNECTING. Otherwise it
	 * shows a non-cancelable dialog and returns false. Both dialog buttons lead on to
	 * checkPasswordProtection, either directly or after the settings screen returns with request
	 * code 2.
	 */
	private boolean checkNetworkAvailable(){
		ConnectivityManager manager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
		State mobileInternet = null;
		// Mobile info is read only when present, because getNetworkInfo returns null for a network
		// type the device lacks.
		if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
			mobileInternet = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		}
		State wifiInternet = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		
		if(mobileInternet != null && (mobileInternet == State.CONNECTED || mobileInternet == State.CONNECTING)){
			return true;
		}else if (wifiInternet == State.CONNECTED || wifiInternet == State.CONNECTING) {
			return true;
		}
		
		new CommonAlertDialog.Builder(SplashActivity.this)
		.setMessage(R.string.common_msg_no_network)
		.setCancelable(false).setPositiveButton(R.string.common_confirm,new CommonAlertDialog.OnButtonClickListener() {
				
				@Override
				public void onClick(CommonAlertDialog dialog, int which) {
					// The settings screen's return is handled as request code 2. That resumes at
					// the password check without testing the network again.
					Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
					startActivityForResult(intent, 2);
				}
			}).setNegativeButton(R.string.common_cancel,new CommonAlertDialog.OnButtonClickListener() {
				
				@Override
				public void onClick(CommonAlertDialog dialog, int which) {
					dialog.cancel();
					checkPasswordProtection();
				}
			}).show();
		
		return false;
	}
	
	/**
	 * Routes each returned screen to the next step by request code. For code 1, RESULT_OK
	 * continues to the country check and any other result finishes the activity. This branch acts
	 * only on API 21 and above; on lower levels the code-1 result does nothing here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			LogHelper.d("blue", "requestCode = 1", null);
			int version = Build.VERSION.SDK_INT;
			if(version >= 21){
				if (resultCode == RESULT_OK) {
					checkFirstLaunch();
				} else {
					LogHelper.d("blue", "finish4",null);
					finish();
				}
			}
		} else if (requestCode == 2) {
			checkPasswordProtection();
		} else if (requestCode == 3) {
			// The country screen's result code is not checked, so leaving that screen in any way
			// still opens the main page.
			enterMainPage();
		}
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        int flags = getIntent().getFlags();

        // A launch intent that brought an existing task to the front makes this instance finish
        // without running the launch sequence.
        if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			LogHelper.d("blue","finish1",null);
        	finish();
        } else {
        	setContentView(R.layout.splash);
			ImageView bottom = (ImageView)findViewById(R.id.splash_width_bottom);
			ImageView width = (ImageView)findViewById(R.id.splash_width);
			TextView logo = (TextView)findViewById(R.id.splash_logo);
			// Each branch compares two fixed strings, so only a branch whose literals match sets
			// the splash artwork and the logo's visibility.
			if ("Lite".equals("EasyViewerLite")) {
				bottom.setBackgroundResource(R.drawable.splash_width_bottom_base_lite);
				width.setBackgroundResource(R.drawable.splash_width_base_lite);
				logo.setVisibility(View.VISIBLE);
			} else if ("Plus".equals("EasyViewerLite")) {
				bottom.setBackgroundResource(R.drawable.splash_width_bottom_base_plus);
				width.setBackgroundResource(R.drawable.splash_width_base_plus);
				logo.setVisibility(View.VISIBLE);
			} else if ("EasyViewerLite".equals("EasyViewerLite")) {
				bottom.setBackgroundResource(R.drawable.splash_width_bottom_oversea_lite);
				width.setBackgroundResource(R.drawable.splash_width_oversea_lite);
				logo.setVisibility(View.GONE);
			} else if ("EasyViewerPlus".equals("EasyViewerLite")) {
				bottom.setBackgroundResource(R.drawable.splash_width_bottom_oversea_plus);
				width.setBackgroundResource(R.drawable.splash_width_oversea_plus);
				logo.setVisibility(View.GONE);
			} else if ("Pad".equals("EasyViewerLite")) {
				bottom.setBackgroundResource(R.drawable.splash_horizontal_width_bottom);
				width.setBackgroundResource(R.drawable.splash_horizontal_width);
				logo.setVisibility(View.VISIBLE);
			}
        	// Recorded before environment setup and the signature check, so the time they take
        	// counts toward the two-second minimum.
        	startTime = System.currentTimeMillis();
            AppEnvironmentUtils.initAppEnvironment(this);
        	if(verifySignature()){
        		permissionThread = new PermissionThread();
    			permissionThread.start();
    			new MessageInitThread().start();
        	}
			// Registered whether or not the signature passed, so events from the password screen
			// can reach onMessageEvent.
			EventBus.getDefault().register(SplashActivity.this);
        }
    }

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(SplashActivity.this);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the user cannot leave the splash partway through the sequence.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Pads the splash to at least 2000 ms before asking for storage permission. For example, 500
	 * ms after start it sleeps 1500 ms. If 2000 ms or more have already passed, it asks for
	 * permission at once.
	 */
	class PermissionThread extends Thread{
		
		@Override
		public void run() {
			long spcTime = System.currentTimeMillis() - startTime;
				try {
					if(spcTime < 2000){
						Thread.sleep(2000 - spcTime);
					}
					List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
					permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_write_stotage), R.drawable.permission_ic_storage));
					// The permission check is started from this worker thread. Both of its ending
					// callbacks send message 1, so the rest of the chain runs on the main thread.
					HiPermission.create(SplashActivity.this).permissions(permissionItems).checkMutiPermission(new PermissionCallback() {
						
						@Override
						public void onClose() {
							messageHandler.sendEmptyMessage(1);
						}
						
						@Override
						public void onFinish() {
							messageHandler.sendEmptyMessage(1);
						}
						
						@Override
						public void onGuarantee(String permisson, int position) {}
						
						@Override
						public void onDeny(String permisson, int position) {}
					});
				} catch (InterruptedException e) {
				}
		}
		
	}
	
	/**
	 * Loads the stored message list off the main thread and publishes the items and the unread
	 * flag through the DataHolder singleton. It then posts message_init_over_action. It runs
	 * alongside PermissionThread with no ordering between the two threads.
	 */
	class MessageInitThread extends Thread{
		
		@Override
		public void run() {
			MessageListManager messageList = new MessageListManager();
			messageList.reload();
			DataHolder.getInstance().setItems(messageList.getMessages());
			DataHolder.getInstance().setValue(messageList.hasUnread());
            LogHelper.d("blue", "msg siz = " + messageList.getMessages().size() + "red show = " + messageList.hasUnread(), null);
			new BundleMessageEvent("message_init_over_action").postEvent();
		}
		
	}

	/**
	 * Delivered on the main thread. The password screen's outcome arrives here as IntentEvent
	 * messages: pwd_protection_right continues to checkFirstLaunch and pwd_protection_cancel
	 * finishes the activity. Any other event is ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(BaseEvent messageEvent){
		if(messageEvent instanceof IntentEvent){
			if("pwd_protection_right".equals(messageEvent.getMessage())){
				checkFirstLaunch();
			}else if("pwd_protection_cancel".equals(messageEvent.getMessage())){
				LogHelper.d("blue","finish5",null);
				finish();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Message 1 is re-posted only when messageOnResume is set, which would repeat the network
		// and password checks.
		if (messageOnResume) {
			messageHandler.sendEmptyMessage(1);
		}
	}
}
