/*
 * Edits one zone of a wired alarm box: its name, its bypass state, and the IPC channel linked to
 * it for preview. onCreate reads the zone and box from the extras, builds the views, and fills
 * them from the zone data and from a SharedPreferences file named after the box IP. That file
 * holds the zone name and the linked device's IP, channel id and channel name, under keys ending
 * in the zone number. Toggling bypass sends a request on a worker thread that reports to a
 * main-thread Handler, picking an IPC goes through LinkDeviceListActivity and onActivityResult,
 * and the name is checked and saved when leaving.
 */
package com.mm.android.direct.alarm.wired.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.NET_IN_SET_BYPASSMODE;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.box.LinkDeviceListActivity;
import com.mm.android.direct.alarm.wired.AlarmArmManager;
import com.mm.android.direct.alarm.wired.model.DataBean;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.mobilecommon.widget.SwitchButton;
import com.lorvirio.db.AlarmBoxDevice;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

import java.io.UnsupportedEncodingException;

/**
 * 有线报警主机区域修改界面
 *
 */
public class ModifyZoneConfigActivity extends Activity implements View.OnClickListener{


    /**
     * Zone being edited, from the "dataBean" extra; its zone number is the suffix of the
     * preferences keys and the zone sent in bypass requests.
     */
    private DataBean.ChildBean childBean;

    private TextView relatedIpcText;

    private ImageView leftImage;

    private EditText zoneNameEt;

    private TextView sensorStateText;

    private SwitchButton bypassSwitch;
    
    private RelativeLayout relatedIpcLayout;

    private final int stateMsgWhat = 222;
    
    /**
     * Alarm box from the "alarmBoxInfo" extra; its id looks up the password for bypass requests
     * and its IP names the preferences file.
     */
    private AlarmBoxDevice alarmBox;
    
    private final int toastMsgWhat = 123232;
    
    /**
     * Channel id of the linked IPC, where -1 means none is linked; it gates preview and is passed
     * to the picker as the current choice.
     */
    private int channelId = -1;

    private TextView previewText;
    
    private final int stateFiveCode = 5;
    private final int stateSixCode = 6;
    
