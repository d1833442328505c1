/*
 * Shows a bottom sheet dialog whose buttons, title and message come from fragment arguments.
 * onCreateView builds one Button per CommonMenu4Lc in "BUTTON_KEY_LIST" and tags each button with
 * its item. A tap routes through onClick to the OnMenuItemClickListener and then dismisses the
 * dialog. cancelOnTouchOutside is kept in a field and applied both to the live dialog and to taps
 * on the root view, so the flag behaves the same whichever way the outside tap arrives.
 */
package com.mm.android.mobilecommon.dialog;


import com.mm.android.mobilecommon.R;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.CommonMenu4Lc;

import java.util.List;

public class BottomMenuDialog extends BaseDialogFragment implements View.OnClickListener {

    private List<CommonMenu4Lc> menuItems;
    private OnMenuItemClickListener menuItemClickListener;

    private TextView titleView ;
    private TextView messageView;
    private ViewGroup buttonContainer;
    private View rootView;
    private FrameLayout customViewContainer;
    private int customLayoutRes;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Applied to the dialog in onActivityCreated and checked by outsideClickListener on every tap
     * of the root view.
     */
    private boolean cancelOnTouchOutside = false;

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.menuItemClickListener = onMenuItemClickListener;
    }

    /**
     * Before the dialog exists, only the field changes; onActivityCreated applies it later. Any
     * exception from the live dialog is ignored, and the field keeps the new value.
     */
    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        try {
            if (getDialog() != null) {
                getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, and the theme comes from the library's dialog
        // style.
        setStyle(0, R.style.mobile_common_checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mobile_common_dialog_bottom_layout_new, container, false);

        titleView = (TextView) rootView.findViewById(R.id.dialog_bottom_title);
        messageView = (TextView) rootView.findViewById(R.id.dialog_bottom_message);
        buttonContainer = (ViewGroup) rootView.findViewById(R.id.comm);

        // With no arguments at all, the title and message keep their visibility from the layout.
        if (getArguments() != null) {
            if (getArguments().containsKey("BUTTON_KEY_LIST")) {
                menuItems = getArguments().getParcelableArrayList("BUTTON_KEY_LIST");
                if(menuItems != null && !menuItems.isEmpty()){
                    for (CommonMenu4Lc menuItem : menuItems) {
                        addMenuItem(buttonContainer, inflater, menuItem);
                    }
                }

            }

            if (getArguments().containsKey("TITLE")) {
                Object titleMapObject = getArguments().get("TITLE");
                // An Integer is treated as a string resource id and a String is shown as is. Any
                // other type leaves the view visible with its layout text.
                if(titleMapObject instanceof Integer){
                    titleView.setText((Integer) titleMapObject);
                } else if (titleMapObject instanceof String){
                    titleView.setText(titleMapObject+"");
                }
            } else {
                titleView.setVisibility(View.GONE);
            }

            if (getArguments().containsKey("MESSAGE")) {
                Object messageObject = getArguments().get("MESSAGE");
                if(messageObject instanceof Integer){
                    messageView.setText((Integer) messageObject);
                } else if (messageObject instanceof String){
                    messageView.setText(messageObject + "");
                }

            } else {
                messageView.setVisibility(View.GONE);
            }
        }

        // Looked up after the arguments are handled, so a custom view hides the title even when
        // "TITLE" was supplied.
        customViewContainer = (FrameLayout) rootView.findViewById(R.id.dialog_bottom_title_view2);
        addCustomView();
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog exists by this point, so the flag stored earlier by setCancelOnTouchOutside
        // takes effect here.
        getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
    }
    public interface OnMenuItemClickListener {
        public void onMenuItemClick(CommonMenu4Lc item);
    }

    private String closeTimeText;


    /**
     * Set on the fragment's root view in onViewCreated. It dismisses only when
     * cancelOnTouchOutside is true and otherwise consumes the tap.
     */
    private View.OnClickListener outsideClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(BottomMenuDialog.this.cancelOnTouchOutside){
                BottomMenuDialog.this.dismiss();
            }
        }
    };

    private void addCustomView() {
        // Runs only when a non-zero custom layout id is set. That layout must contain
        // share_close_time, because the TextView is used without a null check.
        if (customViewContainer != null && customLayoutRes != 0) {
            LayoutInflater flater = LayoutInflater.from(getContext());
            View view = flater.inflate(customLayoutRes, null);
            TextView heatTime = (TextView) view.findViewById(R.id.share_close_time);
            heatTime.setText(closeTimeText);
            customViewContainer.addView(view);
            customViewContainer.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned rootView, so the listener lands on the whole sheet
        // layout.
        view.setOnClickListener(outsideClickListener);
    }

    @Override
    public void onClick(View v) {
        // The tag is the CommonMenu4Lc that addMenuItem stored on the button. The dialog is
        // dismissed even when no listener is set.
        if (menuItemClickListener != null) {
            menuItemClickListener.onMenuItemClick((CommonMenu4Lc) v.getTag());
        }
        dismiss();
    }

    private void addMenuItem(ViewGroup container, LayoutInflater inflater, CommonMenu4Lc item) {
        Button button = (Button) inflater.inflate(R.layout.mobile_common_dialog_bottom_item_layout, null);
        // A zero id means keep the item layout's default, so only the attributes an item sets
        // override it.
        if (item.getStringId() != 0) {
            button.setText(item.getStringId());
        }
        if (item.getTextAppearance() != 0) {
            button.setTextAppearance(getActivity(), item.getTextAppearance());
        }
        if (item.getBackgroundId() != 0) {
            button.setBackgroundResource(item.getBackgroundId());
        }
        if (item.getColorId() != 0) {
            button.setTextColor(getResources().getColorStateList(item.getColorId()));
        }
        // -1 marks an unset size, and any other value is taken as raw pixels; for example, 42
        // gives 42 px text at every density.
        if (item.getTextSize() != -1) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.getTextSize());
        }
        button.setTag(item);
        button.setOnClickListener(this);
        int height = getResources().getDimensionPixelSize(R.dimen.mobile_common_lc_common_menu_height);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // getMargins() must hold at least four values in left, top, right, bottom order; for
        // example {0, 10, 0, 0} adds 10 px above the button.
        params.setMargins(item.getMargins()[0], item.getMargins()[1], item.getMargins()[2], item.getMargins()[3]);
        container.addView(button, params);
    }
}
