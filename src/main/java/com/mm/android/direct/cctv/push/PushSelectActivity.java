/*
 * Shows a list of push-subscription nodes passed in the intent and lets the user tick the
 * sub-items of each node, then returns the edited list to the caller. Tapping a node with id 15
 * opens another instance of this screen on its sub-nodes (request 148). Any other node opens
 * CommonSpinnerActivity in multi-select mode (request 118), and alarm-box nodes there hide
 * channels the device lacks. onActivityResult writes the returned choices back into
 * selectPushNode's children or into the id-15 node. The back key or the title back button sends
 * the whole list back under "data" with RESULT_OK.
 */
package com.mm.android.direct.cctv.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.commonSpinner.CommonSpinnerActivity;
import com.mm.android.direct.commonmodule.commonSpinner.CommonSpinnerItem;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

import java.util.ArrayList;

public class PushSelectActivity extends BaseActivity {

	/**
	 * Root data for this screen; onActivityResult edits these nodes in place, and finishWithResult
	 * returns this same list.
	 */
	private ArrayList<PushNode> pushNodes;
	/**
	 * The node last tapped. onActivityResult applies spinner results to its children, so it must
	 * be set before a request 118 result arrives.
	 */
	private PushNode selectPushNode;
	private PushNodeAdapter pushNodeAdapter;
	private String title;
	private ListView listView;
	/**
	 * Numbers of the alarm boxes the device has; when null, every alarm-box item is hidden.
	 */
	private ArrayList<Integer> alarmBoxChannels;
	private ArrayList<Integer> alarmBoxChannelCount;

	/**
	 * Packs the spinner items, selection mode, event id and title into the extras sent to
	 * CommonSpinnerActivity; isMutSelect true allows several choices.
	 */
	private Bundle popUpBundle(final ArrayList<CommonSpinnerItem> spinnerItems,final String title,final boolean isMutSelect,final int eventID){
		Bundle bundle = new Bundle();
		bundle.putSerializable("items",spinnerItems);
		bundle.putBoolean("isMutSelect", isMutSelect);//false：单选，true：多选
		bundle.putInt("eventId", eventID);
		bundle.putString("title", title);
		return bundle;
		
	}
	/**
	 * Builds one spinner item per child node in the same order, so a returned position maps
	 * straight back to pushNodes.get(position).
	 */
	private ArrayList<CommonSpinnerItem> initSpinnerData(final ArrayList<PushNode> pushNodes){
		 final ArrayList<CommonSpinnerItem> spinnerItems = new ArrayList<CommonSpinnerItem>();
		for (int i = 0; i < pushNodes.size(); i++) {
			CommonSpinnerItem item = new CommonSpinnerItem(pushNodes.get(i).getTitle(),pushNodes.get(i).getId());
			item.isChecked =  pushNodes.get(i).isChecked();
			spinnerItems.add(item);
		}
		return spinnerItems;
	}
	
	/**
	 * Must run before initList, because initTitleBar shows title and the adapter wraps pushNodes.
	 */
	private void initData() {
		title = this.getIntent().getStringExtra("title");
		pushNodes = (ArrayList<PushNode>)this.getIntent().getSerializableExtra("data");
		alarmBoxChannels = getIntent().getIntegerArrayListExtra("AlarmBoxChannels");
		alarmBoxChannelCount = getIntent().getIntegerArrayListExtra("AlarmBoxChannelCount");
	}
	
