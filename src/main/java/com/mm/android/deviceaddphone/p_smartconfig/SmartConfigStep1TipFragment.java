/*
 * Static help page reached from the credentials step's help link. It has no presenter, and its
 * only handlers pop back to the previous screen or open the shared options popup.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddphone.R;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

/**
 * Extends the raw BaseMvpFragment because it never creates a presenter, so initEvents and initData
 * stay empty.
 */
public class SmartConfigStep1TipFragment extends BaseMvpFragment implements View.OnClickListener {

    public static Fragment newInstance() {
        return new SmartConfigStep1TipFragment();
    }

    @Override
    protected void initViews(View rootView) {
        ImageView leftImage = (ImageView) rootView.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(this);
        TextView titleText = (TextView) rootView.findViewById(R.id.title_center);
        titleText.setText(R.string.device_add_title);

        ImageView titleImage = (ImageView) rootView.findViewById(R.id.title_right_image);
        titleImage.setVisibility(View.VISIBLE);
        titleImage.setOnClickListener(this);
        titleImage.setBackgroundResource(R.drawable.common_nav_more_selector);

    }


    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            // A plain back-stack pop that undoes the transaction which showed this tip.
            getFragmentManager().popBackStack();
        } else if (id == R.id.title_right_image) {
            PopWindowFactory factory = new PopWindowFactory();
            factory.show(getActivity(), null, PopWindowFactory.PopWindowType.OPTION1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout carries the tip content; initViews wires only the title bar.
        return inflater.inflate(R.layout.smartconfig_step1_tip_phone, container, false);
    }
}
