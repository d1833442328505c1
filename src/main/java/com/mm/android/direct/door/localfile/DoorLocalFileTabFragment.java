/*
 * Hosts the door local-file screen as two tabs, recordings and photos, swapping a
 * DoorGrideVideoFragment or DoorGrideImageFragment into R.id.fragment_content through the child
 * fragment manager. Two sets of controls switch tabs: the door_tag buttons in the activity title,
 * and the tab_video and tab_image views in this layout, whose tab container is hidden. All four
 * route through onClick. videoViewInSelection records the shown tab, so a click on the current tab
 * does nothing, and onCreateView opens the video tab first.
 */
package com.mm.android.direct.door.localfile;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;

public class DoorLocalFileTabFragment extends BaseFragment implements View.OnClickListener {
	private View videoButton;
	private View imageButton;
	private Button videoTagButton;
	private Button imageTagButton;
	private ImageView editButton;
	private ImageView backButton;
	/**
	 * Checked by onClick so the current tab's grid is never replaced by a fresh copy of itself.
	 */
	private boolean videoViewInSelection = true; // 默认选择视频

	private void initViews(View container) {
		// The title is found in the activity's content view by a support-library id; its centre
		// text is hidden and the door_tag button group shown in its place.
		View view = CommonUtils3.getContentView(getActivity()).findViewById(android.support.v4.R.id.title);
		view.findViewById(R.id.title_center).setVisibility(View.GONE);
		editButton = (ImageView) view.findViewById(R.id.title_right_image);
		editButton.setVisibility(View.VISIBLE);
		backButton = (ImageView) view.findViewById(R.id.title_left_image);
		view.findViewById(R.id.door_tag).setVisibility(View.VISIBLE);
		videoTagButton = (Button) view.findViewById(R.id.door_tag_video);
		imageTagButton = (Button) view.findViewById(R.id.door_tag_photo);
		videoTagButton.setOnClickListener(this);
		imageTagButton.setOnClickListener(this);
		// Only the container is hidden; its two tab views still get click listeners and are kept
		// in step with the title buttons.
		container.findViewById(R.id.tab).setVisibility(View.GONE);
		videoButton = container.findViewById(R.id.tab_video);
		imageButton = container.findViewById(R.id.tab_image);
		videoButton.setOnClickListener(this);
		imageButton.setOnClickListener(this);
	}

	/**
	 * Each switch replaces the grid with a new fragment instance, so the edit button is reset to
	 * its Edit look and the back button shown before the new grid starts.
	 */
	private void showVideoTab() {
		videoTagButton.setSelected(true);
		imageTagButton.setSelected(false);
		backButton.setVisibility(View.VISIBLE);
		videoButton.setSelected(true);
		imageButton.setSelected(false);
		editButton.setBackgroundResource(R.drawable.localfile_manage_btn);
		editButton.setContentDescription("Edit");
		DoorGrideVideoFragment videoFragment = new DoorGrideVideoFragment();
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_content, videoFragment);
		fragmentTransaction.commit();
		// commit() only schedules the replace, but the flag changes at once, so a second click on
		// the same tab is still ignored.
		videoViewInSelection = true;
	}

	private void showImageTab() {
		videoTagButton.setSelected(false);
		imageTagButton.setSelected(true);
		backButton.setVisibility(View.VISIBLE);
		videoButton.setSelected(false);
		imageButton.setSelected(true);
		editButton.setBackgroundResource(R.drawable.localfile_manage_btn);
		editButton.setContentDescription("Edit");
		DoorGrideImageFragment imageFragment = new DoorGrideImageFragment();
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_content, imageFragment);
		fragmentTransaction.commit();
		videoViewInSelection = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initViews must run before showVideoTab, which uses the buttons it looks up.
		View view = inflater.inflate(R.layout.door_recordfragment, container, false);
		initViews(view);
		showVideoTab();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setSensorOrientation(false);
	}

	@Override
	public void handleMessage2(Message message) {
	}

	@Override
	public void onClick(View v) {
		// Each tab has two equivalent controls; both of a pair call the same method under the same
		// guard.
		switch (v.getId()) {
			case R.id.tab_video:
				if (!videoViewInSelection) {
					showVideoTab();
				}
				break;
			case R.id.tab_image:
				if (videoViewInSelection) {
					showImageTab();
				}
				break;
			case R.id.door_tag_video:
				if (!videoViewInSelection) {
					showVideoTab();
				}
				break;
			case R.id.door_tag_photo:
				if (videoViewInSelection) {
					showImageTab();
				}
				break;
		}
	}
}
