/*
 * Lists the registered smart-lock keys of one type and lets the user pick one to rename.
 * loadIntentData keeps only the register entries whose emType equals the "pwdType" extra and turns
 * each into a PwdDetail. initViews binds that list to PwdDetailAdapter and applies any renames
 * already carried in the intent's "changedPwdDetailList". Tapping a row passes the same intent to
 * KeyDisplayDetailActivity. On success the returned intent replaces this one, so later launches
 * and the back result carry every rename collected so far.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.part;


import com.mm.android.devicemodule.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.lorvirio.db.Device;
import com.mm.logic.utility.BitMaskUtils;

import java.util.ArrayList;
import java.util.List;

public class KeyDisplayActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private NET_OUT_GET_SMART_LOCK_REGISTER_INFO mNetOutGetParam;
    private Device mLEDevice;
    private String mSelectPartSerial;
    private ImageView mImgBack, mImgRight;
    private ListView mListFile;
    private PwdDetailAdapter mAdapter;
    /**
     * Built once in loadIntentData and shared with the adapter; renames change entries in place
     * rather than rebuilding the list.
     */
    private List<PwdDetail> mPwdDetails;
    /**
     * Defaults to -1 when the extra is missing, which matches no entry and leaves the list empty.
     */
    private int mPwdType;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.device_module_alarm_key_display);
        // Must run before initViews, because the adapter is built from mPwdDetails.
        loadIntentData();
        initViews();
    }

    /**
     * Requires the "outGetParam" extra. Each entry's name and user id fields become text through
     * BitMaskUtils.toText.
     */
    @SuppressWarnings("unchecked")
    private void loadIntentData() {
        Intent intent = getIntent();
        if (null != intent) {
            mLEDevice=(Device)intent.getSerializableExtra("device");
            mSelectPartSerial = (String)intent.getSerializableExtra("partSN");
            mPwdType = intent.getIntExtra("pwdType", -1);
            mNetOutGetParam = (NET_OUT_GET_SMART_LOCK_REGISTER_INFO)intent.getSerializableExtra("outGetParam");
            mPwdDetails = new ArrayList<PwdDetail>();
            String szName, szID;
            for (int i = 0; i < mNetOutGetParam.stuRegisterInfo.length; ++i) {
                // For example, with pwdType 2 and entries of types [1, 2, 2], only the two type-2
                // entries become rows, in their original order.
                if (mNetOutGetParam.stuRegisterInfo[i].emType == mPwdType) {
                    szName = BitMaskUtils.toText(mNetOutGetParam.stuRegisterInfo[i].szName);
                    szID = BitMaskUtils.toText(mNetOutGetParam.stuRegisterInfo[i].szUserID);
                    LogHelper.i("nxw_lock_name", szName, null);
                    LogHelper.i("nxw_lock_id", szID, null);
                    mPwdDetails.add(new PwdDetail(szName, szID));
                }
            }
        }
    }

    /**
     * Needs mAdapter to exist, so it may only run after initViews has created it. A null list is
     * ignored and leaves the rows unchanged.
     */
    @SuppressWarnings("unchecked")
    private void applyChangedPwdDetails(ArrayList<PwdDetail> pwdDetails) {
        if (null != pwdDetails) {
            for (int i = 0; i < pwdDetails.size(); ++i) {
                for (int j = 0; j < mPwdDetails.size(); ++j) {
                    // Rows are matched by user id, not by position. Every row with that id is
                    // renamed, and because the changed list is walked in order, the last change
                    // wins: [{A,"7"},{B,"7"}] leaves id "7" named B.
                    if (pwdDetails.get(i).getIdName().equals(mPwdDetails.get(j).getIdName())) {
                        mPwdDetails.get(j).setPwdName(pwdDetails.get(i).getPwdName());
                    }
                }
            }
            mAdapter.setPwdDetails(mPwdDetails);
            mAdapter.notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            if (null != data) {
                applyChangedPwdDetails((ArrayList<PwdDetail>)data.getSerializableExtra("changedPwdDetailList"));
                // Keeps the returned intent, with its grown change list, as this screen's intent,
                // so the next row tap and the back result both carry it.
                setIntent(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("unchecked")
    private void initViews() {
        initTitleBar();

        mListFile = (ListView) findViewById(R.id.alarm_key_display_list);

        // The adapter holds the same list object that applyChangedPwdDetails edits.
        mAdapter = new PwdDetailAdapter(KeyDisplayActivity.this, R.layout.device_module_device_item, mPwdDetails);
        mListFile.setAdapter(mAdapter);
        mListFile.setOnItemClickListener(this);

        setTitleText();
        Intent intent = getIntent();
        if (null != intent) {
            // Replays renames made in earlier visits, passed in by KeyManagerActivity through the
            // reused intent.
            applyChangedPwdDetails((ArrayList<PwdDetail>)intent.getSerializableExtra("changedPwdDetailList"));
        }
    }

    private void initTitleBar(){
        mImgBack = (ImageView) findViewById(R.id.title_left_image);
        mImgBack.setBackgroundResource(R.drawable.title_manage_back_btn);

        mImgRight = (ImageView) findViewById(R.id.title_right_image);
        mImgBack.setOnClickListener(this);
        mImgRight.setVisibility(View.INVISIBLE);
    }

    private void setTitleText() {
        String text = "";
        switch(mPwdType) {
            // Type 1 selects the card title, 2 the code title and 3 the fingerprint title. Any
            // other value leaves the title empty.
            case 1:
                text = getString(R.string.part_detail_key_manager_card);
                break;
            case 2:
                text = getString(R.string.part_detail_key_manager_code);
                break;
            case 3:
                text = getString(R.string.part_detail_key_manager_finger);
                break;
        }
        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(text);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            // Returns the current intent so the caller can store the collected renames.
            setResult(Activity.RESULT_OK, getIntent());
            finish();
        }
    }

    static class ViewHolder {
        ImageView icon;
        TextView descText;
        ImageView arrow;
        View line;
    }

    /**
     * Shows only each entry's pwdName. Item ids are simply the row positions.
     */
    private static class PwdDetailAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int layoutResId;
        private List<PwdDetail> pwdDetails;

        public PwdDetailAdapter(Context ctx,
                                int layoutResId, List<PwdDetail> pwdDetails) {
            this.inflater = LayoutInflater.from(ctx);
            this.layoutResId = layoutResId;
            this.pwdDetails = pwdDetails;
        }

        public void setPwdDetails(List<PwdDetail> pwdDetails) {
            this.pwdDetails = pwdDetails;
        }

        @Override
        public int getCount() {
            return pwdDetails.size();
        }

        @Override
        public Object getItem(int position) {
            return pwdDetails.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (null == convertView) {
                holder = new ViewHolder();
                // A new row view is inflated only when no recycled view is offered. Its child
                // views are cached in a ViewHolder tag so later binds skip findViewById.
                convertView = inflater.inflate(layoutResId, null);
                convertView.setBackgroundResource(R.color.color_common_all_list_bg_n);
                holder.icon = (ImageView) convertView.findViewById(R.id.device_icon);
                holder.descText = (TextView) convertView.findViewById(R.id.device_item_desc);
                holder.arrow = (ImageView) convertView.findViewById(R.id.device_arrow);
                holder.line = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the last row hides its divider line. Both branches are needed because recycled
            // views keep their previous visibility.
            if (position == getCount() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }

            holder.arrow.setBackgroundResource(R.drawable.devicemanager_arrow_select);
            holder.icon.setVisibility(View.GONE);
            holder.descText.setText(pwdDetails.get(position).getPwdName());
            holder.descText.setTextColor(0xffffffff);

            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
            long arg3) {
        Intent intent = getIntent();
        // Reuses this screen's intent, so the device, part serial, pwdType and change list all
        // reach the detail screen, together with the tapped entry.
        intent.setClass(this, KeyDisplayDetailActivity.class);
        intent.putExtra("pwdDetail", mPwdDetails.get(position));
        startActivityForResult(intent, 88);
    }
}
