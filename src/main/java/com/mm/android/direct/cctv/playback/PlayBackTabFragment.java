/*
 * Hosts a two-tab playback page that swaps a child fragment between video playback and picture
 * playback inside R.id.fragment_content. onCreate reads the one-hour flag and channel id from the
 * arguments and marks the page for auto-play, and the first onResume then shows the video tab,
 * which passes those values to the new PlaybackFragment once. Every button and tab goes through
 * one click listener, and activity results are forwarded to whichever child is current. The top
 * bar is hidden in landscape, both when the views are built and when the configuration changes.
 */
package com.mm.android.direct.cctv.playback;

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
import com.mm.android.direct.cctv.playback3.RefreshListener;
import com.mm.android.direct.cctv.playbackimage.PlaybackPictureFragment;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.widget.TitleBarHelper;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;

public class PlayBackTabFragment extends BaseFragment {
    /**
     * Static, so one value is shared by every instance; while it is null the manage button does
     * nothing.
     */
    private static RefreshListener controller;
    private RelativeLayout topBar;
    private Button backButton;
    private Button selectButton;
    private Button manageButton;
    private View videoTab;
    private View pictureTab;
    /**
     * The child currently placed in fragment_content; replaced on each tab switch and used to
     * route onActivityResult by its type.
     */
    Fragment contentFragment;
    /**
     * Set in onCreate and cleared after the first onResume, so the video tab is built once per
     * creation and not on every resume.
     */
    private boolean shouldAutoPlay = false;
    /**
     * Consumed by showVideoTab and reset there, so only the first PlaybackFragment receives the
     * one-hour arguments.
     */
    private boolean isOneHour = false;
    private int channelId = -1;
    private View rootView;
    /**
     * Replaces the controller for all instances at once; passing null disables the manage button's
     * action.
     */
    public static void setController(final RefreshListener controller) {
        PlayBackTabFragment.controller = controller;
    }
    /**
     * Needs rootView, so it runs only from onCreateView; selectButton is looked up but gets no
     * click listener.
     */
    private void initViews() {
        topBar = (RelativeLayout) rootView.findViewById(R.id.localfile_top);
        backButton = (Button) rootView.findViewById(R.id.title_back);
        selectButton = (Button) rootView.findViewById(R.id.title_select);
        videoTab = rootView.findViewById(R.id.tag_video);
        pictureTab = rootView.findViewById(R.id.tag_photo);
        manageButton =((Button) rootView.findViewById(R.id.manage));
        manageButton.setBackgroundResource(R.drawable.title_dev_list_btn);
        manageButton.setOnClickListener(this.clickListener);
        backButton.setOnClickListener(this.clickListener);
        videoTab.setOnClickListener(this.clickListener);
        pictureTab.setOnClickListener(this.clickListener);

        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Stores the screen density in a static field of TitleBarHelper, visible to all of its
        // users.
        TitleBarHelper.density = dm.density;

        // Wider than tall counts as landscape, e.g. 1920x1080 hides the top bar and 1080x1920
        // shows it.
        if (width > height) {
            topBar.setVisibility(View.GONE);
        } else {
            topBar.setVisibility(View.VISIBLE);
        }
    }
    private void showVideoTab() {
        manageButton.setVisibility(View.VISIBLE);
        videoTab.setSelected(true);
        pictureTab.setSelected(false);

        // A new PlaybackFragment is created on each call, so switching back to video starts from a
        // fresh child.
        contentFragment = new PlaybackFragment();
        if (isOneHour) {
            Bundle bundle = new Bundle();
            // Same keys that onCreate reads, so the child gets the values this fragment was given.
            bundle.putBoolean("isPlaybackOneHour", isOneHour);
            bundle.putInt("channel_id", channelId);
            contentFragment.setArguments(bundle);
            // Cleared so later switches to the video tab create a plain PlaybackFragment.
            isOneHour = false;
        }
        // The child fragment manager ties the content to this fragment's lifecycle; replace
        // removes the previous child first.
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, this.contentFragment);
        transaction.commit();
    }
    private void showPictureTab() {
        // The manage button only acts on video playback, so it is hidden on the picture tab.
        manageButton.setVisibility(View.GONE);
        videoTab.setSelected(false);
        pictureTab.setSelected(true);

        this.contentFragment = new PlaybackPictureFragment();
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, this.contentFragment);
        transaction.commit();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps arriving too close together are dropped before any branch runs.
            if (CommonUtils3.isRapidTap()) {
                return;
            }
            if (backButton == v) {
                CommonUtils3.stopFragmentStreams(PlayBackTabFragment.this);
            } else if (manageButton == v) {
                if(controller != null){
                    controller.onRefresh();
                }
            } else if (videoTab == v) {
                // Tapping the tab already selected returns early, so the current child is not torn
                // down and recreated.
                if (videoTab.isSelected()) {
                    return;
                }
                showVideoTab();
            } else if (pictureTab == v) {
                if (pictureTab.isSelected()) {
                    return;
                }
                selectButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                showPictureTab();
            }
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach this fragment; only a PlaybackFragment or PlaybackPictureFragment child
        // gets them passed on, any other child gets nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (contentFragment instanceof PlaybackFragment) {
            ((PlaybackFragment) contentFragment).onActivityResult(requestCode, resultCode, data);
        } else if (contentFragment instanceof PlaybackPictureFragment) {
            ((PlaybackPictureFragment) contentFragment).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the reported orientation, while initViews compares pixel sizes; both hide the bar
        // in landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            topBar.setVisibility(View.GONE);
        } else {
            topBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the defaults stay: not one-hour and channel -1.
        if (getArguments() != null) {
            isOneHour = 	getArguments().getBoolean("isPlaybackOneHour");
            channelId = 	getArguments().getInt("channel_id");
        }
        shouldAutoPlay = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.localfile_grid, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldAutoPlay) {
            showVideoTab();
            shouldAutoPlay = false;
        }
    }

    /**
     * Empty override, so messages handled through the base class are ignored here.
     */
    @Override
    public void handleMessage2(Message msg) {
    }

}