    /**
     * Asks the box, on a new thread, to bypass the zone (emType 3) or clear bypass (emType 2).
     * After a successful set, getBypassMode is called: if it returns true the switch shows the
     * requested state, and if false only a toast appears and the switch stays as the user left it.
     * A failed set flips the switch back and shows a toast.
     */
    private void sendBypassMode(final boolean isBypassed){
        new Thread(new Runnable(){

			@Override
			public void run() {
				NET_IN_SET_BYPASSMODE bypassMode = new NET_IN_SET_BYPASSMODE();
				if(isBypassed){
					bypassMode.emType = 3;
				}
				else{
					bypassMode.emType = 2;
				}
				bypassMode.nZoneNum = 1;
				byte[] pwdByte = DeviceDbManager.getInstance().getDevicePassword(alarmBox.getId()).getBytes();
				// The password bytes, in the platform default charset, must fit in the fixed szPwd
				// array, or arraycopy throws on the worker thread.
				System.arraycopy(pwdByte, 0, bypassMode.szPwd, 0, pwdByte.length);
				// Only arrZones[0] is filled, matching nZoneNum 1.
				bypassMode.arrZones[0] = childBean.getChildZoneNum();
            	if(AlarmArmManager.getInstance().setBypassMode(bypassMode)){
            		if(AlarmArmManager.getInstance().getBypassMode()){
                               notifySwitchState(isBypassed);                     		
                    }
                    else{
                		sendToastMessage(R.string.getzoneconfig_failed);
                    }
            	}
            	else{
            		notifySwitchState(!isBypassed);
            		sendToastMessage(R.string.setzoneconfig_failed);
            	}

			}
        	
        }).start();

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case stateMsgWhat:
                    if ((Boolean) msg.obj) {
                    	bypassSwitch.setOpened(true);
                    } else {
                    	bypassSwitch.setOpened(false);
                    }
                    break;
                case toastMsgWhat:
                	int msgID = (Integer)msg.obj;
                	Toast.makeText(ModifyZoneConfigActivity.this, msgID, Toast.LENGTH_SHORT).show();
                	break;
            }
        }

    };
    
    /**
     * 初始化标题等相关信息
     */
    private void initTitleBar() {

        leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	  // Only a valid name is saved and returned as RESULT_OK; an invalid one keeps the
            	  // screen open with a toast.
            	  if(isZoneNameValid()){
                      saveZoneName();
                      ModifyZoneConfigActivity.this.setResult(Activity.RESULT_OK);
                      ModifyZoneConfigActivity.this.finish();
                  }
            }
        });

        ImageView rightImage = (ImageView) findViewById(R.id.title_right_image);
        rightImage.setVisibility(View.INVISIBLE);


        TextView title_center = (TextView) findViewById(R.id.title_center);

        if (childBean != null && childBean.getChildZoneName() != null) {
            title_center.setText(childBean.getChildZoneName());
        }

    }
    
    /**
     * Lets the worker thread show a toast by posting the string resource id to the handler.
     */
    private void sendToastMessage(int resID){
		Message msg = handler.obtainMessage();
		msg.obj = resID;
		msg.what = toastMsgWhat;
		handler.sendMessage(msg);    	
    }

    /**
     * 填充数据
     */
    private void fillData() {
        // Fields are filled only when the zone has a name; the bypass state is a localized label
        // compared with the bypassed string, and any other value turns the switch off.
        if (childBean != null && childBean.getChildZoneName() != null) {
        	zoneNameEt.setText(childBean.getChildZoneName());
        	sensorStateText.setText(childBean.getChildZoneState());
        	if(childBean.getChildZoneBypassState().equals(getResources().getString(R.string.bypass_state_bypassed))){
        		bypassSwitch.setOpened(true);
        	}
        	else{
        		bypassSwitch.setOpened(false);
        	}
        }
        // The watcher is attached after the name is set, so the initial name is not cut by the
        // byte limit.
        zoneNameEt.addTextChangedListener(new MaxBytesTextWatcher(zoneNameEt, null, 64));
        // An empty stored IPC name means no link, and the layout's text stays.
        if (childBean != null && !getRelatedIpcName(childBean.getChildZoneNum()).equals(""))
        	relatedIpcText.setText(getRelatedIpcName(childBean.getChildZoneNum()));
        if(childBean!=null)
        	channelId = getRelatedChannelId(childBean.getChildZoneNum());
        // Preview is dimmed to half alpha and disabled when no IPC name is stored, and fully shown
        // and enabled otherwise.
        if (childBean != null && getRelatedIpcName(childBean.getChildZoneNum()).equals("")){
        	previewText.setSelected(false);
        	previewText.setEnabled(false);
        	previewText.setAlpha(0.5f);
        }
        else{
        	previewText.setSelected(true);
        	previewText.setEnabled(true);
        	previewText.setAlpha(1.0f);
        }
    }

    /**
     * Posts the bypass state to the handler, which sets the switch on the main thread.
     */
    private void notifySwitchState(boolean isBypassState){
    	Message msg = handler.obtainMessage();
    	msg.what = stateMsgWhat;
    	msg.obj = isBypassState;
    	handler.sendMessage(msg);
    	
    }
    /**
     * 保存修改的名字
     */
    private void saveZoneName() {
        SharedPreferences sf = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + alarmBox.getIp(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        // For zone 2 the key is WIRED_ALARM_DEVICE_ZONE_NAME_2; the untrimmed text is stored.
        editor.putString("WIRED_ALARM_DEVICE_ZONE_NAME_" +String.valueOf(childBean.getChildZoneNum()), zoneNameEt.getText().toString());
        editor.commit();
    }
    
    private void showToast(int reourceID){
    	Toast.makeText(this, reourceID, Toast.LENGTH_SHORT).show();
    }


    /**
     * 获取关联IPC的通道名称
     */
    public String getRelatedIpcName(int zoneNum) {
        // Returns the linked channel name for a zone, or an empty string when none is stored,
        // which callers treat as unlinked.
        SharedPreferences sf = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + alarmBox.getIp(), MODE_PRIVATE);
        if (sf == null)
            return "";
        else
            return sf.getString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + zoneNum, "");
    }

    /**
     * 保存关联IPC的对应关系
     */
    public String saveRelatedIpc(int zoneNum, String sn, int channelID, String channelName) {
        // Writes the three link values for the zone in one commit and returns the name read back
        // from the file.
        SharedPreferences sf = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + alarmBox.getIp(), MODE_PRIVATE);
        if (sf == null)
            return "";
        else {
            SharedPreferences.Editor editor = sf.edit();
            editor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_SN_" + zoneNum, sn);
            editor.putInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + zoneNum, channelID);
            editor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + zoneNum, channelName);
            editor.commit();
            return sf.getString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + zoneNum, "");

        }

    }

    
    
    /**
     * Same writes as saveRelatedIpc; onActivityResult calls it with empty strings and channel -1
     * to clear the zone's link.
     */
    public String saveRelatedIpcCopy(int zoneNum, String sn, int channelID, String channelName) {
        SharedPreferences sf = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + alarmBox.getIp(), MODE_PRIVATE);
        if (sf == null)
            return "";
        else {
            SharedPreferences.Editor editor = sf.edit();
            editor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_SN_" + zoneNum, sn);
            editor.putInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + zoneNum, channelID);
            editor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + zoneNum, channelName);
            editor.commit();
            return sf.getString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + zoneNum, "");

        }

    }

    /**
     * initTitleBar runs first; its click listener reads zoneNameEt only when clicked, after the
     * field below has been found.
     */
    public void initViews() {
    	
        initTitleBar();
        zoneNameEt = (EditText) findViewById(R.id.zone_name_et);
        sensorStateText = (TextView) findViewById(R.id.sensor_state_tv);
        relatedIpcText = (TextView) findViewById(R.id.related_ipc_tv);
        
        relatedIpcLayout = (RelativeLayout) findViewById(R.id.related_ipc_rl);
        relatedIpcLayout.setOnClickListener(this);

        bypassSwitch = (SwitchButton) findViewById(R.id.bypass_btn);
        bypassSwitch.setOnStateChangedListener(new SwitchButton.OnStateChangedListener() {
			
			@Override
			public void toggleToOff(SwitchButton switchButton) {
				sendBypassMode(false);
			}
			
			@Override
			public void toggleToOn(SwitchButton switchButton) {
				sendBypassMode(true);
			}
		});
        previewText = (TextView) findViewById(R.id.start_preview_tv);
        previewText.setOnClickListener(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On RESULT_OK with data, the picked name and channel are shown and kept, and saved with
        // the device's IP only when the database has a device for that channel. Any other result,
        // including backing out of the picker, clears the link, resets channelId to -1, and stores
        // empty values.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String channelName = data.getStringExtra("channelName");
            relatedIpcText.setText(channelName);
            channelId = data.getIntExtra("channelID", -1);
            Device dev = DeviceDbManager.getInstance().getDeviceByChannelId(channelId);
            if (dev != null)
                saveRelatedIpc(childBean.getChildZoneNum(), dev.getIp(), channelId, channelName);
        } else {
            relatedIpcText.setText(R.string.link_ipc_select_tip);
            channelId = -1;
            saveRelatedIpcCopy(childBean.getChildZoneNum(), "", channelId, "");
        }
        // Preview is enabled exactly when a link was picked, matching the branch above.
        if(resultCode == Activity.RESULT_OK && data != null){
        	previewText.setSelected(true);
    		previewText.setAlpha(1.0f);
    		previewText.setEnabled(true);
        }
        else{
        	previewText.setSelected(false);
    		previewText.setAlpha(0.5f);
    		previewText.setEnabled(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks the trimmed name: an empty one gives one toast, a name rejected by isValidName gives
     * another and refocuses the field; returns true only when both checks pass.
     */
    private boolean isZoneNameValid() {
        String name = zoneNameEt.getText().toString().trim();
        if (name.equals("")) {
            Toast.makeText(this, R.string.error_name_is_null, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!CommonUtils3.isValidName(name)) {
            showToast(R.string.common_name_invalid);
            zoneNameEt.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // An invalid name blocks leaving. Unlike the back image, no result is set here, so the
        // caller gets the default result, and the name is saved after the finish request while the
        // activity still exists.
        if (!isZoneNameValid()) {
            return;
        }
        super.onBackPressed();
        saveZoneName();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // Opens the IPC picker with the current channel; request code 1 leads to
            // onActivityResult, which does not check the code.
            case R.id.related_ipc_rl:
            	
                intent = new Intent(this, LinkDeviceListActivity.class);
                intent.putExtra("from", 1);
                intent.putExtra("channelID", channelId);
                startActivityForResult(intent, 1);

                break;
            case R.id.start_preview_tv:
            	// -1 means no linked IPC, so preview is refused with a prompt.
            	if(channelId == -1){
            		showToast(R.string.part_detail_select_link_device);
            		break;
            	}
            	Device dev = DeviceDbManager.getInstance().getDeviceByChannelId(channelId);
            	if(dev!=null){
            		if(dev.getType() == 1){
            		}
            	}
            	// Preview receives the channel and the alarm box in a bundle under "preview_key",
            	// flagged as a wired alarm device.
            	Bundle preViewBundle = new Bundle();
            	preViewBundle.putBoolean("isWiredAlarmDevice", true);
            	preViewBundle.putInt("ChannelID", channelId);
            	preViewBundle.putSerializable("device", alarmBox);
            	Intent intentPre = new Intent(this, WiredPreviewActivity.class);
            	intentPre.putExtra("preview_key", preViewBundle);
            	startActivity(intentPre);     
            	overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
            	break;
			default:
				break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.fragment_modify_zone_config);
    	// The zone and box are read before initViews, because initTitleBar sets the title from the
    	// zone name; fillData runs after the views are found.
    	if(this.getIntent().getExtras() != null){
    		childBean = (DataBean.ChildBean) this.getIntent().getExtras().getSerializable("dataBean");
    		alarmBox = (AlarmBoxDevice) this.getIntent().getExtras().getSerializable("alarmBoxInfo");
    	}
    	initViews();
    	
    	fillData();
    }

    /**
     * Returns the linked channel id for the zone, or -1, the same no-link value used by channelId.
     */
    public int getRelatedChannelId(int zoneNum) {
        SharedPreferences sf = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + alarmBox.getIp(), MODE_PRIVATE);
        if (sf == null)
            return -1;
        else
            return sf.getInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + zoneNum, -1);
    }
    
    
    /**
     * Same byte limit as the watcher on the PGM screen: newly added characters are removed from
     * the last one back until the text is under maxBytes UTF-8 bytes, and each callback is
     * forwarded to the optional inner watcher.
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
                    // With maxBytes 64 and 62 bytes of text, typing one two-byte character gives
                    // 64, which is not below the limit, so j drops to 0 and the character is
                    // removed; one ASCII letter gives 63 and stays.
                    int j = count;
                    String tmp = str.substring(0, start + j) + str.substring(start + count);
                    try {
                        // 超出最大字节数时逐个去掉新增的字符
                        while (tmp.getBytes("utf-8").length >= maxBytes) {
                            // Stops with no new characters left, even if the older text still
                            // exceeds the limit.
                            if (j <= 0) {
                                break;
                            }
                            j--;
                            tmp = str.substring(0, start + j) + str.substring(start + count);
                        }
                        // The setText call fires this watcher again; that nested call cuts the
                        // end of a text that is over the limit even without the new characters,
                        // so the cursor is kept within the text.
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
                // Null or empty text is forwarded as an empty string.
                watcher.onTextChanged(newStr, start, before, count);
            }
        }
    }

}