	private void initList(View rootView) {
		initTitleBar();
		listView = (ListView) rootView.findViewById(R.id.list);
		pushNodeAdapter = new PushNodeAdapter(this, pushNodes);
		listView.setAdapter(pushNodeAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectPushNode =  pushNodes.get(position);
				// A node with id 15 holds nested nodes rather than plain choices, so it opens this
				// screen again on those children with eventId 0.
				if(selectPushNode.getId() == 15) {
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", selectPushNode.getPushItems());
					bundle.putInt("eventId", 0);
					bundle.putString("title", selectPushNode.getTitle());
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(PushSelectActivity.this, PushSelectActivity.class);
				    startActivityForResult(intent,148);
				}
				else {
					if("AlarmBoxAlarm".equals(selectPushNode.getType())){
						ArrayList<CommonSpinnerItem> alarmBoxItems = initDataForAlarmBox(selectPushNode.getPushItems());
						startSpinnerActivity(alarmBoxItems, true, selectPushNode.getTitle(), 0);
					}else{
						ArrayList<CommonSpinnerItem> spinnerItems = initSpinnerData(selectPushNode.getPushItems());
						startSpinnerActivity(spinnerItems, true, selectPushNode.getTitle(), 0);
					}
				}
				
			}
		});
	}

	private void applyCheckedIds(ArrayList<PushNode> pushNodes,
			ArrayList<Integer> item_selected_ids) {
		// Clearing every check first makes the result exact, so items missing from
		// item_selected_ids end up unchecked. Each id is used as a list position and must be a
		// valid index, e.g. ids [0, 2] check the first and third children.
		for (PushNode pushNode : pushNodes) {
			pushNode.setChecked(false);
		}
		for (Integer position : item_selected_ids) {
			pushNodes.get(position).setChecked(true);
		}
		pushNodeAdapter.notifyDataSetChanged();
	}

	private void startSpinnerActivity(ArrayList<CommonSpinnerItem> spinnerItems,boolean boolIso,String title,int eventID) {
		Intent intent = new Intent();
		Bundle bundle = popUpBundle(spinnerItems,title, boolIso,eventID);
		bundle.putInt("from", 0);
		intent.putExtras(bundle);
		intent.setClass(PushSelectActivity.this, CommonSpinnerActivity.class);
	    startActivityForResult(intent,118);
	}

	
	private ArrayList<CommonSpinnerItem> initDataForAlarmBox(
			ArrayList<PushNode> pushNodes) {
		ArrayList<CommonSpinnerItem> spinnerItems = new ArrayList<CommonSpinnerItem>();
		// Every child yields one item so that spinner positions match child indices; children
		// whose num is not a present channel stay in the list with isVisible false.
		for(PushNode pushNode : pushNodes){
			//如果设备没有该号码的报警盒,则Spinner的item不显示
			if(alarmBoxChannels == null || !alarmBoxChannels.contains(pushNode.getNum())){
				CommonSpinnerItem item = new CommonSpinnerItem(pushNode.getTitle(),pushNode.getId());
				item.isChecked =  pushNode.isChecked();
				item.isVisible = false;
				spinnerItems.add(item);
				continue;
			}
			// Visible items are renamed to the alarm box string plus num+1, e.g. num 0 shows as
			// box 1; the title is stored on the node, so it also goes back to the caller.
			pushNode.setTitle(getResources().getString(R.string.fun_alarm_box) + (pushNode.getNum()+1));
			CommonSpinnerItem item = new CommonSpinnerItem(pushNode.getTitle(),pushNode.getId());
			item.isChecked =  pushNode.isChecked();
			spinnerItems.add(item);
		}
		return spinnerItems;
	}
	
	private void initTitleBar() {
		View titleView = findViewById(R.id.title_layout);
        ((TextView)titleView.findViewById(R.id.title_center)).setText(title);

        ImageView title_left_image = ((ImageView)titleView.findViewById(R.id.title_left_image));
        title_left_image.setBackgroundResource(R.drawable.title_back_btn_s);

        title_left_image.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
            	finishWithResult(Activity.RESULT_OK);
            }
        });
	}

	/**
	 * The result carries the full pushNodes list under "data", which a parent instance reads in
	 * its request 148 branch.
	 */
	private void finishWithResult(int resultCode) {
		Intent i  = new Intent();
        Bundle b = new Bundle();
        b.putSerializable("data", pushNodes);
        i.putExtras(b);
        this.setResult(resultCode, i);
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode== 118&&resultCode==Activity.RESULT_OK){
			ArrayList<Integer> item_selected_ids = data.getIntegerArrayListExtra("item_selected_ids");
			// For FaceOverHeating, checkedIDs holds the positions checked before this selection.
			// The prompt appears once if any newly selected position was not already checked,
			// which includes the case where nothing was checked before.
			if("FaceOverHeating".equals(selectPushNode.getType())){
				ArrayList<Integer> checkedIDs = new ArrayList<Integer>();
				for(int i = 0; i< selectPushNode.getPushItems().size(); i++){
					if(selectPushNode.getPushItems().get(i).isChecked()) {
						checkedIDs.add(i);
					}
				}
				if(item_selected_ids.size() > 0 && checkedIDs.size() == 0){
					showAlertDialogById(R.string.push_subscribe_face_fever_prompt, R.string.common_confirm);
				}else{
					for(int i=0;i<item_selected_ids.size();i++){
						if(!checkedIDs.contains(item_selected_ids.get(i))){
							showAlertDialogById(R.string.push_subscribe_face_fever_prompt, R.string.common_confirm);
							break;
						}
					}
				}
			}
			// Checks are applied whether or not the prompt was shown.
			applyCheckedIds(selectPushNode.getPushItems(), item_selected_ids);
		}else if(requestCode== 148&&resultCode==Activity.RESULT_OK){
			ArrayList<PushNode> selectedPushNode = (ArrayList<PushNode>)data.getSerializableExtra("data");
			// Replaces the children of every id-15 node with the list the nested screen returned.
			for (PushNode pushNode : pushNodes) {
				if(pushNode.getId() == 15) {
					pushNode.setPushItems(selectedPushNode);
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState!=null){
			pushNodeAdapter = new PushNodeAdapter(savedInstanceState, this);
		}
		setContentView(R.layout.common_list);
		initData();
		initList(CommonUtils3.getContentView(this));
		if(savedInstanceState!=null){
			// Restores the tapped node from its saved index; -1 or an index outside the list
			// leaves selectPushNode null.
			int selectIndex = savedInstanceState.getInt("selectPushNodeIndex", -1);
			if(selectIndex >= 0 && selectIndex < pushNodes.size()){
				selectPushNode = pushNodes.get(selectIndex);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back is handled here so that leaving the screen still returns the edited list with
    	// RESULT_OK instead of the default cancelled result.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		finishWithResult(Activity.RESULT_OK);
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		hideKeyboard();
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(selectPushNode != null && pushNodes != null){
			// Saved as an index because the bundle keeps only the position, not the node; onCreate
			// maps it back after initData reloads the list from the intent.
			outState.putInt("selectPushNodeIndex", pushNodes.indexOf(selectPushNode));
		}
	}
	
}
