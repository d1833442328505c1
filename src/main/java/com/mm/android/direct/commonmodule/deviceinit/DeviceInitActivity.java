/*
 * Collects a new password and an optional phone or email contact for a device found on the
 * network, validates them, and sends an account-initialization request to the device through the
 * network SDK. onCreate reads the device record from the launching intent. onClick validates input
 * and either starts InitDeviceThread directly or, in the alarm-box flow, first fetches the
 * device's password rules with PwdSpecificationTask, whose callback onPwdSpecification checks the
 * password against them. The worker thread reports back through handler, which opens the cloud
 * update screen on success or shows a toast on failure. contactValue and passwordValue are set on
 * the UI thread just before the thread starts, because the thread reads them.
 */
package com.mm.android.direct.commonmodule.deviceinit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_INIT_DEVICE_ACCOUNT;
import com.company.NetSDK.NET_OUT_INIT_DEVICE_ACCOUNT;
import com.company.NetSDK.NET_OUT_PWD_SPECI;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils2;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.mobilecommon.widget.PwdStrengthBar;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.buss.commonmodule.deviceinit.PwdSpecificationListener;
import com.mm.buss.commonmodule.deviceinit.PwdSpecificationTask;
import com.mm.logic.utility.BitMaskUtils;

import java.io.UnsupportedEncodingException;

public class DeviceInitActivity extends BaseActivity implements View.OnClickListener, PwdSpecificationListener
{
    private ClearPasswordEditText contactEdit = null;

    private String contactValue;

    private ClearPasswordEditText passwordEdit = null;

    private ClearPasswordEditText confirmPasswordEdit = null;

    private PwdStrengthBar newPwdStrength;

    private PwdStrengthBar confirmPwdStrength;

    private String passwordValue;

    private TextView sureButton = null;

    /**
     * Device record from the launching intent. InitDeviceThread.invoke may replace it with a
     * search result that has the same serial, and the init requests and the MAC passed on are read
     * from it.
     */
    private DEVICE_NET_INFO_EX deviceNetInfo;

    /**
     * Serial of the original record, kept as text so search results can be matched against it in
     * InitDeviceThread.invoke.
     */
    private String serialNumber;

    /**
     * Nonzero only while a search started by InitDeviceThread is running; set back to 0 once it is
     * stopped.
     */
    private long searchHandle = 0;

    /**
     * Decides which field of the init request receives the contact and how the contact edit is set
     * up in initViews.
     */
    private int accountType;// 0 手机号码 1 邮箱

