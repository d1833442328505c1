/*
 * Lists the lock's registered credentials of one type and lets the user open each one for detail.
 * onCreate reads the device, part serial, type code and register info from the launching intent.
 * It builds one row for each register entry whose type matches, then applies any renames carried
 * under "changedPwdDetailList". Tapping a row forwards the same intent, plus the tapped item, to
 * KeyDisplayDetailActivity. That screen's OK result replaces this activity's intent, and the back
 * button hands that intent back to the caller, so renames travel up the chain.
 */
package com.mm.android.direct.alarm.part;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.NET_OUT_GET_SMART_LOCK_REGISTER_INFO;
import com.lorvirio.db.Device;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils2;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class KeyDisplayActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView backButton;
    private ImageView rightButton;
    private ListView listView;
    private PwdAdapter adapter;
    private List<PwdDetail> pwdDetails;
    private Device device;
    private String partSN;
    private int pwdType;
    private NET_OUT_GET_SMART_LOCK_REGISTER_INFO registerInfo;

    /**
     * Must run before initViews, because the adapter wraps the list built here. Rows keep the
     * order of stuRegisterInfo. If "pwdType" is absent it becomes -1, so only entries whose emType
     * is -1 are kept.
     */
    private void loadIntentData(){
        Intent intent = getIntent();
        if(intent != null){
            device = (Device) intent.getSerializableExtra("device");
            partSN = (String) intent.getSerializableExtra("partSN");
            pwdType = intent.getIntExtra("pwdType", -1);
            registerInfo = (NET_OUT_GET_SMART_LOCK_REGISTER_INFO)intent.getSerializableExtra("outGetParam");

            // A fresh list on each creation; the adapter later holds this same reference.
            pwdDetails = new ArrayList<PwdDetail>();

            for(int i=0; i<registerInfo.stuRegisterInfo.length; i++){
                if(registerInfo.stuRegisterInfo[i].emType == pwdType){
                    String userNm = CommonUtils2.bytesToUtf8String(registerInfo.stuRegisterInfo[i].szName);
                    String userId = CommonUtils2.bytesToUtf8String(registerInfo.stuRegisterInfo[i].szUserID);
                    LogHelper.i("nxw_lock_name", userNm, null);
                    LogHelper.i("nxw_lock_id", userId, null);
                    pwdDetails.add(new PwdDetail(userNm, userId));
                }
            }
        }
    }


    /**
     * Matches rows on getIdName and copies getPwdName across. Every matching row is updated,
     * unmatched rows keep their names, and if changedPwd holds duplicate ids the later one wins.
     * Example: changedPwd holds one item with id "7" and name "Front", so the row with id "7" now
     * shows "Front". Null input leaves both the list and the adapter untouched.
     */
    private void applyChangedPwdDetails(ArrayList<PwdDetail> changedPwd){
        if(changedPwd != null){
            for(int i=0; i<changedPwd.size(); i++){
                for(int j=0; j<pwdDetails.size(); j++){
                    if(changedPwd.get(i).getIdName().equals(pwdDetails.get(j).getIdName())){
                        pwdDetails.get(j).setPwdName(changedPwd.get(i).getPwdName());
                    }
                }
            }
            // setData passes the same list the adapter already holds, so the notify call is what
            // makes the list view redraw.
            adapter.setData(pwdDetails);
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews(){
        initTitleBar();

        listView = (ListView) findViewById(R.id.alarm_key_display_list);
        // Created only after loadIntentData, so pwdDetails is already filled;
        // applyChangedPwdDetails below needs this adapter to exist.
        adapter = new PwdAdapter(this, R.layout.device_item, pwdDetails);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        initTitle();

        Intent intent = getIntent();
        if(intent != null){
            // Carries renames made on an earlier visit, since KeyManagerActivity passes its latest
            // intent along.
            ArrayList<PwdDetail> changedPwd = (ArrayList<PwdDetail>) intent.getSerializableExtra("changedPwdDetailList");
            applyChangedPwdDetails(changedPwd);
        }

    }

    private void initTitleBar(){
        backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_manage_back_btn);
        rightButton = (ImageView) findViewById(R.id.title_right_image);
        backButton.setOnClickListener(this);
        rightButton.setVisibility(View.INVISIBLE);
    }

    private void initTitle() {
        String s = "";
        // Codes 1, 2 and 3 pick the card, code and finger titles; any other code leaves the title
        // empty.
        switch (pwdType) {
            case 1:
                s = getString(R.string.part_detail_key_manager_card);
                break;
            case 2:
                s = getString(R.string.part_detail_key_manager_code);
                break;
            case 3:
                s = getString(R.string.part_detail_key_manager_finger);
                break;
        }

        ((TextView)findViewById(R.id.title_center)).setText(s);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any OK result with data is handled as a detail
        // result.
        if(resultCode == Activity.RESULT_OK && data != null){
            ArrayList<PwdDetail> changedPwd = (ArrayList<PwdDetail>) data.getSerializableExtra("changedPwdDetailList");
            applyChangedPwdDetails(changedPwd);
            // Keeps the returned intent so later back presses and row taps carry the updated
            // rename list.
            setIntent(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_image:
                // Returns the current intent, which after a detail result is that result, so the
                // caller receives "changedPwdDetailList".
                this.setResult(Activity.RESULT_OK, getIntent());
                finish();
                break;
            case R.id.title_right_image:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_key_display);

        loadIntentData();

        initViews();
    }

    private static class PwdAdapter extends BaseAdapter{

        private LayoutInflater inflater;
        private int layoutId;
        private List<PwdDetail> pwdDetails;

        public PwdAdapter(Context context, int resId, List<PwdDetail> list){
            inflater = LayoutInflater.from(context);
            this.layoutId = resId;
            pwdDetails = list;
        }

        public void setData(List<PwdDetail> pwdDetails) {
            this.pwdDetails = pwdDetails;
        }

        @Override
        public int getCount() {
            return pwdDetails.size();
        }

        @Override
        public Object getItem(int arg0) {
            return pwdDetails.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            ViewHolder holder = null;
            if(arg1 == null){
                holder = new ViewHolder();
                arg1 = inflater.inflate(layoutId, null);
                arg1.setBackgroundResource(R.color.color_common_all_list_bg_n);
                holder.icon = (ImageView) arg1.findViewById(R.id.device_icon);
                holder.desc = (TextView) arg1.findViewById(R.id.device_item_desc);
                holder.arrow = (ImageView)arg1.findViewById(R.id.device_arrow);
                holder.line = arg1.findViewById(R.id.line);
                arg1.setTag(holder);
            } else {
                holder = (ViewHolder) arg1.getTag();
            }


            // Views are recycled, so both branches must set visibility. Example: with 3 rows only
            // row 2 hides its divider, and a view reused from that row gets its divider back at
            // another position.
            if(arg0 == getCount()-1){
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }

            holder.arrow.setBackgroundResource(R.drawable.devicemanager_arrow_select);
            holder.arrow.setContentDescription("Open");
            holder.icon.setVisibility(View.GONE);
            holder.desc.setText(pwdDetails.get(arg0).getPwdName());
            holder.desc.setTextColor(Color.WHITE);

            return arg1;
        }

    }

    static class ViewHolder{
        ImageView icon;
        TextView desc;
        ImageView arrow;
        View line;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Reuses this activity's own intent object, so the device, serial, type and register info
        // reach the detail screen unchanged.
        Intent intent = getIntent();
        intent.setClass(this, KeyDisplayDetailActivity.class);

        // The row position indexes pwdDetails directly; this lines up because the adapter shows
        // that same list in order.
        intent.putExtra("pwdDetail", pwdDetails.get(arg2));
        startActivityForResult(intent, 88);
    }
}
