/*
 * Shows a bottom-anchored dialog with one non-cyclic wheel of strings and returns the chosen index
 * to the caller. newInstance packs the title, unit text, item list and starting index into the
 * fragment arguments; onCreate applies the dialog style; onCreateView inflates the layout and
 * hands it to initViews, which reads those arguments into the wheel and wires both buttons;
 * onViewCreated then sizes the window. The caller's confirm listener is attached to the button
 * only once, inside initViews, so it must be set before the view is created. The caller reads the
 * result through getSelectedPosition, usually from inside that listener.
 */
package com.mm.android.mobilecommon.dialog;


import com.mm.android.mobilecommon.R;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.WheelPicker;

import java.util.ArrayList;

/**
 * 单列滚轮选择弹窗
 */
public class SingleWheelPickerDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener {

    /**
     * Assigned only in initViews, so it is null until onCreateView has run.
     */
    private WheelPicker<String> wheelPicker;
    /**
     * Copied onto the confirm button in initViews; setting it after the view exists leaves the
     * button unchanged.
     */
    private View.OnClickListener confirmListener;

    /**
     * selectPosition is passed through unchecked; the wheel receives it as given, so it should lie
     * within dataList's range.
     */
    public static SingleWheelPickerDialog newInstance(String title, String unitOfValue, ArrayList<String> dataList, int selectPosition) {
        SingleWheelPickerDialog dialog = new SingleWheelPickerDialog();
        Bundle bundle = new Bundle();
        bundle.putString("SINGLE_WHEEL_PICKER_DIALOG_TITLE", title);
        bundle.putStringArrayList("SINGLE_WHEEL_PICKER_DIALOG_SELECT_DATA", dataList);
        bundle.putInt("SINGLE_WHEEL_PICKER_DIALOG_SELECTED_INDEX", selectPosition);
        bundle.putString("SINGLE_WHEEL_PICKER_DIALOG_UNIT_OF_VALUE", unitOfValue);
        dialog.setArguments(bundle);
        return dialog;
    }

    private void initViews(View view) {
        TextView titleText = view.findViewById(R.id.center_title);
        wheelPicker = view.findViewById(R.id.wheel_vertical_view);

        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleWheelPickerDialog.this.dismiss();
            }
        });
        // If confirmListener is still null here, the confirm button has no action.
        view.findViewById(R.id.confirm_btn).setOnClickListener(confirmListener);
        Bundle arguments = getArguments();
        if (arguments != null) {
            ArrayList<String> dataList = arguments.getStringArrayList("SINGLE_WHEEL_PICKER_DIALOG_SELECT_DATA");
            // Missing keys fall back to index 0 and an empty unit string.
            int selectedIndex = arguments.getInt("SINGLE_WHEEL_PICKER_DIALOG_SELECTED_INDEX", 0);
            String unitOfValue = arguments.getString("SINGLE_WHEEL_PICKER_DIALOG_UNIT_OF_VALUE", "");
            // With no items, the method returns before setting the title, unit or data, so the
            // wheel stays unfilled and the title keeps the layout's text.
            if ((dataList == null) || dataList.isEmpty()) {
                return;
            }
            titleText.setText(arguments.getString("SINGLE_WHEEL_PICKER_DIALOG_TITLE", ""));
            wheelPicker.setIndicatorText(unitOfValue);
            wheelPicker.setCyclic(false);
            wheelPicker.setDataList(dataList);
            // The false argument sets the starting item; for example, a list of three items with
            // selectPosition 2 opens on the last one.
            wheelPicker.setCurrentPosition(selectedIndex, false);
        }
    }

    /**
     * Reads the wheel's current index, so this must not be called before onCreateView has assigned
     * wheelPicker.
     */
    public int getSelectedPosition() {
        return wheelPicker.getCurrentPosition();
    }

    /**
     * Must be called before the dialog is shown, because initViews copies the listener when the
     * view is built.
     */
    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent, so the layout's root sizing is replaced by the window
        // sizing set in onViewCreated.
        View view = inflater.inflate(R.layout.mobile_common_single_wheel_picker_dialog, null);
        initViews(view);
        return view;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Reacts only to the first back key event; repeats from a held key are ignored.
        // dismissAllowingStateLoss still works after the host has saved its state.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.dismissAllowingStateLoss();
        }
        // Returning false does not consume the key, so the dialog's own back handling still sees
        // it.
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A tap outside the panel cancels the dialog, just as the cancel button does.
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        if (null != window) {
            // Colour 0 is fully transparent, so only the inflated layout draws, spread across the
            // full width at the bottom of the screen.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }
}
