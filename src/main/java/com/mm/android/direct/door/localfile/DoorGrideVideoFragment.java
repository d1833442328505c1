/*
 * Supplies the door-specific title button and bottom menu for the video grid of BaseVideoFragment,
 * which calls the hook methods here. onCreateView lets the base class build its view, then
 * dismissDeleteDialog turns the activity's right title image into an Edit toggle. The menu from
 * createMenuView holds the delete and select-all buttons. onClick maps all three buttons to the
 * base class's edit-mode, select-all and delete-confirm actions.
 */
package com.mm.android.direct.door.localfile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.localfile.BaseVideoFragment;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;

public class DoorGrideVideoFragment extends BaseVideoFragment implements View.OnClickListener {
	private ImageView m_selectButton;
	private ImageView m_deleteButton;
	private ImageView m_thumbButton;

	/**
	 * Only configures the title toggle; it looks in the activity's content view, so the fragment
	 * must be attached, and setEditMenuVisible relies on m_thumbButton set here.
	 */
	private void dismissDeleteDialog() {
		View contentView = CommonUtils3.getContentView(getActivity());
		m_thumbButton = (ImageView) contentView.findViewById(R.id.title_right_image);
		m_thumbButton.setVisibility(View.VISIBLE);
		m_thumbButton.setBackgroundResource(R.drawable.localfile_manage_btn);
		m_thumbButton.setContentDescription("Edit");
		m_thumbButton.setOnClickListener(this);
	}

	@Override
	protected View createMenuView() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View popupView = inflater.inflate(R.layout.door_localfile_manage_menu, null);
		m_deleteButton = ((ImageView) popupView.findViewById(R.id.localfile_manage_delete));
		m_deleteButton.setOnClickListener(this);

		m_selectButton = ((ImageView) popupView.findViewById(R.id.localfile_manage_select));
		m_selectButton.setOnClickListener(this);
		return popupView;
	}

	@Override
	protected void setEditMenuVisible(boolean visibility) {
		// Edit mode hides the back button and shows Cancel; leaving it restores both.
		if(visibility) {
			m_thumbButton.setBackgroundResource(R.drawable.door_palyback_title_cancel);
			m_thumbButton.setContentDescription("Cancel");
			CommonUtils3.getContentView(getActivity()).findViewById(R.id.title_left_image).setVisibility(View.INVISIBLE);

		}else{
			m_thumbButton.setBackgroundResource(R.drawable.localfile_manage_btn);
			m_thumbButton.setContentDescription("Edit");
			CommonUtils3.getContentView(getActivity()).findViewById(R.id.title_left_image).setVisibility(View.VISIBLE);

		}
	}

	@Override
	protected String getSubDir() {
		// The same "door/" subdirectory that DoorFilePlayBackActivity gives its player for
		// snapshots.
		return "door/";
	}

	/**
	 * This hook and setActionsEnabled need createMenuView to have run, since they use the buttons
	 * it looks up.
	 */
	@Override
	protected void setSelectAllState(boolean bool) {
		m_selectButton.setSelected(bool);
	}

	@Override
	protected void setActionsEnabled(boolean enabled) {
		CommonUtils3.setViewEnabledAnimated(m_deleteButton, enabled);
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
				confirmDelete();
				break;
			default:
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		dismissDeleteDialog();
		return view;
	}

}
