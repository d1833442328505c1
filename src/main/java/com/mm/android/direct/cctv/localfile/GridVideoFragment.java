/*
 * Video tab of the local file browser, built on BaseVideoFragment, which adds the share, export
 * and delete action menu and drives the edit-mode buttons in the parent fragment's title bar. The
 * type argument, read in onCreate, picks the sub-directory through getSubDir. onCreateView wires
 * the parent's title buttons after the base view exists, so every later call that touches
 * selectButton, manageButton or cancelText depends on that step having run.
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

public class GridVideoFragment extends BaseVideoFragment {
    private TextView cancelText;
    private Button selectButton;
    private Button manageButton;

    private ImageView messageView;
    private ImageView exportView;
    private ImageView deleteView;

    /**
     * Stays -1 unless the "type" argument is set; LocalFileFragment passes 2 when hosted in
     * AlarmActivity.
     */
    private int type = -1;

    /**
     * One listener serves both the menu icons and the parent's title buttons, telling them apart
     * by view identity; manage and cancel both toggle edit mode, so each one enters or leaves it.
     */
    private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (messageView == v) {
                shareFiles();
            } else if (exportView == v) {
                startExport();
            } else if (deleteView == v) {
                confirmDelete();
            } else if (selectButton == v) {
                toggleSelectAll();
            } else if (manageButton == v) {
                toggleEditMode();
            } else if (cancelText == v) {
                toggleEditMode();
            }
        }
    };

    /**
     * Finds select, manage and cancel in the parent fragment's view, not this fragment's, so the
     * parent view must already be inflated when this runs.
     */
    private void dismissDeleteDialog() {
        selectButton = (Button) getParentFragment().getView().findViewById(R.id.title_select);
        selectButton.setOnClickListener(clickListener);
        manageButton = (Button) getParentFragment().getView().findViewById(R.id.manage);
        manageButton.setOnClickListener(clickListener);
        cancelText = (TextView) getParentFragment().getView().findViewById(R.id.cancel_text);
        cancelText.setOnClickListener(clickListener);
    }

    @Override
    protected View createMenuView() {
        // Inflated with a null parent because the base class decides where the menu is attached.
        View menuView = getActivity().getLayoutInflater().inflate(R.layout.localfile_manage_menu, null);

        messageView = (ImageView) menuView.findViewById(R.id.localfile_manage_message);

        exportView = (ImageView) menuView.findViewById(R.id.localfile_manage_export);

        deleteView = (ImageView) menuView.findViewById(R.id.localfile_manage_delete);

        messageView.setOnClickListener(clickListener);
        exportView.setOnClickListener(clickListener);
        deleteView.setOnClickListener(clickListener);

        // Export only shows when the product type is exactly "plus"; any other value hides it with
        // GONE, so it takes no space.
        if (!CommonUtils3.getProductType(getActivity().getApplicationContext()).equals("plus")) {
            exportView.setVisibility(View.GONE);
        }

        return menuView;
    }

    @Override
    protected void setEditMenuVisible(boolean visible) {
        // Entering edit mode swaps manage and back for select and cancel; leaving restores them
        // and resets the manage background. This needs the title buttons found in onCreateView.
        if (visible) {
            selectButton.setVisibility(Button.VISIBLE);
            manageButton.setVisibility(Button.GONE);
            cancelText.setVisibility(View.VISIBLE);
            getParentFragment().getView().findViewById(R.id.title_back).setVisibility(Button.GONE);
        } else {
            selectButton.setVisibility(Button.GONE);
            cancelText.setVisibility(View.GONE);
            manageButton.setVisibility(Button.VISIBLE);
            manageButton.setBackgroundResource(R.drawable.localfile_manage_btn);
            getParentFragment().getView().findViewById(R.id.title_back).setVisibility(Button.VISIBLE);
        }
    }

    @Override
    protected String getSubDir() {
        // Type 2 maps to "alarmbox/"; any other value, including the default -1, gives the root
        // directory.
        return (type == 2) ? "alarmbox/" : "";
    }

    @Override
    protected void setSelectAllState(boolean selected) {
        selectButton.setSelected(selected);
    }

    @Override
    protected void setActionsEnabled(boolean enabled) {
        // Each of the three actions is switched together, so the hidden export icon is still
        // enabled or disabled along with the rest.
        CommonUtils3.setViewEnabledAnimated(messageView, enabled);
        CommonUtils3.setViewEnabledAnimated(exportView, enabled);
        CommonUtils3.setViewEnabledAnimated(deleteView, enabled);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that type is already set when the base class's onCreate
        // runs.
        if (getArguments() != null)
            type = getArguments().getInt("type", -1);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View localfileView = super.onCreateView(inflater, container, savedInstanceState);
        // Must follow super.onCreateView: the title buttons must be found before the base class or
        // the user can switch menus.
        dismissDeleteDialog();
        return localfileView;
    }

}
