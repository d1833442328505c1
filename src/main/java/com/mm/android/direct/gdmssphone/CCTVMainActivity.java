package com.mm.android.direct.gdmssphone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.mm.android.base.devicemain.BaseCCTVMainActivity;
import com.mm.android.base.devicemain.MainNativationHelper.FunctionMode;
import com.mm.android.base.devicemain.mainpage.MainPagePresenter;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cloud.storage.CloudRecordQueryFragment;
import com.mm.android.direct.gdmssphone.adapter.MenuListSwipeRecyclerAdapter;
import com.mm.android.direct.gdmssphone.model.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: a side menu of the functions (read from the menu resource by the presenter)
 * and a content area showing the page of the chosen function. Back asks before leaving the app.
 */
public class CCTVMainActivity extends BaseCCTVMainActivity<MainPagePresenter> {

    /** The main screen while it exists, for pages that reach it from elsewhere. */
    public static CCTVMainActivity activeInstance;

    /** A page that handles the keys first; false from handleKeyEvent means it took the key. */
    public interface KeyEventHandler {
        boolean handleKeyEvent(int keyCode, KeyEvent event);
    }

    /** A page that has to stop its work when the app is left. */
    public interface ExitCallback {
        void onExit();
    }

    /** A page that loads its content after being shown. */
    public interface PageLoaderListener {
    }

    /** Menu id (as in the menu resource) -> function. */
    private static final int[] MENU_IDS = {1, 2, 3, 4, 6, 7, 8, 9, 101, 102};
    private static final FunctionMode[] MENU_MODES = {FunctionMode.preivew, FunctionMode.playback,
            FunctionMode.devicemanager, FunctionMode.localfile, FunctionMode.favorite, FunctionMode.message,
            FunctionMode.settings, FunctionMode.cloud, FunctionMode.door, FunctionMode.alarmbox};
    /** Cell of the "More" grid (MenuGridAdapter) -> function. */
    private static final FunctionMode[] GRID_MODES = {FunctionMode.preivew, FunctionMode.playback,
            FunctionMode.devicemanager, FunctionMode.localfile, FunctionMode.favorite, FunctionMode.cloud,
            FunctionMode.message};

    private DrawerLayout drawer;
    private View menuPanel;
    private RecyclerView menuList;
    private View popWindowBg;
    private List<MenuItem> menuItems = new ArrayList<MenuItem>();

    @Override
    protected void initLayout() {
        setContentView(R.layout.cctv_main_activity);
    }

    @Override
    protected void initView() {
        drawer = (DrawerLayout) findViewById(R.id.main_drawer);
        menuPanel = findViewById(R.id.main_menu_panel);
        menuList = (RecyclerView) findViewById(R.id.main_menu_list);
        menuList.setLayoutManager(new LinearLayoutManager(this));
        popWindowBg = findViewById(R.id.main_pop_bg);
    }

    @Override
    protected void initPresenter() {
        presenter = new MainPagePresenter<>(this);
    }

    @Override
    protected void initData() {
        activeInstance = this;
        presenter.loadMenu();
        presenter.handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        if (currentFragment instanceof ExitCallback) {
            ((ExitCallback) currentFragment).onExit();
        }
        if (activeInstance == this) {
            activeInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public void showMenu(List<MenuItem> list) {
        menuItems = list;
        menuAdapter = new MenuListSwipeRecyclerAdapter(list, new MenuListSwipeRecyclerAdapter.OnMenuClickListener() {
            @Override
            public void onMenuClick(int position, MenuItem item) {
                dispatchMenuId(item.getId());
            }
        });
        menuList.setAdapter(menuAdapter);
    }

    /** Opens the function of a side-menu item. */
    private void dispatchMenuId(int menuId) {
        for (int i = 0; i < MENU_IDS.length; i++) {
            if (MENU_IDS[i] == menuId) {
                openFunction(MENU_MODES[i], null);
                return;
            }
        }
    }

    /** Opens the function of a cell of the "More" grid. */
    public void dispatchMenuIndex(int index, boolean fromMenu) {
        if (index >= 0 && index < GRID_MODES.length) {
            openFunction(GRID_MODES[index], null);
        }
    }

    @Override
    protected void showFragment(Fragment fragment) {
        replaceContentFragment(fragment);
    }

    /** Shows fragment in the content area and closes the side menu. */
    public void replaceContentFragment(Fragment fragment) {
        replaceContentFragment(fragment, null);
    }

    private void replaceContentFragment(Fragment fragment, String tag) {
        if (fragment == null) {
            return;
        }
        currentFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment, tag).commitAllowingStateLoss();
        drawer.closeDrawer(menuPanel);
    }

    /** The page that gets the keys and the activity results (null: none). */
    public void setCurrentFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void refreshMenuSelection(int position) {
        updateMenuSelection(position);
    }

    /** Position in the side menu of the item with this menu id, or -1. */
    public int findMenuPosition(int menuId) {
        for (int i = 0; i < menuItems.size(); i++) {
            if (menuItems.get(i).getId() == menuId) {
                return i;
            }
        }
        return -1;
    }

    /** Selects the side-menu item at menuIndex and opens its function; subIndex is the page's tab. */
    public void switchTab(int menuIndex, int subIndex) {
        if (menuIndex >= 0 && menuIndex < menuItems.size()) {
            Bundle bundle = new Bundle();
            bundle.putInt("sub_index", subIndex);
            int menuId = menuItems.get(menuIndex).getId();
            for (int i = 0; i < MENU_IDS.length; i++) {
                if (MENU_IDS[i] == menuId) {
                    openFunction(MENU_MODES[i], bundle);
                    return;
                }
            }
        }
    }

    /** Marks the settings item after a settings page was put in the content area by a page. */
    public void showMeFragment() {
        updateMenuSelection(findMenuPosition(8));
    }

    /**
     * Cloud recordings of one channel; type tells the page where it was opened from
     * (CLOUD_STORAGE_PARENT_INDEX).
     */
    public void openCloudRecordQuery(String deviceSn, String channelNum, int type) {
        CloudRecordQueryFragment fragment = new CloudRecordQueryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_INDEX", channelNum);
        bundle.putString("DEVICE_SNCODE", deviceSn);
        bundle.putInt("CLOUD_STORAGE_PARENT_INDEX", type);
        fragment.setArguments(bundle);
        replaceContentFragment(fragment, "tag_CloudRecordQueryFragment");
    }

    /** Stops what the current page plays (before another page takes the screen). */
    public void stopStreams(boolean... flags) {
        if (currentFragment instanceof ExitCallback) {
            ((ExitCallback) currentFragment).onExit();
        }
    }

    public void showPopWindowBg() {
        popWindowBg.setVisibility(View.VISIBLE);
    }

    public void hidePopWindowBg() {
        popWindowBg.setVisibility(View.GONE);
    }

    /** True while the side menu can be swiped open. */
    public boolean isModuleEnabled() {
        return drawer.getDrawerLockMode(menuPanel) == DrawerLayout.LOCK_MODE_UNLOCKED;
    }

    /** Lets the side menu be swiped open (true) or not (false, e.g. while playing full screen). */
    public void setInstanceState(boolean enabled) {
        drawer.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED, menuPanel);
    }

    public void openMenu() {
        drawer.openDrawer(menuPanel);
    }

    public boolean isMenuOpen() {
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    @Override
    public void showToastInfo(int resId, int duration) {
        showToastRes(resId, duration);
    }

    @Override
    protected void onTokenInvalid() {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").navigation(this);
    }
}
