/*
 * Shows a popup listing favorite channel groups, with an add button, an optional cancel button and
 * an empty-state image. The adapter is built in the constructor, but the list view is only found
 * and wired in onPrepare, so setFavorites and setFavoritesAndScroll must run after onPrepare. On
 * phones an empty header row is added to the list, and item clicks subtract one from the position
 * before sending the group index to the player through PlayHelper. The add and cancel clicks share
 * the single onClick handler.
 */
package com.mm.android.playmodule.views.popwindow;


import com.mm.android.playmodule.R;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.playmodule.control2.PlayControlEvent;
import com.mm.android.playmodule.favorite.FavoriteGroupAdapter;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.ChannelGroup;

import java.util.List;

public class FavoritePopWindow extends BasePopWindow implements View.OnClickListener,
        FavoriteGroupAdapter.GroupSelectListener {
    ListView listView;
    ImageView emptyImage;
    private FavoriteGroupAdapter adapter;

    protected FavoritePopWindow(Activity activity, List<ChannelGroup> groups, View contentView, int width, int
            height, int highLight) {
        super(contentView, width, height);
        adapter = new FavoriteGroupAdapter(activity, groups, highLight);
        adapter.setGroupSelectListener(this);
    }

    @Override
    public void initContent(Activity activity) {
    }

    @Override
    public void onPrepare(Activity activity, boolean needLandscape) {
        super.onPrepare(activity, needLandscape);
        View fav = getContentView();
        ((LinearLayout) fav.findViewById(R.id.add)).setOnClickListener(FavoritePopWindow.this);
        listView = (ListView) fav.findViewById(R.id.favorite_list);
        listView.setHeaderDividersEnabled(false);
        // On phones, a landscape list is capped at three 48dp rows, while portrait fills the
        // parent height.
        if (!ProviderLocator.getDMSSCompatibleProvider().isTablet()) {
            int height = needLandscape ? ClickUtils.dp2px(activity, 48) * 3 :
                    LinearLayout.LayoutParams.MATCH_PARENT;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            listView.setLayoutParams(params);
            // This header shifts every adapter row down by one position, which the item-click
            // handler undoes.
            View header = new View(activity);
            listView.addHeaderView(header);
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same tablet check as onPrepare, so the index lines up with the adapter
                // row whether or not a header was added.
                int index = !ProviderLocator.getDMSSCompatibleProvider().isTablet() ? position - 1 : position;
                Bundle params = new Bundle();
                params.putInt("integer_param", index);
                PlayHelper.startPlayerWithParams(PlayControlEvent.ACTION_FAV_ITEM_CLICK, params);
            }
        });
        View cancel = fav.findViewById(R.id.cancle);
        if (cancel != null) {
            cancel.setOnClickListener(FavoritePopWindow.this);
        }
        emptyImage = (ImageView) fav.findViewById(R.id.no_fav_img);
        // With no groups, only the empty image is shown.
        if (adapter.getCount() == 0) {
            listView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
        }
    }
    
    public void setFavorites(List<ChannelGroup> groups) {
        adapter.setGroups(groups);
        if (adapter.getCount() == 0) {
            listView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
        }
    }

    public void setFavoritesAndScroll(List<ChannelGroup> groups, boolean scroll) {
        setFavorites(groups);
        if (scroll && adapter.getCount() > 0) {
            // getCount includes the phone header row, so count minus one is still the last group's
            // position.
            listView.setSelection(listView.getCount() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.add == id) {
            PlayHelper.stopPlayerByTag(PlayControlEvent.ACTION_FAV_ADD);
        } else if (R.id.cancle == id) {
            dismiss();
        }
    }
}
