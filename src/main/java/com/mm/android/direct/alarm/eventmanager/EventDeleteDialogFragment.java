/*
 * Shows a full-screen dialog with a transparent window, offering a delete control and an outer
 * area. onCreate picks an EventTabListener in a fixed order: the target fragment, then the parent
 * fragment, then the activity. Tapping the outer area calls onClose and the delete control calls
 * onRefresh. With no listener found, taps do nothing, and the dialog never dismisses itself.
 */
package com.mm.android.direct.alarm.eventmanager;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.EasyViewerLitephone.R;

public class EventDeleteDialogFragment extends DialogFragment implements View.OnClickListener {

    private View deleteButton;
    private View dialogView;

    private EventTabListener listener;

    /**
     * Called from onCreateView once the layout is inflated; both views must exist in that layout.
     */
    private void bindViews(View rootView) {
        deleteButton = rootView.findViewById(R.id.alarm_delete);
        dialogView = rootView.findViewById(R.id.alarm_eventmessage_dialog);

        deleteButton.setOnClickListener(this);
        dialogView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.alarm_eventmessage_dialog:
                if (listener != null) {
                    listener.onClose();
                }
                break;
            case R.id.alarm_delete:
                if (listener != null) {
                    listener.onRefresh();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        // The first match wins, so a target fragment takes priority over a parent fragment or host
        // activity that also implements the interface.
        if (getTargetFragment() instanceof EventTabListener) {
            listener = (EventTabListener) getTargetFragment();
        } else if (getParentFragment() instanceof EventTabListener) {
            listener = (EventTabListener) getParentFragment();
        } else if (getActivity() instanceof EventTabListener) {
            listener = (EventTabListener) getActivity();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears the window background so only the layout's own drawing is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = inflater.inflate(R.layout.alarm_eventmessage_dialogfragment,null);
        bindViews(rootView);
        return rootView;
    }
}
