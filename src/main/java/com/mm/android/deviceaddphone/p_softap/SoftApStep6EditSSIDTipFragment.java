/*
 * Shows a static instruction page in the soft-AP flow that explains editing the SSID. It only
 * inflates its layout and sets up the title bar, and no presenter or data is involved. The back
 * image pops the fragment back stack, and the more image opens the OPTION1 overflow popup.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.R;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;

/**
 * Extends SoftAPBaseFragment as a raw type because this page has no presenter.
 */
public class SoftApStep6EditSSIDTipFragment extends SoftAPBaseFragment implements View.OnClickListener {
    public static Fragment newInstance() {
        return new SoftApStep6EditSSIDTipFragment();
    }

    @Override
    protected void initViews(View contentView) {
        ImageView tiemBack = (ImageView) contentView.findViewById(R.id.title_left_image);
        tiemBack.setBackgroundResource(R.drawable.title_btn_back);
        tiemBack.setOnClickListener(this);

        TextView titleCenter = (TextView) contentView.findViewById(R.id.title_center);
        titleCenter.setText(R.string.device_add_title);

        ImageView ivTitleMore = (ImageView) contentView.findViewById(R.id.title_right_image);
        ivTitleMore.setVisibility(View.VISIBLE);
        ivTitleMore.setOnClickListener(this);
        ivTitleMore.setBackgroundResource(R.drawable.common_nav_more_selector);
    }

    /**
     * Left empty on purpose: the page has no events or data to load beyond the views set up in
     * initViews.
     */
    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Unlike the confirm step, there is no fast-double-click guard here, so a quick double tap on
     * back can pop the back stack twice.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // Returns to the previous step through the back stack instead of leaving the add flow.
            getFragmentManager().popBackStack();
        } else if (id == R.id.title_right_image) {
            new PopWindowFactory().show(this.getActivity(), null, PopWindowFactory.PopWindowType.OPTION1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.softap_step6_edit_ssid_tip_phone, container, false);
    }
}
