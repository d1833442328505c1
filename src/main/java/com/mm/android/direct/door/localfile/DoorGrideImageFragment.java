/*
 * Supplies the door-specific title button and bottom menu for the image grid of BaseImageFragment,
 * which calls the hook methods here. onCreateView lets the base class build its view first, then
 * turns the activity's right title image into an Edit toggle. The menu from createPopupView holds
 * the delete and select-all buttons. All three buttons report to onClick, which maps them to the
 * base class's edit-mode, select-all and delete-confirm actions.
 */
package com.mm.android.direct.door.localfile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.localfile.BaseImageFragment;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;

public class DoorGrideImageFragment extends BaseImageFragment implements View.OnClickListener {
	private ImageView m_deleteButton;
	private ImageView m_selectButton;
	private ImageView m_thumbButton;

	/**
	 * Finds the button in the activity's content view, not this fragment's layout, so the fragment
	 * must be attached; updateTitleBar relies on m_thumbButton set here.
	 */
	private void updateThumbnailSize() {
		View view = CommonUtils3.getContentView(getActivity());
		m_thumbButton = (ImageView) view.findViewById(R.id.title_right_image);
		m_thumbButton.setVisibility(View.VISIBLE);
		m_thumbButton.setBackgroundResource(R.drawable.localfile_manage_btn);
		m_thumbButton.setContentDescription("Edit");
		m_thumbButton.setOnClickListener(this);
	}

	@Override
	protected View createPopupView() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View v = inflater.inflate(R.layout.door_localfile_manage_menu, null);
		m_deleteButton = ((ImageView) v.findViewById(R.id.localfile_manage_delete));
		m_deleteButton.setOnClickListener(this);

		m_selectButton = ((ImageView) v.findViewById(R.id.localfile_manage_select));
		m_selectButton.setOnClickListener(this);
		return v;
	}

	@Override
	protected void updateTitleBar(boolean editMode) {
		// Edit mode hides the back button and shows Cancel; leaving it restores the Edit look and
		// the back button.
		if (editMode) {
			this.m_thumbButton.setBackgroundResource(R.drawable.door_palyback_title_cancel);
			this.m_thumbButton.setContentDescription("Cancel");
			CommonUtils3.getContentView(getActivity()).findViewById(R.id.title_left_image).setVisibility(View.INVISIBLE);
		} else {
			this.m_thumbButton.setBackgroundResource(R.drawable.localfile_manage_btn);
			this.m_thumbButton.setContentDescription("Edit");
			CommonUtils3.getContentView(getActivity()).findViewById(R.id.title_left_image).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * This hook and updateBottomMenu need createPopupView to have run first, since they use the
	 * buttons it looks up.
	 */
	@Override
	protected void updateSelectAllState(boolean selectState) {
		m_selectButton.setSelected(selectState);
	}

	@Override
	protected void updateBottomMenu(boolean isOn) {
		CommonUtils3.setViewEnabledAnimated(m_deleteButton, isOn);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_right_image:
				toggleEditMode();
				break;
			case R.id.localfile_manage_select:
				toggleSelectAll();
				break;
			case R.id.localfile_manage_delete:
				showDeleteConfirm();
				break;
			default:
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		updateThumbnailSize();
		return view;
	}

}
