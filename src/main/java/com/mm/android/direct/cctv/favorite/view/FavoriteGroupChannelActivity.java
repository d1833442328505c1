/*
 * Shows the channels of one favorite group and lets the user delete them, rename the group or open
 * a tree screen to add channels. The presenter created in initData must exist before initEvents
 * runs, because initEvents passes it the intent and reads the group from it. A row tap enters edit
 * mode, and adapter selection callbacks then update the title count and the delete button. Each
 * delete path removes ids through the presenter, then refreshes the rows, the channel count label
 * and the empty-state layout from the presenter's data.
 */
package com.mm.android.direct.cctv.favorite.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.favorite.adapter.FavoriteAdapter;
import com.mm.android.direct.cctv.favorite.contract.GroupChannelContract;
import com.mm.android.direct.cctv.favorite.item.ChannelItem;
import com.mm.android.direct.cctv.favorite.presenter.GroupChannelPresenter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class FavoriteGroupChannelActivity<T extends GroupChannelContract.Presenter>
        extends BaseMvpActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, FavoriteAdapter.SelectionListener, GroupChannelContract.GroupChannelView {
    private TextView titleText;
    private ImageView titleLeftImage;
    private ImageView titleRightImage;
    private TextView titleLeftText;
    private TextView titleRightText;
    private View noGroupLayout;

    private Button nextButton;
    private ListView channelListView;

    /**
     * Set by the first row tap and cleared by Cancel or a confirmed bulk delete; the adapter and
     * this activity's title bar are switched separately, so both must be updated whenever the flag
     * changes.
     */
    private boolean editMode;//列表编辑状态

    protected GroupChannelContract.Presenter presenter;
    protected FavoriteAdapter adapter;

    /**
     * Changes only the title bar and the delete button, never the adapter's mode. The false branch
     * does not read the adapter, which is why initListeners can call it before any adapter exists.
     * In edit mode the title is the choose-channel string followed by the selected count, e.g.
     * "(1)" right after a tap has checked one row.
     */
    private void setEditMode(boolean editMode) {
        if (editMode) {
            titleLeftImage.setVisibility(View.GONE);
            titleRightImage.setVisibility(View.GONE);
            titleLeftText.setVisibility(View.VISIBLE);
            titleRightText.setVisibility(View.VISIBLE);

            nextButton.setVisibility(View.VISIBLE);

            titleText.setText(getResources().getString(R.string.fav_choose_channel)
                    + "(" + adapter.getSelectedItems().size() + ")");
        } else {
            titleLeftText.setVisibility(View.GONE);
            titleRightText.setVisibility(View.GONE);
            titleLeftImage.setVisibility(View.VISIBLE);
            titleRightImage.setVisibility(View.VISIBLE);

            titleText.setText(R.string.common_detail);

            nextButton.setVisibility(View.GONE);
        }
    }

    /**
     * Adapter selection callback, ignored outside edit mode. With zero rows selected the delete
     * button is disabled and drawn at 20% opacity; with one or more it is enabled at full opacity,
     * so a delete can never start with an empty selection.
     */
    @Override
    public void onChanged() {
        if (editMode) {
            titleText.setText(getResources().getString(R.string.fav_choose_channel)
                    + "(" + adapter.getSelectedItems().size() + ")");
            if (adapter.getSelectedItems().size() == 0) {
                nextButton.setEnabled(false);
                nextButton.setAlpha(0.2f);
            } else {
                nextButton.setEnabled(true);
                nextButton.setAlpha(1.0f);
            }

        }
    }

    /**
     * The adapter is created lazily on the first call and reattached to the list on every call;
     * later handlers use the adapter without creating it, so they depend on this having run first.
     */
    @Override
    public void showChannels(List<ChannelItem> items) {
        if (adapter == null) {
            createAdapter();
            adapter.setItems(items);
            channelListView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
            channelListView.setAdapter(adapter);
        }
    }

    @Override
    protected void initViews() {
        // Only the layout is set here; every view lookup and listener happens in initListeners.
        setContentView(R.layout.favorite_channel_list);
    }

    @Override
    protected void initListeners() {
        //titile
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setBackgroundResource(R.drawable.title_btn_back);
        titleLeftImage.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.common_detail);

        titleRightImage = (ImageView) findViewById(R.id.title_right_image);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setBackgroundResource(R.drawable.common_nav_add_n);
        titleRightImage.setOnClickListener(this);

        titleLeftText = (TextView) findViewById(R.id.title_left_text);
        titleLeftText.setText(R.string.fav_select_all);
        titleLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.selectAll();
            }
        });

        titleRightText = (TextView) findViewById(R.id.title_right_text);
        titleRightText.setText(R.string.common_cancel);
        titleRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel clears the flag, then moves the adapter and the title bar back to normal
                // mode.
                editMode = false;
                adapter.setEditMode(editMode);
                setEditMode(editMode);
            }
        });

        noGroupLayout = findViewById(R.id.no_group_layout);

        //channel list
        channelListView = (ListView) findViewById(R.id.fav_list);
        channelListView.setOnItemClickListener(this);
        channelListView.setOnItemLongClickListener(this);
        findViewById(R.id.edit_title).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.fav_name)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FavoriteGroupChannelActivity.this, FavoriteNameActivity.class);
                intent.putExtra("id", presenter.getGroup().getGroupId());
                intent.putExtra("name", presenter.getGroup().getGroupName());
                // The rename result comes back through onActivityResult, which checks only the
                // result code and not this request code.
                startActivityForResult(intent, 110);
            }
        });

        nextButton = (Button) findViewById(R.id.next_btn);
        findViewById(R.id.next_btn_layout).setVisibility(View.VISIBLE);
        nextButton.setText(getResources().getString(R.string.alarmbox_message_delete));
        // Starts disabled, because nothing is selected yet; onChanged enables it once a row is
        // checked.
        nextButton.setEnabled(false);
        nextButton.setAlpha(0.2f);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(FavoriteGroupChannelActivity.this);
                builder.setMessage(R.string.fav_delete_tips);
                builder.setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog alertDialog, int whichButton) {
                        // The array is sized to the selection, and index advances once per item,
                        // so every slot is filled; e.g. three checked rows give a three-element
                        // array of their channel ids.
                        List<ChannelItem> items = adapter.getSelectedItems();
                        int[] removes = new int[items.size()];
                        int index = 0;
                        for (ChannelItem channelItem : items) {
                            removes[index++] = channelItem.getId();
                        }

                        presenter.removeChannels(removes);

                        // Rows are reloaded from the presenter after the removal, so the list
                        // shows only what is left.
                        adapter.setItems(presenter.getChannels());
                        alertDialog.cancel();
                        editMode = false;
                        // setItems above already took the adapter out of edit mode; this switches
                        // the title bar.
                        setEditMode(editMode);

                        ((TextView) findViewById(R.id.link_channel)).setText(getResources().getString(R.string.common_link_channel)
                                + " (" + presenter.getGroup().getChannelIds().size() + ")");

                        // The empty state is chosen from the group's channel id count;
                        // onActivityResult chooses it from the adapter's item count instead.
                        if(presenter.getGroup().getChannelIds().size()==0){
                            channelListView.setVisibility(View.GONE);
                            noGroupLayout.setVisibility(View.VISIBLE);
                        }else{
                            noGroupLayout.setVisibility(View.GONE);
                            channelListView.setVisibility(View.VISIBLE);
                        }
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog alertDialog, int whichButton) {

                        alertDialog.cancel();
                    }
                }).show();
            }
        });


        // The screen opens in normal mode, showing the back and add icons.
        setEditMode(false);
    }

    @Override
    protected void initData() {
        // The activity passes itself as the view, so presenter results come back through
        // showChannels.
        presenter = new GroupChannelPresenter<>(this);

    }

    @Override
    protected void initEvents() {
        // The intent must go to the presenter before getGroup is read for the name, the count
        // label and the empty-state choice below.
        presenter.handleIntent(getIntent());
        ((TextView) findViewById(R.id.fav_name)).setText(presenter.getGroup().getGroupName());

        ((TextView) findViewById(R.id.link_channel)).setText(getResources().getString(R.string.common_link_channel)
                + " (" + presenter.getGroup().getChannelIds().size() + ")");

        if(presenter.getGroup().getChannelIds().size()==0){
            channelListView.setVisibility(View.GONE);
            noGroupLayout.setVisibility(View.VISIBLE);
        }else{
            noGroupLayout.setVisibility(View.GONE);
            channelListView.setVisibility(View.VISIBLE);
        }
    }

    protected void createAdapter() {
        adapter = new FavoriteAdapter(this, R.layout.favorite_channel_item, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 110 (rename) and 1 (tree screen) are handled alike: on RESULT_OK the rows,
        // count label and name are reloaded from the presenter; any other result leaves the screen
        // unchanged.
        if (resultCode == RESULT_OK) {
            adapter.setItems(presenter.getChannels());
            ((TextView) findViewById(R.id.link_channel)).setText(getResources().getString(R.string.common_link_channel)
                    + " (" + presenter.getGroup().getChannelIds().size() + ")");

            ((TextView) findViewById(R.id.fav_name)).setText(presenter.getGroup().getGroupName());

            if(adapter.getItems().size()==0){
                channelListView.setVisibility(View.GONE);
                noGroupLayout.setVisibility(View.VISIBLE);
            }else{
                noGroupLayout.setVisibility(View.GONE);
                channelListView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image:
                // Back returns RESULT_OK so the calling screen can reload its data.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.title_right_image:
                Intent intent = new Intent();
                // The tree screen gets its id from presenter.getGroupId, while the rename screen
                // gets it from getGroup().getGroupId().
                intent.putExtra("groupId", presenter.getGroupId());
                intent.putExtra("groupName", presenter.getGroup().getGroupName());
                intent.setClass(this, FavoriteTreeActivity.class);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a tap made outside edit mode does anything here: it flips the flag to true,
        // switches the adapter, checks the tapped row and updates the title bar.
        if (!editMode) {
            editMode = !editMode;
            adapter.setEditMode(editMode);
            if (editMode) {
                adapter.setCheckedPosition(position);
            }

            setEditMode(editMode);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The id is captured before the dialog opens, so the confirmed delete removes the pressed
        // row even if the list changes in between. This works in either mode, and returning true
        // consumes the long press so onItemClick is not also delivered.
        final int channelId = adapter.getItem(position).getId();

        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(FavoriteGroupChannelActivity.this);
        builder.setMessage(R.string.common_msg_del_confirm);
        builder.setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(CommonAlertDialog alertDialog, int whichButton) {
                presenter.removeChannel(channelId);
                // Like the bulk delete, this path updates the channel count label and the
                // empty-state views.
                adapter.setItems(presenter.getChannels());
                ((TextView) findViewById(R.id.link_channel)).setText(getResources().getString(R.string.common_link_channel)
                        + " (" + presenter.getGroup().getChannelIds().size() + ")");
                if(presenter.getGroup().getChannelIds().size()==0){
                    channelListView.setVisibility(View.GONE);
                    noGroupLayout.setVisibility(View.VISIBLE);
                }else{
                    noGroupLayout.setVisibility(View.GONE);
                    channelListView.setVisibility(View.VISIBLE);
                }
                alertDialog.cancel();
            }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(CommonAlertDialog alertDialog, int whichButton) {
                alertDialog.cancel();
            }
        }).show();

        return true;
    }

}
