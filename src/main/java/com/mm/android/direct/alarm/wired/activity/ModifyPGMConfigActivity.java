/*
 * Lets the user rename one programmable output of a wired alarm box and switch it on or off.
 * onCreate reads the output and the device from the intent extras, builds the views, then fills
 * them. Toggling the switch sends the new state on a worker thread, which reports back to a
 * main-thread Handler that sets the switch and shows toasts. The name is checked and stored in
 * SharedPreferences only when leaving through the back image or the back key, and a byte-counting
 * text watcher caps the name field.
 */
package com.mm.android.direct.alarm.wired.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.NET_IN_SET_OUTPUT_STATE;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.wired.AlarmArmManager;
import com.mm.android.direct.alarm.wired.model.PGMDataBean;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.mobilecommon.widget.SwitchButton;
import com.lorvirio.db.Device;

import java.io.UnsupportedEncodingException;

public class ModifyPGMConfigActivity extends Activity {


    /**
     * Output being edited, from the "pgmdata" extra; its channel and siren flag feed both the SDK
     * request and the preferences key.
     */
    private PGMDataBean pgmData;
    private ImageView leftImage;
    private SwitchButton stateSwitch;

    private EditText siren_name_et;

    /**
     * Message codes that tell the handler's two cases apart; only their difference matters.
     */
    private final int stateMsgWhat = 222;
    private final int toastMsgWhat = 12334;
    
    /**
     * Alarm box from the "alarmBoxInfo" extra; its IP names the preferences file that holds the
     * output names.
     */
    private Device device;
    
    private void showToast(int id){
    	Toast.makeText(this, id, Toast.LENGTH_SHORT).show();    	
    }

