/*
 * Hosts the playback screen: a title bar with back, manage and two tab buttons drives a child
 * fragment in fragment_content. onCreate only marks a pending resume, and the first onResume after
 * it loads the video child; later resumes keep the current child. Tab switches replace the child
 * through the child fragment manager and record it in currentFragment, which onActivityResult uses
 * to pass results on. The top bar is hidden in landscape, both when the view is built and on each
 * configuration change.
 */
package com.mm.android.direct.door.playback;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.widget.TitleBarHelper;
import com.mm.android.direct.door.playback.callback.Refreshable;
import com.mm.android.direct.door.playback.playbackimage.PlaybackPictureFragment;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;

public class PlayBackTabFragment extends BaseFragment {
    /**
     * Static, so one Refreshable is shared by every instance and outlives any one fragment; while
     * it is null the manage button does nothing.
     */
    private static Refreshable callback;
    /**
     * True from onCreate until the first onResume, so the video child loads once per creation
     * rather than on every resume.
     */
    private boolean pendingResume = false;
    private View rootView;
    private RelativeLayout topBar;
    private Button backButton;
    private Button selectButton;
    private Button videoTab;
    private Button photoTab;
    private Button manageButton;

    /**
     * Last child placed in fragment_content, null until a tab is first shown; onActivityResult
     * forwards results to it by its type.
     */
    Fragment currentFragment;



    public static void setCallback(Refreshable callback) {
        PlayBackTabFragment.callback = callback;
    }

    private void initViews() {
        topBar = (RelativeLayout) rootView.findViewById(R.id.localfile_top);
        backButton = (Button) rootView.findViewById(R.id.title_back);
        selectButton = (Button) rootView.findViewById(R.id.title_select);
        videoTab = (Button) rootView.findViewById(R.id.tag_video);
        photoTab = (Button) rootView.findViewById(R.id.tag_photo);
        manageButton = (Button) rootView.findViewById(R.id.manage);
        manageButton.setBackgroundResource(R.drawable.title_dev_list_btn);
        manageButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        videoTab.setOnClickListener(clickListener);
        photoTab.setOnClickListener(clickListener);
        // Both tabs start hidden and this class never shows them again, so the video child loaded
        // from onResume is normally the only one seen.
        videoTab.setVisibility(View.GONE);  ///隐藏视频页面按钮
        photoTab.setVisibility(View.GONE);   ///隐藏图像页面按钮
        // Reads the current screen size because onConfigurationChanged only covers later
        // rotations; for example 1920x1080 counts as landscape and hides the bar. Density is also
        // stored in TitleBarHelper's static field.
        DisplayMetrics dm = this.getActivity().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        TitleBarHelper.density = dm.density;

        if (screenWidth > screenHeight) {
            topBar.setVisibility(View.GONE);
        } else {
            topBar.setVisibility(View.VISIBLE);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (backButton == v) {
                CommonUtils3.stopFragmentStreams(PlayBackTabFragment.this);
            } else if (manageButton == v) {
                if(callback != null) {
                    callback.refresh();
                }
            } else if(videoTab == v){
                //判断按钮是否被选中，如果当前按钮没被选中，则表示需要切换到当前按钮对应的界面
                if (!videoTab.isSelected()) {
                    showVideoTab();
                }
            } else if (photoTab == v) {
                //判断按钮是否被选中，如果当前按钮没被选中，则表示需要切换到当前按钮对应的界面
                if (!photoTab.isSelected()) {
                    // Leaving for photos hides the select button and shows back before the child
                    // changes.
                    selectButton.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                    showPhotoTab();
                }
            }
        }
    };


    private void showVideoTab() {
        // Manage is only visible with the video child, since showPhotoTab hides it.
        manageButton.setVisibility(View.VISIBLE);
        videoTab.setSelected(true);
        photoTab.setSelected(false);
        // A new child is made on each switch and replace drops the old one, so nothing carries
        // over between visits to a tab.
        currentFragment = new com.mm.android.direct.door.playback.PlaybackFragment();
        // Commit only schedules the transaction, so the child is not yet attached when this method
        // returns.
        FragmentTransaction fragmentTransaction = this.getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_content, currentFragment);
        fragmentTransaction.commit();
    }

    private void showPhotoTab() {
        manageButton.setVisibility(View.GONE);
        videoTab.setSelected(false);
        photoTab.setSelected(true);
        currentFragment = new PlaybackPictureFragment();
        FragmentTransaction fragmentTransaction = this.getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_content, currentFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingResume = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.localfile_grid, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            topBar.setVisibility(View.GONE);
        } else {
            topBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleMessage2(Message msg) {
    }

    @Override
    public void onDestroy() {
        System.out.println("xzh...ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED");
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other child type, or a null child, receives nothing.
        if (currentFragment instanceof PlaybackFragment) {
            ((PlaybackFragment) currentFragment).onActivityResult(requestCode, resultCode, data);
        }else if(currentFragment instanceof PlaybackPictureFragment){
            ((PlaybackPictureFragment)currentFragment).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(pendingResume){
            showVideoTab();
            pendingResume = false;
        }

    }


}
