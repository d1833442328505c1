/*
 * Shows locally saved files on two tabs, putting either a video grid or a photo grid child
 * fragment into one shared container. The arguments choose the starting tab and whether Back
 * should return to the play page. The isVideoTab flag records which tab is showing, so a click
 * rebuilds the grid only when the tab really changes. When the host is an AlarmActivity, each grid
 * gets a "type" argument of 2, and Back refreshes that activity instead of finishing it.
 */
package com.mm.android.direct.cctv.localfile.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.AlarmActivity;
import com.mm.android.direct.cctv.localfile.GridPhotoFragment;
import com.mm.android.direct.cctv.localfile.GridVideoFragment;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.session.ProviderLocator;

public class LocalFileFragment extends BaseMvpFragment implements View.OnClickListener {
    /**
     * Starts as true; only showVideoTab and showPhotoTab change it, and onClick reads it.
     */
    private boolean isVideoTab = true;
    private View tagVideo;
    private View tagPhoto;
    private Button titleBack;
    private Button titleSelect;
    private View cancelText;
    private Button manageButton;
    /**
     * Set only when arguments exist; otherwise it stays false and Back just finishes the activity.
     */
    private boolean isFromPlayPage;

    /**
     * for some view create or set custom view
     */
    @Override
    protected void initViews(View view) {
        titleBack = (Button) view.findViewById(R.id.title_back);
        titleSelect = (Button) view.findViewById(R.id.title_select);
        cancelText = view.findViewById(R.id.cancel_text);
        manageButton = (Button) view.findViewById(R.id.manage);
        tagVideo = view.findViewById(R.id.tag_video);
        tagPhoto = view.findViewById(R.id.tag_photo);

        // Only Back and the two tabs get this listener; the select, cancel and manage views get
        // none here.
        titleBack.setOnClickListener(this);
        tagVideo.setOnClickListener(this);
        tagPhoto.setOnClickListener(this);
    }

    /**
     * Outside an AlarmActivity the grid gets no arguments at all, not an empty bundle.
     */
    private void setArgumentsForFragment(Fragment fragment) {
        if (getActivity() != null && getActivity() instanceof AlarmActivity) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            fragment.setArguments(bundle);
        }
    }

    protected void showVideoTab() {
        tagVideo.setSelected(true);
        tagPhoto.setSelected(false);

        titleBack.setVisibility(View.VISIBLE);
        titleSelect.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);

        manageButton.setBackgroundResource(R.drawable.localfile_manage_btn);
        manageButton.setVisibility(View.VISIBLE);

        GridVideoFragment fragment = new GridVideoFragment();
        setArgumentsForFragment(fragment);

        // Replace removes whichever grid is currently in fragment_content, so only one grid lives
        // there at a time.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, fragment);
        transaction.commit();

        // Recorded last, so it always matches the grid that was just committed.
        isVideoTab = true;
    }

    protected void showPhotoTab() {
        tagVideo.setSelected(false);
        tagPhoto.setSelected(true);

        titleBack.setVisibility(View.VISIBLE);
        titleSelect.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);

        manageButton.setBackgroundResource(R.drawable.localfile_manage_btn);
        manageButton.setVisibility(View.VISIBLE);

        GridPhotoFragment fragment = new GridPhotoFragment();
        setArgumentsForFragment(fragment);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, fragment);
        transaction.commit();

        isVideoTab = false;
    }

    protected void initFromArguments() {
        if (getArguments() == null) {
            showVideoTab();
        } else {
            // A missing "snapshot_goto_local_file" key reads as false, which opens the video tab.
            boolean showPhoto = getArguments().getBoolean("snapshot_goto_local_file");
            isFromPlayPage = getArguments().getBoolean("is_from_play_page", false);
            if (showPhoto) {
                showPhotoTab();
            } else {
                showVideoTab();
            }
        }
    }
    
    /**
     * for set views listener or some special events
     */
    @Override
    protected void initEvents() {
        // Clears keep-screen-on, which an earlier playback screen may have set on the shared
        // window.
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Relies on initViews having already bound the views, because both tab methods use them.
        initFromArguments();

        // Runs after the tab is chosen, so the home icon replaces the Back background that the tab
        // methods leave unchanged.
        if (getArguments() != null && getArguments().getBoolean("from_home_page")) {
            titleBack.setBackgroundResource(R.drawable.common_nav_home_selector);
        }
    }

    /**
     * for initial data
     */
    @Override
    protected void initData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the view to the fragment framework.
        return inflater.inflate(R.layout.localfile_grid, container, false);
    }

    @Override
    public void onClick(View v) {
        if (titleBack == v) {
            if (getActivity() != null && getActivity() instanceof AlarmActivity) {
                CommonUtils3.refreshAlarmActivity(this);
            } else {
                // Opens the play page first, then finishes this activity on the next line in
                // either case.
                if (isFromPlayPage) {
                    ProviderLocator.getDMSSCompatibleProvider().backToPlayPage(getActivity());
                }

                getActivity().finish();
            }
        } else if (tagVideo == v) {
            // Clicking the tab that is already selected does nothing, which avoids rebuilding the
            // same grid.
            if (!isVideoTab) {
                showVideoTab();
            }
        } else if (tagPhoto == v) {
            if (isVideoTab) {
                showPhotoTab();
            }
        }

    }

}