    /**
     * Created on the UI thread, so messages posted by InitDeviceThread are handled there. Message
     * 1 means success and 2 means failure; the object sent with a failure (an SDK error or -404)
     * is not read here.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // The worker thread can finish after the activity has started closing; in that case
            // the dialog and the navigation are skipped.
            if (isFinishing())
            {
                return;
            }
            dismissProgressDialog();
            switch (msg.what)
            {
                case 1:
                    if (passwordEdit.getEditableText()!=null)
                    {
                        try
                        {
                            // Passes the trimmed device MAC and the entered password to the update
                            // screen. Request code 188 is the one onActivityResult waits for
                            // before closing this screen as well.
                            DeviceInitActivity.this
                                    .startActivityForResult(new Intent(
                                    		DeviceInitActivity.this, DeviceCloudUpdateActivity.class)
                                    .putExtra("mac", new String(
                                            deviceNetInfo.szMac, "UTF-8").trim())
                                    .putExtra("pwd",
                                            passwordEdit.getEditableText().toString()),
                                    188);
                        }
                        catch (UnsupportedEncodingException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:
                    showErrorToast(getResources().getString(R.string.device_init_failed), 0);
                    break;
            }
        }
    };

    /**
     * Looks up the widgets and wires their listeners. It reads accountType, so onCreate must set
     * that value before calling it.
     */
    private void initViews()
    {
        contactEdit = (ClearPasswordEditText) findViewById(R.id.device_init_contact);
        sureButton = (TextView) findViewById(R.id.device_init_sure);
        passwordEdit = (ClearPasswordEditText) findViewById(R.id.device_init_password);
        passwordEdit.setNeedEye(true);
        confirmPasswordEdit = (ClearPasswordEditText) findViewById(R.id.password_confirm);
        confirmPasswordEdit.setNeedEye(true);
        confirmPwdStrength = (PwdStrengthBar) findViewById(R.id.device_confirm_pwd_strength);
        newPwdStrength = (PwdStrengthBar) findViewById(R.id.device_new_pwd_strength);
        sureButton.setOnClickListener(this);
        
        // Both password fields use the same RegexInputFilter and a 32-character cap, so they
        // accept the same text.
        passwordEdit.setFilters(new InputFilter[] {new RegexInputFilter(" "), new InputFilter.LengthFilter(32),});
        confirmPasswordEdit.setFilters(new InputFilter[] {new RegexInputFilter(" "), new InputFilter.LengthFilter(32),});
        
        passwordEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Recomputed after every edit, deletions included, so the bar always reflects the
				// whole current text.
				newPwdStrength.setStrength(CommonUtils2.getPasswordStrength(s.toString()));
			}
		});
        
        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				confirmPwdStrength.setStrength(CommonUtils2.getPasswordStrength(s.toString()));
			}
		});
        
        passwordEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Each strength bar is visible only while its own field has focus.
				if (hasFocus) {
		            newPwdStrength.setVisibility(View.VISIBLE);
		        }
				else {
					newPwdStrength.setVisibility(View.GONE);
				}
			}
		});
        
        confirmPasswordEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
				{
				    confirmPwdStrength.setVisibility(View.VISIBLE);
				}
				else
				{
				    confirmPwdStrength.setVisibility(View.GONE);
				}
			}
		});
        
        // Both bars start hidden because no field has focus yet; the focus listeners above show
        // them.
        confirmPwdStrength.setVisibility(View.GONE);
        newPwdStrength.setVisibility(View.GONE);

        // Email mode keeps the layout's input type. Phone mode switches to a phone keypad and caps
        // input at 11 characters, matching the 11-length checks in onClick and onPwdSpecification.
        if (accountType == 1)
        {
            contactEdit.setHint(getResources().getString(R.string.device_init_email));
        }
        else
        {
            contactEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            contactEdit.setHint(getResources().getString(R.string.device_init_phone));
            contactEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11),});
        }
    }

    // 初始化标题
    private void initTitleBar()
    {
        TextView mTitleTV = null;// 标题中心
        ImageView mTitleLeftImg = null;// 标题左图标
        ImageView mTitleRightImg = null; // 标题的右图标
        mTitleTV = (TextView) this.findViewById(R.id.title_center);
        mTitleLeftImg = (ImageView) this.findViewById(R.id.title_left_image);
        mTitleRightImg = (ImageView) this.findViewById(R.id.title_right_image);

        mTitleTV.setText(getResources().getString(R.string.add_devices_init));

        // Only the right-hand close icon is active; its taps reach the title_right_image case in
        // onClick.
        mTitleLeftImg.setVisibility(View.INVISIBLE);
        mTitleRightImg.setVisibility(View.VISIBLE);
        mTitleRightImg.setBackgroundResource(R.drawable.common_title_close);
        mTitleRightImg.setOnClickListener(this);
    }
    
    /**
     * Asks the device, identified by its MAC text, for its password rules on a background task;
     * the answer arrives in onPwdSpecification. When deviceNetInfo is null, nothing is sent.
     */
    private void queryDevice()
    {
        if (deviceNetInfo != null)
        {
            try
            {
                // szMac is a fixed-size byte field, and trim strips the NUL padding around the
                // text.
                new PwdSpecificationTask(new String(deviceNetInfo.szMac, "UTF-8").trim(), this).execute("");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
    }

	@Override
	public void onPwdSpecification(int resultCode, NET_OUT_PWD_SPECI result) {
		LogHelper.i("info", "resultCode="+resultCode, null);
		LogHelper.i("nxw", "get pwd spec over resultCode=" + resultCode,null);
		// Closes the wait dialog shown in onClick's alarm-box branch before any toast appears.
		dismissProgressDialog();
		String pwdString = passwordEdit.getText().toString();
		String ackPwdString = confirmPasswordEdit.getText().toString();
		int pwdLength = pwdString.length();
		
		if (resultCode == 20000)
		{
			LogHelper.i("info", "get rule ok", null);
			
			LogHelper.i("info", "max="+result.nMaxPwdLen, null);
			LogHelper.i("info", "min="+result.nMinPwdLen, null);
			try {
				LogHelper.i("info", "charlist="+new String(result.szCharList, "UTF-8").trim(), null);
				LogHelper.i("info", "type="+new String(result.szType, "UTF-8").trim(), null);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			

            if (!pwdString.equals(ackPwdString))
			{
                showErrorToast(getResources()
                        .getString(R.string.common_msg_pwd_modify_dif_pwd), 0);
				return;
			}
            
            if (CommonUtils2.containsChineseCharacters(pwdString)) {
                showErrorToast(getResources().getString(R.string.device_password_rule),
                        0);
                return;
            }
			
			// Both bounds are inclusive. For example, with a minimum of 8 and a maximum of 32,
			// every length from 8 through 32 passes.
			if (pwdLength < result.nMinPwdLen)
			{
                showErrorToast(String.format(getResources().getString(R.string.device_pwd_rule_min),result.nMinPwdLen), 0);
				return;
			}
			if (pwdLength > result.nMaxPwdLen)
			{
                showErrorToast(String.format(getResources().getString(R.string.device_pwd_rule_max),result.nMaxPwdLen), 0);
				return;
			}
			
			//检查特殊字符
			char[] pwdCharList = pwdString.toCharArray();
			char[] szCharList = new char[0];
			String type = null;
			try
			{
				// szCharList holds the extra characters the device allows. szType enables
				// character classes through the substrings Lower, Upper and Number.
				szCharList =  new String(result.szCharList,"UTF-8").trim().toCharArray();
				type =  new String(result.szType,"UTF-8").trim();
			}
			catch(UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			boolean hasLetter = false;
			boolean hasCapitalLetter = false;
			boolean hasNumber = false;
			boolean hasSpecialChar = false;
			
			// Each character counts toward the first enabled class it fits. A character that fits
			// no enabled class must appear in szCharList, otherwise the rule toast is shown and
			// validation stops. Example: with type naming only Lower and Number and a list of
			// "@#", "ab1@" passes and sets the letter, number and special flags, while "aB1" fails
			// on 'B'.
			for (int pwdIndex =0; pwdIndex < pwdCharList.length; pwdIndex++)
			{
				char pwdChar = pwdCharList[pwdIndex];
				
				if (type.contains("Lower") && ((pwdChar>='a') && (pwdChar<='z')))
				{
					hasLetter = true;
				}
				else if (type.contains("Upper") && ((pwdChar >= 'A') && (pwdChar <= 'Z')))
				{
					hasCapitalLetter = true;
				}
				else if (type.contains("Number") && ((pwdChar >= '0') && (pwdChar <= '9')))
				{
					hasNumber = true;
				}
				else
				{
					if (szCharList.length == 0)
					{
                        showErrorToast(getResources()
                                .getString(R.string.device_password_rule), 0);
						return;
					}
					
					// Linear scan; reaching the last entry without a match means the character is
					// not allowed.
					for (int charListIndex = 0; charListIndex < szCharList.length; charListIndex++)
					{
						if (pwdCharList[pwdIndex] == szCharList[charListIndex])
						{
							hasSpecialChar = true;
							break;
						}
						
						if (charListIndex == szCharList.length-1)
						{
                            showErrorToast(getResources()
                                    .getString(R.string.device_password_rule), 0);
							return;
						}
					}
				}
				
				
			}
			// With nCombine 1, at least one character from szCharList is required. With nCombine
			// 2, at least two of the four flags must be set, for example a lowercase letter plus a
			// digit. Any other value adds no requirement.
			if (result.nCombine == 1)
			{
				if (hasSpecialChar)
				{
					
				}
				else
				{ 
                    showErrorToastById(R.string.device_password_rule_combine_1, 0);
					return;				
				}
			}
			else if (result.nCombine == 2)
			{
				boolean[] pwdCombine = new boolean[]{hasLetter, hasNumber, hasSpecialChar,hasCapitalLetter};
				int pwdCombineInt = 0;
				
				for(boolean combine:pwdCombine)
				{
					if (combine)
					{
						pwdCombineInt ++;
					}
				}
				if (pwdCombineInt < 2)
				{
                    showErrorToastById(R.string.device_password_rule_combine_2,0);
					return;
				}
			}

            // A phone contact may be empty, but a non-empty one shorter than 11 characters is
            // refused. The alarm-box branch of onClick has already required exactly 11 characters
            // or a valid email.
            if (accountType != 1
                    && ((contactEdit.getText().toString().length() < 11) && (contactEdit.getText().toString()
                            .length() > 0)))
			{
                showErrorToast(getResources().getString(R.string.device_init_china_tips), 0);
                return;
			}
            showProgressDialog(getResources()
					.getString(R.string.device_init_initializing), false);
			// Captured on the UI thread immediately before the thread starts, because the thread
			// reads these fields.
			contactValue = contactEdit.getText().toString();
            passwordValue = passwordEdit.getText().toString();
            new InitDeviceThread().start();

		}
		else
		{
			LogHelper.i("info", "get rule error", null);
			showErrorToast(getResources().getString(R.string.device_init_failed), 0);
		}
		
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the screen opened with request 188 closes this one. It
        // sets result 40004, the same code the close icon sets.
        if (requestCode == 188 && resultCode == RESULT_OK)
        {
            setResult(40004);
            finish();
        }
    }

    @Override
    public void onClick(View v)
    {

        // The tap is dropped before any validation or dialog whenever CommonUtils3.isRapidClick
        // returns true.
        if (CommonUtils3.isRapidClick())
        {
            return;
        }

        switch (v.getId())
        {
            case R.id.title_right_image:
                setResult(40004);
                finish();
                break;
            case R.id.device_init_sure:
            	hideKeyboard();
				// The alarm-box flow checks only the contact here and leaves the password checks
				// to onPwdSpecification, which applies the rules the device reports. The other
				// flow checks the password locally through StringUtils4.
				if(getIntent().getBooleanExtra("fromAlarmBox", false))
				{
					showProgressDialog(R.string.common_msg_wait, false);
					contactValue = contactEdit.getText().toString();
					// An empty contact is allowed. A non-empty one must be a valid email or, in
					// phone mode, exactly 11 characters. Each failure closes the wait dialog shown
					// just above.
					if (null != contactValue && contactValue.length()!=0)
	                {
	                    if (accountType == 1)
	                    {
	                        if (!CommonUtils2.isValidEmail(contactValue))
	                        {
	                        	dismissProgressDialog();
	                        	showErrorToast(getResources().getString(R.string.ddns_invalid_email), 0);
	                            break ;
	                        }
	                    }
	                    else if (contactValue.length()!=11)
	                    {
	                    	dismissProgressDialog();
                            showErrorToast(
                                    getResources().getString(R.string.device_init_china_tips), 0);
	                        break ;
	                    }
	                }
					queryDevice();
					break;
				}
				// Each of the three codes handled below selects one message and stops the click;
				// any other value lets the flow continue.
				int checkPwdAndAckPwdRet = StringUtils4.checkPasswordStrength(passwordEdit
				        .getText().toString(), confirmPasswordEdit.getText().toString());
				if (checkPwdAndAckPwdRet == 60001)
				{
				    showErrorToast(
				    		getResources().getString(R.string.common_msg_pwd_modify_dif_pwd), 0);
				    break;
				}
				else if (checkPwdAndAckPwdRet == 60002)
				{
				    showErrorToast(
				    		getResources().getString(R.string.device_password_rule), 0);
				    break;
				}
				else if (checkPwdAndAckPwdRet == 60003)
				{
					showErrorToast(
							getResources().getString(R.string.device_password_rule_length), 0);
					break;
				}
				// A given email must be valid, and a phone contact must be empty or exactly 11
				// characters. These rules are enforced here and again below on the captured
				// contactValue.
				if (contactEdit.getText().toString().length() > 0)
				{
					if (accountType == 1)
					{
						if (!CommonUtils2.isValidEmail(contactEdit.getText().toString()))
						{
							showErrorToast(getResources().getString(R.string.ddns_invalid_email), 0);
							break ;
						}
					}
				}
				if ((accountType != 1)
				        && ((contactEdit.getText().toString().length() < 11) && (contactEdit.getText()
				                .toString().length() > 0)))
				{
					showErrorToast(getResources().getString(R.string.device_init_china_tips),0);
					break ;
				}
	
				contactValue = contactEdit.getText().toString();
	            passwordValue = passwordEdit.getText().toString();
	
	            if (null != contactValue && contactValue.length()!=0)
	            {
	                if (accountType == 1)
	                {
	                    if (!CommonUtils2.isValidEmail(contactValue))
	                    {
	                        showErrorToast(getResources().getString(R.string.ddns_invalid_email), 0);
	                        break ;
	                    }
	                }
	                else if (contactValue.length()!=11)
	                {
	                    showErrorToast(getResources().getString(R.string.device_init_china_tips), 0);
	                    break ;
	                }
	            }
	
	            // The dialog stays up until handler receives the thread's result.
	            showProgressDialog(getResources()
	                    .getString(R.string.device_init_initializing), false);
	            new InitDeviceThread().start();
	          
				break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_init_layout);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The key "devicNetInfo" must match the extra name the launching screen uses; without it
        // deviceNetInfo stays null.
        deviceNetInfo = (DEVICE_NET_INFO_EX) getIntent().getSerializableExtra("devicNetInfo");
        if (deviceNetInfo != null)
        {
            byte[] temp = CommonUtils2.byteToBits(deviceNetInfo.byPwdResetWay);
            if (temp.length > 2 && (temp[temp.length - 2] == 1))
            {
                accountType = 1;
            }
            else
            {
                accountType = 0;
            }
            accountType = 1;
            // Kept as text so search results can be compared with it.
            serialNumber = BitMaskUtils.bytesToString(deviceNetInfo.szSerialNo);
        }
        initViews();
        initTitleBar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is swallowed, so this screen closes only through the close icon or after the update
        // screen returns successfully.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Runs the blocking SDK calls off the UI thread. It is also the search callback, which can
     * refresh deviceNetInfo before the init-by-IP attempts.
     */
    class InitDeviceThread extends Thread implements CB_fSearchDevicesCB
    {
        @Override
        public void run()
        {
            if (deviceNetInfo != null)
            {
                // Status, reset way and MAC come from the device record. Strings are copied as
                // UTF-8 bytes into the start of the request's byte fields, and the user name is
                // always "admin".
                NET_IN_INIT_DEVICE_ACCOUNT inAccount = new NET_IN_INIT_DEVICE_ACCOUNT();
                inAccount.byInitStatus = deviceNetInfo.byInitStatus;
                inAccount.byPwdResetWay = deviceNetInfo.byPwdResetWay;
                System.arraycopy(deviceNetInfo.szMac, 0, inAccount.szMac, 0, deviceNetInfo.szMac.length);
                
                try {
					System.arraycopy(passwordValue.getBytes("UTF-8"), 0, inAccount.szPwd, 0, passwordValue.getBytes("UTF-8").length);
					System.arraycopy("admin".getBytes("UTF-8"), 0, inAccount.szUserName, 0, "admin".getBytes("UTF-8").length);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}                
                
                // An empty contact leaves the mail and phone fields as created. Otherwise
                // accountType decides which field is filled.
                if (contactValue.length() != 0)
	            {
            		try
                    {
	                    if (accountType == 1)
	                    {
	                        System.arraycopy(contactValue.getBytes("UTF-8"),
	                                0, inAccount.szMail, 0, contactValue
	                                        .getBytes("UTF-8").length);
	                    }
	                    else
	                    {
	                        System.arraycopy(contactValue.getBytes("UTF-8"),
	                                0, inAccount.szCellPhone, 0,
	                                contactValue.getBytes("UTF-8").length);
	                    }
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }
	            }

                NET_OUT_INIT_DEVICE_ACCOUNT outAccount = new NET_OUT_INIT_DEVICE_ACCOUNT();
                boolean initSuccess = false;
                
                // Up to three attempts, each with a 5000 ms timeout, stopping at the first
                // success.
                for (int initCount = 0; initCount < 3; initCount++)
				{
                    initSuccess = INetSDK.InitDevAccount(inAccount, outAccount, 5000, null);
                    LogHelper.i("nxw","InitDevAccount:"+initSuccess+"initCount:"+initCount+"over", null);
					if (initSuccess == true)
					{
						break;
					}
				}
                // Fallback: search for devices for 5 s so invoke can swap in a fresh record with
                // the same serial, then make up to two init-by-IP attempts to that record's IP.
                // inAccount still carries the status and MAC copied from the earlier record.
                if (!initSuccess)
                {
					LogHelper.i("nxw", "StartSearchDevices again", null);
                    searchHandle = INetSDK.StartSearchDevices(this);
					try
					{
						sleep(5000);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					// The search is stopped only if it actually started, and the handle goes back
					// to 0.
					if (searchHandle != 0)
					{
						LogHelper.i("nxw", "StartSearchDevices over", null);
						INetSDK.StopSearchDevices(searchHandle);
						searchHandle = 0;
					}

					for (int initByIPCount = 0; initByIPCount < 2; initByIPCount++)
					{
                        initSuccess = INetSDK.InitDevAccountByIP(inAccount,outAccount, 5000, null,
                                CommonUtils2.bytesToUtf8String(deviceNetInfo.szIP));
                        LogHelper.i("nxw",
                                "InitDevAccountByIP:" + initSuccess + " ip:" + CommonUtils2
                                        .bytesToUtf8String(deviceNetInfo.szIP) + "initCount:" + initByIPCount
                                        + "over", null);
						if (initSuccess == true)
						{
							break;
						}
					}
				}

                // Success posts message 1; failure posts message 2 carrying INetSDK.GetLastError.
                if (initSuccess)
                {
                    handler.obtainMessage(1).sendToTarget();
                }
                else
                {
                    Message msg = handler.obtainMessage(2,INetSDK.GetLastError());
                    handler.sendMessage(msg);
                }
            }
            else
            {
                // Without a device record no request is made, and -404 is sent as the failure
                // payload.
                Message msg = handler.obtainMessage(2, -404);
                handler.sendMessage(msg);
            }
        }

		@Override
		public void invoke(DEVICE_NET_INFO_EX pDevicesNetInfoEX) 
		{
			String serialno = BitMaskUtils.bytesToString(pDevicesNetInfoEX.szSerialNo);
			LogHelper.i("nxw", "StartSearchDevices sn:"+serialno, null);			
			
			if (serialNumber.equals(serialno.toUpperCase()))
			{
				deviceNetInfo = pDevicesNetInfoEX;
			}						
		}
    }

    

}
