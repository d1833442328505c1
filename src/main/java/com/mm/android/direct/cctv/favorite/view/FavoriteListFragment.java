/*
 * Lists the user's favorite channel groups. A tap opens the group's channel screen, the title add
 * icon or the add tag starts the new-group flow, and a long press shows a bottom popup to rename
 * or delete that group. The presenter loads groups in initEvents and returns them through
 * showGroups, which stores the list in groups and builds the adapter on first use. Results with
 * request codes 1, 5 and 6 trigger refreshGroups, which refills groups from the presenter, while
 * the popup's delete reads GroupDao directly. Each refresh path swaps the list for no_group_layout
 * when no groups remain.
 */
package com.mm.android.direct.cctv.favorite.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvirio.db.ChannelGroup;
import com.lorvirio.db.GroupDao;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.favorite.adapter.DeviceGroupAdapter;
import com.mm.android.direct.cctv.favorite.contract.FavoriteListContract;
import com.mm.android.direct.cctv.favorite.presenter.FavoriteListPresenter;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.session.ProviderLocator;

import java.util.List;

public class FavoriteListFragment<T extends FavoriteListContract.Presenter> extends BaseMvpFragment
        implements View.OnClickListener, FavoriteListContract.FavoriteListView {

    /**
     * Built once in initViews and reused for every long press; its buttons act on whatever
     * selectedGroup holds at that moment.
     */
    private PopupWindow popupWindow;

    /**
     * Set by the long-press listener; rename and delete read it, so they act on the group
     * long-pressed last.
     */
    private ChannelGroup selectedGroup;
    private View noGroupLayout;

    /**
     * The list last handed to showGroups, null until then; refreshGroups and the popup's delete
     * clear and refill this same list in place.
     */
    private List<ChannelGroup> groups;

    private ListView groupListView;
    private View addGroupTag;

    protected DeviceGroupAdapter adapter;
    protected FavoriteListContract.Presenter presenter;

    /**
     * type is the request code: 5 adds a group (channels first), 6 renames the long-pressed group
     * (the name screen gets its "id" and "name", as the group screen's rename sends them).
     */
    private void startNewTreeActivity(int type) {
        Intent intent = new Intent();
        intent.putExtra("type", "add");
        intent.setClass(getContext(), FavoriteNewTreeActivity.class);
        // Rename reuses the intent but switches its target to FavoriteNameActivity; the "type"
        // extra set above stays attached.
        if (type == 6) {
            intent.putExtra("id", selectedGroup.getGroupId());
            intent.putExtra("name", selectedGroup.getGroupName());
            intent.setClass(getContext(), FavoriteNameActivity.class);
        }
        startActivityForResult(intent, type);
    }

    /**
     * Inflates the rename/delete sheet as a full-width popup. It is called at the end of
     * initViews, so the popup exists before any long press can show it.
     */
    private void initPopupWindow() {
        View selectView = View.inflate(getContext(), R.layout.fav_group_delete, null);
        selectView.setFocusable(true);
        popupWindow = new PopupWindow(selectView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A PopupWindow needs a background drawable to close on outside touches; the bitmap-less
        // BitmapDrawable supplies one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setOutsideTouchable(true);

        Button renameBtn = (Button) selectView.findViewById(R.id.rename);
        renameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when CommonUtils3.isRapidClick reports a rapid click, so repeated
                // taps start no extra screen.
                if (CommonUtils3.isRapidClick()) {
                    return;
                }
                // The popup stays open here; refreshGroups dismisses it when the rename returns
                // RESULT_OK.
                startNewTreeActivity(6);
            }
        });

        Button deleteBtn = (Button) selectView.findViewById(R.id.delete);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils3.isRapidClick()) {
                    return;
                }
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getContext());
                builder.setMessage(R.string.common_msg_del_confirm);
                builder.setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog alertDialog, int whichButton) {
                        // Deletes straight through GroupDao rather than the presenter, then
                        // reloads all groups for the account username from GroupDao.
                        GroupDao.getInstance().deleteById(selectedGroup.getGroupId());

                        List<ChannelGroup> newGroups = GroupDao.getInstance().listAll(getActivity(),
                                ProviderLocator.getAccountCustomProvider().getUsername(3));

                        // Refills the existing groups list rather than replacing it, then notifies
                        // the adapter and closes the popup.
                        groups.clear();
                        groups.addAll(newGroups);
                        adapter.notifyDataSetChanged();
                        popupWindow.dismiss();

                        if(groups.size()==0){
                            groupListView.setVisibility(View.GONE);
                            noGroupLayout.setVisibility(View.VISIBLE);
                        }else {
                            groupListView.setVisibility(View.VISIBLE);
                            noGroupLayout.setVisibility(View.GONE);
                        }
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog alertDialog, int whichButton) {

                        // Cancel closes both the dialog and the popup, leaving the group
                        // unchanged.
                        alertDialog.cancel();
                        popupWindow.dismiss();
                    }
                }).show();
            }
        });
    }

    @Override
    protected void initViews(View view) {
        ImageView leftImage = (ImageView) view.findViewById(R.id.title_left_image);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);

        TextView centerTitle = (TextView) view.findViewById(R.id.title_center);
        centerTitle.setText(R.string.index_fav_title);

        ImageView rightImage = (ImageView) view.findViewById(R.id.title_right_image);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setBackgroundResource(R.drawable.common_nav_add_n);
        rightImage.setOnClickListener(this);

        groupListView = (ListView) view.findViewById(R.id.fav_list);
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                Intent intent = new Intent();
                // The group id travels under the key gruopId with request code 1; when that screen
                // returns RESULT_OK, onActivityResult refreshes this list.
                intent.putExtra("gruopId", adapter.getItem(pos).getGroupId());
                intent.setClass(getContext(), FavoriteGroupChannelActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        groupListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                // Stores the pressed group before showing the popup at the bottom of the window;
                // returning true keeps the tap listener from also opening the group.
                selectedGroup = adapter.getItem(pos);

                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                return true;
            }
        });

        noGroupLayout = view.findViewById(R.id.no_group_layout);

        addGroupTag = view.findViewById(R.id.add_group_tag);
        addGroupTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add tag and the title add icon both start request 5.
                startNewTreeActivity(5);
            }
        });

        initPopupWindow();
    }

    protected void createAdapter() {
        // Called only from showGroups, so adapter stays null until the presenter first delivers
        // groups.
        adapter = new DeviceGroupAdapter(getContext(), R.layout.device_item);
    }


    @Override
    public void showGroups(List<ChannelGroup> items) {
        // Visibility is set before the adapter is touched; an empty list shows no_group_layout in
        // place of the list.
        if(items.size()==0){
            groupListView.setVisibility(View.GONE);
            noGroupLayout.setVisibility(View.VISIBLE);
        }else {
            groupListView.setVisibility(View.VISIBLE);
            noGroupLayout.setVisibility(View.GONE);
        }

        // Keeps the presenter's list object itself, which later refreshes clear and refill.
        this.groups = items;
        if (adapter == null) {
            createAdapter();
            adapter.setItems(items);
            groupListView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
            groupListView.setAdapter(adapter);
        }
    }

    @Override
    protected void initEvents() {
        // The default group is deleted first, so the load that follows runs after that deletion.
        GroupDao.getInstance().deleteDefaultGroup();
        presenter.loadGroups();
    }

    @Override
    protected void initData() {
        // Must run before initEvents, which calls loadGroups on this presenter.
        presenter = new FavoriteListPresenter<>(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1, 5 and 6 cover the group screen, the add screen and the rename screen.
        if ((requestCode == 1 || requestCode == 5 || requestCode == 6) && resultCode == Activity.RESULT_OK) {
            // refreshGroups already hands the refilled list to the adapter; the extra notify
            // redraws the rows.
            refreshGroups();
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshGroups() {
        // Clears and refills rather than reassigning, so the reference kept from showGroups stays
        // the list in use. Example: three groups before and two after a rename or deletion
        // elsewhere leaves groups with two entries and the list visible.
        groups.clear();
        groups.addAll(presenter.getGroups());
        adapter.setItems(groups);

        // A rename started from the popup leaves it showing; this closes it once the rename
        // returns.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        if(groups.size()==0){
            groupListView.setVisibility(View.GONE);
            noGroupLayout.setVisibility(View.VISIBLE);
        }else {
            groupListView.setVisibility(View.VISIBLE);
            noGroupLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Back finishes the hosting activity, and the add icon starts the new-group flow as
        // request 5; any other id is ignored.
        switch (view.getId()) {
            case R.id.title_left_image:
                getActivity().finish();
                break;
            case R.id.title_right_image:
                startNewTreeActivity(5);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.favorite_group_list, container, false);
    }
}
