/*
 * Edits one area of a wired alarm device: its display name, stored locally, and its arming mode,
 * set on the device. onCreate takes the area's DataBean and the Device from the intent extras, and
 * initViews fills the name field and state label and wires the four mode buttons. A mode button
 * runs armArea on a worker thread, which sends the mode and re-reads all modes into
 * AlarmArmManager.alarmMode. The handler then redraws the state from that shared array or shows a
 * failure toast. The back key and the title's back image both go through saveName, which validates
 * and stores the name before closing.
 */
package com.mm.android.direct.alarm.wired.activity;

import android.content.Context;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.NET_IN_SET_ALARMMODE;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.wired.AlarmArmManager;
import com.mm.android.direct.alarm.wired.model.DataBean;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

import java.io.UnsupportedEncodingException;

public class ModifyAreaConfigActivity extends Activity implements View.OnClickListener {
    private EditText nameEditText;
    private ImageView backImage;
    private TextView stateTextView;
    private Button totalButton;
    private Button p1Button;
    private Button p2Button;
    private Button disarmButton;
    private DataBean areaData;
    private Device device;
    
    /**
     * Codes for the messages that armArea's worker thread posts to the handler.
     */
    private final int refreshWhat = 222;
    private final int failureWhat = 333;
    
    /**
     * Created on the main thread, so the label and button updates run there although the device
     * calls run on a worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
            // The new state is read from AlarmArmManager.alarmMode, which armArea re-reads before
            // posting this message.
            case refreshWhat:
                updateArmingState();
                break;
            case failureWhat:
                Toast.makeText(ModifyAreaConfigActivity.this, R.string.setareaconfig_failed, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        };
    };
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_modify_area_config);
        
        // Without extras both fields stay null, and initViews then skips filling the name and
        // state.
        if(getIntent().getExtras() != null) {
        	areaData = (DataBean) getIntent().getExtras().getSerializable("dataBean");
        	device = (Device) getIntent().getExtras().getSerializable("alarmBoxInfo");
        }
        
        initViews();
    }
    
    private void showToast(int message){
        Toast.makeText(ModifyAreaConfigActivity.this, message, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Maps an arming state code to its label; 1 and 5 both read as total, and any code outside 1
     * to 6 gives an empty string.
     */
    private String getArmingStateName (int position){
        String status = "";
        switch (position) {
        case 1:
            status = getResources().getString(R.string.arming_total);
            break;
        case 2:
            status = getResources().getString(R.string.arming_P1);
            break;
        case 3:
            status = getResources().getString(R.string.arming_P2);
            break;
        case 4:
            status = getResources().getString(R.string.arming_P);
            break;
        case 5:
            status = getResources().getString(R.string.arming_total);
            break;
        case 6:
            status = getResources().getString(R.string.arming_disarm);
            break;
        default:
            break;
        }
        return status;
    }
    
