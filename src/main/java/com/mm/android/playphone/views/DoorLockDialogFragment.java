/*
 * Shows a dialog with no title and a transparent background, holding two lock buttons. A tap on
 * either asks the presenter to open door 0 or 1, then closes the dialog. setPresenter must be
 * called before the user can tap, because onClick uses the presenter unchecked.
 */
package com.mm.android.playphone.views;


import com.mm.android.playmodule.R;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.playmodule.mvp.presenter.DoorPlayPresenter;

public class DoorLockDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    DoorPlayPresenter presenter;

    ImageView lock1Btn;
    ImageView lock2Btn;

    /**
     * Runs from onViewCreated, after onCreateView has inflated the layout.
     */
    private void initViews(View view){
        lock1Btn = (ImageView) view.findViewById(R.id.lock1);
        lock2Btn = (ImageView) view.findViewById(R.id.lock2);
        lock1Btn.setOnClickListener(this);
        lock2Btn.setOnClickListener(this);
    }

    public void setPresenter(DoorPlayPresenter presenter){
        this.presenter = presenter;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.lock1)
        { presenter.openDoor(0); }
        else if(id == R.id.lock2)
        { presenter.openDoor(1); }
        // Runs after either open request, so one tap both opens and closes.
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view itself.
        View view = inflater.inflate(R.layout.play_door_lock_select,container,false);
        // The dialog window is styled here, with no title bar and a transparent background, so
        // only the inflated layout is visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable
                (new ColorDrawable(Color.TRANSPARENT));

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}