    /**
     * Makes the SDK call on a new thread and hands its outcome to the handler as messages, because
     * the switch and toasts must be updated on the main thread.
     */
    private void setOutputState(final boolean state) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // On success the switch is set to the requested state; on failure it is set back
                // to the state before the toggle and a toast is posted.
                if(AlarmArmManager.getInstance().setOutputState(buildOutputState(state))){
                        Message msg = handler.obtainMessage();
                        msg.what = stateMsgWhat;
                        msg.obj = state;
                        handler.sendMessage(msg);
                }
                else{
                    // The revert message is queued before the toast message, so the switch flips
                    // back first.
                    handler.obtainMessage(stateMsgWhat, !state).sendToTarget();
            		Message msg = handler.obtainMessage();
            		msg.obj = R.string.setpgmconfig_failed;
            		msg.what = toastMsgWhat;
            		handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * The handler is created while the activity is built on the main thread, so it is bound to the
     * main looper and handleMessage runs where views may be changed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case stateMsgWhat:
                    if ((Boolean) msg.obj) {
                    	stateSwitch.setOpened(true);
                    } else {
                    	stateSwitch.setOpened(false);
                    }
                    break;
                case toastMsgWhat:
                	// obj holds a string resource id posted by the worker thread.
                	int msgID = (Integer)msg.obj;
                	Toast.makeText(ModifyPGMConfigActivity.this, msgID, Toast.LENGTH_SHORT).show();
                	break;
            }
        }

    };
    
    /**
     * action carries the wanted on/off state, nChannel the output's channel, and emType is 1 for a
     * siren output and 2 for any other; pgmData must be set or this throws.
     */
    private NET_IN_SET_OUTPUT_STATE buildOutputState(boolean open) {
        NET_IN_SET_OUTPUT_STATE outputState = new NET_IN_SET_OUTPUT_STATE();
        if (open) {
            outputState.action = true;
        } else {
            outputState.action = false;
        }
        outputState.nChannel = pgmData.getChannel();

        if (pgmData.isSiren()) {
        	outputState.emType = 1;
        } else {
        	outputState.emType = 2;
        }
        return outputState;
    }

    /**
     * 初始化标题等相关信息
     */
    private void initTitleBar() {

        // The back key also ends up here, so this listener holds the whole exit flow: an empty
        // trimmed name shows an error, a name rejected by isValidName shows an error and refocuses
        // the field, and only a valid name is saved, reported as RESULT_OK, and the screen closed.
        leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!siren_name_et.getText().toString().trim().equals("")){
                	if(!CommonUtils3.isValidName(siren_name_et.getText().toString().trim())){
                		showToast(R.string.common_name_invalid);
                		siren_name_et.requestFocus();
                		
                	}
                	else{
                        saveName();
                        setResult(Activity.RESULT_OK);
                        ModifyPGMConfigActivity.this.finish();                		
                	}

                }else{
                	Toast.makeText(ModifyPGMConfigActivity.this, R.string.error_name_is_null, Toast.LENGTH_SHORT).show();
                }  
            }
        });

        ImageView rightImage = (ImageView) findViewById(R.id.title_right_image);
        rightImage.setVisibility(View.INVISIBLE);


        TextView title_center = (TextView) findViewById(R.id.title_center);
        // The title keeps its layout default when there is no output or no name.
        if (pgmData != null && pgmData.getName() != null) {
            title_center.setText(pgmData.getName());
        }

    }

    
    

    /**
     * 填充数据
     */
    private void fillData() {
        if (pgmData != null) {
            siren_name_et.setText(pgmData.getName());
            // The state is a localized label, so it is compared with the open and close strings;
            // any other value leaves the switch as it was.
            if(pgmData.getState().equals(getResources().getString(R.string.pgm_config_state_open))){
                stateSwitch.setOpened(true);
            }
            else if(pgmData.getState().equals(getResources().getString(R.string.pgm_config_state_close))){
            	stateSwitch.setOpened(false);
            }
        	
        }
    }

    /**
     * 保存修改的名字
     */
    private void saveName() {
        // The back image (also used by the back key) checks for an empty name before calling, so
        // this branch is only a fallback.
        if (siren_name_et.getText() == null || siren_name_et.getText().toString().trim().equals("")) {
            Toast.makeText(this, R.string.error_name_is_null, Toast.LENGTH_SHORT).show();
        } else {
            // Siren and plain outputs get separate key prefixes, so two outputs on the same
            // channel keep separate names; a siren on channel 3 is stored under SIREN_OUTPUT_3.
            String type = "";
            // 如果是声音输出，加入声音关键字
            if (pgmData.isSiren()) {
                type += "SIREN_OUTPUT_";
            } else {
                type += "OUTPUT_";
            }

            //存储到本地
            SharedPreferences sf = getSharedPreferences("WIRED_ALARM_DEVICE_PGM_" + device.getIp(), MODE_PRIVATE);
            SharedPreferences.Editor editor = sf.edit();
            // The raw text is stored, not the trimmed text that was checked, so surrounding spaces
            // are kept; commit writes synchronously before the activity finishes.
            editor.putString(type + String.valueOf(pgmData.getChannel()), siren_name_et.getText().toString());
            editor.commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.fragment_modify_pgm_config);
        // pgmData must be read before initViews, because initTitleBar sets the title from it;
        // fillData then needs the views found by initViews.
        if (getIntent() != null) {
            pgmData = getIntent().getExtras().getParcelable("pgmdata");
            device = (Device)getIntent().getExtras().getSerializable("alarmBoxInfo");
        }
    	initViews();
    	fillData();
    }

    public void initViews() {
        initTitleBar();
        siren_name_et = (EditText) findViewById(R.id.siren_output_name_et);
        stateSwitch = (SwitchButton) findViewById(R.id.switch_btn);

        // Caps the name below 64 UTF-8 bytes, with no inner watcher to forward to.
        siren_name_et.addTextChangedListener(new MaxBytesTextWatcher(siren_name_et, null, 64));
        stateSwitch.setOnStateChangedListener(new SwitchButton.OnStateChangedListener() {
			
			@Override
			public void toggleToOff(SwitchButton switchButton) {
				setOutputState(false);
			}
			
			@Override
			public void toggleToOn(SwitchButton switchButton) {
				setOutputState(true);
			}
		});
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same name checks, saving and result as the back image.
        leftImage.performClick();
    }

    /**
     * Wraps an optional inner TextWatcher, trims newly added characters so the text stays below
     * maxBytes UTF-8 bytes, and forwards each callback to the inner watcher.
     */
    public class MaxBytesTextWatcher implements TextWatcher {
        private EditText editText;
        // 需要检测的EditText
        private TextWatcher watcher;
        // 可以自己设置watcher,在这个类的回调方法中也会回调watcher的相应回调方法
        private int maxBytes = 0;
        // 设置最大检测长度

        public MaxBytesTextWatcher(EditText editText, TextWatcher mTextWatcher, int maxBytes) {
            super();
            this.editText = editText;
            watcher = mTextWatcher;
            // A non-positive limit is stored as 0, which turns the check off in onTextChanged.
            if (maxBytes <= 0)
                this.maxBytes = 0;
            else
                this.maxBytes = maxBytes;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (watcher != null) {
                watcher.afterTextChanged(s);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (watcher != null) {
                watcher.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null) {
                String str = s.toString();
                // 只检测有新增字符的修改
                if (count > 0 && maxBytes > 0) {
                    // str already holds the count new characters starting at start; tmp keeps only
                    // the first j of them, and the loop drops them from the last one back until
                    // the text is strictly under maxBytes. With maxBytes 64, pasting 5 ASCII
                    // letters after 60 bytes gives 65; j=4 gives 64, still too many, and j=3 gives
                    // 63, so 3 letters are kept.
                    int j = count;
                    String tmp = str.substring(0, start + j) + str.substring(start + count);
                    try {
                        // 超出最大字节数时逐个去掉新增的字符
                        while (tmp.getBytes("utf-8").length >= maxBytes) {
                            // At j 0 every new character is gone, so the loop stops even if the
                            // older text is still too long.
                            if (j <= 0) {
                                break;
                            }
                            j--;
                            tmp = str.substring(0, start + j) + str.substring(start + count);
                        }
                        // setText fires this watcher again; that call cuts the end of a text that
                        // is over the limit even without the new characters, so the cursor is
                        // kept within the text.
                        if (!tmp.equals(str)) {
                            editText.setText(tmp);
                            editText.setSelection(Math.min(start + j, editText.length()));
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (watcher != null) {
                CharSequence newStr = "";
                if (!TextUtils.isEmpty(s)) {
                    newStr = s;
                }
                // Null or empty text is passed on as an empty string, so the inner watcher never
                // receives null.
                watcher.onTextChanged(newStr, start, before, count);
            }
        }
    }
}