    public void initTitleBar() {
        backImage = (ImageView) findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        // The title's back image saves instead of just finishing, the same path the back key
        // takes.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveName();
            }
        });
        
        ImageView imageView = (ImageView) findViewById(R.id.title_right_image);
        // INVISIBLE hides the right image but keeps its space in the title bar.
        imageView.setVisibility(View.INVISIBLE);
        
        TextView centerText = (TextView) findViewById(R.id.title_center);
        if (areaData != null &&  areaData.getParentAreaName() != null) {
            centerText.setText(areaData.getParentAreaName());
        }
    }
    
    @Override
    public void onBackPressed() {
    	// saveName finishes the activity only after a valid name is stored; an empty or invalid
    	// name shows a toast and keeps the user here.
    	saveName();
    }
    
    private void saveName() {
        // A blank name only shows an error toast, and the activity stays open.
        if (!nameEditText.getText().toString().trim().equals("")) {
            if (!CommonUtils3.isValidName(nameEditText.getText().toString().trim())) {
                showToast(R.string.common_name_invalid);
                nameEditText.requestFocus();
                return;
            }
            
            // One preferences file per device IP and one key per area; the key uses the 1-based
            // area number, so position 0 is stored under WIRED_ALARM_DEVICE_AREA_1.
            SharedPreferences sharedPreferences = getSharedPreferences("WIRED_ALARM_DEVICE_AREA_" + device.getIp(), Context.MODE_PRIVATE);
    		SharedPreferences.Editor editor = sharedPreferences.edit();
    		// The trimmed text is stored, the same text that validation used.
    		editor.putString("WIRED_ALARM_DEVICE_AREA_"+ String.valueOf(areaData.getPosition() + 1), nameEditText.getText().toString().trim());

    		// commit writes synchronously, so the name is stored before the result is set and the
    		// activity closes.
    		editor.commit();
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(ModifyAreaConfigActivity.this, R.string.error_name_is_null, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Sends armType for this one area on a worker thread, so the device calls never block the main
     * thread.
     */
    private void armArea(final int armType){        
        new Thread(new Runnable() {
            @Override
            public void run() {
                NET_IN_SET_ALARMMODE structIn = new NET_IN_SET_ALARMMODE();

                // One area is addressed: nAreaNum is 1, and arrAreas[0] holds the area's 1-based
                // number, its position plus one.
                structIn.nAreaNum = 1;
                structIn.emArmType = armType;
                // The device password kept in the local database under the device id is copied as
                // bytes into szPwd.
                String pwd = DeviceDbManager.getInstance().getDevicePassword(device.getId());
                byte[] pwdBs = pwd.getBytes();

                System.arraycopy(pwdBs, 0, structIn.szPwd, 0, pwdBs.length);
                structIn.arrAreas[0] = areaData.getPosition() + 1;
                
                if (AlarmArmManager.getInstance().setArmMode(structIn)) {
                    // After a successful set, all modes are re-read; a refresh is posted only if
                    // that read succeeds, and a failed read posts nothing at all.
                    if (AlarmArmManager.getInstance().getArmMode()) {
                        notifyRefresh();
                    }
                } else {
                    notifyFailure();                    
                }
            }
        }).start();
        
    }
    
    private void notifyRefresh() {
        Message msg = handler.obtainMessage();
        msg.what = refreshWhat;
        handler.sendMessage(msg);
    }
    
    private void updateArmingState() {
        // The state comes from the shared mode array indexed by the 0-based position; state 4
        // selects both P1 and P2, and a code outside 1 to 6 leaves the label and buttons as they
        // were.
        switch (AlarmArmManager.alarmMode.stuArmMode[areaData.getPosition()].emArmState) {
        case 1:
            stateTextView.setText(R.string.arming_total);
            totalButton.setSelected(true);
            p1Button.setSelected(false);
            p2Button.setSelected(false);
            disarmButton.setSelected(false);
            break;
        case 2:
            stateTextView.setText(R.string.arming_P1);
            totalButton.setSelected(false);
            p1Button.setSelected(true);
            p2Button.setSelected(false);
            disarmButton.setSelected(false);
            break;
        case 3:
            stateTextView.setText(R.string.arming_P2);
            totalButton.setSelected(false);
            p1Button.setSelected(false);
            p2Button.setSelected(true);
            disarmButton.setSelected(false);
            break;
        case 4:
            stateTextView.setText(R.string.arming_P);
            totalButton.setSelected(false);
            p1Button.setSelected(true);
            p2Button.setSelected(true);
            disarmButton.setSelected(false);
            break;
        case 5:
            stateTextView.setText(R.string.arming_total);
            totalButton.setSelected(true);
            p1Button.setSelected(false);
            p2Button.setSelected(false);
            disarmButton.setSelected(false);
            break;
        case 6:
            stateTextView.setText(R.string.arming_disarm);
            totalButton.setSelected(false);
            p1Button.setSelected(false);
            p2Button.setSelected(false);
            disarmButton.setSelected(true);
            break;
        default:
            break;
        }
    }
    
    /**
     * Posted only when setArmMode itself fails.
     */
    private void notifyFailure() {
        Message msg = handler.obtainMessage();
        msg.what = failureWhat;
        handler.sendMessage(msg);
    }
    
    public void initViews() {
        initTitleBar();
        nameEditText = (EditText) findViewById(R.id.area_name_et);
        stateTextView = (TextView) findViewById(R.id.arming_state_tv);
        totalButton = (Button) findViewById(R.id.total_btn);
        p1Button = (Button) findViewById(R.id.p1_btn);
        p2Button = (Button) findViewById(R.id.p2_btn);
        disarmButton = (Button) findViewById(R.id.disarm_btn);
        
        if (areaData != null) {
            // The name is set before the watcher is added, so the initial name is not cut to the
            // byte limit.
            nameEditText.setText(areaData.getParentAreaName());
            // The label first shows the state carried in the DataBean; updateArmingState then
            // overwrites it from AlarmArmManager.alarmMode when that array holds a state from 1 to
            // 6.
            stateTextView.setText(getArmingStateName(areaData.getParentArmingState()));
            updateArmingState();
            
        }
        // 64 keeps the name below 64 UTF-8 bytes, so at most 63.
        nameEditText.addTextChangedListener(new LengthLimitTextWatcher(nameEditText, null, 64));
        totalButton.setOnClickListener(this);
        p1Button.setOnClickListener(this);
        p2Button.setOnClickListener(this);
        disarmButton.setOnClickListener(this);
    }

    /**
     * Each button sends its arm type only when it is not already selected, and P1 and P2 are
     * refused with a tip while total is selected. The codes sent here, 1 to 4, are apart from the
     * states read back: disarm sends 4 while a disarmed area reads 6.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
        case R.id.total_btn:
            if (!totalButton.isSelected()) {
                armArea(1);
            }
            break;
        case R.id.p1_btn:
            if (totalButton.isSelected()) {
                Toast.makeText(this, R.string.alarm_disalarm_tip, Toast.LENGTH_SHORT).show();
            } else {
                if (!p1Button.isSelected()) {
                    armArea(2);
                }
            }
            break;
        case R.id.p2_btn:
            if (totalButton.isSelected()) {
                Toast.makeText(this, R.string.alarm_disalarm_tip, Toast.LENGTH_SHORT).show();
            } else {
                if (!p2Button.isSelected()) {
                    armArea(3);
                }
            }
            break;
        case R.id.disarm_btn:
            if (!disarmButton.isSelected()) {
                armArea(4);
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * Caps the text at fewer than maxBytes UTF-8 bytes by trimming each insertion; a maxBytes of 0
     * or below turns the cap off, and every callback is passed on to the optional delegate.
     */
    public class LengthLimitTextWatcher implements TextWatcher{
        private EditText editText;
        private TextWatcher delegate;
        private int maxBytes;
        public LengthLimitTextWatcher(EditText editText,TextWatcher delegate,int maxBytes){
            this.editText = editText;
            this.delegate = delegate;
            if(maxBytes <= 0){
                maxBytes = 0;
            }
            this.maxBytes = maxBytes;
        }
        @Override
        public void afterTextChanged(Editable s) {
            if(delegate != null){
                delegate.afterTextChanged(s);    
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int cont,
                int count) {
            if(delegate != null){
                delegate.beforeTextChanged(s, start, cont, count);    
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            String str = s == null ?"":s.toString();
            if(s != null){
                str = s.toString();
                if(count > 0){
                    try {
                        if(maxBytes > 0){
                            // Drop inserted characters from the end until the text fits in maxBytes
                            int b = count;
                            // Example with maxBytes 64: a 60-byte name plus 6 pasted ASCII
                            // characters at the end (start 60, count 6) tries 66, 65 and 64 bytes,
                            // all too long, then 63 with b at 3, so three characters stay and the
                            // caret lands at 63.
                            do{
                                str = s.toString().substring(0,start + b) + s.toString().substring(start + count);
                                if(str.getBytes("utf-8").length >= maxBytes){
                                    if(b > 0){
                                        b--;
                                        continue;
                                    }
                                }
                                if(!str.equals(s.toString())){
                                    // With the whole insertion removed and the text still too
                                    // long, the nested call of setText cuts its end, so the caret
                                    // is kept within the text.
                                    editText.setText(str);
                                    editText.setSelection(Math.min(start+b, editText.length()));
                                }
                                break;
                            }while(true);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            if(delegate != null){
                // A null text reaches the delegate as an empty string.
                if(TextUtils.isEmpty(s)){
                    s = "";
                }
                delegate.onTextChanged(s, start, before, count);    
            }
        }
    }
}
