/*
 * Lets the user choose a remote-access service type, enter an account and log in, then imports
 * that account's device list into the local device database. loadConfig reads the saved settings
 * from the "dss_config" preferences before initViews, because initViews fills the fields and the
 * spinner from ddnsName and ddnsType. saveAndLogin stores the entered values and calls startLogin.
 * startLogin's background thread fetches the devices and posts the result code to handler on the
 * main thread, which records the login flags in the same preferences and may finish the screen.
 * The back key, the title back image and a "back" broadcast all end in closeActivity.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.widget.PasswordEditTextEasy4Ip;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.logic.utility.ConfigLoader;

import java.util.ArrayList;
import java.util.List;

public class DDNSManagerActivity extends BaseActivity{
	private TextView usernameLabel;
    private ClearPasswordEditText usernameEdit;
    private PasswordEditTextEasy4Ip passwordEdit;
    private TextView loginErrorTip;
    private CheckBox autoLoginBox;
    private Button loginButton;
    private TextView registerText;
    private TextView findPasswordText;
    private Spinner deviceSpinner;
    private Button logoutButton;
    private Button editPasswordButton;
    /**
     * slideRightAnim plays when the login form slides back in after logout, and slideLeftAnim when
     * the modify layout is shown.
     */
    private Animation slideRightAnim;
    private Animation slideLeftAnim;
    private View loginLayout;
    private View modifyLayout;
    private ProgressDialog progressDialog;
    /**
     * The thread running the current login. startLogin joins any earlier one before replacing it,
     * and closeActivity interrupts it if it is still alive.
     */
    private Thread loginThread;
    private BackReceiver backReceiver;
    private ImageView titleLeftImage;
    private String ddnsName;
    private String ddnsPassword;
    /**
     * Service type code stored under "ddnsType". Types 4 and 0 use a plain username and disable
     * the web links, while 1 and 2 MD5-hash the password before it is saved and sent.
     */
    private int ddnsType;
    /**
     * The login thread clears this at the start of each run and fills it with the account's
     * devices.
     */
    private List<Device> devices = new ArrayList<Device>();
    /**
     * Display names of the service choices, used by both the spinner and the selection dialog. Its
     * length, two or four, decides which position each type code maps to.
     */
    private String[] serviceNames;
    private TextView serviceText;
    private TableRow serverRow;
    private TextView modifyServiceText;
    private TextView modifyUsernameText;
    
    /**
     * Receives the broadcasts registered in registerBackReceiver; only the "back" action closes
     * the screen.
     */
    private class BackReceiver extends BroadcastReceiver {
        public void onReceive(Context arg0, Intent arg1) {
            if(arg1.getAction().equals("back"))
            closeActivity();
        }
    }
    
    /**
     * Interrupts a running login thread, then dismisses the progress dialog and unregisters the
     * receiver before finishing. releaseResources runs again in onDestroy, where the null checks
     * turn the second call into a no-op.
     */
    private void closeActivity() {
    	if (loginThread != null && loginThread.isAlive()) {
            loginThread.interrupt();
            loginThread = null;
        }
        releaseResources();
        finish();
    }
    
    /**
     * Hands the address to whatever activity handles ACTION_VIEW. If starting it throws, for
     * example because no activity can handle it, a generic error toast is shown instead.
     */
    private void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(it);
        } catch (Exception e) {
        	Toast.makeText(DDNSManagerActivity.this, getString(R.string.common_msg_unknow_error), 2000).show();
        }
    }
    
    private void showLoginLayout(boolean animation) {
    	loginLayout.setVisibility(View.VISIBLE);
    	if (animation) {
    		loginLayout.startAnimation(slideRightAnim);
    	}
        modifyLayout.setVisibility(View.GONE);
    }
    
    private void registerBackReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("back");
        backReceiver = new BackReceiver();
        registerReceiver(backReceiver, filter);
    }

    private void unregisterBackReceiver() {
        if (backReceiver != null) {
        	unregisterReceiver(backReceiver);
        	backReceiver = null;
        }
    }
    
    /**
     * A missing "ddnsType" defaults to 4, which both service lists show as their first entry.
     */
    private void loadConfig() {
        SharedPreferences sharedPreferences = getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        ddnsName = sharedPreferences.getString("ddnsName", "");
        ddnsPassword = sharedPreferences.getString("ddnsPassword", "");
        int defaultSetting = 4;
        ddnsType = sharedPreferences.getInt("ddnsType",defaultSetting);
    }
    
    /**
     * Looks up every view, attaches the listeners and picks the initial service entry. It reads
     * ddnsName and ddnsType, so loadConfig has to run first.
     */
    private void initViews() {
    	serviceText = (TextView)this.findViewById(R.id.ddns_service_text);
    	serverRow = (TableRow)this.findViewById(R.id.ddns_server_row);
    	serverRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showServiceDialog();
			}
		});
    	
    	slideLeftAnim = AnimationUtils.loadAnimation(this, R.anim.slide_left);
    	slideRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_right);
    	
    	/* 添加title */
		titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
		titleLeftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
		titleLeftImage.setVisibility(View.VISIBLE);
		titleLeftImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeActivity();
				finish();
			}
		});
		
		TextView ttitle = (TextView) findViewById(R.id.title_center);
		ttitle.setText(R.string.ddns_dev_ddns);

        loginLayout = findViewById(R.id.login_layout);
        usernameEdit = (ClearPasswordEditText)findViewById(R.id.ddns_username);
        usernameEdit.setNeedEye(false);
        usernameEdit.setText(ddnsName);
        passwordEdit = (PasswordEditTextEasy4Ip)findViewById(R.id.ddns_password);
        loginErrorTip = (TextView)findViewById(R.id.ddns_login_error_tip);
        autoLoginBox = (CheckBox)findViewById(R.id.auto_login);
        findPasswordText = (TextView)findViewById(R.id.find_password);
        findPasswordText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFindPasswordPage();
			}
		});
        loginButton = (Button)findViewById(R.id.ddns_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndLogin();
			}
		});
        registerText = (TextView)findViewById(R.id.ddns_register);
        registerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openRegisterPage();
			}
		});
        
        deviceSpinner = (Spinner)loginLayout.findViewById(R.id.spinner_device);
        // When OEMMoudle reports "true", only two services are offered; otherwise four. The
        // position of each type code differs between the two lists.
        if(OEMMoudle.instance().getIsOSVersion().equals("true")){
            serviceNames = new String[] {getString(R.string.ddns_p2p), getString(R.string.ddns_quick)};
        }else{
            serviceNames = new String[] {getString(R.string.ddns_p2p), getString(R.string.ddns_easy4ip), getString(R.string.ddns_quick), getString(R.string.ddns_dahua)};
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, serviceNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		deviceSpinner.setAdapter(adapter);
		
		// Maps the stored type code to a list position, the inverse of the choice handler in
		// showServiceDialog. In the four-entry list, 4→0, 0→1, 1→2, 2→3 and any other code →0. In
		// the two-entry list, type 1 keeps the default 1 and every other code →0, so a saved type
		// 2 shows the first entry there.
		int selectionIndex = 1;
		
        if(OEMMoudle.instance().getIsOSVersion().equals("true")){
            if(ddnsType == 4) {
                selectionIndex = 0;
            } else if(ddnsType != 1) {
                selectionIndex = 0;
            }
        }else{
            if(ddnsType == 4) {
                selectionIndex = 0;
            } else if(ddnsType == 0) {
                selectionIndex = 1;
            } else if(ddnsType == 1) {
                selectionIndex = 2;
            } else if(ddnsType == 2) {
                selectionIndex = 3;
            } else {
                selectionIndex = 0;
            }
        }
		deviceSpinner.setSelection(selectionIndex);
		serviceText.setText(serviceNames[selectionIndex]);
        
        modifyLayout = findViewById(R.id.modify_layout);
        logoutButton = (Button)findViewById(R.id.login_out);
        logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logging out clears both login flags and the password field. The saved name,
				// password and type stay in preferences, and the login form slides back in.
				SharedPreferences sharedPreferences = getSharedPreferences("dss_config", Context.MODE_PRIVATE);
		        SharedPreferences.Editor editor = sharedPreferences.edit();
		        editor.putBoolean("ddnsAutoLogin", false);
		        editor.putBoolean("ddnsLogined", false);
		        editor.commit();
		        
		        passwordEdit.setText("");
		        showLoginLayout(true);
			}
		});
        editPasswordButton = (Button)findViewById(R.id.edit_password);
        editPasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openManagePage();
			}
		});
        // Hides the password-management button for types 0 and 4, based only on the type loaded at
        // start.
        if(ddnsType == 0 || ddnsType == 4) {
        	editPasswordButton.setVisibility(View.GONE);
        }
        usernameLabel = (TextView)findViewById(R.id.ddns_username_text);
        updateServiceUi();
        showLoginLayout(false);
        
        modifyServiceText = (TextView)findViewById(R.id.modify_ddns_service_text);
        modifyUsernameText = (TextView)findViewById(R.id.modify_ddns_username);
        modifyUsernameText.setText(ddnsName);
        modifyServiceText.setText(serviceNames[selectionIndex]);

    }
    
    /**
     * Sets the username label, the hint and the two web links for the current type. Types 0 and 4
     * dim both links to 30% opacity and make them unclickable. All other types restore the links
     * and show an e-mail style hint.
     */
    private void updateServiceUi() {
    	switch(ddnsType) {
    	
    	case 0:
    	case 4:
    		usernameLabel.setText(getString(R.string.ddns_register_username_user));
            usernameEdit.setHint("");

            findPasswordText.setClickable(false);
            findPasswordText.setAlpha(0.3f);
            registerText.setClickable(false);
            registerText.setAlpha(0.3f);
    		break;
    	
    	default:
		    usernameLabel.setText(getString(R.string.ddns_register_username));
            usernameEdit.setHint("xxx@xxx.com");
            
            findPasswordText.setClickable(true);
            findPasswordText.setAlpha(1.0f);
            findPasswordText.setTextColor(getResources().getColor(R.color.color_common_main_text));
            registerText.setClickable(true);
            registerText.setAlpha(1.0f);
            registerText.setTextColor(getResources().getColor(R.color.color_common_main_text));
    		break;
    	}
    }
    
    private void showServiceDialog() {
    	// Picks the dialog's preselected row with the same mapping as initViews. Type 1 is row 1
    	// in the two-entry list and row 2 in the four-entry list, and unknown codes select row 0.
    	int type = 0;
    	if(ddnsType != 4){
    	    if(ddnsType == 0){
    	        type = 1;
    	    }else{
    	        if(ddnsType == 1){
    	            type = serviceNames.length == 2 ? 1 : 2;
    	        }else if(ddnsType == 2){
    	            type = 3;
    	        }
    	    }
    	}
    	new AlertDialog.Builder(this).setTitle(R.string.ddns_device).setSingleChoiceItems(serviceNames, type, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Turns the chosen row back into a type code. Row 0 is 4; row 1 is 1 in the
				// two-entry list but 0 in the four-entry list; row 2 is 1 and row 3 is 2. The
				// label and the link state are updated, but the spinner selection is not.
				if(which == 0){
				    ddnsType = 4;
				}else if(which == 1){
				    if(serviceNames.length == 2){
				        ddnsType = 1;
				    }else{
				        ddnsType = 0;
				    }
				}else if(which == 2){
				    ddnsType = 1;
				}else if(which == 3){
				    ddnsType = 2;
				}
				serviceText.setText(serviceNames[which]);
				updateServiceUi();
				dialog.dismiss();
			}
		}).show();
    }
    
    private void openRegisterPage() {
		// Type 1 opens one site's registration page, and every other type opens the other site's.
		String url = ddnsType == 1 ? 
				"https://www.first-resolver.example/users/registerLink" : "https://www.second-resolver.example/users/registerLink";
        openUrl(url);
    }
    
    private void openFindPasswordPage() {
		// Uses the same type-1 split as openRegisterPage, here for password recovery.
		String url = ddnsType == 1 ? 
				"https://www.first-resolver.example/users/getpass" : "https://www.second-resolver.example/users/getpass";
        openUrl(url);
	}
    
    private void openManagePage() {
        String url = ddnsType == 1 ? 
                "https://www.first-resolver.example" : "https://www.second-resolver.example";
        openUrl(url);
	}
    
    private void saveAndLogin() {
        // An empty trimmed username puts an error on the field and stops here. Otherwise the
        // trimmed password is MD5-hashed for types 1 and 2 and saved with the name and type before
        // the login starts. For those types the preferences therefore hold the hash, not the typed
        // text.
        ddnsName = usernameEdit.getText().toString().trim();
        if (ddnsName.length() == 0) {
            usernameEdit.setError(getString(R.string.cloud_disk_account_null));
            usernameEdit.requestFocus();
        } else {
            ddnsPassword = passwordEdit.getText().toString().trim();
            if(ddnsType == 2 || ddnsType == 1) {
            	ddnsPassword = ConfigLoader.md5Hex(ddnsPassword);
            }
            SharedPreferences sharedPreferences = getSharedPreferences("dss_config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("ddnsName", ddnsName);
            editor.putString("ddnsPassword", ddnsPassword);
            editor.putInt("ddnsType", ddnsType);
            editor.commit();
            startLogin();
        } 
    }
    
    private void startLogin() {
    	// The progress dialog cannot be cancelled, so it stays up until the login thread or
    	// dismissProgress closes it.
    	progressDialog = ProgressDialog.show(this, getString(R.string.common_msg_title), getString(R.string.common_msg_wait));
        progressDialog.setCancelable(false);
        // Captured in a final local so the thread dismisses the dialog it started with, even if
        // dismissProgress later nulls the field.
        final ProgressDialog loginProgress = progressDialog;
        // Blocks until any earlier login thread has ended, so two threads never fill devices at
        // the same time.
        waitForLoginThread();
        loginThread = new Thread() {
        	public void run() {
        		devices.clear();
        		
        		int ret = LoginModule.getInstance().getDeviceList(ddnsName, ddnsPassword, ddnsType, devices);
        		
        		// A fetched device is added only if no stored type-0 device shares its name and
        		// none shares its IP and port. Repeated logins therefore do not create duplicate
        		// entries.
        		for(Device d : devices){
                    if(!DeviceDbManager.getInstance().existsByNameAndType(d.getDeviceName(), 0)
                            &&  !DeviceDbManager.getInstance().existsByIpPortType(d.getIp(),String.valueOf(d.getPort()),0)){
                        DeviceDbManager.getInstance().addDeviceWithChannel(d, getString(R.string.remote_chn_num), getString(R.string.fun_alarm_out));
                    }
                }
        		// what 100 marks a login result for handler, and arg1 carries the code returned by
        		// getDeviceList.
        		Message msg = new Message();
        		msg.what = 100;
        		msg.arg1 = ret;
        		handler.sendMessage(msg);
        		
        		loginProgress.dismiss();
        	}
        };
        loginThread.start();
	}
    
    private void showModifyLayout() {
    	loginLayout.setVisibility(View.GONE);
        modifyLayout.setVisibility(View.VISIBLE);
    	modifyLayout.startAnimation(slideLeftAnim);
    }

	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops results that arrive after the screen has started finishing, for example after
            // closeActivity.
            if (isFinishing() == true) {
                return;
            }
            switch (msg.what) {
                case 100:  {
                    SharedPreferences sharedPreferences = getSharedPreferences("dss_config", Context.MODE_PRIVATE);
		            SharedPreferences.Editor editor = sharedPreferences.edit();
		            boolean autoLogin = autoLoginBox.isChecked();
		            int resId = R.string.common_msg_request_timeout;
                    // Code 0 keeps the auto-login choice, marks the account as logged in and
                    // closes with RESULT_OK.
                    if (msg.arg1 == 0) {
			            editor.putBoolean("ddnsAutoLogin", autoLogin);
			            editor.putBoolean("ddnsLogined", true);
			            editor.commit();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                    	// Code -1 clears both flags and passes the timeout text to onItemMoved.
                    	// Code 1 keeps the account logged in, passes the no-devices text and then
                    	// also closes with RESULT_OK. Code 2 clears the flags and shows the inline
                    	// error tip. Any other code commits nothing, shows nothing and leaves the
                    	// screen open.
                    	switch(msg.arg1) {
                    	case -1:
                    		resId = R.string.common_msg_request_timeout;
                    		editor.putBoolean("ddnsAutoLogin", false);
                    		editor.putBoolean("ddnsLogined", false);
                    		break;
                    	case 1:
                    		resId = R.string.ddns_empty_dev;
			                editor.putBoolean("ddnsAutoLogin", autoLogin);
			                editor.putBoolean("ddnsLogined", true);
                    		break;
                    	case 2:
                    		resId = R.string.common_msg_pwd_modify_login_error;
                    		editor.putBoolean("ddnsAutoLogin", false);
                    		editor.putBoolean("ddnsLogined", false);
                    		break;
                    	default:
                    		break;
                    	}
                        
                        editor.commit();
                        
                        if(msg.arg1 == -1 || msg.arg1 == 1) {
                        	onItemMoved(resId, Toast.LENGTH_SHORT);
                        	loginErrorTip.setVisibility(View.INVISIBLE);
                        } else if(msg.arg1 == 2) {
                        	loginErrorTip.setVisibility(View.VISIBLE);
                        }
                        
                        if(resId == R.string.ddns_empty_dev) {
                        	setResult(RESULT_OK);
                            finish();
                        }
                        
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    
    private void waitForLoginThread() {
        // Joins on the calling thread. If that wait is interrupted, the old reference is kept and
        // startLogin still starts a new thread.
        if (loginThread != null) {
            try {
                loginThread.join();
                loginThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    private void releaseResources() {
    	dismissProgress();
    	unregisterBackReceiver();
    }
    
    protected void dismissProgress() {
        // The field is nulled after dismissing, so the repeated calls from closeActivity and
        // onDestroy do nothing the second time.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	CommonUtils3.initAppEnvironment(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ddns_manager);
        loadConfig();
        initViews();
        registerBackReceiver();
        
        // 以账户管理方式进入时，隐藏普通登录页面，显示修改页面
        boolean isAccountManager = false;
        // The extras are optional. Without them, the login layout that initViews showed stays
        // visible; the key read is spelled "accountManger".
        Bundle bundle  = getIntent().getExtras();
        if(bundle != null) {
        	isAccountManager = bundle.getBoolean("accountManger", false);
        }
        if(isAccountManager) {
        	showModifyLayout();
        }
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through closeActivity, so the login thread and
        // receiver are released; no result is set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
    	// Clears the username error and the focus of both fields when the screen pauses.
    	usernameEdit.setError(null);
    	usernameEdit.clearFocus();
        passwordEdit.clearFocus();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
