/*
 * Concrete snapshot grid that connects BaseImageFragment's hooks to title-bar controls found in
 * the parent fragment's view and to icons in the bottom popup menu. One click listener routes
 * share, delete, select-all, manage and cancel to the base class actions. Those controls are
 * looked up through getParentFragment().getView(), so this fragment has to be a child fragment
 * whose parent view already exists when onCreateView runs.
 */
package com.mm.android.direct.cctv.localfile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;

public class GridPhotoFragment extends BaseImageFragment {
    /**
     * Read from the "type" argument, and -1 when the argument is absent.
     */
    private int fragmentType = -1;
    private Button selectButton;
    private Button manageButton;
    private TextView cancelText;
    private ImageView messageView;
    private ImageView deleteView;

    /**
     * Binds the select-all and manage buttons from the parent's view to the shared click listener.
     */
    private void setupTitleButtons() {
        this.selectButton = (Button) this.getParentFragment().getView().findViewById(R.id.title_select);
        this.selectButton.setOnClickListener(this.clickListener);
        this.manageButton = (Button) this.getParentFragment().getView().findViewById(R.id.manage);
        this.manageButton.setOnClickListener(this.clickListener);
    }
    @Override
    protected View createPopupView() {
        View forward = this.getActivity().getLayoutInflater().inflate(R.layout.localfile_manage_menu, (ViewGroup)null);
        forward.findViewById(R.id.localfile_manage_export).setVisibility(View.GONE);
        this.messageView = (ImageView) forward.findViewById(R.id.localfile_manage_message);
        this.deleteView = (ImageView) forward.findViewById(R.id.localfile_manage_delete);
        this.messageView.setOnClickListener(this.clickListener);
        this.deleteView.setOnClickListener(this.clickListener);
        this.cancelText = (TextView) this.getParentFragment().getView().findViewById(R.id.cancel_text);
        this.cancelText.setOnClickListener(this.clickListener);
        return forward;
    }

    @Override
    protected void updateTitleBar(boolean isEditMode) {
        if(isEditMode) {
            this.selectButton.setVisibility(View.VISIBLE);
            this.cancelText.setVisibility(View.VISIBLE);
            this.manageButton.setVisibility(View.GONE);
            this.manageButton.setBackgroundResource(R.drawable.door_palyback_title_cancel);
            this.getParentFragment().getView().findViewById(R.id.title_back).setVisibility(View.GONE);
        } else {
            this.cancelText.setVisibility(View.GONE);
            this.selectButton.setVisibility(View.GONE);
            this.manageButton.setVisibility(View.VISIBLE);
            this.manageButton.setBackgroundResource(R.drawable.localfile_manage_btn);
            this.getParentFragment().getView().findViewById(R.id.title_back).setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void updateSelectAllState(boolean selectAll) {
        this.selectButton.setSelected(selectAll);
    }

    @Override
    protected void updateBottomMenu(boolean enable) {
        CommonUtils3.setViewEnabledAnimated(this.messageView, enable);
        CommonUtils3.setViewEnabledAnimated(this.deleteView, enable);
    }

    /**
     * Matches the clicked view by identity; manage and cancel both toggle edit mode.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(messageView == v) {
                GridPhotoFragment.this.shareSelected();
            } else if(deleteView == v) {
                GridPhotoFragment.this.showDeleteConfirm();
            } else if(selectButton == v) {
                GridPhotoFragment.this.toggleSelectAll();
            } else if(manageButton == v) {
                GridPhotoFragment.this.toggleEditMode();
            } else if(cancelText == v) {
                GridPhotoFragment.this.toggleEditMode();
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(this.getArguments() != null) {
            this.fragmentType = this.getArguments().getInt("type", -1);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        this.setupTitleButtons();
        return v;
    }
}
