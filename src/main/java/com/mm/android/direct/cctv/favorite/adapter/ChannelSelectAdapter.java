/*
 * Shows a tree of devices and channels and lets the user tick channels to add to an existing
 * ChannelGroup. Every cap check adds the group's current channel map size to the count, so the
 * group and the new picks together stay within 256. bindView draws each row and sets a tag of 1, 2
 * or 3 on the check icon. A click goes through setSelected, which updates selectedElements and
 * selectedCameras, redraws, and calls the ChangeListener. getTotalChannelCount and
 * getSelectedCount give the caller the resulting counts.
 */
package com.mm.android.direct.cctv.favorite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.ListElement;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.base.adapter.ViewHolder;
import com.lorvirio.db.ChannelGroup;

import java.util.ArrayList;
import java.util.List;

public class ChannelSelectAdapter extends SimpleListAdapter<ListElement> {
	

	private int expandedIcon = R.drawable.cameralist_downopen_select;
	private int collapsedIcon = R.drawable.cameralist_rightopen_select;
	private int channelIcon = R.drawable.common_list_channel_n;
	private int checkedIcon = R.drawable.common_body_check_h;
	private int partialCheckedIcon = R.drawable.common_body_check_h;
	private int uncheckedIcon = R.drawable.common_body_check_n;
	protected Context context;
	
	private ArrayList<ListElement> selectedElements = new ArrayList<ListElement>();
	private List<ListElement> allElements = new ArrayList<ListElement>();
	private ChangeListener listener;
	private ArrayList<ListElement> selectedCameras = new ArrayList<ListElement>();
	/**
	 * The group being added to; only the size of its channel map is read, so it must be non-null
	 * before any tick or count call.
	 */
	private ChannelGroup deviceGroup;
	
	
	/**
	 * elements is kept by reference as allElements and is used for child lookups.
	 */
	public ChannelSelectAdapter(Context context, int itemViewRes,
			List<ListElement> elements, ChannelGroup deviceGroup, ChangeListener listener) {
		super(context, itemViewRes);
		this.context = context;
		this.allElements = elements;
		this.deviceGroup = deviceGroup;
		this.listener = listener;
	}

	public interface ChangeListener {
		void onChanged();
	}

	/**
	 * Searches only the current items, not allElements; null makes setSelected skip its parent
	 * handling.
	 */
	private ListElement findById(int id) {
		for (ListElement element : getItems()) {
			if (element.getId() == id) {
				return element;
			}
		}
		return null;
     }
	
	/**
	 * Applies one tick or untick. A row with isMhasChild() true adds or removes its children that
	 * are not favorites as one batch. Any other row ticks its parent when all siblings are ticked,
	 * and unticks the parent when the row itself is unticked.
	 */
	private void setSelected(boolean checked, final ListElement ele) {
		boolean isChild = ele.isMhasChild();
		ArrayList<ListElement> unselected = new ArrayList<ListElement>();
		if (isChild) {
			if (checked) {
				for (ListElement element : allElements) {
					if (ele.getId() == element.getParent() && element.getIsFavorite() == 0 && !selectedElements.contains(element)) {
						unselected.add(element);
					}
				}
				// Example: the group already holds 200 channels and 50 are selected; ticking a
				// device with 7 new children gives 257, which is over 256, so nothing is added.
				if ((unselected.size() + deviceGroup.getChannelMap().size() + selectedCameras.size()) > 256) {
					Toast.makeText(context, context.getString(R.string.fav_save_max_camera), Toast.LENGTH_SHORT).show();
					return;
				}
				selectedElements.addAll(unselected);
				selectedCameras.addAll(unselected);
			} else {
				for (ListElement element : allElements) {
					if (ele.getId() == element.getParent() && element.getIsFavorite() == 0) {
						selectedElements.remove(element);
						selectedCameras.remove(element);
					}
				}
			}
		} else {
			ListElement parent = findById(ele.getParent());
			if (parent != null) {
				if (checked) {
					selectedElements.add(ele);
					// ele was added just above, so the full-group test counts it; the parent goes
					// into unselected so the cap check can undo it.
					if (isGroupFullySelected(parent) && !selectedElements.contains(parent)) {
						unselected.add(parent);
						selectedElements.addAll(unselected);
					}
				} else {
					selectedElements.remove(parent);
					selectedCameras.remove(parent);
				}
			}
		}
		if(checked) {
			 if(isChild) {
				// Here the children are already in selectedCameras, so > lets the total reach
				// exactly 256.
				if((selectedCameras.size() + deviceGroup.getChannelMap().size()) > 256 ) {
					Toast.makeText(context, context.getString(R.string.fav_save_max_camera), Toast.LENGTH_SHORT).show();
					return;
                } 
			 } else {
				 // ele is not counted yet, so >= leaves room for it: 200 in the group plus 55
				 // selected passes and reaches 256, while 56 selected removes ele and any parent
				 // added above.
				 if((selectedCameras.size() + deviceGroup.getChannelMap().size()) >= 256 ) {
					 selectedElements.remove(ele);
					 selectedElements.removeAll(unselected);
					 Toast.makeText(context, context.getString(R.string.fav_save_max_camera), Toast.LENGTH_SHORT).show();
					 return;
				 }
			 }
			// ele may already be present from the parent handling above, so this check keeps out a
			// duplicate.
			if(!selectedElements.contains(ele)) {
				selectedElements.add(ele);
			}
			if (!isChild) {
				selectedCameras.add(ele);
			}
		} else {
			selectedElements.remove(ele);
			selectedCameras.remove(ele);
		}
		// Redraws all rows, because a tick can change the parent's icon, and then calls the
		// listener only if one was given.
		notifyDataSetChanged();
		if (listener != null) {
			listener.onChanged();
		}
	}

