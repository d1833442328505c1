/*
 * Shows a list of options for single or multiple choice and returns the indexes of the checked
 * options together with the caller's eventId. Options arrive either as serialized
 * CommonSpinnerItem objects, whose own checked flags give the starting selection, or as a list of
 * titles plus a list of selected indexes. Every click handler updates the items' checked flags and
 * the selectedIds list together, and finishWithResult packs selectedIds into the result. When the
 * "from" extra is 0, a select-all button in the title bar checks or unchecks all visible items,
 * and each item click updates that button's state.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;


import com.mm.android.devicemodule.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.entity.CommonSpinnerItem;
import com.mm.android.devicemodule.devicemanager_phone.adapter.SpinnerAdapter;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.ScreenUtils;

import java.util.ArrayList;

public class CommonSpinnerActivity extends BaseActivity
{
    private String title;

    private boolean multiSelect;

    /**
     * Positions of checked items in items order; this list is the payload of every result.
     */
    private ArrayList<Integer> selectedIds;

    private ArrayList<CommonSpinnerItem> items;

    private ListView listView;

    private SpinnerAdapter adapter;
    
    /**
     * Only the value 0 is acted on, turning on the select-all button; the field stays -1 when the
     * extra is absent.
     */
    private int from = -1;
    
    /**
     * Read from the intent and echoed back unchanged, so the caller can match the result to its
     * request.
     */
    private int eventId;

    private void finishWithResult(int resultCode)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The result carries both keys whatever the result code, RESULT_CANCELED included.
        bundle.putIntegerArrayList("item_selected_ids", selectedIds);
        bundle.putInt("eventId", eventId);
        intent.putExtras(bundle);
        setResult(resultCode, intent);
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            // readIntentData checks whether this adapter was restored from the state written by
            // onSaveInstanceState, so restored check marks take precedence over the intent's
            // starting selection.
            adapter = new SpinnerAdapter(savedInstanceState, this);
        }
        setContentView(R.layout.device_module_common_list);
        readIntentData();
        initListView();
    }

    private void readIntentData()
    {
        items = (ArrayList<CommonSpinnerItem>) getIntent().getSerializableExtra("items");
        	title = getIntent().getStringExtra("title");
        multiSelect = getIntent().getBooleanExtra("isMutSelect", false);
        eventId = getIntent().getIntExtra("eventId", 0);
        if(getIntent().hasExtra("from")){
        	from = getIntent().getIntExtra("from", -1);
        }
        // Serialized items carry their own checked flags, so the selection is derived from them
        // rather than read from the intent.
        if (items != null&&items.size()>0)
        {
        	selectedIds = getCheckedIndexes();
        	
        }else{
        	   // Fallback form: each title becomes an item whose id is its position, checked when
        	   // that position is in item_selected_ids, so titles [A, B, C] with ids [2] checks
        	   // only C.
        	   selectedIds = getIntent().getIntegerArrayListExtra("item_selected_ids");
        	   ArrayList<String> titles = getIntent().getStringArrayListExtra("item_titles");
               items = new ArrayList<CommonSpinnerItem>();
               for (int i = 0; i < titles.size(); i++)
               {
                   CommonSpinnerItem item = new CommonSpinnerItem(titles.get(i), i);
                   items.add(item);
                   if (selectedIds.contains(i))
                   {
                       item.isChecked = true;
                   }
               }
        }
     
     
        if (adapter == null)
        {
            adapter = new SpinnerAdapter(items, multiSelect, this);
        }
        else
        {
            // After a restore, items is rebuilt from the adapter's contents and selectedIds
            // recomputed, replacing what was just read from the intent.
            items = new ArrayList<CommonSpinnerItem>();
            for (int i = 0; i < adapter.getCount(); i++)
            {
                items.add((CommonSpinnerItem) adapter.getItem(i));
            }
            selectedIds = getCheckedIndexes();
        }
    }

    private void initListView()
    {
        initTitleBar();
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (multiSelect)
                {
                    CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(position);

                    if (item.isChecked)
                    {
                        item.isChecked = false;
                        // The Integer cast makes remove delete the element equal to position
                        // instead of the element at that index.
                        selectedIds.remove((Integer) position);
                    }
                    else
                    {
                        item.isChecked = true;
                        selectedIds.add(position);
                    }

                    adapter.notifyDataSetChanged();
                }
                else
                {
                    // Single choice unchecks every other item so only the tapped one stays
                    // checked, then returns [position] with RESULT_OK at once.
                    int count = adapter.getCount();

                    for (int i = 0; i < count; i++)
                    {
                        CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
                        
                        if (i == position)
                        {
                            item.isChecked = true;
                        }
                        else
                        {
                            item.isChecked = false;
                        }
                    }

                    selectedIds.clear();
                    selectedIds.add(position);

                    finishWithResult(RESULT_OK);
                }
                // Keeps the select-all button in step after an item is toggled.
                if(from == 0){
                	 updateSelectAllState();
                }
            }
        });
    }

	/**
	 * Hidden items are skipped, so the state counts as all selected when every visible item is
	 * checked, for example 5 items with one hidden and the other 4 checked.
	 */
	private void updateSelectAllState() {
		boolean isSelectAll = true;
		for(int i = 0;i<adapter.getCount();i++){
			CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
			if(item.isChecked || !item.isVisible){
				continue;
			}else{
				isSelectAll = false;
				break;
			}
		}
		// The selected state decides what the next tap on the button does, and the content
		// description names that next action.
		selectAllButton.setSelected(isSelectAll);
		if(isSelectAll){
			selectAllButton.setBackgroundResource(R.drawable.common_nav_selectall_n);
			selectAllButton.setContentDescription(getString(R.string.device_module_unselect_all));
		}else{
			selectAllButton.setBackgroundResource(R.drawable.common_nav_cancelall_n);
			selectAllButton.setContentDescription(getString(R.string.device_module_select_all));
		}
	}

    private ImageView selectAllButton;

    private void initTitleBar()
    {
        View titleView = findViewById(R.id.title_layout);
        ((TextView) titleView.findViewById(R.id.title_center)).setText(title);
        ImageView leftImage = ((ImageView) titleView.findViewById(R.id.title_left_image));
        leftImage.setBackgroundResource(R.drawable.title_back_btn_s);
        leftImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // In multi-select, leaving counts as confirming the toggled selection; in
                // single-select, leaving without tapping an item cancels.
                if (multiSelect)
                {
                    finishWithResult(RESULT_OK);
                }
                else
                {
                    finishWithResult(RESULT_CANCELED);
                }
            }
        });
       if(from == 0){
    	   selectAllButton = (ImageView) titleView.findViewById(R.id.title_right_image);
           selectAllButton.setBackgroundResource(R.drawable.common_nav_cancelall_n);
           // Only visible items are counted, so hidden ones do not stop the button from starting
           // selected: 6 items with 2 hidden and 4 selected ids start it selected.
           int realitemcount=0;
           for(CommonSpinnerItem item :items){
        	   realitemcount = item.isVisible?realitemcount+1:realitemcount;
           }
           if(selectedIds.size() == realitemcount){//当选中项数与总数相等时，全选按钮选中
        	   selectAllButton.setSelected(true);
               selectAllButton.setBackgroundResource(R.drawable.common_nav_selectall_n);
               selectAllButton.setContentDescription(getString(R.string.device_module_unselect_all));
           }else{
        	   selectAllButton.setSelected(false);
        	   selectAllButton.setBackgroundResource(R.drawable.common_nav_cancelall_n);
        	   selectAllButton.setContentDescription(getString(R.string.device_module_select_all));
           }
           RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selectAllButton.getLayoutParams();
           // Right inset of 8 dp, converted to pixels for this screen.
           layoutParams.rightMargin = ScreenUtils.dp2px(this, 8);
           selectAllButton.setLayoutParams(layoutParams);
           selectAllButton.setOnClickListener(new View.OnClickListener()
           {
               @Override
               public void onClick(View v)
               {
                   // selectedIds is emptied first and refilled only in the select branch, so after
                   // unselecting all it is empty.
                   selectedIds.clear();
                   if (selectAllButton.isSelected())
                   {
                       for (int i = 0; i < adapter.getCount(); i++)
                       {
                           CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
                           if(item.isVisible){
                        	   item.isChecked = false;
                        	   selectedIds.remove((Integer) i);
                           }
                       }
                       adapter.notifyDataSetChanged();
                       selectAllButton.setBackgroundResource(R.drawable.common_nav_cancelall_n);
                       selectAllButton.setContentDescription(getString(R.string.device_module_select_all));
                   }
                   else
                   {
                       // Checks every visible item and adds its position, which leaves hidden
                       // items out of the result.
                       for (int i = 0; i < adapter.getCount(); i++)
                       {
                           CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
                    	   if(item.isVisible){
                    		   item.isChecked = true;
                    		   selectedIds.add(i);
                    	   }
                       }
                       adapter.notifyDataSetChanged();
                       selectAllButton.setBackgroundResource(R.drawable.common_nav_selectall_n);
                       selectAllButton.setContentDescription(getString(R.string.device_module_unselect_all));
                   }
                   // Flipped last because both branches above test the state from before the tap.
                   selectAllButton.setSelected(!selectAllButton.isSelected());
               }
           });
           selectAllButton.setVisibility(View.VISIBLE);
       }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // Same outcome as the title bar's back button; returning true stops the superclass
                // from also handling the key.
                if (multiSelect)
                {
                    finishWithResult(RESULT_OK);
                }
                else
                {
                    finishWithResult(RESULT_CANCELED);
                }

                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public ArrayList<Integer> getCheckedIndexes()
    {
        // The local list shadows the field, so callers assign the returned list themselves.
        ArrayList<Integer> selectedIds = new ArrayList<Integer>();

        for (int i = 0; i < items.size(); i++)
        {
            CommonSpinnerItem temp = items.get(i);

            if (temp.isChecked)
            {
                selectedIds.add(i);
            }
        }

        return selectedIds;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the adapter's state so onCreate can rebuild it through the SpinnerAdapter(Bundle,
        // ...) constructor.
        adapter.saveState(outState);
    }
}
