/*
 * Shows the app's function menu as a grid and lets the user edit which ids appear on the home
 * index. onActivityCreated builds three grids: the full menu, the index list loaded from
 * ConfigPreferences with its last stored entry dropped, and an "other" list of menu ids not on the
 * index. Id 5 is dropped from each list unless the OEM module needs both cloud storage and a cloud
 * account. In edit mode, tapping an index cell moves its id into the sorted other list, and
 * tapping an other cell moves it into the sorted index list. The title bar enters edit mode and
 * snapshots both arrays, restores them on cancel, or saves the index and closes the activity.
 */
package com.mm.android.direct.gdmssphone;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.config.ConfigPreferences;
import com.mm.android.direct.gdmssphone.adapter.MenuGridAdapter;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;

import java.util.Arrays;

public class MenuSettingFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView titleCenter;
    private ImageView titleLeftImage;
    private ImageView titleRightImage;
    private TextView titleLeftText;
    private TextView titleRightText;

    private View normalModeView;
    private View editModeView;
    private GridView menuGrid, indexGrid, otherGrid;
    private MenuGridAdapter menuAdapter, indexAdapter, otherAdapter;
    /**
     * Full menu shown in normal mode and looked up by grid position in onItemClick;
     * onActivityCreated may shrink it to six entries by removing id 5.
     */
    private int[] menuIds = new int[]{0, 1, 2, 3, 4, 5, 6};

    /**
     * indexIds holds the home-index ids without the extra -10 cell that the index adapter always
     * shows after them; otherIds holds the menu ids not in indexIds and goes to the other adapter
     * unchanged.
     */
    private int[] indexIds, otherIds;
    /**
     * Copies taken when edit mode opens, so the cancel button can put indexIds and otherIds back.
     */
    private int[] editIndexIds, editOtherIds;
    /**
     * Moves a tapped index id out of the index grid and into the other grid, refreshing both
     * adapters.
     */
    private AdapterView.OnItemClickListener indexItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position equal to indexIds.length is the appended -10 cell, so tapping it
            // changes nothing.
            if (position == indexIds.length) {
                return;
            } else {
                int removeId = indexIds[position];
                // The new array is one shorter and skips every entry equal to the tapped id, which
                // fills it exactly only while ids are unique; e.g. indexIds {0,2,4}, tap position
                // 1, gives {0,4}.
                int[] newIndex = new int[indexIds.length - 1];
                int i = 0;
                for (int j = 0; j < indexIds.length; j++) {
                    if (removeId !=indexIds[j]) {
                        newIndex[i] = indexIds[j];
                        i++;
                    }
                }
                indexIds = newIndex;
                int [] indexTemp = new int[indexIds.length+1];
                for (int j = 0; j < indexIds.length; j++) {
                    indexTemp[j] = indexIds[j];
                }
                // trailing placeholder cell
                indexTemp[indexTemp.length-1] = -10;

                indexAdapter.setMenuIds(indexTemp);
                indexAdapter.notifyDataSetChanged();
                // The removed id is appended and the array re-sorted, so the other grid stays in
                // ascending id order; e.g. otherIds {1,3} plus 2 gives {1,2,3}.
                int[] otherTemp = new int[otherIds.length + 1];
                for (int j = 0; j < otherIds.length; j++) {
                    otherTemp[j] = otherIds[j];
                }
                otherTemp[otherTemp.length - 1] = removeId;
                Arrays.sort(otherTemp);
                otherIds = otherTemp;
                otherAdapter.setMenuIds(otherIds);
                otherAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Moves a tapped other id into the index list; the other grid has no placeholder cell, so
     * every position maps directly to otherIds.
     */
    private AdapterView.OnItemClickListener otherItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int removeId = otherIds[position];
            int[] newOther = new int[otherIds.length - 1];
            int i = 0;
            for (int j = 0; j < otherIds.length; j++) {
                if (removeId != otherIds[j]) {
                    newOther[i] = otherIds[j];
                    i++;
                }
            }
            otherIds = newOther;
            otherAdapter.setMenuIds(otherIds);
            otherAdapter.notifyDataSetChanged();

            // Because the index list is sorted after the append, a moved id lands in id order, not
            // at the end; e.g. {0,4} plus 2 gives {0,2,4}.
            int[] indexTemp = new int[indexIds.length + 1];
            for (int j = 0; j < indexIds.length; j++) {
                indexTemp[j] = indexIds[j];
            }
            indexTemp[indexTemp.length - 1] = removeId;
            Arrays.sort(indexTemp);
            indexIds = indexTemp;
            // Despite its name, this array is built from indexIds and is what the index adapter
            // receives.
            int [] otherTemp = new int[indexIds.length+1];
            for (int j = 0; j < indexIds.length; j++) {
                otherTemp[j] = indexIds[j];
            }
            // trailing placeholder cell
            otherTemp[otherTemp.length-1] = -10;
            indexAdapter.setMenuIds(otherTemp);
            indexAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Binds the title bar and gives all four controls this fragment as click listener; the two
     * text buttons only become visible when onClick opens edit mode.
     */
    private void initTitleBar(View view) {
        titleCenter = (TextView) view.findViewById(R.id.title_center);
        titleCenter.setText(R.string.home_menu_more);

        titleLeftImage = (ImageView) view.findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.common_nav_home_selector);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setOnClickListener(this);

        titleRightImage = (ImageView) view.findViewById(R.id.title_right_image);
        titleRightImage.setBackgroundResource(R.drawable.title_btn_modify);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setOnClickListener(this);

        titleLeftText = (TextView) view.findViewById(R.id.title_left_text);
        titleLeftText.setOnClickListener(this);
        titleRightText = (TextView) view.findViewById(R.id.title_right_text);
        titleRightText.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only finds the views here; the adapters and item listeners are attached later in
        // onActivityCreated.
        View view = inflater.inflate(R.layout.menu_setting_fragment, container, false);
        menuGrid = (GridView) view.findViewById(R.id.menu_area);
        indexGrid = (GridView) view.findViewById(R.id.edit_index);
        otherGrid = (GridView) view.findViewById(R.id.edit_other);

        normalModeView = view.findViewById(R.id.normal_mode);
        editModeView = view.findViewById(R.id.edit_mode);

        initTitleBar(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When the OEM module does not need both cloud storage and a cloud account, id 5 is taken
        // out of the menu; e.g. {0,1,2,3,4,5,6} becomes {0,1,2,3,4,6}.
        if(!(OEMMoudle.instance().isNeedCloudStorage()&&OEMMoudle.instance().isNeedCloudAccount()) && Arrays.toString(menuIds).contains("5")){
            int[] newMenu = new int[menuIds.length - 1];
            int k = 0;
            for (int i : menuIds) {
                if ( i != 5){
                    newMenu[k] = i;
                    k++;
                }

            }
            menuIds = newMenu;

        }
        menuAdapter = new MenuGridAdapter(getActivity(), menuIds);
        menuGrid.setAdapter(menuAdapter);
        menuGrid.setOnItemClickListener(this);


        indexIds = ConfigPreferences.getInstance(getActivity()).getIndexMenu();


        // The stored array carries one extra last entry, appended when the index is saved, so it
        // is cut off before any other use.
        indexIds = Arrays.copyOf(indexIds, indexIds.length - 1);

        // The index gets the same id 5 filter as the menu, keeping every index id inside menuIds,
        // which the otherIds sizing below relies on.
        if(!(OEMMoudle.instance().isNeedCloudStorage()&&OEMMoudle.instance().isNeedCloudAccount()) && Arrays.toString(indexIds).contains("5")){
            int[] newIndex = new int[indexIds.length - 1];
            int k = 0;
            for (int i : indexIds) {
                if(i != 5) {
                    newIndex[k] = i;
                    k++;
                }
            }
            indexIds = newIndex;
        }

        int[] indexTemp = new int[indexIds.length+1];
        for (int j = 0; j < indexIds.length; j++) {
            indexTemp[j] = indexIds[j];
        }
        // trailing placeholder cell
        indexTemp[indexTemp.length-1] = -10;
        indexAdapter = new MenuGridAdapter(getActivity(), indexTemp, 2);
        indexGrid.setAdapter(indexAdapter);
        indexGrid.setOnItemClickListener(indexItemClickListener);


        // Sized as menu length minus index length, which fills exactly only when each index id is
        // a distinct menu id; e.g. menu {0..6} and index {0,2} give otherIds {1,3,4,5,6}.
        otherIds = new int[menuIds.length - indexIds.length];
        int j = 0;
        for (int i = 0; i < menuIds.length; i++) {
            boolean hasOne = false;
            for (int k = 0; k < indexIds.length; k++) {
                if (menuIds[i] == indexIds[k]) {
                    hasOne = true;
                    break;
                }
            }
            if (!hasOne) {
                otherIds[j] = menuIds[i];
                j++;
            }
        }


        if(!(OEMMoudle.instance().isNeedCloudStorage()&&OEMMoudle.instance().isNeedCloudAccount())&&Arrays.toString(otherIds).contains("5")){
            int[] newOther = new int[otherIds.length - 1];
            int k = 0;
            for (int i : otherIds) {
                if( i != 5 ){
                    newOther[k] = i;
                    k++;
                }

            }
            otherIds = newOther;

        }
        otherAdapter = new MenuGridAdapter(getActivity(), otherIds, 1);
        otherGrid.setAdapter(otherAdapter);
        otherGrid.setOnItemClickListener(otherItemClickListener);
    }

    @Override
    public void onClick(View v) {
        // The home image closes the activity, the modify image opens edit mode, the left text
        // cancels the edit and the right text saves it.
        switch (v.getId()) {
            case R.id.title_left_image:
                getActivity().finish();
                break;
            case R.id.title_right_image:
                // These snapshots are what the left text button restores if the edit is abandoned.
                editIndexIds = indexIds.clone();
                editOtherIds = otherIds.clone();
                titleCenter.setVisibility(View.GONE);
                titleLeftImage.setVisibility(View.GONE);
                titleRightImage.setVisibility(View.GONE);
                titleLeftText.setVisibility(View.VISIBLE);
                titleRightText.setVisibility(View.VISIBLE);
                normalModeView.setVisibility(View.GONE);
                editModeView.setVisibility(View.VISIBLE);
                break;
            // The views are restored here, and indexIds and otherIds go back to their state at
            // the start of the edit.
            case R.id.title_left_text:// abandon modify
                indexIds = editIndexIds;
                otherIds = editOtherIds;
                // Arrays.copyOf pads the new slot with 0, so that slot must be overwritten with
                // the placeholder before the adapter sees it.
                int[] indexTemp = Arrays.copyOf(indexIds, indexIds.length + 1);
                // trailing placeholder cell
                indexTemp[indexTemp.length - 1] = -10;
                indexAdapter.setMenuIds(indexTemp);
                indexAdapter.notifyDataSetChanged();
                otherAdapter.setMenuIds(otherIds);
                otherAdapter.notifyDataSetChanged();
                titleCenter.setVisibility(View.VISIBLE);
                titleLeftImage.setVisibility(View.VISIBLE);
                titleRightImage.setVisibility(View.VISIBLE);
                titleLeftText.setVisibility(View.GONE);
                titleRightText.setVisibility(View.GONE);
                normalModeView.setVisibility(View.VISIBLE);
                editModeView.setVisibility(View.GONE);
                break;
            case R.id.title_right_text:// save modify
                // Only the index list is stored; the other list is rebuilt from menuIds minus the
                // index on the next onActivityCreated.
                int[] menuId=indexIds;
                int[] temp = new int[menuId.length + 1];
                for (int i = 0; i < indexIds.length; i++) {
                    temp[i] = indexIds[i];
                }
                // trailing entry, dropped again when the menu is loaded
                temp[temp.length - 1] = 7;
                ConfigPreferences.getInstance(getActivity()).setIndexMenu(temp);
                getActivity().finish();
                break;
            default:
                //NO_OP
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks up menuIds by grid position, which matches only because menuAdapter was built from
        // the same, possibly filtered, menuIds array.
        CCTVMainActivity.activeInstance.dispatchMenuIndex(menuIds[position], false);
        // the function opens on the main screen, under this page
        getActivity().finish();
    }

    @Override
    public void handleMessage2(Message msg) {
    }
}
