/*
 * Renders a tree of devices and channels as a flat list and lets the user tick rows to add them as
 * favorites, with the ticked channels capped at 256. bindView draws each row from its expand and
 * favorite state and stores a tag of 1, 2 or 3 on the check icon. A click reads that tag and calls
 * setSelected, which updates the shared selectedElements and selectedCameras lists, redraws, and
 * then notifies the ChangeListener. allElements is the full tree and is searched for children,
 * while findById searches only the rows the adapter currently holds.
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

import java.util.ArrayList;
import java.util.List;

public class CameraListAdapter extends SimpleListAdapter<ListElement> {

    /**
     * Icon resource ids that bindView chooses from: the first three mark a parentless row as
     * expanded or collapsed, or mark a channel row, and the last three are the check icon for
     * favorite, selected and unselected rows.
     */
    private int expandedIcon = R.drawable.cameralist_downopen_select;
    private int collapsedIcon = R.drawable.cameralist_rightopen_select;
    private int channelIcon = R.drawable.common_list_channel_n;
    private int checkedIcon = R.drawable.common_body_check_h;
    private int partialCheckedIcon = R.drawable.common_body_check_h;
    private int uncheckedIcon = R.drawable.common_body_check_n;
    protected Context context;

    /**
     * Rows drawn as ticked; a row whose isMhasChild() is true is added here when it is ticked
     * itself or when all of its children become ticked.
     */
    private ArrayList<ListElement> selectedElements = new ArrayList<ListElement>();
    private List<ListElement> allElements = new ArrayList<ListElement>();
    private ChangeListener listener;
    /**
     * The list measured against the 256 cap; ticking a row with children adds its children here,
     * and ticking a row without children adds that row.
     */
    private ArrayList<ListElement> selectedCameras = new ArrayList<ListElement>();


    /**
     * elements is kept by reference as allElements, so later changes the caller makes to that list
     * are seen by setSelected and isGroupFullySelected.
     */
    public CameraListAdapter(Context context, int itemViewRes,
                             List<ListElement> elements, ChangeListener listener) {
        super(context, itemViewRes);
        this.context = context;
        this.allElements = elements;
        this.listener = listener;
    }

    public interface ChangeListener {
        void onChanged();
    }

    /**
     * Linear search over the adapter's current items, not allElements; a null result makes
     * setSelected skip its parent handling.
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
     * Applies one tick or untick from the check icon. For a row with isMhasChild() true, ticking
     * adds all of its children that are not favorites and not yet selected as one batch, or
     * refuses the whole batch. For other rows, the parent is ticked once every sibling is ticked,
     * and unticking a row unticks its parent.
     */
    private void setSelected(boolean checked, final ListElement ele) {
        boolean isChild = ele.isMhasChild();
        ArrayList<ListElement> unselected = new ArrayList<ListElement>();
        if (isChild) {
            if (checked) {
                for (ListElement element : allElements) {
                    // Favorites are skipped because their icon click does nothing, and already
                    // selected rows are skipped so that the batch size and the addAll calls count
                    // no duplicates.
                    if (ele.getId() == element.getParent() && element.getIsFavorite() == 0 && !selectedElements.contains(element)) {
                        unselected.add(element);
                    }
                }
                // Example: with 250 cameras selected, a group with 7 new children gives 257, which
                // is over the cap, so nothing is added and only the toast shows; with 6 new
                // children the total is exactly 256 and passes.
                if ((unselected.size() + selectedCameras.size()) > 256) {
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
            // The parent is looked up among the displayed items; if it is missing, only the common
            // tail below adds or removes ele.
            ListElement parent = findById(ele.getParent());
            if (parent != null) {
                if (checked) {
                    selectedElements.add(ele);
                    // ele was added just above, so isGroupFullySelected counts it; the parent also
                    // goes into unselected so that the cap check below can take it back out.
                    if (isGroupFullySelected(parent) && !selectedElements.contains(parent)) {
                        unselected.add(parent);
                        selectedElements.addAll(unselected);
                    }
                } else {
                    // Unticking any child drops the parent's ticked state, because the group is no
                    // longer fully selected.
                    selectedElements.remove(parent);
                    selectedCameras.remove(parent);
                }
            }
        }
        if (checked) {
            if (isChild) {
                if ((selectedCameras.size()) > 256) {
                    Toast.makeText(context, context.getString(R.string.fav_save_max_camera), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                // For a single row the test is >= because ele has not been counted yet: at 255 it
                // passes and becomes 256, while at 256 it removes ele and any parent added above,
                // then returns.
                if ((selectedCameras.size()) >= 256) {
                    selectedElements.remove(ele);
                    selectedElements.removeAll(unselected);
                    Toast.makeText(context, context.getString(R.string.fav_save_max_camera), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // ele may already be in the list from the parent handling above, so this check keeps
            // out a duplicate entry.
            if (!selectedElements.contains(ele)) {
                selectedElements.add(ele);
            }
            // Only rows without children count against the cap themselves; a ticked group is
            // counted through the children added above.
            if (!isChild) {
                selectedCameras.add(ele);
            }
        } else {
            selectedElements.remove(ele);
            selectedCameras.remove(ele);
        }
        // Redraws every row, because one tick can change the icons of the parent and siblings, and
        // then calls the listener, which may be null.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onChanged();
        }
    }

    /**
     * Counts the ticked children of parent that have no children of their own and compares that
     * count with the number needed. Children whose previewNum is -1 are counted into temp; if any
     * child has a different previewNum, one tick more than temp is needed. Example: three
     * children, one with previewNum 0, give temp 2, so all three must be ticked.
     */
    private boolean isGroupFullySelected(ListElement parent) {
        boolean goup = true;
        int temp = 0;
        int selected = 0;
        boolean is4360 = false;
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
        if (is4360) {
            if (selected < temp + 1) goup = false;
        } else {
            if (selected < temp) goup = false;
        }
        return goup;
    }

    /**
     * Returns the adapter's own list, not a copy, so a caller that changes it also changes what
     * bindView draws.
     */
    public ArrayList<ListElement> getSelectedElements() {
        return this.selectedElements;
    }

    /**
     * Every field is read from getItem(position), not from the item argument.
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

        // A row without a parent shows the arrow for its expand state, plus the account icon when
        // its parent id is -5; a row with a parent shows the channel icon.
        if (!fileItem.isMhasParent()) {
            if (fileItem.isExpanded()) {
                magin.setBackgroundResource(expandedIcon);
            } else {
                magin.setBackgroundResource(collapsedIcon);
            }
            if (fileItem.getParent() == -5) {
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
        // The -4 row is drawn as a header with no arrow, no check icon and no item padding; its
        // original padding is saved once in the R.id.root tag so that a recycled view can get it
        // back.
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
            // A view last used for the header gets its saved padding back, while views never used
            // for it keep their own padding.
            int[] itemPadding = (int[]) viewHolder.getItemView().getTag(R.id.root);
            if (itemPadding != null) {
                viewHolder.getItemView().setPadding(itemPadding[0], itemPadding[1], itemPadding[2], itemPadding[3]);
            }
            root.setBackgroundResource(R.drawable.table_single_item);
        }

        // The tag records which of the three states the icon shows, and the click handler reads
        // the tag rather than the item, so it acts on what was drawn.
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
                // Tag 1 (already a favorite) does nothing, 2 unticks and 3 ticks; fileItem is
                // captured on each bind, so a recycled view acts on the row it last showed.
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

}