	/**
	 * Ticked children without children of their own are compared with temp, which counts those
	 * whose previewNum is -1; if any child has a different previewNum, one extra tick is needed.
	 * Example: four children, one with previewNum 0, require all four.
	 */
	private boolean isGroupFullySelected(ListElement parent) {
		boolean goup = true;
		int temp = 0;
		int selected = 0;
		boolean is4360=false;
		for (ListElement element : allElements) {
			if (element.getParent() == parent.getId() && !element.isMhasChild()) {
				if (this.selectedElements.contains(element)) {
					selected++;
				}
				if(element.previewNum != -1) {
					is4360 = true;
				} else {
					temp++;
				}
			} 
		}
		if(is4360) {
			if(selected < temp + 1 ) goup = false;
		} else {
			if(selected < temp) goup = false;
		}
		return goup;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<ListElement> getSelectedElements() {
		return this.selectedElements;
	}


	/**
	 * Every field is read from getItem(position); the -4 row is drawn as a header, and its
	 * original padding is saved in the R.id.root tag so that recycled views can restore it.
	 */
	@Override
	public void bindView(ViewHolder viewHolder, final ListElement item, int position, ViewGroup viewGroup) {
		ImageView magin = viewHolder.findView(R.id.device_magin);
		ImageView camera_icon = viewHolder.findView(R.id.device_icon);
		TextView device_item_desc = viewHolder.findView(R.id.device_item_desc);
		final ImageView device_alarm = viewHolder.findView(R.id.device_arrow);
		View root = viewHolder.findView(R.id.root);
		viewHolder.findView(R.id.line);

		magin.setVisibility(View.VISIBLE);
		final ListElement fileItem = getItem(position);
		
		if(!fileItem.isMhasParent()) {
			if(fileItem.isExpanded()) {
				magin.setBackgroundResource(expandedIcon); 
			} else {
				magin.setBackgroundResource(collapsedIcon);
			}
			if(fileItem.getParent() == -5) {
				camera_icon.setVisibility(View.VISIBLE);
				camera_icon.setBackgroundResource(R.drawable.common_body_list_account_n);
			} else {
				camera_icon.setVisibility(View.GONE);
			}
		} else {
			magin.setBackgroundResource(channelIcon);
			camera_icon.setVisibility(View.GONE);
		}
		device_item_desc.setText(fileItem.getName());
		
		int deviceItemLeftPadding = this.context.getResources().getDimensionPixelOffset(R.dimen.device_item_left_padding);
		if (fileItem.getId() == -4) {
			magin.setVisibility(View.GONE);
			device_item_desc.setTextColor(this.context.getResources().getColorStateList(R.color.color_common_main_text));
			device_item_desc.setTextSize(14);
			device_item_desc.setPadding(deviceItemLeftPadding / 2, 0, 0, 0);
			device_alarm.setVisibility(View.GONE);
			View headerView = viewHolder.getItemView();
			if (headerView.getTag(R.id.root) == null) {
				headerView.setTag(R.id.root, new int[]{headerView.getPaddingLeft(), headerView.getPaddingTop(),
						headerView.getPaddingRight(), headerView.getPaddingBottom()});
			}
			viewHolder.getItemView().setPadding(0,0,0,0);
		} else {
			device_item_desc.setPadding(0, 0, 0, 0);
			device_item_desc.setTextSize(18);
			device_alarm.setVisibility(View.VISIBLE);
			int[] itemPadding = (int[]) viewHolder.getItemView().getTag(R.id.root);
			if (itemPadding != null) {
				viewHolder.getItemView().setPadding(itemPadding[0], itemPadding[1], itemPadding[2], itemPadding[3]);
			}
			root.setBackgroundResource(R.drawable.table_single_item);
		}
		
		// Tag 1 marks a favorite, 2 a selected row and 3 an unselected row; the click handler acts
		// on the tag, not on the item.
		if (fileItem.getIsFavorite() == 1) {
			device_alarm.setBackgroundResource(checkedIcon);
			device_alarm.setTag(1);
		} else if (this.selectedElements.contains(fileItem)) {
			device_alarm.setBackgroundResource(partialCheckedIcon);
			device_alarm.setTag(2);
		} else {
			device_alarm.setBackgroundResource(uncheckedIcon);
			device_alarm.setTag(3);
		}
		
		device_alarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// fileItem is captured on each bind, so the click acts on the row this view last
				// showed; tag 1 does nothing.
				int bValue = (Integer) v.getTag();
				switch (bValue) {
				case 1:
					break;
				case 2:
					setSelected(false, fileItem);
					break;
				case 3:
					setSelected(true, fileItem);
					break;
				default:
					break;
				}
			}
		});
	}

	// 分组已有通道数加上已选中的通道数
	public int getTotalChannelCount() {
		// Only rows with isMhasChild() false are counted, so ticked device rows do not inflate the
		// total; example: 3 ticked channels plus their ticked device row, added to a group of 10,
		// gives 13.
		int count = 0;
		for (int index = 0; index < this.selectedElements.size(); index++) {
			if (!this.selectedElements.get(index).isMhasChild()) {
				count++;
			}
		}
		return deviceGroup.getChannelMap().size() + count;
	}


	/** Number of channels chosen in this tree (group rows not counted). */
	public int getSelectedCount() {
		return selectedCameras.size();
	}
}
