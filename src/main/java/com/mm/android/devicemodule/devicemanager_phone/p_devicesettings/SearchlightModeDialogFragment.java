/*
 * Shows a dialog over a transparent window background that offers three searchlight modes.
 * Clicking a choice passes a mode code to the host `SearchlightConfigActivity` through `setMode`
 * and then closes the dialog. The host activity is looked up again on every click.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;


import com.mm.android.devicemodule.R;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.mobilecommon.mvp.BaseMvpDialogFragment;

public class SearchlightModeDialogFragment extends BaseMvpDialogFragment implements View.OnClickListener {

    private SearchlightConfigActivity activity;
    @Override
    protected void initViews(View view) {
        view.findViewById(R.id.manual).setOnClickListener(this);
        view.findViewById(R.id.dusk_to_dawn).setOnClickListener(this);
        view.findViewById(R.id.motion_activation).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onClick(View v) {
        // This cast requires the hosting activity to be a `SearchlightConfigActivity`. The
        // reference is taken per click and set back to null at the end, so the fragment holds no
        // activity between clicks.
        activity = (SearchlightConfigActivity) getActivity();
        int i = v.getId();
        if (i == R.id.manual) {
            activity.setMode(0);
            this.dismiss();

        } else if (i == R.id.dusk_to_dawn) {
            // The codes do not follow the order of the views: manual sends 0, dusk-to-dawn sends 2
            // and motion activation sends 1.
            activity.setMode(2);
            this.dismiss();

        } else if (i == R.id.motion_activation) {
            activity.setMode(1);
            this.dismiss();

        }
        activity = null;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // `getDialog()` is used here, so this fragment must be shown as a dialog. Making the
        // window background transparent leaves only the inflated layout visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return inflater.inflate(R.layout.device_module_mode_dailog_fragment, container, false);
    }
}
